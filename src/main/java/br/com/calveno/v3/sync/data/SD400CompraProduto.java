package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the compra_produto CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD400CompraProduto {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_compra;
	@CsvBindByName
	private String id_produto;
	@CsvBindByName
	private Integer quantidade;
	@CsvBindByName
	private Integer quantidade_rentavel;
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
	public String getId_produto() {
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
	public Integer getQuantidade_rentavel() {
		return quantidade_rentavel;
	}
	public void setQuantidade_rentavel(Integer quantidade_rentavel) {
		this.quantidade_rentavel = quantidade_rentavel;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
}
