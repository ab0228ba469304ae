/*
 * Supplies the H2-backed SyncDataToLocalDAO. getInstance creates the factory lazily, while getDAO
 * is static.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SyncDataToLocalDAOImplH2;

public class SyncDataToLocalDAOFactory {

	private static SyncDataToLocalDAOFactory factory = null;

	public static SyncDataToLocalDAOFactory getInstance() {

		if (factory == null) {
			factory = new SyncDataToLocalDAOFactory();
		}

		return factory;

	}

	/** PERSISTENCIA EM H2 **/
	public static SyncDataToLocalDAO getDAO() {
		// Each call returns a new instance.
		return new SyncDataToLocalDAOImplH2();
	}
	
}
