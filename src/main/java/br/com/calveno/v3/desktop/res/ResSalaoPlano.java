/*
 * Converts a subscription plan code into its localized name; null or unknown codes give an empty
 * string.
 */
package br.com.calveno.v3.desktop.res;

public class ResSalaoPlano {

	public static String getPlano(String plano) {
		if ("micro".equals(plano)) {
			return Res.getString("plano_micro");
		} else if ("pequeno".equals(plano)) {
			return Res.getString("plano_pequeno");
		} else if ("medio".equals(plano)) {
			return Res.getString("plano_medio");
		} else if ("grande".equals(plano)) {
			return Res.getString("plano_grande");
		}

		return "";
	}
	
}
