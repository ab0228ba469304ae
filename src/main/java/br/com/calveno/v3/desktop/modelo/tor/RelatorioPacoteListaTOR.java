/*
 * Pairs one PacoteTO with values the caller computes: a services text, a sales count and a
 * discount. The group code is the only value derived here.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.PacoteTO;

public class RelatorioPacoteListaTOR {

	private PacoteTO pacote;
	private String servicos;
	private int quantidadeVenda;
	private double desconto;

	/**
	 * Returns "" when either the package or its group is missing; the && short-circuit stops
	 * getGrupo() from being called on a null pacote.
	 */
	public String getGrupo() {
		if (this.pacote != null && this.pacote.getGrupo() != null) {
			return this.pacote.getGrupo().getCodigo();
		}

		return "";
	}

	public PacoteTO getPacote() {
		return pacote;
	}

	public void setPacote(PacoteTO pacote) {
		this.pacote = pacote;
	}

	public int getQuantidadeVenda() {
		return quantidadeVenda;
	}

	public void setQuantidadeVenda(int quantidadeVenda) {
		this.quantidadeVenda = quantidadeVenda;
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	public String getServicos() {
		return servicos;
	}

	public void setServicos(String servicos) {
		this.servicos = servicos;
	}
}
