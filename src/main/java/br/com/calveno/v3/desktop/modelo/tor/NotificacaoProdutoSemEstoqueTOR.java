/*
 * Wraps one ProdutoTO for a notification row and adds a stock text that ResProduto builds from the
 * product's current stock on every read.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.ResProduto;

public class NotificacaoProdutoSemEstoqueTOR {

	private ProdutoTO produto;

	public ProdutoTO getProduto() {
		return produto;
	}

	public void setProduto(ProdutoTO produto) {
		this.produto = produto;
	}

	/**
	 * Reads produto on every call, so setProduto must come first; a null produto throws
	 * NullPointerException.
	 */
	public String getEstoque() {
		return ResProduto.descricaoEstoque(this.produto.getEstoqueAtual());
	}
}
