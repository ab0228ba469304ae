/*
 * Holds one sale line for a product ranking report: the ProdutoTO, a date, the client's id and
 * name, up to three staff names, a quantity and a unit value. The group code, line total and
 * joined staff list are worked out each time they are read, so they follow any later setter call.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;

import java.util.Date;

public class RelatorioProdutoRankingTOR {

	private ProdutoTO produto;
	private Date data;
	private String funcionario1;
	private String funcionario2;
	private String funcionario3;
	private String idCliente;
	private String nomeCliente;
	private int quantidade;
	private double valor;

	public void setProduto(ProdutoTO produto) {
		this.produto = produto;
	}

	public ProdutoTO getProduto() {
		return produto;
	}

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

	/**
	 * The quantity is promoted to double before multiplying: 4 units at 2.5 give 10.0, and 0 units
	 * always give 0.0.
	 */
	public double getTotal() {
		return this.quantidade * this.valor;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	/**
	 * Joins the non-empty staff names in slot order, putting ", " only between names that are
	 * present. For example, ("A", null, "C") gives "A, C", (null, null, "B") gives "B", and none
	 * present gives "".
	 */
	public String getFuncionarios() {
		String funcionarios = "";
		// Null and "" are both treated as absent; each later slot adds a separator only if
		// something is already in the result.
		if (this.funcionario1 != null && "".equals(this.funcionario1) == false) {
			funcionarios += this.funcionario1;
		}
		if (this.funcionario2 != null && "".equals(this.funcionario2) == false) {
			if ("".equals(funcionarios) == false) {
				funcionarios += ", ";
			}
			funcionarios += this.funcionario2;
		}
		if (this.funcionario3 != null && "".equals(this.funcionario3) == false) {
			if ("".equals(funcionarios) == false) {
				funcionarios += ", ";
			}
			funcionarios += this.funcionario3;
		}

		return funcionarios;
	}

	public String getFuncionario1() {
		return funcionario1;
	}

	public void setFuncionario1(String funcionario1) {
		this.funcionario1 = funcionario1;
	}

	public String getFuncionario2() {
		return funcionario2;
	}

	public void setFuncionario2(String funcionario2) {
		this.funcionario2 = funcionario2;
	}

	public String getFuncionario3() {
		return funcionario3;
	}

	public void setFuncionario3(String funcionario3) {
		this.funcionario3 = funcionario3;
	}
}
