/*
 * Holds one e-mail address with its tipo label and id; the ClienteTO search helpers read the email
 * field when matching a text.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class ContatoEmailTO {
	private String id;
	private String tipo;
	private String email;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
