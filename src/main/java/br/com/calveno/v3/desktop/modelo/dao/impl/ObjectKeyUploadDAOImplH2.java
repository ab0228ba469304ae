/*
 * Keeps a table of object keys waiting for upload. cadastrar adds a key once, getToUplad lists
 * every pending key, and upload removes one. Each call opens its own connection from CalveNoH2Conn
 * and closes it in finally, and an SQLException is printed rather than thrown.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.ObjectKeyUploadDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ObjectKeyUploadDAOImplH2 implements ObjectKeyUploadDAO{
	


	@Override
	public String cadastrar(String objectKey) {

		Connection conn = null;
		PreparedStatement stm = null;
		// Inserts the key only when it is not already registered
		String sql = "INSERT INTO object_key_upload (select ? as object_key FROM object_key_upload WHERE object_key = ? HAVING count(*) = 0)";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, objectKey);
			stm.setString(indice++, objectKey);
			stm.executeUpdate();
			// The key is returned whether or not a row was inserted; null signals only an
			// SQLException.
			return objectKey;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}


	@Override
	public String upload(String objectKey) {
		
		Connection conn = null;
		PreparedStatement stm = null;
		String sql = "DELETE FROM object_key_upload where object_key = ?";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, objectKey);
			stm.executeUpdate();
			// Returns the key even when no row matched.
			return objectKey;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}


	@Override
	public ArrayList<String> getToUplad() {
		
		ArrayList<String> resultado = new ArrayList<String>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select * from object_key_upload";

		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			rs = stm.executeQuery();

			while (rs.next()) {
				resultado.add(rs.getString("object_key"));
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		// The list is empty when the table is empty or the query failed.
		return resultado;
	}
}
