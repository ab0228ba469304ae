/*
 * Supplies FuncionarioDAO objects; getFuncionarioDAO is static and builds a new
 * FuncionarioDAOImplH2 on each call.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.FuncionarioDAOImplH2;

public class FuncionarioDAOFactory {
	private static FuncionarioDAOFactory factory = null;
	
	public static FuncionarioDAOFactory getInstance(){
		if(factory == null){
			factory = new FuncionarioDAOFactory();
		}
		
		return factory;
	}
	
	public static FuncionarioDAO getFuncionarioDAO(){
		return new FuncionarioDAOImplH2();
	}
}
