/*
 * Builds per-service sales statistics from the H2 sales tables: month-by-month quantity and
 * revenue series, top clients and employees by quantity, and the service's rank among active
 * services. Each month-series method opens one connection, walks month by month from the start
 * date to the end date, and passes that connection to a private per-month query helper, closing it
 * only after the whole series is done. The ranking and summary methods each open, query and close
 * their own connection. On any SQLException the public methods print the trace and return null.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoServicoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.ServicoEvolucaoLucratividadeTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoEvolucaoRealizacaoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTopClientesTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTopFuncionariosTOS;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EstatisticoServicoDAOImplH2 implements EstatisticoServicoDAO {
	
	@Override
	public ArrayList<ServicoEvolucaoRealizacaoTOS> getEvolucaoRealizacao(ServicoTO dados,Date de,Date ate) {
		ArrayList<ServicoEvolucaoRealizacaoTOS> result = new ArrayList<ServicoEvolucaoRealizacaoTOS>();
		
		Connection conn = null;
		try {
			conn = CalveNoH2Conn.getConn();
			Calendar date = Calendar.getInstance();
			date.setTime(de);
			
			Calendar ultimo = Calendar.getInstance();
			ultimo.setTime(ate);
			
			// Months are compared by year first and then by month index, so the loop covers every
			// calendar month from the start to the end, both included, whatever the day of month.
			// For example, from the 15th of November to the 10th of February of the next year it
			// runs four times: November, December, January and February. If the start lies after
			// the end, the list comes back empty.
			while((date.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR) && date.get(Calendar.MONTH) <= ultimo.get(Calendar.MONTH)) || date.get(Calendar.YEAR) < ultimo.get(Calendar.YEAR)) {
				Calendar min = Calendar.getInstance();
				min.setTime(date.getTime());
				// The month's first day comes from getMinimum, which is 1 for the Gregorian
				// calendar. The time of day is kept from the start date, but the query casts
				// emission to a date, so only the day counts.
				min.set(Calendar.DAY_OF_MONTH, min.getMinimum(Calendar.DAY_OF_MONTH));
				
				
				Calendar max = Calendar.getInstance();
				max.setTime(date.getTime());
				// getActualMaximum gives the month's real length, for example 30 for April and 28
				// or 29 for February, so the BETWEEN range covers the whole month.
				max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));
				
				// If the helper hits an SQLException it returns null, and that null is added to
				// the list as it is, so one month can fail without stopping the series.
				result.add(getEvolucaoRealizacaoValue(conn,dados,min.getTime(),max.getTime()));
				// Adding one month can land on a shorter month's last day, but only the year and
				// month are used, so this does not change the loop.
				date.add(Calendar.MONTH, 1);
			}
		} catch (SQLException ex) {
			// If getting the connection fails, null is returned.
			ex.printStackTrace();
			return null;
			
		}finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		
		return result;
	}

	/**
	 * Only the start date is read. The Calendar month is zero-based, so month index 2 gives mes 3
	 * and the key "03/" followed by the year. Months below 10 get a leading zero so every key has
	 * two month digits.
	 */
	private String getKey(Date de,Date ate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(de);
		int mes = cal.get(Calendar.MONTH) + 1;
		int ano = cal.get(Calendar.YEAR);
		
		String mmyyyy = "";
		
		if(mes < 10) {
			mmyyyy += "0";
		}
		
		mmyyyy += mes+"/"+ano;
		return mmyyyy;
	}
	
	private ServicoEvolucaoRealizacaoTOS getEvolucaoRealizacaoValue(Connection conn,ServicoTO dados,Date de,Date ate) {
		ServicoEvolucaoRealizacaoTOS evolucao  = new ServicoEvolucaoRealizacaoTOS();
		evolucao.setKey(getKey(de,ate));
		
		PreparedStatement stm = null;
    	ResultSet rs = null;
    	// SUM over an aggregate with no GROUP BY always returns exactly one row. When the service
    	// sold nothing in the range it is SQL NULL, and getInt reads that as 0.
    	String sql = "Select sum(quantidade) as total from venda_servico inner join venda on venda.id = venda_servico.id_venda where id_servico = ? and CAST(venda.emissao AS date) BETWEEN ? and ? ";
    	
    	try {
    		stm = conn.prepareStatement(sql);
    		
    		int indice = 1;
    		stm.setString(indice++, dados.getId());
    		stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
    		stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));
    		
    		rs = stm.executeQuery();
    		// The loop runs at most once because the query returns one row; it closes only the
    		// statement and result set, since the connection belongs to the caller.
    		while(rs.next()) {
    			
    			evolucao.setValue(rs.getInt("total"));
    			
    		} 
    		
    		
    	} catch (SQLException ex) {
    		ex.printStackTrace();
    		evolucao = null;
    	}finally {
    		CalveNoH2Conn.fecharConexao(stm,rs);
    	}
		return evolucao;
	}

	@Override
	public ArrayList<ServicoEvolucaoLucratividadeTOS> getEvolucaoLucratividade(ServicoTO dados,Date de,Date ate) {
		ArrayList<ServicoEvolucaoLucratividadeTOS> result = new ArrayList<ServicoEvolucaoLucratividadeTOS>();
		
		Connection conn = null;
		try {
			conn = CalveNoH2Conn.getConn();
			Calendar date = Calendar.getInstance();
			date.setTime(de);
			
			Calendar ultimo = Calendar.getInstance();
			ultimo.setTime(ate);
			
			while((date.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR) && date.get(Calendar.MONTH) <= ultimo.get(Calendar.MONTH)) || date.get(Calendar.YEAR) < ultimo.get(Calendar.YEAR)) {
				Calendar min = Calendar.getInstance();
				min.setTime(date.getTime());
				min.set(Calendar.DAY_OF_MONTH, min.getMinimum(Calendar.DAY_OF_MONTH));
				
				
				Calendar max = Calendar.getInstance();
				max.setTime(date.getTime());
				max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));
				
				result.add(getEvolucaoLucratividadeValue(conn,dados,min.getTime(),max.getTime()));
				date.add(Calendar.MONTH, 1);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
			
		}finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		
		return result;
	}
	
	private ServicoEvolucaoLucratividadeTOS getEvolucaoLucratividadeValue(Connection conn,ServicoTO dados,Date de,Date ate) {
		ServicoEvolucaoLucratividadeTOS evolucao  = new ServicoEvolucaoLucratividadeTOS();
		evolucao.setKey(getKey(de,ate));
		
		PreparedStatement stm = null;
    	ResultSet rs = null;
    	// Revenue for the month is each line's quantity times its unit value, summed. A month with
    	// no sales gives SQL NULL, which getDouble reads as 0.0.
    	String sql = "Select sum(quantidade * valor) as total from venda_servico inner join venda on venda.id = venda_servico.id_venda where id_servico = ? and CAST(venda.emissao AS date) BETWEEN ? and ? ";
    	
    	try {
    		stm = conn.prepareStatement(sql);
    		
    		int indice = 1;
    		stm.setString(indice++, dados.getId());
    		stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
    		stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));
    		
    		rs = stm.executeQuery();
    		while(rs.next()) {
    			
    			evolucao.setValue(rs.getDouble("total"));
    			
    		} 
    		
    		
    	} catch (SQLException ex) {
    		ex.printStackTrace();
    		evolucao = null;
    	}finally {
    		CalveNoH2Conn.fecharConexao(stm,rs);
    	}
		return evolucao;
	}

	@Override
	public ArrayList<ServicoTopClientesTOS> getTopClientes(ServicoTO dados, int top) {
		// A missing service or service id gives null rather than an empty list, so callers must
		// handle both.
		if(dados == null) {
    		return null;
    	}
    	
    	if(dados.getId() == null) {
    		return null;
    	}
    	
		ArrayList<ServicoTopClientesTOS> result = new ArrayList<ServicoTopClientesTOS>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sql = "Select atendimentos.quantidade as quantidade_total,"+ClienteH2RS.fields()+" "+
					 "from (";
		
		// The inner query totals the service's quantity per client across all sales. The inner
		// join on cliente then drops totals whose client row does not exist.
		String sqlVendas = "Select id_cliente,sum(quantidade) as quantidade from venda_servico "+
						   "inner join venda on venda.id = venda_servico.id_venda "+
						   "where venda_servico.id_servico = ? "+
						   "group by venda.id_cliente";
		
		sql += sqlVendas+") atendimentos "+
			   "inner join cliente ON cliente.id = atendimentos.id_cliente "+
			   "order by atendimentos.quantidade desc";
		
		
		try {
			conn = CalveNoH2Conn.getConn();
	    	
	    	stm = conn.prepareStatement(sql);
	    	
	    	int indice = 1;
	    	stm.setString(indice++, dados.getId());
	    	
	    	rs = stm.executeQuery();
	    	
	    	int cont = 0;
	    	while(rs.next()) {
	    		ServicoTopClientesTOS value = new ServicoTopClientesTOS();
	    		value.setValue(rs.getInt("quantidade_total"));
	    		
	    		ClienteTO cliente = new ClienteTO();
	    		ClienteH2RS.setCliente(cliente, rs);
	    		value.setCliente(cliente);
	    		result.add(value);
	    		
	    		cont++;
	    		// The count is checked after the row is added, so at least one row is kept
	    		// whenever any exist. For example, top = 3 keeps the first three, and top = 0
	    		// still keeps one. Rows with equal totals come in whatever order the database
	    		// returns them.
	    		if(cont >= top) {
	    			break;
	    		}
	    	}
		}catch (SQLException ex) {
    		ex.printStackTrace();
			return null;
		}finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return result;
	}

	@Override
	public ArrayList<ServicoTopFuncionariosTOS> getTopFuncionarios(ServicoTO dados, int top) {
		if(dados == null) {
    		return null;
    	}
    	
    	if(dados.getId() == null) {
    		return null;
    	}
    	
		ArrayList<ServicoTopFuncionariosTOS> result = new ArrayList<ServicoTopFuncionariosTOS>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sql = "Select atendimentos.quantidade as quantidade_total,"+FuncionarioH2RS.fields()+" "+
					 "from (";
		
		// Here totals are grouped by the employee on each service line, not by the sale, so one
		// sale split between employees counts toward each of them.
		String sqlVendas = "Select id_funcionario,sum(quantidade) as quantidade from venda_servico "+
						   "inner join venda on venda.id = venda_servico.id_venda "+
						   "where venda_servico.id_servico = ? "+
						   "group by venda_servico.id_funcionario";
		
		sql += sqlVendas+") atendimentos "+
			   "inner join funcionario ON funcionario.id = atendimentos.id_funcionario "+
			   "order by atendimentos.quantidade desc";
		
		
		try {
			conn = CalveNoH2Conn.getConn();
	    	
	    	stm = conn.prepareStatement(sql);
	    	
	    	int indice = 1;
	    	stm.setString(indice++, dados.getId());
	    	
	    	rs = stm.executeQuery();
	    	
	    	int cont = 0;
	    	while(rs.next()) {
	    		ServicoTopFuncionariosTOS value = new ServicoTopFuncionariosTOS();
	    		value.setValue(rs.getInt("quantidade_total"));
	    		
	    		FuncionarioTO funcionario = new FuncionarioTO();
	    		FuncionarioH2RS.setFuncionario(funcionario, rs);
	    		value.setFuncionario(funcionario);
	    		result.add(value);
	    		
	    		cont++;
	    		if(cont >= top) {
	    			break;
	    		}
	    	}
		}catch (SQLException ex) {
    		ex.printStackTrace();
			return null;
		}finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return result;
	}

	@Override
	public ServicoTOS getResumo(ServicoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// Every active service is listed with its total quantity sold, and CASEWHEN turns a
		// missing total from the left join into 0. The list is sorted from highest to lowest, so a
		// row's place in it is the service's rank.
		String sql = "Select servico.id as id_servico,CASEWHEN(servicos.quantidade_venda IS NOT NULL,servicos.quantidade_venda,0) as quantidade_execucao from servico left join ("+
					 "select id_servico,sum(quantidade) as quantidade_venda from venda_servico "+
					 "inner join venda on venda.id = venda_servico.id_venda "+
					 "group by venda_servico.id_servico ) servicos on servicos.id_servico = servico.id "+
					 "where servico.inativo = 0 "+
					 "order by quantidade_execucao desc";
		
		try {
			conn = CalveNoH2Conn.getConn();
	    	
			stm = conn.prepareStatement(sql);
			
			rs = stm.executeQuery();
			ServicoTOS tos = new ServicoTOS();
			
			int posicao = 1;
			while(rs.next()) {
				String idServico = rs.getString("id_servico");
				// The position is one-based. If the requested service is inactive or absent, no
				// row matches and position and quantity keep whatever defaults ServicoTOS has.
				if(idServico != null && idServico.equals(dados.getId())) {
					tos.setPosicao(posicao);
					tos.setQuantidadeVenda(rs.getInt("quantidade_execucao"));				
				}
				posicao++;
			}
			
			// posicao is one past the number of rows read, so for example five active services
			// leave it at 6 and give a total of 5.
			tos.setQuantidadeTotalServicos(posicao - 1);
			
			return tos;
		}catch (SQLException ex) {
    		ex.printStackTrace();
			return null;
		}finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}
}
