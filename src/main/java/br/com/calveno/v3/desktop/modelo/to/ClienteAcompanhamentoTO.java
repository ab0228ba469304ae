/*
 * Holds one dated follow-up note for a client as an id, a date and a free-text description, stored
 * as given with no validation.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

public class ClienteAcompanhamentoTO {
	private String id;
	private Date data;
	private String descricao;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
