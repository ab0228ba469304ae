/*
 * Stores and reads synchronization records in the local H2 database, using sync_receive_data for
 * incoming records and sync_send_data for outgoing ones. Incoming batches are inserted with status
 * "AB" unless a status is given. getReceiveLastId yields the highest stored id, while
 * getReceiveData and getSendData return only rows still marked "AB", ordered by id.
 * alterarStatusSendData sets a new status on a batch of send rows by id. Each method opens its own
 * connection from CalveNoH2Conn, closes it in finally, and prints SQL errors, reporting them as
 * false, 0 or null.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataToLocalDAO;
import br.com.calveno.v3.sync.SyncData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SyncDataToLocalDAOImplH2 implements SyncDataToLocalDAO{

	/**
	 * All records go into one multi-row INSERT run by a single executeUpdate. Returns false for
	 * null or empty input and on SQLException.
	 */
	@Override
	public boolean cadastrarReceiveData(SyncData... datalista) {
		if (datalista == null || datalista.length == 0) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		String sql = "INSERT INTO sync_receive_data (id,event_type,table_name,row_data,old_data,status) VALUES ";
		String values = "";
		// One placeholder group is added per record, e.g. two records give
		// "(?,?,?,?,?,?),(?,?,?,?,?,?),". The substring below drops the trailing comma; the empty
		// check above keeps values non-empty, so the substring end is never -1.
		for (int x = 0; x < datalista.length; x++) {
			values += "(?,?,?,?,?,?),";
		}
		sql += values.substring(0, values.length() - 1);
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			// indice runs across all rows: record x fills parameters 6x+1 through 6x+6, so the
			// second record starts at 7.
			int indice = 1;
			SyncData data;
			for (int x = 0; x < datalista.length; x++) {
				data = datalista[x];
				stm.setLong(indice++, data.getId());
				stm.setString(indice++, data.getEventType());
				stm.setString(indice++, data.getTableName());
				stm.setString(indice++, data.getRowData());
				stm.setString(indice++, data.getOldData());
				// A null or empty status is stored as "AB", the status that getReceiveData
				// selects.
				stm.setString(indice++, data.getStatus() != null && !"".equals(data.getStatus()) ? data.getStatus() : "AB");
			}
			stm.executeUpdate();
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return false;
	}

	/**
	 * Sorting ids in descending order and capping the result at one row makes the first row the
	 * highest id. Returns 0 when the table is empty or the query fails.
	 */
	@Override
	public long getReceiveLastId() {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlConta = "Select id from sync_receive_data order by id desc";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlConta);
			stm.setMaxRows(1);
			rs = stm.executeQuery();
			if (!rs.next()) {
				return 0;
			}
			return rs.getLong("id");
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return 0L;
	}

	@Override
	public ArrayList<SyncData> getReceiveData() {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "select * from sync_receive_data where status = ? order by id";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);

			int indice = 1;
			stm.setString(indice++, "AB");

			rs = stm.executeQuery();
			SyncData data;
			ArrayList<SyncData> result = new ArrayList<SyncData>();
			while (rs.next()) {
				data = new SyncData();
				data.setId(rs.getLong("id"));
				data.setEventType(rs.getString("event_type"));
				data.setTableName(rs.getString("table_name"));
				data.setRowData(rs.getString("row_data"));
				data.setOldData(rs.getString("old_data"));
				result.add(data);
			}
			return result;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return null;
	}
	
	@Override
	public ArrayList<SyncData> getSendData() {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "select * from sync_send_data where status = ? order by id";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);

			int indice = 1;
			stm.setString(indice++, "AB");

			rs = stm.executeQuery();
			SyncData data;
			ArrayList<SyncData> result = new ArrayList<SyncData>();
			while (rs.next()) {
				data = new SyncData();
				data.setId(rs.getLong("id"));
				data.setEventType(rs.getString("event_type"));
				data.setTableName(rs.getString("table_name"));
				data.setRowData(rs.getString("row_data"));
				data.setOldData(rs.getString("old_data"));
				data.setCreateTime(rs.getTimestamp("create_time"));
				result.add(data);
			}
			return result;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return null;
	}

	/**
	 * Builds an IN list with one placeholder per record, e.g. two records give "id IN (?,?)".
	 * Parameter 1 is the new status, and ids follow from 2 in list order. The empty check keeps
	 * "IN ()" from ever being produced.
	 */
	@Override
	public boolean alterarStatusSendData(ArrayList<SyncData> data, String status) {
		if(data==null || data.isEmpty()){
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		String sql = "UPDATE sync_send_data SET status = ? where id IN (";
		for (int x = 0; x < data.size(); x++) {
			if (x > 0) {
				sql += ",";
			}
			sql+="?";
		}
		sql += ")";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, status);
			for (SyncData dataSend : data) {
				stm.setLong(indice++, dataSend.getId());
			}
			stm.executeUpdate();
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return false;
	}
	
}
