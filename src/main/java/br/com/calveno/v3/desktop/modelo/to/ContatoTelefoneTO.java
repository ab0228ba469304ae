/*
 * Holds one phone contact as id, tipo, numero and complemento. Only numero is read by the
 * ClienteTO search helpers, so text in complemento or tipo never makes a client match.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class ContatoTelefoneTO {
	private String id;
	private String tipo;
	private String numero;
	private String complemento;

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

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
}
