/*
 * Supplies the H2-backed SyncDataInitialLoadToLocalDAO. getInstance creates the factory lazily,
 * while getDAO is static and needs no instance.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SyncDataInitialLoadToLocalDAOImplH2;

public class SyncDataInitialLoadToLocalDAOFactory {

	private static SyncDataInitialLoadToLocalDAOFactory factory = null;

	public static SyncDataInitialLoadToLocalDAOFactory getInstance() {

		if (factory == null) {
			factory = new SyncDataInitialLoadToLocalDAOFactory();
		}

		return factory;

	}

	/** PERSISTENCIA EM H2 **/
	public static SyncDataInitialLoadToLocalDAO getDAO() {
		// A new implementation per call.
		return new SyncDataInitialLoadToLocalDAOImplH2();
	}
	
}
