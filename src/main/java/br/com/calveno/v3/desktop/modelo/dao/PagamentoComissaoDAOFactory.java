/*
 * Supplies PagamentoComissaoDAO objects; getPagamentoComissaoDAO is static and returns a new
 * PagamentoComissaoDAOImplH2 each time.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.PagamentoComissaoDAOImplH2;

public class PagamentoComissaoDAOFactory {
	private static PagamentoComissaoDAOFactory factory = null;
	
	/**
	 * Lazily creates one factory on the first call and returns it afterwards.
	 */
	public static PagamentoComissaoDAOFactory getInstance(){
		if(factory == null){
			factory = new PagamentoComissaoDAOFactory();
		}
		
		return factory;
	}
	
	public static PagamentoComissaoDAO getPagamentoComissaoDAO(){
		return new PagamentoComissaoDAOImplH2();
	}
}
