package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the folha_pagamento_encargo CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD400FolhaPagamentoEncargo {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_folha_pagamento;
	@CsvBindByName
	private String descricao;
	@CsvBindByName
	private Double valor;
	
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
	public String getId_folha_pagamento() {
		return id_folha_pagamento;
	}
	public void setId_folha_pagamento(String id_folha_pagamento) {
		this.id_folha_pagamento = id_folha_pagamento;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
}
