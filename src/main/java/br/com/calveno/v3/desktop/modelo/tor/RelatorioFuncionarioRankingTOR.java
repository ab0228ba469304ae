/*
 * Holds one sold item per row and derives two things from it: getTotal multiplies quantity by unit
 * value, and the is methods test tipo against the three constants. A caller can thus sum getTotal
 * per employee and split the rows by kind of item.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import java.util.Date;

/**
 * One row of the employee ranking report: an item sold, with the employee who did it.
 */
public class RelatorioFuncionarioRankingTOR {

	/**
	 * Compared with equals, so tipo must hold exactly these lowercase strings; any other value, or
	 * null, makes all three is methods return false.
	 */
	public static final String SERVICO = "servico";
	public static final String PACOTE = "pacote";
	public static final String PRODUTO = "produto";

	private String idFuncionario;
	private String nomeFuncionario;
	private String idCliente;
	private String nomeCliente;
	/**
	 * Units sold; multiplied by valor in getTotal.
	 */
	private int quantidade;
	/**
	 * Unit value, not the line total, since getTotal multiplies it by quantidade.
	 */
	private double valor;
	private Date data;
	private String idProcedimento;
	private String nomeProcedimento;
	/**
	 * One of SERVICO, PACOTE or PRODUTO.
	 */
	private String tipo;

	public String getIdFuncionario() {
		return idFuncionario;
	}

	public void setIdFuncionario(String idFuncionario) {
		this.idFuncionario = idFuncionario;
	}

	public String getNomeFuncionario() {
		return nomeFuncionario;
	}

	public void setNomeFuncionario(String nomeFuncionario) {
		this.nomeFuncionario = nomeFuncionario;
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

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getIdProcedimento() {
		return idProcedimento;
	}

	public void setIdProcedimento(String idProcedimento) {
		this.idProcedimento = idProcedimento;
	}

	public String getNomeProcedimento() {
		return nomeProcedimento;
	}

	public void setNomeProcedimento(String nomeProcedimento) {
		this.nomeProcedimento = nomeProcedimento;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * Quantity times unit value, computed on each call. For example, 2 and 15.0 give 30.0.
	 */
	public double getTotal() {
		// The int quantity is widened to double before multiplying, so the product cannot overflow
		// as an int.
		return this.quantidade * this.valor;
	}

	public boolean isServico() {
		// The constant comes first, so a null tipo gives false instead of throwing.
		return SERVICO.equals(this.tipo);
	}

	public boolean isPacote() {
		return PACOTE.equals(this.tipo);
	}

	public boolean isProduto() {
		return PRODUTO.equals(this.tipo);
	}

}
