/*
 * Builds SQL fragments for reading agenda rows and copies one result row into an AgendaTO. fields
 * emits a column list whose aliases carry the table name as a prefix, and setAgenda reads those
 * same aliases back. Both must therefore get the same table name or alias within one query.
 * leftQuickServicos and fieldsQuickServicos pair the same way: the join adds a derived table of
 * concatenated service names per agenda, and the field selects its column. Every method is static
 * and no state is kept.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AgendaDerbyRS {
	
	/**
	 * Uses the prefix agenda, which is the same default the two-argument setAgenda call below
	 * falls back to.
	 */
	public static String fields(){
		return fields("agenda");
	}
	
	/**
	 * Each column becomes prefix.column aliased as prefix_column, so fields("a") starts with "a.id
	 * as a_id," and setAgenda(agenda, rs, "a") can find every alias it reads. The final entry has
	 * no trailing comma, so a caller appending more columns must add one first.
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
	 * A missing alias throws SQLException, which is rethrown unchecked.
	 */
	public static void setAgenda(AgendaTO agenda, ResultSet rs, String nomeTabela){
		try {
			agenda.setId(rs.getString(nomeTabela+"_id"));
			// JDBC getBoolean and getInt return false and 0 for SQL NULL, so an unset flag,
			// repetition day or termina_ciclo reads as off or zero.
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
			
			// The agenda is marked external when it has no linked client id; the id itself is read
			// only for this null test.
			agenda.setExterno(rs.getString(nomeTabela+"_id_cliente") == null);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String fieldsQuickServicos(){
		return fieldsQuickServicos("servicos");
	}
	
	/**
	 * The prefix must equal the derived-table name given to leftQuickServicos; for example,
	 * "servicos" yields servicos.servicos as servicos_servicos.
	 */
	public static String fieldsQuickServicos(String nomeTabelaServicos){
		return nomeTabelaServicos+".servicos as "+nomeTabelaServicos+"_servicos";
	}
	
	public static String leftQuickServicos(){
		return leftQuickServicos("servicos", "agenda");
	}
	
	public static String leftQuickServicos(String nomeTabelaServicos, String nomeTabelaAgenda){
		// The subquery groups agenda_servico rows by id_agenda and concatenates the linked servico
		// names. The left join keeps agendas with no services, whose servicos column is then null.
		// The trailing space lets further clauses be appended directly.
		return "LEFT join (SELECT id_agenda,GROUP_CONCAT(servico.nome) as servicos FROM agenda_servico left join servico on agenda_servico.id_servico = servico.id GROUP BY id_agenda) "+nomeTabelaServicos+" on "+nomeTabelaAgenda+".id = "+nomeTabelaServicos+".id_agenda ";
	}
	
}
