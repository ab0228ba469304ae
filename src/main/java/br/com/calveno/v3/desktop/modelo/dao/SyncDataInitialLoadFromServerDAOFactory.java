/*
 * Supplies the web-service SyncDataInitialLoadFromServerDAO. getInstance creates the factory
 * lazily on first call, while getDAO is static and uses no instance.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SyncDataInitialLoadFromServerDAOImplWS;

public class SyncDataInitialLoadFromServerDAOFactory {

	private static SyncDataInitialLoadFromServerDAOFactory factory = null;

	public static SyncDataInitialLoadFromServerDAOFactory getInstance() {

		if (factory == null) {
			factory = new SyncDataInitialLoadFromServerDAOFactory();
		}

		return factory;

	}

	/** Persistencia WS**/
	public static SyncDataInitialLoadFromServerDAO getDAO() {
		// A fresh implementation object is built per call.
		return new SyncDataInitialLoadFromServerDAOImplWS();
	}

}
