/*
 * Turns stock operation codes, unit codes and stock counts from the product model into localized
 * display text through Res.getString. Each method returns an empty string for null or unrecognised
 * input instead of throwing.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;

public class ResProduto {

	public static String getOperacaoEstoque(String operacao) {
		if (operacao == null) {
			return "";
		}
		// The code is trimmed before matching, so " venda " still matches, but matching stays
		// case-sensitive.
		operacao = operacao.trim();
		if ("estoque_inicial".equals(operacao)) {
			return Res.getString("operacao_produto_estoque_inicial");
		} else if ("ajuste_estoque".equals(operacao)) {
			return Res.getString("operacao_produto_ajuste_estoque");
		} else if ("compra".equals(operacao)) {
			return Res.getString("operacao_produto_compra");
		} else if ("venda".equals(operacao)) {
			return Res.getString("operacao_produto_venda");
		} else if ("consumo".equals(operacao)) {
			return Res.getString("operacao_produto_consumo");
		}

		return "";
	}

	public static String getUnidade(int qtd, String unidade) {
		if (unidade == null) {
			return "";
		}
		unidade = unidade.trim();
		if ("unidade".equals(unidade)) {
			return Res.getString("unidade_abrev");
		} else if ("medida".equals(unidade)) {
			// Only "medida" depends on qtd; a qtd of zero or less falls through to the empty
			// string, while "unidade" ignores qtd.
			if (qtd == 1) {
				return Res.getString("medida");
			} else if (qtd > 1) {
				return Res.getString("medidas");
			}
		}
		return "";
	}

	public static String descricaoEstoque(ProdutoEstoqueTO estoque) {
		if (estoque == null) {
			return "";
		}
		
		// The empty-stock label appears only when both counts are zero or negative.
		if (estoque.getEstoque() <= 0 && estoque.getMedidas() <= 0) {
			return Res.getString("sem_estoque");
		}
		
		// Example: estoque 3 and medidas 2 give "3 " + unidade_abrev + " 2 " + the plural medidas
		// label; with medidas 0 only the unit part remains.
		String descricao = estoque.getEstoque() + " " + Res.getString("unidade_abrev");
		if (estoque.getMedidas() == 1) {
			descricao += " " + estoque.getMedidas() + " " + Res.getString("medida");
		} else if (estoque.getMedidas() > 1) {
			descricao += " " + estoque.getMedidas() + " " + Res.getString("medidas");
		}
		return descricao;
	}

}
