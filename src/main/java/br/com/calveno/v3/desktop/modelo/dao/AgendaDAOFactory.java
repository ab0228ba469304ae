/*
 * getAgendaDAO is static and builds a new AgendaDAOImplH2 on every call, while getInstance lazily
 * creates and then keeps a single factory object.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.AgendaDAOImplH2;

public class AgendaDAOFactory {

	private static AgendaDAOFactory factory = null;
	
	public static AgendaDAOFactory getInstance() {
		if (factory == null) {
			factory = new AgendaDAOFactory();
		}
		return factory;
	}
	
	public static AgendaDAO getAgendaDAO() {
		return new AgendaDAOImplH2();
	}
	
}
