/*
 * Loads an initial data set from the server and then writes it to the local store. doInitialLoad
 * keeps calling carregar, pausing five seconds between passes, until a last id and six data pieces
 * (SD100 to SD600) have all been fetched. Each piece is kept in a field, so a later pass fetches
 * only what is still null. When structureOk was set before a pass finishes, that pass calls gravar
 * at once; otherwise the caller can check isServerLoaded and call gravar later.
 */
package br.com.calveno.v3.sync;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SyncDataInitialLoadFromServer;
import br.com.calveno.v3.desktop.modelo.SyncDataInitialLoadToLocal;
import br.com.calveno.v3.desktop.modelo.SyncDataToLocal;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.SyncProperties;

import java.util.Date;

public class SyncJobInitialLoad {
	
	/**
	 * Read only at the end of a successful carregar pass, so it must be set before then for the
	 * automatic write to happen.
	 */
	private boolean structureOk = false;
	private boolean serverLoaded = false;
	private boolean gravado = false;
	
	/**
	 * Negative means not yet obtained; once known, it becomes the id of the sync record that
	 * gravar stores.
	 */
	private long lastId = -1;
	
	/**
	 * Null means not fetched yet; a non-null piece is kept across retries and never fetched twice.
	 */
	private InitialLoadSD100 sd100;
	private InitialLoadSD200 sd200;
	private InitialLoadSD300 sd300;
	private InitialLoadSD400 sd400;
	private InitialLoadSD500 sd500;
	private InitialLoadSD600 sd600;
	
	
	public void doInitialLoad() throws ErrorDAOException {
		// A piece still missing is fetched again after a pause, keeping the pieces already loaded.
		while (!carregar()) {
			try {
				// 5 * 1000 ms gives a five-second pause between passes.
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				// An interrupt ends the retry loop by raising ERRO_INTERNO instead of retrying.
				throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
			}
		}
	}

	private boolean carregar() throws ErrorDAOException {
		
		System.out.println("Server initial load inicio: " + DataHoraUtils.timeToStringLong(new Date()));
		
		long startTime = System.currentTimeMillis();

		SyncDataInitialLoadFromServer daoFromServer = new SyncDataInitialLoadFromServer();
		
		// lastId negativo: ainda não obtido do servidor; cada falha tenta de novo após uma pausa
		if (lastId < 0) {
			lastId = daoFromServer.getLastId();
		}
		
		if (lastId < 0) {
			return false;
		}

		// Pieces are fetched in a fixed order, and the first one still null ends the pass with
		// false, so later pieces wait for the next pass.
		if (sd100 == null) {
			sd100 = daoFromServer.getSD100();
		}
		
		if (sd100 == null) {
			return false;
		}
		
		if (sd200 == null) {
			sd200 = daoFromServer.getSD200();
		}
		
		if (sd200 == null) {
			return false;
		}
		
		if (sd300 == null) {
			sd300 = daoFromServer.getSD300();
		}
		
		if (sd300 == null) {
			return false;
		}
		
		if (sd400 == null) {
			sd400 = daoFromServer.getSD400();
		}
		
		if (sd400 == null) {
			return false;
		}
		
		if (sd500 == null) {
			sd500 = daoFromServer.getSD500();
		}
		
		if (sd500 == null) {
			return false;
		}
		
		if (sd600 == null) {
			sd600 = daoFromServer.getSD600();
		}
		
		if (sd600 == null) {
			return false;
		}
		
		System.out.println("Server Initial load fim: " + DataHoraUtils.timeToStringLong(new Date()) + " Structure Ok: " + structureOk);

		long endTime = System.currentTimeMillis();

		// Integer division truncates, so 12,700 ms is stored as 12.
		long seconds = (endTime - startTime) / 1000;
		
		SyncProperties.saveTimeInitialLoadServer(seconds);
		
		// Set before any local write, so it can be true while isGravado is still false.
		serverLoaded = true;
		
		if (structureOk) {
			gravar();
		}
		return true;
	}


	/**
	 * Expects all six pieces to be non-null, as they are after a successful carregar. It writes
	 * them in order, and the first write that returns false throws, leaving the later pieces
	 * unwritten and gravado false.
	 */
	public void gravar() throws ErrorDAOException {

		System.out.println("Gravando local Initial load inicio: " + DataHoraUtils.timeToStringLong(new Date()));
		
		long startTime = System.currentTimeMillis();

		SyncDataInitialLoadToLocal daoToLocal = new SyncDataInitialLoadToLocal();

		boolean ok = daoToLocal.cadastrarSD100(sd100);
		
		if (!ok) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}


		ok = daoToLocal.cadastrarSD200(sd200);
		
		if (!ok) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}

		ok = daoToLocal.cadastrarSD300(sd300);
		
		if (!ok) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}

		ok = daoToLocal.cadastrarSD400(sd400);
		
		if (!ok) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}

		ok = daoToLocal.cadastrarSD500(sd500);
		
		if (!ok) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}

		ok = daoToLocal.cadastrarSD600(sd600);
		
		if (!ok) {
			throw new ErrorDAOException(ErrorDAO.ERRO_INTERNO);
		}
		

		// This record, stamped with lastId and status OK, is written only after all six pieces
		// were stored.
		SyncData syncData = new SyncData();
		syncData.setId(lastId);
		syncData.setStatus("OK");
		syncData.setCreateTime(new Date());

		SyncDataToLocal daoSync = new SyncDataToLocal();
		
		daoSync.cadastrarReceiveData(syncData);

		System.out.println("Gravando local Initial load fim: " + DataHoraUtils.timeToStringLong(new Date()));
		
		long endTime = System.currentTimeMillis();

		long seconds = (endTime - startTime) / 1000;
		
		SyncProperties.saveTimeInitialLoadServer(seconds);
		
		gravado = true;

	}


	public void setStructureOk(boolean structureOk) {
		this.structureOk = structureOk;
	}


	public boolean isServerLoaded() {
		return serverLoaded;
	}


	public boolean isGravado() {
		return gravado;
	}
	
}
