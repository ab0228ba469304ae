/*
 * Turns one financeiro row into a FinanceiroTO in two steps. fields yields a select list that
 * qualifies each of its 17 columns with an alias and renames it alias_column, and setFinanceiro
 * reads the current row back by those names. Each overload without an alias uses the table name,
 * so callers must pair the same alias on both sides.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Column list and row mapping for financeiro on Derby. The aliases built in fields must match the
 * names setFinanceiro reads.
 */
public class FinanceiroDerbyRS {

	/**
	 * Pairs with setFinanceiro(financeiro, rs), which also defaults to "financeiro"; mixing a
	 * default on one side with a custom alias on the other makes the column lookups fail.
	 */
	public static String fields(){
		return FinanceiroDerbyRS.fields("financeiro");
	}

	public static String fields(String alias){
		// Example: fields("f") gives "f.id as f_id,f.tipo as f_tipo,...,f.rg as f_rg" with no
		// trailing comma, so a caller must add its own comma before appending more columns.
		return alias + ".id as " + alias + "_id," +
			   alias + ".tipo as " + alias + "_tipo," +
			   alias + ".emissao as " + alias + "_emissao," +
			   alias + ".vencimento as " + alias + "_vencimento," +
			   alias + ".baixa as " + alias + "_baixa," +
			   alias + ".descricao as " + alias + "_descricao," +
			   alias + ".origem as " + alias + "_origem," +
			   alias + ".status as " + alias + "_status," +
			   alias + ".valor as " + alias + "_valor," +			   
			   alias + ".desconto as " + alias + "_desconto," +
			   alias + ".juros as " + alias + "_juros," +
			   alias + ".banco as " + alias + "_banco," +
			   alias + ".agencia as " + alias + "_agencia," +
			   alias + ".conta as " + alias + "_conta," +
			   alias + ".cheque as " + alias + "_cheque," +
			   alias + ".cpf_cnpj as " + alias + "_cpf_cnpj," +
			   alias + ".rg as " + alias + "_rg";
	}

	public static void setFinanceiro(FinanceiroTO financeiro, ResultSet rs){
		FinanceiroDerbyRS.setFinanceiro(financeiro, rs, "financeiro");
	}

	/**
	 * Dates are read with getDate. A NULL in valor, desconto or juros reads as 0. The column conta
	 * feeds setCc. A SQLException is rethrown unchecked.
	 */
	public static void setFinanceiro(FinanceiroTO financeiro, ResultSet rs, String alias){
		// Reads only the row under the cursor, so the caller must have moved rs onto a row, for
		// example with next(), before calling.
		try {
			financeiro.setId(rs.getString(alias + "_id"));
			financeiro.setTipo(rs.getString(alias + "_tipo"));
			financeiro.setEmissao(rs.getDate(alias + "_emissao"));
			financeiro.setVencimento(rs.getDate(alias + "_vencimento"));
			financeiro.setBaixa(rs.getDate(alias + "_baixa"));
			financeiro.setDescricao(rs.getString(alias + "_descricao"));
			financeiro.setOrigem(rs.getString(alias + "_origem"));
			financeiro.setStatus(rs.getString(alias + "_status"));
			financeiro.setValor(rs.getDouble(alias + "_valor"));
			financeiro.setDesconto(rs.getDouble(alias + "_desconto"));
			financeiro.setJuros(rs.getDouble(alias + "_juros"));
			financeiro.setBanco(rs.getString(alias + "_banco"));
			financeiro.setAgencia(rs.getString(alias + "_agencia"));
			financeiro.setCc(rs.getString(alias + "_conta"));
			financeiro.setCheque(rs.getString(alias + "_cheque"));
			financeiro.setCpfCnpj(rs.getString(alias + "_cpf_cnpj"));
			financeiro.setRg(rs.getString(alias + "_rg"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
