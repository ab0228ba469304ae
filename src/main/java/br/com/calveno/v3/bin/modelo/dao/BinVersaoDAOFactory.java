/*
 * Hands out BinVersaoDAO implementations backed by BinVersaoDAOImplWS.
 */
package br.com.calveno.v3.bin.modelo.dao;

import br.com.calveno.v3.bin.modelo.dao.impl.BinVersaoDAOImplWS;

public class BinVersaoDAOFactory {

	private static BinVersaoDAOFactory factory = null;
	
	public static BinVersaoDAOFactory getInstance() {
		if(factory == null) {
			factory = new BinVersaoDAOFactory();
		}
		return factory;
	}
	
	public static BinVersaoDAO getBinVersaoDAO() {
		// Nothing is cached here, so each call returns a new instance that does not depend on
		// getInstance.
		return new BinVersaoDAOImplWS();
	}
}
