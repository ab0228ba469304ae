/*
 * Supplies the H2-backed VendaDAO. getInstance creates one factory lazily, while getVendaDAO is
 * static.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.VendaDAOImplH2;

public class VendaDAOFactory {

	private static VendaDAOFactory factory = null;

	public static VendaDAOFactory getInstance() {

		if (factory == null) {
			factory = new VendaDAOFactory();
		}

		return factory;

	}

	/**
	 * PERSISTENCIA EM H2
	 **/

	public static VendaDAO getVendaDAO() {
		// A fresh VendaDAOImplH2 per call.
		return new VendaDAOImplH2();
	}

}
