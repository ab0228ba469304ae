/*
 * Maps a boolean to the yes or no resource label and back. sim and nao compare the text with the
 * label, so any other text, or null, makes both return false.
 */
package br.com.calveno.v3.desktop.res;

public class ResSimNao {

	public static String getSim() {
		return Res.getString("sim");
	}

	public static String getNao() {
		return Res.getString("nao");
	}

	public static String getSimNao(boolean resposta) {

		if (resposta) {
			return Res.getString("sim");
		}

		return Res.getString("nao");

	}

	public static boolean sim(String resposta) {
		return Res.getString("sim").equals(resposta);
	}

	public static boolean nao(String resposta) {
		return Res.getString("nao").equals(resposta);
	}

}
