/*
 * Builds an aliased select list of foto columns and copies one result row into a FotoTO through
 * those aliases. Callers put fields(alias) into a query, move the ResultSet onto a row, then call
 * setFoto with the same alias. The no-argument forms use "foto" as the alias.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FotoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FotoDerbyRS {

	/* ***** FOTO RS ********************************** */
	public static String fields() {
		return fields("foto");
	}

	/**
	 * Aliases are table_column, e.g. "foto_object_key100x100". setFoto reads exactly these, so
	 * both lists must change together.
	 */
	public static String fields(String table) {
		// The list ends without a comma, so a caller joining it with other field lists must add
		// the separator.
		return	 table + ".id as " + table + "_id," +
				 table + ".nome as " + table + "_nome," +
				 table + ".object_key as " + table + "_object_key," +
				 table + ".object_key100x100 as " + table + "_object_key100x100," +
				 table + ".object_key50x50 as " + table + "_object_key50x50," +
				 table + ".object_key200x150 as " + table + "_object_key200x150," +
				 table + ".object_key250x110 as " + table + "_object_key250x110";
	}

	public static void setFoto(FotoTO foto, ResultSet rs) {
		setFoto(foto, rs, "foto");
	}

	public static void setFoto(FotoTO foto, ResultSet rs, String table) {
		try {
			// All seven reads use getString, so a SQL NULL in any column leaves that FotoTO
			// property null.
			foto.setId(rs.getString(table + "_id"));
			foto.setNome(rs.getString(table + "_nome"));
			foto.setObjectKey(rs.getString(table + "_object_key"));
			foto.setObjectKey100x100(rs.getString(table + "_object_key100x100"));
			foto.setObjectKey50x50(rs.getString(table + "_object_key50x50"));
			foto.setObjectKey200x150(rs.getString(table + "_object_key200x150"));
			foto.setObjectKey250x110(rs.getString(table + "_object_key250x110"));
		} catch (SQLException e) {
			// The error is rethrown unchecked so callers do not use a partly filled foto.
			throw new IllegalStateException("Falha ao ler colunas de foto para " + table, e);
		}
	}

	
}
