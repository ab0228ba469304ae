/*
 * Keeps static connection settings for a local H2 database, which configConn fills in and
 * createDatabase, dropDatabase and getConn read. While those settings are unset, these three
 * methods print a stack trace and return early instead of throwing. createDatabase runs the
 * bundled schema script and registers the SQL aliases backed by Java methods. It then adds insert,
 * update and delete triggers that call CalveNoH2SyncTrigger on each table SyncMapTables lists, and
 * stores CalveNoH2ControlAlt's last alteration number in preferences. The fecharConexao overloads
 * all funnel into one method that closes whatever mix of result set, statement and connection they
 * are given.
 */
package br.com.calveno.v3.desktop.bd.h2;

import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.utils.PreferencesInternalControl;
import br.com.calveno.v3.sync.SyncMapTables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.h2.tools.DeleteDbFiles;

public class CalveNoH2Conn {
	private static String dbname = null;
	private static String dbuser = null;
	private static String dbpass = null;
	private static String path = null;
	
	/**
	 * Must run before createDatabase, dropDatabase or getConn, which return early while name, user
	 * or password is null. The database file is named by syncId under the local root directory,
	 * syncId is also the password, and the user is "CALVENO" followed by the salon id.
	 */
	public static void configConn(int salaoId, String syncId){
		dbname = syncId;
		dbuser = "CALVENO"+salaoId;
		dbpass = syncId;
		// getConn builds its JDBC URL from this path.
		path = LocalFile.getRootDir().getAbsolutePath()+"/"+dbname;
	}
	
	public static String getDbuser(){
		return dbuser;
	}
	
	public static void createDatabase(){
		// The exception is created and caught on the spot only so a stack trace is printed;
		// callers see nothing but the early return.
		if(dbname == null || dbuser == null || dbpass == null){
			try {
				throw new Exception("Configuração de local database não realizada");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			return;
		}
		Connection conn = null; 
		Statement stmt = null;
		try{
			//Reading the sql script
			ScriptRunner script = new ScriptRunner(getConn(), true, true);
	        script.runScript(new BufferedReader(new InputStreamReader(CalveNoH2Conn.class.getResourceAsStream("/database/script.sql"))));
	        
	        conn = getConn();
	        DatabaseMetaData dbmd = conn.getMetaData();
			stmt = conn.createStatement();
		
			CalveNoH2ScriptCustomFunctions.init(dbmd, stmt);
			
			ArrayList<String> tables = SyncMapTables.getTables();
			// Each table gets three triggers, so a table "cliente" gets SYNC_ON_I_CLIENTE,
			// SYNC_ON_U_CLIENTE and SYNC_ON_D_CLIENTE.
			for(String table: tables){
				createTrigger(conn, "I", table);
				createTrigger(conn, "U", table);
				createTrigger(conn, "D", table);
			}
			// If this stored value is later passed to CalveNoH2ControlAlt.doAlt, its loop starts
			// at LAST_ALT and runs no alteration script.
			PreferencesInternalControl.saveLastAlt(CalveNoH2ControlAlt.lastAlt());
		}catch (SQLException | IOException e) {
			e.printStackTrace();
		}finally{
			fecharConexao(conn);
		}
	}
	
	/**
	 * "I" maps to INSERT, "U" to UPDATE and any other value to DELETE. The trigger name
	 * upper-cases the table, but the ON clause quotes it exactly as given. Errors are logged by
	 * executeCommand and not thrown, so one failing trigger does not stop the loop in
	 * createDatabase.
	 */
	public static void createTrigger(Connection conn, String eventType, String table){
		String event = "I".equals(eventType) ? "INSERT" : "U".equals(eventType) ? "UPDATE" : "DELETE";
		String trigger = "CREATE TRIGGER \"SYNC_ON_"+eventType+"_"+table.toUpperCase()+"\" AFTER "+event+" ON \""+table+"\" \n";
		trigger += "FOR EACH ROW \n";
		trigger += "CALL \"br.com.calveno.v3.desktop.bd.h2.CalveNoH2SyncTrigger\"";
		CalveNoH2ScriptRunner.executeCommand(conn, trigger);
	}
	
	public static boolean dropDatabase(){
		if(dbname == null || dbuser == null || dbpass == null){
			try {
				throw new Exception("Configuração de local database não realizada");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			return false;
		}
		// Deletes the H2 files named dbname in the root directory; passing true as the last
		// argument runs it quietly.
		DeleteDbFiles.execute(LocalFile.getRootDir().getAbsolutePath(), dbname, true);
		return true;
	}

	/**
	 * With no configuration this returns null rather than throwing, so a caller has to check for
	 * null.
	 */
	public static Connection getConn() throws SQLException {
		if(dbname == null || dbuser == null || dbpass == null){
			try {
				throw new Exception("Configuração de local database não realizada");
    		} catch (Exception e) {
    			e.printStackTrace();
    			return null;
    		}
		}
		String driver = "org.h2.Driver";
		// database_to_upper=false keeps identifiers in their written case, which lets the quoted
		// table names above match. AUTO_SERVER=TRUE lets more than one process open the same
		// database file.
		String connectionURL = "jdbc:h2:"+path+";database_to_upper=false;AUTO_SERVER=TRUE";
		try {
			// A missing driver is only logged; getConnection below then fails with an
			// SQLException.
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return DriverManager.getConnection(connectionURL, dbuser, dbpass); 
	}
	
	public static void fecharConexao(Connection conn) {
		fecharConexao(conn, null, null);
	}

	public static void fecharConexao(Connection conn, ResultSet rs) {
		fecharConexao(conn, null, rs);
	}
	
	public static void fecharConexao(Connection conn, PreparedStatement stm) {
		fecharConexao(conn, stm, null);
	}
	
	public static void fecharConexao(PreparedStatement stm, ResultSet rs) {
		fecharConexao(null, stm, rs);
	}
	
	public static void fecharConexao(PreparedStatement stm) {
		fecharConexao(null, stm, null);
	}
	
	/**
	 * Closes in reverse order of acquisition, skipping null arguments. Each close has its own try,
	 * so a failure on the result set or statement still lets the connection close.
	 */
	public static void fecharConexao(Connection conn, PreparedStatement stm, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		try {
			if (stm != null) {
				stm.close();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
}
