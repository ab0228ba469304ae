/*
 * getEstatisticoFornecedorDAO is static and returns a new EstatisticoFornecedorDAOImplH2 on each
 * call; getInstance separately creates on first use and then keeps one factory object.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.EstatisticoFornecedorDAOImplH2;

public class EstatisticoFornecedorDAOFactory {

	private static EstatisticoFornecedorDAOFactory factory = null;
	
	public static EstatisticoFornecedorDAOFactory getInstance() {
		if (factory == null) {
			factory = new EstatisticoFornecedorDAOFactory();
		}
		return factory;
	}
	
	public static EstatisticoFornecedorDAO getEstatisticoFornecedorDAO() {
		return new EstatisticoFornecedorDAOImplH2();
	}
	
}
