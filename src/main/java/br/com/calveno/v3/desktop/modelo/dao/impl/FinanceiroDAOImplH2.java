/*
 * Stores, changes, deletes and searches financial entries and their cheque history rows in an H2
 * database through JDBC prepared statements. The interface methods get a connection from
 * CalveNoH2Conn and close it themselves. cadastrar, alterar, remover and pesquisar also have
 * overloads that take the caller's connection, so several writes can share one connection; those
 * overloads close only their own statement. Inserts set a fresh GUUID id on the object before
 * running, and an SQLException is printed and turned into null, false or a partial list rather
 * than thrown. The search builds its where clause and its parameter bindings in two passes that
 * must follow the same order, then maps each joined row into a FinanceiroTO with its related
 * objects.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.FinanceiroDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.CompraH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroCaixaBancoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroFormaPagamentoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FornecedorH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoFinanceiroH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PagamentoComissaoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.VendaH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroChequeHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * H2 implementation of FinanceiroDAO. It holds no fields, so every call is independent, and all
 * state comes from the connection and the transfer objects passed in.
 */
public class FinanceiroDAOImplH2 implements FinanceiroDAO {
	
	/**
	 * Opens its own connection, delegates to the connection-taking overload and closes the
	 * connection in finally. It returns the new id, or null when either getting the connection or
	 * the insert fails.
	 */
	@Override
	public String cadastrar(FinanceiroTO dados) {
		Connection conn = null;
		String result = null;
		try {
			conn = CalveNoH2Conn.getConn();
			result = cadastrar(conn, dados);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return result;
	}
	
	//WARNING: A conexão pode ser compartilhada permitindo realizar transações
	public String cadastrar(Connection conn, FinanceiroTO dados) {
		// The caller owns the connection: this method closes only the statement, so the same
		// connection can be reused for further writes and must be closed by the caller.
		PreparedStatement stm = null;
		
		// The id is set on the caller's object before the insert, so it stays set even when the
		// insert fails and null is returned.
		dados.setId(GUUID.newUUID());
		
		// There are 31 columns and 31 placeholders. The bind calls below follow this column order
		// one to one, and an absent link is bound as SQL NULL. The conta column is bound from
		// getCc and id_folha_pagamento from getPagamentoFolha.
		String sql = "INSERT INTO Financeiro (id,tipo,id_forma_pagamento,id_caixa_banco,emissao,vencimento,baixa,"
				+ "descricao,id_grupo,status,valor,juros,desconto,origem,id_cliente,id_funcionario,id_fornecedor,"
				+ "id_venda,id_compra,id_cliente_debito_credito,id_folha_pagamento,id_pagamento_comissao,id_funcionario_vale,"
				+ "id_funcionario_gorjeta,id_fornecedor_pendencia,banco,agencia,conta,cheque,cpf_cnpj,rg) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		try {
			stm = conn.prepareStatement(sql);
			
			// The index advances once per bind, so each value takes the next placeholder without a
			// literal position. Inserting or removing one bind shifts every later value onto the
			// wrong column.
			int indice=1;
			
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getTipo());
			
			// Each link is bound as its id or SQL NULL. A link object that is present but has a
			// null id also ends up as NULL.
			if(dados.getFormaPagamento()!=null){
				stm.setString(indice++, dados.getFormaPagamento().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			if(dados.getCaixaBanco()!=null){
				stm.setString(indice++, dados.getCaixaBanco().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			// Emission and due dates are stored as SQL DATE, while the settlement keeps a
			// timestamp with its time of day. The search later casts that timestamp back to a date
			// for its range filter.
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getEmissao()));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getVencimento()));
			stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(dados.getBaixa()));
			stm.setString(indice++, dados.getDescricao());
			
			if(dados.getGrupo()!=null){
				stm.setString(indice++, dados.getGrupo().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			stm.setString(indice++, dados.getStatus());
			// Valor, juros and desconto are written as three separate doubles. Nothing here
			// combines them into a net amount.
			stm.setDouble(indice++, dados.getValor());
			stm.setDouble(indice++, dados.getJuros());
			stm.setDouble(indice++, dados.getDesconto());
			stm.setString(indice++, dados.getOrigem());
			
			if(dados.getCliente()!=null){
				stm.setString(indice++, dados.getCliente().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			if(dados.getFuncionario()!=null){
				stm.setString(indice++, dados.getFuncionario().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			if(dados.getFornecedor()!=null){
				stm.setString(indice++, dados.getFornecedor().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			
			if(dados.getVenda()!=null){
				stm.setString(indice++, dados.getVenda().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			
			if(dados.getCompra()!=null){
				stm.setString(indice++, dados.getCompra().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			if(dados.getClienteDebitoCredito()!=null){
				stm.setString(indice++, dados.getClienteDebitoCredito().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			if(dados.getPagamentoFolha()!=null){
				stm.setString(indice++, dados.getPagamentoFolha().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			if(dados.getPagamentoComissao()!=null){
				stm.setString(indice++, dados.getPagamentoComissao().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			if(dados.getFuncionarioVale()!=null){
				stm.setString(indice++, dados.getFuncionarioVale().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			if(dados.getFuncionarioGorjeta()!=null){
				stm.setString(indice++, dados.getFuncionarioGorjeta().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			if(dados.getFornecedorPendencia()!=null){
				stm.setString(indice++, dados.getFornecedorPendencia().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			stm.setString(indice++, dados.getBanco());
			stm.setString(indice++, dados.getAgencia());
			stm.setString(indice++, dados.getCc());
			stm.setString(indice++, dados.getCheque());
			stm.setString(indice++, dados.getCpfCnpj());
			stm.setString(indice++, dados.getRg());
					
			// The affected row count is not read. Success means only that no SQLException was
			// raised.
			stm.executeUpdate();
			
			// The returned id is the one set on dados at the start of the method, so the caller's
			// object and the database row share it.
			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			// Only the statement is released here, because the connection belongs to the caller.
			CalveNoH2Conn.fecharConexao(stm);
		}
		return null;
	}
	
	/**
	 * Inserts one history row linked to the given entry and returns its new id, or null on
	 * failure. Only financeiro.getId() is used, and this code does not check that the entry
	 * exists. It uses its own connection and closes it in finally.
	 */
	@Override
	public String cadastrarChequeHistorico(FinanceiroTO financeiro, FinanceiroChequeHistoricoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		// As with cadastrar, the id is set on dados before the insert runs, so it remains set even
		// when null is returned.
		dados.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO financeiro_cheque_historico (id,id_financeiro,operacao,data) VALUES (?,?,?,?)";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice=1;
			
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, financeiro.getId());
			stm.setString(indice++, dados.getOperacao());
			// The history date is bound as SQL DATE, so any time of day on the value is not kept.
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getData()));

			stm.executeUpdate();
			
			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			// Both the connection and the statement are closed here, because this method opened
			// both.
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return null;
	}
	

	/**
	 * Same pattern as the cadastrar wrapper: it uses its own connection, closes it afterwards, and
	 * returns false if the connection cannot be obtained.
	 */
	@Override
	public boolean alterar(FinanceiroTO dados) {
		Connection conn = null;
		boolean result = false;
		try {
			conn = CalveNoH2Conn.getConn();
			result = alterar(conn, dados);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return result;
	}
	
	//WARNING: A conexão pode ser compartilhada permitindo realizar transações
	public boolean alterar(Connection conn, FinanceiroTO dados) {
		
		// The caller owns the connection, and only the statement is closed. tipo, status, origem,
		// forma de pagamento, caixa/banco and all the cliente, venda, compra and other link
		// columns are not in the SET list, so they keep their stored values.
		PreparedStatement stm = null;
		
		// There are fourteen SET placeholders followed by the id in the WHERE clause as the
		// fifteenth. The binds below follow that order.
		String sql = "UPDATE financeiro SET emissao = ?,vencimento = ?,baixa = ?,"
				+ "descricao = ?,id_grupo = ?,valor = ?,juros = ?,desconto = ?,"
				+ "banco = ?,agencia = ?,conta = ?,cheque = ?,cpf_cnpj = ?,rg = ? WHERE id = ?";
		
		try {

			stm = conn.prepareStatement(sql);
			
			int indice=1;
			
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getEmissao()));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getVencimento()));
			stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(dados.getBaixa()));
			stm.setString(indice++, dados.getDescricao());
			
			if(dados.getGrupo()!=null){
				stm.setString(indice++, dados.getGrupo().getId());
			}else{
				stm.setString(indice++, null);
			}
			
			stm.setDouble(indice++, dados.getValor());
			stm.setDouble(indice++, dados.getJuros());
			stm.setDouble(indice++, dados.getDesconto());
			
			stm.setString(indice++, dados.getBanco());
			stm.setString(indice++, dados.getAgencia());
			stm.setString(indice++, dados.getCc());
			stm.setString(indice++, dados.getCheque());
			stm.setString(indice++, dados.getCpfCnpj());
			stm.setString(indice++, dados.getRg());
			
			// The id is bound last because its placeholder is last in the statement.
			stm.setString(indice++, dados.getId());
					
			// The row count is ignored, so an id that matches no row still returns true.
			stm.executeUpdate();
			
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(stm);
		}
		return false;
	}
	
	/**
	 * Changes only status and baixa and leaves every other column untouched. Whatever baixa the
	 * caller holds is written as is, together with the status. It uses its own connection and
	 * closes it in finally.
	 */
	@Override
	public boolean baixarAbrir(FinanceiroTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		String sql = "UPDATE financeiro SET status = ?,baixa = ? WHERE id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice=1;
			
			stm.setString(indice++, dados.getStatus());
			stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(dados.getBaixa()));
			stm.setString(indice++, dados.getId());
					
			stm.executeUpdate();
			
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return false;
	}

	/**
	 * Opens and closes its own connection around the connection-taking overload. It returns false
	 * if the connection cannot be obtained or the delete fails.
	 */
	@Override
	public boolean remover(FinanceiroTO dados) {
		Connection conn = null;
		boolean result = false;
		try {
			conn = CalveNoH2Conn.getConn();
			result = remover(conn, dados);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return result;
	}
	
	//WARNING: A conexão pode ser compartilhada permitindo realizar transações
	public boolean remover(Connection conn, FinanceiroTO dados) {
		// Deletes only the financeiro row by id. This code sends nothing to
		// financeiro_cheque_historico, and the caller's connection is left open.
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM financeiro where id = ?";
		try {
			stm = conn.prepareStatement(sql);
			
			int indice=1;
			
			stm.setString(indice++, dados.getId());
					
			// The row count is not checked, so deleting a missing id still returns true.
			stm.executeUpdate();
			
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(stm);
		}
		return false;
	}
	
	/**
	 * Deletes a single history row by its own id, on its own connection. The same
	 * true-unless-exception rule applies.
	 */
	@Override
	public boolean removerChequeHistorico(FinanceiroChequeHistoricoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM financeiro_cheque_historico where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice=1;
			
			stm.setString(indice++, dados.getId());
					
			stm.executeUpdate();
			
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return false;
	}
	

	/**
	 * When the connection cannot be obtained, the empty list created here is returned. Otherwise
	 * the overload's list is returned, already fully read into transfer objects before the
	 * connection is closed.
	 */
	@Override
	public ArrayList<FinanceiroTO> pesquisar(FinanceiroTOP dados) {
		Connection conn = null;
		ArrayList<FinanceiroTO> resultado = new ArrayList<FinanceiroTO>();
		try {
			conn = CalveNoH2Conn.getConn();
			resultado = pesquisar(conn, dados);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	//WARNING: A conexão pode ser compartilhada permitindo realizar transações
	public ArrayList<FinanceiroTO> pesquisar(Connection conn, FinanceiroTOP dados) {
		
		// A null filter yields an empty list without using the connection.
		if(dados==null){
			return new ArrayList<FinanceiroTO>();
		}
		
		// The list is filled row by row in the loop below, so the SQLException path returns
		// whatever was added before the failure.
		ArrayList<FinanceiroTO> resultado = new ArrayList<FinanceiroTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// Forma de pagamento and caixa/banco are inner joins, so an entry lacking either never
		// appears in a search. The aliases passed to the quick fields and joins must stay in step
		// with the column labels read in the loop below.
		String sqlFinanceiro = new StringBuilder("Select ")
		.append(FinanceiroH2RS.fields())
		.append(", ").append(GrupoFinanceiroH2RS.fields())
		.append(", ").append(FinanceiroFormaPagamentoH2RS.fields())
		.append(", ").append(FinanceiroCaixaBancoH2RS.fields())
		.append(", ").append(ClienteH2RS.fields())
		.append(", ").append(VendaH2RS.fields())
		.append(", ").append(VendaH2RS.VendaServicoRS.fieldsQuick("venda_servicos"))
		.append(", ").append(VendaH2RS.VendaPacoteRS.fieldsQuick("venda_pacotes"))
		.append(", ").append(VendaH2RS.VendaProdutoRS.fieldsQuick("venda_produtos"))
		.append(", ").append(FuncionarioH2RS.fields())
		.append(", ").append(FornecedorH2RS.fields())
		.append(", ").append(CompraH2RS.fields())
		.append(", ").append(CompraH2RS.CompraItemRS.fieldsQuick("compra_itens"))
		.append(", ").append(CompraH2RS.CompraProdutoRS.fieldsQuick("compra_produtos"))
		.append(", ").append(PagamentoComissaoH2RS.fields())
		.append(", ").append(ClienteH2RS.ClienteDebitoCreditoRS.fields())
		.append(", ").append(FuncionarioH2RS.FuncionarioValeRS.fields())
		.append(", ").append(FuncionarioH2RS.FuncionarioGorjetaRS.fields())
		.append(", ").append(FornecedorH2RS.FornecedorPendenciaRS.fields())
		.append(" ")
		
		.append("from financeiro ")
		
		.append("left join grupo_financeiro on financeiro.id_grupo = grupo_financeiro.id ")
		.append("inner join financeiro_forma_pagamento ON financeiro.id_forma_pagamento = financeiro_forma_pagamento.id ")
		.append("inner join financeiro_caixa_banco ON financeiro.id_caixa_banco = financeiro_caixa_banco.id ")
		.append("left join cliente ON financeiro.id_cliente = cliente.id ")
		.append("left join venda ON financeiro.id_venda = venda.id ")
		.append(VendaH2RS.VendaServicoRS.leftQuick("venda_servicos", "venda"))
		.append(VendaH2RS.VendaPacoteRS.leftQuick("venda_pacotes", "venda"))
		.append(VendaH2RS.VendaProdutoRS.leftQuick("venda_produtos", "venda"))
		.append("left join funcionario ON financeiro.id_funcionario = funcionario.id ")
		.append("left join fornecedor ON financeiro.id_fornecedor = fornecedor.id ")
		.append("left join compra ON financeiro.id_compra = compra.id ")
		.append(CompraH2RS.CompraItemRS.leftQuick("compra_itens", "compra"))
		.append(CompraH2RS.CompraProdutoRS.leftQuick("compra_produtos", "compra"))
		.append("left join pagamento_comissao ON financeiro.id_pagamento_comissao = pagamento_comissao.id ")
		.append("left join cliente_debito_credito ON financeiro.id_cliente_debito_credito = cliente_debito_credito.id ")
		.append("left join funcionario_vale ON financeiro.id_funcionario_vale = funcionario_vale.id ")
		.append("left join funcionario_gorjeta ON financeiro.id_funcionario_gorjeta = funcionario_gorjeta.id ")
		.append("left join fornecedor_pendencia ON financeiro.id_fornecedor_pendencia = fornecedor_pendencia.id ")
		.toString();
		
		// Each active filter appends a clause ending in "and ". Example: tipo set, two formas de
		// pagamento and status ABERTO build "where financeiro.tipo = ? and
		// financeiro.id_forma_pagamento IN (?,?) and financeiro.status = ? and ", with tipo as
		// parameter 1, the formas as 2 and 3, and the status as 4.
		String sqlWhere = "where ";
		
		// The sort is fixed and does not depend on any filter. The later keyword check keeps this
		// order.
		String sqlOrderBy = "order by financeiro.emissao,financeiro.baixa,financeiro.descricao ";
		
		// This counts clauses, not parameters. It is only tested for being above zero, so an IN
		// list and the multi-parameter date clause each add just one.
		int indiceWhere = 0;
		
		// An id of zero or less means no id filter.
		if(dados.getId()>0){
			sqlWhere += "financeiro.id = ? and ";
			indiceWhere++;
		}
		
		// A venda object whose id is null adds no filter, the same as having no venda. The compra
		// and grupo filters follow the same rule.
		if(dados.getVenda()!=null && dados.getVenda().getId()!=null){
			sqlWhere += "financeiro.id_venda = ? and ";
			indiceWhere++;
		}
		
		if(dados.getCompra()!=null && dados.getCompra().getId()!=null){
			sqlWhere += "financeiro.id_compra = ? and ";
			indiceWhere++;
		}
		
		// These five filters take a bare id string instead of a related object. Any non-null
		// value, including an empty string, adds its clause.
		if(dados.getIdClienteDebitoCredito()!=null){
			sqlWhere += "financeiro.id_cliente_debito_credito = ? and ";
			indiceWhere++;
		}
		
		if(dados.getIdFolhaPagamento()!=null){
			sqlWhere += "financeiro.id_folha_pagamento = ? and ";
			indiceWhere++;
		}
		
		if(dados.getIdPagamentoComissao()!=null){
			sqlWhere += "financeiro.id_pagamento_comissao = ? and ";
			indiceWhere++;
		}
		
		if(dados.getIdFuncionarioVale()!=null){
			sqlWhere += "financeiro.id_funcionario_vale = ? and ";
			indiceWhere++;
		}
		
		if(dados.getIdFuncionarioGorjeta()!=null){
			sqlWhere += "financeiro.id_funcionario_gorjeta = ? and ";
			indiceWhere++;
		}
		
		if(dados.getIdFornecedorPendencia()!=null){
			sqlWhere += "financeiro.id_fornecedor_pendencia = ? and ";
			indiceWhere++;
		}
		
		// An empty tipo counts as no filter, so it never adds a clause that matches tipo = ''.
		if(dados.getTipo()!=null && !"".equals(dados.getTipo())){
			sqlWhere += "financeiro.tipo = ? and ";
			indiceWhere++;
		}
		
		// The clause is skipped for an empty list so that no empty IN () is generated; the
		// cliente, funcionario and fornecedor lists below follow the same rule.
		if(dados.getFormasPagamento()!=null && !dados.getFormasPagamento().isEmpty()){
			sqlWhere += "financeiro.id_forma_pagamento IN (";
			// One placeholder per element, separated by commas. Example: three formas produce "IN
			// (?,?,?)", and the binding loop must then supply three ids.
			for (int x = 0; x < dados.getFormasPagamento().size(); x++) {
				if (x > 0) {
					sqlWhere += ",";
				}
				sqlWhere += "?";
			}
			sqlWhere += ") and ";
			indiceWhere++;
		}
		
		if(dados.getGrupo()!=null && dados.getGrupo().getId()!=null){
			sqlWhere += "financeiro.id_grupo = ? and ";
			indiceWhere++;
		}
		
		// Entries whose status is not BAIXADO (bound below) are matched by issue date. BAIXADO
		// entries are matched by the date part of the settlement timestamp. Example: a range from
		// the 1st to the 10th returns an open entry issued on the 5th, and also a settled entry
		// paid on the 10th at 18:00 whatever its issue date.
		if(dados.getDataDe()!=null || dados.getDataAte()!=null){
			// This branch takes six parameters: status, two dates, status, two dates. Each
			// one-sided branch takes four: status, date, status, date.
			if(dados.getDataDe()!=null && dados.getDataAte()!=null){
				sqlWhere += "((financeiro.status <> ? and financeiro.emissao BETWEEN ? and ?) or (financeiro.status = ? and CAST(financeiro.baixa as date) BETWEEN ? and ?)) and ";
			}else if(dados.getDataDe()!=null){
				sqlWhere += "((financeiro.status <> ? and financeiro.emissao >= ?) or (financeiro.status = ? and CAST(financeiro.baixa as date) >= ?)) and ";
			}else{
				sqlWhere += "((financeiro.status <> ? and financeiro.emissao <= ?) or (financeiro.status = ? and CAST(financeiro.baixa as date) <= ?)) and ";
			}
			indiceWhere++;
		}
		
		// An empty status counts as no filter.
		if(dados.getStatus()!=null && !"".equals(dados.getStatus())){
			sqlWhere += "financeiro.status = ? and ";
			indiceWhere++;
			
			// ATRASADO is queried as ABERTO (bound below) with a due date before today. This extra
			// clause has no placeholder, so it does not shift the parameter order.
			if("ATRASADO".equals(dados.getStatus())){
				sqlWhere += "financeiro.vencimento < CURRENT_DATE and ";
			}
		}
		
		// The cliente, funcionario and fornecedor lists narrow by link id. Each list is ANDed with
		// the others and with the earlier clauses, so an entry must match every supplied list.
		if(dados.getCliente()!=null && !dados.getCliente().isEmpty()){
			sqlWhere += "financeiro.id_cliente IN (";
			for (int x = 0; x < dados.getCliente().size(); x++) {
				if (x > 0) {
					sqlWhere += ",";
				}
				sqlWhere += "?";
			}
			sqlWhere += ") and ";
			indiceWhere++;
		}
		
		if(dados.getFuncionario()!=null && !dados.getFuncionario().isEmpty()){
			sqlWhere += "financeiro.id_funcionario IN (";
			for (int x = 0; x < dados.getFuncionario().size(); x++) {
				if (x > 0) {
					sqlWhere += ",";
				}
				sqlWhere += "?";
			}
			sqlWhere += ") and ";
			indiceWhere++;
		}
		
		if(dados.getFornecedor()!=null && !dados.getFornecedor().isEmpty()){
			sqlWhere += "financeiro.id_fornecedor IN (";
			for (int x = 0; x < dados.getFornecedor().size(); x++) {
				if (x > 0) {
					sqlWhere += ",";
				}
				sqlWhere += "?";
			}
			sqlWhere += ") and ";
			indiceWhere++;
		}
		
		if(indiceWhere>0){
			// Every clause ends with "and ", so dropping the last four characters removes the
			// trailing conjunction and leaves a space before the order by. With no filter at all,
			// the where keyword itself is dropped.
			sqlWhere = sqlWhere.substring(0, (sqlWhere.length()-4));
		}else{
			sqlWhere = "";
		}
		
		//SQL Final
		sqlFinanceiro += sqlWhere;
		sqlFinanceiro += sqlOrderBy;
		
		try {
			stm = conn.prepareStatement(sqlFinanceiro);
			
			// Bind parameters in exactly the order the clauses were appended above, under the same
			// conditions. An IN list takes one parameter per element. The date clause takes the
			// status twice plus one or two dates in each branch. A new filter has to be added in
			// both places at the same position.
			int indice=1;
			
			// The entry id is the only parameter bound as an int. Every other id filter is bound
			// as a string.
			if(dados.getId()>0){
				stm.setInt(indice++, dados.getId());
			}
			
			// Each condition here repeats the one used when building the clause. If the two
			// differ, the remaining parameters fall into the wrong placeholders or the statement
			// has unbound placeholders.
			if(dados.getVenda()!=null && dados.getVenda().getId()!=null){
				stm.setString(indice++, dados.getVenda().getId());
			}
			
			if(dados.getCompra()!=null && dados.getCompra().getId()!=null){
				stm.setString(indice++, dados.getCompra().getId());
			}
			
			if(dados.getIdClienteDebitoCredito()!=null){
				stm.setString(indice++, dados.getIdClienteDebitoCredito());
			}
			
			if(dados.getIdFolhaPagamento()!=null){
				stm.setString(indice++, dados.getIdFolhaPagamento());
			}
			
			if(dados.getIdPagamentoComissao()!=null){
				stm.setString(indice++, dados.getIdPagamentoComissao());
			}
			
			if(dados.getIdFuncionarioVale()!=null){
				stm.setString(indice++, dados.getIdFuncionarioVale());
			}
			
			if(dados.getIdFuncionarioGorjeta()!=null){
				stm.setString(indice++, dados.getIdFuncionarioGorjeta());
			}
			
			if(dados.getIdFornecedorPendencia()!=null){
				stm.setString(indice++, dados.getIdFornecedorPendencia());
			}
			
			if(dados.getTipo()!=null && !"".equals(dados.getTipo())){
				stm.setString(indice++, dados.getTipo());
			}
			
			if(dados.getFormasPagamento()!=null && !dados.getFormasPagamento().isEmpty()){
				// The ids are bound in list order, one for each placeholder generated above. A
				// forma with a null id is still bound, as NULL, which matches nothing under IN.
				for(FinanceiroFormaPagamentoTO formaPagamento : dados.getFormasPagamento()){
					stm.setString(indice++, formaPagamento.getId());
				}
			}
			
			if(dados.getGrupo()!=null && dados.getGrupo().getId()!=null){
				stm.setString(indice++, dados.getGrupo().getId());
			}
			
			// The same three branches as the where clause, each binding BAIXADO in both status
			// slots.
			if(dados.getDataDe()!=null && dados.getDataAte()!=null){
				// Passing BAIXADO as a parameter keeps the status name out of the SQL text. The
				// same constant fills the status <> ? slot and the status = ? slot.
				stm.setString(indice++, "BAIXADO");
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataDe()));
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataAte()));
				stm.setString(indice++, "BAIXADO");
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataDe()));
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataAte()));
			}else if(dados.getDataDe()!=null){
				stm.setString(indice++, "BAIXADO");
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataDe()));
				stm.setString(indice++, "BAIXADO");
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataDe()));
			}else if(dados.getDataAte()!=null){
				stm.setString(indice++, "BAIXADO");
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataAte()));
				stm.setString(indice++, "BAIXADO");
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataAte()));
			}
			
			if(dados.getStatus()!=null && !"".equals(dados.getStatus())){
				// This must match the ATRASADO handling in the where clause.
				if("ATRASADO".equals(dados.getStatus())){
					stm.setString(indice++, "ABERTO");
				}else{
					stm.setString(indice++, dados.getStatus());
				}
			}
			
			// The list sizes must not change between building the clause and binding it, or the
			// placeholder count and the bind count no longer agree.
			if(dados.getCliente()!=null && !dados.getCliente().isEmpty()){
				for(ClienteTO cliente : dados.getCliente()){
					stm.setString(indice++, cliente.getId());
				}
			}
			
			if(dados.getFuncionario()!=null && !dados.getFuncionario().isEmpty()){
				for(FuncionarioTO funcionario : dados.getFuncionario()){
					stm.setString(indice++, funcionario.getId());
				}
			}
			
			if(dados.getFornecedor()!=null && !dados.getFornecedor().isEmpty()){
				for(FornecedorTO fornecedor : dados.getFornecedor()){
					stm.setString(indice++, fornecedor.getId());
				}
			}
			
			// The ResultSet is read only forward, and each row is handed to every mapper while the
			// cursor stays on it.
			rs = stm.executeQuery();
			while (rs.next()) {
				// Every related object is created for every row, even when its left join matched
				// nothing. A non-null reference therefore does not mean a link exists.
				FinanceiroTO financeiro = new FinanceiroTO();
				FinanceiroH2RS.setFinanceiro(financeiro, rs);
				
				GrupoFinanceiroTO grupo = new GrupoFinanceiroTO();
				GrupoFinanceiroH2RS.setGrupoFinanceiro(grupo, rs);
				financeiro.setGrupo(grupo);
				
				FinanceiroFormaPagamentoTO formaPagamento = new FinanceiroFormaPagamentoTO();
				FinanceiroFormaPagamentoH2RS.setFinanceiroFormaPagamento(formaPagamento, rs);
				financeiro.setFormaPagamento(formaPagamento);
				
				FinanceiroCaixaBancoTO caixaBanco = new FinanceiroCaixaBancoTO();
				FinanceiroCaixaBancoH2RS.setFinanceiroCaixaBanco(caixaBanco, rs);
				financeiro.setCaixaBanco(caixaBanco);
				
				ClienteTO cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente, rs);
				financeiro.setCliente(cliente);
				
				VendaTO venda = new VendaTO();
				VendaH2RS.setVenda(venda, rs);
				// The quick description labels are the alias given to fieldsQuick plus a suffix.
				// Example: alias "venda_servicos" is read back as "venda_servicos_servicos", so
				// renaming an alias means renaming the label here too.
				venda.setQuickServicosDescricao(rs.getString("venda_servicos_servicos"));
				venda.setQuickPacotesDescricao(rs.getString("venda_pacotes_pacotes"));
				venda.setQuickProdutosDescricao(rs.getString("venda_produtos_produtos"));
				financeiro.setVenda(venda);
				
				FuncionarioTO funcionario = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario, rs);
				financeiro.setFuncionario(funcionario);
				
				FornecedorTO fornecedor = new FornecedorTO();
				FornecedorH2RS.setFornecedor(fornecedor, rs);
				financeiro.setFornecedor(fornecedor);
				
				CompraTO compra = new CompraTO();
				CompraH2RS.setCompra(compra, rs);
				// The two compra quick descriptions follow the same alias-plus-suffix rule as the
				// three venda ones above.
				compra.setQuickItensDescricao(rs.getString("compra_itens_itens"));
				compra.setQuickProdutosDescricao(rs.getString("compra_produtos_produtos"));
				financeiro.setCompra(compra);
				
				PagamentoComissaoTO pagComissao = new PagamentoComissaoTO();
				PagamentoComissaoH2RS.setPagamentoComissao(pagComissao, rs);
				financeiro.setPagamentoComissao(pagComissao);
				
				ClienteDebitoCreditoTO debiCred = new ClienteDebitoCreditoTO();
				ClienteH2RS.ClienteDebitoCreditoRS.setClienteDebitoCredito(debiCred, rs);
				financeiro.setClienteDebitoCredito(debiCred);
				
				FuncionarioValeTO vale = new FuncionarioValeTO();
				FuncionarioH2RS.FuncionarioValeRS.setVale(vale, rs);
				financeiro.setFuncionarioVale(vale);
				
				FuncionarioGorjetaTO gorjeta = new FuncionarioGorjetaTO();
				FuncionarioH2RS.FuncionarioGorjetaRS.setGorjeta(gorjeta, rs);
				financeiro.setFuncionarioGorjeta(gorjeta);
				
				FornecedorPendenciaTO pendencia = new FornecedorPendenciaTO();
				FornecedorH2RS.FornecedorPendenciaRS.setPendencia(pendencia, rs);
				financeiro.setFornecedorPendencia(pendencia);
				
				// The keyword is checked in Java after the query. It only narrows the rows the SQL
				// filters already returned and keeps their order.
				if(dados.getPalavraChave() != null && !"".equals(dados.getPalavraChave())){
					// Whether an entry matches the keyword is decided entirely by
					// FinanceiroTO.equalsString, which is given the fully populated entry
					// including its related objects.
					if(FinanceiroTO.equalsString(financeiro,dados.getPalavraChave())){
						resultado.add(financeiro);
					}
				}else{
					resultado.add(financeiro);
				}
				
			}
			// Rows are returned in the SQL order, possibly reduced by the keyword filter.
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			// The statement and result set are closed here, but not the connection, because the
			// caller owns it.
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
		// This is reached only after an SQLException and returns whatever rows were collected
		// before the failure.
		return resultado;
	}
	
	@Override
	public ArrayList<FinanceiroChequeHistoricoTO> getChequeHistorico(FinanceiroTO dados) {
		// Null input or a missing id gives null. No rows, or an SQL failure, gives an empty list.
		if(dados==null || dados.getId()==null){
			return null;
		}
		
		// The list is created only after the null checks, so null is returned only for invalid
		// input, never for a failed query.
		ArrayList<FinanceiroChequeHistoricoTO> resultado = new ArrayList<FinanceiroChequeHistoricoTO>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// Ordered by date, then by id, so entries on the same date come back in a stable order.
		String sqlCliente = "Select financeiro_cheque_historico.* from financeiro_cheque_historico "
				+ "where financeiro_cheque_historico.id_financeiro = ? "
				+ "order by financeiro_cheque_historico.data,financeiro_cheque_historico.id";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlCliente);
			
			int indice=1;
			
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();

			while (rs.next()) {
				FinanceiroChequeHistoricoTO historico = new FinanceiroChequeHistoricoTO();
				// id_financeiro is not copied onto the history objects, because the caller already
				// holds the entry they belong to.
				historico.setId(rs.getString("id"));
				historico.setOperacao(rs.getString("operacao"));
				historico.setData(rs.getDate("data"));
				resultado.add(historico);
			}
			
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		// Rows read before an exception remain in the list, so a failure can return a partial
		// history.
		return resultado;
	}
}
