/*
 * Supplies FinanceiroCaixaBancoDAO objects; the static getter needs no factory instance and builds
 * a new FinanceiroCaixaBancoDAOImplH2 on every call.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.FinanceiroCaixaBancoDAOImplH2;

public class FinanceiroCaixaBancoDAOFactory {
	private static FinanceiroCaixaBancoDAOFactory factory = null;
	
	/**
	 * Creates the single factory on the first call and hands back that same object afterwards.
	 */
	public static FinanceiroCaixaBancoDAOFactory getInstance(){
		if(factory == null){
			factory = new FinanceiroCaixaBancoDAOFactory();
		}
		
		return factory;
	}
	
	public static FinanceiroCaixaBancoDAO getFinanceiroCaixaBancoDAO(){
		return new FinanceiroCaixaBancoDAOImplH2();
	}
}
