/*
 * Keeps strong references to listeners that are registered on JavaFX observables only through weak
 * wrappers, so each listener stays alive exactly as long as the adapter holds it. References are
 * grouped under string keys, with "default" used when no key is given. Temp references allow one
 * per key, so replacing one lets the previous listener be collected. Dispose methods drop the
 * references, and a dropped listener stops firing once it is garbage-collected.
 */
package br.com.calveno.v3.desktop.utils;

import java.util.ArrayList;
import java.util.HashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.BooleanExpression;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.WeakListChangeListener;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.WeakEventHandler;

public class WeakAdapter {

	final String defaultkey = "default";
	/**
	 * Each key maps to the listeners kept alive for that group, and the default key is always
	 * present after construction or dispose().
	 */
	HashMap<String, ArrayList<Object>> listenerRefs = new HashMap<>();
	/**
	 * Only the latest listener per key is kept, and put replaces the earlier one.
	 */
	HashMap<String, Object> tempRefs = new HashMap<>();

	public WeakAdapter (){
		listenerRefs.put(defaultkey, new ArrayList<Object>());
	}

	/**
	 * The default list is recreated because the no-key overloads call listenerRefs.get(defaultkey)
	 * without first checking that the key exists.
	 */
	public void dispose(){
		listenerRefs.clear();
		listenerRefs.put(defaultkey, new ArrayList<Object>());
		tempRefs.clear();
	}

	public void dispose(String key){
		// The key stays mapped to an empty list, so later adds reuse it.
		if(listenerRefs.containsKey(key)){
			ArrayList<Object> list = listenerRefs.get(key);
			list.clear();
		}
	}
	
	public void disposeTemp(){
		tempRefs.clear();
	}
	
	public void disposeTemp(String key){
		tempRefs.remove(key);
	}

	public final <T> void remove(ChangeListener<T> listener){
		remove(defaultkey, listener);
	}

	/**
	 * Removal only drops the strong reference, and the weak wrapper stays on the observable until
	 * the listener is collected.
	 */
	public final <T> void remove(String key, ChangeListener<T> listener){
		if(listenerRefs.containsKey(key))
			listenerRefs.get(key).remove(listener);
	}

	public final <T extends Event> void remove(EventHandler<T> event){
		remove(defaultkey, event);
	}

	public final <T extends Event> void remove(String key, EventHandler<T> event){
		if(listenerRefs.containsKey(key))
			listenerRefs.get(key).remove(event);
	}

	public final <T> void addChangeListener(ObservableValue<T> observable, ChangeListener<T> listener){
		addChangeListener(defaultkey, observable, listener);
	}

	public final <T> void addChangeListener(String key, ObservableValue<T> observable, ChangeListener<T> listener){
		if(!listenerRefs.containsKey(key))
			listenerRefs.put(key, new  ArrayList<Object>());
		
		listenerRefs.get(key).add(listener);
		// The observable holds only the WeakChangeListener, so listenerRefs is what keeps the
		// listener from being collected straight away.
		observable.addListener(new WeakChangeListener<T>(listener));
	}

	public final <T> void addChangeListenerTemp(String key, ObservableValue<T> observable, ChangeListener<T> listener){
		tempRefs.put(key, listener);
		observable.addListener(new WeakChangeListener<T>(listener));
	}
	
	public final <T> WeakListChangeListener<T> addListChangeListener(ListChangeListener<T> listener){
		return addListChangeListener(defaultkey, listener);
	}

	public final <T> WeakListChangeListener<T> addListChangeListener(String key, ListChangeListener<T> listener){
		if(!listenerRefs.containsKey(key))
			listenerRefs.put(key, new  ArrayList<Object>());
		
		listenerRefs.get(key).add(listener);
		// Unlike addChangeListener, nothing is attached here, so the caller must register the
		// returned wrapper on the list itself.
		return new WeakListChangeListener<T>(listener);
	}
	
	public final <T> WeakListChangeListener<T> addListChangeListenerTemp(String key, ListChangeListener<T> listener){
		tempRefs.put(key, listener);
		return new WeakListChangeListener<T>(listener);
	}
	
	public void addInvalidationListener(Observable listened, InvalidationListener listener){
		addInvalidationListener(defaultkey, listened, listener);
	}

	public void addInvalidationListener(String key, Observable listened, InvalidationListener listener){
		if(!listenerRefs.containsKey(key))
			listenerRefs.put(key, new  ArrayList<Object>());
		
		listenerRefs.get(key).add(listener);
		listened.addListener(new WeakInvalidationListener(listener));
	}
	
	public void addInvalidationListenerTemp(String key, Observable listened, InvalidationListener listener){
		tempRefs.put(key, listener);
		listened.addListener(new WeakInvalidationListener(listener));
	}

	
	public final <T extends Event> EventHandler<T> addEventHandler(EventHandler<T> event){
		return addEventHandler(defaultkey, event);
	}

	public final <T extends Event> EventHandler<T> addEventHandler(String key, EventHandler<T> event){
		if(!listenerRefs.containsKey(key))
			listenerRefs.put(key, new  ArrayList<Object>());
		
		listenerRefs.get(key).add(event);
		// The returned weak handler must be installed by the caller, and it works only while this
		// adapter still references the event.
		return new WeakEventHandler<>(event);
	}
	
	public final <T extends Event> EventHandler<T> addEventHandlerTemp(String key, EventHandler<T> event){
		tempRefs.put(key, event);
		return new WeakEventHandler<>(event);
	}
	
	public final void stringBind(final StringProperty propertyToUpdate, StringExpression expressionToListen){
		stringBind(defaultkey, propertyToUpdate, expressionToListen);
	}
	
	public final void stringBind(String key, final StringProperty propertyToUpdate, StringExpression expressionToListen){
		if(!listenerRefs.containsKey(key))
			listenerRefs.put(key, new  ArrayList<Object>());
		
		// The anonymous listener copies every new value of the expression into the target
		// property, giving a one-way bind that the adapter can release.
		ChangeListener<String> listener =	new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				propertyToUpdate.set(newValue);				
			}
		};
		
		listenerRefs.get(key).add(listener);
		expressionToListen.addListener(new WeakChangeListener<String>(listener));
		// Calling the listener once with the current value syncs the property immediately, because
		// a change listener only fires on later changes.
		listener.changed(null, null, expressionToListen.get());
	}
	
	public final void booleanBind(final BooleanProperty propertyToUpdate, BooleanExpression expressionToListen){
		booleanBind(defaultkey, propertyToUpdate, expressionToListen);
	}
	
	public final void booleanBind(String key, final BooleanProperty propertyToUpdate, BooleanExpression expressionToListen){
		if(!listenerRefs.containsKey(key))
			listenerRefs.put(key, new  ArrayList<Object>());
		
		ChangeListener<Boolean> listener =	new ChangeListener<Boolean>() {
			@Override
			public void changed(
					ObservableValue<? extends Boolean> observable,
					Boolean oldValue, Boolean newValue) {
				propertyToUpdate.set(newValue);				
			}
		};
		
		listenerRefs.get(key).add(listener);
		expressionToListen.addListener(new WeakChangeListener<Boolean>(listener));
		// The current value is copied directly here for the same initial sync that stringBind gets
		// by invoking its listener.
		propertyToUpdate.set(expressionToListen.get());
	}
}
