package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD400VendaComandaProduto;
import br.com.calveno.v3.sync.data.SD400VendaComandaServico;
import br.com.calveno.v3.sync.data.SD400VendaPacote;
import br.com.calveno.v3.sync.data.SD400VendaProduto;
import br.com.calveno.v3.sync.data.SD400VendaServico;
import br.com.calveno.v3.sync.data.SD500Financeiro;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Applies one replicated row change to the local H2 tables, with one method per table. Each method
 * writes at most one row and returns true when the change was applied or the row already existed.
 */
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {

	private static PreparedStatement definirSyncId(Connection conn, SyncData data) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SET @SYNC_ID = ?");
		try {
			ps.setObject(1, data.getId());
			ps.execute();
		} catch (SQLException e) {
			// The caller never receives the statement on this path, so it is closed here before
			// the exception is rethrown.
			ps.close();
			throw e;
		}
		return ps;
	}



	/**
	 * Event types: "I" inserts newItem, "U" overwrites the row whose id is oldItem's id, and "D"
	 * deletes that row. Any other type returns false without opening a connection.
	 */
	@Override
	public boolean sd400_venda_comanda_produto(SyncData data, List<?> rowData, List<?> oldData) {

		SD400VendaComandaProduto newItem = null;
		SD400VendaComandaProduto oldItem = null;
		
		// Only the first element of each list is used. A first element of another class leaves the
		// item null.
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaComandaProduto) {
			newItem = (SD400VendaComandaProduto) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaComandaProduto) {
			oldItem = (SD400VendaComandaProduto) oldData.get(0);
		}
		
		// Returns false only when rowData gives no item and oldData is null.
		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_comanda_produto (id,id_comanda,id_produto,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor) VALUES (?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_comanda_produto SET id_comanda = ?,id_produto = ?,id_funcionario1 = ?,id_funcionario2 = ?,id_funcionario3 = ?,quantidade = ?,valor = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_comanda_produto WHERE id = ?";
		}
		
		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			// Placeholders are filled by a running index, so the set calls must follow the column
			// order of the SQL text. Here INSERT takes 8 values, id first. UPDATE takes 7 SET
			// values plus the id in WHERE, for 8. DELETE takes only the id.
			stm = conn.prepareStatement(sql);
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
					
				// Only INSERT binds the id in first position. UPDATE never writes the id column,
				// so an existing row's id never changes.
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
				
				stm.setString(indice++, newItem.getId_comanda());
				stm.setString(indice++, newItem.getId_produto());
				stm.setString(indice++, newItem.getId_funcionario1());
				stm.setString(indice++, newItem.getId_funcionario2());
				stm.setString(indice++, newItem.getId_funcionario3());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());
			}
			// For UPDATE and DELETE the row is found by the old item's id, bound last to match the
			// trailing WHERE id = ?.
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {	
				stm.setString(indice++, oldItem.getId());
			}
			
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    // SQLState 23505 is a unique-key violation. It counts as success, so a row that is
		    // already present does not fail the event. Any other error is printed and returns
		    // false.
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
			// The connection and the write statement are released first, then the statement that
			// set @SYNC_ID. A close failure on the latter is only printed and does not change the
			// result.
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
	 * Same flow as the venda_comanda_produto method, for venda_comanda_servico. INSERT binds 9
	 * values; UPDATE binds 8 plus the WHERE id.
	 */
	@Override
	public boolean sd400_venda_comanda_servico(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400VendaComandaServico newItem = null;
		SD400VendaComandaServico oldItem = null;
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaComandaServico) {
			newItem = (SD400VendaComandaServico) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaComandaServico) {
			oldItem = (SD400VendaComandaServico) oldData.get(0);
		}
			
		if (newItem == null && oldData == null) {
			return false;
		}
	
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
	
		
		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_comanda_servico (id,id_comanda,id_servico,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,valor) VALUES (?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_comanda_servico SET id_comanda = ?,id_servico = ?,id_funcionario = ?,id_ajudante = ?,id_ajudante2 = ?,id_ajudante3 = ?,id_ajudante4 = ?,valor = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_comanda_servico WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	


		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			// Bind order follows the column list: comanda, servico, funcionario, then ajudante to
			// ajudante4, then valor.
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
					
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
			
				stm.setString(indice++, newItem.getId_comanda());
				stm.setString(indice++, newItem.getId_servico());
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getId_ajudante());
				stm.setString(indice++, newItem.getId_ajudante2());
				stm.setString(indice++, newItem.getId_ajudante3());
				stm.setString(indice++, newItem.getId_ajudante4());
				stm.setObject(indice++, newItem.getValor());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    // A duplicate key (23505) counts as success; other errors return false.
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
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
	 * Same flow for venda_pacote. INSERT binds 9 values; UPDATE binds 8 plus the WHERE id.
	 */
	@Override
	public boolean sd400_venda_pacote(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400VendaPacote newItem = null;
		SD400VendaPacote oldItem = null; 
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaPacote) {
			newItem = (SD400VendaPacote) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaPacote) {
			oldItem = (SD400VendaPacote) oldData.get(0);
		}		
		
		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_pacote (id,id_venda,id_pacote,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor,comissao) VALUES (?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_pacote SET id_venda = ?,id_pacote = ?,id_funcionario1 = ?,id_funcionario2 = ?,id_funcionario3 = ?,quantidade = ?,valor = ?,comissao = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_pacote WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	

		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
									
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
							
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_pacote());
				stm.setString(indice++, newItem.getId_funcionario1());
				stm.setString(indice++, newItem.getId_funcionario2());
				stm.setString(indice++, newItem.getId_funcionario3());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());
				// comissao is the last SET column, so it is bound just before the WHERE id.
				stm.setObject(indice++, newItem.getComissao());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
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
	 * Same flow for venda_produto. INSERT binds 9 values; UPDATE binds 8 plus the WHERE id.
	 */
	@Override
	public boolean sd400_venda_produto(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400VendaProduto newItem = null;
		SD400VendaProduto oldItem = null; 
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaProduto) {
			newItem = (SD400VendaProduto) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaProduto) {
			oldItem = (SD400VendaProduto) oldData.get(0);
		}		
		
		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_produto (id,id_venda,id_produto,quantidade,valor,comissao,id_funcionario1,id_funcionario2,id_funcionario3) VALUES (?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_produto SET id_venda = ?,id_produto = ?,quantidade = ?,valor = ?,comissao = ?,id_funcionario1 = ?,id_funcionario2 = ?,id_funcionario3 = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_produto WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	

		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
									
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
							
				// Unlike the comanda tables, this column list puts quantidade, valor and comissao
				// before the three funcionario ids. The set calls follow that order.
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_produto());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());
				stm.setObject(indice++, newItem.getComissao());
				stm.setString(indice++, newItem.getId_funcionario1());
				stm.setString(indice++, newItem.getId_funcionario2());
				stm.setString(indice++, newItem.getId_funcionario3());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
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
	 * Same flow for venda_servico. INSERT binds 19 values; UPDATE binds 18 plus the WHERE id.
	 */
	@Override
	public boolean sd400_venda_servico(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400VendaServico newItem = null;
		SD400VendaServico oldItem = null; 
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaServico) {
			newItem = (SD400VendaServico) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaServico) {
			oldItem = (SD400VendaServico) oldData.get(0);
		}		
		
		if (newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_servico (id,id_venda,id_servico,id_servico_promocao,quantidade,valor,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,"
					+ "tipo_comissao_ajudante,comissao_funcionario,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4,pacote,imposto) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_servico SET id_venda = ?,id_servico = ?,id_servico_promocao = ?,quantidade = ?,valor = ?,id_funcionario = ?,id_ajudante = ?,id_ajudante2 = ?,id_ajudante3 = ?,"
					+ "id_ajudante4 = ?,tipo_comissao_ajudante = ?,comissao_funcionario = ?,comissao_ajudante = ?,comissao_ajudante2 = ?,comissao_ajudante3 = ?,comissao_ajudante4 = ?,pacote = ?,"
					+ "imposto = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_servico WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	

		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
									
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
							
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_servico());
				stm.setString(indice++, newItem.getId_servico_promocao());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());			
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getId_ajudante());
				stm.setString(indice++, newItem.getId_ajudante2());
				stm.setString(indice++, newItem.getId_ajudante3());
				stm.setString(indice++, newItem.getId_ajudante4());
				// tipo_comissao_ajudante is bound as text. The five commission values and pacote
				// and imposto after it go through setObject.
				stm.setString(indice++, newItem.getTipo_comissao_ajudante());
				stm.setObject(indice++, newItem.getComissao_funcionario());
				stm.setObject(indice++, newItem.getComissao_ajudante());
				stm.setObject(indice++, newItem.getComissao_ajudante2());
				stm.setObject(indice++, newItem.getComissao_ajudante3());
				stm.setObject(indice++, newItem.getComissao_ajudante4());
				stm.setObject(indice++, newItem.getPacote());
				stm.setObject(indice++, newItem.getImposto());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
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
	 * Same flow for financeiro. INSERT binds 31 values; UPDATE binds 30 plus the WHERE id as the
	 * 31st.
	 */
	@Override
	public boolean sd500_financeiro(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD500Financeiro newItem = null;
		SD500Financeiro oldItem = null;
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500Financeiro) {
			newItem = (SD500Financeiro) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500Financeiro) {
			oldItem = (SD500Financeiro) oldData.get(0);
		}
		
		if (newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO financeiro (id,tipo,id_forma_pagamento,id_caixa_banco,id_grupo,emissao, vencimento, baixa, descricao,status,valor,juros,desconto,origem,id_cliente,"
					+ "id_funcionario,id_fornecedor,id_venda,id_compra,id_cliente_debito_credito,id_folha_pagamento,id_pagamento_comissao,id_funcionario_vale,id_funcionario_gorjeta,"
					+ "id_fornecedor_pendencia,banco,agencia,conta,cheque,cpf_cnpj,rg) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE financeiro SET tipo = ?,id_forma_pagamento = ?,id_caixa_banco = ?,id_grupo = ?,emissao = ?, vencimento = ?,baixa = ?,descricao = ?,status = ?,valor = ?,juros = ?,"
					+ "desconto = ?,origem = ?,id_cliente = ?,id_funcionario = ?,id_fornecedor = ?,id_venda = ?,id_compra = ?,id_cliente_debito_credito = ?,id_folha_pagamento = ?,"
					+ "id_pagamento_comissao = ?,id_funcionario_vale = ?,id_funcionario_gorjeta = ?,id_fornecedor_pendencia = ?,banco = ?,agencia = ?,conta = ?,cheque = ?,cpf_cnpj = ?,"
					+ "rg = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM financeiro WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	

		try {
			conn = CalveNoH2Conn.getConn();
			
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
									
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
						
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getId_forma_pagamento());
				stm.setString(indice++, newItem.getId_caixa_banco());
				stm.setString(indice++, newItem.getId_grupo());
				// emissao and vencimento are turned from the sync text into SQL DATE values. baixa
				// is turned into a TIMESTAMP because it keeps the time of day.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getEmissao()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getVencimento()));
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getBaixa()));
				stm.setString(indice++, newItem.getDescricao());
				stm.setString(indice++, newItem.getStatus());
				stm.setObject(indice++, newItem.getValor());
				stm.setObject(indice++, newItem.getJuros());
				stm.setObject(indice++, newItem.getDesconto());
				stm.setString(indice++, newItem.getOrigem());			
				stm.setString(indice++, newItem.getId_cliente());
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getId_fornecedor());
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_compra());
				stm.setString(indice++, newItem.getId_cliente_debito_credito());
				stm.setString(indice++, newItem.getId_folha_pagamento());
				stm.setString(indice++, newItem.getId_pagamento_comissao());
				stm.setString(indice++, newItem.getId_funcionario_vale());
				stm.setString(indice++, newItem.getId_funcionario_gorjeta());
				stm.setString(indice++, newItem.getId_fornecedor_pendencia());			
				// The bank, cheque and document fields are bound last, in the same order as the
				// tail of both column lists.
				stm.setString(indice++, newItem.getBanco());
				stm.setString(indice++, newItem.getAgencia());
				stm.setString(indice++, newItem.getConta());
				stm.setString(indice++, newItem.getCheque());	
				stm.setString(indice++, newItem.getCpf_cnpj());
				stm.setString(indice++, newItem.getRg());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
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
