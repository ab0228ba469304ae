/*
 * Holds one usuario_log row filled by opencsv from same-named header columns. Unlike the other
 * rows it has no id column and no getter that substitutes "", so every getter, origem and
 * id_origem included, can return null.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the usuario_log CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD400UsuarioLog {
	
	@CsvBindByName
	private String origem;
	@CsvBindByName
	private String id_origem;
	@CsvBindByName
	private String id_usuario;
	@CsvBindByName
	private String atributo;
	@CsvBindByName
	private String descricao;
	/**
	 * Kept as text with no date parsing, so the value keeps whatever format the CSV cell has.
	 */
	@CsvBindByName
	private String data_hora;
	@CsvBindByName
	private String maquina;
	
	/**
	 * Returns the raw field; a row whose origem cell was missing gives null here.
	 */
	public String getOrigem() {
		return origem;
	}
	public void setOrigem(String origem) {
		this.origem = origem;
	}
	public String getId_origem() {
		return id_origem;
	}
	public void setId_origem(String id_origem) {
		this.id_origem = id_origem;
	}
	public String getId_usuario() {
		return id_usuario;
	}
	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}
	public String getAtributo() {
		return atributo;
	}
	public void setAtributo(String atributo) {
		this.atributo = atributo;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getData_hora() {
		return data_hora;
	}
	public void setData_hora(String data_hora) {
		this.data_hora = data_hora;
	}
	public String getMaquina() {
		return maquina;
	}
	public void setMaquina(String maquina) {
		this.maquina = maquina;
	}
}
