/*
 * Builds the select list for grupo_produto rows and copies the current ResultSet row into a
 * GrupoProdutoTO. fields and setGrupoProduto must use the same alias, which defaults to the table
 * name.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GrupoProdutoDerbyRS {

	public static String fields(){
		return GrupoProdutoDerbyRS.fields("grupo_produto");
	}

	/**
	 * fields("gp") gives "gp.id as gp_id,gp.codigo as gp_codigo,gp.descricao as gp_descricao",
	 * with no trailing comma.
	 */
	public static String fields(String alias){
		StringBuilder sb = new StringBuilder();

		sb.append(alias).append(".id as ").append(alias).append("_id,");
		sb.append(alias).append(".codigo as ").append(alias).append("_codigo,");
		sb.append(alias).append(".descricao as ").append(alias).append("_descricao");

		return sb.toString();
	}

	/**
	 * Default alias "grupo_produto", matching fields().
	 */
	public static void setGrupoProduto(GrupoProdutoTO to, ResultSet rs){
		setGrupoProduto(to, rs, "grupo_produto");
	}

	/**
	 * The caller must have positioned rs on a row and use the alias given to fields. A
	 * SQLException is rethrown unchecked.
	 */
	public static void setGrupoProduto(GrupoProdutoTO to, ResultSet rs, String alias){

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
