/*
 * Fills in dates for a new commission payment and its financial entries, and sums its service,
 * package, product and financial lines into total fields on the same payment object.
 * setDataForCreate settles the payment date first, so every financial entry gets that date as its
 * issue date before the FinanceiroUtils helpers run on it. getTotalPagarSemVales reads totals that
 * calculaTotais fills in, so it reflects the last calculation.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;

import java.util.Date;

public class PagamentoComissaoUtils {

	/**
	 * Only the payment itself is checked for null; getFinanceiros is expected to return a list.
	 */
	public static void setDataForCreate(PagamentoComissaoTO pagamentoComissao) {
		if (pagamentoComissao == null)
			return;

		// Only an unset date is replaced with now, so a preset date is kept and copied to every
		// entry.
		if (pagamentoComissao.getData() == null)
			pagamentoComissao.setData(new Date());

		for (FinanceiroTO financeiro : pagamentoComissao.getFinanceiros()) {
			financeiro.setEmissao(pagamentoComissao.getData());
			FinanceiroUtils.setDataForCreate(financeiro);
			FinanceiroUtils.setDataForPagamentoComissao(financeiro, pagamentoComissao);
		}

	}

	/**
	 * Only the gross, commission and discount totals are zeroed here; the quantity, per-kind value
	 * and paid totals are added onto whatever they already hold. A paid line adds commission minus
	 * discount, its net amount, to the paid total.
	 */
	public static void calculaTotais(PagamentoComissaoTO pagamentoComissao) {
		pagamentoComissao.setTotalValorBruto(0);
		pagamentoComissao.setTotalComissao(0);
		pagamentoComissao.setTotalDesconto(0);
		for (PagamentoComissaoServicoTO pagamentoComissaoServico : pagamentoComissao.getServicos()) {
			double valorComissao = pagamentoComissaoServico.getValorComissao();
			// The two differences reduce to commission minus net receivable: commission 50,
			// receivable 45 and net 40 give a discount of 5 + 5 = 10, and a paid service adds 50 -
			// 10 = 40.
			double valorDesconto = (pagamentoComissaoServico.getValorComissao() - pagamentoComissaoServico.getValorTotalReceber()) + (pagamentoComissaoServico.getValorTotalReceber() - pagamentoComissaoServico.getValorTotalReceberLiquido());
			pagamentoComissao.setTotalQuantidadeServico(pagamentoComissao.getTotalQuantidadeServico() + pagamentoComissaoServico.getQuantidade());
			pagamentoComissao.setTotalValorServico(pagamentoComissao.getTotalValorServico() + pagamentoComissaoServico.getValorTotal());
			pagamentoComissao.setTotalValorBruto(pagamentoComissao.getTotalValorBruto() + pagamentoComissaoServico.getValorTotal());
			pagamentoComissao.setTotalComissao(pagamentoComissao.getTotalComissao() + valorComissao);
			pagamentoComissao.setTotalDesconto(pagamentoComissao.getTotalDesconto() + valorDesconto);
			if (pagamentoComissaoServico.isPago())
				pagamentoComissao.setTotalPago(pagamentoComissao.getTotalPago() + (valorComissao - valorDesconto));
		}
		for (PagamentoComissaoPacoteTO pagamentoComissaoPacote : pagamentoComissao.getPacotes()) {
			double valorComissao = pagamentoComissaoPacote.getValorComissao();
			// Packages and products have one receivable value, so their discount is commission
			// minus that value; commission 30 with receivable 27 gives 3.
			double valorDesconto = (pagamentoComissaoPacote.getValorComissao() - pagamentoComissaoPacote.getValorReceber());
			pagamentoComissao.setTotalQuantidadePacote(pagamentoComissao.getTotalQuantidadePacote() + pagamentoComissaoPacote.getQuantidade());
			pagamentoComissao.setTotalValorPacote(pagamentoComissao.getTotalValorPacote() + pagamentoComissaoPacote.getValorTotal());
			pagamentoComissao.setTotalValorBruto(pagamentoComissao.getTotalValorBruto() + pagamentoComissaoPacote.getValorTotal());
			pagamentoComissao.setTotalComissao(pagamentoComissao.getTotalComissao() + valorComissao);
			pagamentoComissao.setTotalDesconto(pagamentoComissao.getTotalDesconto() + valorDesconto);
			if (pagamentoComissaoPacote.isPago())
				pagamentoComissao.setTotalPago(pagamentoComissao.getTotalPago() + (valorComissao - valorDesconto));
		}
		for (PagamentoComissaoProdutoTO pagamentoComissaoProduto : pagamentoComissao.getProdutos()) {
			double valorComissao = pagamentoComissaoProduto.getValorComissao();
			double valorDesconto = (pagamentoComissaoProduto.getValorComissao() - pagamentoComissaoProduto.getValorReceber());
			pagamentoComissao.setTotalQuantidadeProduto(pagamentoComissao.getTotalQuantidadeProduto() + pagamentoComissaoProduto.getQuantidade());
			pagamentoComissao.setTotalValorProduto(pagamentoComissao.getTotalValorProduto() + pagamentoComissaoProduto.getValorTotal());
			pagamentoComissao.setTotalValorBruto(pagamentoComissao.getTotalValorBruto() + pagamentoComissaoProduto.getValorTotal());
			pagamentoComissao.setTotalComissao(pagamentoComissao.getTotalComissao() + valorComissao);
			pagamentoComissao.setTotalDesconto(pagamentoComissao.getTotalDesconto() + valorDesconto);
			if (pagamentoComissaoProduto.isPago())
				pagamentoComissao.setTotalPago(pagamentoComissao.getTotalPago() + (valorComissao - valorDesconto));
		}
	}

	/**
	 * Rebuilds the total from zero, so repeated calls give the same result; a null payment or list
	 * leaves the total unchanged.
	 */
	public static void calculaTotalFinanceiro(PagamentoComissaoTO pagamentoComissao) {
		if (pagamentoComissao == null || pagamentoComissao.getFinanceiros() == null)
			return;

		pagamentoComissao.setTotalFinanceiro(0);
		for (FinanceiroTO pagamentoComissaoFinanceiro : pagamentoComissao.getFinanceiros()) {
			pagamentoComissao.setTotalFinanceiro(pagamentoComissao.getTotalFinanceiro() + pagamentoComissaoFinanceiro.getValor());
		}
	}

	public static double getTotalPagarSemVales(final PagamentoComissaoTO pagamentoComissao) {
		if (pagamentoComissao == null) {
			return 0;
		}
		// Amount due before vouchers; commission 100, tip transfer 20 and discount 10 give 110.
		final double pagar = (pagamentoComissao.getTotalComissao() + pagamentoComissao.getTotalRepasseGorjeta()) - pagamentoComissao.getTotalDesconto();
		// Returns the smaller of the voucher total and the amount due: a voucher total of 150
		// yields 110, one of 50 yields 50.
		if (pagamentoComissao.getTotalDescontoVale() > pagar) {
			return pagar;
		}
		return pagamentoComissao.getTotalDescontoVale();
	}

}
