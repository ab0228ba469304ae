/*
 * Groups the five row lists of a cash summary: actual entries, expected entries, actual exits,
 * expected exits and per-account balances. Each list starts empty, so the getters return null only
 * if a setter was given null.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import java.util.ArrayList;

public class ResumoCaixaTOR {
	/**
	 * The getters return these same list instances, so callers can add rows directly. The setters
	 * replace the reference without copying.
	 */
	private ArrayList<ResumoCaixaEntradaTOR> listaEntrada = new ArrayList<>();
	private ArrayList<ResumoCaixaEntradaPrevistaTOR> listaEntradaPrevista = new ArrayList<>();
	private ArrayList<ResumoCaixaSaidaTOR> listaSaida = new ArrayList<>();
	private ArrayList<ResumoCaixaSaidaPrevistaTOR> listaSaidaPrevista = new ArrayList<>();
	private ArrayList<ResumoCaixaSaldoTOR> listaSaldo = new ArrayList<>();
	
	public ArrayList<ResumoCaixaEntradaTOR> getListaEntrada() {
		return listaEntrada;
	}
	
	public void setListaEntrada(ArrayList<ResumoCaixaEntradaTOR> listaEntrada) {
		this.listaEntrada = listaEntrada;
	}
	
	public ArrayList<ResumoCaixaSaidaTOR> getListaSaida() {
		return listaSaida;
	}
	
	public void setListaSaida(ArrayList<ResumoCaixaSaidaTOR> listaSaida) {
		this.listaSaida = listaSaida;
	}
	
	public ArrayList<ResumoCaixaSaldoTOR> getListaSaldo() {
		return listaSaldo;
	}
	
	public void setListaSaldo(ArrayList<ResumoCaixaSaldoTOR> listaSaldo) {
		this.listaSaldo = listaSaldo;
	}

	public ArrayList<ResumoCaixaEntradaPrevistaTOR> getListaEntradaPrevista() {
    	return listaEntradaPrevista;
    }

	public void setListaEntradaPrevista(ArrayList<ResumoCaixaEntradaPrevistaTOR> listaEntradaPrevista) {
    	this.listaEntradaPrevista = listaEntradaPrevista;
    }

	public ArrayList<ResumoCaixaSaidaPrevistaTOR> getListaSaidaPrevista() {
    	return listaSaidaPrevista;
    }

	public void setListaSaidaPrevista(ArrayList<ResumoCaixaSaidaPrevistaTOR> listaSaidaPrevista) {
    	this.listaSaidaPrevista = listaSaidaPrevista;
    }
}
