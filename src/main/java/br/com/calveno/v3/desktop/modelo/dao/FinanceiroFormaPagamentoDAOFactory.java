/*
 * Supplies FinanceiroFormaPagamentoDAO objects; the static getter returns a fresh
 * FinanceiroFormaPagamentoDAOImplH2 each time, so callers wanting one shared object must keep it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.FinanceiroFormaPagamentoDAOImplH2;

public class FinanceiroFormaPagamentoDAOFactory {
	private static FinanceiroFormaPagamentoDAOFactory factory = null;
	
	/**
	 * Builds the factory lazily on the first call and reuses it afterwards.
	 */
	public static FinanceiroFormaPagamentoDAOFactory getInstance(){
		if(factory == null){
			factory = new FinanceiroFormaPagamentoDAOFactory();
		}
		
		return factory;
	}
	
	public static FinanceiroFormaPagamentoDAO getFinanceiroFormaPagamentoDAO(){
		return new FinanceiroFormaPagamentoDAOImplH2();
	}
}
