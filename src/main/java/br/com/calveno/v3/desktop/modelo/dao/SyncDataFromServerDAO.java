/*
 * Declares the server-side sync calls: one fetches SyncData for a received id and one sends a
 * list, and both declare ErrorDAOException.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.sync.SyncData;

import java.util.ArrayList;

public interface SyncDataFromServerDAO {

	public ArrayList<SyncData> getReceiveData(long receiveLastId) throws ErrorDAOException;
	public int sendData(ArrayList<SyncData> listaSD) throws ErrorDAOException;
	
}
