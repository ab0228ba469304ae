/*
 * Binds a two-column CSV row, id_agenda and id_servico, by header name into private fields. Both
 * getters turn null into "", so callers never receive null from either field, even when a column
 * is blank or absent.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD400AgendaServico {
	@CsvBindByName
	private String id_agenda;
	@CsvBindByName
	private String id_servico;

	
	public String getId_agenda() {
		if (id_agenda == null)
			return "";
		return id_agenda;
	}
	public void setId_agenda(String id_agenda) {
		this.id_agenda = id_agenda;
	}
	public String getId_servico() {
		if (id_servico == null)
			return "";
		return id_servico;
	}
	public void setId_servico(String id_servico) {
		this.id_servico = id_servico;
	}
}
