/*
 * Builds a prefixed column list for usuario rows and copies one such row into a SalaoUsuarioTO.
 * fields(tabela) aliases each of the seven columns as tabela_column, and setUsuario looks them up
 * under those labels, so both must get the same prefix. The no-argument forms use usuario.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UsuarioDerbyRS {

	public static String fields() {
		return fields("usuario");
	}

	/**
	 * fields("u") yields u.id as u_id through u.principal as u_principal, with no trailing comma.
	 */
	public static String fields(String tabela) {
		return tabela
				+ ".id as "
				+ tabela
				+ "_id,"
				+ tabela
				+ ".usuario as "
				+ tabela
				+ "_usuario,"
				+ tabela
				+ ".nome as "
				+ tabela
				+ "_nome,"
				+ tabela
				+ ".telefone as "
				+ tabela
				+ "_telefone,"
				+ tabela
				+ ".email as "
				+ tabela
				+ "_email,"
				+ tabela
				+ ".root as "
				+ tabela
				+ "_root,"
				+ tabela
				+ ".principal as "
				+ tabela
				+ "_principal";
	}

	/**
	 * Needs a query built with fields() or fields("usuario").
	 */
	public static void setUsuario(SalaoUsuarioTO usuario, ResultSet rs) {
		setUsuario(usuario, rs, "usuario");
	}

	/**
	 * The id column fills idCalveNo. A NULL root or principal reads as false. A SQLException is
	 * rethrown unchecked.
	 */
	public static void setUsuario(SalaoUsuarioTO usuario, ResultSet rs, String tabela) {
		try {
			usuario.setIdCalveNo(rs.getString(tabela + "_id"));
			usuario.setUsuario(rs.getString(tabela + "_usuario"));
			usuario.setNome(rs.getString(tabela + "_nome"));
			usuario.setTelefone(rs.getString(tabela + "_telefone"));
			usuario.setEmail(rs.getString(tabela + "_email"));
			usuario.setRoot(rs.getBoolean(tabela + "_root"));
			usuario.setPrincipal(rs.getBoolean(tabela + "_principal"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
