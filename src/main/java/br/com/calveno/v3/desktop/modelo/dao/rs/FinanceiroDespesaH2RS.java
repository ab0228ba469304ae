/*
 * Copies expense rows from an H2 query into FinanceiroDespesaTO. fields lists the ten columns,
 * each renamed with an alias prefix, and setFinanceiroDespesa looks them up by those same prefixed
 * names, so one alias must be passed to both. Without an alias both fall back to
 * financeiro_despesa. A column left out of the select makes the read throw.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FinanceiroDespesaH2RS {

	public static String fields(){
		return FinanceiroDespesaH2RS.fields("financeiro_despesa");
	}

	public static String fields(String alias){
		// For alias "e" the list starts "e.id as e_id,e.tipo as e_tipo" and ends with
		// e_not_sms_dias.
		return alias + ".id as " + alias + "_id," +
			   alias + ".tipo as " + alias + "_tipo," +
			   alias + ".descricao as " + alias + "_descricao," +
			   alias + ".status as " + alias + "_status," +
			   alias + ".vencimento as " + alias + "_vencimento," +
			   alias + ".dia_vencimento as " + alias + "_dia_vencimento," +
			   alias + ".valor as " + alias + "_valor," +
			   alias + ".not_calveno_dias as " + alias + "_not_calveno_dias," +
				alias + ".not_email_dias as " + alias + "_not_email_dias," +
				alias + ".not_sms_dias as " + alias + "_not_sms_dias";
	}

	public static void setFinanceiroDespesa(FinanceiroDespesaTO financeiroDespesa, ResultSet rs){
		FinanceiroDespesaH2RS.setFinanceiroDespesa(financeiroDespesa, rs, "financeiro_despesa");
	}

	/**
	 * A NULL in dia_vencimento, valor or the three notice day counts reads as 0, not null.
	 * not_calveno_dias feeds setNotBubbleHairDias. A SQLException is rethrown unchecked.
	 */
	public static void setFinanceiroDespesa(FinanceiroDespesaTO financeiroDespesa, ResultSet rs, String alias){
		try {
			financeiroDespesa.setId(rs.getString(alias + "_id"));
			financeiroDespesa.setTipo(rs.getString(alias + "_tipo"));
			financeiroDespesa.setDescricao(rs.getString(alias + "_descricao"));
			financeiroDespesa.setStatus(rs.getString(alias + "_status"));
			// A NULL vencimento comes back from getDate as null, unlike the numeric fields that
			// turn NULL into 0.
			financeiroDespesa.setVencimento(rs.getDate(alias + "_vencimento"));
			financeiroDespesa.setDiaVencimento(rs.getInt(alias + "_dia_vencimento"));
			financeiroDespesa.setValor(rs.getDouble(alias + "_valor"));
			financeiroDespesa.setNotBubbleHairDias(rs.getInt(alias + "_not_calveno_dias"));
			financeiroDespesa.setNotEmailDias(rs.getInt(alias + "_not_email_dias"));
			financeiroDespesa.setNotSmsDias(rs.getInt(alias + "_not_sms_dias"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
