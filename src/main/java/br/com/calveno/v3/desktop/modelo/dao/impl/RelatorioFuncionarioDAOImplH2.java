/*
 * Builds two employee reports from an H2 database. servicoComissao runs the commission calculation
 * of PagamentoComissao once per employee and keeps only employees who have at least one service,
 * package or product entry. ranking builds one UNION ALL query with a select for each employee
 * slot column: five in venda_servico, three in venda_pacote and three in venda_produto. Each
 * select gets a WHERE fragment from getWhereServico, getWherePacote or getWhereProduto. Parameters
 * are then bound through the matching setWhere method, so each get/set pair must agree on the
 * count and order of its placeholders.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.PagamentoComissao;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioFuncionarioDAO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoValuesTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioRankingTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioServicoComissaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioRankingTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioServicoComissaoTOR;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Declares no fields, so each call keeps all of its query state in local variables.
 */
public class RelatorioFuncionarioDAOImplH2 implements RelatorioFuncionarioDAO{

	/**
	 * The report flags are copied into one PagamentoComissaoValuesTOP, and
	 * PagamentoComissao.getValues is called once per selected employee. An empty employee
	 * selection is treated as all employees, as returned by FuncionarioDAOImplH2.pesquisar(null).
	 */
	@Override
	public ArrayList<RelatorioFuncionarioServicoComissaoTOR> servicoComissao(RelatorioFuncionarioServicoComissaoTOP pesquisa) {
		// A null or empty employee list is replaced on the caller's own pesquisa object, so the
		// caller sees the filled list after this returns.
		if(pesquisa.getFuncionarios() == null || pesquisa.getFuncionarios().isEmpty()){
			FuncionarioDAOImplH2 daoFuncionarios = new FuncionarioDAOImplH2();
			pesquisa.setFuncionarios(daoFuncionarios.pesquisar(null));
		}
		// The same values object is shared by every loop pass, and only the employee is changed
		// inside the loop. The date range and discount flags therefore stay the same for all
		// employees.
		PagamentoComissaoValuesTOP pesquisaValues = new PagamentoComissaoValuesTOP();
		pesquisaValues.setServicosDe(pesquisa.getDataDe());
		pesquisaValues.setServicosAte(pesquisa.getDataAte());
		pesquisaValues.setDescontarImposto(pesquisa.isDescontarImposto());
		pesquisaValues.setDescontarProduto(pesquisa.isDescontarProduto());
		pesquisaValues.setDescontarFormaPagamento(pesquisa.isDescontarFormaPagamento());
		pesquisaValues.setDescontarCustoProduto(pesquisa.isDescontarCustoProduto());
		// The report asks what to include, while the values object asks what to leave out, so each
		// flag is negated. For example, servicosConsiderar=true becomes
		// naoConsiderarServico=false.
		pesquisaValues.setNaoConsiderarServico(!pesquisa.isServicosConsiderar());
		pesquisaValues.setNaoConsiderarPacote(!pesquisa.isPacotesConsiderar());
		pesquisaValues.setNaoConsiderarProduto(!pesquisa.isProdutosConsiderar());
		// The report request has no options for these two, so they are always set to true here.
		pesquisaValues.setConsiderarPagos(true);
		pesquisaValues.setConsiderarSemComissao(true);
		
		PagamentoComissao daoServicosComissao = new PagamentoComissao();
		ArrayList<PagamentoComissaoTO> result = new ArrayList<PagamentoComissaoTO>();
		// setFuncionario overwrites the previous employee, so each getValues call sees only the
		// current one.
		for(FuncionarioTO funcionario : pesquisa.getFuncionarios()){
			pesquisaValues.setFuncionario(funcionario);
			
			PagamentoComissaoTO pagamentoComissao = new PagamentoComissaoTO();
			// The returned object replaces the fresh one passed in. It may be null, which the next
			// check handles.
			pagamentoComissao = daoServicosComissao.getValues(pagamentoComissao, pesquisaValues);
			// Employees with nothing in any of the three lists are dropped. For example, an
			// employee whose services, packages and products all come back empty or null adds no
			// row.
			if(pagamentoComissao != null && 
					(
					(pagamentoComissao.getServicos() != null && !pagamentoComissao.getServicos().isEmpty()) ||
					(pagamentoComissao.getPacotes() != null && !pagamentoComissao.getPacotes().isEmpty()) ||
					(pagamentoComissao.getProdutos() != null && !pagamentoComissao.getProdutos().isEmpty())
					)
			){
				result.add(pagamentoComissao);
			}
		}
		
		// The whole result list is wrapped in a single TOR inside a one-element list. The returned
		// list therefore has size 1 even when no employee was kept.
		ArrayList<RelatorioFuncionarioServicoComissaoTOR> data = new ArrayList<>();
		RelatorioFuncionarioServicoComissaoTOR data1 = new RelatorioFuncionarioServicoComissaoTOR();
		data1.setResult(result);
		data.add(data1);
		
		return data;
	}
	
	/**
	 * Each selected category adds its selects to a UNION ALL. Every select aliases the same ten
	 * columns, so the union lines up. A sale line worked by a main employee and a helper yields
	 * one row per person, each carrying the line's full quantity and value.
	 */
	@Override
	public ArrayList<RelatorioFuncionarioRankingTOR> ranking(RelatorioFuncionarioRankingTOP pesquisa) {
		ArrayList<RelatorioFuncionarioRankingTOR> result = new ArrayList<>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// The union is wrapped as a derived table so that the final ORDER BY applies to all rows
		// together, not only to the last select. The first service select maps
		// venda_servico.id_funcionario to id_funcionario.
		String sql = "select * from (";
		
		//SERVIÇO
		String sqlServicoFuncionario = 
				"select id_funcionario as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_servico.quantidade as quantidade,venda_servico.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_servico.id_servico as id_procedimento,servico.nome as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.SERVICO+"' as tipo "
				+ "from venda_servico "
				+ "left join venda on venda.id = venda_servico.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_servico.id_funcionario "
				+ "left join servico on servico.id = venda_servico.id_servico "
				+ "where venda_servico.id_funcionario IS NOT NULL "
				+ getWhereServico(pesquisa);
		
		// Same select as the one before, but the funcionario join and the IS NOT NULL test use
		// id_ajudante. Only lines that have this helper contribute a row.
		String sqlServicoAjudante = 
				"select id_ajudante as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_servico.quantidade as quantidade,venda_servico.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_servico.id_servico as id_procedimento,servico.nome as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.SERVICO+"' as tipo "
				+ "from venda_servico "
				+ "left join venda on venda.id = venda_servico.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_servico.id_ajudante "
				+ "left join servico on servico.id = venda_servico.id_servico "
				+ "where venda_servico.id_ajudante IS NOT NULL "
				+ getWhereServico(pesquisa);
		
		// The second to fourth helper columns repeat the pattern. Each call to getWhereServico
		// produces the same placeholders again, which is why setWhereServico is called once per
		// select.
		String sqlServicoAjudante2 = 
				"select id_ajudante2 as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_servico.quantidade as quantidade,venda_servico.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_servico.id_servico as id_procedimento,servico.nome as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.SERVICO+"' as tipo "
				+ "from venda_servico "
				+ "left join venda on venda.id = venda_servico.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_servico.id_ajudante2 "
				+ "left join servico on servico.id = venda_servico.id_servico "
				+ "where venda_servico.id_ajudante2 IS NOT NULL "
				+ getWhereServico(pesquisa);
		
		String sqlServicoAjudante3 = 
				"select id_ajudante3 as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_servico.quantidade as quantidade,venda_servico.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_servico.id_servico as id_procedimento,servico.nome as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.SERVICO+"' as tipo "
				+ "from venda_servico "
				+ "left join venda on venda.id = venda_servico.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_servico.id_ajudante3 "
				+ "left join servico on servico.id = venda_servico.id_servico "
				+ "where venda_servico.id_ajudante3 IS NOT NULL "
				+ getWhereServico(pesquisa);
		
		String sqlServicoAjudante4 = 
				"select id_ajudante4 as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_servico.quantidade as quantidade,venda_servico.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_servico.id_servico as id_procedimento,servico.nome as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.SERVICO+"' as tipo "
				+ "from venda_servico "
				+ "left join venda on venda.id = venda_servico.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_servico.id_ajudante4 "
				+ "left join servico on servico.id = venda_servico.id_servico "
				+ "where venda_servico.id_ajudante4 IS NOT NULL "
				+ getWhereServico(pesquisa);

		//PACOTE
		String sqlPacoteFuncionario1 = 
				"select id_funcionario1 as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_pacote.quantidade as quantidade,venda_pacote.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_pacote.id_pacote as id_procedimento,pacote.nome as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.PACOTE+"' as tipo "
				+ "from venda_pacote "
				+ "left join venda on venda.id = venda_pacote.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_pacote.id_funcionario1 "
				+ "left join pacote on pacote.id = venda_pacote.id_pacote "
				+ "where venda_pacote.id_funcionario1 IS NOT NULL "
				+ getWherePacote(pesquisa);
		
		// Package selects follow the same layout over venda_pacote and its three employee columns.
		// They tag rows with PACOTE and take the name from pacote.nome.
		String sqlPacoteFuncionario2 = 
				"select id_funcionario2 as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_pacote.quantidade as quantidade,venda_pacote.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_pacote.id_pacote as id_procedimento,pacote.nome as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.PACOTE+"' as tipo "
				+ "from venda_pacote "
				+ "left join venda on venda.id = venda_pacote.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_pacote.id_funcionario2 "
				+ "left join pacote on pacote.id = venda_pacote.id_pacote "
				+ "where venda_pacote.id_funcionario2 IS NOT NULL "
				+ getWherePacote(pesquisa);
		
		String sqlPacoteFuncionario3 = 
				"select id_funcionario3 as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_pacote.quantidade as quantidade,venda_pacote.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_pacote.id_pacote as id_procedimento,pacote.nome as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.PACOTE+"' as tipo "
				+ "from venda_pacote "
				+ "left join venda on venda.id = venda_pacote.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_pacote.id_funcionario3 "
				+ "left join pacote on pacote.id = venda_pacote.id_pacote "
				+ "where venda_pacote.id_funcionario3 IS NOT NULL "
				+ getWherePacote(pesquisa);

		//PRODUTO
		String sqlProdutoFuncionario1 = 
				"select id_funcionario1 as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_produto.quantidade as quantidade,venda_produto.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_produto.id_produto as id_procedimento,produto.descricao as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.PRODUTO+"' as tipo "
				+ "from venda_produto "
				+ "left join venda on venda.id = venda_produto.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_produto.id_funcionario1 "
				+ "left join produto on produto.id = venda_produto.id_produto "
				+ "where venda_produto.id_funcionario1 IS NOT NULL "
				+ getWhereProduto(pesquisa);
		
		// Product selects take nome_procedimento from produto.descricao rather than a nome column.
		// They tag rows with PRODUTO.
		String sqlProdutoFuncionario2 = 
				"select id_funcionario2 as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_produto.quantidade as quantidade,venda_produto.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_produto.id_produto as id_procedimento,produto.descricao as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.PRODUTO+"' as tipo "
				+ "from venda_produto "
				+ "left join venda on venda.id = venda_produto.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_produto.id_funcionario2 "
				+ "left join produto on produto.id = venda_produto.id_produto "
				+ "where venda_produto.id_funcionario2 IS NOT NULL "
				+ getWhereProduto(pesquisa);
		
		String sqlProdutoFuncionario3 = 
				"select id_funcionario3 as id_funcionario,funcionario.nome as nome_funcionario,"
				+ "venda.id_cliente as id_cliente,cliente.nome as nome_cliente,"
				+ "venda_produto.quantidade as quantidade,venda_produto.valor as valor,"
				+ "venda.emissao as data,"
				+ "venda_produto.id_produto as id_procedimento,produto.descricao as nome_procedimento,"
				+ "'"+RelatorioFuncionarioRankingTOR.PRODUTO+"' as tipo "
				+ "from venda_produto "
				+ "left join venda on venda.id = venda_produto.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_produto.id_funcionario3 "
				+ "left join produto on produto.id = venda_produto.id_produto "
				+ "where venda_produto.id_funcionario3 IS NOT NULL "
				+ getWhereProduto(pesquisa);
		
		// An empty string marks that no select has been added yet. The checks below use it to
		// decide whether a "union all " separator is needed.
		String sqlUnion = "";
		
		// The sections are appended in the order services, packages, products. The binding block
		// below must follow the same order, or parameters would land in the wrong placeholders.
		if(pesquisa.isServicosConsiderar()){
			sqlUnion = sqlServicoFuncionario+"union all "
					+ sqlServicoAjudante+"union all "
					+ sqlServicoAjudante2+"union all "
					+ sqlServicoAjudante3+"union all "
					+ sqlServicoAjudante4;
		}
		if(pesquisa.isPacotesConsiderar()){
			// Each select already ends with a space left by the WHERE trimming. Plain
			// concatenation with "union all " therefore stays valid SQL.
			if(!"".equals(sqlUnion)){
				sqlUnion += "union all ";
			}
			
			sqlUnion += sqlPacoteFuncionario1+"union all "
					+ sqlPacoteFuncionario2+"union all "
					+ sqlPacoteFuncionario3;
		}
		if(pesquisa.isProdutosConsiderar()){
			if(!"".equals(sqlUnion)){
				sqlUnion += "union all ";
			}
			
			sqlUnion += sqlProdutoFuncionario1+"union all "
					+ sqlProdutoFuncionario2+"union all "
					+ sqlProdutoFuncionario3;
		}
		// If none of services, packages or products is selected there is no select to run, so the
		// ranking is empty. Ordering by employee then date groups each employee's rows
		// chronologically.
		if("".equals(sqlUnion))
			return result;
		// The derived table is aliased as procedimentos so it can be selected from. Rows are
		// sorted by id_funcionario, then by data.
		sql += sqlUnion+") as procedimentos order by id_funcionario,data ";
		
		try{
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			// JDBC parameter indexes start at 1. Each setWhere call returns the next free index,
			// which the following call continues from.
			int indice = 1;
			
			//SERVIÇO
			if(pesquisa.isServicosConsiderar()){
				// Five calls match the five service selects. For example, with both dates set and
				// two employees, each call binds 4 parameters: services use 1 to 20 and packages
				// start at 21.
				indice = setWhereServico(stm,indice,pesquisa);
				indice = setWhereServico(stm,indice,pesquisa);
				indice = setWhereServico(stm,indice,pesquisa);
				indice = setWhereServico(stm,indice,pesquisa);
				indice = setWhereServico(stm,indice,pesquisa);
			}
			
			//PACOTE
			if(pesquisa.isPacotesConsiderar()){
				// Three calls, one for each of the three package selects.
				indice = setWherePacote(stm,indice,pesquisa);
				indice = setWherePacote(stm,indice,pesquisa);
				indice = setWherePacote(stm,indice,pesquisa);
			}
			
			//PRODUTO
			if(pesquisa.isProdutosConsiderar()){
				// Three calls, one for each of the three product selects.
				indice = setWhereProduto(stm,indice,pesquisa);
				indice = setWhereProduto(stm,indice,pesquisa);
				indice = setWhereProduto(stm,indice,pesquisa);
			}
			
			rs = stm.executeQuery();
			while(rs.next()){
				RelatorioFuncionarioRankingTOR obj = new RelatorioFuncionarioRankingTOR();
				// Because of the left joins, the name and client columns can be SQL NULL, which
				// getString returns as null. getInt and getDouble return 0 for NULL.
				obj.setIdFuncionario(rs.getString("id_funcionario"));
				obj.setNomeFuncionario(rs.getString("nome_funcionario"));
				
				obj.setIdCliente(rs.getString("id_cliente"));
				obj.setNomeCliente(rs.getString("nome_cliente"));
				
				obj.setQuantidade(rs.getInt("quantidade"));
				obj.setValor(rs.getDouble("valor"));
				obj.setData(rs.getTimestamp("data"));
				
				obj.setIdProcedimento(rs.getString("id_procedimento"));
				obj.setNomeProcedimento(rs.getString("nome_procedimento"));
				obj.setTipo(rs.getString("tipo"));
				
				result.add(obj);
			}
			
			// On SQLException it is rethrown unchecked instead of returning rows. The connection,
			// statement and result set are closed in the finally block either way.
			return result;
		}catch(SQLException ex){
			// The stack trace is printed before wrapping, so the failure is logged even if the
			// caller discards the exception.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}finally{
			CalveNoH2Conn.fecharConexao(conn,stm,rs);
		}
	}

	/**
	 * Binds values in the exact order getWhereServico writes placeholders: start date, end date,
	 * employees, services, then service groups. The inactive-employee clause has no placeholder,
	 * so nothing is bound for it. Returns the next free index.
	 */
	private int setWhereServico(PreparedStatement stm,int indice,RelatorioFuncionarioRankingTOP pesquisa) throws SQLException{
		// Each date is bound only when set, matching the clause choice. Both dates fill the two
		// BETWEEN markers, while a single date fills the lone >= or <= marker.
		if(pesquisa.getDataDe() != null){
			stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
		}
		if(pesquisa.getDataAte() != null){
			stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
		}
		
		// One index is used per employee, in list order, matching the "?,?" list of the IN clause.
		// An empty or null list binds nothing, just as no IN clause is written.
		if(pesquisa.getFuncionarios() != null && !pesquisa.getFuncionarios().isEmpty()){
			for(FuncionarioTO funcionario : pesquisa.getFuncionarios()){
				stm.setString(indice++, funcionario.getId());
			}
		}

		if(pesquisa.getServicos() != null && !pesquisa.getServicos().isEmpty()){
			for(ServicoTO servico : pesquisa.getServicos()){
				stm.setString(indice++, servico.getId());
			}
		}
		
		if(pesquisa.getServicosGrupo() != null && !pesquisa.getServicosGrupo().isEmpty()){
			for(GrupoServicoTO grupo : pesquisa.getServicosGrupo()){
				stm.setString(indice++, grupo.getId());
			}
		}
		
		return indice;
	}
	
	/**
	 * Package counterpart of setWhereServico. It binds dates, employees, package ids and then
	 * package group ids, mirroring getWherePacote.
	 */
	private int setWherePacote(PreparedStatement stm,int indice,RelatorioFuncionarioRankingTOP pesquisa) throws SQLException{
		if(pesquisa.getDataDe() != null){
			stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
		}
		if(pesquisa.getDataAte() != null){
			stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
		}
		
		if(pesquisa.getFuncionarios() != null && !pesquisa.getFuncionarios().isEmpty()){
			for(FuncionarioTO funcionario : pesquisa.getFuncionarios()){
				stm.setString(indice++, funcionario.getId());
			}
		}

		if(pesquisa.getPacotes() != null && !pesquisa.getPacotes().isEmpty()){
			for(PacoteTO pacote : pesquisa.getPacotes()){
				stm.setString(indice++, pacote.getId());
			}
		}
		
		if(pesquisa.getPacotesGrupo() != null && !pesquisa.getPacotesGrupo().isEmpty()){
			for(GrupoServicoTO grupo : pesquisa.getPacotesGrupo()){
				stm.setString(indice++, grupo.getId());
			}
		}
		
		return indice;
	}
	
	/**
	 * Product counterpart. It binds dates, employees, product ids and then product group ids,
	 * mirroring getWhereProduto.
	 */
	private int setWhereProduto(PreparedStatement stm,int indice,RelatorioFuncionarioRankingTOP pesquisa) throws SQLException{
		if(pesquisa.getDataDe() != null){
			stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
		}
		if(pesquisa.getDataAte() != null){
			stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
		}
		
		if(pesquisa.getFuncionarios() != null && !pesquisa.getFuncionarios().isEmpty()){
			for(FuncionarioTO funcionario : pesquisa.getFuncionarios()){
				stm.setString(indice++, funcionario.getId());
			}
		}

		if(pesquisa.getProdutos() != null && !pesquisa.getProdutos().isEmpty()){
			for(ProdutoTO produto : pesquisa.getProdutos()){
				stm.setString(indice++, produto.getId());
			}
		}
		
		if(pesquisa.getProdutosGrupo() != null && !pesquisa.getProdutosGrupo().isEmpty()){
			for(GrupoProdutoTO grupo : pesquisa.getProdutosGrupo()){
				stm.setString(indice++, grupo.getId());
			}
		}
		
		return indice;
	}

	/**
	 * Returns a fragment that starts with "and ", because it is appended after the select's "IS
	 * NOT NULL " test. Every clause is added with a trailing "and ", and the last one is cut off
	 * at the end.
	 */
	private String getWhereServico(RelatorioFuncionarioRankingTOP pesquisa){
		String sqlWhere = "and ";
		// Counts the clauses added. It is always at least 1 here, because the inactive-employee
		// clause is added unconditionally.
		int indiceWhere = 0;
		
		sqlWhere += "funcionario.inativo = 0 and ";
		indiceWhere++;
		
		// Only one date clause is written. BETWEEN is used when both ends are set, and >= or <=
		// when only one is set. Casting emissao to date drops the time, so a sale at 18:00 on the
		// end day still falls inside the range.
		if(pesquisa.getDataDe() != null || pesquisa.getDataAte() != null){
			if(pesquisa.getDataDe() != null && pesquisa.getDataAte() != null){
				sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
			}else if(pesquisa.getDataDe() != null){
				sqlWhere += "CAST(venda.emissao AS date) >= ? and ";
			}else{
				sqlWhere += "CAST(venda.emissao AS date) <= ? and ";
			}
			indiceWhere++;
		}

		// Builds one marker per employee. For example, three employees give "funcionario.id IN
		// (?,?,?)".
		if(pesquisa.getFuncionarios() != null && !pesquisa.getFuncionarios().isEmpty()){
			String sqlFiltroFuncionarios = "";
			for(int x=0;x<pesquisa.getFuncionarios().size();x++){
				if(x > 0){
					sqlFiltroFuncionarios += ",";
				}
				sqlFiltroFuncionarios += "?";
			}
			
			sqlWhere += "funcionario.id IN ("+sqlFiltroFuncionarios+") and ";
			indiceWhere++;
		}
		
		// Filters on the sold service id. The group filter below uses the joined servico row's
		// id_grupo instead.
		if(pesquisa.getServicos() != null && !pesquisa.getServicos().isEmpty()){
			String sqlFiltroServicos = "";
			for(int x=0;x<pesquisa.getServicos().size();x++){
				if(x > 0){
					sqlFiltroServicos += ",";
				}
				sqlFiltroServicos += "?";
			}
			
			sqlWhere += "venda_servico.id_servico IN ("+sqlFiltroServicos+") and ";
			indiceWhere++;
		}
		
		if(pesquisa.getServicosGrupo() != null && !pesquisa.getServicosGrupo().isEmpty()){
			String sqlFiltroGrupo = "";
			for(int x=0;x<pesquisa.getServicosGrupo().size();x++){
				if(x > 0){
					sqlFiltroGrupo += ",";
				}
				sqlFiltroGrupo += "?";
			}
			
			sqlWhere += "servico.id_grupo IN ("+sqlFiltroGrupo+") and ";
			indiceWhere++;
		}
		
		// Cutting the last 4 characters removes the final "and " and keeps the space before it.
		// For example, "and funcionario.inativo = 0 and " becomes "and funcionario.inativo = 0 ".
		if(indiceWhere > 0){
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		}else{
			sqlWhere = "";
		}
		
		return sqlWhere;
	}
	
	/**
	 * Same construction as getWhereServico, with the package id and pacote.id_grupo filters. Its
	 * placeholders must stay in step with setWherePacote.
	 */
	private String getWherePacote(RelatorioFuncionarioRankingTOP pesquisa){
		String sqlWhere = "and ";
		int indiceWhere = 0;
		
		sqlWhere += "funcionario.inativo = 0 and ";
		indiceWhere++;
		
		if(pesquisa.getDataDe() != null || pesquisa.getDataAte() != null){
			if(pesquisa.getDataDe() != null && pesquisa.getDataAte() != null){
				sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
			}else if(pesquisa.getDataDe() != null){
				sqlWhere += "CAST(venda.emissao AS date) >= ? and ";
			}else{
				sqlWhere += "CAST(venda.emissao AS date) <= ? and ";
			}
			indiceWhere++;
		}

		if(pesquisa.getFuncionarios() != null && !pesquisa.getFuncionarios().isEmpty()){
			String sqlFiltroFuncionarios = "";
			for(int x=0;x<pesquisa.getFuncionarios().size();x++){
				if(x > 0){
					sqlFiltroFuncionarios += ",";
				}
				sqlFiltroFuncionarios += "?";
			}
			
			sqlWhere += "funcionario.id IN ("+sqlFiltroFuncionarios+") and ";
			indiceWhere++;
		}
		
		if(pesquisa.getPacotes() != null && !pesquisa.getPacotes().isEmpty()){
			String sqlFiltroPacotes = "";
			for(int x=0;x<pesquisa.getPacotes().size();x++){
				if(x > 0){
					sqlFiltroPacotes += ",";
				}
				sqlFiltroPacotes += "?";
			}
			
			sqlWhere += "venda_pacote.id_pacote IN ("+sqlFiltroPacotes+") and ";
			indiceWhere++;
		}
		
		// Package groups are read from getPacotesGrupo, whose entries are GrupoServicoTO. Their
		// ids are matched against pacote.id_grupo.
		if(pesquisa.getPacotesGrupo() != null && !pesquisa.getPacotesGrupo().isEmpty()){
			String sqlFiltroGrupo = "";
			for(int x=0;x<pesquisa.getPacotesGrupo().size();x++){
				if(x > 0){
					sqlFiltroGrupo += ",";
				}
				sqlFiltroGrupo += "?";
			}
			
			sqlWhere += "pacote.id_grupo IN ("+sqlFiltroGrupo+") and ";
			indiceWhere++;
		}
		
		if(indiceWhere > 0){
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		}else{
			sqlWhere = "";
		}
		
		return sqlWhere;
	}
	
	/**
	 * Same construction as getWhereServico, with the product id and produto.id_grupo filters. Its
	 * placeholders must stay in step with setWhereProduto.
	 */
	private String getWhereProduto(RelatorioFuncionarioRankingTOP pesquisa){
		String sqlWhere = "and ";
		int indiceWhere = 0;
		
		sqlWhere += "funcionario.inativo = 0 and ";
		indiceWhere++;
		
		if(pesquisa.getDataDe() != null || pesquisa.getDataAte() != null){
			if(pesquisa.getDataDe() != null && pesquisa.getDataAte() != null){
				sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
			}else if(pesquisa.getDataDe() != null){
				sqlWhere += "CAST(venda.emissao AS date) >= ? and ";
			}else{
				sqlWhere += "CAST(venda.emissao AS date) <= ? and ";
			}
			indiceWhere++;
		}

		if(pesquisa.getFuncionarios() != null && !pesquisa.getFuncionarios().isEmpty()){
			String sqlFiltroFuncionarios = "";
			for(int x=0;x<pesquisa.getFuncionarios().size();x++){
				if(x > 0){
					sqlFiltroFuncionarios += ",";
				}
				sqlFiltroFuncionarios += "?";
			}
			
			sqlWhere += "funcionario.id IN ("+sqlFiltroFuncionarios+") and ";
			indiceWhere++;
		}
		
		if(pesquisa.getProdutos() != null && !pesquisa.getProdutos().isEmpty()){
			String sqlFiltroProdutos = "";
			for(int x=0;x<pesquisa.getProdutos().size();x++){
				if(x > 0){
					sqlFiltroProdutos += ",";
				}
				sqlFiltroProdutos += "?";
			}
			
			sqlWhere += "venda_produto.id_produto IN ("+sqlFiltroProdutos+") and ";
			indiceWhere++;
		}
		
		if(pesquisa.getProdutosGrupo() != null && !pesquisa.getProdutosGrupo().isEmpty()){
			String sqlFiltroGrupo = "";
			for(int x=0;x<pesquisa.getProdutosGrupo().size();x++){
				if(x > 0){
					sqlFiltroGrupo += ",";
				}
				sqlFiltroGrupo += "?";
			}
			
			sqlWhere += "produto.id_grupo IN ("+sqlFiltroGrupo+") and ";
			indiceWhere++;
		}
		
		// As in the other builders, the final "and " is dropped and the trailing space is kept, so
		// the following "union all " joins cleanly.
		if(indiceWhere > 0){
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		}else{
			sqlWhere = "";
		}
		
		return sqlWhere;
	}
}
