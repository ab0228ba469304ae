/*
 * Wraps one FinanceiroTO for a notification row; the getter returns whatever the setter last
 * stored, which is null until it is set.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;

public class NotificacaoFinanceiroChequeTOR {

	private FinanceiroTO financeiro;

	public FinanceiroTO getFinanceiro() {
		return financeiro;
	}

	public void setFinanceiro(FinanceiroTO financeiro) {
		this.financeiro = financeiro;
	}
}
