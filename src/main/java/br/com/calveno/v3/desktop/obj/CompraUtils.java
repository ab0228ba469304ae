/*
 * Prepares and totals a purchase. setDataForCreate copies the purchase's emission date onto each
 * financial entry before passing the entry to FinanceiroUtils. The total methods reset the sums,
 * then add up items, products and financial entries. getStatusPagamento compares totalGeral with
 * the stored totalFinanceiro, so calculaTotalFinanceiro must run first or the status uses a stale
 * sum.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;

public class CompraUtils {
	
	public static void setDataForCreate(CompraTO compra){
		if(compra == null) return;
		
		for (FinanceiroTO financeiro : compra.getFinanceiros()) {
			// The date is copied before the FinanceiroUtils calls, so they see the purchase's
			// emission date.
			financeiro.setEmissao(compra.getEmissao());
			FinanceiroUtils.setDataForCreate(financeiro);
			FinanceiroUtils.setDataForCompra(financeiro, compra);
		}
	}

	/**
	 * compra must not be null. Every total is reset to 0 first, so calling this again recomputes
	 * the totals instead of adding to the old ones.
	 */
	public static void calculaTotais(CompraTO compra) {
		compra.setTotalQuantidadeItem(0);
		compra.setTotalValorItem(0);
		compra.setTotalQuantidadeProduto(0);
		compra.setTotalValorProduto(0);

		for (CompraItemTO compraPacote : compra.getItens()) {
			compra.setTotalQuantidadeItem(compra.getTotalQuantidadeItem() + compraPacote.getQuantidade());
			compra.setTotalValorItem(compra.getTotalValorItem() + compraPacote.getTotal());
		}

		for (CompraProdutoTO compraProduto : compra.getProdutos()) {
			compra.setTotalQuantidadeProduto(compra.getTotalQuantidadeProduto() + compraProduto.getQuantidade());
			compra.setTotalValorProduto(compra.getTotalValorProduto() + compraProduto.getTotal());
		}
	}
	
	public static void calculaTotalFinanceiro(CompraTO compra) {
		compra.setTotalFinanceiro(0);
		for (FinanceiroTO compraFinanceiro : compra.getFinanceiros()) {
			compra.setTotalFinanceiro(compra.getTotalFinanceiro() + compraFinanceiro.getValor());
		}
	}

	public static void setCondicaoPagamento(CompraTO compra) {
		if(compra == null || compra.getFinanceiros() == null) { return; }
		// The payment condition is the number of financial entries: three instalments give 3.
		compra.setCondicaoPagamento(compra.getFinanceiros().size());
	}

	public static String getStatusPagamento(CompraTO compra) {
		if(compra == null) { return ""; }
		// Paid covers an exact match, overpayment and a total of 0. A total of 100 with 40
		// financed is partial, and 0 financed means no payment.
		if(compra.getTotalGeral() <= compra.getTotalFinanceiro()) { return CompraTO.COMPRA_PAGA; }
		if(compra.getTotalFinanceiro() > 0) { return CompraTO.COMPRA_PAGO_PARCIAL; }
		return CompraTO.COMPRA_SEM_PAGAMENTO;
	}
}
