/*
 * Builds SELECT column lists and copies result-set rows into comanda, comanda-service and
 * comanda-product transfer objects. Each of the three classes pairs a fields method, which puts a
 * prefix on every column alias, with a set method that reads those prefixed aliases back, so both
 * calls must use the same prefix for a row to map. The set methods turn any SQLException into a
 * RuntimeException.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.VendaComandaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Select lists and row readers for a comanda and its service and product lines. Example:
 * fields("vc") gives "vc.id as vc_id,vc.codigo as vc_codigo", and setComanda reads vc_id and
 * vc_codigo back.
 */
public class VendaComandaH2RS {

	/**
	 * With no argument, the prefix defaults to venda_comanda, so the query's FROM clause must name
	 * the table that way or alias it as venda_comanda.
	 */
	public static String fields() {
		return fields("venda_comanda");
	}

	/**
	 * tabela is pasted into the SQL text as it is. The list has no trailing comma, so callers add
	 * a separator before joining another list.
	 */
	public static String fields(String tabela) {
		return tabela + ".id as " + tabela + "_id," + tabela + ".codigo as " + tabela + "_codigo";
	}

	public static void setComanda(VendaComandaTO comanda, ResultSet rs) {
		setComanda(comanda, rs, "venda_comanda");
	}

	/**
	 * Reads only the current row; the caller moves the cursor.
	 */
	public static void setComanda(VendaComandaTO comanda, ResultSet rs, String tabela) {
		try {
			comanda.setId(rs.getString(tabela + "_id"));
			comanda.setCodigo(rs.getString(tabela + "_codigo"));
		} catch (SQLException e) {
			// Wrapping lets callers skip declaring SQLException. If the codigo read fails, the id
			// already set stays on the object.
			throw new RuntimeException(e);
		}
	}

	public static class VendaComandaServicoRS {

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
				// A NULL valor arrives as 0 through getDouble, not as null.
				comandaServico.setValor(rs.getDouble(tabela + "_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static class VendaComandaProdutoRS {

		public static String fields() {
			return fields("venda_comanda_produto");
		}

		public static String fields(String tabela) {
			// Example: fields("p") gives "p.id as p_id,p.quantidade as p_quantidade,p.valor as
			// p_valor".
			return tabela + ".id as " + tabela + "_id," + tabela + ".quantidade as " + tabela + "_quantidade,"
					+ tabela + ".valor as " + tabela + "_valor";
		}

		public static void setComandaProduto(VendaComandaProdutoTO comandaProduto, ResultSet rs) {
			setComandaProduto(comandaProduto, rs, "venda_comanda_produto");
		}

		/**
		 * A NULL quantidade or valor arrives as 0. A SQLException is rethrown unchecked.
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
