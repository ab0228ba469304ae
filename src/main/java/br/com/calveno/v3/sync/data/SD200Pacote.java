package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the pacote CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD200Pacote {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String nome;
	@CsvBindByName
	private String id_grupo;
	@CsvBindByName
	private Double comissao;
	@CsvBindByName
	private Double valor;
	@CsvBindByName
	private Boolean inativo;
	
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
	public String getId_grupo() {
		return id_grupo;
	}
	public void setId_grupo(String id_grupo) {
		this.id_grupo = id_grupo;
	}
	public Double getComissao() {
		return comissao;
	}
	public void setComissao(Double comissao) {
		this.comissao = comissao;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}
