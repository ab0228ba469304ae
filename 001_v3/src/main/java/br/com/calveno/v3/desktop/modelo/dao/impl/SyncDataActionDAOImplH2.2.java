package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD200Cliente;
import br.com.calveno.v3.sync.data.SD200FinanceiroCaixaBancoAjusteSaldo;
import br.com.calveno.v3.sync.data.SD200FinanceiroCaixaBancoTransferencia;
import br.com.calveno.v3.sync.data.SD200FinanceiroDespesa;
import br.com.calveno.v3.sync.data.SD200FinanceiroFormaPagamento;
import br.com.calveno.v3.sync.data.SD200Fornecedor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Applies one sync event to the matching local H2 table, with one method per table. Each method
 * returns true when the statement ran or the row already existed. It returns false when there was
 * nothing to apply, the event type is unknown, or another SQL error occurred.
 */
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {

	@Override
	public boolean sd200_cliente(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200Cliente newItem = null;
		SD200Cliente oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200Cliente) {
			newItem = (SD200Cliente) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200Cliente) {
			oldItem = (SD200Cliente) oldData.get(0);
		}
		
		// Returns early only when there is no new row and no old list at all. Any other
		// combination goes on to build the statement.
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		// Event types are "I" (insert), "U" (update) and "D" (delete), and they are compared
		// case-sensitively.
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente (id,nome,logradouro,numero,complemento,bairro,cep,cidade,uf,sexo,data_cadastro,como_chegou,indicado,observacao,cpf_cnpj,profissao,bloqueio_sms,id_foto_perfil,aniversario_dia,aniversario_mes,aniversario_ano,possui_filhos,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente SET nome = ?,logradouro = ?,numero = ?,complemento = ?,bairro = ?,cep = ?,cidade = ?,uf = ?,sexo = ?,data_cadastro = ?,como_chegou = ?,indicado = ?,observacao = ?,cpf_cnpj = ?,profissao = ?,bloqueio_sms = ?,id_foto_perfil = ?,aniversario_dia = ?,aniversario_mes = ?,aniversario_ano = ?,possui_filhos = ?,inativo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente WHERE id = ?";

		
		// Any other event type, including null, touches no table and reports false.
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			// H2 user variables belong to the session, so @SYNC_ID must be set on this same
			// connection, and before executeUpdate, to be visible while the change runs. It is set
			// again on every call, so each event carries its own id.
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			// Only an insert writes the id as a column. An update never changes the id; it only
			// uses it to find the row.
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getNome());
			stm.setString(indice++, newItem.getLogradouro());
			stm.setString(indice++, newItem.getNumero());
			stm.setString(indice++, newItem.getComplemento());
			stm.setString(indice++, newItem.getBairro());
			stm.setString(indice++, newItem.getCep());
			stm.setString(indice++, newItem.getCidade());
			stm.setString(indice++, newItem.getUf());
			stm.setString(indice++, newItem.getSexo());
			// data_cadastro is CSV datetime text and is converted by DataHoraUtils before binding
			// as a timestamp.
			stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_cadastro()));
			stm.setString(indice++, newItem.getComo_chegou());
			stm.setString(indice++, newItem.getIndicado());
			stm.setString(indice++, newItem.getObservacao());
			stm.setString(indice++, newItem.getCpf_cnpj());
			stm.setString(indice++, newItem.getProfissao());
			stm.setObject(indice++, newItem.getBloqueio_sms());
			stm.setString(indice++, newItem.getId_foto_perfil());
			stm.setObject(indice++, newItem.getAniversario_dia());
			stm.setObject(indice++, newItem.getAniversario_mes());
			stm.setObject(indice++, newItem.getAniversario_ano());
			stm.setString(indice++, newItem.getPossui_filhos());
			stm.setObject(indice++, newItem.getInativo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			// The WHERE id comes from the old row, not the new one, so U and D find the row as it
			// was before the change. Both event types need an old row of this type in oldData.
			stm.setString(indice++, oldItem.getId());

			}
			
			// The affected-row count is ignored. An update or delete that matches no row still
			// ends in the final return true.
			stm.executeUpdate();

		} catch (SQLException ex) {
			// 23505: unique violation, the row is already there
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			// stmt is not handed to fecharConexao, so it is closed here on its own. A failure
			// while closing it is only printed and never changes the result.
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		// Reached only when executeUpdate returned normally.
		return true;
	}

	@Override
	public boolean sd200_financeiro_caixa_banco_ajuste_saldo(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200FinanceiroCaixaBancoAjusteSaldo newItem = null;
		SD200FinanceiroCaixaBancoAjusteSaldo oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200FinanceiroCaixaBancoAjusteSaldo) {
			newItem = (SD200FinanceiroCaixaBancoAjusteSaldo) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200FinanceiroCaixaBancoAjusteSaldo) {
			oldItem = (SD200FinanceiroCaixaBancoAjusteSaldo) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO financeiro_caixa_banco_ajuste_saldo (id,id_caixa_banco,data_hora,saldo) VALUES (?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE financeiro_caixa_banco_ajuste_saldo SET id_caixa_banco = ?,data_hora = ?,saldo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM financeiro_caixa_banco_ajuste_saldo WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getId_caixa_banco());
			stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_hora()));
			stm.setObject(indice++, newItem.getSaldo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			// Same duplicate-key rule as sd200_cliente: an existing row counts as success.
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

	@Override
	public boolean sd200_financeiro_caixa_banco_transferencia(SyncData data, List<?> rowData, List<?> oldData) {
	
		// Same flow as sd200_cliente over five columns. Leaving and entering account ids are bound
		// in that order, matching the column list.
		SD200FinanceiroCaixaBancoTransferencia newItem = null;
		SD200FinanceiroCaixaBancoTransferencia oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200FinanceiroCaixaBancoTransferencia) {
			newItem = (SD200FinanceiroCaixaBancoTransferencia) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200FinanceiroCaixaBancoTransferencia) {
			oldItem = (SD200FinanceiroCaixaBancoTransferencia) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO financeiro_caixa_banco_transferencia (id,id_caixa_banco_saida,id_caixa_banco_entrada,data_hora,valor) VALUES (?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE financeiro_caixa_banco_transferencia SET id_caixa_banco_saida = ?,id_caixa_banco_entrada = ?,data_hora = ?,valor = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM financeiro_caixa_banco_transferencia WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getId_caixa_banco_saida());
			stm.setString(indice++, newItem.getId_caixa_banco_entrada());
			// data_hora arrives as CSV datetime text and is converted before binding.
			stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_hora()));
			stm.setObject(indice++, newItem.getValor());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

	@Override
	public boolean sd200_financeiro_despesa(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200FinanceiroDespesa newItem = null;
		SD200FinanceiroDespesa oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200FinanceiroDespesa) {
			newItem = (SD200FinanceiroDespesa) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200FinanceiroDespesa) {
			oldItem = (SD200FinanceiroDespesa) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO financeiro_despesa (id,tipo,descricao,status,vencimento,dia_vencimento,valor,not_calveno_dias,not_email_dias,not_sms_dias,id_arquivo,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE financeiro_despesa SET tipo = ?,descricao = ?,status = ?,vencimento = ?,dia_vencimento = ?,valor = ?,not_calveno_dias = ?,not_email_dias = ?,not_sms_dias = ?,id_arquivo = ?,inativo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM financeiro_despesa WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getTipo());
			stm.setString(indice++, newItem.getDescricao());
			stm.setString(indice++, newItem.getStatus());
			// vencimento is a date without time, so it goes through csvDateToSQL and setDate
			// rather than the timestamp path.
			stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getVencimento()));
			stm.setObject(indice++, newItem.getDia_vencimento());
			stm.setObject(indice++, newItem.getValor());
			stm.setObject(indice++, newItem.getNot_calveno_dias());
			stm.setObject(indice++, newItem.getNot_email_dias());
			stm.setObject(indice++, newItem.getNot_sms_dias());
			stm.setString(indice++, newItem.getId_arquivo());
			stm.setObject(indice++, newItem.getInativo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

	@Override
	public boolean sd200_financeiro_forma_pagamento(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200FinanceiroFormaPagamento newItem = null;
		SD200FinanceiroFormaPagamento oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200FinanceiroFormaPagamento) {
			newItem = (SD200FinanceiroFormaPagamento) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200FinanceiroFormaPagamento) {
			oldItem = (SD200FinanceiroFormaPagamento) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO financeiro_forma_pagamento (id,tipo,nome,id_caixa_banco,juros,desconto,desconto_comissao,tipo_vencimento,dia_vencimento,quantidade_dias_vencimento,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE financeiro_forma_pagamento SET tipo = ?,nome = ?,id_caixa_banco = ?,juros = ?,desconto = ?,desconto_comissao = ?,tipo_vencimento = ?,dia_vencimento = ?,quantidade_dias_vencimento = ?,inativo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM financeiro_forma_pagamento WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getTipo());
			stm.setString(indice++, newItem.getNome());
			stm.setString(indice++, newItem.getId_caixa_banco());
			stm.setObject(indice++, newItem.getJuros());
			stm.setObject(indice++, newItem.getDesconto());
			stm.setObject(indice++, newItem.getDesconto_comissao());
			// The setter order must follow the column list in both SQL strings. Swapping two
			// adjacent setters would silently write values into the wrong columns whenever the
			// types are compatible.
			stm.setString(indice++, newItem.getTipo_vencimento());
			stm.setObject(indice++, newItem.getDia_vencimento());
			stm.setObject(indice++, newItem.getQuantidade_dias_vencimento());
			stm.setObject(indice++, newItem.getInativo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

	@Override
	public boolean sd200_fornecedor(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200Fornecedor newItem = null;
		SD200Fornecedor oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200Fornecedor) {
			newItem = (SD200Fornecedor) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200Fornecedor) {
			oldItem = (SD200Fornecedor) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO fornecedor (id,nome_fantasia,razao_social,cpf_cnpj,inscricao_estadual,tipo,ramo_atividade,marcas,contato,site,bairro,cep,cidade,uf,logradouro,numero,complemento,observacao,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE fornecedor SET nome_fantasia = ?,razao_social = ?,cpf_cnpj = ?,inscricao_estadual = ?,tipo = ?,ramo_atividade = ?,marcas = ?,contato = ?,site = ?,bairro = ?,cep = ?,cidade = ?,uf = ?,logradouro = ?,numero = ?,complemento = ?,observacao = ?,inativo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM fornecedor WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			// Fornecedor lists its address columns in a different order from cliente, so these
			// setters cannot be copied between the two methods.
			stm.setString(indice++, newItem.getNome_fantasia());
			stm.setString(indice++, newItem.getRazao_social());
			stm.setString(indice++, newItem.getCpf_cnpj());
			stm.setString(indice++, newItem.getInscricao_estadual());
			stm.setString(indice++, newItem.getTipo());
			stm.setString(indice++, newItem.getRamo_atividade());
			stm.setString(indice++, newItem.getMarcas());
			stm.setString(indice++, newItem.getContato());
			stm.setString(indice++, newItem.getSite());
			stm.setString(indice++, newItem.getBairro());
			stm.setString(indice++, newItem.getCep());
			stm.setString(indice++, newItem.getCidade());
			stm.setString(indice++, newItem.getUf());
			stm.setString(indice++, newItem.getLogradouro());
			stm.setString(indice++, newItem.getNumero());
			stm.setString(indice++, newItem.getComplemento());
			stm.setString(indice++, newItem.getObservacao());
			stm.setObject(indice++, newItem.getInativo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

}
