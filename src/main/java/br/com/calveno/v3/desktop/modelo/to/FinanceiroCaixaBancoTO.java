/*
 * Describes an account by name, tipo and bank data, with two balances and a static search helper.
 * saldoInicial and saldo are separate stored values; nothing in this class derives one from the
 * other, so code that records movements must keep saldo current itself.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

public class FinanceiroCaixaBancoTO {
	private String id;
	private String nome;
	private String tipo;
	private double saldoInicial;
	private double saldo;
	private String banco;
	private String agencia;
	private String cc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public double getSaldoInicial() {
		return saldoInicial;
	}

	public void setSaldoInicial(double saldoInicial) {
		this.saldoInicial = saldoInicial;
	}

	public double getSaldo() {
		return saldo;
	}

	public void setSaldo(double saldo) {
		this.saldo = saldo;
	}

	public String getBanco() {
		return banco;
	}

	public void setBanco(String banco) {
		this.banco = banco;
	}

	public String getAgencia() {
		return agencia;
	}

	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	/**
	 * Search match over nome, banco, agencia and cc, in this order. A null object gives false.
	 */
	public static boolean equalsString(FinanceiroCaixaBancoTO caixaBanco, String string) {
		// A match in any of the four fields is enough. tipo, id and the balances are never
		// searched, so an id alone matches only if it also appears in one of those fields.
		if (caixaBanco == null)
			return false;
		if (TextUtils.contains(caixaBanco.getNome(), string))
			return true;
		if (TextUtils.contains(caixaBanco.getBanco(), string))
			return true;
		if (TextUtils.contains(caixaBanco.getAgencia(), string))
			return true;
		if (TextUtils.contains(caixaBanco.getCc(), string))
			return true;
		return false;
	}
}
