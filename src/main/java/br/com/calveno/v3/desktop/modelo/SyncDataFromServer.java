/*
 * Pass-through for exchanging sync records with the server through one DAO. getReceiveData fetches
 * records for a given lastid, and sendData pushes a batch and returns the DAO's int. Both let
 * ErrorDAOException from the DAO propagate.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataFromServerDAO;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataFromServerDAOFactory;
import br.com.calveno.v3.sync.SyncData;

import java.util.ArrayList;

public class SyncDataFromServer {
		
	private SyncDataFromServerDAO dao = SyncDataFromServerDAOFactory.getDAO();

	public ArrayList<SyncData> getReceiveData(long lastid) throws ErrorDAOException {
		return this.dao.getReceiveData(lastid);
	}

	public int sendData(ArrayList<SyncData> data) throws ErrorDAOException {
		return this.dao.sendData(data);
	}
	
}
