/*
 * Summarises a fornecedor with three yes/no flags, an average discount and a list of per-produto
 * price histories made of FornecedorProdutoPrecosTOS entries. The flags default to false and the
 * discount to 0.0 until set, and the list starts empty.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import java.util.ArrayList;

public class FornecedorTOS {
	private boolean aceitaNegociacao;
	private boolean aceitaCheque;
	private boolean forneceProdutos;
	
	/**
	 * Stored as given rather than computed from historicoPreco, so the two match only if whoever
	 * fills this object keeps them in step.
	 */
	private double descontoMedio;
	private ArrayList<FornecedorProdutoPrecosTOS> historicoPreco;
	
	public FornecedorTOS(){
		historicoPreco = new ArrayList<>();
	}
	
	public boolean isAceitaNegociacao() {
		return aceitaNegociacao;
	}
	public void setAceitaNegociacao(boolean aceitaNegociacao) {
		this.aceitaNegociacao = aceitaNegociacao;
	}
	public boolean isAceitaCheque() {
		return aceitaCheque;
	}
	public void setAceitaCheque(boolean aceitaCheque) {
		this.aceitaCheque = aceitaCheque;
	}
	public boolean isForneceProdutos() {
		return forneceProdutos;
	}
	public void setForneceProdutos(boolean forneceProdutos) {
		this.forneceProdutos = forneceProdutos;
	}
	public double getDescontoMedio() {
		return descontoMedio;
	}
	public void setDescontoMedio(double descontoMedio) {
		this.descontoMedio = descontoMedio;
	}
	public ArrayList<FornecedorProdutoPrecosTOS> getHistoricoPreco() {
		return historicoPreco;
	}
	public void setHistoricoPreco(ArrayList<FornecedorProdutoPrecosTOS> historicoPreco) {
		this.historicoPreco = historicoPreco;
	}
}
