/*
 * Holds card payment details as plain fields with getters and setters. No value is checked,
 * formatted or masked here.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

/**
 * Card data sent with a fatura. It is never logged nor stored.
 */
public class SalaoCartaoCreditoTO {
	private String instituicao;
	private String nome;
	private Date dataNascimento;
	private String telefone;
	private String cpfCnpj;
	/**
	 * The card number is kept as a String, so leading zeros and separators stay as entered.
	 */
	private String numero;
	/**
	 * Month and year are Strings too, so "03" and "3" are kept as different values and no range
	 * check runs.
	 */
	private String mes;
	private String ano;
	/**
	 * Held as a String like the other fields, with no masking in this class.
	 */
	private String codigoSeguranca;

	public String getInstituicao() {
		return instituicao;
	}

	public void setInstituicao(String instituicao) {
		this.instituicao = instituicao;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getMes() {
		return mes;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}

	public String getAno() {
		return ano;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}

	public String getCodigoSeguranca() {
		return codigoSeguranca;
	}

	public void setCodigoSeguranca(String codigoSeguranca) {
		this.codigoSeguranca = codigoSeguranca;
	}
}
