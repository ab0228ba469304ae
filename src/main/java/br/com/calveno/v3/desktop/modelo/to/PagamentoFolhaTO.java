/*
 * Holds only a String id, which is null until setId is called.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class PagamentoFolhaTO {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
