/*
 * Keeps a single internal integer under one key, saved as text and read back with a zero-based
 * default.
 */
package br.com.calveno.v3.desktop.utils;

public class PreferencesInternalControl extends Preferences{

	public static void saveLastAlt(int lastAlt) {
		save("control.internal.last_alt", NumberUtils.integerToString(lastAlt));
	}

	public static int loadLastAlt() {
		return NumberUtils.getInteger(load("control.internal.last_alt", NumberUtils.integerToString(0.0)));
	}
}
