/*
 * Pairs a PacoteTO with an integer value; it is a plain holder with no ordering, so callers sort
 * these entries themselves.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import br.com.calveno.v3.desktop.modelo.to.PacoteTO;

public class ClienteTopPacotesTOS {
	private PacoteTO pacote;
	private int value;
	
	public PacoteTO getPacote(){
		return pacote;
	}
	public void setPacote(PacoteTO pacote){
		this.pacote = pacote;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
