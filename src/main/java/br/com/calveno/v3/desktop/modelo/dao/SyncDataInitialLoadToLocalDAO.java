/*
 * Declares the local side of the initial load. Each cadastrarSD method takes exactly the bundle
 * type that the matching getSD method of SyncDataInitialLoadFromServerDAO returns, so a fetched
 * bundle can be passed straight in. Every method returns a boolean and declares no checked
 * exception.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.sync.InitialLoadSD100;
import br.com.calveno.v3.sync.InitialLoadSD200;
import br.com.calveno.v3.sync.InitialLoadSD300;
import br.com.calveno.v3.sync.InitialLoadSD400;
import br.com.calveno.v3.sync.InitialLoadSD500;
import br.com.calveno.v3.sync.InitialLoadSD600;

public interface SyncDataInitialLoadToLocalDAO {

	public boolean cadastrarSD100(InitialLoadSD100 sd100);
	public boolean cadastrarSD200(InitialLoadSD200 sd200);
	public boolean cadastrarSD300(InitialLoadSD300 sd300);
	public boolean cadastrarSD400(InitialLoadSD400 sd400);
	public boolean cadastrarSD500(InitialLoadSD500 sd500);
	public boolean cadastrarSD600(InitialLoadSD600 sd600);
	
}
