/*
 * Reads from the H2 database the records behind five notification lists: clients whose birthday is
 * today, expenses due for a reminder, open cheques already due, active products with no stock, and
 * active products below their minimum stock. Each method builds its SQL as a string, binds fixed
 * values, opens a connection from CalveNoH2Conn, copies each row into transfer objects mostly
 * through the H2RS helpers, wraps it in a notification object and closes everything in finally.
 * The methods share no state. On an SQLException the stack trace is printed and the rows read so
 * far are returned.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.NotificacaoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroCaixaBancoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroDespesaH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroFormaPagamentoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FotoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoFinanceiroH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroChequeTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroDespesaTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoEstoqueMinimoTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoSemEstoqueTOR;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class NotificacaoDAOImplH2 implements NotificacaoDAO {

	public NotificacaoDAOImplH2() {
	}

	// CLIENTE ANIVERSARIO
	@Override
	public ArrayList<NotificacaoClienteAniversarioTOR> clienteAniversario() {
		ArrayList<NotificacaoClienteAniversarioTOR> resultado = new ArrayList<NotificacaoClienteAniversarioTOR>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// Gives one row per client. The telefones and emails subqueries collapse each client's
		// numbers and addresses into a single comma-separated string with GROUP_CONCAT before the
		// join, so a client with several of either is not repeated. A client with none gets null
		// in that column. The self-join exposes the indicating client's columns under the indicado
		// prefix.
		String sqlCliente = new StringBuilder()
				.append("Select ")
				.append(ClienteH2RS.fields()).append(",")
				.append(ClienteH2RS.fields("indicado")).append(", ")
				//-----TELEFONES
				.append("telefones.telefones as telefones,")
				//-----EMAILS
				.append("emails.emails as emails,")
				//-----FOTO PERFIL
				.append(FotoH2RS.fields()).append(" ")
				//-----QUERY
				.append("from cliente ")
				.append("left join cliente as indicado ON cliente.indicado = indicado.id ")
				//-----TELEFONES
				.append("left join (")
				.append("SELECT id_cliente,GROUP_CONCAT(cliente_telefone.numero) as telefones ")
				.append("FROM cliente_telefone ")
				.append("GROUP BY id_cliente) ")
				.append("telefones on cliente.id = telefones.id_cliente ")
				//-----EMAILS
				.append("left join (")
				.append("SELECT id_cliente,GROUP_CONCAT(cliente_email.email) as emails ")
				.append("FROM cliente_email ")
				.append("GROUP BY id_cliente) ")
				.append("emails on cliente.id = emails.id_cliente ")
				//-----FOTO PERFIL
				.append("left join foto ON cliente.id_foto_perfil = foto.id ")
				.toString();
		
		String sqlWhere = "where ";
		
		String sqlOrderBy = "order by cliente.nome";
		
		int indiceWhere = 0;
		
		// Only active clients are listed.
		sqlWhere += "cliente.inativo = 0 and ";
		indiceWhere++;

		sqlWhere += "cliente.aniversario_mes = ? and cliente.aniversario_dia = ? and ";
		// Drops the last four characters, the "and " left by the final condition, so the clause
		// ends with "aniversario_dia = ? ". Its trailing space keeps it apart from order by. The
		// counter is positive here, so the clause is always kept.
		if(++indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		}else {
			sqlWhere = "";
		}
		
		sqlCliente += sqlWhere;
		sqlCliente += sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlCliente);
			
			int indice = 1;
			
			// Calendar.MONTH counts from 0, so in March the first parameter is 2, and
			// aniversario_mes is compared with that value as given. The day runs from 1 to 31.
			// Both are bound in placeholder order, month then day.
			Calendar calendarNiverDe = Calendar.getInstance();
			stm.setInt(indice++, calendarNiverDe.get(Calendar.MONTH));
			stm.setInt(indice++, calendarNiverDe.get(Calendar.DAY_OF_MONTH));

			rs = stm.executeQuery();

			while (rs.next()) {
				//CLIENTE
				ClienteTO cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente, rs);
				//INDICADO
				ClienteTO indicado = new ClienteTO();
				// The indicado columns come from a left join, so for a client without one they are
				// SQL NULL. An indicado object is still built and attached to every client.
				ClienteH2RS.setCliente(indicado, rs, "indicado");
				cliente.setIndicado(indicado);
				//FOTO PERFIL
				FotoTO fotoPerfil = new FotoTO();
				// The photo columns are likewise null when the client has no profile photo.
				FotoH2RS.setFoto(fotoPerfil, rs);
				cliente.setFotoPerfil(fotoPerfil);
				NotificacaoClienteAniversarioTOR value = new NotificacaoClienteAniversarioTOR();
				value.setCliente(cliente);
				value.setTelefones(rs.getString("telefones"));
				value.setEmails(rs.getString("emails"));
				resultado.add(value);
			}
		} catch (SQLException ex) {
			// A failed query is only printed. The caller receives the rows mapped before the
			// failure, or an empty list, and never null.
			ex.printStackTrace();
		} finally {
			// Closes the result set, statement and connection whether or not the query failed.
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}

	// FINANCEIRO DESPESA
	@Override
	public ArrayList<NotificacaoFinanceiroDespesaTOR> financeiroDespesa() {
		// Lists expenses due for a reminder, ordered by type, due day and due date. Rows with a
		// negative not_calveno_dias are never returned.
		ArrayList<NotificacaoFinanceiroDespesaTOR> resultado = new ArrayList<NotificacaoFinanceiroDespesaTOR>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// Reads only financeiro_despesa columns with no joins, so each expense appears at most
		// once.
		String sqlFinanceiroDespesa = new StringBuilder()
				.append("Select ")
				.append(FinanceiroDespesaH2RS.fields()).append(" ")
				.append("from financeiro_despesa ")
				.toString();
		
		String sqlWhere = "where ";
		
		String sqlOrderBy = "order by tipo,dia_vencimento,vencimento";
		
		int indiceWhere = 0;
		
		sqlWhere += "not_calveno_dias >= 0 and ";
		indiceWhere++;
		
		// Open boletos match from not_calveno_dias days before their vencimento onward. For example,
		// a vencimento on the 12th with 2 days matches from the 10th.
		sqlWhere += "((tipo = ? and status = ? and CURRENT_DATE >= DATEADD('DAY',-not_calveno_dias,vencimento)) ";
		// Fixed bills match on one day per month: dia_vencimento minus not_calveno_dias, with 31
		// added when that result is zero or less. Day 10 with 3 days gives the 7th. Day 3 with 5
		// days gives 3 - 5 + 31 = the 29th.
		sqlWhere += "or (tipo = ? and DAY_OF_MONTH(CURRENT_DATE) = (31 * CASEWHEN(dia_vencimento - not_calveno_dias <= 0,1,0)) + dia_vencimento - not_calveno_dias)) and ";
		
		// Removes the "and " after the closing parenthesis of the boleto/conta_fixa group. The
		// outer parentheses keep the not_calveno_dias test applying to both branches of the OR.
		if(++indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		}else {
			sqlWhere = "";
		}
		
		sqlFinanceiroDespesa += sqlWhere;
		sqlFinanceiroDespesa += sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlFinanceiroDespesa);
			
			int indice = 1;
			
			// Placeholders are filled in order. The first two belong to the boleto branch (tipo
			// and status), and the third belongs to the conta_fixa branch, which has no status
			// test.
			stm.setString(indice++, "boleto");
			stm.setString(indice++, "em_aberto");
			stm.setString(indice++, "conta_fixa");

			rs = stm.executeQuery();

			while (rs.next()) {
				//FINANCEIRO DESPESA
				FinanceiroDespesaTO financeiroDespesa = new FinanceiroDespesaTO();
				FinanceiroDespesaH2RS.setFinanceiroDespesa(financeiroDespesa, rs);
				NotificacaoFinanceiroDespesaTOR value = new NotificacaoFinanceiroDespesaTOR();
				value.setDespesa(financeiroDespesa);
				resultado.add(value);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}

	// FINANCEIRO CHEQUE
	@Override
	public ArrayList<NotificacaoFinanceiroChequeTOR> financeiroCheque() {
		ArrayList<NotificacaoFinanceiroChequeTOR> resultado = new ArrayList<NotificacaoFinanceiroChequeTOR>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// Joins the payment method, cash/bank account and financial group so the helpers below can
		// fill all four objects from the same row. Each join is left, so a missing reference
		// leaves those columns null.
		String sqlFinanceiro = new StringBuilder()
				.append("Select ")
				.append(FinanceiroH2RS.fields()).append(", ")
				.append(GrupoFinanceiroH2RS.fields()).append(", ")
				.append(FinanceiroFormaPagamentoH2RS.fields()).append(", ")
				.append(FinanceiroCaixaBancoH2RS.fields()).append(" ")
				.append("from financeiro ")
				.append("left join financeiro_forma_pagamento ON financeiro.id_forma_pagamento = financeiro_forma_pagamento.id ")
				.append("left join financeiro_caixa_banco ON financeiro.id_caixa_banco = financeiro_caixa_banco.id ")
				.append("left join grupo_financeiro ON financeiro.id_grupo = grupo_financeiro.id ")
				.toString();
		
		String sqlWhere = "where ";
		
		// Oldest due date first.
		String sqlOrderBy = "order by financeiro.vencimento ";
		
		int indiceWhere = 0;
		
		sqlWhere += "financeiro.status = ? and ";
		indiceWhere++;

		// A vencimento equal to CURRENT_DATE matches, as does any earlier date.
		sqlWhere += "financeiro.vencimento <= CURRENT_DATE and ";
		indiceWhere++;
		
		// The payment method is left-joined, but testing its tipo here drops entries with no
		// payment method, since a null tipo never equals the bound value.
		sqlWhere += "financeiro_forma_pagamento.tipo = ? and ";
		if(++indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		}else {
			sqlWhere = "";
		}
		
		sqlFinanceiro += sqlWhere;
		sqlFinanceiro += sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlFinanceiro);
			
			int indice = 1;
			
			// Values are bound in placeholder order. The status must equal "ABERTO" exactly as
			// written, in upper case, and then the payment method tipo must equal "cheque".
			stm.setString(indice++, "ABERTO");
			stm.setString(indice++, "cheque");

			rs = stm.executeQuery();

			while (rs.next()) {
				//FINANCEIRO
				FinanceiroTO financeiro = new FinanceiroTO();
				FinanceiroH2RS.setFinanceiro(financeiro, rs);
				//GRUPO
				GrupoFinanceiroTO grupo = new GrupoFinanceiroTO();
				GrupoFinanceiroH2RS.setGrupoFinanceiro(grupo, rs);
				financeiro.setGrupo(grupo);
				//FORMA PAGAMENTO
				FinanceiroFormaPagamentoTO formaPagamento = new FinanceiroFormaPagamentoTO();
				FinanceiroFormaPagamentoH2RS.setFinanceiroFormaPagamento(formaPagamento, rs);
				financeiro.setFormaPagamento(formaPagamento);
				//CAIXA BANCO
				FinanceiroCaixaBancoTO caixaBanco = new FinanceiroCaixaBancoTO();
				FinanceiroCaixaBancoH2RS.setFinanceiroCaixaBanco(caixaBanco, rs);
				financeiro.setCaixaBanco(caixaBanco);
				NotificacaoFinanceiroChequeTOR value = new NotificacaoFinanceiroChequeTOR();
				value.setFinanceiro(financeiro);
				resultado.add(value);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}

	// PRODUTO SEM ESTOQUE
	@Override
	public ArrayList<NotificacaoProdutoSemEstoqueTOR> produtoSemEstoque() {
		ArrayList<NotificacaoProdutoSemEstoqueTOR> resultado = new ArrayList<NotificacaoProdutoSemEstoqueTOR>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// The stock expression from ProdutoH2RS.selectEstoque is written out again in the where
		// clause rather than referring to estoque_atual, because a select alias is not visible in
		// WHERE. Zero and negative stock both match, so a stock of -2 is listed.
		String sqlProduto = new StringBuilder()
				.append("Select ")
				.append(ProdutoH2RS.fields()).append(", ")
				.append(ProdutoH2RS.selectEstoque()).append(" as estoque_atual, ")
				.append(ProdutoH2RS.selectMedidas()).append(" as medidas, ")
				.append(GrupoProdutoH2RS.fields()).append(",")
				.append("qtd_consumo,qtd_compra,qtd_venda ")
				.append("from produto ")
				.append(ProdutoH2RS.leftJoinEstoque())
				.append("left join grupo_produto ON produto.id_grupo = grupo_produto.id ")
				.append("where produto.inativo = 0 and ").append(ProdutoH2RS.selectEstoque()).append(" <= 0 ")
				.append("order by produto.descricao ")
				.toString();

		try {
			conn = CalveNoH2Conn.getConn();
			// The query has no placeholders, so nothing is bound.
			stm = conn.prepareStatement(sqlProduto);

			rs = stm.executeQuery();

			while (rs.next()) {
				//PRODUTO
				ProdutoTO produto = new ProdutoTO();
				ProdutoH2RS.setProduto(produto, rs);
				//GRUPO
				GrupoProdutoTO grupo = new GrupoProdutoTO();
				GrupoProdutoH2RS.setGrupoProduto(grupo, rs);
				produto.setGrupo(grupo);
				//ESTOQUE
				ProdutoEstoqueTO estoque = new ProdutoEstoqueTO();
				// getInt returns 0 for SQL NULL, so a null stock or medidas value reaches the
				// object as 0.
				estoque.setEstoque(rs.getInt("estoque_atual"));
				estoque.setMedidas(rs.getInt("medidas"));
				produto.setEstoqueAtual(estoque);
				NotificacaoProdutoSemEstoqueTOR value = new NotificacaoProdutoSemEstoqueTOR();
				value.setProduto(produto);
				resultado.add(value);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}

	// PRODUTO ESTOQUE MINIMO
	@Override
	public ArrayList<NotificacaoProdutoEstoqueMinimoTOR> produtoEstoqueMinimo() {
		ArrayList<NotificacaoProdutoEstoqueMinimoTOR> resultado = new ArrayList<NotificacaoProdutoEstoqueMinimoTOR>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// Lists active products whose stock is above zero and strictly below estoque_minimo. With
		// estoque_minimo 10, stock 4 matches and stock 10 does not. Stock 0 is left to
		// produtoSemEstoque, so no product appears in both lists. A null estoque_minimo never
		// matches, since the comparison is unknown.
		String sqlProduto = new StringBuilder()
				.append("Select ")
				.append(ProdutoH2RS.fields()).append(", ")
				.append(ProdutoH2RS.selectEstoque()).append(" as estoque_atual, ")
				.append(ProdutoH2RS.selectMedidas()).append(" as medidas, ")
				.append(GrupoProdutoH2RS.fields()).append(",")
				.append("qtd_consumo,qtd_compra,qtd_venda ")
				.append("from produto ")
				.append(ProdutoH2RS.leftJoinEstoque())
				.append("left join grupo_produto ON produto.id_grupo = grupo_produto.id ")
				.append("where produto.inativo = 0 and ").append(ProdutoH2RS.selectEstoque()).append(" < produto.estoque_minimo and ").append(ProdutoH2RS.selectEstoque()).append(" > 0 ")
				.append("order by produto.descricao ")
				.toString();

		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlProduto);

			rs = stm.executeQuery();

			while (rs.next()) {
				//PRODUTO
				ProdutoTO produto = new ProdutoTO();
				ProdutoH2RS.setProduto(produto, rs);
				//GRUPO
				GrupoProdutoTO grupo = new GrupoProdutoTO();
				GrupoProdutoH2RS.setGrupoProduto(grupo, rs);
				produto.setGrupo(grupo);
				//ESTOQUE
				ProdutoEstoqueTO estoque = new ProdutoEstoqueTO();
				// Mapped the same way as in produtoSemEstoque, through the estoque_atual and
				// medidas aliases.
				estoque.setEstoque(rs.getInt("estoque_atual"));
				estoque.setMedidas(rs.getInt("medidas"));
				produto.setEstoqueAtual(estoque);
				NotificacaoProdutoEstoqueMinimoTOR value = new NotificacaoProdutoEstoqueMinimoTOR();
				value.setProduto(produto);
				resultado.add(value);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}
	
}
