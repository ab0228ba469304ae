/*
 * Bundles a registration's numeric id with its user and that user's token objects, and adds no
 * logic of its own beyond plain getters and setters.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class SalaoCadastroTO {
	private int id;
	private SalaoUsuarioTO usuario;
	private SalaoUsuarioTokenTO token;

	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public SalaoUsuarioTO getUsuario() {
		return usuario;
	}
	public void setUsuario(SalaoUsuarioTO usuario) {
		this.usuario = usuario;
	}
	public SalaoUsuarioTokenTO getToken() {
		return token;
	}
	public void setToken(SalaoUsuarioTokenTO token) {
		this.token = token;
	}
}
