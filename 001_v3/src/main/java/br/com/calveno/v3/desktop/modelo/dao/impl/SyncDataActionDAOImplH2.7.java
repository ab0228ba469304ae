package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD300Venda;
import br.com.calveno.v3.sync.data.SD300VendaComanda;
import br.com.calveno.v3.sync.data.SD400AgendaRepeticaoExcecao;
import br.com.calveno.v3.sync.data.SD400AgendaServico;
import br.com.calveno.v3.sync.data.SD400ClienteDebitoCredito;
import br.com.calveno.v3.sync.data.SD400CompraItem;
import br.com.calveno.v3.sync.data.SD400CompraProduto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

// Handlers that apply insert, update and delete sync events to the sales, agenda,
// client debit/credit and purchase tables of the local H2 database.
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {
	
	/**
	 * Applies one sync event to the venda table: "I" inserts newItem, "U" overwrites the row whose
	 * id is oldItem's id with newItem's values, and "D" deletes oldItem's id. Returns true on
	 * success or on a duplicate key, and false on a rejected event or any other SQL error.
	 */
	@Override
	public boolean sd300_venda(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD300Venda newItem = null;
		SD300Venda oldItem = null;
		
		// Only the first element of each list is used, and an element of another class leaves the
		// item null.
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD300Venda)
			newItem	= (SD300Venda) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD300Venda)
			oldItem	= (SD300Venda) oldData.get(0);
		
		// Rejects an event that has neither a usable new row nor an old-row list, before any SQL
		// is built or a connection opened.
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO venda (id,codigo,id_cliente,"
						+ "emissao,condicao_pagamento,total_quantidade_servico,"
						+ "total_quantidade_produto,total_valor_servico,"
						+ "total_valor_produto,total_financeiro,desconto,"
						+ "debito_credito,observacao,id_funcionario_financeiro,"
						+ "id_funcionario_gorjeta) VALUES (?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE venda SET codigo = ?,id_cliente = ?,emissao = ?,"
							+ "condicao_pagamento = ?,total_quantidade_servico = ?,"
							+ "total_quantidade_produto = ?,total_valor_servico = ?,"
							+ "total_valor_produto = ?,total_financeiro = ?,"
							+ "desconto = ?,debito_credito = ?,observacao = ?,"
							+ "id_funcionario_financeiro = ?,"
							+ "id_funcionario_gorjeta = ? WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM venda WHERE id = ?";
		
		// Event types other than "I", "U" and "D" return false without touching the database.
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// Sets the H2 session variable @SYNC_ID on the same connection that then runs the
			// change, so the value is visible in that session while the statement runs. It must
			// come before executeUpdate and must use conn, not a different connection.
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				// Only the insert lists id as a column; the update never changes the id.
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getCodigo());
				stm.setString(indice++, newItem.getId_cliente());
				// emissao is converted from its sync text form to a Timestamp before binding.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL((newItem.getEmissao())));
				stm.setString(indice++, newItem.getCondicao_pagamento());
				stm.setObject(indice++, newItem.getTotal_quantidade_servico());
				stm.setObject(indice++, newItem.getTotal_quantidade_produto());
				stm.setObject(indice++, newItem.getTotal_valor_servico());
				stm.setObject(indice++, newItem.getTotal_valor_produto());
				stm.setObject(indice++, newItem.getTotal_financeiro());
				stm.setObject(indice++, newItem.getDesconto());
				stm.setObject(indice++, newItem.getDebito_credito());
				stm.setString(indice++, newItem.getObservacao());
				stm.setString(indice++, newItem.getId_funcionario_financeiro());
				stm.setString(indice++, newItem.getId_funcionario_gorjeta());
			}			
			
			// The old id is bound last because it fills the trailing WHERE id = ? of the update.
			// Both update and insert take 15 parameters: the update has 14 SET values plus the id,
			// and the insert puts the id first and follows it with the same 14 values.
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			// Any statement that hits a duplicate key returns true with no row written, including
			// an update whose new values collide with another row. The finally block still closes
			// both statements.
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			// fecharConexao receives only conn and stm, so the statement that set @SYNC_ID is
			// closed separately. A failure to close it is printed and does not change the result.
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Same I/U/D contract as sd300_venda for venda_comanda, with 3 parameters for both insert and
	 * update.
	 */
	@Override
	public boolean sd300_venda_comanda(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD300VendaComanda newItem = null;
		SD300VendaComanda oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD300VendaComanda)
			newItem	= (SD300VendaComanda) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD300VendaComanda)
			oldItem	= (SD300VendaComanda) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO venda_comanda (id,codigo,"
						+ "id_cliente) VALUES (?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE venda_comanda SET codigo = ?,id_cliente = ? "
						+ "WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM venda_comanda WHERE id = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getCodigo());
				stm.setString(indice++, newItem.getId_cliente());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Applies a sync event to agenda_repeticao_excecao, whose rows have no id column and are
	 * matched by id_agenda plus data. The data value is bound as an SQL date.
	 */
	@Override
	public boolean sd400_agenda_repeticao_excecao(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400AgendaRepeticaoExcecao newItem = null;
		SD400AgendaRepeticaoExcecao oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400AgendaRepeticaoExcecao)
			newItem	= (SD400AgendaRepeticaoExcecao) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400AgendaRepeticaoExcecao)
			oldItem	= (SD400AgendaRepeticaoExcecao) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO agenda_repeticao_excecao (id_agenda,data) "
						+ "VALUES (?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE agenda_repeticao_excecao SET id_agenda = ?,data = ? "
						+ "WHERE id_agenda = ? and data = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM agenda_repeticao_excecao WHERE id_agenda = ? and data = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				
				stm.setString(indice++, newItem.getId_agenda());
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
			}			
			
			// For this composite key the WHERE uses the old (id_agenda, data) pair, so an update
			// can move a row to a new key. Update binds 2 new plus 2 old values (indices 1 to 4),
			// and delete binds only the old pair at indices 1 and 2.
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				
				stm.setString(indice++, oldItem.getId_agenda());
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(oldItem.getData()));
			}
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Applies a sync event to agenda_servico, a link table matched by id_agenda plus id_servico.
	 */
	@Override
	public boolean sd400_agenda_servico(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400AgendaServico newItem = null;
		SD400AgendaServico oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400AgendaServico)
			newItem	= (SD400AgendaServico) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400AgendaServico)
			oldItem	= (SD400AgendaServico) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO agenda_servico (id_agenda,id_servico) "
						+ "VALUES (?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE agenda_servico SET id_agenda = ?,id_servico = ? "
						+ "WHERE id_agenda = ? and id_servico = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM agenda_servico WHERE id_agenda = ? and id_servico = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				stm.setString(indice++, newItem.getId_agenda());
				stm.setString(indice++, newItem.getId_servico());
			}			
			
			// As with the repetition exceptions, the old (id_agenda, id_servico) pair locates the
			// row, so both key columns may change in an update.
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId_agenda());
				stm.setString(indice++, oldItem.getId_servico());
			}
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Same I/U/D contract as sd300_venda for cliente_debito_credito. Both insert and update take 7
	 * parameters, with the id first in the insert and last in the update.
	 */
	@Override
	public boolean sd400_cliente_debito_credito(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400ClienteDebitoCredito newItem = null;
		SD400ClienteDebitoCredito oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400ClienteDebitoCredito)
			newItem	= (SD400ClienteDebitoCredito) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400ClienteDebitoCredito)
			oldItem	= (SD400ClienteDebitoCredito) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO cliente_debito_credito (id,"
						+ "id_cliente,tipo,data_hora,"
						+ "valor,descricao,id_venda) VALUES "
						+ "(?,?,?,?,?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE cliente_debito_credito SET id_cliente = ?,"
						+ "tipo = ?,data_hora = ?,"
						+ "valor = ?,descricao = ?,"
						+ "id_venda = ? WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM cliente_debito_credito WHERE id = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getId_cliente());
				stm.setString(indice++, newItem.getTipo());
				// data_hora is converted from its sync text form to a Timestamp before binding.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL((newItem.getData_hora())));
				stm.setObject(indice++, newItem.getValor());
				stm.setString(indice++, newItem.getDescricao());
				stm.setString(indice++, newItem.getId_venda());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Same I/U/D contract as sd300_venda for compra_item, with 5 parameters for both insert and
	 * update.
	 */
	@Override
	public boolean sd400_compra_item(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400CompraItem newItem = null;
		SD400CompraItem oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400CompraItem)
			newItem	= (SD400CompraItem) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400CompraItem)
			oldItem	= (SD400CompraItem) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO compra_item (id,id_compra,"
						+ "descricao,quantidade,valor"
						+ ") VALUES (?,?,?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE compra_item SET id_compra = ?,descricao = ?,"
						+ "quantidade = ?,valor = ? WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM compra_item WHERE id = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getId_compra());
				stm.setString(indice++, newItem.getDescricao());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Same I/U/D contract as sd300_venda for compra_produto, with 6 parameters for both insert and
	 * update.
	 */
	@Override
	public boolean sd400_compra_produto(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400CompraProduto newItem = null;
		SD400CompraProduto oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400CompraProduto)
			newItem	= (SD400CompraProduto) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400CompraProduto)
			oldItem	= (SD400CompraProduto) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO compra_produto (id,id_compra,"
						+ "id_produto,quantidade,quantidade_rentavel,"
						+ "valor) VALUES "
						+ "(?,?,?,?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE compra_produto SET id_compra = ?,"
						+ "id_produto = ?,"
						+ "quantidade = ?,"
						+ "quantidade_rentavel = ?,"
						+ "valor = ? WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM compra_produto WHERE id = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getId_compra());
				stm.setString(indice++, newItem.getId_produto());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getQuantidade_rentavel());
				stm.setObject(indice++, newItem.getValor());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
}
