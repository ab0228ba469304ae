/*
 * Builds SQL column lists whose labels are prefixed with an alias (for example compra_id), and
 * copies those labelled columns from the current ResultSet row into purchase, purchase-item and
 * purchase-product objects. Each fields(alias) call must be paired with the set method given the
 * same alias, since reads go by label; the no-argument overloads use the table name as alias. The
 * quick methods work as a trio: leftQuick adds a LEFT JOIN to a subquery that concatenates
 * descriptions per purchase, fieldsQuick selects that column, and the set...Quick method stores it
 * on the CompraTO. Every SQLException is rethrown as a RuntimeException.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CompraH2RS {
	
	public static String fields(){
		return fields("compra");
	}
	
	/**
	 * Prefixing each label keeps columns such as id distinct when several tables are joined. For
	 * example, fields("c") starts "c.id as c_id,c.emissao as c_emissao" and has no trailing comma,
	 * so callers add their own separator.
	 */
	public static String fields(String alias){
		return alias+".id as "+alias+"_id,"+
       alias+".emissao as "+alias+"_emissao,"+
       alias+".nf as "+alias+"_nf,"+
       alias+".condicao_pagamento as "+alias+"_condicao_pagamento,"+
       alias+".observacao as "+alias+"_observacao,"+
       alias+".total_quantidade_item as "+alias+"_total_quantidade_item,"+
       alias+".total_quantidade_produto as "+alias+"_total_quantidade_produto,"+
       alias+".total_valor_item as "+alias+"_total_valor_item,"+
       alias+".total_valor_produto as "+alias+"_total_valor_produto,"+
       alias+".total_financeiro as "+alias+"_total_financeiro";
	}
	
	/**
	 * Uses the default alias "compra", matching fields().
	 */
	public static void setCompra(CompraTO compra, ResultSet rs) {
		setCompra(compra, rs, "compra");
	}
	
	/**
	 * Reads by the labels built in fields(alias), so the same alias must be used for both. SQL
	 * NULL comes back as 0 for the int and double columns and as null for the others. A
	 * SQLException is rethrown unchecked.
	 */
	public static void setCompra(CompraTO compra, ResultSet rs, String alias) {
		try {
			compra.setId(rs.getString(alias+"_id"));
			compra.setEmissao(rs.getTimestamp(alias+"_emissao"));
			compra.setNF(rs.getString(alias+"_nf"));
			compra.setCondicaoPagamento(rs.getInt(alias+"_condicao_pagamento"));
			compra.setObservacao(rs.getString(alias+"_observacao"));
			compra.setTotalQuantidadeItem(rs.getInt(alias+"_total_quantidade_item"));
			compra.setTotalQuantidadeProduto(rs.getInt(alias+"_total_quantidade_produto"));
			compra.setTotalValorItem(rs.getDouble(alias+"_total_valor_item"));
			compra.setTotalValorProduto(rs.getDouble(alias+"_total_valor_produto"));
			compra.setTotalFinanceiro(rs.getDouble(alias+"_total_financeiro"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Same label scheme for compra_item rows, plus a per-purchase summary of item descriptions.
	 */
	public static class CompraItemRS{
		public static String fields(){
			return fields("compra_item");
		}
		
		public static String fields(String alias){
			return alias+".id as "+alias+"_id,"+
		       alias+".descricao as "+alias+"_descricao,"+
		       alias+".quantidade as "+alias+"_quantidade,"+
		       alias+".valor as "+alias+"_valor";
		}
		
		public static void setCompraItem(CompraItemTO compraItem, ResultSet rs) {
			setCompraItem(compraItem, rs, "compra_item");
		}
		
		/**
		 * Reads the labels from fields(alias); a SQL NULL quantidade or valor comes back as 0,
		 * because getInt and getDouble return 0 for NULL.
		 */
		public static void setCompraItem(CompraItemTO compraItem, ResultSet rs, String alias) {
			try {
				compraItem.setId(rs.getString(alias+"_id"));
				compraItem.setDescricao(rs.getString(alias+"_descricao"));
				compraItem.setQuantidade(rs.getInt(alias+"_quantidade"));
				compraItem.setValor(rs.getDouble(alias+"_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		
		public static String fieldsQuick(){
			return fieldsQuick("itens");
		}
		
		/**
		 * The alias must be the one given to leftQuick, since the itens column comes from that
		 * subquery; fieldsQuick("itens") gives "itens.itens as itens_itens".
		 */
		public static String fieldsQuick(String alias){
			return alias+".itens as "+alias+"_itens";
		}
		
		public static String leftQuick(){
			return leftQuick("itens","compra");
		}
		
		/**
		 * Groups compra_item rows by id_compra and joins the result to the outer purchase table,
		 * named by tableCompra. Being a LEFT join, purchases with no items stay in the result with
		 * a NULL itens column. The trailing space lets further clauses be appended directly.
		 */
		public static String leftQuick(String alias, String tableCompra){
			return "LEFT join ("+
						"SELECT id_compra,"+
						"GROUP_CONCAT(descricao) as itens "+
						"FROM compra_item "+
						"GROUP BY id_compra"+
					") "+alias+" on "+tableCompra+".id = "+alias+".id_compra ";
		}
		
		public static void setCompraItemQuick(CompraTO compra, ResultSet rs) {
			setCompraItemQuick(compra, rs, "itens");
		}
		
		/**
		 * The stored text is null for a purchase with no items, since the LEFT join leaves the
		 * column NULL.
		 */
		public static void setCompraItemQuick(CompraTO compra, ResultSet rs, String alias) {
			try {
				compra.setQuickItensDescricao(rs.getString(alias+"_itens"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Same label scheme for compra_product rows, plus a per-purchase summary of product
	 * descriptions.
	 */
	public static class CompraProdutoRS{
		public static String fields(){
			return fields("compra_produto");
		}
		
		public static String fields(String alias){
			return alias+".id as "+alias+"_id,"+
			       alias+".quantidade as "+alias+"_quantidade,"+
			       alias+".quantidade_rentavel as "+alias+"_quantidade_rentavel,"+
			       alias+".valor as "+alias+"_valor";
		}
		
		public static void setCompraProduto(CompraProdutoTO compraProduto, ResultSet rs) {
			setCompraProduto(compraProduto, rs, "compra_produto");
		}
		
		public static void setCompraProduto(CompraProdutoTO compraProduto, ResultSet rs, String alias) {
			try {
				compraProduto.setId(rs.getString(alias+"_id"));
				compraProduto.setQuantidade(rs.getInt(alias+"_quantidade"));
				compraProduto.setQuantidadeRentavel(rs.getInt(alias+"_quantidade_rentavel"));
				compraProduto.setValor(rs.getDouble(alias+"_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		
		public static String fieldsQuick(){
			return fieldsQuick("produtos");
		}
		
		public static String fieldsQuick(String alias){
			return alias+".produtos as "+alias+"_produtos";
		}
		
		public static String leftQuick(){
			return leftQuick("produtos","compra");
		}
		
		/**
		 * Same shape as the item subquery, but descriptions come from the produto table, reached
		 * through compra_produto.id_produto.
		 */
		public static String leftQuick(String alias, String tableCompra){
			return "LEFT join ("+
						"SELECT id_compra,"+
						"GROUP_CONCAT(produto.descricao) as produtos "+
						"FROM compra_produto "+
						"left join produto on compra_produto.id_produto = produto.id "+
						"GROUP BY id_compra"+
					") "+alias+" on "+tableCompra+".id = "+alias+".id_compra ";
		}
		
		public static void setCompraProdutoQuick(CompraTO compra, ResultSet rs) {
			setCompraProdutoQuick(compra, rs, "produtos");
		}
		
		/**
		 * Must use the alias given to leftQuick and fieldsQuick.
		 */
		public static void setCompraProdutoQuick(CompraTO compra, ResultSet rs, String alias) {
			try {
				compra.setQuickProdutosDescricao(rs.getString(alias+"_produtos"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
