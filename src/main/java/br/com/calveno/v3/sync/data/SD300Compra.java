/*
 * Holds one CSV row bound by opencsv by header name, with ids, text fields, integer counts and
 * Double totals. Only getId and getId_fornecedor guard against null, returning an empty string.
 * The other getters, numeric ones included, return null when unset.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD300Compra {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_fornecedor;
	/**
	 * The emissao field is raw text, and no date parsing or format check is done here.
	 */
	@CsvBindByName
	private String emissao;
	@CsvBindByName
	private Integer condicao_pagamento;
	@CsvBindByName
	private String nf;
	@CsvBindByName
	private String observacao;
	/**
	 * The totals are stored exactly as read. Nothing recomputes total_valor_item or
	 * total_valor_produto from the counts, or applies desconto to total_financeiro, so any
	 * mismatch between them is kept as is.
	 */
	@CsvBindByName
	private Integer total_quantidade_item;
	@CsvBindByName
	private Integer total_quantidade_produto;
	/**
	 * This is a Double wrapper, so callers summing totals across rows must skip or default null
	 * before unboxing, or a NullPointerException follows.
	 */
	@CsvBindByName
	private Double total_valor_item;
	@CsvBindByName
	private Double total_valor_produto;
	@CsvBindByName
	private Double total_financeiro;
	@CsvBindByName
	private Double desconto;
	
	/**
	 * Calling setId(null) then getId() returns "", so a blank id and a missing one cannot be told
	 * apart through the getter.
	 */
	public String getId() {
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_fornecedor() {
		if ( id_fornecedor == null)
			return "";
		return id_fornecedor;
	}
	public void setId_fornecedor(String id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}
	public String getEmissao() {
		return emissao;
	}
	public void setEmissao(String emissao) {
		this.emissao = emissao;
	}
	public Integer getCondicao_pagamento() {
		return condicao_pagamento;
	}
	public void setCondicao_pagamento(Integer condicao_pagamento) {
		this.condicao_pagamento = condicao_pagamento;
	}
	public String getNf() {
		return nf;
	}
	public void setNf(String nf) {
		this.nf = nf;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public Integer getTotal_quantidade_item() {
		return total_quantidade_item;
	}
	public void setTotal_quantidade_item(Integer total_quantidade_item) {
		this.total_quantidade_item = total_quantidade_item;
	}
	public Integer getTotal_quantidade_produto() {
		return total_quantidade_produto;
	}
	public void setTotal_quantidade_produto(Integer total_quantidade_produto) {
		this.total_quantidade_produto = total_quantidade_produto;
	}
	public Double getTotal_valor_item() {
		return total_valor_item;
	}
	public void setTotal_valor_item(Double total_valor_item) {
		this.total_valor_item = total_valor_item;
	}
	public Double getTotal_valor_produto() {
		return total_valor_produto;
	}
	public void setTotal_valor_produto(Double total_valor_produto) {
		this.total_valor_produto = total_valor_produto;
	}
	public Double getTotal_financeiro() {
		return total_financeiro;
	}
	public void setTotal_financeiro(Double total_financeiro) {
		this.total_financeiro = total_financeiro;
	}
	public Double getDesconto() {
		return desconto;
	}
	public void setDesconto(Double desconto) {
		this.desconto = desconto;
	}
    
}
