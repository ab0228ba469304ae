/*
 * Pairs a ClienteTO with an integer value; it is a plain holder without ordering, so any ranking
 * is left to the caller.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;

public class ServicoTopClientesTOS {
	private ClienteTO cliente;
	private int value;
	
	public ClienteTO getCliente() {
		return cliente;
	}
	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
