package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the financeiro_caixa_banco_ajuste_saldo CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD200FinanceiroCaixaBancoAjusteSaldo {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_caixa_banco;
	@CsvBindByName
	private String data_hora;
	@CsvBindByName
	private Double saldo;
	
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
	public String getId_caixa_banco() {
		return id_caixa_banco;
	}
	public void setId_caixa_banco(String id_caixa_banco) {
		this.id_caixa_banco = id_caixa_banco;
	}
	public String getData_hora() {
		return data_hora;
	}
	public void setData_hora(String data_hora) {
		this.data_hora = data_hora;
	}
	public Double getSaldo() {
		return saldo;
	}
	public void setSaldo(Double saldo) {
		this.saldo = saldo;
	}
}
