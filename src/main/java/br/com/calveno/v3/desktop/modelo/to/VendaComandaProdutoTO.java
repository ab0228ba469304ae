/*
 * Holds one product line: the product, up to three employees linked to it, a quantity and a value.
 * All of these are plain stored fields with no logic.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class VendaComandaProdutoTO {
	private String id;
	private ProdutoTO produto;
	/**
	 * Three separate slots rather than a list; any slot that is not set stays null.
	 */
	private FuncionarioTO funcionario1;
	private FuncionarioTO funcionario2;
	private FuncionarioTO funcionario3;
	/**
	 * quantidade is an int and valor a double, and both are 0 until set.
	 */
	private int quantidade;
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

	public FuncionarioTO getFuncionario1() {
		return funcionario1;
	}

	public void setFuncionario1(FuncionarioTO funcionario1) {
		this.funcionario1 = funcionario1;
	}

	public FuncionarioTO getFuncionario2() {
		return funcionario2;
	}

	public void setFuncionario2(FuncionarioTO funcionario2) {
		this.funcionario2 = funcionario2;
	}

	public FuncionarioTO getFuncionario3() {
		return funcionario3;
	}

	public void setFuncionario3(FuncionarioTO funcionario3) {
		this.funcionario3 = funcionario3;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}
}
