/*
 * Brings the local database up to alteration LAST_ALT by running numbered scripts alt1.sql,
 * alt2.sql and so on, in order. Each script runs on a fresh connection, and its number is saved in
 * preferences once it succeeds.
 */
package br.com.calveno.v3.desktop.bd.h2;

import br.com.calveno.v3.desktop.utils.PreferencesInternalControl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class CalveNoH2ControlAlt {
	
	private static final int LAST_ALT = 3;
	
	public static int lastAlt(){
		return LAST_ALT;
	}
	
	public static void doAlt(int myLastAlt){
		// With myLastAlt 1 this runs alt2.sql and then alt3.sql. A script that fails is logged and
		// its number is not saved, but the loop still moves on to the next one.
		for(int x = myLastAlt; x < LAST_ALT; x++){
			int action = x+1;
			try {
				//Reading the sql script
				ScriptRunner script = new ScriptRunner(CalveNoH2Conn.getConn(), true, false);
				script.runScript(new BufferedReader(new InputStreamReader(CalveNoH2Conn.class.getResourceAsStream("/database/alt"+action+".sql"))));
				PreferencesInternalControl.saveLastAlt(action);
			} catch (SQLException | IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
