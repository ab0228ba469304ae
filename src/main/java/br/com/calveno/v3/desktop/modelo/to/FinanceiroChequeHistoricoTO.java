/*
 * Records one operation on a cheque as an operacao text and its date, stored as given with no
 * check on which operacao values are allowed.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

public class FinanceiroChequeHistoricoTO {
	private String id;
	private String operacao;
	private Date data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOperacao() {
		return operacao;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}
}
