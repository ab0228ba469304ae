/*
 * Runs single SQL statements against the local database through CalveNoH2Conn, logging failures
 * instead of throwing. main only sets up the connection settings.
 */
package br.com.calveno.v3.desktop.bd.h2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CalveNoH2ScriptRunner {	
	public static void main(String[] args) {
		Connection conn = null; 
		Statement stmt = null;
		try{
			CalveNoH2Conn.configConn(1, "SYNC_ID_PLACEHOLDER");
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		
	}
	
	/**
	 * The statement is closed by try-with-resources. An SQLException prints its stack trace,
	 * vendor error code and SQLState and is not rethrown, so the caller cannot tell whether the
	 * command succeeded.
	 */
	public static void executeCommand(Connection conn, String comando) {
		try (Statement stmt = conn.createStatement()) {
            stmt.executeUpdate(comando);
        } catch (SQLException ex) {
            ex.printStackTrace();
            System.out.println(ex.getErrorCode());
            System.out.println(ex.getSQLState());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens its own connection and closes it after this single command.
	 */
	public static void executeCommand(String comando) {
		try (Connection conn = CalveNoH2Conn.getConn()) {
			executeCommand(conn, comando);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The connection and statement stay open because the returned ResultSet depends on them, so
	 * the caller owns their closing. Any failure, including a null connection from getConn, gives
	 * null.
	 */
	public static ResultSet executeCommandRS(String comando) {
		try {
			Connection conn = CalveNoH2Conn.getConn();
			Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(comando);
            return rs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
