/*
 * Links one ProdutoTO to a purchase with a quantity, a separate quantidadeRentavel count and a
 * unit value. getTotal derives the amount from these fields instead of storing it.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class CompraProdutoTO {
	private String id;
	private ProdutoTO produto;
	private int quantidade;
	private int quantidadeRentavel;
	private double valor;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getQuantidadeRentavel() {
		return quantidadeRentavel;
	}

	public void setQuantidadeRentavel(int quantidadeRentavel) {
		this.quantidadeRentavel = quantidadeRentavel;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	/**
	 * Quantity times unit value, for example 3 x 2.50 = 7.50. quantidadeRentavel does not count.
	 */
	public double getTotal() {
		// Computed on each call and never cached, so setting valor or quantidade later changes the
		// total at once.
		return quantidade * valor;
	}
}
