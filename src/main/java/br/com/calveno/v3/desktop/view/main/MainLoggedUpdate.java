/*
 * Lets a cached view refresh its data on request: all of it, one entry by string id, or one entry
 * by an object of type T.
 */
package br.com.calveno.v3.desktop.view.main;

public interface MainLoggedUpdate<T> {
	public abstract void forceUpdateStatics();
	public abstract void forceInsertStatics(String id);
	public abstract void forceUpdateStatics(String id);
	public abstract void forceRemoveStatics(String id);
	
	public abstract void forceInsertStaticsObject(T id);
	public abstract void forceUpdateStaticsObject(T id);
	public abstract void forceRemoveStaticsObject(T id);
}
