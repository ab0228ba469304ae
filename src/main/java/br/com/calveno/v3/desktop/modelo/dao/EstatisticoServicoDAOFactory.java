/*
 * getEstatisticoServicoDAO is static and returns a new EstatisticoServicoDAOImplH2 on each call;
 * getInstance lazily creates and keeps one factory object.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.EstatisticoServicoDAOImplH2;

public class EstatisticoServicoDAOFactory {

	private static EstatisticoServicoDAOFactory factory = null;
	
	public static EstatisticoServicoDAOFactory getInstance() {
		if (factory == null) {
			factory = new EstatisticoServicoDAOFactory();
		}
		return factory;
	}
	
	public static EstatisticoServicoDAO getEstatisticoServicoDAO() {
		return new EstatisticoServicoDAOImplH2();
	}
	
}
