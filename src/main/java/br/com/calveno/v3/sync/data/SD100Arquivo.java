package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the arquivo CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD100Arquivo {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String nome;
	@CsvBindByName
	private Long tamanho;
	@CsvBindByName
	private String object_key;
	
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
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public Long getTamanho() {
		return tamanho;
	}
	public void setTamanho(Long tamanho) {
		this.tamanho = tamanho;
	}
	public String getObject_key() {
		return object_key;
	}
	public void setObject_key(String object_key) {
		this.object_key = object_key;
	}
}
