/*
 * Builds a prefixed SELECT list for foto rows and fills a FotoTO from the current ResultSet row
 * using the same prefix, covering object_key and four further object_key columns.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FotoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FotoH2RS {

	/* ***** FOTO RS ********************************** */
	public static String fields() {
		return fields("foto");
	}

	public static String fields(String table) {
		// Labels follow prefix_column, e.g. fields("img") produces img_object_key50x50, which
		// setFoto can find only when called with "img".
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
			foto.setId(rs.getString(table + "_id"));
			foto.setNome(rs.getString(table + "_nome"));
			foto.setObjectKey(rs.getString(table + "_object_key"));
			foto.setObjectKey100x100(rs.getString(table + "_object_key100x100"));
			foto.setObjectKey50x50(rs.getString(table + "_object_key50x50"));
			foto.setObjectKey200x150(rs.getString(table + "_object_key200x150"));
			foto.setObjectKey250x110(rs.getString(table + "_object_key250x110"));
		} catch (SQLException e) {
			// A failed read is reported on the error stream and passed on to the caller.
			e.printStackTrace();
			// Unlike the other readers, this throws IllegalStateException and names the prefix, so
			// a mismatched alias is easy to spot.
			throw new IllegalStateException("Failed to read photo columns for alias " + table, e);
		}
	}

	
}
