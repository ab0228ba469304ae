/*
 * Fetches the initial data load from the server through one DAO: a last id and six bundles, one
 * per SD level from 100 to 600. Each getter returns the DAO's object unchanged and lets
 * ErrorDAOException propagate. The bundle types match the parameters of
 * SyncDataInitialLoadToLocal.cadastrarSD100 through cadastrarSD600, so each fetched bundle can be
 * passed straight to the local store.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataInitialLoadFromServerDAO;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataInitialLoadFromServerDAOFactory;
import br.com.calveno.v3.sync.InitialLoadSD100;
import br.com.calveno.v3.sync.InitialLoadSD200;
import br.com.calveno.v3.sync.InitialLoadSD300;
import br.com.calveno.v3.sync.InitialLoadSD400;
import br.com.calveno.v3.sync.InitialLoadSD500;
import br.com.calveno.v3.sync.InitialLoadSD600;

public class SyncDataInitialLoadFromServer {
		
	private SyncDataInitialLoadFromServerDAO dao = SyncDataInitialLoadFromServerDAOFactory.getDAO();
	
	/**
	 * No call order is enforced here; whether the last id is read before or after the bundles is
	 * up to the caller.
	 */
	public long getLastId() throws ErrorDAOException {
		return this.dao.getLastId();
	}	
	
	public InitialLoadSD100 getSD100() throws ErrorDAOException{
		return this.dao.getSD100();
	}
	
	public InitialLoadSD200 getSD200() throws ErrorDAOException{
		return this.dao.getSD200();
	}
	
	public InitialLoadSD300 getSD300() throws ErrorDAOException{
		return this.dao.getSD300();
	}

	public InitialLoadSD400 getSD400() throws ErrorDAOException{
		return this.dao.getSD400();
	}
	
	public InitialLoadSD500 getSD500() throws ErrorDAOException{
		return this.dao.getSD500();
	}
	
	public InitialLoadSD600 getSD600() throws ErrorDAOException{
		return this.dao.getSD600();
	}
	
		
}
