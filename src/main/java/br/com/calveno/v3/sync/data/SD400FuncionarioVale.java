/*
 * Holds one funcionario_vale row as read by opencsv, each private field filled from the header
 * column whose name matches it. Its nine columns have the same names and types as the
 * funcionario_gorjeta row, so code can move values between the two field by field.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the funcionario_vale CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD400FuncionarioVale {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_funcionario;
	@CsvBindByName
	private String tipo;
	@CsvBindByName
	private String data;
	/**
	 * Stays null for an empty cell because the type is the Double wrapper; text that does not
	 * parse as a number fails the row's conversion.
	 */
	@CsvBindByName
	private Double valor;
	@CsvBindByName
	private String descricao;
	@CsvBindByName
	private String id_venda;
	@CsvBindByName
	private String id_pagamento_comissao;
	@CsvBindByName
	private String id_folha_pagamento;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// Guards against an unset id so getId never returns null; setId(null) is still accepted
		// and reads back as "".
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
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getId_venda() {
		return id_venda;
	}
	public void setId_venda(String id_venda) {
		this.id_venda = id_venda;
	}
	public String getId_pagamento_comissao() {
		return id_pagamento_comissao;
	}
	public void setId_pagamento_comissao(String id_pagamento_comissao) {
		this.id_pagamento_comissao = id_pagamento_comissao;
	}
	public String getId_folha_pagamento() {
		return id_folha_pagamento;
	}
	public void setId_folha_pagamento(String id_folha_pagamento) {
		this.id_folha_pagamento = id_folha_pagamento;
	}
}
