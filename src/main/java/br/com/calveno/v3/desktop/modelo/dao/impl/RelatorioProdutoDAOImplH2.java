/*
 * Runs two product reports against the H2 database: a product list with stock, sale and
 * consumption figures, and a ranking made of individual product sale lines. Both methods follow
 * the same path. They build SQL text from shared column lists and joins, then append optional
 * filters written with ? placeholders. They then open a connection, bind values in the same order
 * the placeholders were written, and map each row into a report item. All query state is local,
 * and the connection, statement and result set are handed to CalveNoH2Conn.fecharConexao in a
 * finally block.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioProdutoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoRankingTOR;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class RelatorioProdutoDAOImplH2 implements RelatorioProdutoDAO {

	/**
	 * Returns null for a null search. A failing query does not reach the caller: the SQLException
	 * is only printed, so the caller gets whatever rows were collected before the failure,
	 * possibly none.
	 */
	@Override
	public ArrayList<RelatorioProdutoListaTOR> lista(RelatorioProdutoListaTOP pesquisa) {
		if(pesquisa == null){
			return null;
		}
		
		ArrayList<RelatorioProdutoListaTOR> resultado = new ArrayList<RelatorioProdutoListaTOR>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// The vendas subquery counts sale rows per product with count(*), so two sales of 5 units
		// each report 2. The consumos subquery sums quantities instead. Both are left joins, so
		// products without sales or consumption still appear, and getInt later reads their null
		// totals as 0.
		String sql = new StringBuilder("Select ")
		.append(ProdutoH2RS.fields()).append(",")
		
		.append(ProdutoH2RS.selectEstoque()).append(" as estoque_atual, ")
		.append(ProdutoH2RS.selectMedidas()).append(" as medidas, ")
		
		.append(GrupoProdutoH2RS.fields()).append(",")
		
		.append("vendas.quantidade_vendido as vendas_quantidade_vendido,")
		.append("consumos.quantidade_consumido as consumos_quantidade_consumido ")
		
		.append("from produto ")
		
		.append(ProdutoH2RS.leftJoinEstoque())
		
		.append("left join grupo_produto ON produto.id_grupo = grupo_produto.id ")
		
		.append("left join (")
			.append("SELECT id_produto,")
			.append("count(*) as quantidade_vendido ")
			.append("FROM venda_produto ")
			.append("GROUP BY id_produto) ")
		.append("vendas on produto.id = vendas.id_produto ")
		.append("left join (")
			.append("SELECT id_produto,")
			.append("sum(quantidade) as quantidade_consumido ")
			.append("FROM venda_servico_produto_consumo ")
			.append("GROUP BY id_produto) ")
		.append("consumos on produto.id = consumos.id_produto ").toString();
		
		// When sales must be considered, this inner join keeps only products whose number of sale
		// rows exceeds vendidoMais, optionally counting only sales whose emission date falls in
		// the given range.
		if(pesquisa.isConsiderarVenda()){
			sql+="INNER JOIN (" +
					"SELECT id_produto,count(*) as quantidade_venda " +
					"FROM venda_produto " +
					"left join venda on venda.id = venda_produto.id_venda ";
			// Both bounds give BETWEEN, only a start gives >=, and only an end gives <=. Each
			// placeholder written here is bound at 128 and 131 in the same start-then-end order.
			if(pesquisa.getVendidoDe() != null || pesquisa.getVendidoAte() != null){
				sql+="WHERE ";
				if(pesquisa.getVendidoDe() != null && pesquisa.getVendidoAte() != null){
					sql+="CAST(venda.emissao AS date) BETWEEN ? and ? ";
				}else if(pesquisa.getVendidoDe() != null){
					sql+="CAST(venda.emissao AS date) >= ? ";
				}else{
					sql+="CAST(venda.emissao AS date) <= ? ";
				}
			}
			// For example, with vendidoMais at 2 a product needs at least 3 matching sale rows to
			// stay in the list.
			sql+="GROUP BY id_produto " +
					"HAVING COUNT(*) > ?) presenca on produto.id = presenca.id_produto ";
		}
		
		// The consumption flag keeps only products listed at least once in
		// servico_produto_consumo. The GROUP BY yields one row per product, so this join does not
		// repeat products.
		if(pesquisa.isConsumo()){
			sql+="INNER JOIN (" +
					"SELECT id_produto " +
					"FROM servico_produto_consumo ";
			sql+="GROUP BY id_produto) consumo " +
					"on produto.id = consumo.id_produto ";
		}
		
		String sqlWhere = "where ";
		String sqlOrderBy = "order by produto.id_grupo,produto.descricao";
		
		int indiceWhere = 0;
		
		// The inactive filter is always added and indiceWhere is always raised, so the else at 114
		// cannot run in this method and the where clause is always present.
		sqlWhere+="produto.inativo = 0 and "; 
		
		indiceWhere++;
		
		// Adds one placeholder per group; for example, three groups give "produto.id_grupo IN
		// (?,?,?) and ".
		if(pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()){
			sqlWhere+="produto.id_grupo IN (";
			for(int x=0;x<pesquisa.getGrupos().size();x++){
				if(x>0) sqlWhere+=",";
				sqlWhere+="?";
			}
			sqlWhere+=") and ";
		}
		
		if(indiceWhere > 0){
			// Cutting the last four characters removes the trailing "and " but keeps the space
			// before order by, so "where produto.inativo = 0 and " becomes "where produto.inativo
			// = 0 ".
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		}else{
			sqlWhere = "";
		}
		
		sql+=sqlWhere;
		sql+=sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			// indice must advance in the order the placeholders appear in the SQL: sale start
			// date, sale end date, vendidoMais, then group ids. Reordering the SQL requires
			// reordering these calls.
			int indice = 1;
			
			if(pesquisa.isConsiderarVenda() && pesquisa.getVendidoDe() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getVendidoDe()));
			}
			if(pesquisa.isConsiderarVenda() && pesquisa.getVendidoAte() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getVendidoAte()));
			}
			if(pesquisa.isConsiderarVenda()){
				stm.setInt(indice++, pesquisa.getVendidoMais());
			}
			
			if(pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()){
				for(GrupoProdutoTO grupo : pesquisa.getGrupos()){
					stm.setString(indice++, grupo.getId());	
				}
			}
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				RelatorioProdutoListaTOR item = new RelatorioProdutoListaTOR();
				
				ProdutoTO produto = new ProdutoTO();
				
				ProdutoH2RS.setProduto(produto, rs);
				
				item.setProduto(produto);
				
				ProdutoEstoqueTO estoque = new ProdutoEstoqueTO();

				// estoque_atual and medidas are the aliases given to the expressions from
				// ProdutoH2RS.selectEstoque and selectMedidas in the select list.
				estoque.setEstoque(rs.getInt("estoque_atual"));
				estoque.setMedidas(rs.getInt("medidas"));
				
				produto.setEstoqueAtual(estoque);
				
				GrupoProdutoTO grupo = new GrupoProdutoTO();
				
				GrupoProdutoH2RS.setGrupoProduto(grupo, rs);
				
				produto.setGrupo(grupo);
				
				item.setQuantidadeVenda(rs.getInt("vendas_quantidade_vendido"));
				item.setQuantidadeConsumo(rs.getInt("consumos_quantidade_consumido"));
				
				// Stock filters run in Java after the rows are fetched. With either flag set, an
				// item is kept if it satisfies any flag that is set. With neither flag set, every
				// row is kept.
				if(pesquisa.isSemEstoque() || pesquisa.isEstoqueMinimo()){
					if(pesquisa.isSemEstoque() && ProdutoTO.isSemEstoque(produto.getEstoqueAtual())){
						resultado.add(item);
					}else if(pesquisa.isEstoqueMinimo() && ProdutoTO.isEstoqueMinimo(produto.getEstoqueAtual(),produto)){
						resultado.add(item);
					}
				}else{
					resultado.add(item);
				}
			}
			
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		
		return resultado;
	}

	/**
	 * Produces one item per venda_produto row with no aggregation, ordered by product and then
	 * emission, so each product's sales come together in date order. Unlike lista, a SQLException
	 * is printed and then rethrown wrapped in a RuntimeException.
	 */
	@Override
	public ArrayList<RelatorioProdutoRankingTOR> ranking(RelatorioProdutoRankingTOP pesquisa) {
		if(pesquisa == null){
			return null;
		}
		
		ArrayList<RelatorioProdutoRankingTOR> resultado = new ArrayList<RelatorioProdutoRankingTOR>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// funcionario is joined three times under separate aliases so each of the three employee
		// ids on a sale line resolves to its own name. Left joins keep lines whose client, product
		// or employees have no match, leaving those columns null.
		String sql = new StringBuilder("select ")
		.append(ProdutoH2RS.fields()).append(",")
		.append(GrupoProdutoH2RS.fields()).append(",")
		.append("cliente.id as cliente_id,")
		.append("cliente.nome as cliente_nome,")
		.append("funcionario1.nome as funcionario1_nome,")
		.append("funcionario2.nome as funcionario2_nome,")
		.append("funcionario3.nome as funcionario3_nome,")
		.append("venda.emissao as data,")
		.append("venda_produto.quantidade as quantidade,")
		.append("venda_produto.valor as valor ")
		.append("from venda_produto ")
		.append("left join venda on venda.id = venda_produto.id_venda ")
		.append("left join cliente on cliente.id = venda.id_cliente ")
		.append("left join produto on produto.id = venda_produto.id_produto ")
		.append("left join grupo_produto ON produto.id_grupo = grupo_produto.id ")
		.append("left join funcionario as funcionario1 on funcionario1.id = venda_produto.id_funcionario1 ")
		.append("left join funcionario as funcionario2 on funcionario2.id = venda_produto.id_funcionario2 ")
		.append("left join funcionario as funcionario3 on funcionario3.id = venda_produto.id_funcionario3 ").toString();
		
		String sqlWhere = "where ";
		String sqlOrderBy = "order by venda_produto.id_produto,venda.emissao";
		
		int indiceWhere = 0;
		
		// Uses the same date branching as lista, but the condition goes into the main WHERE, and
		// each branch ends with "and " so the trim at 250 can remove it.
		if(pesquisa.getDataDe() != null || pesquisa.getDataAte() != null){
			if(pesquisa.getDataDe() != null && pesquisa.getDataAte() != null){
				sqlWhere+="CAST(venda.emissao AS date) BETWEEN ? and ? and "; 
			}else if(pesquisa.getDataDe() != null){
				sqlWhere+="CAST(venda.emissao AS date) >= ? and "; 
			}else{
				sqlWhere+="CAST(venda.emissao AS date) <= ? and "; 
			}
			indiceWhere++;
		}
		
		if(pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()){
			String sqlFiltroGrupo = "";
			for(int x=0;x<pesquisa.getGrupos().size();x++){
				if(x>0) sqlFiltroGrupo+=",";
				sqlFiltroGrupo+="?";
			}
			sqlWhere+="produto.id_grupo IN ("+sqlFiltroGrupo+") and ";
			indiceWhere++;
		}
		
		// With no dates and no groups, indiceWhere stays 0 and the whole "where " is dropped, so
		// the SQL runs straight into order by.
		if(indiceWhere > 0){
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		}else{
			sqlWhere = "";
		}
		
		sql+=sqlWhere;
		sql+=sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			// Binding mirrors the SQL: dataDe, then dataAte, then group ids. A date is bound only
			// when it is set, so a single bound uses one index.
			int indice = 1;
			
			if(pesquisa.getDataDe() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
			}
			
			if(pesquisa.getDataAte() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
			}
			
			if(pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()){
				for(GrupoProdutoTO grupo : pesquisa.getGrupos()){
					stm.setString(indice++, grupo.getId());	
				}
			}
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				RelatorioProdutoRankingTOR item = new RelatorioProdutoRankingTOR();
				
				ProdutoTO produto = new ProdutoTO();
				
				ProdutoH2RS.setProduto(produto, rs);
				
				item.setProduto(produto);
				
				GrupoProdutoTO grupo = new GrupoProdutoTO();
				
				GrupoProdutoH2RS.setGrupoProduto(grupo, rs);
				
				produto.setGrupo(grupo);
				
				item.setIdCliente(rs.getString("cliente_id"));
				item.setNomeCliente(rs.getString("cliente_nome"));
				item.setFuncionario1(rs.getString("funcionario1_nome"));
				item.setFuncionario2(rs.getString("funcionario2_nome"));
				item.setFuncionario3(rs.getString("funcionario3_nome"));
				// getTimestamp keeps the time of day of the emission, although the filter compares
				// only its date part.
				item.setData(rs.getTimestamp("data"));
				item.setQuantidade(rs.getInt("quantidade"));
				item.setValor(rs.getDouble("valor"));
				
				resultado.add(item);
			}
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		
		return resultado;
	}

}
