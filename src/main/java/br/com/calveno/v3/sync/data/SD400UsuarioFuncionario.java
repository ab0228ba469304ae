/*
 * Binds a CSV row of id_usuario and id_funcionario by header name into private fields. Each getter
 * returns "" for a null field, so a blank or absent column reads as an empty string rather than
 * null.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD400UsuarioFuncionario {
	@CsvBindByName
	private String id_usuario;
	@CsvBindByName
	private String id_funcionario;
	
	
	
	public String getId_usuario() {
		if (id_usuario == null)
			return "";
		return id_usuario;
	}
	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}
	public String getId_funcionario() {
		if (id_funcionario == null)
			return "";
		return id_funcionario;
	}
	public void setId_funcionario(String id_funcionario) {
		this.id_funcionario = id_funcionario;
	}
}
