/*
 * Declares local sync storage: received items, their last id, pending sends and a status update.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.sync.SyncData;

import java.util.ArrayList;

public interface SyncDataToLocalDAO {

	/**
	 * Varargs, so it accepts one item, several, an array or none.
	 */
	public boolean cadastrarReceiveData(SyncData... sd);
	public long getReceiveLastId();
	public ArrayList<SyncData> getReceiveData();
	public ArrayList<SyncData> getSendData();
	public boolean alterarStatusSendData(ArrayList<SyncData> listaSD, String status);
	
}
