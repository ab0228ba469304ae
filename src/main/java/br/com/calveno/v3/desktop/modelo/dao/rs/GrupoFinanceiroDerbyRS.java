/*
 * Maps grupo_financeiro rows to GrupoFinanceiroTO: fields builds alias-prefixed select labels, and
 * setGrupoFinanceiro reads the current row back by those same labels.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GrupoFinanceiroDerbyRS {

	/**
	 * The default alias is the table name, so the query must leave grupo_financeiro unaliased or
	 * alias it as grupo_financeiro.
	 */
	public static String fields(){
		return GrupoFinanceiroDerbyRS.fields("grupo_financeiro");
	}

	/**
	 * Yields "alias.id as alias_id,alias.codigo as alias_codigo,alias.descricao as
	 * alias_descricao" with no trailing comma. Pass the same alias to setGrupoFinanceiro.
	 */
	public static String fields(String alias){
		StringBuilder sb = new StringBuilder();

		sb.append(alias).append(".id as ").append(alias).append("_id,");
		sb.append(alias).append(".codigo as ").append(alias).append("_codigo,");
		sb.append(alias).append(".descricao as ").append(alias).append("_descricao");

		return sb.toString();
	}

	public static void setGrupoFinanceiro(GrupoFinanceiroTO to, ResultSet rs){
		setGrupoFinanceiro(to, rs, "grupo_financeiro");
	}

	/**
	 * Reads only the current row, so the caller must have moved rs onto one with next() first.
	 */
	public static void setGrupoFinanceiro(GrupoFinanceiroTO to, ResultSet rs, String alias){

		// A SQLException is rethrown unchecked.
		try {
			to.setId(rs.getString(alias + "_id"));
			to.setCodigo(rs.getString(alias + "_codigo"));
			to.setDescricao(rs.getString(alias + "_descricao"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
