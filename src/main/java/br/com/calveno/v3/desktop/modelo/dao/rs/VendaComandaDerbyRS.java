/*
 * Supplies aliased column lists and row readers for a comanda and for its service and product
 * lines. The nested classes follow the outer pattern: fields(tabela) emits tabela.col as
 * tabela_col pairs, and the setter reads those labels from the current row. Given its own prefix,
 * each list can sit side by side in one joined query. Only ids, the code, values and quantities
 * are mapped.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.VendaComandaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class VendaComandaDerbyRS {

	public static String fields() {
		return fields("venda_comanda");
	}

	public static String fields(String tabela) {
		// fields("c") gives c.id as c_id,c.codigo as c_codigo.
		return tabela + ".id as " + tabela + "_id," + tabela + ".codigo as " + tabela + "_codigo";
	}

	public static void setComanda(VendaComandaTO comanda, ResultSet rs) {
		setComanda(comanda, rs, "venda_comanda");
	}

	public static void setComanda(VendaComandaTO comanda, ResultSet rs, String tabela) {
		try {
			// Both columns are read as strings, so a NULL id or codigo arrives as null.
			comanda.setId(rs.getString(tabela + "_id"));
			comanda.setCodigo(rs.getString(tabela + "_codigo"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Maps just id and valor; a NULL valor reads as 0 through getDouble.
	 */
	public static class VendaComandaServicoDerbyRS {

		public static String fields() {
			return fields("venda_comanda_servico");
		}

		public static String fields(String tabela) {
			return tabela + ".id as " + tabela + "_id," + tabela + ".valor as " + tabela + "_valor";
		}

		public static void setComandaServico(VendaComandaServicoTO comandaServico, ResultSet rs) {
			setComandaServico(comandaServico, rs, "venda_comanda_servico");
		}

		public static void setComandaServico(VendaComandaServicoTO comandaServico, ResultSet rs, String tabela) {
			try {
				comandaServico.setId(rs.getString(tabela + "_id"));
				comandaServico.setValor(rs.getDouble(tabela + "_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Reads id, quantidade and valor, matching the three aliases built by its fields(tabela).
	 */
	public static class VendaComandaProdutoDerbyRS {

		public static String fields() {
			return fields("venda_comanda_produto");
		}

		public static String fields(String tabela) {
			// Example: fields("p") gives p.id as p_id,p.quantidade as p_quantidade,p.valor as
			// p_valor.
			return tabela + ".id as " + tabela + "_id," + tabela + ".quantidade as " + tabela + "_quantidade,"
					+ tabela + ".valor as " + tabela + "_valor";
		}

		public static void setComandaProduto(VendaComandaProdutoTO comandaProduto, ResultSet rs) {
			setComandaProduto(comandaProduto, rs, "venda_comanda_produto");
		}

		/**
		 * A NULL quantidade or valor reads as 0. A failed read is rethrown unchecked.
		 */
		public static void setComandaProduto(VendaComandaProdutoTO comandaProduto, ResultSet rs, String tabela) {
			try {
				comandaProduto.setId(rs.getString(tabela + "_id"));
				comandaProduto.setQuantidade(rs.getInt(tabela + "_quantidade"));
				comandaProduto.setValor(rs.getDouble(tabela + "_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
