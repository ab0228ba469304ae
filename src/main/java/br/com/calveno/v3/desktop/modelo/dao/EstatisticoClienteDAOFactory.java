/*
 * getEstatisticoClienteDAO is static and returns a new EstatisticoClienteDAOImplH2 on each call;
 * getInstance lazily creates and keeps one factory object, which that method does not need.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.EstatisticoClienteDAOImplH2;

public class EstatisticoClienteDAOFactory {

	private static EstatisticoClienteDAOFactory factory = null;
	
	public static EstatisticoClienteDAOFactory getInstance() {
		if (factory == null) {
			factory = new EstatisticoClienteDAOFactory();
		}
		return factory;
	}
	
	public static EstatisticoClienteDAO getEstatisticoClienteDAO() {
		return new EstatisticoClienteDAOImplH2();
	}
	
}
