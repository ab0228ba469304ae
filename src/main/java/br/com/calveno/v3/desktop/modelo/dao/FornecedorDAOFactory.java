/*
 * Supplies FornecedorDAO objects; getFornecedorDAO is static and returns a new FornecedorDAOImplH2
 * on each call.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.FornecedorDAOImplH2;

public class FornecedorDAOFactory {
	private static FornecedorDAOFactory factory = null;
	
	public static FornecedorDAOFactory getInstance(){
		if(factory == null){
			factory = new FornecedorDAOFactory();
		}
		
		return factory;
	}
	
	public static FornecedorDAO getFornecedorDAO(){
		return new FornecedorDAOImplH2();
	}
}
