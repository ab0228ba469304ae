/*
 * Supplies the H2-backed VendaComandaDAO. getInstance creates one factory lazily, while
 * getVendaComandaDAO is static.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.VendaComandaDAOImplH2;

public class VendaComandaDAOFactory {

	private static VendaComandaDAOFactory factory = null;

	public static VendaComandaDAOFactory getInstance() {

		if (factory == null) {
			factory = new VendaComandaDAOFactory();
		}

		return factory;

	}

	/**
	 * PERSISTENCIA EM H2
	 **/

	public static VendaComandaDAO getVendaComandaDAO() {
		// Each call builds a new instance.
		return new VendaComandaDAOImplH2();
	}

}
