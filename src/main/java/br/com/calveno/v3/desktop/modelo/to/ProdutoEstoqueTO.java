/*
 * Serializable holder of a product's stock count and a measures count, both plain int values with
 * no checks on range or sign.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.io.Serializable;

public class ProdutoEstoqueTO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int estoque;
	private int medidas;

	public int getMedidas() {
		return medidas;
	}
	public void setMedidas(int medidas) {
		this.medidas = medidas;
	}
	
	public int getEstoque() {
		return estoque;
	}
	public void setEstoque(int estoque) {
		this.estoque = estoque;
	}
	
	
}
