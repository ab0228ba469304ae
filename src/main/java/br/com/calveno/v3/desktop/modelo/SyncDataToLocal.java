/*
 * Gives access to the local sync tables through one DAO. It stores received SyncData records,
 * reports the last received id, lists received and send records, and updates the status of a batch
 * of send records.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.SyncDataToLocalDAO;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataToLocalDAOFactory;
import br.com.calveno.v3.sync.SyncData;

import java.util.ArrayList;

public class SyncDataToLocal {
		
	private SyncDataToLocalDAO dao = SyncDataToLocalDAOFactory.getDAO();

	/**
	 * Varargs: calling with no arguments passes an empty array to the DAO, and an existing
	 * SyncData[] can also be passed directly.
	 */
	public boolean cadastrarReceiveData(SyncData... data){
		return this.dao.cadastrarReceiveData(data);
	}

	public long getReceiveLastId(){
		return this.dao.getReceiveLastId();
	}
	
	public ArrayList<SyncData> getReceiveData(){
		return this.dao.getReceiveData();
	}

	public ArrayList<SyncData> getSendData(){
		return this.dao.getSendData();
	}

	public boolean alterarStatusSendData(ArrayList<SyncData> data, String status){
		return this.dao.alterarStatusSendData(data, status);
	}
	
}
