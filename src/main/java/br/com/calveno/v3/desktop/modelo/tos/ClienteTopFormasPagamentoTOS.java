/*
 * Pairs a payment form with an integer value and orders such pairs by value, largest first.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;

public class ClienteTopFormasPagamentoTOS implements Comparable<ClienteTopFormasPagamentoTOS>{
	private FinanceiroFormaPagamentoTO formaPagamento;
	private int value;

	public FinanceiroFormaPagamentoTO getFormaPagamento() {
		return formaPagamento;
	}
	public void setFormaPagamento(FinanceiroFormaPagamentoTO formaPagamento) {
		this.formaPagamento = formaPagamento;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	@Override
	public int compareTo(ClienteTopFormasPagamentoTOS o) {
		if(o == null){
			return 1;
		}
		if(this.value < o.getValue()){
			return 1;
		}
		if(this.value > o.getValue()){
			return -1;
		}
		return 0;
	}
}
