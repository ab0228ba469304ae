/*
 * Carries one financeiro_forma_pagamento row between CSV text and Java. opencsv fills each field
 * from the header column of the same name, and the accessors return the bound values, with getId
 * mapping null to "". Rates and due-date settings are nullable wrappers, so an empty cell reads
 * back as null rather than zero.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the financeiro_forma_pagamento CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD200FinanceiroFormaPagamento {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String tipo;
	@CsvBindByName
	private String nome;
	@CsvBindByName
	private String id_caixa_banco;
	/**
	 * juros, desconto and desconto_comissao are stored as given, with no percent scaling, rounding
	 * or range check here.
	 */
	@CsvBindByName
	private Double juros;
	@CsvBindByName
	private Double desconto;
	@CsvBindByName
	private Double desconto_comissao;
	/**
	 * tipo_vencimento is text, and dia_vencimento and quantidade_dias_vencimento are both kept
	 * whatever its value. Either one may be set, both, or neither.
	 */
	@CsvBindByName
	private String tipo_vencimento;
	@CsvBindByName
	private Integer dia_vencimento;
	@CsvBindByName
	private Integer quantidade_dias_vencimento;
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
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getId_caixa_banco() {
		return id_caixa_banco;
	}
	public void setId_caixa_banco(String id_caixa_banco) {
		this.id_caixa_banco = id_caixa_banco;
	}
	public Double getJuros() {
		return juros;
	}
	public void setJuros(Double juros) {
		this.juros = juros;
	}
	public Double getDesconto() {
		return desconto;
	}
	public void setDesconto(Double desconto) {
		this.desconto = desconto;
	}
	public Double getDesconto_comissao() {
		return desconto_comissao;
	}
	public void setDesconto_comissao(Double desconto_comissao) {
		this.desconto_comissao = desconto_comissao;
	}
	public String getTipo_vencimento() {
		return tipo_vencimento;
	}
	public void setTipo_vencimento(String tipo_vencimento) {
		this.tipo_vencimento = tipo_vencimento;
	}
	public Integer getDia_vencimento() {
		return dia_vencimento;
	}
	public void setDia_vencimento(Integer dia_vencimento) {
		this.dia_vencimento = dia_vencimento;
	}
	public Integer getQuantidade_dias_vencimento() {
		return quantidade_dias_vencimento;
	}
	public void setQuantidade_dias_vencimento(Integer quantidade_dias_vencimento) {
		this.quantidade_dias_vencimento = quantidade_dias_vencimento;
	}
	/**
	 * Unboxing inativo without a null check throws NullPointerException when the column was empty.
	 */
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}
