/*
 * Declares the server-side initial-load reads: one getter for each bundle from InitialLoadSD100 to
 * InitialLoadSD600, plus getLastId, and every one declares ErrorDAOException. getLastId returns a
 * long, the same type that getReceiveData takes and getReceiveLastId returns.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.sync.InitialLoadSD100;
import br.com.calveno.v3.sync.InitialLoadSD200;
import br.com.calveno.v3.sync.InitialLoadSD300;
import br.com.calveno.v3.sync.InitialLoadSD400;
import br.com.calveno.v3.sync.InitialLoadSD500;
import br.com.calveno.v3.sync.InitialLoadSD600;

public interface SyncDataInitialLoadFromServerDAO {
	
	public InitialLoadSD100 getSD100() throws ErrorDAOException;
	public InitialLoadSD200 getSD200() throws ErrorDAOException;
	public InitialLoadSD300 getSD300() throws ErrorDAOException;
	public InitialLoadSD400 getSD400() throws ErrorDAOException;
	public InitialLoadSD500 getSD500() throws ErrorDAOException;
	public InitialLoadSD600 getSD600() throws ErrorDAOException;
	public long getLastId() throws ErrorDAOException;
	
}
