package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the compra_item CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD400CompraItem {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_compra;
	@CsvBindByName
	private String descricao;
	@CsvBindByName
	private Integer quantidade;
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
	public String getId_compra() {
		return id_compra;
	}
	public void setId_compra(String id_compra) {
		this.id_compra = id_compra;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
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
