/*
 * Maps purchase rows, with their items and products, between SQL text and transfer objects, using
 * the same prefix-aliased fields/set pairing in which the prefix given to a fields method must
 * match the one given to its set method. Besides full item and product rows, the nested mappers
 * offer a quick path that joins one aggregated description string per purchase. In that path,
 * leftQuick adds the join, fieldsQuick selects its column, and setCompraItemQuick or
 * setCompraProdutoQuick copies the value onto the CompraTO. The three quick calls for one kind
 * need the same alias.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;

import java.sql.ResultSet;
import java.sql.SQLException;

 public class CompraDerbyRS {

	public static String fields() {
		return CompraDerbyRS.fields("compra");
	}

	public static String fields(String table) {
		return table + ".id as " + table + "_id," +
				table + ".emissao as " + table + "_emissao," +
				table + ".nf as " + table + "_nf," +
				table + ".condicao_pagamento as " + table + "_condicao_pagamento," +
				table + ".observacao as " + table + "_observacao," +
				table + ".total_quantidade_item as " + table + "_total_quantidade_item," +
				table + ".total_quantidade_produto as " + table + "_total_quantidade_produto," +
				table + ".total_valor_item as " + table + "_total_valor_item," +
				table + ".total_valor_produto as " + table + "_total_valor_produto," +
				table + ".total_financeiro as " + table + "_total_financeiro";
	}

	public static void setCompra(CompraTO compra, ResultSet rs) {
		setCompra(compra, rs, "compra");
	}

	/**
	 * condicao_pagamento and the totals go through getInt and getDouble, which yield 0 and 0.0 for
	 * NULL, so a missing total reads as zero, while a NULL emissao stays null through
	 * getTimestamp.
	 */
	public static void setCompra(CompraTO compra, ResultSet rs, String table) {
		try {
			compra.setId(rs.getString(table + "_id"));
			compra.setEmissao(rs.getTimestamp(table + "_emissao"));
			compra.setNF(rs.getString(table + "_nf"));
			compra.setCondicaoPagamento(rs.getInt(table + "_condicao_pagamento"));
			compra.setObservacao(rs.getString(table + "_observacao"));
			compra.setTotalQuantidadeItem(rs.getInt(table + "_total_quantidade_item"));
			compra.setTotalQuantidadeProduto(rs.getInt(table + "_total_quantidade_produto"));
			compra.setTotalValorItem(rs.getDouble(table + "_total_valor_item"));
			compra.setTotalValorProduto(rs.getDouble(table + "_total_valor_produto"));
			compra.setTotalFinanceiro(rs.getDouble(table + "_total_financeiro"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static class CompraItemDerbyRS {
		public static String fields() {
			return CompraItemDerbyRS.fields("compra_item");
		}

		public static String fields(String table) {
			return table + ".id as " + table + "_id," +
					table + ".descricao as " + table + "_descricao," +
					table + ".quantidade as " + table + "_quantidade," +
					table + ".valor as " + table + "_valor";

		}

		public static void setCompraItem(CompraItemTO compraItem, ResultSet rs) {
			setCompraItem(compraItem, rs, "compra_item");
		}

		public static void setCompraItem(CompraItemTO compraItem, ResultSet rs, String table) {
			try {
				compraItem.setId(rs.getString(table + "_id"));
				compraItem.setDescricao(rs.getString(table + "_descricao"));
				compraItem.setQuantidade(rs.getInt(table + "_quantidade"));
				compraItem.setValor(rs.getDouble(table + "_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}


		public static String fieldsQuick() {
			return CompraItemDerbyRS.fieldsQuick("itens");
		}

		/**
		 * Default trace: fieldsQuick() gives "itens.itens as itens_itens", which is the alias
		 * setCompraItemQuick reads. It only resolves when the query also contains the join from
		 * leftQuick with the same table name.
		 */
		public static String fieldsQuick(String table) {
			return table + ".itens as " + table + "_itens";
		}

		public static String leftQuick() {
			return CompraItemDerbyRS.leftQuick("itens", "compra");
		}

		/**
		 * Builds a derived table holding one row per id_compra, with all of that purchase's item
		 * descriptions concatenated, then left-joins it on tableCompra.id. tableCompra must
		 * therefore be the alias the query uses for the purchase table. With the defaults the text
		 * ends "itens on compra.id = itens.id_compra ", and the trailing space lets more clauses
		 * follow directly.
		 */
		public static String leftQuick(String table, String tableCompra) {
			return "LEFT join (SELECT id_compra,GROUP_CONCAT(descricao) as itens FROM compra_item GROUP BY id_compra) " +
					table +
					" on " + tableCompra + ".id = " + table + ".id_compra ";
		}


		public static void setCompraItemQuick(CompraTO compra, ResultSet rs) {
			setCompraItemQuick(compra, rs, "itens");
		}

		public static void setCompraItemQuick(CompraTO compra, ResultSet rs, String table) {
			try {
				// A purchase without items has no match in the left join, so the column is NULL
				// and the quick description is set to null.
				compra.setQuickItensDescricao(rs.getString(table + "_itens"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

	}

	public static class CompraProdutoDerbyRS {
		public static String fields() {
			return CompraProdutoDerbyRS.fields("compra_produto");
		}

		public static String fields(String table) {
			return table + ".id as " + table + "_id," +
					table + ".quantidade as " + table + "_quantidade," +
					table + ".quantidade_rentavel as " + table + "_quantidade_rentavel," +
					table + ".valor as " + table + "_valor";

		}

		public static void setCompraProduto(CompraProdutoTO compraProduto, ResultSet rs) {
			setCompraProduto(compraProduto, rs, "compra_produto");
		}

		public static void setCompraProduto(CompraProdutoTO compraProduto, ResultSet rs, String table) {
			try {
				compraProduto.setId(rs.getString(table + "_id"));
				compraProduto.setQuantidade(rs.getInt(table + "_quantidade"));
				compraProduto.setQuantidadeRentavel(rs.getInt(table + "_quantidade_rentavel"));
				compraProduto.setValor(rs.getDouble(table + "_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}


		public static String fieldsQuick() {
			return CompraProdutoDerbyRS.fieldsQuick("produtos");
		}

		public static String fieldsQuick(String table) {
			return table + ".produtos as " + table + "_produtos";
		}

		public static String leftQuick() {
			return CompraProdutoDerbyRS.leftQuick("produtos", "compra");
		}

		/**
		 * Same pattern for products, but with an inner left join to produto, so the concatenated
		 * text holds produto.descricao rather than anything stored on compra_produto. The defaults
		 * yield the alias produtos joined on compra.id.
		 */
		public static String leftQuick(String table, String tableCompra) {
			return "LEFT join (SELECT id_compra,GROUP_CONCAT(produto.descricao) as produtos FROM compra_produto " +
					"left join produto on compra_produto.id_produto = produto.id " +
					"GROUP BY id_compra) " +
					table +
					" on " + tableCompra + ".id = " + table + ".id_compra ";
		}


		public static void setCompraProdutoQuick(CompraTO compra, ResultSet rs) {
			setCompraProdutoQuick(compra, rs, "produtos");
		}

		public static void setCompraProdutoQuick(CompraTO compra, ResultSet rs, String table) {
			try {
				// As with items, a purchase with no products gets null here.
				compra.setQuickProdutosDescricao(rs.getString(table + "_produtos"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

	}


}
