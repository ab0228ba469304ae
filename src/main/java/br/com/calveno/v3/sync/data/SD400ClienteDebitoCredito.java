package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the cliente_debito_credito CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD400ClienteDebitoCredito {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_cliente;
	@CsvBindByName
	private String tipo;
	@CsvBindByName
	private String data_hora;
	@CsvBindByName
	private Double valor;
	@CsvBindByName
	private String descricao;
	@CsvBindByName
	private String id_venda;
	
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
	public String getId_cliente() {
		return id_cliente;
	}
	public void setId_cliente(String id_cliente) {
		this.id_cliente = id_cliente;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getData_hora() {
		return data_hora;
	}
	public void setData_hora(String data_hora) {
		this.data_hora = data_hora;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getId_venda() {
		return id_venda;
	}
	public void setId_venda(String id_venda) {
		this.id_venda = id_venda;
	}
}
