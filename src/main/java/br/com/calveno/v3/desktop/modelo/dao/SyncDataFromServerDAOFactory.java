/*
 * Supplies the web-service SyncDataFromServerDAO. getInstance lazily keeps one factory, while
 * getDAO is static.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SyncDataFromServerDAOImplWS;

public class SyncDataFromServerDAOFactory {

	private static SyncDataFromServerDAOFactory factory = null;

	public static SyncDataFromServerDAOFactory getInstance() {

		if (factory == null) {
			factory = new SyncDataFromServerDAOFactory();
		}

		return factory;

	}

	/** Persistencia WS**/
	public static SyncDataFromServerDAO getDAO() {
		// Each call returns a new SyncDataFromServerDAOImplWS.
		return new SyncDataFromServerDAOImplWS();
	}
	
}
