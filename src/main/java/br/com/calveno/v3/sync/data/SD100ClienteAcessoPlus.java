package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the cliente_acesso_plus CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD100ClienteAcessoPlus {
	
	@CsvBindByName
	private String email;
	
	/**
	 * The key columns (email) read as "" when unset. The other getters may return null.
	 */
	public String getEmail() {
		if ( email == null)
			return "";
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
