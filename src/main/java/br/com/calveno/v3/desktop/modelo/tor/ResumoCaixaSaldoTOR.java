/*
 * Pairs one cash or bank account with an amount, forming a balance row of the cash summary held in
 * ResumoCaixaTOR's balance list.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;

public class ResumoCaixaSaldoTOR {
	private FinanceiroCaixaBancoTO caixaBanco;
	private double valor;
	
	public FinanceiroCaixaBancoTO getCaixaBanco() {
		return caixaBanco;
	}
	
	public void setCaixaBanco(FinanceiroCaixaBancoTO caixaBanco) {
		this.caixaBanco = caixaBanco;
	}
	
    public double getValor() {
    	return valor;
    }
    
    public void setValor(double valor) {
    	this.valor = valor;
    }
}
