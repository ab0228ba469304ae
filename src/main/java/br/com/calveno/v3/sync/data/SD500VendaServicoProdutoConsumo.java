/*
 * Binds a CSV row of three identifiers and a quantity by header name. id_venda, id_venda_servico
 * and id_produto are read back as "" when null, while quantidade is returned as stored.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD500VendaServicoProdutoConsumo {
	@CsvBindByName
	private String id_venda;
	@CsvBindByName
	private String id_venda_servico;
	@CsvBindByName
	private String id_produto;
	@CsvBindByName
	private Integer quantidade;
	
	public String getId_venda() {
		if (id_venda == null)
			return "";
		return id_venda;
	}
	public void setId_venda(String id_venda) {
		this.id_venda = id_venda;
	}
	public String getId_venda_servico() {
		if (id_venda_servico == null)
			return "";
		return id_venda_servico;
	}
	public void setId_venda_servico(String id_venda_servico) {
		this.id_venda_servico = id_venda_servico;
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
	 * quantidade is a boxed Integer: a blank cell yields null, and a fractional value makes
	 * opencsv raise a conversion error.
	 */
	public Integer getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}
}
