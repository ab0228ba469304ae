package br.com.calveno.v3.desktop.modelo.top;

/**
 * Filter values for payment method searches.
 */
public class FinanceiroFormaPagamentoTOP {

	/**
	 * Null or empty lists every type.
	 */
	private String tipo;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

}
