/*
 * getEstatisticoProdutoDAO is static and returns a new EstatisticoProdutoDAOImplH2 on each call;
 * getInstance lazily creates and keeps one factory object.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.EstatisticoProdutoDAOImplH2;

public class EstatisticoProdutoDAOFactory {

	private static EstatisticoProdutoDAOFactory factory = null;
	
	public static EstatisticoProdutoDAOFactory getInstance() {
		if (factory == null) {
			factory = new EstatisticoProdutoDAOFactory();
		}
		return factory;
	}
	
	public static EstatisticoProdutoDAO getEstatisticoProdutoDAO() {
		return new EstatisticoProdutoDAOImplH2();
	}
	
}
