/*
 * Stores, updates, deletes and lists expense rows in the financeiro_despesa table of the H2
 * database using plain JDBC. Every method opens its own connection from CalveNoH2Conn, binds
 * positional parameters on a PreparedStatement, and closes everything through
 * CalveNoH2Conn.fecharConexao in a finally block, so no connection or state is shared between
 * calls. SQL errors are never thrown to the caller. They are printed and reported as null, false
 * or a possibly partial list. The status column is written only on insert and by the dedicated
 * status update, not by the general update.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.FinanceiroDespesaDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroDespesaH2RS;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroDespesaTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FinanceiroDespesaDAOImplH2 implements FinanceiroDespesaDAO {

	public String cadastrar(FinanceiroDespesaTO dados) {

		String sql = "";

		Connection conn = null;
		PreparedStatement stm = null;

		// The generated id is written into the caller's object before the insert runs, so the
		// object keeps it even if the insert then fails.
		dados.setId(GUUID.newUUID());

		sql = "INSERT INTO financeiro_despesa (id,tipo,descricao,status,vencimento,dia_vencimento,valor,not_calveno_dias,not_email_dias,not_sms_dias) VALUES (?,?,?,?,?,?,?,?,?,?)";

		try {

			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sql);

			// The parameter index increases after each bind, so the setter calls must follow the
			// column order of the INSERT exactly.
			int indice = 1;

			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getDescricao());
			stm.setString(indice++, dados.getStatus());
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getVencimento()));
			stm.setInt(indice++, dados.getDiaVencimento());
			stm.setDouble(indice++, dados.getValor());
			stm.setInt(indice++, dados.getNotBubbleHairDias());
			stm.setInt(indice++, dados.getNotEmailDias());
			stm.setInt(indice++, dados.getNotSmsDias());

			stm.executeUpdate();

			// On success the caller receives the new id; on SQLException it receives null instead.
			return dados.getId();

		} catch (SQLException ex) {

			ex.printStackTrace();
			return null;

		} finally {

			// This runs after the return value is chosen, so the connection is closed on both the
			// success and the failure path.
			CalveNoH2Conn.fecharConexao(conn, stm);

		}

	}

	/**
	 * Tipo and status are left unchanged by this update; status is changed only through
	 * alterarStatus.
	 */
	public boolean alterar(FinanceiroDespesaTO dados) {

		String sql = "";

		Connection conn = null;
		PreparedStatement stm = null;

		sql = "UPDATE financeiro_despesa SET descricao = ?,vencimento = ?,dia_vencimento = ?,valor = ?,not_calveno_dias = ?,not_email_dias = ?,not_sms_dias = ? WHERE id = ?";

		try {

			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sql);

			int indice = 1;

			stm.setString(indice++, dados.getDescricao());
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getVencimento()));
			stm.setInt(indice++, dados.getDiaVencimento());
			stm.setDouble(indice++, dados.getValor());
			stm.setInt(indice++, dados.getNotBubbleHairDias());
			stm.setInt(indice++, dados.getNotEmailDias());
			stm.setInt(indice++, dados.getNotSmsDias());
			stm.setString(indice++, dados.getId());

			// The affected-row count is ignored, so true is returned whenever no SQLException
			// occurs, even if no row has that id.
			stm.executeUpdate();

		} catch (SQLException ex) {

			ex.printStackTrace();
			return false;

		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

		}

		return true;

	}

	public boolean alterarStatus(FinanceiroDespesaTO dados) {

		String sql = "";

		Connection conn = null;
		PreparedStatement stm = null;

		sql = "UPDATE financeiro_despesa SET status = ? WHERE id = ?";

		try {

			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sql);

			int indice = 1;

			stm.setString(indice++, dados.getStatus());
			stm.setString(indice++, dados.getId());

			stm.executeUpdate();

		} catch (SQLException ex) {

			ex.printStackTrace();
			return false;

		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

		}

		return true;

	}

	/**
	 * This is a physical DELETE, so the row is gone and will not appear in any later search.
	 */
	public boolean remover(FinanceiroDespesaTO dados) {

		String sql = "";

		Connection conn = null;
		PreparedStatement stm = null;

		sql = "DELETE FROM financeiro_despesa where id = ?";

		try {

			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sql);

			int indice = 1;

			stm.setString(indice++, dados.getId());

			stm.executeUpdate();

		} catch (SQLException ex) {

			ex.printStackTrace();
			return false;

		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

		}

		return true;

	}

	public ArrayList<FinanceiroDespesaTO> pesquisar(FinanceiroDespesaTOP dados) {

		String sqlFinanceiroDespesa = "";
		String sqlWhere = "";
		String sqlOrderBy = "";

		// A null filter returns an empty list without touching the database.
		if (dados == null) {

			return new ArrayList<FinanceiroDespesaTO>();

		}

		ArrayList<FinanceiroDespesaTO> resultado = new ArrayList<FinanceiroDespesaTO>();

		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		sqlFinanceiroDespesa = new StringBuilder()
								.append("Select ")
									.append(FinanceiroDespesaH2RS.fields())
								.append(" ")
								.append("from financeiro_despesa ")
								.toString();
		
		// Each condition is added with a trailing "and ", and the last one is cut off below once
		// all conditions are known.
		sqlWhere = "where ";
		
		sqlOrderBy = "order by financeiro_despesa.status,financeiro_despesa.vencimento,financeiro_despesa.descricao ";

		int indiceWhere = 0;

		if (dados.getTipo() != null && !"".equals(dados.getTipo())) {

			sqlWhere += "financeiro_despesa.tipo = ? and ";

			indiceWhere++;

		}
		
		if (dados.getSomenteAberto()) {
			
			sqlWhere += "financeiro_despesa.status = ? and ";

			indiceWhere++;	
			
		}

		if (indiceWhere > 0) {

			// Cutting 4 characters removes "and " and keeps a trailing space before order by. With
			// both filters set, this gives "where financeiro_despesa.tipo = ? and
			// financeiro_despesa.status = ? ".
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);

		} else {

			sqlWhere = "";

		}

		sqlFinanceiroDespesa += sqlWhere;
		sqlFinanceiroDespesa += sqlOrderBy;

		try {

			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sqlFinanceiroDespesa);

			// Values are bound under the same conditions and in the same order as the placeholders
			// above; changing one side without the other misaligns the parameters.
			int indice = 1;

			if (dados.getTipo() != null && !"".equals(dados.getTipo())) {

				stm.setString(indice++, dados.getTipo());

			}
			
			if (dados.getSomenteAberto()) {
				
				// The open-only filter compares status with the literal "em_aberto".
				stm.setString(indice++, "em_aberto");
				
			}

			rs = stm.executeQuery();

			while (rs.next()) {

				FinanceiroDespesaTO financeiroDespesa = new FinanceiroDespesaTO();

				FinanceiroDespesaH2RS.setFinanceiroDespesa(financeiroDespesa, rs);

				resultado.add(financeiroDespesa);

			}

			return resultado;

		} catch (SQLException ex) {

			ex.printStackTrace();
			// On failure, any rows already read are returned, so the caller cannot tell an error
			// from a short result.
			return resultado;

		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm, rs);

		}

	}

}
