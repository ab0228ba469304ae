/*
 * Holds one client row for a report: the ClienteTO plus values that the caller computes elsewhere
 * and stores here. These are a display name, phone and email text, a count, a total spent, a
 * purchase flag and a debit/credit amount. Nothing is derived; each getter returns the last value
 * set, so until they are set the numbers read as 0 or 0.0 and the flag reads as false.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;

public class RelatorioClienteListaTOR {

	private ClienteTO cliente;
	/**
	 * Stored apart from cliente, so it can differ from any name held inside the ClienteTO.
	 */
	private String nome;
	private String telefones;
	private String emails;
	private int quantidadePresencao;
	private double valorTotalGasto;
	private boolean comprouProduto;
	/**
	 * A single double covers both debit and credit; this class applies no sign rule to it.
	 */
	private double debitoCredito;

	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}

	public ClienteTO getCliente() {
		return cliente;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}

	public int getQuantidadePresencao() {
		return quantidadePresencao;
	}

	public void setQuantidadePresencao(int quantidadePresencao) {
		this.quantidadePresencao = quantidadePresencao;
	}

	public double getValorTotalGasto() {
		return valorTotalGasto;
	}

	public void setValorTotalGasto(double valorTotalGasto) {
		this.valorTotalGasto = valorTotalGasto;
	}

	public boolean isComprouProduto() {
		return comprouProduto;
	}

	public void setComprouProduto(boolean comprouProduto) {
		this.comprouProduto = comprouProduto;
	}

	public double getDebitoCredito() {
		return debitoCredito;
	}

	public void setDebitoCredito(double debitoCredito) {
		this.debitoCredito = debitoCredito;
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
}
