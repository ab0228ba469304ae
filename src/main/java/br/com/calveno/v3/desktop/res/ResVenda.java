/*
 * Formats sale-related values for display: a short summary of what a sale contains, a localized
 * comanda status and a payment-condition label.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

public class ResVenda {

	/**
	 * For services, packages and products, in that order, prefers the quick description and falls
	 * back to the full one, then joins the non-empty parts with ", ". For example, services
	 * "Corte", no packages and products "Shampoo" give "Corte, Shampoo".
	 */
	public static String getDescricaoQuick(VendaTO venda) {

		if (venda == null)
			return "";

		String descricao = "";
		String servicos = venda.getQuickServicosDescricao();
		if (TextUtils.isEmpty(servicos))
			servicos = venda.getServicosDescricao();
		if (!TextUtils.isEmpty(servicos))
			descricao += servicos;

		String pacotes = venda.getQuickPacotesDescricao();
		if (TextUtils.isEmpty(pacotes))
			pacotes = venda.getPacotesDescricao();
		if (!TextUtils.isEmpty(pacotes)) {
			// The separator is added only when earlier text exists, so the result never starts
			// with a comma.
			if (!"".equals(descricao))
				descricao += ", ";
			descricao += pacotes;
		}

		String produtos = venda.getQuickProdutosDescricao();
		if (TextUtils.isEmpty(produtos))
			produtos = venda.getProdutosDescricao();
		if (!TextUtils.isEmpty(produtos)) {
			if (!"".equals(descricao))
				descricao += ", ";
			descricao += produtos;
		}

		return descricao;
	}

	public static String getComandaStatus(String status) {

		// Matches the exact stored status text; any other value, including null, falls through to
		// an empty string.
		if ("Disponível".equals(status))
			return Res.getString("status_comanda_disponivel");
		else if ("Em uso".equals(status))
			return Res.getString("status_comanda_em_uso");
		return "";
	}

	/**
	 * Zero or negative counts give "", one gives the a_vista string, and larger counts pass the
	 * count as text to the x_vezes string, so 3 calls Res.getString("x_vezes", "3").
	 */
	public static String getCondicaoPagamento(int qtd) {
		if (qtd <= 0)
			return "";
		else if (qtd == 1)
			return Res.getString("a_vista");
		return Res.getString("x_vezes", qtd + "");
	}
}
