/*
 * getClienteDAO is static and builds a new ClienteDAOImplH2 on every call; getInstance lazily
 * creates and then keeps one factory object.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.ClienteDAOImplH2;

public class ClienteDAOFactory {

	private static ClienteDAOFactory factory = null;
	
	public static ClienteDAOFactory getInstance() {
		if (factory == null) {
			factory = new ClienteDAOFactory();
		}
		return factory;
	}
	
	public static ClienteDAO getClienteDAO() {
		return new ClienteDAOImplH2();
	}
	
}
