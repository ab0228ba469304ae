/*
 * Supplies FotoDAO objects; getFotoDAO is static and returns a new FotoDAOImplH2 on each call,
 * without getInstance.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.FotoDAOImplH2;

public class FotoDAOFactory {
	private static FotoDAOFactory factory = null;
	
	public static FotoDAOFactory getInstance(){
		if(factory == null){
			factory = new FotoDAOFactory();
		}
		
		return factory;
	}
	
	public static FotoDAO getFotoDAO(){
		return new FotoDAOImplH2();
	}
}
