/*
 * Builds the select list for grupo_financeiro rows and copies the current ResultSet row into a
 * GrupoFinanceiroTO, reading labels prefixed with the alias that was given to fields.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GrupoFinanceiroH2RS {

	public static String fields(){
		return GrupoFinanceiroH2RS.fields("grupo_financeiro");
	}

	/**
	 * fields("g") gives "g.id as g_id,g.codigo as g_codigo,g.descricao as g_descricao", with no
	 * trailing comma.
	 */
	public static String fields(String alias){
		StringBuilder sb = new StringBuilder();

		sb.append(alias).append(".id as ").append(alias).append("_id,");
		sb.append(alias).append(".codigo as ").append(alias).append("_codigo,");
		sb.append(alias).append(".descricao as ").append(alias).append("_descricao");

		return sb.toString();
	}

	/**
	 * Default alias "grupo_financeiro", matching fields().
	 */
	public static void setGrupoFinanceiro(GrupoFinanceiroTO to, ResultSet rs){
		setGrupoFinanceiro(to, rs, "grupo_financeiro");
	}

	/**
	 * Reads the current row using labels from fields with the same alias. Errors are rethrown
	 * unchecked.
	 */
	public static void setGrupoFinanceiro(GrupoFinanceiroTO to, ResultSet rs, String alias){

		try {
			// All three columns are read with getString, so a NULL arrives as null.
			to.setId(rs.getString(alias + "_id"));
			to.setCodigo(rs.getString(alias + "_codigo"));
			to.setDescricao(rs.getString(alias + "_descricao"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
