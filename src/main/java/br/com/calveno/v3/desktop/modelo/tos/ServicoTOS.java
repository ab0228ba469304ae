/*
 * Holds a servico's posicao, a sales count and a total count of servicos, all ints that default to
 * 0. Nothing here relates quantidadeVenda to quantidadeTotalServicos or derives posicao from them.
 */
package br.com.calveno.v3.desktop.modelo.tos;

public class ServicoTOS {
	private int posicao;
	
	private int quantidadeVenda;
	private int quantidadeTotalServicos;
	
	public int getPosicao() {
		return posicao;
	}
	public void setPosicao(int posicao) {
		this.posicao = posicao;
	}
	
	public int getQuantidadeVenda() {
		return quantidadeVenda;
	}
	public void setQuantidadeVenda(int quantidadeVenda) {
		this.quantidadeVenda = quantidadeVenda;
	}
	public int getQuantidadeTotalServicos() {
		return quantidadeTotalServicos;
	}
	public void setQuantidadeTotalServicos(int quantidadeTotalServicos) {
		this.quantidadeTotalServicos = quantidadeTotalServicos;
	}
}
