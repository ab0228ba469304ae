/*
 * Holds only an int id, which is 0 until set.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class RepresentanteTO {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
