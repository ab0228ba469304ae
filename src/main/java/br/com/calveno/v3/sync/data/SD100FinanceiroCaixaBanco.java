/*
 * Carries one financeiro_caixa_banco row between CSV text and Java. opencsv fills each field from
 * the header column whose name matches the field and converts the text to the field's type. The
 * accessors pass values through unchanged, except for getId. Amount and flag columns use wrapper
 * types, so an empty cell can stay null.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the financeiro_caixa_banco CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD100FinanceiroCaixaBanco {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String nome;
	@CsvBindByName
	private String tipo;
	/**
	 * saldo_inicial and saldo are separate columns, and nothing here derives one from the other or
	 * rounds either.
	 */
	@CsvBindByName
	private Double saldo_inicial;
	@CsvBindByName
	private Double saldo;
	@CsvBindByName
	private String banco;
	@CsvBindByName
	private String agencia;
	@CsvBindByName
	private String conta;
	/**
	 * Callers that unbox this Boolean, as in if (getInativo()), throw NullPointerException when
	 * the column was empty.
	 */
	@CsvBindByName
	private Boolean inativo;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		if ( id == null)
			return "";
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
	public Double getSaldo_inicial() {
		return saldo_inicial;
	}
	public void setSaldo_inicial(Double saldo_inicial) {
		this.saldo_inicial = saldo_inicial;
	}
	public Double getSaldo() {
		return saldo;
	}
	public void setSaldo(Double saldo) {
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
	public String getConta() {
		return conta;
	}
	public void setConta(String conta) {
		this.conta = conta;
	}
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}
