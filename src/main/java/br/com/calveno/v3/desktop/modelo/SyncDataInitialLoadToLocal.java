/*
 * Writes the six initial-load bundles, from SD-100 to SD-600, through one DAO, with one cadastrar
 * method per bundle type, each returning the DAO's boolean. Unlike the server-side fetch class,
 * none of these methods declares the checked ErrorDAOException, so callers read the outcome from
 * the boolean.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.SyncDataInitialLoadToLocalDAO;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataInitialLoadToLocalDAOFactory;
import br.com.calveno.v3.sync.InitialLoadSD100;
import br.com.calveno.v3.sync.InitialLoadSD200;
import br.com.calveno.v3.sync.InitialLoadSD300;
import br.com.calveno.v3.sync.InitialLoadSD400;
import br.com.calveno.v3.sync.InitialLoadSD500;
import br.com.calveno.v3.sync.InitialLoadSD600;

public class SyncDataInitialLoadToLocal {
		
	private SyncDataInitialLoadToLocalDAO dao = SyncDataInitialLoadToLocalDAOFactory.getDAO();
	
	/**
	 * The bundle is forwarded as given, null included; no check happens at this layer.
	 */
	public boolean cadastrarSD100(InitialLoadSD100 dados){
		return this.dao.cadastrarSD100(dados);
	}
	
	public boolean cadastrarSD200(InitialLoadSD200 dados){
		return this.dao.cadastrarSD200(dados);
	}
	
	public boolean cadastrarSD300(InitialLoadSD300 dados){
		return this.dao.cadastrarSD300(dados);
	}
	
	public boolean cadastrarSD400(InitialLoadSD400 dados){
		return this.dao.cadastrarSD400(dados);
	}
	
	public boolean cadastrarSD500(InitialLoadSD500 dados){
		return this.dao.cadastrarSD500(dados);
	}
	
	public boolean cadastrarSD600(InitialLoadSD600 dados){
		return this.dao.cadastrarSD600(dados);
	}
	
	
}
