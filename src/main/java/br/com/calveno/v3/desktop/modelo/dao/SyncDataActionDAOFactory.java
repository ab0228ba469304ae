/*
 * Supplies H2-backed SyncDataActionDAO objects. getInstance lazily keeps one factory, while getDAO
 * is static and independent of it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SyncDataActionDAOImplH2;

public class SyncDataActionDAOFactory {

	private static SyncDataActionDAOFactory factory = null;

	public static SyncDataActionDAOFactory getInstance() {

		if (factory == null) {
			factory = new SyncDataActionDAOFactory();
		}

		return factory;

	}

	/** PERSISTENCIA EM H2 **/
	public static SyncDataActionDAO getDAO() {
		// Every call returns a new instance.
		return new SyncDataActionDAOImplH2();
	}

}
