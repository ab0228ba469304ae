package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the agenda_repeticao_excecao CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD400AgendaRepeticaoExcecao {
	
	@CsvBindByName
	private String id_agenda;
	@CsvBindByName
	private String data;
	
	/**
	 * The key columns (id_agenda, data) read as "" when unset. The other getters may return null.
	 */
	public String getId_agenda() {
		if ( id_agenda == null)
			return "";
		return id_agenda;
	}
	public void setId_agenda(String id_agenda) {
		this.id_agenda = id_agenda;
	}
	public String getData() {
		if ( data == null)
			return "";
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
