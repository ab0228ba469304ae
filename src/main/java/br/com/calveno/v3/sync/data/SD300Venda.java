/*
 * Holds one CSV row as a mutable bean. opencsv fills each annotated private field from the header
 * column with the same name, and callers read the values back through the getters. The class does
 * nothing beyond storing values. Every getter except getId returns exactly what the parser or a
 * setter stored, including null for an empty or absent cell. getId alone turns a null id into an
 * empty string, so callers can compare or concatenate it without a null check, while the other
 * getters still need one.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD300Venda {
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String codigo;
	@CsvBindByName
	private String id_cliente;
	@CsvBindByName
	private String emissao;
	@CsvBindByName
	private String condicao_pagamento;
	/**
	 * The count and amount columns are boxed Integer and Double, so a blank cell stays null
	 * instead of becoming 0. Unboxing one in arithmetic without a check throws
	 * NullPointerException. A cell that cannot be parsed as a number makes opencsv raise a
	 * conversion error for that row.
	 */
	@CsvBindByName
	private Integer total_quantidade_servico;
	@CsvBindByName
	private Integer total_quantidade_produto;
	@CsvBindByName
	private Double total_valor_servico;
	@CsvBindByName
	private Double total_valor_produto;
	@CsvBindByName
	private Double total_financeiro;
	@CsvBindByName
	private Double desconto;
	@CsvBindByName
	private Double debito_credito;
	@CsvBindByName
	private String observacao;
	@CsvBindByName
	private String id_funcionario_financeiro;
	@CsvBindByName
	private String id_funcionario_gorjeta;
	
	
	
	/**
	 * Returns "" when no id was bound, for example when the cell is empty or the column is missing
	 * from the header, so such a row reads as "" rather than null.
	 */
	public String getId() {
		if (id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Unlike getId, this returns the raw field, so null reaches the caller when the codigo cell
	 * was empty.
	 */
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getId_cliente() {
		return id_cliente;
	}
	public void setId_cliente(String id_cliente) {
		this.id_cliente = id_cliente;
	}
	public String getEmissao() {
		return emissao;
	}
	public void setEmissao(String emissao) {
		this.emissao = emissao;
	}
	public String getCondicao_pagamento() {
		return condicao_pagamento;
	}
	public void setCondicao_pagamento(String condicao_pagamento) {
		this.condicao_pagamento = condicao_pagamento;
	}
	public Integer getTotal_quantidade_servico() {
		return total_quantidade_servico;
	}
	public void setTotal_quantidade_servico(Integer total_quantidade_servico) {
		this.total_quantidade_servico = total_quantidade_servico;
	}
	public Integer getTotal_quantidade_produto() {
		return total_quantidade_produto;
	}
	public void setTotal_quantidade_produto(Integer total_quantidade_produto) {
		this.total_quantidade_produto = total_quantidade_produto;
	}
	public Double getTotal_valor_servico() {
		return total_valor_servico;
	}
	public void setTotal_valor_servico(Double total_valor_servico) {
		this.total_valor_servico = total_valor_servico;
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
	public Double getDebito_credito() {
		return debito_credito;
	}
	public void setDebito_credito(Double debito_credito) {
		this.debito_credito = debito_credito;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public String getId_funcionario_financeiro() {
		return id_funcionario_financeiro;
	}
	public void setId_funcionario_financeiro(String id_funcionario_financeiro) {
		this.id_funcionario_financeiro = id_funcionario_financeiro;
	}
	public String getId_funcionario_gorjeta() {
		return id_funcionario_gorjeta;
	}
	public void setId_funcionario_gorjeta(String id_funcionario_gorjeta) {
		this.id_funcionario_gorjeta = id_funcionario_gorjeta;
	}
}
