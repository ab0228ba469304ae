/*
 * Binds a CSV row of id_usuario and permissao by header name into private fields. Each getter maps
 * a null field to "", so callers can use both values without a null check.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD400UsuarioPermissao {
	@CsvBindByName
	private String id_usuario;
	@CsvBindByName
	private String permissao;

	
	public String getId_usuario() {
		if (id_usuario == null)
			return "";
		return id_usuario;
	}
	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}
	public String getPermissao() {
		if (permissao == null)
			return "";
		return permissao;
	}
	public void setPermissao(String permissao) {
		this.permissao = permissao;
	}
}
