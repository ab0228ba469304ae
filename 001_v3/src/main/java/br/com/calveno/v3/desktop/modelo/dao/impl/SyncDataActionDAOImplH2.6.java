package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD300PacoteServico;
import br.com.calveno.v3.sync.data.SD300PagamentoComissao;
import br.com.calveno.v3.sync.data.SD300ProdutoAjusteEstoque;
import br.com.calveno.v3.sync.data.SD300ServicoProdutoConsumo;
import br.com.calveno.v3.sync.data.SD300ServicoPromocao;
import br.com.calveno.v3.sync.data.SD300Usuario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

// Sync handlers for several tables, each of which runs an insert, update or delete
// built from the sync data.
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {

	@Override
	public boolean sd300_pacote_servico(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300PacoteServico item = null, oldItem = null;
		// Only the first element of each list is used, and only if it has this handler's row type.
		// Any other content counts as no row.
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300PacoteServico) {
			item = (SD300PacoteServico) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300PacoteServico) {
			oldItem = (SD300PacoteServico) oldRowList.get(0);
		}
		// With no usable row in either list, nothing is run and the event is reported as not
		// applied.
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO pacote_servico (id_pacote,id_servico,quantidade,valor) "
					+ "VALUES (?,?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE pacote_servico SET quantidade = ?,valor = ? WHERE id_pacote = ? and id_servico = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM pacote_servico WHERE id_pacote = ? and id_servico = ?";
		}
		// An event type other than I, U or D is rejected before any connection is opened.
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// The sync id is set as a session variable on the same connection just before the
			// statement runs, so anything in that session reading @SYNC_ID while this statement
			// runs sees this event's id. Moving it to another connection or after executeUpdate
			// would lose that.
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			// Placeholders are bound in SQL order. Insert binds the key columns first, then the
			// values. Update binds the values first, then the old keys for the WHERE clause. For
			// the update here that gives quantidade=1, valor=2, id_pacote=3, id_servico=4.
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId_pacote());
					stm.setString(indice++, item.getId_servico());
				}
				stm.setObject(indice++, item.getQuantidade());
				stm.setObject(indice++, item.getValor());
			}
			// The WHERE clause matches on the old row's keys, not the new ones. The update never
			// writes the key columns themselves.
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId_pacote());
				stm.setString(indice++, oldItem.getId_servico());
			}
			// The result counts as success even when no row matched, such as an update or delete
			// of a key that is absent locally.
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			// The shared helper closes the connection and the prepared statement. The plain
			// statement used for the session variable is closed separately below.
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public boolean sd300_pagamento_comissao(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300PagamentoComissao item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300PagamentoComissao) {
			item = (SD300PagamentoComissao) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300PagamentoComissao) {
			oldItem = (SD300PagamentoComissao) oldRowList.get(0);
		}
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO pagamento_comissao (id,id_funcionario,data,servicos_de,servicos_ate,total_comissao,"
					+ "total_desconto,total_desconto_vale,total_repasse_gorjeta,total_financeiro) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE pagamento_comissao SET id_funcionario = ?,data = ?,servicos_de = ?,servicos_ate = ?,"
					+ "total_comissao = ?,total_desconto = ?,total_desconto_vale = ?,total_repasse_gorjeta = ?,"
					+ "total_financeiro = ? WHERE id = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM pagamento_comissao WHERE id = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			// Update binds nine SET values at 1..9 and the old id at 10. Insert binds the new id
			// first, so its ten values take 1..10.
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId());
				}
				stm.setString(indice++, item.getId_funcionario());
				// data is bound as a timestamp. servicos_de and servicos_ate are bound as dates,
				// each converted from its text form by DataHoraUtils.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getServicos_de()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getServicos_ate()));
				stm.setObject(indice++, item.getTotal_comissao());
				stm.setObject(indice++, item.getTotal_desconto());
				stm.setObject(indice++, item.getTotal_desconto_vale());
				stm.setObject(indice++, item.getTotal_repasse_gorjeta());
				stm.setObject(indice++, item.getTotal_financeiro());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public boolean sd300_produto_ajuste_estoque(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300ProdutoAjusteEstoque item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300ProdutoAjusteEstoque) {
			item = (SD300ProdutoAjusteEstoque) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300ProdutoAjusteEstoque) {
			oldItem = (SD300ProdutoAjusteEstoque) oldRowList.get(0);
		}
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO produto_ajuste_estoque (id_produto,data_hora,estoque) " + "VALUES (?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE produto_ajuste_estoque SET estoque = ? WHERE id_produto = ? and data_hora = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM produto_ajuste_estoque WHERE id_produto = ? and data_hora = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			// data_hora is part of this table's key. The new and old values both go through the
			// same timestamp conversion, so the WHERE clause compares like with like.
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId_produto());
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData_hora()));
				}
				// For an update, estoque binds at 1, and the old id_produto and data_hora bind at
				// 2 and 3.
				stm.setObject(indice++, item.getEstoque());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId_produto());
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(oldItem.getData_hora()));
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public boolean sd300_servico_produto_consumo(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300ServicoProdutoConsumo item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300ServicoProdutoConsumo) {
			item = (SD300ServicoProdutoConsumo) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300ServicoProdutoConsumo) {
			oldItem = (SD300ServicoProdutoConsumo) oldRowList.get(0);
		}
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO servico_produto_consumo (id_servico,id_produto,quantidade) " + "VALUES (?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE servico_produto_consumo SET quantidade = ? WHERE id_servico = ? and id_produto = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM servico_produto_consumo WHERE id_servico = ? and id_produto = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			// Update order here is quantidade=1, old id_servico=2, old id_produto=3.
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId_servico());
					stm.setString(indice++, item.getId_produto());
				}
				stm.setObject(indice++, item.getQuantidade());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId_servico());
				stm.setString(indice++, oldItem.getId_produto());
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public boolean sd300_servico_promocao(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300ServicoPromocao item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300ServicoPromocao) {
			item = (SD300ServicoPromocao) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300ServicoPromocao) {
			oldItem = (SD300ServicoPromocao) oldRowList.get(0);
		}
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO servico_promocao (id,id_servico,id_grupo,cadastrado,nome,auto,valido_para,"
					+ "domingo,segunda,terca,quarta,quinta,sexta,sabado,data,inicio,finalizacao,tipo,valor,inativo) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE servico_promocao SET id_servico = ?,id_grupo = ?,cadastrado = ?,nome = ?,auto = ?,"
					+ "valido_para = ?,domingo = ?,segunda = ?,terca = ?,quarta = ?,quinta = ?,sexta = ?,sabado = ?,"
					+ "data = ?,inicio = ?,finalizacao = ?,tipo = ?,valor = ?,inativo = ? WHERE id = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM servico_promocao WHERE id = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			// Update binds nineteen SET values at 1..19 and the old id at 20. Insert starts with
			// id, so it uses 1..20.
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId());
				}
				stm.setString(indice++, item.getId_servico());
				stm.setString(indice++, item.getId_grupo());
				// cadastrado, data, inicio and finalizacao are date-only columns, converted
				// through DataHoraUtils.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getCadastrado()));
				stm.setString(indice++, item.getNome());
				stm.setObject(indice++, item.getAuto());
				stm.setString(indice++, item.getValido_para());
				// Day flags and other non-text values go through setObject, so the driver maps
				// them from their Java type.
				stm.setObject(indice++, item.getDomingo());
				stm.setObject(indice++, item.getSegunda());
				stm.setObject(indice++, item.getTerca());
				stm.setObject(indice++, item.getQuarta());
				stm.setObject(indice++, item.getQuinta());
				stm.setObject(indice++, item.getSexta());
				stm.setObject(indice++, item.getSabado());
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getInicio()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getFinalizacao()));
				stm.setString(indice++, item.getTipo());
				stm.setObject(indice++, item.getValor());
				stm.setObject(indice++, item.getInativo());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public boolean sd300_usuario(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300Usuario item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300Usuario) {
			item = (SD300Usuario) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300Usuario) {
			oldItem = (SD300Usuario) oldRowList.get(0);
		}
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO usuario (id,usuario,senha,id_funcionario,nome,id_foto,telefone,email,root,principal,"
					+ "inativo) " + "VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE usuario SET usuario = ?,senha = ?,id_funcionario = ?,nome = ?,id_foto = ?,telefone = ?,"
					+ "email = ?,root = ?,principal = ?,inativo = ? WHERE id = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM usuario WHERE id = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			// Update binds ten SET values at 1..10 and the old id at 11. Insert adds id first, for
			// eleven in total.
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId());
				}
				stm.setString(indice++, item.getUsuario());
				// senha is written as the string carried by the sync row, with no change made
				// here.
				stm.setString(indice++, item.getSenha());
				stm.setString(indice++, item.getId_funcionario());
				stm.setString(indice++, item.getNome());
				stm.setString(indice++, item.getId_foto());
				stm.setString(indice++, item.getTelefone());
				stm.setString(indice++, item.getEmail());
				stm.setObject(indice++, item.getRoot());
				stm.setObject(indice++, item.getPrincipal());
				stm.setObject(indice++, item.getInativo());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
