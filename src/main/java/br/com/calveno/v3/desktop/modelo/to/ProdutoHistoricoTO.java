/*
 * Carries one dated entry of a product's history: an operation text, an integer quantity with its
 * unit text, a description and a ProdutoEstoqueTO. It has plain accessors and no logic.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

/**
 * One stock movement of a product. estoque is the stock level after the movement, when known.
 */
public class ProdutoHistoricoTO {
	private Date dataHora;
	private String operacao;
	/**
	 * An int that starts at 0; this class applies no sign or range rule to it.
	 */
	private int quantidade;
	private String unidade;
	private String descricao;
	private ProdutoEstoqueTO estoque;

	/**
	 * Returns the stored Date itself, so changes made through it reach this entry.
	 */
	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public String getOperacao() {
		return operacao;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public ProdutoEstoqueTO getEstoque() {
		return estoque;
	}

	public void setEstoque(ProdutoEstoqueTO estoque) {
		this.estoque = estoque;
	}
}
