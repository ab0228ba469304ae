/*
 * Supplies FinanceiroDAO objects: the static getFinanceiroDAO builds a new FinanceiroDAOImplH2 per
 * call, and getInstance lazily keeps one stateless factory.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.FinanceiroDAOImplH2;

public class FinanceiroDAOFactory {
	private static FinanceiroDAOFactory factory = null;
	
	public static FinanceiroDAOFactory getInstance(){
		if(factory == null){
			factory = new FinanceiroDAOFactory();
		}
		
		return factory;
	}
	
	public static FinanceiroDAO getFinanceiroDAO(){
		return new FinanceiroDAOImplH2();
	}
}
