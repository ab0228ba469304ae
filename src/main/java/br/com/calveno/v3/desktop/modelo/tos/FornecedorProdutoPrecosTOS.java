/*
 * Ties one ProdutoTO to a list of prices, each linked to the CompraTO it came from. The
 * constructor starts the list empty so entries can be appended right away.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;

import java.util.ArrayList;

public class FornecedorProdutoPrecosTOS {
	private ProdutoTO produto;
	private ArrayList<PrecoTOS> historico;
	
	public FornecedorProdutoPrecosTOS(){
		historico = new ArrayList<>();
	}
	
	public ProdutoTO getProduto() {
		return produto;
	}
	public void setProduto(ProdutoTO produto) {
		this.produto = produto;
	}
	public ArrayList<PrecoTOS> getHistorico() {
		return historico;
	}
	public void setHistorico(ArrayList<PrecoTOS> historico) {
		this.historico = historico;
	}
	
	/**
	 * A single price entry in which valor is stored on its own and is not derived from the compra
	 * it sits beside.
	 */
	public static class PrecoTOS {
		private CompraTO compra;
		private double valor;
		
		public CompraTO getCompra() {
			return compra;
		}
		public void setCompra(CompraTO compra) {
			this.compra = compra;
		}
		public double getValor() {
			return valor;
		}
		public void setValor(double valor) {
			this.valor = valor;
		}
	}
}
