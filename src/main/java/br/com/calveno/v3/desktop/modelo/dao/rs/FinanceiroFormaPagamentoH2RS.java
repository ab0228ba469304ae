/*
 * Builds the SELECT column list for financeiro_forma_pagamento rows and copies those columns from
 * the current ResultSet row into a FinanceiroFormaPagamentoTO. Both methods derive every label
 * from one prefix, so the prefix given to fields must also be given to setFinanceiroFormaPagamento
 * for the same query.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FinanceiroFormaPagamentoH2RS {

	/* ***** FINANCEIROFORMAPAGAMENTO RS ********************************** */
	public static String fields() {
		return fields("financeiro_forma_pagamento");
	}

	public static String fields(String table) {
		// Each column is aliased as prefix_column, e.g. fields("fp") starts with "fp.id as
		// fp_id,"; the list has no trailing comma, so the caller adds any separator.
		return	 table + ".id as " + table + "_id," +
				 table + ".tipo as " + table + "_tipo," +
				 table + ".nome as " + table + "_nome," +
				 table + ".juros as " + table + "_juros," +
				 table + ".desconto as " + table + "_desconto," +
				 table + ".desconto_comissao as " + table + "_desconto_comissao";
	}

	public static void setFinanceiroFormaPagamento(FinanceiroFormaPagamentoTO financeiroFormaPagamento, ResultSet rs) {
		setFinanceiroFormaPagamento(financeiroFormaPagamento, rs, "financeiro_forma_pagamento");
	}

	public static void setFinanceiroFormaPagamento(FinanceiroFormaPagamentoTO financeiroFormaPagamento, ResultSet rs, String table) {
		try {
			financeiroFormaPagamento.setId(rs.getString(table + "_id"));
			financeiroFormaPagamento.setTipo(rs.getString(table + "_tipo"));
			financeiroFormaPagamento.setNome(rs.getString(table + "_nome"));
			// The three numeric columns come back as 0.0, not null, when they are SQL NULL.
			financeiroFormaPagamento.setJuros(rs.getDouble(table + "_juros"));
			financeiroFormaPagamento.setDesconto(rs.getDouble(table + "_desconto"));
			financeiroFormaPagamento.setDescontoComissao(rs.getDouble(table + "_desconto_comissao"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
