package br.com.calveno.v3.desktop.bd.h2;

import br.com.calveno.v3.sync.SyncMapTables;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashSet;

public class CalveNoH2Utils {

	/**
	 * True when the local database holds the sync queues sync_send_data and sync_receive_data and
	 * every table of SyncMapTables. False, without opening anything, while configConn was never
	 * called, and false on any error. One metadata query; the connection is closed at the end.
	 */
	public static boolean isTablesSync() {
		if (CalveNoH2Conn.getDbuser() == null) {
			return false;
		}
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = CalveNoH2Conn.getConn();
			rs = conn.getMetaData().getTables(null, null, null, new String[] { "TABLE" });
			HashSet<String> existentes = new HashSet<String>();
			while (rs.next()) {
				existentes.add(rs.getString("TABLE_NAME").toLowerCase());
			}
			if (!existentes.contains("sync_send_data") || !existentes.contains("sync_receive_data")) {
				return false;
			}
			return existentes.containsAll(SyncMapTables.getTables());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, rs);
		}
	}
}
