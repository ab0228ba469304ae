/*
 * Builds the marketing report of how clients arrived. It selects every client whose como_chegou is
 * filled in, optionally limited by registration date, and joins each one to the client referenced
 * in its indicado column. The rows come back sorted by como_chegou. All matching clients go into a
 * single report item, and no counting or grouping is done here.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioMarketingDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioMarketingRankingFormasDivulgacaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioMarketingRankingFormasDivulgacaoTOR;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class RelatorioMarketingDAOImplH2 implements RelatorioMarketingDAO{
	
	@Override
	public ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR> rankingFormasDivulgacao(RelatorioMarketingRankingFormasDivulgacaoTOP pesquisa) {
		// A null filter yields null. Otherwise the result holds one item when the query runs, and
		// is empty if a SQLException is caught before that item is added.
		if(pesquisa == null){
			return null;
		}
		ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR> resultado = new ArrayList<>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		// The self-join aliases the referring client as indicado, and
		// ClienteH2RS.fields("indicado") selects columns for that alias so they can be read apart
		// from the client's own. The left join keeps clients that have no referrer.
		String sql = new StringBuilder()
		  .append("select ").append(ClienteH2RS.fields()).append(", ")
		  .append(ClienteH2RS.fields("indicado")).append(" ")
		  .append("from cliente ")
		  .append("left join cliente as indicado ON cliente.indicado = indicado.id ")
	      .toString();
		String sqlWhere = "where ";
		String sqlOrderBy = "order by cliente.como_chegou";
		int indiceWhere = 0;
		
		// This condition is always added, so indiceWhere is at least 1 and the where clause is
		// never dropped.
		sqlWhere += "cliente.como_chegou IS NOT NULL and cliente.como_chegou <> '' and ";
		indiceWhere++;
		
		// Only one placeholder pattern is chosen. The binding below sets dataDe before dataAte,
		// which matches the placeholder order in each case: both dates give two parameters, and
		// one date gives one.
		if(pesquisa.getDataDe() != null || pesquisa.getDataAte() != null){
			if(pesquisa.getDataDe() != null && pesquisa.getDataAte() != null){
				sqlWhere += "CAST(cliente.data_cadastro AS date) BETWEEN ? and ? and ";
			}else if(pesquisa.getDataDe() != null){
				sqlWhere += "CAST(cliente.data_cadastro AS date) >= ? and ";
			}else{
				sqlWhere += "CAST(cliente.data_cadastro AS date) <= ? and ";
			}
			indiceWhere++;
		}
		
		// Each condition ends with "and ", so cutting the last four characters removes the
		// trailing connector: "where a and " becomes "where a ".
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
			
			rs = stm.executeQuery();
			// Every row is collected into this one list, which is then wrapped in a single TOR
			// item.
			ArrayList<ClienteTO> result = new ArrayList<>();
			while(rs.next()){
				ClienteTO cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente, rs);
				
				ClienteTO indicado = new ClienteTO();
				ClienteH2RS.setCliente(indicado, rs, "indicado");
				cliente.setIndicado(indicado);
				result.add(cliente);
			}
			
			RelatorioMarketingRankingFormasDivulgacaoTOR item = new RelatorioMarketingRankingFormasDivulgacaoTOR();
			item.setResult(result);
			
			resultado.add(item);
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
		  CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}
}
