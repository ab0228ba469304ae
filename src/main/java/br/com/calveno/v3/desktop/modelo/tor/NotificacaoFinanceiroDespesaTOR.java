/*
 * Wraps one FinanceiroDespesaTO for a notification row; the getter returns whatever the setter
 * last stored, which is null until it is set.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;

public class NotificacaoFinanceiroDespesaTOR {

	private FinanceiroDespesaTO despesa;

	public FinanceiroDespesaTO getDespesa() {
		return despesa;
	}

	public void setDespesa(FinanceiroDespesaTO despesa) {
		this.despesa = despesa;
	}
}
