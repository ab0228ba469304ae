/*
 * Binds a CSV row of id_cheque_recuperado and id_financeiro by header name into private fields.
 * Both getters map a null field to "", so an empty or absent column never reaches callers as null.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD600FinanceiroChequeRecuperado {
	@CsvBindByName
	private String id_cheque_recuperado;
	@CsvBindByName
	private String id_financeiro;

	
	public String getId_cheque_recuperado() {
		if (id_cheque_recuperado == null)
			return "";
		return id_cheque_recuperado;
	}
	public void setId_cheque_recuperado(String id_cheque_recuperado) {
		this.id_cheque_recuperado = id_cheque_recuperado;
	}
	public String getId_financeiro() {
		if (id_financeiro == null)
			return "";
		return id_financeiro;
	}
	public void setId_financeiro(String id_financeiro) {
		this.id_financeiro = id_financeiro;
	}
	
	

}
