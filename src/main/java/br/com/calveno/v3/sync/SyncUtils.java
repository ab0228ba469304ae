/*
 * Entry point for the sync module: it chooses between starting the periodic sync jobs and running
 * the initial load, and it delegates stop, reset and database creation or removal to other
 * classes.
 */
package br.com.calveno.v3.sync;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Utils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.SyncProperties;

public class SyncUtils {

	public static void start() {
		if (CalveNoH2Utils.isTablesSync() && isInitialLoadComplete()) {
			SyncJobs.initJobsSync();
		} else {
			SyncJobs.runJobInitialLoad();
		}
	}

	public static void stop() {
		SyncJobs.stopJobsSync();
	}
	
	public static void reset() {
		SyncProperties.reset();		
	}

	/**
	 * Initial load counts as complete only when the stored initial_load_time value converts to a
	 * non-null date.
	 */
	public static boolean isInitialLoadComplete() {
		if (DataHoraUtils.stringToDate(SyncProperties.load("initial_load_time")) != null)
			return true;
		else
			return false;
	}

	public static void createDatabase() {
		CalveNoH2Conn.createDatabase();
	}

	public static void dropDatabase() {
		CalveNoH2Conn.dropDatabase();
	}

}
