/*
 * Stores, updates, deactivates and lists payment methods in the financeiro_forma_pagamento table
 * of the H2 database using plain JDBC. Each row may point to a cash or bank account through
 * id_caixa_banco. The search left-joins financeiro_caixa_banco and attaches that account to each
 * result. Every method opens its own connection, binds positional parameters and closes resources
 * in a finally block. Removal only sets the inativo flag, and the search skips flagged rows, so
 * removed methods stay in the table but disappear from listings. SQL errors are printed and
 * reported as null, false or the rows read so far.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.FinanceiroFormaPagamentoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroCaixaBancoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroFormaPagamentoH2RS;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroFormaPagamentoTOP;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FinanceiroFormaPagamentoDAOImplH2 implements FinanceiroFormaPagamentoDAO {

	public String cadastrar(FinanceiroFormaPagamentoTO dados) {

		String sql = "";

		Connection conn = null;
		PreparedStatement stm = null;

		// The new id is stored in the caller's object before the insert, and the method returns it
		// on success or null on SQLException.
		dados.setId(GUUID.newUUID());

		sql = "INSERT INTO financeiro_forma_pagamento (id,tipo,nome,id_caixa_banco,juros,desconto,desconto_comissao) VALUES (?,?,?,?,?,?,?)";

		try {

			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sql);

			int indice = 1;

			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getNome());

			// The account link is optional. A missing account, or one without an id, binds null to
			// id_caixa_banco so that the parameter position stays aligned.
			if (dados.getCaixaBanco() != null && dados.getCaixaBanco().getId() != null) {

				stm.setString(indice++, dados.getCaixaBanco().getId());

			} else {

				stm.setString(indice++, null);

			}

			stm.setDouble(indice++, dados.getJuros());
			stm.setDouble(indice++, dados.getDesconto());
			stm.setDouble(indice++, dados.getDescontoComissao());

			stm.executeUpdate();

			return dados.getId();

		} catch (SQLException ex) {

			ex.printStackTrace();
			return null;

		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

		}

	}

	public boolean alterar(FinanceiroFormaPagamentoTO dados) {

		String sql = "";

		Connection conn = null;
		PreparedStatement stm = null;

		// Unlike the insert, this statement rewrites every editable column, including tipo and the
		// account link, for the row with the given id. It returns true whenever no SQLException
		// occurs, even if no row matched.
		sql = "UPDATE financeiro_forma_pagamento SET tipo = ?,nome = ?,id_caixa_banco = ?,juros = ?,desconto = ?,desconto_comissao = ? WHERE id = ?";

		try {

			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sql);

			int indice = 1;

			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getNome());

			if (dados.getCaixaBanco() != null && dados.getCaixaBanco().getId() != null) {

				stm.setString(indice++, dados.getCaixaBanco().getId());

			} else {

				stm.setString(indice++, null);

			}

			stm.setDouble(indice++, dados.getJuros());
			stm.setDouble(indice++, dados.getDesconto());
			stm.setDouble(indice++, dados.getDescontoComissao());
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

	public boolean remover(FinanceiroFormaPagamentoTO dados) {

		String sql = "";

		Connection conn = null;
		PreparedStatement stm = null;

		// Removal is a soft delete that sets inativo to true. The row stays in the table and
		// pesquisar leaves it out through its inativo = 0 filter.
		sql = "UPDATE financeiro_forma_pagamento SET inativo = ? where id = ?";

		try {

			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sql);

			int indice = 1;

			stm.setBoolean(indice++, true);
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

	public ArrayList<FinanceiroFormaPagamentoTO> pesquisar(FinanceiroFormaPagamentoTOP dados) {

		String sqlFinanceiroFormaPagamento = "";
		String sqlWhere = "";
		String sqlOrderBy = "";

		// A null filter is replaced with a default filter object, so a null call lists every
		// active payment method instead of returning an empty list.
		if (dados == null) {

			dados = new FinanceiroFormaPagamentoTOP();

		}

		ArrayList<FinanceiroFormaPagamentoTO> resultado = new ArrayList<FinanceiroFormaPagamentoTO>();

		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		sqlFinanceiroFormaPagamento = new StringBuilder()
										.append("Select ")
											.append(FinanceiroFormaPagamentoH2RS.fields())
										.append(",")
										.append(FinanceiroCaixaBancoH2RS.fields())
										.append(" ")
										.append("from financeiro_forma_pagamento ")
										.append("left join financeiro_caixa_banco ON financeiro_forma_pagamento.id_caixa_banco = financeiro_caixa_banco.id ")
										.toString();
										
		sqlWhere = "where ";
		
		sqlOrderBy = "order by financeiro_forma_pagamento.tipo,financeiro_forma_pagamento.nome";

		// The inativo filter is added unconditionally, so the where clause always has at least one
		// condition and only the tipo filter is optional.
		int indiceWhere = 0;
		
		sqlWhere += "financeiro_forma_pagamento.inativo = 0 and ";

		indiceWhere++;
		
		if (dados.getTipo() != null && !"".equals(dados.getTipo())) {

			sqlWhere += "financeiro_forma_pagamento.tipo = ? and ";

			indiceWhere++;

		}


		if (indiceWhere > 0) {

			// Removing the last 4 characters drops the trailing "and ", which gives for example
			// "where financeiro_forma_pagamento.inativo = 0 " when no tipo is given.
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);

		} else {

			sqlWhere = "";

		}

		sqlFinanceiroFormaPagamento += sqlWhere;
		sqlFinanceiroFormaPagamento += sqlOrderBy;

		try {

			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sqlFinanceiroFormaPagamento);

			// The inativo condition is a literal with no placeholder, so the tipo value, when
			// present, is parameter 1.
			int indice = 1;

			if (dados.getTipo() != null && !"".equals(dados.getTipo())) {

				stm.setString(indice++, dados.getTipo());

			}

			rs = stm.executeQuery();

			while (rs.next()) {

				FinanceiroFormaPagamentoTO financeiroFormaPagamento = new FinanceiroFormaPagamentoTO();

				FinanceiroFormaPagamentoH2RS.setFinanceiroFormaPagamento(financeiroFormaPagamento, rs);
				
				// Because of the left join, payment methods without an account are still returned.
				// An account object is attached to every row and filled from the joined columns.
				FinanceiroCaixaBancoTO caixaBanco = new FinanceiroCaixaBancoTO();
				
				FinanceiroCaixaBancoH2RS.setFinanceiroCaixaBanco(caixaBanco, rs);
				
				financeiroFormaPagamento.setCaixaBanco(caixaBanco);				

				resultado.add(financeiroFormaPagamento);

			}

			return resultado;

		} catch (SQLException ex) {

			ex.printStackTrace();
			// On SQLException, the rows mapped before the error are returned rather than an empty
			// list.
			return resultado;

		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm, rs);

		}

	}

}
