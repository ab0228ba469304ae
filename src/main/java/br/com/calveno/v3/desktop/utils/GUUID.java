/*
 * Returns a new random UUID as its standard 36-character hyphenated string.
 */
package br.com.calveno.v3.desktop.utils;

import java.util.UUID;

public class GUUID {
	
	public static String newUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

}
