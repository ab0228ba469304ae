/*
 * Gives a pacote's name for display, or an empty string when the pacote or its name is null.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.PacoteTO;

public class PacoteUtils {

	public static String getNome(PacoteTO pacote){
		if (pacote != null && pacote.getNome() != null) {
			return pacote.getNome();
		}
		return "";
	}
	
}
