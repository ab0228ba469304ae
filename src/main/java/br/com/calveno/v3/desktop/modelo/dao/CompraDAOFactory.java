/*
 * getCompraDAO is static and builds a new CompraDAOImplH2 on every call; getInstance lazily
 * creates and then keeps one factory object.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.CompraDAOImplH2;

public class CompraDAOFactory {

	private static CompraDAOFactory factory = null;
	
	public static CompraDAOFactory getInstance() {
		if (factory == null) {
			factory = new CompraDAOFactory();
		}
		return factory;
	}
	
	public static CompraDAO getCompraDAO() {
		return new CompraDAOImplH2();
	}
	
}
