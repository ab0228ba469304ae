/*
 * Holds a list of PagamentoComissaoTO as the report result; because no constructor creates the
 * list, it stays null until setResult is called.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;

import java.util.ArrayList;

public class RelatorioFuncionarioServicoComissaoTOR {

	private ArrayList<PagamentoComissaoTO> result;

	public ArrayList<PagamentoComissaoTO> getResult() {
		return result;
	}

	public void setResult(ArrayList<PagamentoComissaoTO> result) {
		this.result = result;
	}
}
