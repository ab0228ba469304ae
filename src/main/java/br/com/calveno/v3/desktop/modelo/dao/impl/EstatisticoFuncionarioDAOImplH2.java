/*
 * Computes per-employee sales statistics from an H2 database over JDBC. It produces month-by-month
 * quantity and revenue series, ranked lists of clients, services, packages and products, and a
 * summary of the employee's standing in the current month. An employee counts on a sale line when
 * their id is in any of that line's staff columns: five for services, three for packages and
 * products. The evolution methods open one connection, walk the range month by month and pass that
 * connection to one helper per category. getResumo reuses the connection-taking top-N overloads,
 * so all of its queries share the one connection it closes at the end.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoFuncionarioDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PacoteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioEvolucaoLucratividadeTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioEvolucaoResultadoTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopClientesTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopPacotesTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopProdutosTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopServicosTOS;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds no fields. Public methods without a Connection parameter open and close their own
 * connection. The overloads that take one only close their statement and result set, so the caller
 * keeps ownership of the connection.
 */
public class EstatisticoFuncionarioDAOImplH2 implements EstatisticoFuncionarioDAO {

	/**
	 * Returns, for each of the three categories, one Value per calendar month in chronological
	 * order, keyed "MM/yyyy". The three lists are filled in the same loop, so index i in each list
	 * refers to the same month. If no connection can be obtained, the SQLException is printed and
	 * the result comes back with its lists unset.
	 */
	@Override
	public FuncionarioEvolucaoResultadoTOS getEvolucaoResultado(
			FuncionarioTO dados, Date de, Date ate) {
		FuncionarioEvolucaoResultadoTOS result = new FuncionarioEvolucaoResultadoTOS();
		
		Connection conn = null;
		try{
			conn = CalveNoH2Conn.getConn();
			
			ArrayList<FuncionarioEvolucaoResultadoTOS.Value> resultServicos = new ArrayList<FuncionarioEvolucaoResultadoTOS.Value>();
			ArrayList<FuncionarioEvolucaoResultadoTOS.Value> resultPacotes = new ArrayList<FuncionarioEvolucaoResultadoTOS.Value>();
			ArrayList<FuncionarioEvolucaoResultadoTOS.Value> resultProdutos = new ArrayList<FuncionarioEvolucaoResultadoTOS.Value>();
			
			// Only the year and month of date are used. add(MONTH, 1) clamps the day, so the 31st
			// of a month becomes the 28th or 29th of February, and min and max reset the day in
			// every pass anyway.
			Calendar date =  Calendar.getInstance();
			date.setTime(de);
			
			Calendar ultimo =  Calendar.getInstance();
			ultimo.setTime(ate);
			
			// Runs once per calendar month from the month of de through the month of ate. It
			// continues while, in ate's year, the month index has not passed ate's month, or while
			// the year is still earlier than ate's. For example, November of one year to February of the next
			// gives four buckets: Nov, Dec, Jan, Feb. A de that falls in a later month of the same
			// year as ate gives no buckets at all.
			while ((date.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR) && date.get(Calendar.MONTH) <= ultimo.get(Calendar.MONTH)) ||
					date.get(Calendar.YEAR) < ultimo.get(Calendar.YEAR)){
				
				// Each bucket spans whole months, not the exact de..ate bounds. For example, de on
				// the 15th of March and ate on the 10th of May give buckets March 1–31, April 1–30
				// and May 1–31.
				Calendar min =  Calendar.getInstance();
				min.setTime(date.getTime());
				// For a Gregorian calendar the minimum DAY_OF_MONTH is 1.
				min.set(Calendar.DAY_OF_MONTH, min.getMinimum(Calendar.DAY_OF_MONTH));
				
				
				Calendar max =  Calendar.getInstance();
				max.setTime(date.getTime());
				// getActualMaximum respects the month and leap years, giving 30 for April and 29
				// for a leap-year February.
				max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));
				
				// Each helper runs its own query on the shared connection. A helper that hits an
				// SQLException returns null, and that null is still added, so the lists keep the
				// same length and month alignment.
				resultServicos.add(getEvolucaoServicosResultado(conn,dados,min.getTime(),max.getTime()));
				resultPacotes.add(getEvolucaoPacotesResultado(conn, dados,min.getTime(),max.getTime()));
				resultProdutos.add(getEvolucaoProdutosResultado(conn, dados,min.getTime(),max.getTime()));
				
				date.add(Calendar.MONTH, 1);
			}
			
			result.setServicos(resultServicos);
			result.setPacotes(resultPacotes);
			result.setProdutos(resultProdutos);
		}catch (SQLException ex) {
			ex.printStackTrace();
		}finally {
			// Closed here and not in the helpers, which only release their statement and result
			// set.
			CalveNoH2Conn.fecharConexao(conn);
		}
		
		return result;
	}

	/**
	 * Formats the month of de as a zero-padded month and year. Calendar months are zero-based,
	 * hence the +1. For example, month index 2 becomes "03/" followed by the year, and month index
	 * 10 becomes "11/" with no padding.
	 */
	private String getKey(Date de, Date ate){
		Calendar cal = Calendar.getInstance();
		cal.setTime(de);
		
		int mes = cal.get(Calendar.MONTH) + 1;
		int ano = cal.get(Calendar.YEAR);
			
		String mmyyyy = "";
		if (mes < 10) {
			mmyyyy+="0";
		}
		mmyyyy += mes + "/" + ano;
		return mmyyyy;
	}
	
	
	/**
	 * Sums the quantity of service lines where the employee is the main worker or any of the four
	 * helpers, for sales issued between de and ate. BETWEEN includes both ends. The OR means a
	 * line counts once even if the id fills several of its columns. The SUM without GROUP BY
	 * yields exactly one row. When nothing matches, SUM is NULL and getInt returns 0.
	 */
	private FuncionarioEvolucaoResultadoTOS.Value getEvolucaoServicosResultado(Connection conn,
			FuncionarioTO dados, Date de, Date ate) {
		FuncionarioEvolucaoResultadoTOS.Value evolucao = new FuncionarioEvolucaoResultadoTOS.Value();
		evolucao.setKey(getKey(de, ate));
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select sum(quantidade) as total from venda_servico " +
					 "inner join venda on venda.id = venda_servico.id_venda " +
					 "where (venda_servico.id_funcionario = ? or " +
					 "venda_servico.id_ajudante = ? or " +
					 "venda_servico.id_ajudante2 = ? or " +
					 "venda_servico.id_ajudante3 = ? or " +
					 "venda_servico.id_ajudante4 = ?) and " +
					 "CAST(venda.emissao AS date) BETWEEN ? and ? ";
		try{
			stm = conn.prepareStatement(sql);
			
			// Bind order must follow the placeholders: five copies of the employee id, then the
			// lower and upper date.
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			
			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));
			
			
			rs = stm.executeQuery();
			
			
			// The aggregate query returns a single row, so this loop sets the value once.
			while (rs.next()){
				evolucao.setValue(rs.getInt("total"));
			}
			// On an SQLException the method falls through to return null. The finally block closes
			// only the statement and result set, leaving the connection to the caller.
			return evolucao;
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
		
		
		return null;
	}
	
	/**
	 * Same as the service query, but over venda_pacote and its three employee columns.
	 */
	private FuncionarioEvolucaoResultadoTOS.Value getEvolucaoPacotesResultado(Connection conn,
			FuncionarioTO dados, Date de, Date ate) {
		FuncionarioEvolucaoResultadoTOS.Value evolucao = new FuncionarioEvolucaoResultadoTOS.Value();
		evolucao.setKey(getKey(de, ate));
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select sum(quantidade) as total from venda_pacote " +
					 "inner join venda on venda.id = venda_pacote.id_venda " +
					 "where (venda_pacote.id_funcionario1 = ? or " +
					 "venda_pacote.id_funcionario2 = ? or " +
					 "venda_pacote.id_funcionario3 = ?) and " +
					 "CAST(venda.emissao AS date) BETWEEN ? and ? ";
		try{
			stm = conn.prepareStatement(sql);
			
			// Three ids, then the two dates, matching the placeholders.
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
		
			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));
			
			
			rs = stm.executeQuery();
			
			
			while (rs.next()){
				evolucao.setValue(rs.getInt("total"));
			}
			return evolucao;
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
		
		
		return null;
	}

	/**
	 * Same as the package query, but over venda_produto, returning the summed quantity of product
	 * lines.
	 */
	private FuncionarioEvolucaoResultadoTOS.Value getEvolucaoProdutosResultado(Connection conn,
			FuncionarioTO dados, Date de, Date ate) {
		FuncionarioEvolucaoResultadoTOS.Value evolucao = new FuncionarioEvolucaoResultadoTOS.Value();
		evolucao.setKey(getKey(de, ate));
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select sum(quantidade) as total from venda_produto " +
					 "inner join venda on venda.id = venda_produto.id_venda " +
					 "where (venda_produto.id_funcionario1 = ? or " +
					 "venda_produto.id_funcionario2 = ? or " +
					 "venda_produto.id_funcionario3 = ?) and " +
					 "CAST(venda.emissao AS date) BETWEEN ? and ? ";
		try{
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
		
			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));
			
			
			rs = stm.executeQuery();
			
			
			while (rs.next()){
				evolucao.setValue(rs.getInt("total"));
			}
			return evolucao;
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
		
		
		return null;
	}

	/**
	 * Mirrors getEvolucaoResultado month for month, but each bucket holds revenue, sum(quantidade
	 * * valor), as a double. For example, lines of 2 × 15.0 and 1 × 40.0 give 70.0 for that month.
	 */
	@Override
	public FuncionarioEvolucaoLucratividadeTOS getEvolucaoLucratividade(
			FuncionarioTO dados, Date de, Date ate) {
		FuncionarioEvolucaoLucratividadeTOS result = new FuncionarioEvolucaoLucratividadeTOS();
		
		Connection conn = null;
		try{
			conn = CalveNoH2Conn.getConn();
			
			ArrayList<FuncionarioEvolucaoLucratividadeTOS.Value> resultServicos = new ArrayList<FuncionarioEvolucaoLucratividadeTOS.Value>();
			ArrayList<FuncionarioEvolucaoLucratividadeTOS.Value> resultPacotes = new ArrayList<FuncionarioEvolucaoLucratividadeTOS.Value>();
			ArrayList<FuncionarioEvolucaoLucratividadeTOS.Value> resultProdutos = new ArrayList<FuncionarioEvolucaoLucratividadeTOS.Value>();
			
			Calendar date =  Calendar.getInstance();
			date.setTime(de);
			
			Calendar ultimo =  Calendar.getInstance();
			ultimo.setTime(ate);
			
			// Same month walk and whole-month buckets as in getEvolucaoResultado.
			while ((date.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR) && date.get(Calendar.MONTH) <= ultimo.get(Calendar.MONTH)) ||
					date.get(Calendar.YEAR) < ultimo.get(Calendar.YEAR)){
				
				Calendar min =  Calendar.getInstance();
				min.setTime(date.getTime());
				min.set(Calendar.DAY_OF_MONTH, min.getMinimum(Calendar.DAY_OF_MONTH));
				
				
				Calendar max =  Calendar.getInstance();
				max.setTime(date.getTime());
				max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));
				
				// A null from a helper after an SQLException is kept in the list, preserving
				// alignment between the three lists.
				resultServicos.add(getEvolucaoServicosLucratividade(conn,dados,min.getTime(),max.getTime()));
				resultPacotes.add(getEvolucaoPacotesLucratividade(conn, dados,min.getTime(),max.getTime()));
				resultProdutos.add(getEvolucaoProdutosLucratividade(conn, dados,min.getTime(),max.getTime()));
				
				date.add(Calendar.MONTH, 1);
			}
			
			result.setServicos(resultServicos);
			result.setPacotes(resultPacotes);
			result.setProdutos(resultProdutos);
		}catch (SQLException ex) {
			ex.printStackTrace();
		}finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		
		return result;
	}
	
	/**
	 * Revenue of service lines where the employee holds any of the five staff columns, within the
	 * inclusive date range. Returns 0.0 when no line matches, because getDouble maps a NULL SUM to
	 * 0.0. Returns null on an SQLException.
	 */
	private FuncionarioEvolucaoLucratividadeTOS.Value getEvolucaoServicosLucratividade(Connection conn,
			FuncionarioTO dados, Date de, Date ate) {
		FuncionarioEvolucaoLucratividadeTOS.Value evolucao = new FuncionarioEvolucaoLucratividadeTOS.Value();
		evolucao.setKey(getKey(de, ate));
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select sum(quantidade * valor) as total from venda_servico " +
					 "inner join venda on venda.id = venda_servico.id_venda " +
					 "where (venda_servico.id_funcionario = ? or " +
					 "venda_servico.id_ajudante = ? or " +
					 "venda_servico.id_ajudante2 = ? or " +
					 "venda_servico.id_ajudante3 = ? or " +
					 "venda_servico.id_ajudante4 = ?) and " +
					 "CAST(venda.emissao AS date) BETWEEN ? and ? ";
		try{
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			
			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));
			
			
			rs = stm.executeQuery();
			
			
			while (rs.next()){
				evolucao.setValue(rs.getDouble("total"));
			}
			return evolucao;
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
		
		
		return null;
	}
	
	/**
	 * Revenue of package lines where the employee is in any of the three employee columns.
	 * Otherwise it works like the service version.
	 */
	private FuncionarioEvolucaoLucratividadeTOS.Value getEvolucaoPacotesLucratividade(Connection conn,
			FuncionarioTO dados, Date de, Date ate) {
		FuncionarioEvolucaoLucratividadeTOS.Value evolucao = new FuncionarioEvolucaoLucratividadeTOS.Value();
		evolucao.setKey(getKey(de, ate));
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select sum(quantidade * valor) as total from venda_pacote " +
					 "inner join venda on venda.id = venda_pacote.id_venda " +
					 "where (venda_pacote.id_funcionario1 = ? or " +
					 "venda_pacote.id_funcionario2 = ? or " +
					 "venda_pacote.id_funcionario3 = ?) and " +
					 "CAST(venda.emissao AS date) BETWEEN ? and ? ";
		try{
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
		
			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));
			
			
			rs = stm.executeQuery();
			
			
			while (rs.next()){
				evolucao.setValue(rs.getDouble("total"));
			}
			return evolucao;
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
		
		
		return null;
	}

	/**
	 * Revenue of product lines where the employee is in any of the three employee columns.
	 * Otherwise it works like the package version.
	 */
	private FuncionarioEvolucaoLucratividadeTOS.Value getEvolucaoProdutosLucratividade(Connection conn,
			FuncionarioTO dados, Date de, Date ate) {
		FuncionarioEvolucaoLucratividadeTOS.Value evolucao = new FuncionarioEvolucaoLucratividadeTOS.Value();
		evolucao.setKey(getKey(de, ate));
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select sum(quantidade * valor) as total from venda_produto " +
					 "inner join venda on venda.id = venda_produto.id_venda " +
					 "where (venda_produto.id_funcionario1 = ? or " +
					 "venda_produto.id_funcionario2 = ? or " +
					 "venda_produto.id_funcionario3 = ?) and " +
					 "CAST(venda.emissao AS date) BETWEEN ? and ? ";
		try{
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
		
			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));
			
			
			rs = stm.executeQuery();
			
			
			while (rs.next()){
				evolucao.setValue(rs.getDouble("total"));
			}
			return evolucao;
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
		
		
		return null;
	}

	/**
	 * Ranks clients by the number of distinct sales in which the employee took part in any role,
	 * with no date filter. Returns null when dados or its id is null, or on an SQLException. The
	 * list is limited to top entries while reading.
	 */
	@Override
	public ArrayList<FuncionarioTopClientesTOS> getTopClientes(FuncionarioTO dados, int top) {
		if (dados == null || dados.getId() == null)
			return null;
		
		ArrayList<FuncionarioTopClientesTOS> result = new ArrayList<FuncionarioTopClientesTOS>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select atendimentos.quantidade as quantidade_total,"+
					ClienteH2RS.fields() +" "+
					"from (";
		
		// The left joins repeat a sale once per combination of its lines. Grouping by client and
		// sale collapses those rows, so a sale with two service lines and one product line still
		// contributes a single row with quantidade 1.
		String sqlVendas = "Select id_cliente,1 as quantidade from venda " +
							"left join venda_servico on venda.id = venda_servico.id_venda " +
							"left join venda_pacote on venda.id = venda_pacote.id_venda " +
							"left join venda_produto on venda.id = venda_produto.id_venda " +
							"where (venda_servico.id_funcionario = ? or " +
							"venda_servico.id_ajudante = ? or " +
							"venda_servico.id_ajudante2 = ? or " +
							"venda_servico.id_ajudante3 = ? or " +
							"venda_servico.id_ajudante4 = ? or " +
							"venda_pacote.id_funcionario1 = ? or " +
							"venda_pacote.id_funcionario2 = ? or " +
							"venda_pacote.id_funcionario3 = ? or " +
							"venda_produto.id_funcionario1 = ? or " +
							"venda_produto.id_funcionario2 = ? or " +
							"venda_produto.id_funcionario3 = ?) " +
							"group by venda.id_cliente,venda.id";
		
		// The middle query adds up those 1s per client, giving the client's count of sales with
		// this employee.
		String sqlClientes = "select id_cliente,sum(quantidade) as quantidade from (";
		sqlClientes += sqlVendas;
		sqlClientes += ") clientes group by id_cliente ";
		
		sql += sqlClientes;
		// The inner join with cliente drops counts whose id_cliente has no matching client row.
		// The outer ORDER BY sets the final ranking, highest count first.
		sql += ") atendimentos "+
				"inner join cliente ON cliente.id = atendimentos.id_cliente "+
				"order by atendimentos.quantidade desc";
		try{
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			// Eleven copies of the id, in placeholder order: five service columns, three package
			// columns, three product columns.
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			// The limit is checked after adding, so a top of zero or below still returns the first
			// row if there is one.
			int cont = 0;
			
			
			while (rs.next()){
				FuncionarioTopClientesTOS value = new FuncionarioTopClientesTOS();
				value.setValue(rs.getInt("quantidade_total"));
				
				ClienteTO cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente, rs);
				value.setCliente(cliente);
				
				result.add(value);
				
				cont++;
				if (cont >= top){
					break;
				}
			}
			
			
			
			
		}catch(SQLException ex){
			ex.printStackTrace();
			return null;
		}finally{
			// This method opened the connection itself, so it closes all three resources.
			CalveNoH2Conn.fecharConexao(conn,stm,rs);
		}
		
		return result;
		
		
	}

	/**
	 * Opens a connection and delegates to the overload below. If getConn fails, the empty list
	 * created here is returned. If the query fails, the delegate's null is returned.
	 */
	@Override
	public ArrayList<FuncionarioTopServicosTOS> getTopServicos(FuncionarioTO dados, int top) {
		if (dados == null || dados.getId() == null)
			return null;
		Connection conn = null;
		ArrayList<FuncionarioTopServicosTOS> result = new ArrayList<FuncionarioTopServicosTOS>();
		try{
			conn = CalveNoH2Conn.getConn();
			result = getTopServicos(conn, dados, top);
		}catch (SQLException e) {
			e.printStackTrace();
		}finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return result;
		
	}
	
	/**
	 * Ranks services by the number of sale lines (count(*), not summed quantity) in which the
	 * employee fills any of the five staff columns, over all dates. Only the statement and result
	 * set are closed, so getResumo can run several rankings on one connection.
	 */
	public ArrayList<FuncionarioTopServicosTOS> getTopServicos(Connection conn, FuncionarioTO dados, int top) {
		if (dados == null || dados.getId() == null)
			return null;
		
		ArrayList<FuncionarioTopServicosTOS> result = new ArrayList<FuncionarioTopServicosTOS>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		// The left joins keep a ranked entry even when the service or its group row is missing;
		// those columns then come back as SQL NULL. Only the outer ORDER BY fixes the row order.
		// Ties come in whatever order the database returns.
		String sql = "Select atendimentos.quantidade as quantidade_total," + ServicoH2RS.fields() +	","+
					GrupoServicoH2RS.fields() +" "+
					"from (" +
					"Select " +
					"id_servico," +
					"count(*) as quantidade " +
					"from venda_servico " +
					"inner join venda on venda.id = venda_servico.id_venda " +
					"where " +
					"(venda_servico.id_funcionario = ? or " +
					"venda_servico.id_ajudante = ? or " +

					"venda_servico.id_ajudante2 = ? or " +
					"venda_servico.id_ajudante3 = ? or " +
					"venda_servico.id_ajudante4 = ?) " +
					"group by id_servico order by quantidade desc) atendimentos "+
					"left join servico ON servico.id = atendimentos.id_servico "+
					"left join grupo_servico on grupo_servico.id = servico.id_grupo "+
					"order by atendimentos.quantidade desc";
		try{
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			rs = stm.executeQuery();
			
			int cont = 0;
			
			
			// Each row carries the count, the service columns and the group columns, mapped into
			// nested objects: the group is attached to the service, and the service to the entry.
			while (rs.next()){
				FuncionarioTopServicosTOS value = new FuncionarioTopServicosTOS();
				value.setValue(rs.getInt("quantidade_total"));
				
				ServicoTO servico = new ServicoTO();
				ServicoH2RS.setServico(servico, rs);
				value.setServico(servico);
				
				GrupoServicoTO grupo = new GrupoServicoTO();
				GrupoServicoH2RS.setGrupoServico(grupo, rs);
				servico.setGrupo(grupo);
				
				result.add(value);
				
				cont++;
				if (cont >= top){
					break;
				}
			}
			
			
			
			
		}catch(SQLException ex){
			ex.printStackTrace();
			return null;
		}finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
		
		return result;
		
		
	}

	/**
	 * Connection-owning wrapper for the package ranking. It returns an empty list if getConn fails
	 * and null if the query fails.
	 */
	@Override
	public ArrayList<FuncionarioTopPacotesTOS> getTopPacotes(FuncionarioTO dados, int top) {
		if (dados == null || dados.getId() == null)
			return null;
		
		Connection conn = null;
		ArrayList<FuncionarioTopPacotesTOS> result = new ArrayList<FuncionarioTopPacotesTOS>();
		try{
			conn = CalveNoH2Conn.getConn();
			result = getTopPacotes(conn, dados, top);
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn);
		}
		return result;
	}
	
	/**
	 * Ranks packages by the count of package lines naming the employee in any of three columns,
	 * over all dates. Each package is joined to its grupo_servico row. The caller's connection
	 * stays open.
	 */
	public ArrayList<FuncionarioTopPacotesTOS> getTopPacotes(Connection conn, FuncionarioTO dados, int top) {
		if (dados == null || dados.getId() == null)
			return null;
		
		ArrayList<FuncionarioTopPacotesTOS> result = new ArrayList<FuncionarioTopPacotesTOS>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select atendimentos.quantidade as quantidade_total," +PacoteH2RS.fields() +", "+
					GrupoServicoH2RS.fields() +" "+
					"from (" +
					"Select " +
					"id_pacote," +
					"count(*) as quantidade " +
					"from venda_pacote " +
					"inner join venda on venda.id = venda_pacote.id_venda " +
					"where " +
					"(venda_pacote.id_funcionario1 = ? or " +
					"venda_pacote.id_funcionario2 = ? or " +
					"venda_pacote.id_funcionario3 = ?) " +
					"group by id_pacote order by quantidade desc) atendimentos "+
					"left join pacote ON pacote.id = atendimentos.id_pacote "+
					"left join grupo_servico ON grupo_servico.id = pacote.id_grupo "+
					"order by atendimentos.quantidade desc";
					
		try{
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
		
			rs = stm.executeQuery();
			
			int cont = 0;
			
			
			// As with the other rankings, the check comes after the add, so at least one row is
			// kept when any exist.
			while (rs.next()){
				FuncionarioTopPacotesTOS value = new FuncionarioTopPacotesTOS();
				value.setValue(rs.getInt("quantidade_total"));
				
				PacoteTO pacote = new PacoteTO();
				PacoteH2RS.setPacote(pacote, rs);
				value.setPacote(pacote);
				
				GrupoServicoTO grupo = new GrupoServicoTO();
				GrupoServicoH2RS.setGrupoServico(grupo, rs);
				pacote.setGrupo(grupo);
				result.add(value);
				cont++;
				if (cont >= top){
					break;
				}
			}
			
		}catch(SQLException ex){
			ex.printStackTrace();
			return null;
		}finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
		return result;
	}

	/**
	 * Connection-owning wrapper for the product ranking, with the same empty-list and null
	 * outcomes as the other wrappers.
	 */
	@Override
	public ArrayList<FuncionarioTopProdutosTOS> getTopProdutos(FuncionarioTO dados, int top) {
		if (dados == null || dados.getId() == null)
			return null;
		
		Connection conn = null;
		ArrayList<FuncionarioTopProdutosTOS> result = new ArrayList<FuncionarioTopProdutosTOS>();
		try{
			conn = CalveNoH2Conn.getConn();
			result = getTopProdutos(conn, dados, top);
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn);
		}
		return result;
	}
	
	/**
	 * Ranks products by the count of product lines naming the employee, over all dates. Unlike
	 * services and packages, no group is joined. The caller's connection stays open.
	 */
	public ArrayList<FuncionarioTopProdutosTOS> getTopProdutos(Connection conn, FuncionarioTO dados, int top) {
		if (dados == null || dados.getId() == null)
			return null;
		
		ArrayList<FuncionarioTopProdutosTOS> result = new ArrayList<FuncionarioTopProdutosTOS>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select atendimentos.quantidade as quantidade_total,"+ProdutoH2RS.fields()+" "+
					"from (" +
					"Select " +
					"id_produto," +
					"count(*) as quantidade " +
					"from venda_produto " +
					"inner join venda on venda.id = venda_produto.id_venda " +
					"where " +
					"(venda_produto.id_funcionario1 = ? or " +
					"venda_produto.id_funcionario2 = ? or " +
					"venda_produto.id_funcionario3 = ?) " +
					"group by id_produto order by quantidade desc) atendimentos "+
					"left join produto ON produto.id = atendimentos.id_produto "+
					"order by atendimentos.quantidade desc";
		try{
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getId());
		
			rs = stm.executeQuery();
			
			int cont = 0;
			
			
			while (rs.next()){
				FuncionarioTopProdutosTOS value = new FuncionarioTopProdutosTOS();
				value.setValue(rs.getInt("quantidade_total"));
				
				ProdutoTO produto = new ProdutoTO();
				ProdutoH2RS.setProduto(produto, rs);
				value.setProduto(produto);
				
				result.add(value);
				
				cont++;
				if (cont >= top){
					break;
				}
			}
			
			
			
			
		}catch(SQLException ex){
			ex.printStackTrace();
			return null;
		}finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
		
		return result;
	}

	/**
	 * Ranks all active employees for the current month, not a caller-given range. The score
	 * weights services by 1, packages by 3 and products by 2. It then reports this employee's
	 * 1-based position, the three totals, and the top 3 of each ranking. Returns null on an
	 * SQLException.
	 */
	@Override
	public FuncionarioTOS getResumo(FuncionarioTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// The outer query only reorders the per-employee totals built by the grouped subquery.
		String sql = "select id_funcionario,total_quantidade_servico, total_quantidade_pacote,total_quantidade_produto from ";
		sql+= "(select id_funcionario,sum(quantidade_servico) as total_quantidade_servico, sum(quantidade_pacote) as total_quantidade_pacote,sum(quantidade_produto) as total_quantidade_produto from (";
		// Each branch emits one row per sale line and filled staff column, with the line quantity
		// in its own category column and zeros in the other two. The union is then summed per id
		// into three totals. The inner join with funcionario keeps active employees only. A line
		// on which one id fills two columns contributes twice.
		String sqlServicoFuncionario = "select id_funcionario as id_funcionario,venda_servico.quantidade as quantidade_servico,0 as quantidade_pacote,0 as quantidade_produto from venda_servico inner join funcionario on funcionario.id = venda_servico.id_funcionario inner join venda on venda.id = venda_servico.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_servico.id_funcionario IS NOT NULL ";
		String sqlServicoAjudante = "select id_ajudante as id_funcionario,venda_servico.quantidade as quantidade_servico,0 as quantidade_pacote,0 as quantidade_produto from venda_servico inner join funcionario on funcionario.id = venda_servico.id_ajudante inner join venda on venda.id = venda_servico.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_servico.id_ajudante IS NOT NULL ";
		String sqlServicoAjudante2 = "select id_ajudante2 as id_funcionario,venda_servico.quantidade as quantidade_servico,0 as quantidade_pacote,0 as quantidade_produto from venda_servico inner join funcionario on funcionario.id = venda_servico.id_ajudante2 inner join venda on venda.id = venda_servico.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_servico.id_ajudante2 IS NOT NULL ";
		String sqlServicoAjudante3 = "select id_ajudante3 as id_funcionario,venda_servico.quantidade as quantidade_servico,0 as quantidade_pacote,0 as quantidade_produto from venda_servico inner join funcionario on funcionario.id = venda_servico.id_ajudante3 inner join venda on venda.id = venda_servico.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_servico.id_ajudante3 IS NOT NULL ";
		String sqlServicoAjudante4 = "select id_ajudante4 as id_funcionario,venda_servico.quantidade as quantidade_servico,0 as quantidade_pacote,0 as quantidade_produto from venda_servico inner join funcionario on funcionario.id = venda_servico.id_ajudante4 inner join venda on venda.id = venda_servico.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_servico.id_ajudante4 IS NOT NULL ";
		
		String sqlPacoteFuncionario1 = "select id_funcionario1 as id_funcionario,0 as quantidade_servico,venda_pacote.quantidade as quantidade_pacote, 0 as quantidade_produto from venda_pacote inner join funcionario on funcionario.id = venda_pacote.id_funcionario1 inner join venda on venda.id = venda_pacote.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_pacote.id_funcionario1 IS NOT NULL ";
		String sqlPacoteFuncionario2 = "select id_funcionario2 as id_funcionario,0 as quantidade_servico,venda_pacote.quantidade as quantidade_pacote, 0 as quantidade_produto from venda_pacote inner join funcionario on funcionario.id = venda_pacote.id_funcionario2 inner join venda on venda.id = venda_pacote.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_pacote.id_funcionario2 IS NOT NULL ";
		String sqlPacoteFuncionario3 = "select id_funcionario3 as id_funcionario,0 as quantidade_servico,venda_pacote.quantidade as quantidade_pacote, 0 as quantidade_produto from venda_pacote inner join funcionario on funcionario.id = venda_pacote.id_funcionario3 inner join venda on venda.id = venda_pacote.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_pacote.id_funcionario3 IS NOT NULL ";
		
		String sqlProdutoFuncionario1 = "select id_funcionario1 as id_funcionario,0 as quantidade_servico,0 as quantidade_pacote, venda_produto.quantidade as quantidade_produto from venda_produto inner join funcionario on funcionario.id = venda_produto.id_funcionario1 inner join venda on venda.id = venda_produto.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_produto.id_funcionario1 IS NOT NULL ";
		String sqlProdutoFuncionario2 = "select id_funcionario2 as id_funcionario,0 as quantidade_servico,0 as quantidade_pacote, venda_produto.quantidade as quantidade_produto from venda_produto inner join funcionario on funcionario.id = venda_produto.id_funcionario2 inner join venda on venda.id = venda_produto.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_produto.id_funcionario2 IS NOT NULL ";
		String sqlProdutoFuncionario3 = "select id_funcionario3 as id_funcionario,0 as quantidade_servico,0 as quantidade_pacote, venda_produto.quantidade as quantidade_produto from venda_produto inner join funcionario on funcionario.id = venda_produto.id_funcionario3 inner join venda on venda.id = venda_produto.id_venda where funcionario.inativo = 0 and CAST(venda.emissao AS date) BETWEEN ? and ? and venda_produto.id_funcionario3 IS NOT NULL ";
												
		// Eleven branches in this order: five service, three package, three product. Each has two
		// date placeholders, which the bindings below must match pair by pair.
		sql+= sqlServicoFuncionario;
		sql+= "union all ";
		sql+= sqlServicoAjudante;
		sql+= "union all ";
		sql+= sqlServicoAjudante2;
		sql+= "union all ";
		sql+= sqlServicoAjudante3;
		sql+= "union all ";
		sql+= sqlServicoAjudante4;
		sql+= "union all ";
		
		sql+= sqlPacoteFuncionario1;
		sql+= "union all ";
		sql+= sqlPacoteFuncionario2;
		sql+= "union all ";
		sql+= sqlPacoteFuncionario3;
		sql+= "union all ";
		
		sql+= sqlProdutoFuncionario1;
		sql+= "union all ";
		sql+= sqlProdutoFuncionario2;
		sql+= "union all ";
		sql+= sqlProdutoFuncionario3;
		sql+= ") as vendas group by id_funcionario) ";
		
		// For example, 4 services, 1 package and 2 products score 4 + 3 + 4 = 11. Ties are not
		// broken by any column.
		sql+= "order by (total_quantidade_servico + total_quantidade_pacote * 3 + total_quantidade_produto * 2) desc";
				
		try{
			conn= CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			// The month comes from DataHoraUtils.getCurDate, and min and max are its first and
			// last day, as in the evolution buckets.
			Date curDate = DataHoraUtils.getCurDate();
			
			Calendar min =  Calendar.getInstance();
			min.setTime(curDate);
			min.set(Calendar.DAY_OF_MONTH, min.getMinimum(Calendar.DAY_OF_MONTH));
			
			Calendar max =  Calendar.getInstance();
			max.setTime(curDate);
			max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));
			
			
			// Twenty-two bindings, one min/max pair per union branch, in branch order. Adding or
			// removing a branch needs a matching pair here.
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(min.getTime()));
			stm.setDate(indice++,DataHoraUtils.dateToSQL(max.getTime()));
			
			rs = stm.executeQuery();
			
			FuncionarioTOS tos = new FuncionarioTOS();
			// posicao advances only past other employees' rows. If this employee has no active
			// sales this month, the loop ends without a match and the position and totals are left
			// unset on tos.
			int posicao = 1;
			while (rs.next()){
				String idFuncionario =  rs.getString("id_funcionario");
				if (idFuncionario != null && idFuncionario.equals(dados.getId())){
					tos.setPosicao(posicao);
					tos.setQuantidadeServicos(rs.getInt("total_quantidade_servico"));
					tos.setQuantidadePacotes(rs.getInt("total_quantidade_pacote"));
					tos.setQuantidadeProdutos(rs.getInt("total_quantidade_produto"));
					break;
				}
				posicao++;
			}
			
			
			// These overloads share this connection and leave it open. The finally block below
			// closes it. Their rankings cover all dates, not just the current month.
			tos.setTopServicos(getTopServicos(conn, dados, 3));
			tos.setTopPacotes(getTopPacotes(conn, dados, 3));
			tos.setTopProdutos(getTopProdutos(conn, dados, 3));
			
			return tos;
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn,stm,rs);
		}
		return null;
	}

}
