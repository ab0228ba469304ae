/*
 * Lists the employee status labels and classifies a status given as its displayed label by
 * comparing it with the resource strings.
 */
package br.com.calveno.v3.desktop.res;

import java.util.ArrayList;

public class ResSituacaoFuncionario {

	public static ArrayList<String> getSituacoes() {

		// The list order is active, holiday, notice period, dismissed, and a new list is built on
		// each call.
		ArrayList<String> categorias = new ArrayList<String>();
		categorias.add(Res.getString("ativo"));
		categorias.add(Res.getString("ferias"));
		categorias.add(Res.getString("aviso_previo"));
		categorias.add(Res.getString("dispensado"));
		return categorias;
	}

	public static String getAtivo() {
		return Res.getString("ativo");
	}

	public static String getAvisoPrevio() {
		return Res.getString("aviso_previo");
	}

	/**
	 * Holiday counts as active here but not in isTrabalhando, and dismissed counts in neither. A
	 * null or unknown label gives false in both.
	 */
	public static boolean isAtivo(String tipo) {

		if ((Res.getString("ativo").equals(tipo) || Res.getString("ferias").equals(tipo) || Res.getString("aviso_previo").equals(tipo))) {
			return true;
		}

		return false;

	}

	public static boolean isTrabalhando(String tipo) {

		if (Res.getString("ativo").equals(tipo) || Res.getString("aviso_previo").equals(tipo)) {
			return true;
		}

		return false;

	}

	public static boolean isDispensado(String tipo) {
		return Res.getString("dispensado").equals(tipo);
	}

}
