/*
 * Binds one CSV row by header name into eight private fields and exposes them through plain
 * getters and setters. Only id, id_comanda and id_produto are null-guarded to "" on read. The
 * three id_funcionario columns, quantidade and valor come back as stored, so any of them can be
 * null.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD400VendaComandaProduto {
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_comanda;
	@CsvBindByName
	private String id_produto;
	@CsvBindByName
	private String id_funcionario1;
	@CsvBindByName
	private String id_funcionario2;
	@CsvBindByName
	private String id_funcionario3;
	/**
	 * quantidade is a boxed Integer and valor a boxed Double, so a blank cell stays null. A cell
	 * such as "1.5" in quantidade cannot convert to Integer and makes opencsv raise a conversion
	 * error.
	 */
	@CsvBindByName
	private Integer quantidade;
	@CsvBindByName
	private Double valor;
	
	
	public String getId() {
		if (id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_comanda() {
		if (id_comanda == null)
			return "";
		return id_comanda;
	}
	public void setId_comanda(String id_comanda) {
		this.id_comanda = id_comanda;
	}
	public String getId_produto() {
		if (id_produto == null)
			return "";
		return id_produto;
	}
	public void setId_produto(String id_produto) {
		this.id_produto = id_produto;
	}
	/**
	 * No null guard here: an empty id_funcionario1 cell reads as null, unlike getId_produto, which
	 * gives "".
	 */
	public String getId_funcionario1() {
		return id_funcionario1;
	}
	public void setId_funcionario1(String id_funcionario1) {
		this.id_funcionario1 = id_funcionario1;
	}
	public String getId_funcionario2() {
		return id_funcionario2;
	}
	public void setId_funcionario2(String id_funcionario2) {
		this.id_funcionario2 = id_funcionario2;
	}
	public String getId_funcionario3() {
		return id_funcionario3;
	}
	public void setId_funcionario3(String id_funcionario3) {
		this.id_funcionario3 = id_funcionario3;
	}
	public Integer getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	
}
