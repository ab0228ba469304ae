/*
 * Pairs one ProdutoTO with sales and consumption counts that the caller sets, and works out the
 * group code and a stock text from the product when they are read.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.ResProduto;

public class RelatorioProdutoListaTOR {

	private ProdutoTO produto;
	private int quantidadeVenda;
	private int quantidadeConsumo;

	/**
	 * Returns "" when the product or its group is missing; the && short-circuit stops getGrupo()
	 * from being called on a null produto.
	 */
	public String getGrupo() {
		if (this.produto != null && this.produto.getGrupo() != null) {
			return this.produto.getGrupo().getCodigo();
		}

		return "";
	}

	/**
	 * Has no null check, unlike getGrupo, so setProduto must come first; ResProduto turns the
	 * product's current stock into the returned text.
	 */
	public String getEstoque() {
		return ResProduto.descricaoEstoque(this.produto.getEstoqueAtual());
	}

	public ProdutoTO getProduto() {
		return produto;
	}

	public void setProduto(ProdutoTO produto) {
		this.produto = produto;
	}

	public int getQuantidadeVenda() {
		return quantidadeVenda;
	}

	public void setQuantidadeVenda(int quantidadeVenda) {
		this.quantidadeVenda = quantidadeVenda;
	}

	public int getQuantidadeConsumo() {
		return quantidadeConsumo;
	}

	public void setQuantidadeConsumo(int quantidadeConsumo) {
		this.quantidadeConsumo = quantidadeConsumo;
	}
}
