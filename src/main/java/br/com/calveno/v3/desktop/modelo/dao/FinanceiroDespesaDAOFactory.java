/*
 * Supplies FinanceiroDespesaDAO objects; getFinanceiroDespesaDAO is static and builds a new
 * FinanceiroDespesaDAOImplH2 on each call.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.FinanceiroDespesaDAOImplH2;

public class FinanceiroDespesaDAOFactory {
	private static FinanceiroDespesaDAOFactory factory = null;
	
	/**
	 * Creates the factory on the first call only and returns that same object afterwards.
	 */
	public static FinanceiroDespesaDAOFactory getInstance(){
		if(factory == null){
			factory = new FinanceiroDespesaDAOFactory();
		}
		
		return factory;
	}
	
	public static FinanceiroDespesaDAO getFinanceiroDespesaDAO(){
		return new FinanceiroDespesaDAOImplH2();
	}
}
