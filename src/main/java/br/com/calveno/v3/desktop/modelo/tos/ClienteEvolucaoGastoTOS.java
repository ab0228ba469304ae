/*
 * Holds three series named servicos, pacotes and produtos, each a list of string-keyed double
 * values. No constructor creates the lists, so each stays null until its setter is called.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import java.util.ArrayList;

public class ClienteEvolucaoGastoTOS {
	private ArrayList<Value> servicos;
	private ArrayList<Value> pacotes;
	private ArrayList<Value> produtos;
	
	public ArrayList<Value> getServicos() {
		return servicos;
	}
	public void setServicos(ArrayList<Value> servicos) {
		this.servicos = servicos;
	}
	public ArrayList<Value> getPacotes() {
		return pacotes;
	}
	public void setPacotes(ArrayList<Value> pacotes) {
		this.pacotes = pacotes;
	}
	public ArrayList<Value> getProdutos() {
		return produtos;
	}
	public void setProdutos(ArrayList<Value> produtos) {
		this.produtos = produtos;
	}
	
	/**
	 * Pairs a string key with a double amount; neither field is checked, so an unset pair reads as
	 * a null key and 0.0.
	 */
	public static class Value {
		private String key;
		private double value;
		
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public double getValue() {
			return value;
		}
		public void setValue(double value) {
			this.value = value;
		}
	}
}
