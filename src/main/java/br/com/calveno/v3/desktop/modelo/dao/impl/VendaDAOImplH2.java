/*
 * Persists sales in an H2 database: a sale header row plus service, package and product lines,
 * their consumed products, payment records, and client package sessions. Writes that come from
 * cadastrar and alterar also create an employee advance, an employee tip or a client debit/credit,
 * depending on who is set on the sale. cadastrar, alterar and recalcularComissao open one
 * connection and pass it down to private helpers that each prepare and close only their own
 * statement. Commission values are re-read from the service, package or product tables before a
 * line is written. Every method catches SQLException, prints it, and signals failure through a
 * null, false or partial return rather than throwing.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.VendaDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PacoteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.VendaH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;
import br.com.calveno.v3.desktop.modelo.top.VendaTOP;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Sale persistence for H2. It keeps no fields, so each call is independent and needs only the sale
 * TOs it is given.
 */
public class VendaDAOImplH2 implements VendaDAO{

	/**
	 * Inserts a new sale with all its child rows and returns the generated id, or null if a
	 * SQLException escapes a step run directly in this method. Child helpers catch their own
	 * errors, so a failing line insert does not stop the remaining lines.
	 */
	@Override
	public String cadastrar(VendaTO dados) {		
		Connection conn = null;
		PreparedStatement stm = null;
				
		// The id is assigned on the TO before anything is written, because every child insert
		// below reads venda.getId() as its foreign key.
		dados.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO venda (id,id_cliente,emissao,condicao_pagamento,observacao,id_funcionario_financeiro,id_funcionario_gorjeta,desconto,debito_credito,total_quantidade_servico,total_quantidade_produto,total_valor_servico,total_valor_produto,total_financeiro) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try{
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			// Totals, the financial total and the payment condition are derived first, since the
			// header insert below stores them.
			VendaUtils.calculaTotais(dados);
			VendaUtils.calculaTotalFinanceiro(dados);
			VendaUtils.setCondicaoPagamento(dados);
						
			stm.setString(indice++, dados.getId());
			
			// A sale may have no client, in which case id_cliente is written as NULL.
			if(dados.getCliente() != null){
				stm.setString(indice++, dados.getCliente().getId());
			}else{
				stm.setString(indice++, null);
			}
			stm.setTimestamp(indice++,DataHoraUtils.datetimeToSQL(dados.getEmissao()));
			stm.setString(indice++, dados.getCondicaoPagamento());
			stm.setString(indice++, dados.getObservacao());
			
			if(dados.getFuncionarioFinanceiro() != null){
				stm.setString(indice++, dados.getFuncionarioFinanceiro().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionarioGorjeta() != null){
				stm.setString(indice++, dados.getFuncionarioGorjeta().getId());
			}else{
				stm.setString(indice++, null);
			}
			stm.setDouble(indice++, dados.getDesconto());
			stm.setDouble(indice++, dados.getDebitoCredito());
			stm.setInt(indice++, dados.getTotalQuantidadeServico());
			stm.setInt(indice++, dados.getTotalQuantidadeProduto());
			stm.setDouble(indice++, dados.getTotalValorServico());
			stm.setDouble(indice++, dados.getTotalValorProduto());
			stm.setDouble(indice++, dados.getTotalFinanceiro());
			
			// The header row must exist before the lines, which all reference it through id_venda.
			stm.executeUpdate();
			
			// Lines go in the order services, packages, products, all on this same connection.
			for(VendaServicoTO vendaServico : dados.getServicos()){
				cadastrarVendaServico(conn,dados,vendaServico);
			}
			for(VendaPacoteTO vendaPacote : dados.getPacotes()){
				cadastrarVendaPacote(conn,dados,vendaPacote);
			}
			for(VendaProdutoTO vendaProduto : dados.getProdutos()){
				cadastrarVendaProduto(conn,dados,vendaProduto);
			}
			
			// Each payment record is written through the financial DAO, reusing this connection.
			FinanceiroDAOImplH2 daoFinanceiro = new FinanceiroDAOImplH2();
			for(FinanceiroTO financeiro : dados.getFinanceiros()){
				daoFinanceiro.cadastrar(conn,financeiro);
			}
			
			// finalizar runs last because it reads the totals computed above and writes rows that
			// point back to this sale.
			finalizar(conn,dados);
			
			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {	
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
	}
	
	/**
	 * Inserts one service line with a fresh id, then its consumed products and, for a package use,
	 * marks one client session as done. It returns the new id, or null if the insert fails.
	 */
	private String cadastrarVendaServico(Connection conn, VendaTO venda, VendaServicoTO dados) {		
		PreparedStatement stm = null;
				
		dados.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO venda_servico (id,id_venda,id_servico,id_servico_promocao,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,pacote,quantidade,valor,imposto,tipo_comissao_ajudante,comissao_funcionario,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try{			
			stm = conn.prepareStatement(sql);			
			int indice = 1;
			
			// Commission and tax are refreshed from the database only when a main employee with an
			// id is set. Otherwise the commission values already on the TO are stored as they are.
			if(dados.getFuncionario() != null
					&& dados.getFuncionario().getId() != null){
				atualizaValorComissaoServico(conn,dados);
			}			
			
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, venda.getId());
			if(dados.getServico() != null){
				stm.setString(indice++, dados.getServico().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getPromocao() != null){
				stm.setString(indice++, dados.getPromocao().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario() != null){
				stm.setString(indice++, dados.getFuncionario().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getAjudante() != null){
				stm.setString(indice++, dados.getAjudante().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getAjudante2() != null){
				stm.setString(indice++, dados.getAjudante2().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getAjudante3() != null){
				stm.setString(indice++, dados.getAjudante3().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getAjudante4() != null){
				stm.setString(indice++, dados.getAjudante4().getId());
			}else{
				stm.setString(indice++, null);
			}
			stm.setBoolean(indice++, dados.getPacote());
			stm.setInt(indice++, dados.getQuantidade());
			stm.setDouble(indice++, dados.getValor());
			stm.setDouble(indice++, dados.getImposto());
			stm.setString(indice++, dados.getTipoComissaoAjudante());			
			stm.setDouble(indice++, dados.getComissaoFuncionario());
			stm.setDouble(indice++, dados.getComissaoAjudante());
			stm.setDouble(indice++, dados.getComissaoAjudante2());
			stm.setDouble(indice++, dados.getComissaoAjudante3());
			stm.setDouble(indice++, dados.getComissaoAjudante4());
			
			stm.executeUpdate();
			
			// Consumed products are written even when the line is a package use.
			cadastrarServicoProdutoConsumo(conn, venda, dados);
			
			// A package use consumes one open session of this service from the client's package
			// balance.
			if(dados.getPacote()){
				baixarSessoesDePacote(conn, venda, dados);
			}
			
			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {	
			// Only the statement is closed here; the caller owns the connection and keeps using
			// it.
			CalveNoH2Conn.fecharConexao(stm);
		}
		
	}
	
	/**
	 * Loads the commission settings and tax for the line's service and employee into the TO, then
	 * has VendaUtils derive the line's commission values. It needs a non-null servico; callers
	 * check only the employee.
	 */
	private void atualizaValorComissaoServico(Connection conn, VendaServicoTO dados){
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// CASEWHEN picks the employee-specific commission when one exists and is greater than
		// zero, and falls back to servico.comissao otherwise. For example, an override of 0 or no
		// override row at all gives the service default. The left join keeps the service row even
		// without an override.
		String sql = "SELECT "
				+ "CASEWHEN(funcionario_servico_comissao.comissao IS NOT NULL "
				+ "AND funcionario_servico_comissao.comissao > 0,"
				+ "funcionario_servico_comissao.comissao,"
				+ "servico.comissao) as comissao,"
				+ "tipo_comissao_ajudante,"
				+ "comissao_ajudante,"
				+ "comissao_ajudante2,"
				+ "comissao_ajudante3,"
				+ "comissao_ajudante4, imposto FROM servico "
				+ "left join funcionario_servico_comissao "
				+ "ON servico.id = funcionario_servico_comissao.id_servico "
				+ "AND funcionario_servico_comissao.id_funcionario = ? "
				+ "where servico.id = ? ";
		try {
			stm = conn.prepareStatement(sql);	            	            
            stm.setString(1, dados.getFuncionario().getId());
            stm.setString(2, dados.getServico().getId());
            rs = stm.executeQuery();
            // Only the first row is used (break). If the service id matches nothing, the TO keeps
            // its previous values.
            while(rs.next()){
            	dados.getServico().setTipoComissaoAjudante(rs.getString("tipo_comissao_ajudante"));
            	dados.getServico().setComissao(rs.getDouble("comissao"));	            	
            	dados.getServico().setComissaoAjudante(rs.getDouble("comissao_ajudante"));
            	dados.getServico().setComissaoAjudante2(rs.getDouble("comissao_ajudante2"));
            	dados.getServico().setComissaoAjudante3(rs.getDouble("comissao_ajudante3"));
            	dados.getServico().setComissaoAjudante4(rs.getDouble("comissao_ajudante4"));
            	// Called after all service commission fields are filled, so
            	// VendaUtils.atualizaComissao works from the values just read.
            	VendaUtils.atualizaComissao(dados);            	
            	
            	// The tax on the line is overwritten with the service's current tax.
            	dados.setImposto(rs.getDouble("imposto"));
            	
            	break;
            }
            return;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return;
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
	}
	
	/**
	 * Writes the products consumed by one service line. If the line has no consumption list, it
	 * uses the service's default list from ServicoDAOImplH2.
	 */
	private void cadastrarServicoProdutoConsumo(Connection conn, VendaTO venda, VendaServicoTO vendaServico){
		ArrayList<ServicoProdutoConsumoTO> produtosConsumo = vendaServico.getProdutosConsumo();
		// Null and empty are treated the same: both fall back to the service definition.
		if(produtosConsumo == null || produtosConsumo.isEmpty()){
			ServicoDAOImplH2 servDAO = new ServicoDAOImplH2();
			produtosConsumo = servDAO.getProdutoConsumo(vendaServico.getServico());
		}
		
		PreparedStatement stm = null;
		String sql = "INSERT INTO venda_servico_produto_consumo (id_venda,id_venda_servico,id_produto,quantidade) VALUES (?,?,?,?)";
	    try {
	    	stm = conn.prepareStatement(sql);
	    	
	    	// All rows reuse one statement through JDBC batching. Each row carries the sale id and
	    	// the line id so it can be found from either.
	    	for(int x = 0; x < produtosConsumo.size(); x++){
	    		ServicoProdutoConsumoTO produtoConsumo = produtosConsumo.get(x);
	    		stm.setString(1, venda.getId());
	    		stm.setString(2, vendaServico.getId());
	    		stm.setString(3, produtoConsumo.getProduto().getId());
	            stm.setInt(4, produtoConsumo.getQuantidade());
	            stm.addBatch();
	            // Flushes every 1000 rows. For example, at x = 999, (x + 1) % 1000 == 0 and the
	            // first 1000 rows are sent.
	            if ((x + 1) % 1000 == 0) {
	                stm.executeBatch(); // Execute every 1000 items.
	            }
	    	}
	    	// Sends whatever is left after the last full block. With 1500 rows this is the final
	    	// 500; with exactly 1000 it is an empty batch.
	    	stm.executeBatch();
	        return;
	    } catch (SQLException ex) {
	        ex.printStackTrace();
	        return;
	    } finally {	    	
	        CalveNoH2Conn.fecharConexao(stm);
	    }	     		
	}
	
	/**
	 * Inserts one package line with a fresh id and then creates the client sessions it grants. It
	 * returns the id, or null if the insert fails.
	 */
	private String cadastrarVendaPacote(Connection conn, VendaTO venda, VendaPacoteTO dados){				
		PreparedStatement stm = null;
		
		dados.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO venda_pacote (id,id_venda,id_pacote,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor,comissao) VALUES (?,?,?,?,?,?,?,?,?)";
		try{			
			stm = conn.prepareStatement(sql);
			int indice = 1;
						
			// The package's commission is looked up only when at least one employee is counted on
			// the line. Otherwise the TO's own comissao value is stored.
			if(dados.getQuantidadeFuncionarios() > 0){
				atualizaValorComissaoPacote(conn,dados);
			}
			
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, venda.getId());
			if(dados.getPacote() != null){
				stm.setString(indice++, dados.getPacote().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario1() != null){
				stm.setString(indice++, dados.getFuncionario1().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario2() != null){
				stm.setString(indice++, dados.getFuncionario2().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario3() != null){
				stm.setString(indice++, dados.getFuncionario3().getId());
			}else{
				stm.setString(indice++, null);
			}
			stm.setInt(indice++, dados.getQuantidade());
			stm.setDouble(indice++, dados.getValor());
			stm.setDouble(indice++, dados.getComissao());
			
			stm.executeUpdate();			
			
			// Sessions are created after the line row exists; the method returns at once when the
			// sale has no client.
			cadastrarSessoesDePacote(conn, venda, dados);
			
			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {	
			CalveNoH2Conn.fecharConexao(stm);
		}
		
	}
	
	/**
	 * Copies pacote.comissao for the line's package into the TO, keeping the first matching row.
	 * The package must be non-null.
	 */
	private void atualizaValorComissaoPacote(Connection conn, VendaPacoteTO dados){
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sql = "SELECT comissao FROM pacote where pacote.id = ? ";
		try {
			stm = conn.prepareStatement(sql);
            stm.setString(1, dados.getPacote().getId());
            rs = stm.executeQuery();
            // If no package row matches, the TO keeps its current comissao.
            while(rs.next()){
            	dados.setComissao(rs.getDouble("comissao"));
            	break;
            }
            return;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return;
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
	}
	
	/**
	 * Inserts one product line with a fresh id and returns it, or null on failure. Unlike services
	 * and packages, it has no follow-up rows.
	 */
	private String cadastrarVendaProduto(Connection conn, VendaTO venda, VendaProdutoTO dados) {						
		PreparedStatement stm = null;
				
		dados.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO venda_produto (id,id_venda,id_produto,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor,comissao) VALUES (?,?,?,?,?,?,?,?,?)";
		try{			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			// As with packages, the product's commission is read only when employees are assigned
			// to the line.
			if(dados.getQuantidadeFuncionarios() > 0){
				atualizaValorComissaoProduto(conn,dados);
			}
			
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, venda.getId());
			if(dados.getProduto() != null){
				stm.setString(indice++, dados.getProduto().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario1() != null){
				stm.setString(indice++, dados.getFuncionario1().getId());	
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario2() != null){
				stm.setString(indice++, dados.getFuncionario2().getId());	
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario3() != null){
				stm.setString(indice++, dados.getFuncionario3().getId());				
			}else{
				stm.setString(indice++, null);
			}
			stm.setInt(indice++, dados.getQuantidade());
			stm.setDouble(indice++, dados.getValor());
			stm.setDouble(indice++, dados.getComissao());
			
			stm.executeUpdate();
			
			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {	
			CalveNoH2Conn.fecharConexao(stm);
		}
	}
	
	private void atualizaValorComissaoProduto(Connection conn, VendaProdutoTO dados){
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sql = "SELECT comissao FROM produto where produto.id = ? ";
		try {
			stm = conn.prepareStatement(sql);
            stm.setString(1, dados.getProduto().getId());
            rs = stm.executeQuery();
            while(rs.next()){
            	dados.setComissao(rs.getDouble("comissao"));
            	break;
            }
            return;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return;
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
	}
	
	/**
	 * Writes the money side effects of a sale: an advance for the financial employee, a tip for
	 * the tip employee, or a client debit/credit when neither employee is set.
	 */
	private void finalizar(Connection conn, VendaTO venda){
		// Vale do funcionario do financeiro.
		if(venda.getFuncionarioFinanceiro() != null 
				&& venda.getFuncionarioFinanceiro().getId() != null){
			cadastrarValeFuncionario(conn,venda);
		}
		
		// Gorjeta para o funcionario da gorjeta.
		if(venda.getFuncionarioGorjeta() != null 
				&& venda.getFuncionarioGorjeta().getId() != null){
			cadastrarGorjetaFuncionario(conn,venda);
		}
		
		// Debito ou credito do cliente.
		if(venda.getTotalGeral() != venda.getTotalFinanceiro()
				&& (venda.getFuncionarioFinanceiro() == null 
				|| (venda.getFuncionarioFinanceiro() != null 
				&& venda.getFuncionarioFinanceiro().getId() == null))
				&& (venda.getFuncionarioGorjeta() == null 
				|| (venda.getFuncionarioGorjeta() != null 
				&& venda.getFuncionarioGorjeta().getId() == null))){
			// Paid less than owed gives a DEBITO for the gap. For example, totalGeral 100 and
			// totalFinanceiro 70 give a debit of 30.
			if(venda.getTotalFinanceiro() < venda.getTotalGeral() ){
				ClienteDebitoCreditoTO debito = new ClienteDebitoCreditoTO();
				debito.setVenda(venda);
				debito.setTipo("DEBITO");
				debito.setValor(venda.getTotalGeral() - venda.getTotalFinanceiro());
				debito.setDataHora(venda.getEmissao());
				// A negative debitoCredito on the sale picks the credit-use description. Zero or
				// positive picks the sale-debt one.
				if(venda.getDebitoCredito() < 0){
					debito.setDescricao("Utilização de crédito");
				}else{
					debito.setDescricao("Dívida de venda");
				}
				ClienteDAOImplH2 clienteDAO = new ClienteDAOImplH2();
				clienteDAO.cadastrarDebitoCredito(conn,venda.getCliente(),debito);
			}
			// Paid more than owed gives a CREDITO for the excess. For example, 120 paid on 100
			// gives 20. When the totals differ, exactly one of the two branches runs.
			if(venda.getTotalFinanceiro() > venda.getTotalGeral()){				
				ClienteDebitoCreditoTO credito = new ClienteDebitoCreditoTO();
				credito.setVenda(venda);
				credito.setTipo("CREDITO");
				credito.setValor(venda.getTotalFinanceiro() - venda.getTotalGeral());
				credito.setDataHora(venda.getEmissao());
				// A positive debitoCredito labels the excess as settling a debt; otherwise it is
				// recorded as change left over.
				if(venda.getDebitoCredito() > 0){
					credito.setDescricao("Acerto de dívida");
				}else{
					credito.setDescricao("Sobra de venda");
				}
				ClienteDAOImplH2 clienteDAO = new ClienteDAOImplH2();
				clienteDAO.cadastrarDebitoCredito(conn,venda.getCliente(),credito);
			}
		}
	}
	
	/**
	 * Creates one open session row (realizado NULL) per service unit in the package, tied to the
	 * client, the emitting sale and the package. Without a client, nothing is created.
	 */
	private void cadastrarSessoesDePacote(Connection conn, VendaTO venda, VendaPacoteTO pacote){
		// Sessions belong to a client, so a sale without a client gets none.
		if(venda == null || venda.getCliente() == null){
			return;
		}
				
		PreparedStatement stm = null;
	    try {
	    	String sql = "INSERT INTO cliente_pacote (id,id_cliente,emitido,id_servico,id_pacote,realizado) VALUES (?,?,?,?,?,?)";
	    	stm = conn.prepareStatement(sql);
	    	
	    	int x = 0;
	    	// Uses the package's service list on the TO as given; this method does not reload it.
	    	for(PacoteServicoTO servico : pacote.getPacote().getListaServicos()){
	    		int qtd = 0;
	    		// The sessions per service are package quantity times the service's count in the
	    		// package. For example, 2 packages each with 5 sessions of a service give 10 rows.
	    		int qtdTotal = pacote.getQuantidade() * servico.getQuantidade();
	    		while(qtd < qtdTotal){
	    			String uuid = GUUID.newUUID();
					int indice = 1;
					stm.setString(indice++, uuid);
					stm.setString(indice++, venda.getCliente().getId());
					stm.setString(indice++, venda.getId());
					stm.setString(indice++, servico.getServico().getId());
					stm.setString(indice++, pacote.getPacote().getId());
					stm.setString(indice++, null);
					qtd++;
					stm.addBatch();
					// x counts rows across all services, unlike qtd, so the 1000-row flush follows
					// the total batch size and not the per-service count.
					if ((x + 1) % 1000 == 0) {
		                stm.executeBatch(); // Execute every 1000 items.
		            }
					x++;
	    		}
	    	}
	    	stm.executeBatch();
	        return;
	    } catch (SQLException ex) {
	        ex.printStackTrace();
	        return;
	    } finally {	    	
	        CalveNoH2Conn.fecharConexao(stm);
	    }
	}
	
	/**
	 * Marks one open session of this client and service as used by writing the sale id into
	 * realizado.
	 */
	private void baixarSessoesDePacote(Connection conn, VendaTO venda, VendaServicoTO servico){
		if(venda == null || venda.getCliente() == null){
			return;
		}
		
		PreparedStatement stm = null;
	    try {
	    	// The inner query picks a single open row (LIMIT 1). Which row is picked depends on
	    	// the database's row order, since there is no ORDER BY. If no open session exists,
	    	// nothing is updated and no error is raised.
	    	String sql = "UPDATE cliente_pacote SET realizado = ? where id_cliente = ? and id_servico = ? and id = (SELECT id FROM (SELECT id FROM cliente_pacote where id_cliente = ? and id_servico = ? and realizado IS NULL LIMIT 1) tmp)";
	        stm = conn.prepareStatement(sql);
	        stm.setString(1, venda.getId());
	        stm.setString(2, venda.getCliente().getId());
	        stm.setString(3, servico.getServico().getId());
	        stm.setString(4, venda.getCliente().getId());
	        stm.setString(5, servico.getServico().getId());
	        stm.executeUpdate();
	        return;
	    } catch (SQLException ex) {
	        ex.printStackTrace();
	        return;
	    } finally {	    	
	        CalveNoH2Conn.fecharConexao(stm);
	    }
	}
	
	/**
	 * Records an advance of type "retirado" for the financial employee, for the sale's amount to
	 * pay on its emission date.
	 */
	private void cadastrarValeFuncionario(Connection conn,VendaTO venda){							
		FuncionarioValeTO vale = new FuncionarioValeTO();
		vale.setTipo("retirado");
		vale.setData(venda.getEmissao());
		// The advance is totalPagar, not totalFinanceiro.
		vale.setValor(venda.getTotalPagar());
		vale.setVenda(venda);
		FuncionarioDAOImplH2 funcionarioDAO = new FuncionarioDAOImplH2();
		funcionarioDAO.cadastrarVale(conn,venda.getFuncionarioFinanceiro(),vale);
	}
	
	/**
	 * Records a tip of type "recebido" for the tip employee.
	 */
	private void cadastrarGorjetaFuncionario(Connection conn,VendaTO venda){							
		FuncionarioGorjetaTO gorjeta = new FuncionarioGorjetaTO();
		gorjeta.setTipo("recebido");
		gorjeta.setData(venda.getEmissao());
		// The tip is whatever was paid beyond the amount due. For example, 110 paid on 100 to pay
		// gives a tip of 10; overpayment and underpayment are both passed on as they are.
		gorjeta.setValor(venda.getTotalFinanceiro() - venda.getTotalPagar());
		gorjeta.setVenda(venda);
		FuncionarioDAOImplH2 funcionarioDAO = new FuncionarioDAOImplH2();
		funcionarioDAO.cadastrarGorjeta(conn,venda.getFuncionarioGorjeta(),gorjeta);
	}

	/**
	 * Reloads a stored sale and rewrites the commission values of all its lines from current
	 * service, package and product settings. It returns false for a null id, an unknown sale or a
	 * SQLException.
	 */
	@Override
	public boolean recalcularComissao(VendaTO dados) {
		
		if(dados != null 
				&& dados.getId() != null){
			Connection conn = null;
			
			try{
				conn = CalveNoH2Conn.getConn();
				
				VendaTO venda = null;
				
				VendaTOP pesquisa = new VendaTOP();				
				pesquisa.setId(dados.getId());	
				// Uses the connection-taking pesquisar so the reload shares this connection.
				ArrayList<VendaTO> vendas = pesquisar(conn,pesquisa);				
				if(vendas != null
						&& !vendas.isEmpty()){
					venda = vendas.get(0);
				}
											
				if(venda == null
						|| venda.getId() == null){
					return false;
				}
				
				// Each helper's boolean result is ignored; true is returned even if a line update
				// failed.
				for(VendaServicoTO vendaServico : venda.getServicos()){
					recalculaVendaServico(conn,venda,vendaServico);
				}
				for(VendaPacoteTO vendaPacote : venda.getPacotes()){
					recalculaVendaPacote(conn,venda,vendaPacote);
				}
				for(VendaProdutoTO vendaProduto : venda.getProdutos()){
					recalculaVendaProduto(conn,venda,vendaProduto);
				}
				
				return true;
			}catch(SQLException e){
				e.printStackTrace();
				return false;
			} finally {	
				CalveNoH2Conn.fecharConexao(conn);
			}
		}
		
		return false;
	}
	
	
	/**
	 * Updates only the commission columns of a stored service line after refreshing them through
	 * atualizaValorComissaoServico.
	 */
	private boolean recalculaVendaServico(Connection conn, VendaTO venda, VendaServicoTO dados) {		
		PreparedStatement stm = null;
		
		String sql = "UPDATE venda_servico SET tipo_comissao_ajudante = ?,"
				+ "comissao_funcionario = ?,comissao_ajudante = ?,"
				+ "comissao_ajudante2 = ?,comissao_ajudante3 = ?,comissao_ajudante4 = ? where id = ?";
		try{	
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			// Without an employee id, the line keeps the commission values loaded from the
			// database.
			if(dados.getFuncionario() != null
					&& dados.getFuncionario().getId() != null){
				atualizaValorComissaoServico(conn,dados);
			}
			
			stm.setString(indice++, dados.getTipoComissaoAjudante());	
			
			stm.setDouble(indice++, dados.getComissaoFuncionario());
			stm.setDouble(indice++, dados.getComissaoAjudante());
			stm.setDouble(indice++, dados.getComissaoAjudante2());
			stm.setDouble(indice++, dados.getComissaoAjudante3());
			stm.setDouble(indice++, dados.getComissaoAjudante4());
			
			stm.setString(indice++, dados.getId());			
			stm.executeUpdate();			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {	
			CalveNoH2Conn.fecharConexao(stm);
		}
		return true;
	}	
	
	/**
	 * Updates only the commission of a stored package line.
	 */
	private boolean recalculaVendaPacote(Connection conn, VendaTO venda, VendaPacoteTO dados) {
		PreparedStatement stm = null;
		
		String sql = "UPDATE venda_pacote SET comissao = ? where id = ?";
		try{	
			stm = conn.prepareStatement(sql);
			int indice = 1;
						
			// Lines with no employees keep their stored commission.
			if(dados.getQuantidadeFuncionarios() > 0){
				atualizaValorComissaoPacote(conn,dados);
			}
			
			stm.setDouble(indice++, dados.getComissao());			
			stm.setString(indice++, dados.getId());			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {	
			CalveNoH2Conn.fecharConexao(stm);
		}
		return true;
	}	
	
	/**
	 * Updates only the commission of a stored product line.
	 */
	private boolean recalculaVendaProduto(Connection conn, VendaTO venda, VendaProdutoTO dados) {
		PreparedStatement stm = null;
		
		String sql = "UPDATE venda_produto SET comissao = ? where id = ?";
		try{	
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if(dados.getQuantidadeFuncionarios() > 0){
				atualizaValorComissaoProduto(conn,dados);
			}
			
			stm.setDouble(indice++, dados.getComissao());			
			stm.setString(indice++, dados.getId());			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {	
			CalveNoH2Conn.fecharConexao(stm);
		}
		return true;
	}	
	
	/**
	 * Brings a stored sale in line with the edited TO. Lines and payments are matched by id: those
	 * with an id are updated, those without are inserted, and stored ones missing from the edit
	 * are deleted. Employee and client side effects are then rebuilt.
	 */
	@Override
	public boolean alterar(final VendaTO nova) {
		
		// Totals are derived before anything is compared or written, so the header update below
		// stores the edited values.
		VendaUtils.calculaTotais(nova);
		VendaUtils.calculaTotalFinanceiro(nova);
		VendaUtils.setCondicaoPagamento(nova);
		
		Connection conn = null;
		PreparedStatement stm = null;

		try {			
			conn = CalveNoH2Conn.getConn();		
			
			VendaTO antiga = null;				
			
			VendaTOP pesquisa = new VendaTOP();				
			pesquisa.setId(nova.getId());	
			// This overload opens and closes its own connection to load the stored version,
			// separate from conn.
			ArrayList<VendaTO> vendas = pesquisar(pesquisa);				
			if(vendas != null
					&& !vendas.isEmpty()){
				antiga = vendas.get(0);
			}
			
			if(antiga == null
					|| antiga.getId() == null){
				return false;
			}
						
			// Novos servicos e serviços alterados
			for(VendaServicoTO vendaServico : nova.getServicos()){
				// An id means the line already existed. A null id means the line is new.
				if(vendaServico.getId() != null){
					alterarVendaServico(vendaServico);
					// Session adjustments need the stored version of the same line to know its
					// previous service and package flag.
					for(VendaServicoTO vendaServicoAntes : antiga.getServicos()){
						if(vendaServico.getId().equals(vendaServicoAntes.getId())){
							// This keeps the sessions in step. If the service changed or the line
							// stopped being a package use, the session it consumed is reopened. If
							// it became a package use, or its service changed while it stays one,
							// one open session of the new service is consumed.
							if(!vendaServico.getServico().getId().equals(vendaServicoAntes.getServico().getId())
									|| (vendaServicoAntes.getPacote() && !vendaServico.getPacote())){
								abrirSessoesDePacoteBaixada(conn, antiga, vendaServicoAntes);
							}
							if(vendaServico.getPacote() && (!vendaServicoAntes.getPacote()
									|| !vendaServico.getServico().getId().equals(vendaServicoAntes.getServico().getId()))){
								baixarSessoesDePacote(conn, nova, vendaServico);
							}
							break;
						}
					}
				}else{
					// Inserting sets the line's id on the TO, which the delete loop below relies
					// on when it compares ids.
					cadastrarVendaServico(conn, nova, vendaServico);
				}
			}
			
			// Novos pacotes e pacotes alterados
			for(VendaPacoteTO vendaPacote : nova.getPacotes()){
				// Existing package lines are updated; their sessions are rebuilt only if the
				// package itself changed.
				if(vendaPacote.getId() != null){
					alterarVendaPacote(conn, vendaPacote);
					for(VendaPacoteTO vendaPacoteAntes : antiga.getPacotes()){
						if(vendaPacote.getId().equals(vendaPacoteAntes.getId())){
							// A change of package drops every session the sale emitted for the old
							// package, used or not, and grants new ones for the new package.
							if(!vendaPacote.getPacote().getId().equals(vendaPacoteAntes.getPacote().getId())){
								removerSessoesDePacote(conn, antiga, vendaPacoteAntes);
								cadastrarSessoesDePacote(conn, nova, vendaPacote);
							}
						}
					}
				}else{					
					cadastrarVendaPacote(conn, nova, vendaPacote);
				}
			}
			
			// Novos produtos e produtos alterados
			for(VendaProdutoTO vendaProduto : nova.getProdutos()){
				// Product lines have no session side effects, so an update or an insert is enough.
				if(vendaProduto.getId() != null){
					alterarVendaProduto(conn, vendaProduto);
				}else{
					cadastrarVendaProduto(conn, nova, vendaProduto);
				}
			}
						
			// Serviços a serem excluídos
			for(VendaServicoTO vendaServicoAntes : antiga.getServicos()){
				// A stored line counts as deleted unless some edited line has the same id.
				boolean excluiu = true;
				for(VendaServicoTO vendaServico : nova.getServicos()){
					// New lines already got ids from the inserts above, so getId() is non-null for
					// them here.
					if(vendaServico.getId().equals(vendaServicoAntes.getId())){
						excluiu = false;
						break;
					}
				}
				if(excluiu){
					removerVendaServico(conn, vendaServicoAntes);
					if(vendaServicoAntes.getPacote()){
						abrirSessoesDePacoteBaixada(conn, antiga, vendaServicoAntes);
					}
				}
			}
									
			// Pacotes a serem excluídos
			for(VendaPacoteTO vendaPacoteAntes : antiga.getPacotes()){
				boolean excluiu = true;
				for(VendaPacoteTO vendaPacote : nova.getPacotes()){
					if(vendaPacote.getId().equals(vendaPacoteAntes.getId())){
						excluiu = false;
						break;
					}
				}
				if(excluiu){
					// Deleting a package line also deletes every session row the sale emitted for
					// that package.
					removerVendaPacote(conn, vendaPacoteAntes);
					removerSessoesDePacote(conn, antiga, vendaPacoteAntes);
				}
			}
			
			// Produtos a serem excluídos
			for(VendaProdutoTO vendaProdutoAntes : antiga.getProdutos()){
				boolean excluiu = true;
				for(VendaProdutoTO vendaProduto : nova.getProdutos()){
					if(vendaProduto.getId().equals(vendaProdutoAntes.getId())){
						excluiu = false;
						break;
					}
				}
				if(excluiu){
					removerVendaProduto(conn, vendaProdutoAntes);
				}
			}			
			
			FinanceiroDAOImplH2 daoFinanceiro = new FinanceiroDAOImplH2();
			
			// Financeiros novos, alterados
			for(FinanceiroTO financeiro : nova.getFinanceiros()){
				// Payment records with an id are matched against the stored ones; those without an
				// id are inserted.
				if(financeiro.getId() != null){
					for(FinanceiroTO financeiroAntes : antiga.getFinanceiros()){
						if(financeiro.getId().equals(financeiroAntes.getId())){
							// A change of payment method is handled by deleting and re-inserting
							// the record, not by updating it in place.
							if(!financeiro.getFormaPagamento().getId().equals(financeiroAntes.getFormaPagamento().getId())){
								daoFinanceiro.remover(conn, financeiroAntes);
								daoFinanceiro.cadastrar(conn, financeiro);
							}else{
								daoFinanceiro.alterar(conn, financeiro);
							}
						}
					}
				}else{
					daoFinanceiro.cadastrar(conn, financeiro);
				}
			}
						
			// Financeiros a serem excluídos
			for(FinanceiroTO financeiroAntes : antiga.getFinanceiros()){
				// Stored payment records with no matching id in the edit are deleted.
				boolean excluiu = true;
				for(FinanceiroTO financeiro : nova.getFinanceiros()){
					if(financeiro.getId().equals(financeiroAntes.getId())){
						excluiu = false;
						break;
					}
				}
				if(excluiu){
					daoFinanceiro.remover(conn, financeiroAntes);
				}
			}
			
			// Advance, tip and debit/credit rows of this sale are all removed here and rebuilt by
			// finalizar after the header update. Because of this, an edit never leaves stale
			// amounts behind.
			removerValeFuncionario(conn,antiga);
			
			removerGorjetaFuncionario(conn,antiga);
			
			removerDebitoCredito(conn,antiga);
						
			// The client is not among the updated columns, so editing a sale does not change
			// id_cliente.
			String sql = "UPDATE venda SET emissao = ?,condicao_pagamento = ?,observacao = ?,id_funcionario_financeiro = ?,"
					+ "id_funcionario_gorjeta = ?,desconto = ?,debito_credito = ?,total_quantidade_servico = ?,"
					+ "total_quantidade_produto = ?,total_valor_servico = ?,total_valor_produto = ?,total_financeiro = ? "
					+ "where id = ?";
						
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			stm.setTimestamp(indice++,DataHoraUtils.datetimeToSQL(nova.getEmissao()));
			stm.setString(indice++, nova.getCondicaoPagamento());
			stm.setString(indice++, nova.getObservacao());
			if(nova.getFuncionarioFinanceiro() != null){
				stm.setString(indice++, nova.getFuncionarioFinanceiro().getId());
			}else{
				stm.setString(indice++, null);				
			}
			if(nova.getFuncionarioGorjeta() != null){
				stm.setString(indice++, nova.getFuncionarioGorjeta().getId());
			}else{
				stm.setString(indice++, null);				
			}
			stm.setDouble(indice++, nova.getDesconto());
			stm.setDouble(indice++, nova.getDebitoCredito());
			stm.setInt(indice++, nova.getTotalQuantidadeServico());
			stm.setInt(indice++, nova.getTotalQuantidadeProduto());
			stm.setDouble(indice++, nova.getTotalValorServico());
			stm.setDouble(indice++, nova.getTotalValorProduto());
			stm.setDouble(indice++, nova.getTotalFinanceiro());			
			stm.setString(indice++, nova.getId());			
			stm.executeUpdate();
			
			// Recreates the side-effect rows from the edited totals and employees.
			finalizar(conn,nova);
						
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn,stm);
		}

	}

	/**
	 * Updates every column of a stored service line, with commission and tax refreshed first when
	 * an employee is set.
	 */
	private boolean alterarVendaServico(VendaServicoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
				
		String sql = "UPDATE venda_servico SET id_servico = ?,id_servico_promocao = ?,id_funcionario = ?,id_ajudante = ?,id_ajudante2 = ?,id_ajudante3 = ?,id_ajudante4 = ?,pacote = ?,quantidade = ?,valor = ?,imposto = ?,tipo_comissao_ajudante = ?,comissao_funcionario = ?,comissao_ajudante = ?,comissao_ajudante2 = ?,comissao_ajudante3 = ?,comissao_ajudante4 = ? where id = ?";
		try{		
			// This method gets its connection from CalveNoH2Conn itself and closes it in finally,
			// unlike the package and product versions, which use the caller's connection.
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if(dados.getFuncionario() != null
					&& dados.getFuncionario().getId() != null){
				atualizaValorComissaoServico(conn,dados);
			}			
			
			if(dados.getServico() != null){
				stm.setString(indice++, dados.getServico().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getPromocao() != null){
				stm.setString(indice++, dados.getPromocao().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario() != null){
				stm.setString(indice++, dados.getFuncionario().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getAjudante() != null){
				stm.setString(indice++, dados.getAjudante().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getAjudante2() != null){
				stm.setString(indice++, dados.getAjudante2().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getAjudante3() != null){
				stm.setString(indice++, dados.getAjudante3().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getAjudante4() != null){
				stm.setString(indice++, dados.getAjudante4().getId());
			}else{
				stm.setString(indice++, null);
			}
			stm.setBoolean(indice++, dados.getPacote());
			stm.setInt(indice++, dados.getQuantidade());
			stm.setDouble(indice++, dados.getValor());
			stm.setDouble(indice++, dados.getImposto());
			stm.setString(indice++, dados.getTipoComissaoAjudante());
			stm.setDouble(indice++, dados.getComissaoFuncionario());
			stm.setDouble(indice++, dados.getComissaoAjudante());
			stm.setDouble(indice++, dados.getComissaoAjudante2());
			stm.setDouble(indice++, dados.getComissaoAjudante3());
			stm.setDouble(indice++, dados.getComissaoAjudante4());
			
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn,stm);
		}

		return true;
	}
	
	/**
	 * Updates every column of a stored package line. It does not touch the client sessions;
	 * alterar handles them.
	 */
	private boolean alterarVendaPacote(Connection conn, VendaPacoteTO dados) {		
		PreparedStatement stm = null;
				
		String sql = "UPDATE venda_pacote SET id_pacote = ?,id_funcionario1 = ?,id_funcionario2 = ?,id_funcionario3 = ?,quantidade = ?,valor = ?,comissao = ? where id = ?";
		try{						
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if(dados.getQuantidadeFuncionarios() > 0){
				atualizaValorComissaoPacote(conn,dados);
			}
			
			if(dados.getPacote() != null){
				stm.setString(indice++, dados.getPacote().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario1() != null){
				stm.setString(indice++, dados.getFuncionario1().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario2() != null){
				stm.setString(indice++, dados.getFuncionario2().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario3() != null){
				stm.setString(indice++, dados.getFuncionario3().getId());
			}else{
				stm.setString(indice++, null);
			}
			stm.setInt(indice++, dados.getQuantidade());
			stm.setDouble(indice++, dados.getValor());
			stm.setDouble(indice++, dados.getComissao());
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
		return true;
	}
	
	/**
	 * Updates every column of a stored product line, with the commission refreshed when employees
	 * are assigned.
	 */
	private boolean alterarVendaProduto(Connection conn, VendaProdutoTO dados) {				
		PreparedStatement stm = null;
				
		String sql = "UPDATE venda_produto SET id_produto = ?,id_funcionario1 = ?,id_funcionario2 = ?,id_funcionario3 = ?,quantidade = ?,valor = ?,comissao = ? where id = ?";
		try{						
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if(dados.getQuantidadeFuncionarios() > 0){
				atualizaValorComissaoProduto(conn,dados);
			}
			
			if(dados.getProduto() != null){
				stm.setString(indice++, dados.getProduto().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario1() != null){
				stm.setString(indice++, dados.getFuncionario1().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario2() != null){
				stm.setString(indice++, dados.getFuncionario2().getId());
			}else{
				stm.setString(indice++, null);
			}
			if(dados.getFuncionario3() != null){
				stm.setString(indice++, dados.getFuncionario3().getId());
			}else{
				stm.setString(indice++, null);
			}			
			stm.setInt(indice++, dados.getQuantidade());
			stm.setDouble(indice++, dados.getValor());
			stm.setDouble(indice++, dados.getComissao());
			
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
		return true;
	}
	
	/**
	 * Deletes one service line by id. Its consumed-product rows are not deleted here.
	 */
	private boolean removerVendaServico(Connection conn, VendaServicoTO dados) {						
		PreparedStatement stm = null;
				
		String sql = "DELETE FROM venda_servico where id = ?";
		try{						
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}

		return true;
	}
	
	private boolean removerVendaPacote(Connection conn, VendaPacoteTO dados) {						
		PreparedStatement stm = null;
				
		String sql = "DELETE FROM venda_pacote where id = ?";
		try{						
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}

		return true;
	}
	
	private boolean removerVendaProduto(Connection conn, VendaProdutoTO dados) {
		PreparedStatement stm = null;
				
		String sql = "DELETE FROM venda_produto where id = ?";
		try{						
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}

		return true;
	}

	/**
	 * Deletes every session row that this sale emitted for the given package, whatever its
	 * realizado value.
	 */
	private void removerSessoesDePacote(Connection conn, VendaTO venda, VendaPacoteTO pacote){
		if(venda == null || venda.getId() == null){
			return;
		}
				
		PreparedStatement stm = null;
	    try {
	    	// Matching is by the emitting sale and the package, not by client.
	    	String sql = "DELETE FROM cliente_pacote where emitido = ? and id_pacote = ?";
	    	stm = conn.prepareStatement(sql);
	    	stm.setString(1, venda.getId());
			stm.setString(2, pacote.getPacote().getId());
			stm.executeUpdate();
	        return;
	    } catch (SQLException ex) {
	        ex.printStackTrace();
	        return;
	    } finally {	    	
	        CalveNoH2Conn.fecharConexao(stm);
	    }
	}
	
	/**
	 * Undoes one session use recorded by this sale for the line's service by clearing realizado.
	 */
	private void abrirSessoesDePacoteBaixada(Connection conn, VendaTO venda, VendaServicoTO servico){
		if(venda == null || venda.getId() == null){
			return;
		}
		
		PreparedStatement stm = null;
	    try {	    	  	    	
	    	// LIMIT 1 over the matching rows keeps only the first, so each call reopens one session
	    	// even if the sale consumed several.
	    	String sql = "UPDATE cliente_pacote SET realizado = NULL  where realizado = ? and id_servico = ? and id = (SELECT id FROM cliente_pacote where realizado = ? and id_servico = ? LIMIT 1)";
			
	    	stm = conn.prepareStatement(sql);
	        stm.setString(1, venda.getId());
	        stm.setString(2, servico.getServico().getId());
	        stm.setString(3, venda.getId());
	        stm.setString(4, servico.getServico().getId());
	        
	        stm.executeUpdate();
	        return;
	    } catch (SQLException ex) {
	        ex.printStackTrace();
	        return;
	    } finally {	    	
	        CalveNoH2Conn.fecharConexao(stm);
	    }
	}
	
	/**
	 * Deletes all advances linked to the sale.
	 */
	private void removerValeFuncionario(Connection conn, VendaTO dados){						
		PreparedStatement stm = null;
				
		String sql = "DELETE FROM funcionario_vale where id_venda = ?";
		try{			
			stm = conn.prepareStatement(sql);
			stm.setString(1, dados.getId());			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
	}
	
	private void removerGorjetaFuncionario(Connection conn, VendaTO dados){						
		PreparedStatement stm = null;
				
		String sql = "DELETE FROM funcionario_gorjeta where id_venda = ?";
		try{			
			stm = conn.prepareStatement(sql);
			stm.setString(1, dados.getId());			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
	}
	
	/**
	 * Deletes all client debit/credit rows linked to the sale.
	 */
	private void removerDebitoCredito(Connection conn, VendaTO dados){						
		PreparedStatement stm = null;
				
		String sql = "DELETE FROM cliente_debito_credito where id_venda = ?";
		try{			
			stm = conn.prepareStatement(sql);
			stm.setString(1, dados.getId());			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
	}

	/**
	 * Changes only the sale's emission date and moves its payment records to the same date. A
	 * baixa that fell on the old emission date moves along with it.
	 */
	@Override
	public boolean alterarData(VendaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE venda SET emissao = ? where id = ?";
		try{			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
						
			stm.setTimestamp(indice++,DataHoraUtils.datetimeToSQL(dados.getEmissao()));
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
			
			// A bare TO with only the id is enough for getFinanceiro, which filters by sale.
			VendaTO bkp = new VendaTO();
			bkp.setId(dados.getId());
			bkp.setFinanceiros(getFinanceiro(conn, bkp));
						
			for(FinanceiroTO financeiro : bkp.getFinanceiros()){
				// The comparison runs before emissao is overwritten on the next line. A baixa that
				// compareDatas reports as equal (0) to the old emission date follows the new date;
				// other baixa dates are kept.
				if(financeiro.getBaixa() != null 
						&& DataHoraUtils.compareDatas(financeiro.getBaixa(), financeiro.getEmissao()) == 0){
					financeiro.setBaixa(dados.getEmissao());
				}
				// The emission date of every payment record is set to the sale's new date.
				financeiro.setEmissao(dados.getEmissao());
				
				alterarDataFinanceiro(conn,financeiro);
			}
			
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn,stm);
		}		
	}
	
	/**
	 * Writes emissao and baixa of one payment record; a null baixa is stored as NULL.
	 */
	private boolean alterarDataFinanceiro(Connection conn, FinanceiroTO financeiro){
		PreparedStatement stm = null;
		
		String sql = "UPDATE financeiro SET emissao = ?,baixa = ? where id = ?";
		try{			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			stm.setTimestamp(indice++,DataHoraUtils.datetimeToSQL(financeiro.getEmissao()));			
			// The conversion is skipped for a null baixa, so an unsettled payment stays unsettled.
			stm.setTimestamp(indice++,financeiro.getBaixa() != null ? DataHoraUtils.datetimeToSQL(financeiro.getBaixa()) : null);
			stm.setString(indice++, financeiro.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
		return true;
	}

	/**
	 * Updates only the sale's free-text note.
	 */
	@Override
	public boolean alterarObservacao(VendaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE venda SET observacao = ? where id = ?";
		try{			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
						
			stm.setString(indice++, dados.getObservacao());
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
			
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn,stm);
		}		
	}

	/**
	 * Deletes the sale header by id and returns false for a null sale or id. Only the venda row is
	 * deleted here.
	 */
	@Override
	public boolean remover(VendaTO dados) {
		if(dados != null
				&& dados.getId() != null){
			Connection conn = null;
			PreparedStatement stm = null;
			
			String sql = "DELETE FROM venda where id = ?";
			try{			
				conn = CalveNoH2Conn.getConn();
				stm = conn.prepareStatement(sql);
				int indice = 1;
				
				stm.setString(indice++, dados.getId());
				stm.executeUpdate();
			} catch (SQLException ex) {
				ex.printStackTrace();
				return false;
			} finally {
				CalveNoH2Conn.fecharConexao(conn,stm);
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Convenience overload that opens a connection for the search and closes it afterwards. If a
	 * SQLException occurs, it returns an empty list.
	 */
	@Override
	public ArrayList<VendaTO> pesquisar(VendaTOP pesquisa) {		
		ArrayList<VendaTO> vendas = new ArrayList<VendaTO>();
		Connection conn = null;
		
		try{
			conn = CalveNoH2Conn.getConn();
			vendas = pesquisar(conn,pesquisa);
		}catch(SQLException e){
			e.printStackTrace();
		} finally {	
			CalveNoH2Conn.fecharConexao(conn);
		}
		
		return vendas;
	}
	
	/**
	 * Builds the search SQL from whichever filters are set, loads each matching sale with its
	 * client, employees, lines and payments, and applies the keyword filter in memory. Results are
	 * ordered newest first.
	 */
	public ArrayList<VendaTO> pesquisar(Connection conn, VendaTOP pesquisa) {		
		ArrayList<VendaTO> vendas = new ArrayList<VendaTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sql = new StringBuilder("Select ")
				.append(VendaH2RS.fields())
				.append(", ")
				.append(ClienteH2RS.fields())
				.append(", ")
				.append(FuncionarioH2RS.fields("funcionario_financeiro"))
				.append(", ")				
				.append(FuncionarioH2RS.fields("funcionario_gorjeta"))
				.append(" ")
				.append("from venda ")
				.append("left join cliente ON venda.id_cliente = cliente.id ")
				.append("left join funcionario as funcionario_financeiro on venda.id_funcionario_financeiro = funcionario_financeiro.id ")
				.append("left join funcionario as funcionario_gorjeta on venda.id_funcionario_gorjeta = funcionario_gorjeta.id ")
				.toString();
		
		// Each clause is appended with a trailing "and " so that clauses can be chained; the last
		// one is trimmed below.
		String sqlWhere = "where ";
		String sqlOrderBy = "order by venda.emissao desc";

		// Counts clauses, not parameters. It only decides whether a WHERE is needed.
		int indiceWhere = 0;
		
		if(pesquisa.getId() != null){			
			sqlWhere += "venda.id = ? and ";
			++indiceWhere;
		}
		
		if(pesquisa.getCliente() != null 
				&& !pesquisa.getCliente().isEmpty()){
			sqlWhere += "venda.id_cliente IN (";
			// Adds one placeholder per client. For example, three clients give "IN (?,?,?)".
			for(int x = 0; x < pesquisa.getCliente().size(); x++){
				if(x > 0){
					sqlWhere += ",";
				}				
				sqlWhere += "?";
			}
			sqlWhere += ") and ";
			++indiceWhere;
		}
		
		if(pesquisa.getDataDe() != null 
				|| pesquisa.getDataAte() != null){
			
			if(pesquisa.getDataDe() != null 
					&& pesquisa.getDataAte() != null){
				// When both dates are set, BETWEEN takes two parameters, bound below in the order
				// dataDe, dataAte. Casting emissao to a date ignores the time of day.
				sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
			}else if(pesquisa.getDataDe() != null){
				sqlWhere += "CAST(venda.emissao AS date) >= ? and ";
			}else{
				sqlWhere += "CAST(venda.emissao AS date) <= ? and ";			
			}
			
			++indiceWhere;
		}
		
		// Cuts the trailing "and ". For example, "where venda.id = ? and " becomes "where venda.id
		// = ? ". With no filters, the WHERE is dropped entirely.
		if(indiceWhere > 0){
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		}else{
			sqlWhere = "";
		}
		
		sql += sqlWhere;
		sql += sqlOrderBy;
		
		try {						
			stm = conn.prepareStatement(sql);
			
			// Parameters are bound in the same order the clauses were appended: id, clients,
			// dataDe, dataAte.
			int indice = 1;
			
			if(pesquisa.getId() != null){
				stm.setString(indice++, pesquisa.getId());
			}
			if(pesquisa.getCliente() != null 
					&& !pesquisa.getCliente().isEmpty()){
				for(ClienteTO cliente : pesquisa.getCliente()){
					stm.setString(indice++, cliente.getId());
				}
			}
			if(pesquisa.getDataDe() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
			}
			if(pesquisa.getDataAte() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
			}			
						
			rs = stm.executeQuery();
						
			// varre resultados
			while (rs.next()) {
				VendaTO venda = new VendaTO();				
				// The client and both employees are always attached as new TOs, even when the left
				// join found no row. Those TOs are filled from whatever the join returned.
				VendaH2RS.setVenda(venda, rs);
				
				// carrega dados
				ClienteTO cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente, rs);
				venda.setCliente(cliente);
				
				FuncionarioTO funcionarioFinanceiro = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionarioFinanceiro, rs,"funcionario_financeiro");
				venda.setFuncionarioFinanceiro(funcionarioFinanceiro);
				
				FuncionarioTO funcionarioGorjeta = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionarioGorjeta, rs,"funcionario_gorjeta");
				venda.setFuncionarioGorjeta(funcionarioGorjeta);
				
				// Each sale triggers further queries for services, packages, products and
				// payments.
				venda.setServicos(getServicos(conn,venda));
				venda.setPacotes(getPacotes(conn, venda));
				venda.setProdutos(getProdutos(conn,venda));
				venda.setFinanceiros(getFinanceiro(conn,venda));								

				// verifica se esta dentro dos parametros de pesquisa				
				if (!"".equals(pesquisa.getPalavraChave()) && pesquisa.getPalavraChave() != null) {
					if(VendaTO.equalsString(venda,pesquisa.getPalavraChave())){
						vendas.add(venda);	
					}
				} else {					
					vendas.add(venda);
				}
			}
			
			return vendas;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return vendas;
		} finally {	
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}
	
	
	/**
	 * Loads a sale's service lines with service, promotion, main employee, up to four helpers and
	 * consumed products. The inner join on servico omits lines whose service row is missing.
	 */
	private ArrayList<VendaServicoTO> getServicos(Connection conn, VendaTO dados) {
		ArrayList<VendaServicoTO> resultado = new ArrayList<VendaServicoTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;

		String sqlCliente = new StringBuilder("Select ")
				.append(VendaH2RS.VendaServicoRS.fields())
				.append(", ")
				.append(ServicoH2RS.fields())
				.append(", ")
				.append(ServicoH2RS.ServicoPromocaoRS.fields())
				.append(", ")
				.append(FuncionarioH2RS.fields())
				.append(", ")
				.append(FuncionarioH2RS.fields("ajudante"))
				.append(", ")
				.append(FuncionarioH2RS.fields("ajudante2"))
				.append(", ")
				.append(FuncionarioH2RS.fields("ajudante3"))
				.append(", ")
				.append(FuncionarioH2RS.fields("ajudante4"))
				.append(" ")
				.append("from venda_servico ")
				.append("inner join servico ON venda_servico.id_servico = servico.id ")
				.append("left join servico_promocao ON venda_servico.id_servico_promocao = servico_promocao.id ")
				.append("left join funcionario ON venda_servico.id_funcionario = funcionario.id ")
				.append("left join funcionario as ajudante ON venda_servico.id_ajudante = ajudante.id ")
				.append("left join funcionario as ajudante2 ON venda_servico.id_ajudante2 = ajudante2.id ")
				.append("left join funcionario as ajudante3 ON venda_servico.id_ajudante3 = ajudante3.id ")
				.append("left join funcionario as ajudante4 ON venda_servico.id_ajudante4 = ajudante4.id ")
				.append("where id_venda = ?")
				.toString();

		try {			
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());

			rs = stm.executeQuery();

			// varre resultados
			while (rs.next()) {
				VendaServicoTO vendaServico = new VendaServicoTO();
				VendaH2RS.VendaServicoRS.setVendaServico(vendaServico,rs);
				
				ServicoTO servico = new ServicoTO();
				ServicoH2RS.setServico(servico, rs);
				vendaServico.setServico(servico);
				
				ServicoPromocaoTO promocao = new ServicoPromocaoTO();
				ServicoH2RS.ServicoPromocaoRS.setPromocao(promocao, rs);
				vendaServico.setPromocao(promocao);								
								
				FuncionarioTO funcionario = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario, rs);
				vendaServico.setFuncionario(funcionario);
				
				FuncionarioTO ajudante = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(ajudante, rs,"ajudante");
				vendaServico.setAjudante(ajudante);
				
				FuncionarioTO ajudante2 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(ajudante2, rs,"ajudante2");
				vendaServico.setAjudante2(ajudante2);
				
				FuncionarioTO ajudante3 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(ajudante3, rs,"ajudante3");
				vendaServico.setAjudante3(ajudante3);
				
				FuncionarioTO ajudante4 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(ajudante4, rs,"ajudante4");
				vendaServico.setAjudante4(ajudante4);

				// One more query per service line loads its consumed products.
				vendaServico.setProdutosConsumo(getProdutosConsumo(conn,vendaServico));
								
				resultado.add(vendaServico);
			}
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}
	
	/**
	 * Loads the consumed products recorded for one service line. The left join keeps rows whose
	 * product no longer exists.
	 */
	private ArrayList<ServicoProdutoConsumoTO> getProdutosConsumo(Connection conn, VendaServicoTO dados) {
		ArrayList<ServicoProdutoConsumoTO> resultado = new ArrayList<ServicoProdutoConsumoTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;

		String sqlCliente = new StringBuilder("Select ")
				.append(VendaH2RS.VendaServicoProdutoConsumoRS.fields())
				.append(", ")
				.append(ProdutoH2RS.fields())
				.append(" ")
				.append("from venda_servico_produto_consumo ")
				.append("left join produto ON venda_servico_produto_consumo.id_produto = produto.id ")
				.append("where id_venda_servico = ?")
				.toString();

		try {			
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());

			rs = stm.executeQuery();

			// varre resultados
			while (rs.next()) {
				ServicoProdutoConsumoTO produtoConsumo = new ServicoProdutoConsumoTO();
				VendaH2RS.VendaServicoProdutoConsumoRS.setVendaServicoProdutoConsumo(produtoConsumo,rs);
				
				ProdutoTO produto = new ProdutoTO();
				ProdutoH2RS.setProduto(produto, rs);
				produtoConsumo.setProduto(produto);
												
				resultado.add(produtoConsumo);
			}
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}
	
	/**
	 * Loads a sale's package lines with the package and up to three employees. The inner join on
	 * pacote omits lines with no matching package.
	 */
	private ArrayList<VendaPacoteTO> getPacotes(Connection conn, VendaTO dados) {
		ArrayList<VendaPacoteTO> resultado = new ArrayList<VendaPacoteTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;

		String sqlCliente = new StringBuilder("Select ")
				.append(VendaH2RS.VendaPacoteRS.fields())
				.append(", ")
				.append(PacoteH2RS.fields())
				.append(", ")
				.append(FuncionarioH2RS.fields("funcionario1"))
				.append(", ")
				.append(FuncionarioH2RS.fields("funcionario2"))
				.append(", ")
				.append(FuncionarioH2RS.fields("funcionario3"))
				.append(" ")
				.append("from venda_pacote ")
				.append("inner join pacote ON venda_pacote.id_pacote = pacote.id ")
				.append("left join funcionario as funcionario1 ON venda_pacote.id_funcionario1 = funcionario1.id ")
				.append("left join funcionario as funcionario2 ON venda_pacote.id_funcionario2 = funcionario2.id ")
				.append("left join funcionario as funcionario3 ON venda_pacote.id_funcionario3 = funcionario3.id ")
				.append("where id_venda = ?")
				.toString();

		try {			
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());

			rs = stm.executeQuery();

			// varre resultados
			while (rs.next()) {
				VendaPacoteTO vendaPacote = new VendaPacoteTO();
				VendaH2RS.VendaPacoteRS.setVendaPacote(vendaPacote,rs);
				
				PacoteTO pacote = new PacoteTO();
				PacoteH2RS.setPacote(pacote, rs);
				vendaPacote.setPacote(pacote);
								
				FuncionarioTO funcionario1 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario1, rs,"funcionario1");
				vendaPacote.setFuncionario1(funcionario1);
				
				FuncionarioTO funcionario2 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario2, rs,"funcionario2");
				vendaPacote.setFuncionario2(funcionario2);
				
				FuncionarioTO funcionario3 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario3, rs,"funcionario3");
				vendaPacote.setFuncionario3(funcionario3);
								
				resultado.add(vendaPacote);
			}
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}
	
	
	/**
	 * Loads a sale's product lines with the product and up to three employees. The inner join on
	 * produto omits lines with no matching product.
	 */
	private ArrayList<VendaProdutoTO> getProdutos(Connection conn, VendaTO dados) {
		ArrayList<VendaProdutoTO> resultado = new ArrayList<VendaProdutoTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;

		String sqlCliente = new StringBuilder("Select ")
				.append(VendaH2RS.VendaProdutoRS.fields())
				.append(", ")
				.append(ProdutoH2RS.fields())
				.append(", ")
				.append(FuncionarioH2RS.fields("funcionario1"))
				.append(", ")
				.append(FuncionarioH2RS.fields("funcionario2"))
				.append(", ")
				.append(FuncionarioH2RS.fields("funcionario3"))
				.append(" ")
				.append("from venda_produto ")
				.append("inner join produto ON venda_produto.id_produto = produto.id ")
				.append("left join funcionario as funcionario1 ON venda_produto.id_funcionario1 = funcionario1.id ")
				.append("left join funcionario as funcionario2 ON venda_produto.id_funcionario2 = funcionario2.id ")
				.append("left join funcionario as funcionario3 ON venda_produto.id_funcionario3 = funcionario3.id ")
				.append("where id_venda = ?")
				.toString();

		try {			
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());

			rs = stm.executeQuery();

			// varre resultados
			while (rs.next()) {
				VendaProdutoTO vendaProduto = new VendaProdutoTO();
				VendaH2RS.VendaProdutoRS.setVendaProduto(vendaProduto,rs);
				
				ProdutoTO produto = new ProdutoTO();
				ProdutoH2RS.setProduto(produto, rs);
				vendaProduto.setProduto(produto);
								
				FuncionarioTO funcionario1 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario1, rs,"funcionario1");
				vendaProduto.setFuncionario1(funcionario1);
				
				FuncionarioTO funcionario2 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario2, rs,"funcionario2");
				vendaProduto.setFuncionario2(funcionario2);
				
				FuncionarioTO funcionario3 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario3, rs,"funcionario3");
				vendaProduto.setFuncionario3(funcionario3);
								
				resultado.add(vendaProduto);
			}
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}
	
	/**
	 * Delegates to the financial DAO, filtering by this sale and sharing the caller's connection.
	 */
	private ArrayList<FinanceiroTO> getFinanceiro(Connection conn,VendaTO dados){
		FinanceiroTOP pesquisa =  new FinanceiroTOP();
		pesquisa.setVenda(dados);		
		FinanceiroDAOImplH2 financeiroDAO = new FinanceiroDAOImplH2();		
		return financeiroDAO.pesquisar(conn,pesquisa);
	}

}
