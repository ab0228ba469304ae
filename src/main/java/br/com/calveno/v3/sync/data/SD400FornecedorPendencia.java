package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the fornecedor_pendencia CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD400FornecedorPendencia {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_fornecedor;
	@CsvBindByName
	private String id_compra;
	@CsvBindByName
	private Double valor;
	@CsvBindByName
	private String tipo;
	@CsvBindByName
	private String data;
	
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
	public String getId_fornecedor() {
		return id_fornecedor;
	}
	public void setId_fornecedor(String id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}
	public String getId_compra() {
		return id_compra;
	}
	public void setId_compra(String id_compra) {
		this.id_compra = id_compra;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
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
}
