package br.com.calveno.v3.bin.modelo.to;

/**
 * A customer's comment shown on the update screen.
 */
public class BinComentarioTO {
	private String comentario;
	private String autor;
	private String cidade;
	private String uf;

	public String getComentario() {
		return comentario;
	}

	public String getAutor() {
		return autor;
	}

	public String getCidade() {
		return cidade;
	}

	public String getUf() {
		return uf;
	}
}
