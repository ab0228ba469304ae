/*
 * Converts a stored "DEBITO" or "CREDITO" code, matched case-sensitively, to its localized label;
 * anything else gives "".
 */
package br.com.calveno.v3.desktop.res;

public class ResCliente {

	public static String getTipoDebitoCredito(String codigo) {
		if("DEBITO".equals(codigo))
			return Res.getString("debito");
		else if("CREDITO".equals(codigo))
			return Res.getString("credito");
		else
			return "";
	}
}
