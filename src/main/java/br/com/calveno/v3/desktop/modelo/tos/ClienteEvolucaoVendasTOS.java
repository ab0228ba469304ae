/*
 * Carries three series named me, media and melhor, each a list of string-keyed integer values; the
 * lists are null until set because no constructor creates them.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import java.util.ArrayList;

public class ClienteEvolucaoVendasTOS {
	private ArrayList<Value> me;
	private ArrayList<Value> media;
	private ArrayList<Value> melhor;
	
	public ArrayList<Value> getMe(){
		return me;
	}
	public void setMe(ArrayList<Value> me) {
		this.me = me;
	}
	public ArrayList<Value> getMedia(){
		return media;
	}
	public void setMedia(ArrayList<Value> media) {
		this.media = media;
	}
	public ArrayList<Value> getMelhor(){
		return melhor;
	}
	public void setMelhor(ArrayList<Value> melhor) {
		this.melhor = melhor;
	}
	
	/**
	 * Has the same shape as the Value in ClienteEvolucaoGastoTOS but holds an int, so it cannot
	 * store a fractional amount.
	 */
	public static class Value {
		private String key;
		private int value;
		
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
	}
}
