/*
 * Declares listing an object's field names and clearing one named field.
 */
package br.com.calveno.v3.desktop.utils;

import java.util.ArrayList;

public interface FieldIndentify<E> {
	
	ArrayList<String> getFiels(E e);
	
	void clear(E e, String field);
}
