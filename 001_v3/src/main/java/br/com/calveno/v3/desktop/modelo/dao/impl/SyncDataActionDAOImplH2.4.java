package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD300ClienteAcompanhamento;
import br.com.calveno.v3.sync.data.SD300ClienteEmail;
import br.com.calveno.v3.sync.data.SD300ClienteNotificacao;
import br.com.calveno.v3.sync.data.SD300ClientePacote;
import br.com.calveno.v3.sync.data.SD300ClienteReceita;
import br.com.calveno.v3.sync.data.SD300ClienteTelefone;
import br.com.calveno.v3.sync.data.SD300Compra;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Applies one replicated row change to the local H2 table named by each method. Every method
 * follows the same steps, and each returns true when the change was written or the row already
 * existed.
 */
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {
	
	/**
	 * Applies an I, U or D event to cliente_acompanhamento. Only the first element of rowData (new
	 * values) and oldData (previous values) is read, and only when it has the expected type.
	 */
	@Override
	public boolean sd300_cliente_acompanhamento(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteAcompanhamento dat1 = null;
		SD300ClienteAcompanhamento dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteAcompanhamento) dat1 = (SD300ClienteAcompanhamento)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteAcompanhamento) dat2 = (SD300ClienteAcompanhamento)oldData.get(0);
		// Returns false without touching the database when there is no new row and oldData is
		// null.
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_acompanhamento (id,id_cliente,data,descricao) VALUES (?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_acompanhamento SET id_cliente = ?,data = ?,descricao = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_acompanhamento WHERE id = ?";
		// Any event type other than I, U or D returns false before a connection is opened.
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// Stores the sync event id in the H2 session variable @SYNC_ID before the write. H2
			// user variables belong to one session, so this must run on the same connection as the
			// INSERT, UPDATE or DELETE below, or that statement will not see the value.
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			// Placeholder order differs by event. INSERT binds id first and then the columns.
			// UPDATE binds the columns and then the id last for its WHERE. DELETE binds only the
			// id. For an UPDATE here that is 1 id_cliente, 2 data, 3 descricao, 4 old id.
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_acompanhamento.id_cliente*/ 
				// The date arrives as text and is converted by DataHoraUtils.csvDateToSQL before
				// binding as a SQL DATE.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(dat1.getData())); /* ,cliente_acompanhamento.data*/ 
				stm.setString(indice++, dat1.getDescricao()); /* ,cliente_acompanhamento.descricao*/ 
			}
			// For U and D the key comes from the old row, not the new one, so the WHERE matches
			// the row as it was before the change.
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			// A SQLException with SQLState 23505 (unique-key violation) makes the catch below
			// return true, so replaying an insert whose row already exists counts as applied. Any
			// other SQLException is printed and returns false.
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			// stmt, which ran the SET, is not passed to fecharConexao, so it is closed here on its
			// own.
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		// This is also reached when an UPDATE or DELETE matches no row, because the affected-row
		// count from executeUpdate is not checked.
		return true;
	}
	/**
	 * Same steps as sd300_cliente_acompanhamento, applied to cliente_email. Every column is bound
	 * as a string.
	 */
	@Override
	public boolean sd300_cliente_email(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteEmail dat1 = null;
		SD300ClienteEmail dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteEmail) dat1 = (SD300ClienteEmail)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteEmail) dat2 = (SD300ClienteEmail)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_email (id,id_cliente,tipo,email) VALUES (?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_email SET id_cliente = ?,tipo = ?,email = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_email WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_email.id_cliente*/ 
				stm.setString(indice++, dat1.getTipo()); /* ,cliente_email.tipo*/ 
				stm.setString(indice++, dat1.getEmail()); /* ,cliente_email.email*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Same steps, applied to cliente_notificacao. INSERT has 13 placeholders and UPDATE has 12
	 * columns plus the old id, so any column added to one SQL string must be added to the other
	 * and to the bind list in the same position.
	 */
	@Override
	public boolean sd300_cliente_notificacao(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteNotificacao dat1 = null;
		SD300ClienteNotificacao dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteNotificacao) dat1 = (SD300ClienteNotificacao)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteNotificacao) dat2 = (SD300ClienteNotificacao)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_notificacao (id,id_cliente,data_hora,tipo,assunto,mensagem,status,id_ext,referencia,id_referencia,retorno_status,retorno_mensagem,verificador) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_notificacao SET id_cliente = ?,data_hora = ?,tipo = ?,assunto = ?,mensagem = ?,status = ?,id_ext = ?,referencia = ?,id_referencia = ?,retorno_status = ?,retorno_mensagem = ?,verificador = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_notificacao WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_notificacao.id_cliente*/ 
				// data_hora is a datetime, converted with csvDatetimeToSQL and bound as a
				// TIMESTAMP rather than a DATE.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(dat1.getData_hora())); /* ,cliente_notificacao.data_hora*/ 
				stm.setString(indice++, dat1.getTipo()); /* ,cliente_notificacao.tipo*/ 
				stm.setString(indice++, dat1.getAssunto()); /* ,cliente_notificacao.assunto*/ 
				stm.setString(indice++, dat1.getMensagem()); /* ,cliente_notificacao.mensagem*/ 
				stm.setString(indice++, dat1.getStatus()); /* ,cliente_notificacao.status*/ 
				stm.setString(indice++, dat1.getId_ext()); /* ,cliente_notificacao.id_ext*/ 
				stm.setString(indice++, dat1.getReferencia()); /* ,cliente_notificacao.referencia*/ 
				stm.setString(indice++, dat1.getId_referencia()); /* ,cliente_notificacao.id_referencia*/ 
				stm.setString(indice++, dat1.getRetorno_status()); /* ,cliente_notificacao.retorno_status*/ 
				stm.setString(indice++, dat1.getRetorno_mensagem()); /* ,cliente_notificacao.retorno_mensagem*/ 
				stm.setString(indice++, dat1.getVerificador()); /* ,cliente_notificacao.verificador*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Same steps, applied to cliente_pacote.
	 */
	@Override
	public boolean sd300_cliente_pacote(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClientePacote dat1 = null;
		SD300ClientePacote dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClientePacote) dat1 = (SD300ClientePacote)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClientePacote) dat2 = (SD300ClientePacote)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_pacote (id,id_cliente,id_servico,id_pacote,emitido,realizado,cancelado) VALUES (?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_pacote SET id_cliente = ?,id_servico = ?,id_pacote = ?,emitido = ?,realizado = ?,cancelado = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_pacote WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_pacote.id_cliente*/ 
				stm.setString(indice++, dat1.getId_servico()); /* ,cliente_pacote.id_servico*/ 
				stm.setString(indice++, dat1.getId_pacote()); /* ,cliente_pacote.id_pacote*/ 
				stm.setString(indice++, dat1.getEmitido()); /* ,cliente_pacote.emitido*/ 
				stm.setString(indice++, dat1.getRealizado()); /* ,cliente_pacote.realizado*/ 
				// cancelado is bound with setObject, so the driver takes its SQL type from
				// whatever getCancelado returns.
				stm.setObject(indice++, dat1.getCancelado()); /* ,cliente_pacote.cancelado*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Same steps, applied to cliente_receita. data is bound as a DATE, the same way as in
	 * cliente_acompanhamento.
	 */
	@Override
	public boolean sd300_cliente_receita(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteReceita dat1 = null;
		SD300ClienteReceita dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteReceita) dat1 = (SD300ClienteReceita)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteReceita) dat2 = (SD300ClienteReceita)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_receita (id,id_cliente,data,descricao,id_arquivo) VALUES (?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_receita SET id_cliente = ?,data = ?,descricao = ?,id_arquivo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_receita WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_receita.id_cliente*/ 
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(dat1.getData())); /* ,cliente_receita.data*/ 
				stm.setString(indice++, dat1.getDescricao()); /* ,cliente_receita.descricao*/ 
				stm.setString(indice++, dat1.getId_arquivo()); /* ,cliente_receita.id_arquivo*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Same steps, applied to cliente_telefone. Every column is bound as a string.
	 */
	@Override
	public boolean sd300_cliente_telefone(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteTelefone dat1 = null;
		SD300ClienteTelefone dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteTelefone) dat1 = (SD300ClienteTelefone)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteTelefone) dat2 = (SD300ClienteTelefone)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_telefone (id,id_cliente,tipo,numero,complemento) VALUES (?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_telefone SET id_cliente = ?,tipo = ?,numero = ?,complemento = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_telefone WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_telefone.id_cliente*/ 
				stm.setString(indice++, dat1.getTipo()); /* ,cliente_telefone.tipo*/ 
				stm.setString(indice++, dat1.getNumero()); /* ,cliente_telefone.numero*/ 
				stm.setString(indice++, dat1.getComplemento()); /* ,cliente_telefone.complemento*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Same steps, applied to compra. This table has no id_cliente, so the first column after id is
	 * id_fornecedor.
	 */
	@Override
	public boolean sd300_compra(SyncData data, List<?> rowData, List<?> oldData) {
		SD300Compra dat1 = null;
		SD300Compra dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300Compra) dat1 = (SD300Compra)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300Compra) dat2 = (SD300Compra)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO compra (id,id_fornecedor,emissao,condicao_pagamento,nf,observacao,total_quantidade_item,total_quantidade_produto,total_valor_item,total_valor_produto,total_financeiro,desconto) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE compra SET id_fornecedor = ?,emissao = ?,condicao_pagamento = ?,nf = ?,observacao = ?,total_quantidade_item = ?,total_quantidade_produto = ?,total_valor_item = ?,total_valor_produto = ?,total_financeiro = ?,desconto = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM compra WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_fornecedor()); /* ,compra.id_fornecedor*/ 
				// emissao is a datetime, converted with csvDatetimeToSQL and bound as a TIMESTAMP.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(dat1.getEmissao())); /* ,compra.emissao*/ 
				// condicao_pagamento and the total and desconto fields are bound with setObject,
				// so their SQL types follow the values the getters return.
				stm.setObject(indice++, dat1.getCondicao_pagamento()); /* ,compra.condicao_pagamento*/ 
				stm.setString(indice++, dat1.getNf()); /* ,compra.nf*/ 
				stm.setString(indice++, dat1.getObservacao()); /* ,compra.observacao*/ 
				stm.setObject(indice++, dat1.getTotal_quantidade_item()); /* ,compra.total_quantidade_item*/ 
				stm.setObject(indice++, dat1.getTotal_quantidade_produto()); /* ,compra.total_quantidade_produto*/ 
				stm.setObject(indice++, dat1.getTotal_valor_item()); /* ,compra.total_valor_item*/ 
				stm.setObject(indice++, dat1.getTotal_valor_produto()); /* ,compra.total_valor_produto*/ 
				stm.setObject(indice++, dat1.getTotal_financeiro()); /* ,compra.total_financeiro*/ 
				stm.setObject(indice++, dat1.getDesconto()); /* ,compra.desconto*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
}
