/*
 * Builds a provisional token whose id and access token each come from a fresh GUUID value passed
 * through Decodificador.codificar.
 */
package br.com.calveno.v3.desktop.utils;

import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;

public class TokenGenerator {

	public static SalaoUsuarioTokenTO newTokenProvisorio(){

		SalaoUsuarioTokenTO token = new SalaoUsuarioTokenTO(); 

		token.setIdToken(Decodificador.codificar(GUUID.newUUID()));
		token.setAccessToken(Decodificador.codificar(GUUID.newUUID()));

		return token;
	}

}
