/*
 * Stores and queries agenda entries in an H2 database. Each entry is one agenda row, its linked
 * services live in agenda_servico, and dates skipped by a repeating entry live in
 * agenda_repeticao_excecao. Most methods open a connection from CalveNoH2Conn, bind parameters by
 * a running index that must follow the placeholder order in the SQL text, and close everything in
 * finally. removerServicos and getServicos instead borrow the caller's connection and close only
 * their own statement and result set. Errors are printed and turned into a null, false or partly
 * filled result rather than thrown.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.AgendaDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.AgendaH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FotoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implementation of AgendaDAO that keeps no state between calls; every call works only on its
 * arguments and the database.
 */
public class AgendaDAOImplH2 implements AgendaDAO {

	@Override
	public String cadastrar(AgendaTO dados) {

		Connection conn = null;
		PreparedStatement stm = null;
		
		// The new id is written into the caller's object before the insert, so dados carries it
		// even if the insert later fails and null is returned.
		dados.setId(GUUID.newUUID());
		
		// Twenty-two columns and twenty-two placeholders. A column added here needs its setter at
		// the same position below, since indice assigns positions in call order.
		String sql = "INSERT INTO agenda "
				+ "(id"
				+ ",id_funcionario"
				+ ",id_cliente"
				+ ",id_venda"
				+ ",ausencia"
				+ ",data"
				+ ",entrada"
				+ ",saida"
				+ ",status"
				+ ",observacao"
				+ ",repete"
				+ ",repeticao"
				+ ",repete_dom"
				+ ",repete_seg"
				+ ",repete_ter"
				+ ",repete_qua"
				+ ",repete_qui"
				+ ",repete_sex"
				+ ",repete_sab"
				+ ",termina"
				+ ",termina_data"
				+ ",termina_ciclo"
				+ ") "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			// A missing funcionario, cliente or venda is stored as SQL NULL through
			// setString(null) rather than skipped, which keeps indice aligned with the column
			// list.
			if(dados.getFuncionario() != null)
				stm.setString(indice++, dados.getFuncionario().getId());
			else
				stm.setString(indice++, null);
			
			if(dados.getCliente() != null)
				stm.setString(indice++, dados.getCliente().getId());
			else
				stm.setString(indice++, null);
			
			if(dados.getVenda() != null)
				stm.setString(indice++, dados.getVenda().getId());
			else
				stm.setString(indice++, null);
			
			stm.setBoolean(indice++, dados.getAusencia());
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getData()));
			stm.setTime(indice++, DataHoraUtils.timeToSQL(dados.getEntrada()));
			stm.setTime(indice++, DataHoraUtils.timeToSQL(dados.getSaida()));
			stm.setString(indice++, dados.getStatus());
			stm.setString(indice++, dados.getObservacao());
			
			stm.setBoolean(indice++, dados.getRepete());
			stm.setString(indice++, dados.getRepeticao());
			stm.setBoolean(indice++, dados.getRepeteDom());
			stm.setBoolean(indice++, dados.getRepeteSeg());
			stm.setBoolean(indice++, dados.getRepeteTer());
			stm.setBoolean(indice++, dados.getRepeteQua());
			stm.setBoolean(indice++, dados.getRepeteQui());
			stm.setBoolean(indice++, dados.getRepeteSex());
			stm.setBoolean(indice++, dados.getRepeteSab());
			stm.setString(indice++, dados.getTermina());
			stm.setDate(indice++,DataHoraUtils.dateToSQL(dados.getTerminaData()));
			stm.setInt(indice++, dados.getTerminaCiclo());
					
			stm.executeUpdate();
			
			// Each service is inserted in a separate call. A failed service insert makes this
			// method return null, though the agenda row stays stored. getServicos() must not be null,
			// or the loop throws NullPointerException.
			for(ServicoTO servico : dados.getServicos()){
				if(!cadastrarServico(dados,servico))
					return null;
			}
			
		} catch (SQLException ex) {
			// Any SQL error, including one from the agenda insert itself, yields null, so callers
			// must treat null as failure rather than read an id.
			ex.printStackTrace();
			return null;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		// Returns the id generated at the start, which is also stored in dados.
		return dados.getId();
	}
	
	@Override
	public boolean cadastrarServico(AgendaTO agenda, ServicoTO servico) {
		// Returns false when there is no agenda id to link to. servico is not checked here, and
		// its getId() is called below.
		if(agenda != null && agenda.getId() != null){
		} else {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		
		// This INSERT takes its row from a SELECT over the same table. Without GROUP BY the
		// aggregate yields one row, and HAVING count(*) = 0 keeps that row only when the pair is
		// absent. Example: if the pair already exists, count is 1, nothing is inserted and the
		// method still returns true, so repeated calls do nothing.
		String sql = "INSERT INTO agenda_servico "
				+ "(select ? as id_agenda,? as id_servico FROM agenda_servico WHERE id_agenda = ? and id_servico = ? HAVING count(*) = 0)";
				
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			// The two ids are bound twice: first as the inserted values, then as the filter that
			// checks for an existing link.
			stm.setString(indice++, agenda.getId());
			stm.setString(indice++, servico.getId());
			stm.setString(indice++, agenda.getId());
			stm.setString(indice++, servico.getId());
			
			stm.executeUpdate();
			
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}

	/**
	 * Records one date on which a repeating entry must not appear; pesquisar left-joins this table
	 * on the searched day and keeps a repeating row only when no exception matched. Returns false
	 * without touching the database when the entry, its id or the date is missing.
	 */
	@Override
	public boolean cadastrarAusenciaExcecao(AgendaTO dados,Date data) {
		
		if(dados != null && dados.getId() != null && data != null){
		} else {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "INSERT INTO agenda_repeticao_excecao (id_agenda,data) VALUES (?,?)";
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			stm.setDate(indice++,DataHoraUtils.dateToSQL(data));
			
			stm.executeUpdate();
			
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}
	
	/**
	 * Updates only funcionario, cliente, day, times, status and observation. Repetition fields,
	 * ausencia and the venda link keep their stored values, while the service list is replaced
	 * wholesale.
	 */
	@Override
	public boolean alterar(AgendaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE agenda "
				+ "SET id_funcionario = ?,id_cliente = ?,data = ?,entrada = ?,saida = ?,status = ?,observacao = ? "
				+ "where id = ?";
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;

			if(dados.getFuncionario() != null)
				stm.setString(indice++, dados.getFuncionario().getId());
			else
				stm.setString(indice++, null);
			
			if(dados.getCliente() != null)
				stm.setString(indice++, dados.getCliente().getId());
			else
				stm.setString(indice++, null);
			
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getData()));
			stm.setTime(indice++, DataHoraUtils.timeToSQL(dados.getEntrada()));
			stm.setTime(indice++, DataHoraUtils.timeToSQL(dados.getSaida()));
			stm.setString(indice++, dados.getStatus());
			stm.setString(indice++, dados.getObservacao());
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
			
			// All links are deleted on this connection and each service in dados is linked again,
			// so an empty list leaves the entry with no services. The boolean from removerServicos
			// is not checked.
			removerServicos(conn,dados);
			for(ServicoTO servico : dados.getServicos()){
				if(!cadastrarServico(dados,servico))
					return false;
			}
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}

	/**
	 * Uses the caller's open connection and closes only its own statement, so the caller keeps
	 * ownership of conn and must close it.
	 */
	public boolean removerServicos(Connection conn,AgendaTO agenda) {
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM agenda_servico where id_agenda = ?";
				
		try {
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, agenda.getId());
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(stm);
		}
		return true;
	}

	/**
	 * Narrower update for moving an entry: only funcionario, day, entrada and saida change.
	 */
	@Override
	public boolean alterarHorario(AgendaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE agenda "
				+ "SET id_funcionario = ?,data = ?,entrada = ?,saida = ? "
				+ "where id = ?";
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;

			if(dados.getFuncionario() != null)
				stm.setString(indice++, dados.getFuncionario().getId());
			else
				stm.setString(indice++, null);
			
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getData()));
			stm.setTime(indice++, DataHoraUtils.timeToSQL(dados.getEntrada()));
			stm.setTime(indice++, DataHoraUtils.timeToSQL(dados.getSaida()));
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}

	@Override
	public boolean alterarStatus(AgendaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE agenda SET status = ? where id = ?";
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;

			stm.setString(indice++, dados.getStatus());
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}
	
	@Override
	public boolean alterarObservacao(AgendaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE agenda SET observacao = ? where id = ?";
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;

			stm.setString(indice++, dados.getObservacao());
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}

	/**
	 * Status and venda link are written together in one statement; a null venda clears id_venda.
	 */
	@Override
	public boolean alterarGerarVenda(AgendaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE agenda SET status = ?,id_venda = ? where id = ?";
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;

			stm.setString(indice++, dados.getStatus());
			if(dados.getVenda() != null)
				stm.setString(indice++, dados.getVenda().getId());
			else
				stm.setString(indice++, null);
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}

	/**
	 * Soft delete: the row and its service links stay, but pesquisar filters on agenda.inativo =
	 * 0, so the entry stops appearing in searches.
	 */
	@Override
	public boolean remover(AgendaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE agenda SET inativo = ? where id = ?";
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;

			stm.setBoolean(indice++, true);
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}

	/**
	 * Deletes a single agenda/service link and returns true even when no such link existed, since
	 * the update count is not read.
	 */
	@Override
	public boolean removerServico(AgendaTO agenda, ServicoTO servico) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM agenda_servico where id_agenda = ? and id_servico = ?";
				
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, agenda.getId());
			stm.setString(indice++, servico.getId());
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}

	@Override
	public ArrayList<AgendaTO> pesquisar(AgendaTOP pesquisa) {
		// A null filter is replaced by a new AgendaTOP so the getters below can be called without
		// checks.
		if(pesquisa == null){
			pesquisa = new AgendaTOP();
		}
		ArrayList<AgendaTO> resultado = new ArrayList<AgendaTO>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlWhere;
		int indiceWhere;
		
		// FotoH2RS gets the alias cliente_foto so its columns match the aliased join on foto
		// below.
		String sqlAgenda = "Select " + AgendaH2RS.fields() + ", " + ClienteH2RS.fields() + ", " + FuncionarioH2RS.fields() + "," + FotoH2RS.fields("cliente_foto")+" ";
		
		// The exception date column and its join are added only when a day is searched. The join's
		// placeholder is the first one in the SQL text and is bound first below.
		if(pesquisa.getDia() != null){
			sqlAgenda = sqlAgenda + ",agenda_repeticao_excecao.data ";
		}
		
		sqlAgenda = sqlAgenda + "from agenda "
				+ "left join cliente ON agenda.id_cliente = cliente.id "
				+ "left join foto as cliente_foto ON cliente.id_foto_perfil = cliente_foto.id "
				+ "left join funcionario ON agenda.id_funcionario = funcionario.id ";
		
		if(pesquisa.getDia() != null){
			sqlAgenda = sqlAgenda + "left join agenda_repeticao_excecao ON agenda.id = agenda_repeticao_excecao.id_agenda and agenda_repeticao_excecao.data = ? ";
		}
		
		//Complementa as cláusulas de WHERE
		sqlWhere = "where ";
		String sqlOrderBy = "";
		
		// Counts the conditions appended; the two fixed ones below make it at least 2.
		indiceWhere = 0;
		//Agenda não inativa
		sqlWhere += "agenda.inativo = 0 and ";
		indiceWhere++;
		// Because funcionario comes from a left join, an entry without a matching funcionario row
		// has NULL here and is filtered out. So is any entry whose funcionario has agenda other
		// than 1.
		sqlWhere += "funcionario.agenda = 1 and ";
		indiceWhere++;

		if(pesquisa.getId() != null) {
			sqlWhere += "agenda.id = ? and ";
			indiceWhere++;
		}
		// This block adds 20 placeholders, bound in the same order in the dia branch below. A
		// non-repeating entry matches only its own date. A repeating one must start on or before
		// the day, match its repetition rule, not have ended, and have no exception for that day.
		if(pesquisa.getDia() != null){
			//Se a agenda não repete, pesquisa apenas a data que está sendo pesquisada
			sqlWhere += "((agenda.data = ? and agenda.repete = 0) or ";
			//Se a agenda repete, pesquisa a data que está sendo pesquisada a partir da data de inicio da repetição
			sqlWhere += "(agenda.repete = 1 and agenda.data <= ? and ("
					//Se a repetição for DIARIA não olha o dia da semana.
					+ "(agenda.repeticao = 'todos_dia') OR "
					//Se a repetição for SEMANAL olha o dia da semana conforme a configuração
					+ "(agenda.repeticao = 'semanal' AND ((agenda.repete_dom = 1 and 1 = ?) OR (agenda.repete_seg = 1 and 2 = ?) OR (agenda.repete_ter = 1 and 3 = ?) OR (agenda.repete_qua = 1 and 4 = ?) OR (agenda.repete_qui = 1 and 5 = ?) OR (agenda.repete_sex = 1 and 6 = ?) OR (agenda.repete_sab = 1 and 7 = ?))) OR "
					//Se a repetição for QUINZENAL verifica se está na quinzena da repetição e o dia da semana conforme a configuração
					+ "(agenda.repeticao = 'quinzenal' AND quinzenal(agenda.data,?) AND ((agenda.repete_dom = 1 and 1 = ?) OR (agenda.repete_seg = 1 and 2 = ?) OR (agenda.repete_ter = 1 and 3 = ?) OR (agenda.repete_qua = 1 and 4 = ?) OR (agenda.repete_qui = 1 and 5 = ?) OR (agenda.repete_sex = 1 and 6 = ?) OR (agenda.repete_sab = 1 and 7 = ?))) OR "
					//Se a repetição for MENSAL olha o dia do mês conforme a configuração
					+ "(agenda.repeticao = 'mensal' and DAY_OF_MONTH(agenda.data) = ?)) and "
					//Olha o termino da repetição. Se for sempre será sempre listado
					+ "(agenda.termina IS NULL OR agenda.termina = 'sempre' OR "
					// Se termina for DATA, olha o dia que está sendo pesquisado com a data da repetição
					+ "(agenda.termina = 'data' and (agenda.termina_data IS NULL OR agenda.termina_data >= ?)) OR "
					// Se termina for CICLO, olha o dia que está sendo pesquisado com a data da repetição + ciclo X -> ultima execução
					+ "(agenda.termina = 'ciclo' and termina_ciclo(agenda.termina_ciclo,agenda.repeticao,agenda.data,?,agenda.repete_dom,agenda.repete_seg,agenda.repete_ter,agenda.repete_qua,agenda.repete_qui,agenda.repete_sex,agenda.repete_sab) = false)) "
					+ "and agenda_repeticao_excecao.data IS NULL))";
			// The whole day block counts as one condition, and its " and " is what the
			// trailing-AND removal cuts.
			sqlWhere += " and ";
			indiceWhere++;
		}
		
		// DIA adds no filter and sorts by professional then start time. FUNCIONARIO and CLIENTE
		// add one id filter and sort by date then start time. Any other tipo, including null, adds
		// no filter and no ORDER BY.
		if("DIA".equals(pesquisa.getTipo())){
			sqlOrderBy = "order by agenda.id_funcionario,agenda.entrada";
		} else if("FUNCIONARIO".equals(pesquisa.getTipo())){
			sqlWhere += "agenda.id_funcionario = ? and ";
			indiceWhere++;
			
			//Não ordena por funcionario e entrada pois já está pesquisando pelo funcionario e com as horas certas
			sqlOrderBy = "order by agenda.data,agenda.entrada";
		} else if("CLIENTE".equals(pesquisa.getTipo())){
			sqlWhere += "agenda.id_cliente = ? and ";
			indiceWhere++;
			
			//Ordena por data e entrada pois já está pesquisando pelo cliente
			sqlOrderBy = "order by agenda.data,agenda.entrada";
		}
		
		// Every condition ends with "and ", so dropping the last 4 characters removes it. Example:
		// "...funcionario.agenda = 1 and " becomes "...funcionario.agenda = 1 ", keeping the space
		// before ORDER BY.
		if(indiceWhere > 0)
			//remove ultimo AND
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		else
			sqlWhere = "";
		
		//Poe todas as cláusulas principais na query
		sqlAgenda += sqlWhere;
		
		//Poe todas as cláusulas de ordenação na query
		sqlAgenda += sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlAgenda);
			
			int indice = 1;

			// Values are bound in the order their placeholders appear: exception join date, id,
			// day block, then the tipo filter.
			if(pesquisa.getDia() != null){
				stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDia()));
			}
			if(pesquisa.getId() != null) {
				stm.setString(indice++, pesquisa.getId());
			}
			if(pesquisa.getDia() != null){
				// Calendar numbers Sunday as 1 through Saturday as 7, matching the 1 = ? through 7
				// = ? checks for repete_dom through repete_sab. Example: a Wednesday gives 4,
				// which matches only entries with repete_qua = 1.
				Calendar calendarDia = Calendar.getInstance();
				calendarDia.setTime(pesquisa.getDia());
				
				// First the single-date match, then the start-date bound for repeating entries,
				// then seven weekday values for the weekly rule.
				stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDia()));
				stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDia()));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				// Searched day for the quinzenal function, then seven weekday values for the
				// fortnightly rule.
				stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDia()));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_WEEK));
				// The monthly rule compares day numbers. An entry started on the 15th matches the
				// 15th of any later month, while one started on the 31st matches only months that
				// have a 31st.
				stm.setInt(indice++,calendarDia.get(Calendar.DAY_OF_MONTH));
				// Searched day for the termina_data bound, then for the termina_ciclo function.
				stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDia()));
				stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDia()));
			}
			// These branches call getFuncionario() or getCliente() on the filter, so FUNCIONARIO
			// and CLIENTE searches need that object set.
			if("FUNCIONARIO".equals(pesquisa.getTipo())){
				stm.setString(indice++, pesquisa.getFuncionario().getId());
			} else if("CLIENTE".equals(pesquisa.getTipo())){
				stm.setString(indice++, pesquisa.getCliente().getId());
			}
			
			rs = stm.executeQuery();
			while (rs.next()) {
				AgendaTO agenda = new AgendaTO();
				AgendaH2RS.setAgenda(agenda,rs);
				
				// For FUNCIONARIO searches the returned entry's date is replaced by the searched
				// day, so a repeating entry shows the occurrence date instead of its start. The
				// date is null when no day was given.
				if("FUNCIONARIO".equals(pesquisa.getTipo())){
					agenda.setData(pesquisa.getDia());
				}
				
				ClienteTO cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente,rs);
				agenda.setCliente(cliente);
				// With no linked client, a client is built from the external name, phone and email
				// stored on the agenda row. Its observation joins them with " / " when both are
				// present; with only one, it holds just that value.
				if(cliente.getId() == null || "".equals(cliente.getId())) {
					cliente.setNome(rs.getString("agenda_nome_cliente_ext"));
					
					String obs = "";
					
					String telefone = rs.getString("agenda_telefone_cliente_ext");
					if(telefone != null && !"".equals(telefone)) {
						ContatoTelefoneTO contato = new ContatoTelefoneTO();
						contato.setTipo("Celular");
						contato.setNumero(telefone);
						cliente.getTelefones().add(contato);
						
						obs += telefone;
					}
					String email = rs.getString("agenda_email_cliente_ext");
					if(email != null && !"".equals(email)) {
						
						ContatoEmailTO contato = new ContatoEmailTO();
						contato.setTipo("Pessoal");
						contato.setEmail(email);
						cliente.getEmails().add(contato);
						
						if(!"".equals(obs)) {
							obs += " / ";
						}
						obs += email;
					}
					
					cliente.setObservacao(obs);
				}
				
				// The photo is read with the cliente_foto prefix used in the SELECT; when no
				// client is linked, the left joins leave these columns NULL.
				FotoTO fotoPerfil = new FotoTO();
				FotoH2RS.setFoto(fotoPerfil,rs,"cliente_foto");
				cliente.setFotoPerfil(fotoPerfil);
				
				FuncionarioTO funcionario = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario,rs);
				agenda.setFuncionario(funcionario);
				
				// Runs one extra query per agenda row on the same connection while the outer
				// result set is still open.
				agenda.setServicos(getServicos(conn,agenda));
				
				resultado.add(agenda);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// On error the rows read so far are returned, so an empty or short list can also mean
			// failure.
			return resultado;
		} finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}
	
	/**
	 * Loads the services linked to one agenda id using the caller's connection, which it leaves
	 * open. Because of the left join, a link whose servico row no longer exists still yields a
	 * ServicoTO filled from NULL columns.
	 */
	private ArrayList<ServicoTO> getServicos(Connection conn,AgendaTO dados) {
		
		ArrayList<ServicoTO> resultado = new ArrayList<ServicoTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sql = "Select " + ServicoH2RS.fields() + " "
				+ "from agenda_servico "
				+ "left join servico ON agenda_servico.id_servico = servico.id "
				+ "where id_agenda = ?";
		try {
			stm = conn.prepareStatement(sql);
			
			int indice = 1;

			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			while (rs.next()) {
				ServicoTO servico = new ServicoTO();
				
				ServicoH2RS.setServico(servico, rs);
								
				resultado.add(servico);
			}
		} catch (SQLException ex) {
			// Errors return the services read so far instead of failing the enclosing search.
			ex.printStackTrace();
			return resultado;
		} finally{
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
		
		return resultado;
	}
}
