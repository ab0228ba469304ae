/*
 * Supplies the H2-backed ServicoDAO. getInstance creates one factory lazily, but getServicoDAO is
 * static and needs no instance.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.ServicoDAOImplH2;

public class ServicoDAOFactory {

	private static ServicoDAOFactory factory = null;

	public static ServicoDAOFactory getInstance() {

		if (factory == null) {
			factory = new ServicoDAOFactory();
		}

		return factory;

	}

	/**
	 * PERSISTENCIA EM H2
	 **/

	public static ServicoDAO getServicoDAO() {
		// Each call builds a fresh ServicoDAOImplH2.
		return new ServicoDAOImplH2();
	}

}
