/*
 * Pairs a ProdutoTO with an integer value; it is a plain holder with no ordering, so callers sort
 * these entries themselves.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;

public class ClienteTopProdutosTOS {
	private ProdutoTO produto;
	private int value;
	
	public ProdutoTO getProduto(){
		return produto;
	}
	public void setProduto(ProdutoTO produto){
		this.produto = produto;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
