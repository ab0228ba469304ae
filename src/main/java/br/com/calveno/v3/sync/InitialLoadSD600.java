/*
 * Holds two String values, each set and read through a plain setter and getter; both stay null
 * until set, and nothing is validated.
 */
package br.com.calveno.v3.sync;

public class InitialLoadSD600 {
	
	private String financeiro_cheque_historico;
	private String financeiro_cheque_recuperado;
	
	public String getFinanceiro_cheque_historico() {
		return financeiro_cheque_historico;
	}
	public void setFinanceiro_cheque_historico(String financeiro_cheque_historico) {
		this.financeiro_cheque_historico = financeiro_cheque_historico;
	}
	public String getFinanceiro_cheque_recuperado() {
		return financeiro_cheque_recuperado;
	}
	public void setFinanceiro_cheque_recuperado(String financeiro_cheque_recuperado) {
		this.financeiro_cheque_recuperado = financeiro_cheque_recuperado;
	}
	
}
