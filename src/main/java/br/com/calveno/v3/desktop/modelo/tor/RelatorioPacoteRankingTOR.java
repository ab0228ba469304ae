/*
 * Holds one sale line for a package ranking report: the PacoteTO, a date, the client's id and
 * name, up to three staff names, a quantity and a unit value. The group code, category, line total
 * and a joined staff list are worked out on each read from the stored fields, so changing a field
 * through a setter changes those derived values straight away.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.PacoteTO;

import java.util.Date;

public class RelatorioPacoteRankingTOR {

	private PacoteTO pacote;
	private Date data;
	private String funcionario1;
	private String funcionario2;
	private String funcionario3;
	private String idCliente;
	private String nomeCliente;
	private int quantidade;
	private double valor;

	public void setPacote(PacoteTO pacote) {
		this.pacote = pacote;
	}

	public PacoteTO getPacote() {
		return pacote;
	}

	/**
	 * Both group getters return "" when the package or its group is missing; the && short-circuit
	 * stops getGrupo() from being called on a null pacote.
	 */
	public String getGrupo() {
		if (this.pacote != null && this.pacote.getGrupo() != null) {
			return this.pacote.getGrupo().getCodigo();
		}

		return "";
	}

	public String getCategoria() {
		if (this.pacote != null && this.pacote.getGrupo() != null) {
			return this.pacote.getGrupo().getCategoria();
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
	 * The int quantity is promoted to double before multiplying, so 3 units at 12.5 give 37.5; the
	 * result is never stored.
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
	 * Joins the non-empty staff names in slot order, adding ", " only before a name that follows
	 * one already added, so there is never a leading or trailing comma. For example, (null, "A",
	 * "B") gives "A, B", ("A", "", "C") gives "A, C", and all three missing gives "".
	 */
	public String getFuncionarios() {
		String funcionarios = "";
		// A null slot and an empty slot are both skipped; a slot holding only blanks is not empty,
		// so it is kept.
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
