/*
 * Supplies ProdutoDAO objects; getProdutoDAO is static and returns a new ProdutoDAOImplH2 on every
 * call.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.ProdutoDAOImplH2;

public class ProdutoDAOFactory {
	private static ProdutoDAOFactory factory = null;
	
	public static ProdutoDAOFactory getInstance(){
		if(factory == null){
			factory = new ProdutoDAOFactory();
		}
		
		return factory;
	}
	
	public static ProdutoDAO getProdutoDAO(){
		return new ProdutoDAOImplH2();
	}
}
