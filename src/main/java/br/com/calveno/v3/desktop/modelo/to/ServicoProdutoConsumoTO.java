package br.com.calveno.v3.desktop.modelo.to;

import java.io.Serializable;

/**
 * Quantity of a product a service consumes. Serializable because ServicoTO, which holds these
 * items, is put on the drag board.
 */
public class ServicoProdutoConsumoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private ServicoTO servico;
	private ProdutoTO produto;
	private int quantidade;

	public ServicoTO getServico() {
		return servico;
	}

	public void setServico(ServicoTO servico) {
		this.servico = servico;
	}

	public ProdutoTO getProduto() {
		return produto;
	}

	public void setProduto(ProdutoTO produto) {
		this.produto = produto;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}
}
