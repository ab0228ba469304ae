/*
 * Classifies a phone type by comparing the given text with the resource label for each kind.
 * Callers must pass the displayed label rather than a code, and null matches nothing.
 */
package br.com.calveno.v3.desktop.res;

public class ResTipoTelefone {

	public static boolean isCelular(String tipo) {
		return Res.getString("celular").equals(tipo);
	}

	public static boolean isResidencia(String tipo) {
		return Res.getString("residencia").equals(tipo);
	}

	public static boolean isTrabalho(String tipo) {
		return Res.getString("trabalho").equals(tipo);
	}

	public static boolean isFaxCasa(String tipo) {
		return Res.getString("fax_casa").equals(tipo);
	}

	public static boolean isFaxTrabalho(String tipo) {
		return Res.getString("fax_trabalho").equals(tipo);
	}

	public static boolean isRadio(String tipo) {
		return Res.getString("radio").equals(tipo);
	}

	public static boolean isPager(String tipo) {
		return Res.getString("pager").equals(tipo);
	}

}
