/*
 * Holds one cliente_notificacao record parsed from CSV by header name. Every column is text, so
 * opencsv copies cells without type conversion, and no cell in this row can fail parsing. Apart
 * from getId, which never returns null, each getter returns exactly what was bound, or null.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the cliente_notificacao CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD300ClienteNotificacao {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_cliente;
	/**
	 * data_hora is kept as raw text, and no date or time parsing happens here.
	 */
	@CsvBindByName
	private String data_hora;
	@CsvBindByName
	private String tipo;
	@CsvBindByName
	private String assunto;
	@CsvBindByName
	private String mensagem;
	@CsvBindByName
	private String status;
	/**
	 * id_ext is stored as an opaque string, unrelated to the row's own id.
	 */
	@CsvBindByName
	private String id_ext;
	@CsvBindByName
	private String referencia;
	/**
	 * referencia and id_referencia are read as a pair of free-text columns. This bean does not
	 * check that one is present when the other is.
	 */
	@CsvBindByName
	private String id_referencia;
	/**
	 * retorno_status and retorno_mensagem are plain strings, kept apart from status.
	 */
	@CsvBindByName
	private String retorno_status;
	@CsvBindByName
	private String retorno_mensagem;
	@CsvBindByName
	private String verificador;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// An unset id reads as "", unlike the other getters here.
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_cliente() {
		return id_cliente;
	}
	public void setId_cliente(String id_cliente) {
		this.id_cliente = id_cliente;
	}
	public String getData_hora() {
		return data_hora;
	}
	public void setData_hora(String data_hora) {
		this.data_hora = data_hora;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getAssunto() {
		return assunto;
	}
	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getId_ext() {
		return id_ext;
	}
	public void setId_ext(String id_ext) {
		this.id_ext = id_ext;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getId_referencia() {
		return id_referencia;
	}
	public void setId_referencia(String id_referencia) {
		this.id_referencia = id_referencia;
	}
	public String getRetorno_status() {
		return retorno_status;
	}
	public void setRetorno_status(String retorno_status) {
		this.retorno_status = retorno_status;
	}
	public String getRetorno_mensagem() {
		return retorno_mensagem;
	}
	public void setRetorno_mensagem(String retorno_mensagem) {
		this.retorno_mensagem = retorno_mensagem;
	}
	public String getVerificador() {
		return verificador;
	}
	public void setVerificador(String verificador) {
		this.verificador = verificador;
	}
}
