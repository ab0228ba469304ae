/*
 * Moves payment-method records between SQL and FinanceiroFormaPagamentoTO for Derby. fields puts
 * an alias prefix on each of the six columns and setFinanceiroFormaPagamento reads them back by
 * that prefix, so both calls need the same alias. The shorter overloads default to
 * financeiro_forma_pagamento.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FinanceiroFormaPagamentoDerbyRS {

	public static String fields(){
		return FinanceiroFormaPagamentoDerbyRS.fields("financeiro_forma_pagamento");
	}

	public static String fields(String alias){
		// For alias "fp" the list begins "fp.id as fp_id,fp.tipo as fp_tipo" and ends with
		// fp_desconto_comissao.
		return alias + ".id as " + alias + "_id," +
			   alias + ".tipo as " + alias + "_tipo," +
			   alias + ".nome as " + alias + "_nome," +
			   alias + ".juros as " + alias + "_juros," +
			   alias + ".desconto as " + alias + "_desconto," +
			   alias + ".desconto_comissao as " + alias + "_desconto_comissao";
	}

	public static void setFinanceiroFormaPagamento(FinanceiroFormaPagamentoTO financeiroFormaPagamento, ResultSet rs){
		FinanceiroFormaPagamentoDerbyRS.setFinanceiroFormaPagamento(financeiroFormaPagamento, rs, "financeiro_forma_pagamento");
	}

	/**
	 * juros, desconto and desconto_comissao read as 0 when they are NULL in the database. A
	 * SQLException is rethrown unchecked.
	 */
	public static void setFinanceiroFormaPagamento(FinanceiroFormaPagamentoTO financeiroFormaPagamento, ResultSet rs, String alias){
		try {
			// Every column name is built as alias plus suffix, so the row must come from a select
			// built by fields with the same alias.
			financeiroFormaPagamento.setId(rs.getString(alias + "_id"));
			financeiroFormaPagamento.setTipo(rs.getString(alias + "_tipo"));
			financeiroFormaPagamento.setNome(rs.getString(alias + "_nome"));
			financeiroFormaPagamento.setJuros(rs.getDouble(alias + "_juros"));
			financeiroFormaPagamento.setDesconto(rs.getDouble(alias + "_desconto"));
			financeiroFormaPagamento.setDescontoComissao(rs.getDouble(alias + "_desconto_comissao"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
