/*
 * Holds sync settings in the local sync properties file, rereading the whole file on each call.
 * Save reads every key, sets one and rewrites the whole file, so each value written survives later
 * saves.
 */
package br.com.calveno.v3.desktop.utils;

import br.com.calveno.v3.bin.files.LocalFile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Properties;

public class  SyncProperties {
	
	public static String load(String key){
		return load(key, null);
	}
	
	/**
	 * On an IOException the stack trace is printed and null is returned, even when a default was
	 * given.
	 */
	public static String load(String key, String defaultValue){
		Properties properties = new Properties();
		try (InputStream propertiesStream = new FileInputStream(LocalFile.sync());
			Reader reader = new InputStreamReader(propertiesStream, Charset.forName("UTF8"))) {
			properties.load(reader);
			return properties.getProperty(key, defaultValue);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public static void save(String key, String value){
		// A null value is stored as an empty string, because Properties does not accept null
		// values.
		if(value == null) value = "";
		Properties properties = new Properties();
		try {
			try (InputStream propertiesStream = new FileInputStream(LocalFile.sync());
				Reader reader = new InputStreamReader(propertiesStream, Charset.forName("UTF8"))) {
				properties.load(reader);
			}

			properties.setProperty(key, value);
			// store writes ISO-8859-1 with unicode escapes, which the UTF-8 reader above decodes
			// back through load's escape handling. The empty comment still adds a comment line and
			// a timestamp line.
			try (OutputStream out = new FileOutputStream(LocalFile.sync())) {
				properties.store(out, ""); 
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static long getSendInterval(){
		// The interval is stored in seconds and returned in milliseconds, so the default "30"
		// gives 30000.
		long seconds = Long.parseLong(load("send_interval", "30")); 
		return seconds*1000;
	}
	
	public static long getReceiveInterval(){
		long seconds = Long.parseLong(load("receive_interval", "30")); 
		return seconds*1000;
	}
	
	/**
	 * Both intervals go back to 30 seconds, and every initial-load timing is blanked to an empty
	 * string.
	 */
	public static void reset(){
		save("receive_interval", "30");
		save("send_interval", "30");
		save("initial_load_time", ""); 
		save("initial_load_duration", ""); 	
		save("initial_load_create_database", ""); 
		save("initial_load_server", ""); 
		save("initial_load_local", ""); 
	}
	
	

	public static void saveTimeCreateDatabase(long seconds) {
		save("initial_load_create_database", Long.toString(seconds));
	}

	public static void saveTimeInitialLoadServer(long seconds) {
		save("initial_load_server", Long.toString(seconds));
	}

	public static void saveTimeInitialLoadLocal(long seconds) {
		save("initial_load_local", Long.toString(seconds));
	}

	public static void saveInitialLoad(long seconds) {
		// Records the current date and time as the load moment, formatted by DataHoraUtils, next
		// to the given duration.
		save("initial_load_time", DataHoraUtils.datetimeToString(new Date()));
		save("initial_load_duration", Long.toString(seconds));
	}
}
