/*
 * Supplies GrupoServicoDAO objects; getGrupoServicoDAO is static and returns a new
 * GrupoServicoDAOImplH2 each time, so callers must keep one to share it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.GrupoServicoDAOImplH2;

public class GrupoServicoDAOFactory {
	private static GrupoServicoDAOFactory factory = null;
	
	public static GrupoServicoDAOFactory getInstance(){
		if(factory == null){
			factory = new GrupoServicoDAOFactory();
		}
		
		return factory;
	}
	
	public static GrupoServicoDAO getGrupoServicoDAO(){
		return new GrupoServicoDAOImplH2();
	}
}
