package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the servico_produto_consumo CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD300ServicoProdutoConsumo {
	
	@CsvBindByName
	private String id_servico;
	@CsvBindByName
	private String id_produto;
	@CsvBindByName
	private Integer quantidade;
	
	/**
	 * The key columns (id_servico, id_produto) read as "" when unset. The other getters may return null.
	 */
	public String getId_servico() {
		if ( id_servico == null)
			return "";
		return id_servico;
	}
	public void setId_servico(String id_servico) {
		this.id_servico = id_servico;
	}
	public String getId_produto() {
		if ( id_produto == null)
			return "";
		return id_produto;
	}
	public void setId_produto(String id_produto) {
		this.id_produto = id_produto;
	}
	public Integer getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}
}
