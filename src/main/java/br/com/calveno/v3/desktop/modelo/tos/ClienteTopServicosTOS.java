/*
 * Pairs a ServicoTO with an integer value; ClienteTOS keeps a list of these, and unlike the
 * payment-form entries they define no ordering.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;

public class ClienteTopServicosTOS {
	private ServicoTO servico;
	private int value;
	
	public ServicoTO getServico() {
		return servico;
	}
	public void setServico(ServicoTO servico) {
		this.servico = servico;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
