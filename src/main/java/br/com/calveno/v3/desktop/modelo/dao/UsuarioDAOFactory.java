/*
 * Supplies the H2-backed UsuarioDAO. getInstance creates one factory lazily, while getUsuarioDAO
 * is static.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.UsuarioDAOImplH2;

public class UsuarioDAOFactory {

	private static UsuarioDAOFactory factory = null;

	public static UsuarioDAOFactory getInstance() {

		if (factory == null) {
			factory = new UsuarioDAOFactory();
		}

		return factory;

	}

	/**
	 * PERSISTENCIA EM H2
	 **/

	public static UsuarioDAO getUsuarioDAO() {
		// A new UsuarioDAOImplH2 per call.
		return new UsuarioDAOImplH2();
	}

}
