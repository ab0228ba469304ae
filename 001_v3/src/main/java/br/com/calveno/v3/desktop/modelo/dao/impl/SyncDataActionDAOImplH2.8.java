package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD400FolhaPagamentoDesconto;
import br.com.calveno.v3.sync.data.SD400FolhaPagamentoEncargo;
import br.com.calveno.v3.sync.data.SD400FornecedorPendencia;
import br.com.calveno.v3.sync.data.SD400FuncionarioGorjeta;
import br.com.calveno.v3.sync.data.SD400FuncionarioVale;
import br.com.calveno.v3.sync.data.SD400UsuarioFuncionario;
import br.com.calveno.v3.sync.data.SD400UsuarioLog;
import br.com.calveno.v3.sync.data.SD400UsuarioPermissao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

// H2 handlers that apply synchronized insert, update and delete events to the SD400 tables.
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {

	/**
	 * Applies one insert, update or delete event to folha_pagamento_desconto. Returns true when
	 * the change is applied or hits a duplicate key, and false when the event type is unknown or
	 * the SQL fails.
	 */
	@Override
	public boolean sd400_folha_pagamento_desconto(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FolhaPagamentoDesconto newItem = null;
		SD400FolhaPagamentoDesconto oldItem = null;

		// Only the first element is read. A list whose first element has another type leaves the
		// item null.
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FolhaPagamentoDesconto) {
			newItem = (SD400FolhaPagamentoDesconto) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FolhaPagamentoDesconto) {
			oldItem = (SD400FolhaPagamentoDesconto) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// Event types are "I", "U" and "D". Any other value leaves sql null, and the method
		// returns false before a connection is opened.
		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO folha_pagamento_desconto (id,id_folha_pagamento,descricao,valor,vale) VALUES (?,?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE folha_pagamento_desconto SET id_folha_pagamento = ?,descricao = ?,valor = ?,vale = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM folha_pagamento_desconto WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			// Sets the H2 session variable @SYNC_ID on this same connection before the change
			// runs, so the statement below executes with this event's sync id in scope. Setting it
			// after executeUpdate, or on another connection, would leave the change without it.
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			// Placeholders are bound strictly left to right. Insert binds id, id_folha_pagamento,
			// descricao, valor and vale as 1 to 5. Update skips the id and binds the four columns
			// as 1 to 4, with the old id as 5 in WHERE. Delete binds only the old id as 1.
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_folha_pagamento());
				stm.setString(indice++, newItem.getDescricao());
				stm.setObject(indice++, newItem.getValor());
				stm.setObject(indice++, newItem.getVale());
			}

			// The key comes from the old row, so update and delete match the row as it was before
			// the change.
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			// SQLState 23505 is checked for every event type, so a duplicate key raised by an
			// update also counts as success.
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
				return true;
			}

			ex.printStackTrace();

			return false;

		} finally {
			// This runs even when the catch block returns, so the statements and the connection
			// are released on every path that entered the try.
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one insert, update or delete event to folha_pagamento_encargo, with the same return
	 * rules as the other handlers.
	 */
	@Override
	public boolean sd400_folha_pagamento_encargo(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FolhaPagamentoEncargo newItem = null;
		SD400FolhaPagamentoEncargo oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FolhaPagamentoEncargo) {
			newItem = (SD400FolhaPagamentoEncargo) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FolhaPagamentoEncargo) {
			oldItem = (SD400FolhaPagamentoEncargo) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO folha_pagamento_encargo (id,id_folha_pagamento,descricao,valor) VALUES (?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE folha_pagamento_encargo SET id_folha_pagamento = ?,descricao = ?,valor = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM folha_pagamento_encargo WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			// Insert binds id, id_folha_pagamento, descricao and valor as 1 to 4. Update binds the
			// three columns as 1 to 3 and the old id as 4.
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_folha_pagamento());
				stm.setString(indice++, newItem.getDescricao());
				stm.setObject(indice++, newItem.getValor());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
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

	/**
	 * Applies one insert, update or delete event to fornecedor_pendencia.
	 */
	@Override
	public boolean sd400_fornecedor_pendencia(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FornecedorPendencia newItem = null;
		SD400FornecedorPendencia oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FornecedorPendencia) {
			newItem = (SD400FornecedorPendencia) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FornecedorPendencia) {
			oldItem = (SD400FornecedorPendencia) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO fornecedor_pendencia (id,id_fornecedor,id_compra,valor,tipo,data) VALUES (?,?,?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE fornecedor_pendencia SET id_fornecedor = ?,id_compra = ?,valor = ?,tipo = ?,data = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM fornecedor_pendencia WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			// Insert binds six values with the id first. Update binds five columns and the old id
			// as 6.
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_fornecedor());
				stm.setString(indice++, newItem.getId_compra());
				stm.setObject(indice++, newItem.getValor());
				stm.setString(indice++, newItem.getTipo());
				// The data field is converted with DataHoraUtils.csvDateToSQL before it is bound
				// as a SQL date.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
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

	/**
	 * Applies one insert, update or delete event to funcionario_gorjeta.
	 */
	@Override
	public boolean sd400_funcionario_gorjeta(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FuncionarioGorjeta newItem = null;
		SD400FuncionarioGorjeta oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FuncionarioGorjeta) {
			newItem = (SD400FuncionarioGorjeta) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FuncionarioGorjeta) {
			oldItem = (SD400FuncionarioGorjeta) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO funcionario_gorjeta (id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao,id_folha_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE funcionario_gorjeta SET id_funcionario = ?,tipo = ?,data = ?,valor = ?,descricao = ?,id_venda = ?,id_pagamento_comissao = ?,id_folha_pagamento = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM funcionario_gorjeta WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			// Insert binds nine values with the id first. Update binds the eight columns as 1 to 8
			// and the old id as 9.
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getTipo());
				// The date is converted with DataHoraUtils.csvDateToSQL and sits third among the
				// non-key columns, matching the column list in both statements.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
				stm.setObject(indice++, newItem.getValor());
				stm.setString(indice++, newItem.getDescricao());
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_pagamento_comissao());
				stm.setString(indice++, newItem.getId_folha_pagamento());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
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

	/**
	 * Applies one insert, update or delete event to funcionario_vale. Its columns and binding
	 * order are the same as funcionario_gorjeta.
	 */
	@Override
	public boolean sd400_funcionario_vale(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FuncionarioVale newItem = null;
		SD400FuncionarioVale oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FuncionarioVale) {
			newItem = (SD400FuncionarioVale) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FuncionarioVale) {
			oldItem = (SD400FuncionarioVale) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO funcionario_vale (id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao,id_folha_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE funcionario_vale SET id_funcionario = ?,tipo = ?,data = ?,valor = ?,descricao = ?,id_venda = ?,id_pagamento_comissao = ?,id_folha_pagamento = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM funcionario_vale WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			// Insert binds nine values with the id first. Update binds the eight columns as 1 to 8
			// and the old id as 9.
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getTipo());
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
				stm.setObject(indice++, newItem.getValor());
				stm.setString(indice++, newItem.getDescricao());
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_pagamento_comissao());
				stm.setString(indice++, newItem.getId_folha_pagamento());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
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

	/**
	 * Applies one event to usuario_funcionario, a table keyed by the pair id_usuario and
	 * id_funcionario rather than by an id column.
	 */
	@Override
	public boolean sd400_usuario_funcionario(SyncData data, List<?> rowData, List<?> oldData) {

		SD400UsuarioFuncionario newItem = null;
		SD400UsuarioFuncionario oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400UsuarioFuncionario) {
			newItem = (SD400UsuarioFuncionario) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400UsuarioFuncionario) {
			oldItem = (SD400UsuarioFuncionario) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// No id column is inserted here. A row is identified only by the pair of ids.
		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO usuario_funcionario (id_usuario,id_funcionario) VALUES (?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE usuario_funcionario SET id_usuario = ?,id_funcionario = ? WHERE id_usuario = ? and id_funcionario = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM usuario_funcionario WHERE id_usuario = ? and id_funcionario = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			// Update binds the new pair as 1 and 2 and the old pair as 3 and 4, so the key pair
			// itself can change. Delete binds only the old pair, as 1 and 2.
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				stm.setString(indice++, newItem.getId_usuario());
				stm.setString(indice++, newItem.getId_funcionario());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				stm.setString(indice++, oldItem.getId_usuario());
				stm.setString(indice++, oldItem.getId_funcionario());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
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

	/**
	 * Applies one usuario_log event. Only inserts are supported, so "U" and "D" events return
	 * false.
	 */
	@Override
	public boolean sd400_usuario_log(SyncData data, List<?> rowData, List<?> oldData) {

		SD400UsuarioLog newItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400UsuarioLog) {
			newItem = (SD400UsuarioLog) rowData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// No id column is inserted, so a repeated log event only reaches the 23505 branch if the
		// table has some other unique constraint.
		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO usuario_log (origem,id_origem,id_usuario,atributo,descricao,data_hora,maquina) VALUES (?,?,?,?,?,?,?)";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			// Binds the seven columns in list order. data_hora is converted with
			// DataHoraUtils.csvDatetimeToSQL and bound as a timestamp.
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				stm.setString(indice++, newItem.getOrigem());
				stm.setString(indice++, newItem.getId_origem());
				stm.setString(indice++, newItem.getId_usuario());
				stm.setString(indice++, newItem.getAtributo());
				stm.setString(indice++, newItem.getDescricao());
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_hora()));
				stm.setString(indice++, newItem.getMaquina());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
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

	/**
	 * Applies one event to usuario_permissao, keyed by the pair id_usuario and permissao.
	 */
	@Override
	public boolean sd400_usuario_permissao(SyncData data, List<?> rowData, List<?> oldData) {

		SD400UsuarioPermissao newItem = null;
		SD400UsuarioPermissao oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400UsuarioPermissao) {
			newItem = (SD400UsuarioPermissao) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400UsuarioPermissao) {
			oldItem = (SD400UsuarioPermissao) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			// Only the two key columns are written, so an insert of an existing pair reaches the
			// 23505 branch and is reported as success.
			sql = "INSERT INTO usuario_permissao (id_usuario,permissao) VALUES (?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE usuario_permissao SET id_usuario = ?,permissao = ? WHERE id_usuario = ? and permissao = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM usuario_permissao WHERE id_usuario = ? and permissao = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			// Update binds the new pair as 1 and 2 and the old pair as 3 and 4. Delete binds only
			// the old pair, as 1 and 2.
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				stm.setString(indice++, newItem.getId_usuario());
				stm.setString(indice++, newItem.getPermissao());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				stm.setString(indice++, oldItem.getId_usuario());
				stm.setString(indice++, oldItem.getPermissao());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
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
