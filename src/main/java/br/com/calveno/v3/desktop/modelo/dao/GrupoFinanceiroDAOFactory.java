/*
 * Supplies GrupoFinanceiroDAO objects; the static getter returns a new GrupoFinanceiroDAOImplH2
 * per call, so it works without getInstance.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.GrupoFinanceiroDAOImplH2;

public class GrupoFinanceiroDAOFactory {
	private static GrupoFinanceiroDAOFactory factory = null;
	
	/**
	 * Creates the factory on the first call and returns that same object afterwards.
	 */
	public static GrupoFinanceiroDAOFactory getInstance(){
		if(factory == null){
			factory = new GrupoFinanceiroDAOFactory();
		}
		
		return factory;
	}
	
	public static GrupoFinanceiroDAO getGrupoFinanceiroDAO(){
		return new GrupoFinanceiroDAOImplH2();
	}
}
