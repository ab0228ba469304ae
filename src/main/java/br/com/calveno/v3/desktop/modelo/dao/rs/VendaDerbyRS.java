/*
 * Builds SQL select lists and reads result rows for sales and their service, consumption, package
 * and product lines. Each fields method aliases every column as prefix_column, and the matching
 * set method reads those same labels back, so a query must pass the same prefix to both. The quick
 * helpers pair a LEFT JOIN subquery that gathers item names per sale with a select alias and a
 * reader that stores that text on the sale. All members are static and hold no state, and every
 * set method rethrows SQLException as an unchecked RuntimeException.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The no-argument overloads use the table's own name as the prefix. The overloads that take a
 * prefix allow the same table to be joined more than once under different aliases.
 */
public class VendaDerbyRS {

	// FIELDS
	public static String fields() {
		return VendaDerbyRS.fields("venda");
	}

	public static String fields(String table) {
		// For example, fields("v") yields "v.id as v_id,v.emissao as v_emissao,..." with no
		// trailing comma. A caller must add a comma before appending another field list.
		return table + ".id as " + table + "_id," + table + ".emissao as " + table + "_emissao,"
				+ table + ".condicao_pagamento as " + table + "_condicao_pagamento," + table + ".observacao as " + table + "_observacao,"
				+ table + ".desconto as " + table + "_desconto," + table + ".debito_credito as " + table + "_debito_credito,"
				+ table + ".total_quantidade_servico as " + table + "_total_quantidade_servico," + table + ".total_quantidade_produto as " + table + "_total_quantidade_produto,"
				+ table + ".total_valor_servico as " + table + "_total_valor_servico," + table + ".total_valor_produto as " + table + "_total_valor_produto,"
				+ table + ".total_financeiro as " + table + "_total_financeiro";
	}

	// SETS
	public static void setVenda(VendaTO venda, ResultSet rs) {
		VendaDerbyRS.setVenda(venda, rs, "venda");
	}

	public static void setVenda(VendaTO venda, ResultSet rs, String table) {
		try {
			// These labels only resolve if the query selected fields(table) with the same prefix.
			// An unknown label makes the driver throw SQLException, which surfaces here as
			// RuntimeException.
			venda.setId(rs.getString(table + "_id"));
			// getTimestamp returns null for a SQL NULL.
			venda.setEmissao(rs.getTimestamp(table + "_emissao"));
			venda.setCondicaoPagamento(rs.getString(table + "_condicao_pagamento"));
			venda.setObservacao(rs.getString(table + "_observacao"));
			// JDBC getDouble and getInt return 0 for SQL NULL, so a null discount or total arrives
			// as 0.0 and cannot be told apart from a real zero.
			venda.setDesconto(rs.getDouble(table + "_desconto"));
			venda.setDebitoCredito(rs.getDouble(table + "_debito_credito"));
			venda.setTotalQuantidadeServico(rs.getInt(table + "_total_quantidade_servico"));
			venda.setTotalQuantidadeProduto(rs.getInt(table + "_total_quantidade_produto"));
			venda.setTotalValorServico(rs.getDouble(table + "_total_valor_servico"));
			venda.setTotalValorProduto(rs.getDouble(table + "_total_valor_produto"));
			venda.setTotalFinanceiro(rs.getDouble(table + "_total_financeiro"));
		} catch (SQLException e) {
			// Setters run in order, so a failure part way through leaves the sale partly filled.
			throw new RuntimeException(e);
		}
	}

	// JOINS
	public static class VendaServicoDerbyRS {
		// FIELDS
		public static String fields() {
			return VendaServicoDerbyRS.fields("venda_servico");
		}

		public static String fields(String table) {
			// The layout matches the sale list: fields("vs") gives "vs.id as vs_id,vs.pacote as
			// vs_pacote,..." through vs_comissao_ajudante4, with no trailing comma.
			return table + ".id as " + table + "_id," + table + ".pacote as " + table + "_pacote," + table + ".quantidade as " + table + "_quantidade,"
					+ table + ".valor as " + table + "_valor," + table + ".imposto as " + table + "_imposto," + table + ".tipo_comissao_ajudante as " + table + "_tipo_comissao_ajudante,"
					+ table + ".comissao_funcionario as " + table + "_comissao_funcionario," + table + ".comissao_ajudante as " + table + "_comissao_ajudante,"
					+ table + ".comissao_ajudante2 as " + table + "_comissao_ajudante2," + table + ".comissao_ajudante3 as " + table + "_comissao_ajudante3," + table + ".comissao_ajudante4 as " + table + "_comissao_ajudante4";
		}

		// SETS
		public static void setVendaServico(VendaServicoTO vendaServico, ResultSet rs) {
			VendaServicoDerbyRS.setVendaServico(vendaServico, rs, "venda_servico");
		}

		public static void setVendaServico(VendaServicoTO vendaServico, ResultSet rs, String table) {
			try {
				vendaServico.setId(rs.getString(table + "_id"));
				// getBoolean returns false for a SQL NULL, so an unset flag reads as not a
				// package.
				vendaServico.setPacote(rs.getBoolean(table + "_pacote"));
				vendaServico.setQuantidade(rs.getInt(table + "_quantidade"));
				vendaServico.setValor(rs.getDouble(table + "_valor"));
				vendaServico.setImposto(rs.getDouble(table + "_imposto"));
				vendaServico.setTipoComissaoAjudante(rs.getString(table + "_tipo_comissao_ajudante"));
				vendaServico.setComissaoFuncionario(rs.getDouble(table + "_comissao_funcionario"));
				vendaServico.setComissaoAjudante(rs.getDouble(table + "_comissao_ajudante"));
				vendaServico.setComissaoAjudante2(rs.getDouble(table + "_comissao_ajudante2"));
				vendaServico.setComissaoAjudante3(rs.getDouble(table + "_comissao_ajudante3"));
				vendaServico.setComissaoAjudante4(rs.getDouble(table + "_comissao_ajudante4"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		// QUICK
		public static String fieldsQuick() {
			return VendaServicoDerbyRS.fieldsQuick("servicos");
		}

		public static String fieldsQuick(String table) {
			// The column name must be "servicos" because the subquery from leftQuick names its
			// concatenated column that way. Only the alias prefix varies, and it must equal the
			// table argument given to leftQuick.
			return table + ".servicos as " + table + "_servicos";
		}

		public static String leftQuick() {
			return VendaServicoDerbyRS.leftQuick("servicos", "venda");
		}

		public static String leftQuick(String table, String tableVenda) {
			// The subquery groups venda_servico by id_venda and joins each line to its servico row
			// to concatenate names. The outer LEFT join keeps sales that have no services, giving
			// them NULL. tableVenda must be the alias of venda in the outer query. The trailing
			// space lets the next clause be appended directly.
			return "LEFT join (SELECT id_venda,GROUP_CONCAT(servico.nome) as servicos FROM venda_servico left join servico on venda_servico.id_servico = servico.id GROUP BY id_venda) " + table + " on " + tableVenda + ".id = " + table + ".id_venda ";
		}

		public static void setVendaServicoQuick(VendaTO venda, ResultSet rs) {
			VendaServicoDerbyRS.setVendaServicoQuick(venda, rs, "servicos");
		}

		public static void setVendaServicoQuick(VendaTO venda, ResultSet rs, String table) {
			try {
				// Returns null for a sale with no service lines, because no row of the left-joined
				// subquery matched it.
				venda.setQuickServicosDescricao(rs.getString(table + "_servicos"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static class VendaServicoProdutoConsumoDerbyRS {
		// FIELDS
		public static String fields() {
			return VendaServicoProdutoConsumoDerbyRS.fields("venda_servico_produto_consumo");
		}

		public static String fields(String table) {
			// Only the consumed quantity is aliased. This list carries no id column, unlike the
			// other lists here.
			return table + ".quantidade as " + table + "_quantidade";
		}

		// SETS
		public static void setVendaServicoProdutoConsumo(ServicoProdutoConsumoTO produtoConsumo, ResultSet rs) {
			VendaServicoProdutoConsumoDerbyRS.setVendaServicoProdutoConsumo(produtoConsumo, rs, "venda_servico_produto_consumo");
		}

		public static void setVendaServicoProdutoConsumo(ServicoProdutoConsumoTO produtoConsumo, ResultSet rs, String table) {
			try {
				// A NULL quantity reads as 0.
				produtoConsumo.setQuantidade(rs.getInt(table + "_quantidade"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static class VendaPacoteDerbyRS {
		// FIELDS
		public static String fields() {
			return VendaPacoteDerbyRS.fields("venda_pacote");
		}

		public static String fields(String table) {
			// The list is the same shape as the product list. For example, fields("vp") gives
			// "vp.id as vp_id,vp.quantidade as vp_quantidade,vp.valor as vp_valor,vp.comissao as
			// vp_comissao".
			return table + ".id as " + table + "_id," + table + ".quantidade as " + table + "_quantidade,"
					+ table + ".valor as " + table + "_valor," + table + ".comissao as " + table + "_comissao";
		}

		// SETS
		public static void setVendaPacote(VendaPacoteTO vendaPacote, ResultSet rs) {
			VendaPacoteDerbyRS.setVendaPacote(vendaPacote, rs, "venda_pacote");
		}

		public static void setVendaPacote(VendaPacoteTO vendaPacote, ResultSet rs, String table) {
			try {
				vendaPacote.setId(rs.getString(table + "_id"));
				vendaPacote.setQuantidade(rs.getInt(table + "_quantidade"));
				vendaPacote.setValor(rs.getDouble(table + "_valor"));
				vendaPacote.setComissao(rs.getDouble(table + "_comissao"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		// QUICK
		public static String fieldsQuick() {
			return VendaPacoteDerbyRS.fieldsQuick("pacotes");
		}

		public static String fieldsQuick(String table) {
			// Pairs with the "pacotes" column produced by leftQuick. The table argument must match
			// the alias used there.
			return table + ".pacotes as " + table + "_pacotes";
		}

		public static String leftQuick() {
			return VendaPacoteDerbyRS.leftQuick("pacotes", "venda");
		}

		public static String leftQuick(String table, String tableVenda) {
			// The subquery concatenates pacote.nome per sale. A package line with no matching
			// pacote row still joins, but it adds a NULL name to the concatenation.
			return "LEFT join (SELECT id_venda,GROUP_CONCAT(pacote.nome) as pacotes FROM venda_pacote left join pacote on venda_pacote.id_pacote = pacote.id GROUP BY id_venda) " + table + " on " + tableVenda + ".id = " + table + ".id_venda ";
		}

		public static void setVendaPacoteQuick(VendaTO venda, ResultSet rs) {
			VendaPacoteDerbyRS.setVendaPacoteQuick(venda, rs, "pacotes");
		}

		public static void setVendaPacoteQuick(VendaTO venda, ResultSet rs, String table) {
			try {
				// Null when the sale has no package lines.
				venda.setQuickPacotesDescricao(rs.getString(table + "_pacotes"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static class VendaProdutoDerbyRS {
		// FIELDS
		public static String fields() {
			return VendaProdutoDerbyRS.fields("venda_produto");
		}

		public static String fields(String table) {
			// Reads back through setVendaProduto with the same prefix. A NULL valor or comissao
			// becomes 0.0 there.
			return table + ".id as " + table + "_id," + table + ".quantidade as " + table + "_quantidade,"
					+ table + ".valor as " + table + "_valor," + table + ".comissao as " + table + "_comissao";
		}

		// SETS
		public static void setVendaProduto(VendaProdutoTO vendaProduto, ResultSet rs) {
			VendaProdutoDerbyRS.setVendaProduto(vendaProduto, rs, "venda_produto");
		}

		public static void setVendaProduto(VendaProdutoTO vendaProduto, ResultSet rs, String table) {
			try {
				vendaProduto.setId(rs.getString(table + "_id"));
				vendaProduto.setQuantidade(rs.getInt(table + "_quantidade"));
				vendaProduto.setValor(rs.getDouble(table + "_valor"));
				vendaProduto.setComissao(rs.getDouble(table + "_comissao"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		// QUICK
		public static String fieldsQuick() {
			return VendaProdutoDerbyRS.fieldsQuick("produtos");
		}

		public static String fieldsQuick(String table) {
			// Must use the same table argument as leftQuick so the alias resolves to the
			// subquery's "produtos" column.
			return table + ".produtos as " + table + "_produtos";
		}

		public static String leftQuick() {
			return VendaProdutoDerbyRS.leftQuick("produtos", "venda");
		}

		public static String leftQuick(String table, String tableVenda) {
			// Products are described by produto.descricao rather than by a name column as services
			// and packages are. The join and grouping otherwise follow the other quick joins.
			return "LEFT join (SELECT id_venda,GROUP_CONCAT(produto.descricao) as produtos FROM venda_produto left join produto on venda_produto.id_produto = produto.id GROUP BY id_venda) " + table + " on " + tableVenda + ".id = " + table + ".id_venda ";
		}

		public static void setVendaProdutoQuick(VendaTO venda, ResultSet rs) {
			VendaProdutoDerbyRS.setVendaProdutoQuick(venda, rs, "produtos");
		}

		public static void setVendaProdutoQuick(VendaTO venda, ResultSet rs, String table) {
			try {
				// Null for a sale without product lines. Callers that display this text should
				// handle that case.
				venda.setQuickProdutosDescricao(rs.getString(table + "_produtos"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
