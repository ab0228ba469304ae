/*
 * Records a stock adjustment: the moment it was made and the absolute stock level set at that
 * moment, not a difference.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

public class ProdutoAjusteEstoqueTO {
	private Date dataHora;
	private int novoEstoque;

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public int getNovoEstoque() {
		return novoEstoque;
	}

	public void setNovoEstoque(int novoEstoque) {
		this.novoEstoque = novoEstoque;
	}
	
}
