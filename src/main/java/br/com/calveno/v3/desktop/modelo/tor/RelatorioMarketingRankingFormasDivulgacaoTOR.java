/*
 * Holds a list of ClienteTO as the report result and starts it as an empty list.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;

import java.util.ArrayList;

public class RelatorioMarketingRankingFormasDivulgacaoTOR {

	private ArrayList<ClienteTO> result;

	/**
	 * Because the list exists from construction, callers can add to getResult() at once without
	 * calling setResult first.
	 */
	public RelatorioMarketingRankingFormasDivulgacaoTOR() {
		result = new ArrayList<ClienteTO>();
	}

	public ArrayList<ClienteTO> getResult() {
		return result;
	}

	public void setResult(ArrayList<ClienteTO> result) {
		this.result = result;
	}
}
