/*
 * Supplies ObjectKeyUploadDAO objects; getObjectKeyUploadDAO is static and returns a new
 * ObjectKeyUploadDAOImplH2 per call, without needing getInstance.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.ObjectKeyUploadDAOImplH2;

public class ObjectKeyUploadDAOFactory {
	private static ObjectKeyUploadDAOFactory factory = null;
	
	/**
	 * Creates the factory on the first call only and reuses it afterwards.
	 */
	public static ObjectKeyUploadDAOFactory getInstance(){
		if(factory == null){
			factory = new ObjectKeyUploadDAOFactory();
		}
		
		return factory;
	}
	
	public static ObjectKeyUploadDAO getObjectKeyUploadDAO(){
		return new ObjectKeyUploadDAOImplH2();
	}
}
