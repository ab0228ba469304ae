/*
 * Holds three series named servicos, pacotes and produtos as lists of string-keyed integer values;
 * no constructor creates the lists, so they are null until their setters run.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import java.util.ArrayList;

public class FuncionarioEvolucaoResultadoTOS {
	private ArrayList<Value> servicos;
	private ArrayList<Value> pacotes;
	private ArrayList<Value> produtos;
	
	public ArrayList<Value> getServicos(){
		return servicos;
	}
	public void setServicos(ArrayList<Value> servicos) {
		this.servicos = servicos;
	}
	public ArrayList<Value> getPacotes(){
		return pacotes;
	}
	public void setPacotes(ArrayList<Value> pacotes) {
		this.pacotes = pacotes;
	}
	public ArrayList<Value> getProdutos(){
		return produtos;
	}
	public void setProdutos(ArrayList<Value> produtos) {
		this.produtos = produtos;
	}
	
	public static class Value {
		private String key;
		/**
		 * This is an int, so a fractional amount cast into it loses its fraction; the
		 * double-valued counterpart is FuncionarioEvolucaoLucratividadeTOS.
		 */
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
