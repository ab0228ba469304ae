/*
 * Maps client rows and four kinds of client-linked rows between aliased SELECT column lists and
 * transfer objects. The outer class and each nested class follow one pattern: fields(prefix) emits
 * entries like prefix.column as prefix_column, and the matching setter reads prefix_column from
 * the current ResultSet row. The one-argument overloads default the prefix to the table name. A
 * query built with a custom alias must pass that alias to both halves. SQLException from any
 * lookup is wrapped in RuntimeException.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.ClienteAcompanhamentoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteReceitaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ClienteDerbyRS {
	
	/**
	 * Default prefix cliente, the same one setCliente uses when given no table name.
	 */
	public static String fields(){
		return fields("cliente");
	}
	
	/**
	 * fields("c") yields "c.id as c_id,c.nome as c_nome," and so on up to "c.data_cadastro as
	 * c_data_cadastro" with no trailing comma. A caller must add a separator before appending
	 * other columns.
	 */
	public static String fields(String nomeTabela){
		String fields = nomeTabela+".id as "+nomeTabela+"_id,";
		fields += nomeTabela+".nome as "+nomeTabela+"_nome,";
		fields += nomeTabela+".logradouro as "+nomeTabela+"_logradouro,";
		fields += nomeTabela+".numero as "+nomeTabela+"_numero,";
		fields += nomeTabela+".bairro as "+nomeTabela+"_bairro,";
		fields += nomeTabela+".complemento as "+nomeTabela+"_complemento,";
		fields += nomeTabela+".cidade as "+nomeTabela+"_cidade,";
		fields += nomeTabela+".uf as "+nomeTabela+"_uf,";
		fields += nomeTabela+".cep as "+nomeTabela+"_cep,";
		fields += nomeTabela+".sexo as "+nomeTabela+"_sexo,";
		fields += nomeTabela+".aniversario_dia as "+nomeTabela+"_aniversario_dia,";
		fields += nomeTabela+".aniversario_mes as "+nomeTabela+"_aniversario_mes,";
		fields += nomeTabela+".aniversario_ano as "+nomeTabela+"_aniversario_ano,";
		fields += nomeTabela+".cpf_cnpj as "+nomeTabela+"_cpf_cnpj,";
		fields += nomeTabela+".profissao as "+nomeTabela+"_profissao,";
		fields += nomeTabela+".observacao as "+nomeTabela+"_observacao,";
		fields += nomeTabela+".como_chegou as "+nomeTabela+"_como_chegou,";
		fields += nomeTabela+".possui_filhos as "+nomeTabela+"_possui_filhos,";
		fields += nomeTabela+".data_cadastro as "+nomeTabela+"_data_cadastro";
		return fields;
	}
	
	public static void setCliente(ClienteTO cliente, ResultSet rs){
		setCliente(cliente, rs, "cliente");
	}
	
	/**
	 * A missing alias throws SQLException, which is rethrown unchecked.
	 */
	public static void setCliente(ClienteTO cliente, ResultSet rs, String nomeTabela){
		try {
			cliente.setId(rs.getString(nomeTabela+"_id"));
			cliente.setNome(rs.getString(nomeTabela+"_nome"));
			cliente.setLogradouro(rs.getString(nomeTabela+"_logradouro"));
			cliente.setNumero(rs.getString(nomeTabela+"_numero"));
			cliente.setBairro(rs.getString(nomeTabela+"_bairro"));
			cliente.setComplemento(rs.getString(nomeTabela+"_complemento"));
			cliente.setCidade(rs.getString(nomeTabela+"_cidade"));
			cliente.setUf(rs.getString(nomeTabela+"_uf"));
			cliente.setCep(rs.getString(nomeTabela+"_cep"));
			cliente.setSexo(rs.getString(nomeTabela+"_sexo"));
			// getInt returns 0 for SQL NULL, so a missing birthday day, month or year arrives as 0
			// rather than null.
			cliente.setAniversarioDia(rs.getInt(nomeTabela+"_aniversario_dia"));
			cliente.setAniversarioMes(rs.getInt(nomeTabela+"_aniversario_mes"));
			cliente.setAniversarioAno(rs.getInt(nomeTabela+"_aniversario_ano"));
			cliente.setCpfCnpj(rs.getString(nomeTabela+"_cpf_cnpj"));
			cliente.setProfissao(rs.getString(nomeTabela+"_profissao"));
			cliente.setObservacao(rs.getString(nomeTabela+"_observacao"));
			cliente.setComoChegou(rs.getString(nomeTabela+"_como_chegou"));
			cliente.setPossuiFilho(rs.getString(nomeTabela+"_possui_filhos"));
			// Read as a timestamp, so the time of day of the registration is kept.
			cliente.setDataCadastro(rs.getTimestamp(nomeTabela+"_data_cadastro"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Column list and row mapper limited to the id and cancelado columns of cliente_pacote; the
	 * target is a ClientePacoteServicoTO.
	 */
	public static class ClientePacoteDerbyRS {
		
		public static String fields(){
			return fields("cliente_pacote");
		}
		
		public static String fields(String nomeTabela){
			String fields = nomeTabela+".id as "+nomeTabela+"_id,";
			fields += nomeTabela+".cancelado as "+nomeTabela+"_cancelado";
			return fields;
		}
		
		public static void setClientePacote(ClientePacoteServicoTO pacoteServico, ResultSet rs){
			setClientePacote(pacoteServico, rs, "cliente_pacote");
		}
		
		public static void setClientePacote(ClientePacoteServicoTO pacoteServico, ResultSet rs, String nomeTabela){
			try {
				pacoteServico.setId(rs.getString(nomeTabela+"_id"));
				// A NULL cancelado reads as false.
				pacoteServico.setCancelado(rs.getBoolean(nomeTabela+"_cancelado"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Column list and row mapper for cliente_debito_credito, covering type, date-time, description
	 * and value.
	 */
	public static class ClienteDebitoCreditoDerbyRS {
		
		public static String fields(){
			return fields("cliente_debito_credito");
		}
		
		public static String fields(String nomeTabela){
			String fields = nomeTabela+".id as "+nomeTabela+"_id,";
			fields += nomeTabela+".tipo as "+nomeTabela+"_tipo,";
			fields += nomeTabela+".data_hora as "+nomeTabela+"_data_hora,";
			fields += nomeTabela+".descricao as "+nomeTabela+"_descricao,";
			fields += nomeTabela+".valor as "+nomeTabela+"_valor";
			return fields;
		}
		
		public static void setClienteDebitoCredito(ClienteDebitoCreditoTO debitoCredito, ResultSet rs){
			setClienteDebitoCredito(debitoCredito, rs, "cliente_debito_credito");
		}
		
		public static void setClienteDebitoCredito(ClienteDebitoCreditoTO debitoCredito, ResultSet rs, String nomeTabela){
			try {
				debitoCredito.setId(rs.getString(nomeTabela+"_id"));
				debitoCredito.setTipo(rs.getString(nomeTabela+"_tipo"));
				debitoCredito.setDataHora(rs.getTimestamp(nomeTabela+"_data_hora"));
				debitoCredito.setDescricao(rs.getString(nomeTabela+"_descricao"));
				// getDouble returns 0.0 for a NULL valor, so a missing amount cannot be told apart
				// from zero.
				debitoCredito.setValor(rs.getDouble(nomeTabela+"_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Column list and row mapper for cliente_acompanhamento: id, date and description.
	 */
	public static class ClienteAcompanhamentoDerbyRS {
		
		public static String fields(){
			return fields("cliente_acompanhamento");
		}
		
		public static String fields(String nomeTabela){
			String fields = nomeTabela+".id as "+nomeTabela+"_id,";
			fields += nomeTabela+".data as "+nomeTabela+"_data,";
			fields += nomeTabela+".descricao as "+nomeTabela+"_descricao";
			return fields;
		}
		
		public static void setClienteAcompanhamento(ClienteAcompanhamentoTO acompanhamento, ResultSet rs){
			setClienteAcompanhamento(acompanhamento, rs, "cliente_acompanhamento");
		}
		
		public static void setClienteAcompanhamento(ClienteAcompanhamentoTO acompanhamento, ResultSet rs, String nomeTabela){
			try {
				acompanhamento.setId(rs.getString(nomeTabela+"_id"));
				// The data column is read with getTimestamp, keeping the time of day, not just the
				// date.
				acompanhamento.setData(rs.getTimestamp(nomeTabela+"_data"));
				acompanhamento.setDescricao(rs.getString(nomeTabela+"_descricao"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Column list and row mapper for cliente_receita, with the same three columns as the
	 * acompanhamento mapper.
	 */
	public static class ClienteReceitaDerbyRS {
		
		public static String fields(){
			return fields("cliente_receita");
		}
		
		public static String fields(String nomeTabela){
			String fields = nomeTabela+".id as "+nomeTabela+"_id,";
			fields += nomeTabela+".data as "+nomeTabela+"_data,";
			fields += nomeTabela+".descricao as "+nomeTabela+"_descricao";
			return fields;
		}
		
		public static void setClienteReceita(ClienteReceitaTO receita, ResultSet rs){
			setClienteReceita(receita, rs, "cliente_receita");
		}
		
		/**
		 * nomeTabela must be the prefix that was passed to fields, otherwise the alias lookup
		 * throws and surfaces as a RuntimeException.
		 */
		public static void setClienteReceita(ClienteReceitaTO receita, ResultSet rs, String nomeTabela){
			try {
				receita.setId(rs.getString(nomeTabela+"_id"));
				receita.setData(rs.getTimestamp(nomeTabela+"_data"));
				receita.setDescricao(rs.getString(nomeTabela+"_descricao"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
