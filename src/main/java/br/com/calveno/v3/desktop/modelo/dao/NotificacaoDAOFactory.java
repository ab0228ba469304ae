/*
 * Supplies NotificacaoDAO objects; getNotificacaoDAO is static and builds a new
 * NotificacaoDAOImplH2 on every call.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.NotificacaoDAOImplH2;

public class NotificacaoDAOFactory {
	private static NotificacaoDAOFactory factory = null;
	
	public static NotificacaoDAOFactory getInstance(){
		if(factory == null){
			factory = new NotificacaoDAOFactory();
		}
		
		return factory;
	}
	
	public static NotificacaoDAO getNotificacaoDAO(){
		return new NotificacaoDAOImplH2();
	}
}
