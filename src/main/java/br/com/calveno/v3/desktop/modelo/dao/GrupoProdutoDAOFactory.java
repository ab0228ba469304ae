/*
 * Supplies GrupoProdutoDAO objects; getGrupoProdutoDAO is static and returns a new
 * GrupoProdutoDAOImplH2 each time, so callers must keep one to share it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.GrupoProdutoDAOImplH2;

public class GrupoProdutoDAOFactory {
	private static GrupoProdutoDAOFactory factory = null;
	
	public static GrupoProdutoDAOFactory getInstance(){
		if(factory == null){
			factory = new GrupoProdutoDAOFactory();
		}
		
		return factory;
	}
	
	public static GrupoProdutoDAO getGrupoProdutoDAO(){
		return new GrupoProdutoDAOImplH2();
	}
}
