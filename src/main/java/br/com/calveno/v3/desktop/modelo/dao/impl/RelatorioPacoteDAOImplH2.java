/*
 * Runs two package reports against the H2 database. lista returns active packages with their
 * service group, all-time sale count, and the service list and discount from the getLeftDesconto
 * join. It can keep only packages sold more than a given number of times in a date window, limit
 * them to chosen groups, or require a minimum discount. ranking returns one row per package sale
 * with client, up to three employee names, date, quantity and value, filtered by sale date and
 * group. Both methods build the SQL text first and then bind parameters in placeholder order, so
 * any new filter must be added at matching points in both steps.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioPacoteDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PacoteH2RS;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteRankingTOR;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class RelatorioPacoteDAOImplH2 implements RelatorioPacoteDAO{

	@Override
	public ArrayList<RelatorioPacoteListaTOR> lista(RelatorioPacoteListaTOP pesquisa) {
		// A null filter yields null rather than an empty list.
		if(pesquisa == null){
			return null;
		}
		ArrayList<RelatorioPacoteListaTOR> resultado = new ArrayList<>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		// The vendas subquery counts every venda_pacote row per package with no date limit. So
		// vendas_quantidade_vendido is the all-time count even when the sale window below is used.
		String sql = new StringBuilder()
		  .append("Select ").append(PacoteH2RS.fields()).append(",").append(GrupoServicoH2RS.fields()).append(",")
		  .append("vendas.quantidade_vendido as vendas_quantidade_vendido,")
		  .append("pacote_servicos.servicos as servicos, ")
		  .append("pacote_servicos.desconto as desconto ")
		  .append("from pacote ")
		  .append("left join grupo_servico ON pacote.id_grupo = grupo_servico.id ")
		  .append("left join (")
		  	.append("SELECT id_pacote,")
		  	.append("count(*) as quantidade_vendido ")
		  	.append("FROM venda_pacote ")
		  	.append("GROUP BY id_pacote) ")
		  .append("vendas on pacote.id = vendas.id_pacote ")
		  .append(PacoteH2RS.getLeftDesconto())
	      .toString();
		
		// The inner join drops packages whose sale count in the window is not above vendidoMais.
		// With vendidoMais 2, a package sold 3 times stays and one sold 2 times is removed. These
		// placeholders come before the where clause in the SQL text, so they are bound first.
		if(pesquisa.isConsiderarVenda()){
			sql += "INNER JOIN (SELECT id_pacote,count(*) as quantidade_venda FROM venda_pacote left join venda on venda.id = venda_pacote.id_venda ";
				if(pesquisa.getVendidoDe() != null || pesquisa.getVendidoAte() != null){
					sql += "WHERE ";
					if(pesquisa.getVendidoDe() != null && pesquisa.getVendidoAte() != null){
						sql += "CAST(venda.emissao AS date) BETWEEN ? and ? ";
					}else if(pesquisa.getVendidoDe() != null){
						sql += "CAST(venda.emissao AS date) >= ? ";
					}else{
						sql += "CAST(venda.emissao AS date) <= ? ";
					}
				}
		    // The HAVING placeholder is present whenever this branch runs, which is why
		    // vendidoMais is bound whenever considerarVenda is set.
		    sql +=  "GROUP BY id_pacote HAVING COUNT(*) > ?) presenca on pacote.id = presenca.id_pacote ";
		}
		
		String sqlWhere = "where ";
		String sqlOrderBy = "order by pacote.id_grupo,pacote.nome";
		int indiceWhere = 0;
		
		// The inactive filter always counts as a condition, so indiceWhere is at least 1. The
		// trailing "and " is therefore trimmed even though the group filter does not increment the
		// counter.
		sqlWhere += "pacote.inativo = 0 and ";
		indiceWhere++;
		
		// Adds one placeholder per group, so three groups give "IN (?,?,?)". Each is bound below
		// with that group's id, in list order.
		if(pesquisa.getGrupos() != null && (!pesquisa.getGrupos().isEmpty())){
			sqlWhere += "pacote.id_grupo IN (";
			for (int x = 0; x < pesquisa.getGrupos().size();x++) {
				if(x > 0){
					sqlWhere += ",";
				}
				sqlWhere += "?";
			}
			sqlWhere += ") and ";
		}
		
		// Compares against the desconto column from the getLeftDesconto join. Because the test is
		// >=, a package whose discount equals descontoMaior is kept.
		if(pesquisa.isConsiderarDesconto()){
			sqlWhere += "pacote_servicos.desconto >= ? and ";
			indiceWhere++;
		}
		
		// Removes the final four-character "and " left by the last condition.
		if(indiceWhere > 0){
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		}else{
			sqlWhere = "";
		}
		
		sql += sqlWhere;
		
		sql += sqlOrderBy;
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			// Binding order mirrors placeholder order: sale dates, then sale count, then group
			// ids, then discount.
			int indice = 1;
			if(pesquisa.isConsiderarVenda() && pesquisa.getVendidoDe() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getVendidoDe()));
			}
			if(pesquisa.isConsiderarVenda() && pesquisa.getVendidoAte() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getVendidoAte()));
			}
			if(pesquisa.isConsiderarVenda()){
				stm.setInt(indice++,pesquisa.getVendidoMais());
			}
			if(pesquisa.getGrupos() != null && (!pesquisa.getGrupos().isEmpty())){
				for (GrupoServicoTO grupo : pesquisa.getGrupos()) {
					stm.setString(indice++, grupo.getId());
				}
			}
			if(pesquisa.isConsiderarDesconto()){
				stm.setDouble(indice++,pesquisa.getDescontoMaior());
			}
			rs = stm.executeQuery();
			while(rs.next()){
				RelatorioPacoteListaTOR item = new RelatorioPacoteListaTOR();
				
				PacoteTO pacote = new PacoteTO();
				PacoteH2RS.setPacote(pacote, rs);
				item.setPacote(pacote);
				
				GrupoServicoTO grupo = new GrupoServicoTO();
				GrupoServicoH2RS.setGrupoServico(grupo, rs);
				pacote.setGrupo(grupo);
				
				item.setServicos(rs.getString("servicos"));
				// Per JDBC, getDouble and getInt return 0 for SQL NULL, so a package with no
				// discount row or no sales shows 0 here.
				item.setDesconto(rs.getDouble("desconto"));
				
				item.setQuantidadeVenda(rs.getInt("vendas_quantidade_vendido"));
				
				resultado.add(item);
			}
		} catch (SQLException ex) {
			// Errors are only printed. Rows added before the failure stay in the returned list.
			ex.printStackTrace();
		} finally {
		  CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}

	@Override
	public ArrayList<RelatorioPacoteRankingTOR> ranking(RelatorioPacoteRankingTOP pesquisa) {
		// A null filter yields null rather than an empty list.
		if(pesquisa == null){
			return null;
		}
		ArrayList<RelatorioPacoteRankingTOR> resultado = new ArrayList<>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		// The query starts from venda_pacote, so each row is one package sale. The left joins keep
		// the sale even when its client, package, group or an employee row is missing, and those
		// columns are then null.
		String sql = new StringBuilder()
		  .append("select ").append(PacoteH2RS.fields()).append(",").append(GrupoServicoH2RS.fields()).append(",")
		  .append("cliente.id as cliente_id,")
		  .append("cliente.nome as cliente_nome,")
		  .append("funcionario1.nome as funcionario1_nome,")
		  .append("funcionario2.nome as funcionario2_nome,")
		  .append("funcionario3.nome as funcionario3_nome,")
		  .append("venda.emissao as data,")
		  .append("venda_pacote.quantidade as quantidade,")
		  .append("venda_pacote.valor as valor ")
		  .append("from venda_pacote ")
		  .append("left join venda on venda.id = venda_pacote.id_venda ")
		  .append("left join cliente on cliente.id = venda.id_cliente ")
		  .append("left join pacote on pacote.id = venda_pacote.id_pacote ")
		  .append("left join grupo_servico ON pacote.id_grupo = grupo_servico.id ")
		  .append("left join funcionario as funcionario1 on funcionario1.id = venda_pacote.id_funcionario1 ")
		  .append("left join funcionario as funcionario2 on funcionario2.id = venda_pacote.id_funcionario2 ")
		  .append("left join funcionario as funcionario3 on funcionario3.id = venda_pacote.id_funcionario3 ")
	      .toString();
		String sqlWhere = "where ";
		String sqlOrderBy = "order by venda_pacote.id_pacote,venda.emissao";
		int indiceWhere = 0;
		
		// The emission timestamp is cast to date, so the time of day is ignored. A sale made at
		// any hour on the dataAte day is still included.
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
		
		// Builds one placeholder per group id. Each one is bound below in the list's iteration
		// order.
		if(pesquisa.getGrupos() != null && (!pesquisa.getGrupos().isEmpty())){
			String sqlFiltroGrupo = "";
			for (int x = 0; x < pesquisa.getGrupos().size();x++) {
				if(x > 0){
					sqlFiltroGrupo += ",";
				}
				sqlFiltroGrupo += "?";
			}
			
			sqlWhere += "pacote.id_grupo IN (" + sqlFiltroGrupo + ") and ";
			
			indiceWhere++;
		}
		
		// Unlike in lista, both filters here are optional. With neither set, indiceWhere is 0, the
		// where clause is dropped, and the order by follows the joins directly.
		if(indiceWhere > 0){
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		}else{
			sqlWhere = "";
		}
		
		sql += sqlWhere;
		
		sql += sqlOrderBy;
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if(pesquisa.getDataDe() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
			}
			if(pesquisa.getDataAte() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
			}
			if(pesquisa.getGrupos() != null && (!pesquisa.getGrupos().isEmpty())){
				for (GrupoServicoTO grupo : pesquisa.getGrupos()) {
					stm.setString(indice++, grupo.getId());
				}
			}
			rs = stm.executeQuery();
			// Rows arrive ordered by package and then by emission, so the sales of one package are
			// adjacent and in chronological order.
			while(rs.next()){
				RelatorioPacoteRankingTOR item = new RelatorioPacoteRankingTOR();
				
				PacoteTO pacote = new PacoteTO();
				PacoteH2RS.setPacote(pacote, rs);
				item.setPacote(pacote);
				
				GrupoServicoTO grupo = new GrupoServicoTO();
				GrupoServicoH2RS.setGrupoServico(grupo, rs);
				pacote.setGrupo(grupo);
				
				item.setIdCliente(rs.getString("cliente_id"));
				item.setNomeCliente(rs.getString("cliente_nome"));
				item.setFuncionario1(rs.getString("funcionario1_nome"));
				item.setFuncionario2(rs.getString("funcionario2_nome"));
				item.setFuncionario3(rs.getString("funcionario3_nome"));
				item.setData(rs.getTimestamp("data"));
				item.setQuantidade(rs.getInt("quantidade"));
				item.setValor(rs.getDouble("valor"));
				
				resultado.add(item);
			}
		} catch (SQLException ex) {
			// Errors are only printed. Any rows read before the failure are still returned.
			ex.printStackTrace();
		} finally {
		  CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}
}
