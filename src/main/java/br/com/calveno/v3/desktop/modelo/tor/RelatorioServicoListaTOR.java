/*
 * Carries one ServicoTO with figures the caller computes: two execution counts, one labelled
 * avulso and one labelled pacote, a lucro and a custoProduto. Only the group code is derived here,
 * and every other getter returns the last value set, or 0 or 0.0 before that.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;

public class RelatorioServicoListaTOR {

	private ServicoTO servico;
	/**
	 * The two counts are kept apart; this class never adds them into a single total.
	 */
	private int quantidadeExecucaoAvulso;
	private int quantidadeExecucaoPacote;
	/**
	 * lucro and custoProduto are set independently, so lucro is not recomputed when custoProduto
	 * changes.
	 */
	private double lucro;
	private double custoProduto;

	public void setServico(ServicoTO servico) {
		this.servico = servico;
	}

	public ServicoTO getServico() {
		return servico;
	}

	public double getLucro() {
		return lucro;
	}

	public void setLucro(double lucro) {
		this.lucro = lucro;
	}

	public int getQuantidadeExecucaoAvulso() {
		return quantidadeExecucaoAvulso;
	}

	public void setQuantidadeExecucaoAvulso(int quantidadeExecucaoAvulso) {
		this.quantidadeExecucaoAvulso = quantidadeExecucaoAvulso;
	}

	public int getQuantidadeExecucaoPacote() {
		return quantidadeExecucaoPacote;
	}

	public void setQuantidadeExecucaoPacote(int quantidadeExecucaoPacote) {
		this.quantidadeExecucaoPacote = quantidadeExecucaoPacote;
	}

	public double getCustoProduto() {
		return custoProduto;
	}

	public void setCustoProduto(double custoProduto) {
		this.custoProduto = custoProduto;
	}

	/**
	 * Returns "" when the service or its group is missing; the && short-circuit stops getGrupo()
	 * from being called on a null servico.
	 */
	public String getGrupo() {
		if (this.servico != null && this.servico.getGrupo() != null) {
			return this.servico.getGrupo().getCodigo();
		}

		return "";
	}
}
