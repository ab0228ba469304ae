package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the fornecedor_email CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD300FornecedorEmail {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_fornecedor;
	@CsvBindByName
	private String tipo;
	@CsvBindByName
	private String email;
	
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
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
