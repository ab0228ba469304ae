package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the pacote_servico CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD300PacoteServico {
	
	@CsvBindByName
	private String id_pacote;
	@CsvBindByName
	private String id_servico;
	@CsvBindByName
	private Integer quantidade;
	@CsvBindByName
	private Double valor;
	
	/**
	 * The key columns (id_pacote, id_servico) read as "" when unset. The other getters may return null.
	 */
	public String getId_pacote() {
		if ( id_pacote == null)
			return "";
		return id_pacote;
	}
	public void setId_pacote(String id_pacote) {
		this.id_pacote = id_pacote;
	}
	public String getId_servico() {
		if ( id_servico == null)
			return "";
		return id_servico;
	}
	public void setId_servico(String id_servico) {
		this.id_servico = id_servico;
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
