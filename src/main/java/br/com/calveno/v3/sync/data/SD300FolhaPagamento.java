/*
 * Holds one folha_pagamento record parsed from CSV by header name. The monetary columns are
 * nullable Doubles, and data stays as text. No totals are computed here: each total_* value is
 * read from its own column and never derived from salario or from the others.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the folha_pagamento CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD300FolhaPagamento {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_funcionario;
	@CsvBindByName
	private String data;
	/**
	 * A cell that does not parse as a number keeps opencsv from filling the field, while an unset
	 * one leaves null rather than 0.0.
	 */
	@CsvBindByName
	private Double salario;
	@CsvBindByName
	private Double total_encargo;
	@CsvBindByName
	private Double total_desconto;
	@CsvBindByName
	private Double total_desconto_vale;
	@CsvBindByName
	private Double total_financeiro;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// Null becomes "", so comparisons on id never see null.
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_funcionario() {
		return id_funcionario;
	}
	public void setId_funcionario(String id_funcionario) {
		this.id_funcionario = id_funcionario;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public Double getSalario() {
		return salario;
	}
	public void setSalario(Double salario) {
		this.salario = salario;
	}
	public Double getTotal_encargo() {
		return total_encargo;
	}
	public void setTotal_encargo(Double total_encargo) {
		this.total_encargo = total_encargo;
	}
	public Double getTotal_desconto() {
		return total_desconto;
	}
	public void setTotal_desconto(Double total_desconto) {
		this.total_desconto = total_desconto;
	}
	public Double getTotal_desconto_vale() {
		return total_desconto_vale;
	}
	public void setTotal_desconto_vale(Double total_desconto_vale) {
		this.total_desconto_vale = total_desconto_vale;
	}
	public Double getTotal_financeiro() {
		return total_financeiro;
	}
	public void setTotal_financeiro(Double total_financeiro) {
		this.total_financeiro = total_financeiro;
	}
}
