/*
 * Pushes locally queued sync events to the server and marks the accepted ones OK; a null queue, a
 * negative send result or a failed status change ends in ErrorDAOException.
 */
package br.com.calveno.v3.sync;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SyncDataFromServer;
import br.com.calveno.v3.desktop.modelo.SyncDataToLocal;

import java.util.ArrayList;

public class SyncJobSend {

	public void doSend() throws ErrorDAOException {
		
		SyncDataToLocal daoLocal = new SyncDataToLocal();
		SyncDataFromServer daoServer = new SyncDataFromServer();
		
		ArrayList<SyncData> data = daoLocal.getSendData();
		
		if (data == null) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}
		
		if (data.isEmpty()) {
			return;
		}
		
		int resultEnviado = daoServer.sendData(data);
		
		if (resultEnviado<0) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}
		
		// The result counts events accepted from the front of the list: with 10 queued and 7
		// returned, only the first 7 are marked OK.
		if (resultEnviado < data.size()) {
			data = new ArrayList<SyncData>(data.subList(0, resultEnviado));
		}
		
		if (data != null && !data.isEmpty()) {
			//Alterar status para "OK"
			boolean resultStatusOk = daoLocal.alterarStatusSendData(data, "OK");
			if (!resultStatusOk) {
				throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
			}
		}
		
	}
	
}
