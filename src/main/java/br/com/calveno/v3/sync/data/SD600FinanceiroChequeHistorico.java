package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the financeiro_cheque_historico CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD600FinanceiroChequeHistorico {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_financeiro;
	@CsvBindByName
	private String operacao;
	@CsvBindByName
	private String data;
	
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
	public String getId_financeiro() {
		return id_financeiro;
	}
	public void setId_financeiro(String id_financeiro) {
		this.id_financeiro = id_financeiro;
	}
	public String getOperacao() {
		return operacao;
	}
	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
