/*
 * Builds SQL select-list fragments and LEFT JOIN subqueries for sales and their service, package,
 * product and consumption lines, and copies the matching result-set columns into transfer objects.
 * Each fields(alias) emits entries of the form "alias.column as alias_column", and the matching
 * setter reads back by those same alias_column labels. A query must therefore include a fragment
 * under the same alias that is later passed to the setter. The no-argument overloads fix a default
 * alias such as "venda". For the Quick summaries, leftQuick adds a grouped join, fieldsQuick
 * selects its column, and setXQuick stores it on the VendaTO.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class VendaH2RS {
	
	/**
	 * Uses the default alias "venda", which setVenda(VendaTO, ResultSet) also expects.
	 */
	public static String fields() {
		return fields("venda");
	}
	
	/**
	 * For example, fields("v") yields "v.id as v_id,v.emissao as v_emissao,…,v.total_financeiro as
	 * v_total_financeiro" with no trailing comma, so the caller adds the separator when combining
	 * fragments. Prefixing each label with the alias keeps columns such as id from colliding when
	 * several tables are selected together.
	 */
	public static String fields(String alias) {
		return alias+".id as "+alias+"_id,"+
				alias+".emissao as "+alias+"_emissao,"+
				alias+".condicao_pagamento as "+alias+"_condicao_pagamento,"+
				alias+".observacao as "+alias+"_observacao,"+
				alias+".desconto as "+alias+"_desconto,"+
				alias+".debito_credito as "+alias+"_debito_credito,"+
				alias+".total_quantidade_servico as "+alias+"_total_quantidade_servico,"+
				alias+".total_quantidade_produto as "+alias+"_total_quantidade_produto,"+
				alias+".total_valor_servico as "+alias+"_total_valor_servico,"+
				alias+".total_valor_produto as "+alias+"_total_valor_produto,"+
				alias+".total_financeiro as "+alias+"_total_financeiro";
	}
	
	/**
	 * Only valid when the query selected fields() with its default alias "venda".
	 */
	public static void setVenda(VendaTO venda, ResultSet rs) {
		VendaH2RS.setVenda(venda, rs, "venda");
	}
	
	/**
	 * The numeric getters return 0 for SQL NULL, while the id, condition, note and emission date
	 * stay null. If one column is missing, the SQLException is rethrown
	 * unchecked.
	 */
	public static void setVenda(VendaTO venda, ResultSet rs, String alias) {
		// Reads the row the cursor is currently on, so the caller must already have advanced it
		// with rs.next().
		try {
			venda.setId(rs.getString(alias+"_id"));
			// getTimestamp keeps both the date and the time of day of the emission.
			venda.setEmissao(rs.getTimestamp(alias+"_emissao"));
			venda.setCondicaoPagamento(rs.getString(alias+"_condicao_pagamento"));
			venda.setObservacao(rs.getString(alias+"_observacao"));
			venda.setDesconto(rs.getDouble(alias+"_desconto"));
			venda.setDebitoCredito(rs.getDouble(alias+"_debito_credito"));
			venda.setTotalQuantidadeServico(rs.getInt(alias+"_total_quantidade_servico"));
			venda.setTotalQuantidadeProduto(rs.getInt(alias+"_total_quantidade_produto"));
			venda.setTotalValorServico(rs.getDouble(alias+"_total_valor_servico"));
			venda.setTotalValorProduto(rs.getDouble(alias+"_total_valor_produto"));
			venda.setTotalFinanceiro(rs.getDouble(alias+"_total_financeiro"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Maps the service lines of a sale and builds a per-sale summary of service names.
	 */
	public static class VendaServicoRS {
		
		public static String fields() {
			return fields("venda_servico");
		}
		
		/**
		 * Eleven entries covering the line's value, tax and the employee and helper commission
		 * columns.
		 */
		public static String fields(String alias) {
			return alias+".id as "+alias+"_id,"+
					alias+".pacote as "+alias+"_pacote,"+
					alias+".quantidade as "+alias+"_quantidade,"+
					alias+".valor as "+alias+"_valor,"+
					alias+".imposto as "+alias+"_imposto,"+
					alias+".tipo_comissao_ajudante as "+alias+"_tipo_comissao_ajudante,"+
					alias+".comissao_funcionario as "+alias+"_comissao_funcionario,"+
					alias+".comissao_ajudante as "+alias+"_comissao_ajudante,"+
					alias+".comissao_ajudante2 as "+alias+"_comissao_ajudante2,"+
					alias+".comissao_ajudante3 as "+alias+"_comissao_ajudante3,"+
					alias+".comissao_ajudante4 as "+alias+"_comissao_ajudante4";
		}
		
		public static void setVendaServico(VendaServicoTO vendaServico, ResultSet rs) {
			VendaServicoRS.setVendaServico(vendaServico, rs, "venda_servico");
		}
		
		public static void setVendaServico(VendaServicoTO vendaServico, ResultSet rs, String alias) {
			try {
				vendaServico.setId(rs.getString(alias+"_id"));
				// getBoolean yields false when the pacote column is SQL NULL.
				vendaServico.setPacote(rs.getBoolean(alias+"_pacote"));
				vendaServico.setQuantidade(rs.getInt(alias+"_quantidade"));
				vendaServico.setValor(rs.getDouble(alias+"_valor"));
				vendaServico.setImposto(rs.getDouble(alias+"_imposto"));
				vendaServico.setTipoComissaoAjudante(rs.getString(alias+"_tipo_comissao_ajudante"));
				vendaServico.setComissaoFuncionario(rs.getDouble(alias+"_comissao_funcionario"));
				vendaServico.setComissaoAjudante(rs.getDouble(alias+"_comissao_ajudante"));
				vendaServico.setComissaoAjudante2(rs.getDouble(alias+"_comissao_ajudante2"));
				vendaServico.setComissaoAjudante3(rs.getDouble(alias+"_comissao_ajudante3"));
				vendaServico.setComissaoAjudante4(rs.getDouble(alias+"_comissao_ajudante4"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * The default alias "servicos" matches the one leftQuick() uses, so the no-argument
		 * overloads of leftQuick, fieldsQuick and setVendaServicoQuick work together.
		 */
		public static String fieldsQuick() {
			return fieldsQuick("servicos");
		}
		
		public static String fieldsQuick(String alias) {
			return alias+".servicos as "+alias+"_servicos";
		}
		
		public static String leftQuick() {
			return leftQuick("servicos", "venda");
		}
		
		/**
		 * The subquery joins venda_servico to servico and GROUP_CONCATs the service names into one
		 * string per id_venda. The outer LEFT join keeps sales without services, leaving their
		 * column NULL. aliasVenda must be the alias of the sale table in the outer query. For
		 * example, leftQuick("s", "v") ends with "GROUP BY id_venda) s on v.id = s.id_venda ". The
		 * trailing space lets further clauses be appended directly.
		 */
		public static String leftQuick(String alias, String aliasVenda) {
			return "LEFT join "
					+ "(SELECT id_venda,GROUP_CONCAT(servico.nome) as servicos "
					+ "FROM venda_servico inner join servico on venda_servico.id_servico = servico.id "
					+ "GROUP BY id_venda) "+ alias +" on "
					+ aliasVenda+".id = "+alias+".id_venda ";
		}
		
		public static void setVendaServicoQuick(VendaTO venda, ResultSet rs) {
			VendaServicoRS.setVendaServicoQuick(venda, rs, "servicos");
		}
		
		/**
		 * Stores null for a sale that the LEFT join matched to no service.
		 */
		public static void setVendaServicoQuick(VendaTO venda, ResultSet rs, String alias) {
			try {
				venda.setQuickServicosDescricao(rs.getString(alias+"_servicos"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Maps only the consumed quantity; the consumption row's other columns are not selected here.
	 */
	public static class VendaServicoProdutoConsumoRS {
		
		public static String fields() {
			return fields("venda_servico_produto_consumo");
		}
		
		/**
		 * A single entry with no comma, so it can be appended to another fragment after a
		 * separator.
		 */
		public static String fields(String alias) {
			return alias+".quantidade as "+alias+"_quantidade";
		}
		
		public static void setVendaServicoProdutoConsumo(ServicoProdutoConsumoTO produtoConsumo, ResultSet rs) {
			VendaServicoProdutoConsumoRS.setVendaServicoProdutoConsumo(produtoConsumo, rs, "venda_servico_produto_consumo");
		}
		
		public static void setVendaServicoProdutoConsumo(ServicoProdutoConsumoTO produtoConsumo, ResultSet rs, String alias) {
			try {
				produtoConsumo.setQuantidade(rs.getInt(alias+"_quantidade"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Maps the package lines of a sale, following the same alias convention as the service mapper.
	 */
	public static class VendaPacoteRS {
		
		public static String fields() {
			return fields("venda_pacote");
		}
		
		public static String fields(String alias) {
			return alias+".id as "+alias+"_id,"+
					alias+".quantidade as "+alias+"_quantidade,"+
					alias+".valor as "+alias+"_valor,"+
					alias+".comissao as "+alias+"_comissao";
		}
		
		public static void setVendaPacote(VendaPacoteTO vendaPacote, ResultSet rs) {
			VendaPacoteRS.setVendaPacote(vendaPacote, rs, "venda_pacote");
		}
		
		/**
		 * Fills only the line's own columns; the package the line refers to is not read here.
		 */
		public static void setVendaPacote(VendaPacoteTO vendaPacote, ResultSet rs, String alias) {
			try {
				vendaPacote.setId(rs.getString(alias+"_id"));
				vendaPacote.setQuantidade(rs.getInt(alias+"_quantidade"));
				vendaPacote.setValor(rs.getDouble(alias+"_valor"));
				vendaPacote.setComissao(rs.getDouble(alias+"_comissao"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * The default alias "pacotes" matches leftQuick() and setVendaPacoteQuick(VendaTO,
		 * ResultSet).
		 */
		public static String fieldsQuick() {
			return fieldsQuick("pacotes");
		}
		
		public static String fieldsQuick(String alias) {
			return alias+".pacotes as "+alias+"_pacotes";
		}
		
		public static String leftQuick() {
			return leftQuick("pacotes", "venda");
		}
		
		/**
		 * Same shape as the service join, but it concatenates pacote.nome from venda_pacote rows
		 * grouped per sale. Sales with no packages keep a NULL pacotes column.
		 */
		public static String leftQuick(String alias, String aliasVenda) {
			return "LEFT join "
					+ "(SELECT id_venda,GROUP_CONCAT(pacote.nome) as pacotes "
					+ "FROM venda_pacote inner join pacote on venda_pacote.id_pacote = pacote.id "
					+ "GROUP BY id_venda) "+ alias +" on "
					+ aliasVenda+".id = "+alias+".id_venda ";
		}
		
		public static void setVendaPacoteQuick(VendaTO venda, ResultSet rs) {
			VendaPacoteRS.setVendaPacoteQuick(venda, rs, "pacotes");
		}
		
		/**
		 * Stores null for a sale without package lines.
		 */
		public static void setVendaPacoteQuick(VendaTO venda, ResultSet rs, String alias) {
			try {
				venda.setQuickPacotesDescricao(rs.getString(alias+"_pacotes"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Maps the product lines of a sale, using the same four columns as the package lines.
	 */
	public static class VendaProdutoRS {
		
		public static String fields() {
			return fields("venda_produto");
		}
		
		public static String fields(String alias) {
			return alias+".id as "+alias+"_id,"+
					alias+".quantidade as "+alias+"_quantidade,"+
					alias+".valor as "+alias+"_valor,"+
					alias+".comissao as "+alias+"_comissao";
		}
		
		public static void setVendaProduto(VendaProdutoTO vendaProduto, ResultSet rs) {
			VendaProdutoRS.setVendaProduto(vendaProduto, rs, "venda_produto");
		}
		
		public static void setVendaProduto(VendaProdutoTO vendaProduto, ResultSet rs, String alias) {
			try {
				vendaProduto.setId(rs.getString(alias+"_id"));
				vendaProduto.setQuantidade(rs.getInt(alias+"_quantidade"));
				vendaProduto.setValor(rs.getDouble(alias+"_valor"));
				vendaProduto.setComissao(rs.getDouble(alias+"_comissao"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * The default alias "produtos" matches leftQuick() and setVendaProdutoQuick(VendaTO,
		 * ResultSet).
		 */
		public static String fieldsQuick() {
			return fieldsQuick("produtos");
		}
		
		public static String fieldsQuick(String alias) {
			return alias+".produtos as "+alias+"_produtos";
		}
		
		public static String leftQuick() {
			return leftQuick("produtos", "venda");
		}
		
		/**
		 * Unlike the service and package joins, this one concatenates produto.descricao rather
		 * than a nome column. The inner join drops product lines whose id_produto has no matching
		 * produto row.
		 */
		public static String leftQuick(String alias, String aliasVenda) {
			return "LEFT join "
					+ "(SELECT id_venda,GROUP_CONCAT(produto.descricao) as produtos "
					+ "FROM venda_produto inner join produto on venda_produto.id_produto = produto.id "
					+ "GROUP BY id_venda) "+ alias +" on "
					+ aliasVenda+".id = "+alias+".id_venda ";
		}
		
		public static void setVendaProdutoQuick(VendaTO venda, ResultSet rs) {
			VendaProdutoRS.setVendaProdutoQuick(venda, rs, "produtos");
		}
		
		/**
		 * Stores null for a sale without product lines, because the LEFT join found no group for
		 * it.
		 */
		public static void setVendaProdutoQuick(VendaTO venda, ResultSet rs, String alias) {
			try {
				venda.setQuickProdutosDescricao(rs.getString(alias+"_produtos"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
