/*
 * Plain holder with no logic: every value is set and read through the accessors and nothing is
 * derived, so the totals hold whatever the code filling the row computed.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;

import java.util.Date;

/**
 * One row of the client retention report: a client with contact data and sales totals and,
 * for service rows, the date, staff member, service and line value.
 */
public class RelatorioClienteRetencaoTOR {

	private ClienteTO cliente;
	/**
	 * Kept apart from cliente, so a row can show the name without reading the client object;
	 * nothing here keeps the two in step.
	 */
	private String nome;
	/**
	 * Comma-separated, as the query joins them.
	 */
	private String telefones;
	private String emails;
	/**
	 * Number of visits; an int that stays 0 when never set.
	 */
	private int quantidadePresenca;
	/**
	 * The client's total spent, a double, so sums carry floating-point rounding; not the same as
	 * valor, which belongs to one service line.
	 */
	private double valorTotalGasto;
	/**
	 * Date of the service line; null for the rows listing every client.
	 */
	private Date data;
	/**
	 * The staff and service id and name pairs are separate strings; nothing here checks that a
	 * name matches its id.
	 */
	private String idFuncionario;
	private String nomeFuncionario;
	private String idProcedimento;
	private String nomeProcedimento;
	/**
	 * Value of the single service line on this row, as opposed to the client's total in
	 * valorTotalGasto.
	 */
	private double valor;

	public ClienteTO getCliente() {
		return cliente;
	}

	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTelefones() {
		return telefones;
	}

	public void setTelefones(String telefones) {
		this.telefones = telefones;
	}

	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	public int getQuantidadePresenca() {
		return quantidadePresenca;
	}

	public void setQuantidadePresenca(int quantidadePresenca) {
		this.quantidadePresenca = quantidadePresenca;
	}

	public double getValorTotalGasto() {
		return valorTotalGasto;
	}

	public void setValorTotalGasto(double valorTotalGasto) {
		this.valorTotalGasto = valorTotalGasto;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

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

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

}
