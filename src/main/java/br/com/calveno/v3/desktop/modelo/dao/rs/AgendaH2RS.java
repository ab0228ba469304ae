/*
 * Produces aliased SELECT column lists for agenda rows and fills an AgendaTO from one ResultSet
 * row using those aliases. Aliases have the form prefix_column, so the prefix given to fields must
 * be the one later given to setAgenda, or the lookups fail. A separate pair of methods builds a
 * left join to a per-agenda list of service names and the column that reads it. The class holds no
 * state; all methods are static string builders or row mappers.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AgendaH2RS {
	
	/**
	 * Defaults the prefix to agenda, matching the default of the two-argument setAgenda overload.
	 */
	public static String fields(){
		return fields("agenda");
	}
	
	/**
	 * For prefix "x" the result begins "x.id as x_id,x.ausencia as x_ausencia," and ends with
	 * "x.termina_ciclo as x_termina_ciclo" without a comma, so callers joining it with other lists
	 * supply the separator.
	 */
	public static String fields(String nomeTabela){
		String fields = nomeTabela+".id as "+nomeTabela+"_id,";
		fields += nomeTabela+".ausencia as "+nomeTabela+"_ausencia,";
		fields += nomeTabela+".data as "+nomeTabela+"_data,";
		fields += nomeTabela+".entrada as "+nomeTabela+"_entrada,";
		fields += nomeTabela+".saida as "+nomeTabela+"_saida,";
		fields += nomeTabela+".status as "+nomeTabela+"_status,";
		fields += nomeTabela+".observacao as "+nomeTabela+"_observacao,";
		fields += nomeTabela+".id_cliente as "+nomeTabela+"_id_cliente,";
		fields += nomeTabela+".nome_cliente_ext as "+nomeTabela+"_nome_cliente_ext,";
		fields += nomeTabela+".telefone_cliente_ext as "+nomeTabela+"_telefone_cliente_ext,";
		fields += nomeTabela+".email_cliente_ext as "+nomeTabela+"_email_cliente_ext,";
		
		fields += nomeTabela+".repete as "+nomeTabela+"_repete,";
		fields += nomeTabela+".repeticao as "+nomeTabela+"_repeticao,";
		fields += nomeTabela+".repete_dom as "+nomeTabela+"_repete_dom,";
		fields += nomeTabela+".repete_seg as "+nomeTabela+"_repete_seg,";
		fields += nomeTabela+".repete_ter as "+nomeTabela+"_repete_ter,";
		fields += nomeTabela+".repete_qua as "+nomeTabela+"_repete_qua,";
		fields += nomeTabela+".repete_qui as "+nomeTabela+"_repete_qui,";
		fields += nomeTabela+".repete_sex as "+nomeTabela+"_repete_sex,";
		fields += nomeTabela+".repete_sab as "+nomeTabela+"_repete_sab,";
		
		fields += nomeTabela+".termina as "+nomeTabela+"_termina,";
		fields += nomeTabela+".termina_data as "+nomeTabela+"_termina_data,";
		fields += nomeTabela+".termina_ciclo as "+nomeTabela+"_termina_ciclo";
		
		return fields;
	}
	
	public static void setAgenda(AgendaTO agenda, ResultSet rs){
		setAgenda(agenda, rs, "agenda");
	}
	
	/**
	 * If an alias is absent, the SQLException is rethrown unchecked.
	 */
	public static void setAgenda(AgendaTO agenda, ResultSet rs, String nomeTabela){
		try {
			agenda.setId(rs.getString(nomeTabela+"_id"));
			// Under JDBC, SQL NULL reads as false through getBoolean and as 0 through getInt, so
			// absent repetition settings look disabled.
			agenda.setAusencia(rs.getBoolean(nomeTabela+"_ausencia"));
			agenda.setData(rs.getDate(nomeTabela+"_data"));
			agenda.setEntrada(rs.getTimestamp(nomeTabela+"_entrada"));
			agenda.setSaida(rs.getTimestamp(nomeTabela+"_saida"));
			agenda.setStatus(rs.getString(nomeTabela+"_status"));
			agenda.setObservacao(rs.getString(nomeTabela+"_observacao"));
			
			agenda.setRepete(rs.getBoolean(nomeTabela+"_repete"));
			agenda.setRepeticao(rs.getString(nomeTabela+"_repeticao"));
			agenda.setRepeteDom(rs.getBoolean(nomeTabela+"_repete_dom"));
			agenda.setRepeteSeg(rs.getBoolean(nomeTabela+"_repete_seg"));
			agenda.setRepeteTer(rs.getBoolean(nomeTabela+"_repete_ter"));
			agenda.setRepeteQua(rs.getBoolean(nomeTabela+"_repete_qua"));
			agenda.setRepeteQui(rs.getBoolean(nomeTabela+"_repete_qui"));
			agenda.setRepeteSex(rs.getBoolean(nomeTabela+"_repete_sex"));
			agenda.setRepeteSab(rs.getBoolean(nomeTabela+"_repete_sab"));
			
			agenda.setTermina(rs.getString(nomeTabela+"_termina"));
			agenda.setTerminaData(rs.getDate(nomeTabela+"_termina_data"));
			agenda.setTerminaCiclo(rs.getInt(nomeTabela+"_termina_ciclo"));
			
			// No client id means the agenda is external; the value serves only as this null check
			// and is not stored.
			agenda.setExterno(rs.getString(nomeTabela+"_id_cliente") == null);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String fieldsQuickServicos(){
		return fieldsQuickServicos("servicos");
	}
	
	/**
	 * Pairs with leftQuickServicos: the table name here must match the derived-table alias used
	 * there.
	 */
	public static String fieldsQuickServicos(String nomeTabelaServicos){
		return nomeTabelaServicos+".servicos as "+nomeTabelaServicos+"_servicos";
	}
	
	public static String leftQuickServicos(){
		return leftQuickServicos("servicos", "agenda");
	}
	
	public static String leftQuickServicos(String nomeTabelaServicos, String nomeTabelaAgenda){
		// Builds a derived table holding one row per id_agenda with the concatenated servico
		// names. Because it is a LEFT join, agendas without services survive with a null servicos
		// value. The string ends in a space so more SQL can follow.
		return "LEFT join (SELECT id_agenda,GROUP_CONCAT(servico.nome) as servicos FROM agenda_servico left join servico on agenda_servico.id_servico = servico.id GROUP BY id_agenda) "+nomeTabelaServicos+" on "+nomeTabelaAgenda+".id = "+nomeTabelaServicos+".id_agenda ";
	}
	
}
