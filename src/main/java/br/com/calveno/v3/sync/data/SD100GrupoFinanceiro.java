package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the grupo_financeiro CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD100GrupoFinanceiro {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String codigo;
	@CsvBindByName
	private String descricao;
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
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}
