/*
 * Holds three series named servicos, pacotes and produtos as lists of string-keyed double values,
 * with the same shape as ClienteEvolucaoGastoTOS; the lists are null until set.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import java.util.ArrayList;

public class FuncionarioEvolucaoLucratividadeTOS {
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
	
	// class util
	public static class Value {
		private String key;
		/**
		 * This is a double, unlike the int in FuncionarioEvolucaoResultadoTOS, so fractional
		 * amounts such as 12.5 are kept.
		 */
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
