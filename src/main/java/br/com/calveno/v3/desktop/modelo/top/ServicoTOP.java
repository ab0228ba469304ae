/*
 * Holds a category array and reports whether a real category is set, judging only its first entry.
 */
package br.com.calveno.v3.desktop.modelo.top;

public class ServicoTOP {

	private String[] categoria;

	public String[] getCategoria() {
		return categoria;
	}

	public void setCategoria(String... categoria) {
		this.categoria = categoria;
	}

	public boolean temCategoria() {

		if (this.getCategoria() != null && this.getCategoria().length > 0) {
			if (this.getCategoria()[0] == null || "".equals(this.getCategoria()[0]) || "Todos".equals(this.getCategoria()[0])) {
				return false;
			}

			return true;
		}

		return false;
	}
}
