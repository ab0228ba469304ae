package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD300FolhaPagamento;
import br.com.calveno.v3.sync.data.SD300FornecedorEmail;
import br.com.calveno.v3.sync.data.SD300FornecedorTelefone;
import br.com.calveno.v3.sync.data.SD300FuncionarioCategoriaServico;
import br.com.calveno.v3.sync.data.SD300FuncionarioCategoriaServicoExcecao;
import br.com.calveno.v3.sync.data.SD300FuncionarioEmail;
import br.com.calveno.v3.sync.data.SD300FuncionarioServicoComissao;
import br.com.calveno.v3.sync.data.SD300FuncionarioTelefone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * H2 write handlers that apply insert, update and delete sync events
 * to the local SD300 tables.
 */
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {

	/**
	 * Applies one sync event to folha_pagamento. The event type picks the statement: "I" inserts
	 * newItem, "U" rewrites the row whose id is oldItem's, and "D" deletes that row. Returns true
	 * when the statement ran or the row already existed, and false otherwise.
	 */
	public boolean sd300_folha_pagamento(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FolhaPagamento newItem = null;
		SD300FolhaPagamento oldItem = null;
		// Only the first element of each list is used. An element of another type leaves the item
		// null, as if the list were empty.
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FolhaPagamento) {
				newItem = (SD300FolhaPagamento)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FolhaPagamento) {
				oldItem = (SD300FolhaPagamento)oldData.get(0);
		}
		// Gives up only when there is neither a new row nor an old list. A delete usually arrives
		// with rowData empty and only oldData filled, so it must pass this check.
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO folha_pagamento (id,id_funcionario,data,salario,total_encargo,total_desconto,total_desconto_vale,total_financeiro) VALUES (?,?,?,?,?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE folha_pagamento SET id_funcionario = ?,data = ?,salario = ?,total_encargo = ?,total_desconto = ?,total_desconto_vale = ?,total_financeiro = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM folha_pagamento WHERE id = ?";
		}
		// An event type other than "I", "U" or "D" ends here, before any connection is opened.
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// H2 session variables belong to one connection. This must run on the same connection
			// as the write, and before it, so that anything reading @SYNC_ID during the write sees
			// this event's id.
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			// Placeholders are bound in the order they appear in the SQL. For "I" the id comes
			// first. For "U" the SET columns come first and the id goes last, in the WHERE.
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_funcionario());
				// data is turned into a SQL timestamp. The amounts go through setObject, so their
				// Java type decides the SQL type sent.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData()));
				stm.setObject(indice++, newItem.getSalario());
				stm.setObject(indice++, newItem.getTotal_encargo());
				stm.setObject(indice++, newItem.getTotal_desconto());
				stm.setObject(indice++, newItem.getTotal_desconto_vale());
				stm.setObject(indice++, newItem.getTotal_financeiro());
			}
			// Updates and deletes find the row by the old id, so an update that changes nothing
			// but data still targets the row as it was stored.
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			// The result count is ignored. An update or delete that matches no row still returns
			// true.
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			// SQLState 23505 is a unique-key violation. It means the row being inserted is already
			// there, so the event counts as applied and is not reported or retried as a failure.
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			// Both statements and the connection are released whether the write succeeded, hit a
			// duplicate or failed.
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Same flow as sd300_folha_pagamento, for fornecedor_email. The row is keyed by id, which is
	 * bound first on insert and last on update.
	 */
	public boolean sd300_fornecedor_email(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FornecedorEmail newItem = null;
		SD300FornecedorEmail oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FornecedorEmail) {
				newItem = (SD300FornecedorEmail)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FornecedorEmail) {
				oldItem = (SD300FornecedorEmail)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO fornecedor_email (id,id_fornecedor,tipo,email) VALUES (?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE fornecedor_email SET id_fornecedor = ?,tipo = ?,email = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM fornecedor_email WHERE id = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_fornecedor());
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getEmail());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Same flow as sd300_folha_pagamento, for fornecedor_telefone. The row is keyed by id.
	 */
	public boolean sd300_fornecedor_telefone(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FornecedorTelefone newItem = null;
		SD300FornecedorTelefone oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FornecedorTelefone) {
				newItem = (SD300FornecedorTelefone)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FornecedorTelefone) {
				oldItem = (SD300FornecedorTelefone)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO fornecedor_telefone (id,id_fornecedor,tipo,numero,complemento) VALUES (?,?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE fornecedor_telefone SET id_fornecedor = ?,tipo = ?,numero = ?,complemento = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM fornecedor_telefone WHERE id = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_fornecedor());
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getNumero());
				stm.setString(indice++, newItem.getComplemento());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * funcionario_categoria_servico has no id column. A row is identified by the pair
	 * id_funcionario and categoria, so every statement keys on both values.
	 */
	public boolean sd300_funcionario_categoria_servico(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioCategoriaServico newItem = null;
		SD300FuncionarioCategoriaServico oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioCategoriaServico) {
				newItem = (SD300FuncionarioCategoriaServico)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioCategoriaServico) {
				oldItem = (SD300FuncionarioCategoriaServico)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_categoria_servico (id_funcionario,categoria) VALUES (?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_categoria_servico SET id_funcionario = ?,categoria = ? WHERE id_funcionario = ? and categoria = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_categoria_servico WHERE id_funcionario = ? and categoria = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getCategoria());
			}
			// The WHERE takes the old pair. An update that changes either key column still finds
			// the stored row, and the new pair bound above replaces it.
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId_funcionario());
				stm.setString(indice++, oldItem.getCategoria());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Same flow as sd300_funcionario_categoria_servico, keyed by the pair id_funcionario and
	 * id_servico instead of an id.
	 */
	public boolean sd300_funcionario_categoria_servico_excecao(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioCategoriaServicoExcecao newItem = null;
		SD300FuncionarioCategoriaServicoExcecao oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioCategoriaServicoExcecao) {
				newItem = (SD300FuncionarioCategoriaServicoExcecao)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioCategoriaServicoExcecao) {
				oldItem = (SD300FuncionarioCategoriaServicoExcecao)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_categoria_servico_excecao (id_funcionario,id_servico) VALUES (?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_categoria_servico_excecao SET id_funcionario = ?,id_servico = ? WHERE id_funcionario = ? and id_servico = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_categoria_servico_excecao WHERE id_funcionario = ? and id_servico = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getId_servico());
			}
			// The old pair locates the row. For "U" the new pair was already bound to the first
			// two placeholders, so these fill the third and fourth.
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId_funcionario());
				stm.setString(indice++, oldItem.getId_servico());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Same flow as sd300_folha_pagamento, for funcionario_email. The row is keyed by id.
	 */
	public boolean sd300_funcionario_email(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioEmail newItem = null;
		SD300FuncionarioEmail oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioEmail) {
				newItem = (SD300FuncionarioEmail)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioEmail) {
				oldItem = (SD300FuncionarioEmail)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_email (id,id_funcionario,tipo,email) VALUES (?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_email SET id_funcionario = ?,tipo = ?,email = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_email WHERE id = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getEmail());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Keyed by id_funcionario and id_servico like the excecao table, with comissao as the only
	 * non-key column.
	 */
	public boolean sd300_funcionario_servico_comissao(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioServicoComissao newItem = null;
		SD300FuncionarioServicoComissao oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioServicoComissao) {
				newItem = (SD300FuncionarioServicoComissao)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioServicoComissao) {
				oldItem = (SD300FuncionarioServicoComissao)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_servico_comissao (id_funcionario,id_servico,comissao) VALUES (?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_servico_comissao SET id_funcionario = ?,id_servico = ?,comissao = ? WHERE id_funcionario = ? and id_servico = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_servico_comissao WHERE id_funcionario = ? and id_servico = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getId_servico());
				stm.setObject(indice++, newItem.getComissao());
			}
			// For "U" these are placeholders four and five, after the three SET values. For "D"
			// they are one and two.
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId_funcionario());
				stm.setString(indice++, oldItem.getId_servico());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Same flow as sd300_folha_pagamento, for funcionario_telefone. The row is keyed by id.
	 */
	public boolean sd300_funcionario_telefone(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioTelefone newItem = null;
		SD300FuncionarioTelefone oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioTelefone) {
				newItem = (SD300FuncionarioTelefone)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioTelefone) {
				oldItem = (SD300FuncionarioTelefone)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_telefone (id,id_funcionario,tipo,numero,complemento) VALUES (?,?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_telefone SET id_funcionario = ?,tipo = ?,numero = ?,complemento = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_telefone WHERE id = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getNumero());
				stm.setString(indice++, newItem.getComplemento());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
