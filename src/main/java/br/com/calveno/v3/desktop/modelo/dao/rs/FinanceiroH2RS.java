/*
 * Maps financeiro rows between SQL and FinanceiroTO: fields builds an aliased column list, and
 * setFinanceiro reads the current ResultSet row back using the same prefix. The caller positions
 * the cursor, because setFinanceiro only reads the current row and never advances it. A missing
 * label or any other read error surfaces as an unchecked RuntimeException wrapping the
 * SQLException.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FinanceiroH2RS {

	/* ***** FINANCEIRO RS ********************************** */
	public static String fields() {
		return fields("financeiro");
	}

	public static String fields(String table) {
		// Passing an alias such as "f" yields f.id as f_id through f.rg as f_rg, so the prefix
		// must be the table's name or its alias in the FROM clause.
		return	 table + ".id as " + table + "_id," +
				 table + ".tipo as " + table + "_tipo," +
				 table + ".emissao as " + table + "_emissao," +
				 table + ".vencimento as " + table + "_vencimento," +
				 table + ".baixa as " + table + "_baixa," +
				 table + ".descricao as " + table + "_descricao," +
				 table + ".origem as " + table + "_origem," +
				 table + ".status as " + table + "_status," +
				 table + ".valor as " + table + "_valor," +
				 table + ".desconto as " + table + "_desconto," +
				 table + ".juros as " + table + "_juros," +
				 table + ".banco as " + table + "_banco," +
				 table + ".agencia as " + table + "_agencia," +
				 table + ".conta as " + table + "_conta," +
				 table + ".cheque as " + table + "_cheque," +
				 table + ".cpf_cnpj as " + table + "_cpf_cnpj," +
				 table + ".rg as " + table + "_rg";
	}

	public static void setFinanceiro(FinanceiroTO financeiro, ResultSet rs) {
		setFinanceiro(financeiro, rs, "financeiro");
	}

	public static void setFinanceiro(FinanceiroTO financeiro, ResultSet rs, String table) {
		try {
			financeiro.setId(rs.getString(table + "_id"));
			financeiro.setTipo(rs.getString(table + "_tipo"));
			// The three date columns are read with getDate, giving java.sql.Date values, or null
			// where the column is NULL.
			financeiro.setEmissao(rs.getDate(table + "_emissao"));
			financeiro.setVencimento(rs.getDate(table + "_vencimento"));
			financeiro.setBaixa(rs.getDate(table + "_baixa"));
			financeiro.setDescricao(rs.getString(table + "_descricao"));
			financeiro.setOrigem(rs.getString(table + "_origem"));
			financeiro.setStatus(rs.getString(table + "_status"));
			financeiro.setValor(rs.getDouble(table + "_valor"));
			financeiro.setDesconto(rs.getDouble(table + "_desconto"));
			financeiro.setJuros(rs.getDouble(table + "_juros"));
			financeiro.setBanco(rs.getString(table + "_banco"));
			financeiro.setAgencia(rs.getString(table + "_agencia"));
			// The conta column is stored through setCc.
			financeiro.setCc(rs.getString(table + "_conta"));
			financeiro.setCheque(rs.getString(table + "_cheque"));
			financeiro.setCpfCnpj(rs.getString(table + "_cpf_cnpj"));
			financeiro.setRg(rs.getString(table + "_rg"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
