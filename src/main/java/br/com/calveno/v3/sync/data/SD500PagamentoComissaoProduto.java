/*
 * Binds one CSV row by header name into nine private fields. The three identifiers,
 * id_pagamento_comissao, id_venda_produto and id_funcionario, are read back as "" when null.
 * quantidade, valor, comissao and the three desconto columns are boxed Doubles returned as stored,
 * so any of them can be null. The bean mirrors the other two SD500PagamentoComissao classes except
 * for its id_venda_produto column.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD500PagamentoComissaoProduto {
	@CsvBindByName
	private String id_pagamento_comissao;
	@CsvBindByName
	private String id_venda_produto;
	@CsvBindByName
	private String id_funcionario;
	/**
	 * quantidade is a Double, so a fractional cell binds without error, unlike the Integer
	 * quantidade of SD400VendaComandaProduto.
	 */
	@CsvBindByName
	private Double quantidade;
	@CsvBindByName
	private Double valor;
	@CsvBindByName
	private Double comissao;
	/**
	 * Each desconto column stays null when its cell is blank. Arithmetic that combines them with
	 * valor or comissao must check each one before unboxing.
	 */
	@CsvBindByName
	private Double desconto_imposto;
	@CsvBindByName
	private Double desconto_produto;
	@CsvBindByName
	private Double desconto_forma_pagamento;
	
	
	public String getId_pagamento_comissao() {
		if (id_pagamento_comissao == null)
			return "";
		return id_pagamento_comissao;
	}
	public void setId_pagamento_comissao(String id_pagamento_comissao) {
		this.id_pagamento_comissao = id_pagamento_comissao;
	}
	public String getId_venda_produto() {
		if (id_venda_produto == null)
			return "";
		return id_venda_produto;
	}
	public void setId_venda_produto(String id_venda_produto) {
		this.id_venda_produto = id_venda_produto;
	}
	/**
	 * Guarded like the other identifiers here, so a blank id_funcionario reads as "".
	 */
	public String getId_funcionario() {
		if (id_funcionario == null)
			return "";
		return id_funcionario;
	}
	public void setId_funcionario(String id_funcionario) {
		this.id_funcionario = id_funcionario;
	}
	public Double getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	public Double getComissao() {
		return comissao;
	}
	public void setComissao(Double comissao) {
		this.comissao = comissao;
	}
	public Double getDesconto_imposto() {
		return desconto_imposto;
	}
	public void setDesconto_imposto(Double desconto_imposto) {
		this.desconto_imposto = desconto_imposto;
	}
	public Double getDesconto_produto() {
		return desconto_produto;
	}
	public void setDesconto_produto(Double desconto_produto) {
		this.desconto_produto = desconto_produto;
	}
	public Double getDesconto_forma_pagamento() {
		return desconto_forma_pagamento;
	}
	public void setDesconto_forma_pagamento(Double desconto_forma_pagamento) {
		this.desconto_forma_pagamento = desconto_forma_pagamento;
	}
}
