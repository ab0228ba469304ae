/*
 * Supplies PacoteDAO objects; getPacoteDAO is static and returns a new PacoteDAOImplH2 on each
 * call, without needing getInstance.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.PacoteDAOImplH2;

public class PacoteDAOFactory {
	private static PacoteDAOFactory factory = null;
	
	public static PacoteDAOFactory getInstance(){
		if(factory == null){
			factory = new PacoteDAOFactory();
		}
		
		return factory;
	}
	
	public static PacoteDAO getPacoteDAO(){
		return new PacoteDAOImplH2();
	}
}
