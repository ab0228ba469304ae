/*
 * Gathers a funcionario's posicao, three totals and three ranked lists of servicos, pacotes and
 * produtos paired with integer values. The totals and the lists are set independently, so nothing
 * here checks that a list's values add up to its matching total.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import java.util.ArrayList;

public class FuncionarioTOS {
	/**
	 * A plain int that defaults to 0 until set; no range or uniqueness is enforced here.
	 */
	private int posicao;
	
	private int quantidadeServicos;
	private int quantidadePacotes;
	private int quantidadeProdutos;
	private ArrayList<FuncionarioTopServicosTOS> topServicos;
	private ArrayList<FuncionarioTopPacotesTOS> topPacotes;
	private ArrayList<FuncionarioTopProdutosTOS> topProdutos;
	
	/**
	 * Creates the three lists empty so the getters return a list ready to fill; a setter can still
	 * replace one with null.
	 */
	public FuncionarioTOS(){
		this.topServicos = new ArrayList<>();
		this.topPacotes = new ArrayList<>();
		this.topProdutos = new ArrayList<>();
	}
	
	public int getPosicao() {
		return posicao;
	}
	public void setPosicao(int posicao) {
		this.posicao = posicao;
	}
	
	public int getQuantidadeServicos() {
		return quantidadeServicos;
	}
	public void setQuantidadeServicos(int quantidadeServicos) {
		this.quantidadeServicos = quantidadeServicos;
	}
	public int getQuantidadePacotes() {
		return quantidadePacotes;
	}
	public void setQuantidadePacotes(int quantidadePacotes) {
		this.quantidadePacotes = quantidadePacotes;
	}
	public int getQuantidadeProdutos() {
		return quantidadeProdutos;
	}
	public void setQuantidadeProdutos(int quantidadeProdutos) {
		this.quantidadeProdutos = quantidadeProdutos;
	}
	
	/**
	 * Returns the stored list itself rather than a copy, so adding to it changes this object.
	 */
	public ArrayList<FuncionarioTopServicosTOS> getTopServicos(){
		return topServicos;
	}
	public void setTopServicos(ArrayList<FuncionarioTopServicosTOS> topServicos){
		this.topServicos = topServicos;
	}
	public ArrayList<FuncionarioTopPacotesTOS> getTopPacotes(){
		return topPacotes;
	}
	public void setTopPacotes(ArrayList<FuncionarioTopPacotesTOS> topPacotes){
		this.topPacotes = topPacotes;
	}
	public ArrayList<FuncionarioTopProdutosTOS> getTopProdutos(){
		return topProdutos;
	}
	public void setTopProdutos(ArrayList<FuncionarioTopProdutosTOS> topProdutos){
		this.topProdutos = topProdutos;
	}
}
