/*
 * Persists key/value strings in the properties file given by LocalFile.credentials(), and maps the
 * token fields of SalaoUsuarioTokenTO to the keys id.token, access.token and sync.node. Each save
 * rereads the whole file, sets one key and rewrites it, so a missing file makes save fail rather
 * than create the file. I/O errors are printed, and load then returns null.
 */
package br.com.calveno.v3.desktop.utils;

import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Credentials {

	public static String load(String key) {
		Properties p = new Properties();
		try {
			try (InputStream prop = new FileInputStream(LocalFile.credentials())) {
				p.load(prop);
			}
			return p.getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * A null value is stored as an empty string, since Properties cannot hold null.
	 */
	public static void save(String key, String value) {
		Properties p = new Properties();
		if (value == null)
			value = "";
		try {
			try (InputStream prop = new FileInputStream(LocalFile.credentials())) {
				p.load(prop);
			}
			p.setProperty(key, value);
			try (OutputStream out = new FileOutputStream(LocalFile.credentials())) {
				p.store(out, "");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * sync.node is written only when sync is true; otherwise its stored value is left as it was.
	 */
	public static void save(SalaoUsuarioTokenTO token, boolean sync) {
		save("id.token", token.getIdToken());
		save("access.token", token.getAccessToken());
		if (sync) 
			save("sync.node", token.getSyncNode());
	}
	
	public static SalaoUsuarioTokenTO load() {
		SalaoUsuarioTokenTO token = new SalaoUsuarioTokenTO();
		token.setIdToken(load("id.token"));
		token.setAccessToken(load("access.token"));
		token.setSyncNode(load("sync.node"));
		return token;
	}
	
}
