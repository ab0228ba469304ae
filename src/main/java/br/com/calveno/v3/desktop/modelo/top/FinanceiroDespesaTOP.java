/*
 * Holds two expense search filters: a type text that may be null and an open-only flag that starts
 * false.
 */
package br.com.calveno.v3.desktop.modelo.top;

public class FinanceiroDespesaTOP {

	private String tipo;
	private boolean somenteAberto;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public boolean getSomenteAberto() {
		return somenteAberto;
	}

	public void setSomenteAberto(boolean somenteAberto) {
		this.somenteAberto = somenteAberto;
	}

}
