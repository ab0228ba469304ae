package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the financeiro_caixa_banco_transferencia CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD200FinanceiroCaixaBancoTransferencia {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_caixa_banco_saida;
	@CsvBindByName
	private String id_caixa_banco_entrada;
	@CsvBindByName
	private String data_hora;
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
	public String getId_caixa_banco_saida() {
		return id_caixa_banco_saida;
	}
	public void setId_caixa_banco_saida(String id_caixa_banco_saida) {
		this.id_caixa_banco_saida = id_caixa_banco_saida;
	}
	public String getId_caixa_banco_entrada() {
		return id_caixa_banco_entrada;
	}
	public void setId_caixa_banco_entrada(String id_caixa_banco_entrada) {
		this.id_caixa_banco_entrada = id_caixa_banco_entrada;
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
}
