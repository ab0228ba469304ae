/*
 * Wraps one FinanceiroTO as a cash-flow report row and works out each column from it when the
 * column is read. The id getters return "" and the date getters return null when no entry is set,
 * but getGrupo dereferences the entry unconditionally. getReceita, getDespesa and getSaldo count
 * only settled entries, while getSaldoFuturo counts only unsettled ones, so for any entry at most
 * one of getSaldo and getSaldoFuturo is nonzero.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.res.ResGrupoFinanceiro;

import java.util.Date;

public class RelatorioFinanceiroFluxoCaixaTOR {

	private FinanceiroTO financeiro;

	public FinanceiroTO getFinanceiro() {
		return financeiro;
	}

	public void setFinanceiro(FinanceiroTO financeiro) {
		this.financeiro = financeiro;
	}

	public String getResumo() {
		return ResFinanceiro.getResumo(this.financeiro);
	}

	/**
	 * Checks both the entry and its CaixaBanco, so a missing entry or account gives "" rather than
	 * failing; the forma de pagamento and grupo id getters below follow the same pattern.
	 */
	public String getIdCaixaBanco() {
		if (this.financeiro != null) {
			if (this.financeiro.getCaixaBanco() != null) {
				return this.financeiro.getCaixaBanco().getId();
			}
		}

		return "";
	}

	public String getIdFormaPagamento() {
		if (this.financeiro != null) {
			if (this.financeiro.getFormaPagamento() != null) {
				return this.financeiro.getFormaPagamento().getId();
			}
		}

		return "";
	}

	public String getIdGrupo() {
		if (this.financeiro != null) {
			if (this.financeiro.getGrupo() != null) {
				return this.financeiro.getGrupo().getId();
			}
		}

		return "";
	}

	/**
	 * Gives null rather than a placeholder date when no entry is set; getBaixa works the same way.
	 */
	public Date getEmissao() {
		if (this.financeiro != null) {
			return this.financeiro.getEmissao();
		}

		return null;
	}

	public Date getBaixa() {
		if (this.financeiro != null) {
			return this.financeiro.getBaixa();
		}

		return null;
	}

	public boolean isBaixado() {
		return FinanceiroUtils.isBaixado(this.financeiro);
	}

	/**
	 * Unlike getIdGrupo, this method does not check financeiro, so it must be set first or a
	 * NullPointerException follows.
	 */
	public String getGrupo() {
		return ResGrupoFinanceiro.getCodigo(this.financeiro.getGrupo());
	}

	/**
	 * Gives the total only when the entry is both settled and receivable, and 0.0 otherwise;
	 * getDespesa does the same for payables, and both return positive totals.
	 */
	public double getReceita() {
		if (FinanceiroUtils.isBaixado(this.financeiro) && FinanceiroUtils.isReceber(this.financeiro)) {
			return this.financeiro.getTotal();
		}

		return 0.0;
	}

	public double getDespesa() {
		if (FinanceiroUtils.isBaixado(this.financeiro) && FinanceiroUtils.isPagar(this.financeiro)) {
			return this.financeiro.getTotal();
		}

		return 0.0;
	}

	/**
	 * Counts settled entries only: a settled payable with a total of 100 gives -100, any other
	 * settled entry gives +100, and an unsettled one gives 0.0.
	 */
	public double getSaldo() {
		if (FinanceiroUtils.isBaixado(this.financeiro) == false) {
			return 0.0;
		}

		if (FinanceiroUtils.isPagar(this.financeiro)) {
			return -this.financeiro.getTotal();
		}

		return this.financeiro.getTotal();
	}

	/**
	 * The mirror of getSaldo for open entries: an unsettled payable of 100 gives -100, any other
	 * unsettled entry gives +100, and a settled one gives 0.0.
	 */
	public double getSaldoFuturo() {
		if (FinanceiroUtils.isBaixado(this.financeiro)) {
			return 0.0;
		}

		if (FinanceiroUtils.isPagar(this.financeiro)) {
			return -this.financeiro.getTotal();
		}

		return this.financeiro.getTotal();
	}
}
