/*
 * getEstatisticoFuncionarioDAO is static and returns a new EstatisticoFuncionarioDAOImplH2 on each
 * call; getInstance separately creates on first use and then keeps one factory object.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.EstatisticoFuncionarioDAOImplH2;

public class EstatisticoFuncionarioDAOFactory {

	private static EstatisticoFuncionarioDAOFactory factory = null;
	
	public static EstatisticoFuncionarioDAOFactory getInstance() {
		if (factory == null) {
			factory = new EstatisticoFuncionarioDAOFactory();
		}
		return factory;
	}
	
	public static EstatisticoFuncionarioDAO getEstatisticoFuncionarioDAO() {
		return new EstatisticoFuncionarioDAOImplH2();
	}
	
}
