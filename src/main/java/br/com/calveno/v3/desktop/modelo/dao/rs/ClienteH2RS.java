/*
 * Maps client rows and their related records between SQL text and transfer objects. Each mapper
 * pairs a fields method, which writes a select list aliasing every column as prefix_column, with a
 * set method that reads those same aliases from the current ResultSet row into a TO. The same
 * prefix must be passed to both, since it serves as both the table qualifier in the SQL and the
 * start of each alias. The no-argument forms use the table's own name as the prefix. SQL errors
 * leave the set methods as unchecked RuntimeExceptions.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.ClienteAcompanhamentoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteReceitaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds only static methods, and the nested classes repeat the same fields/set pairing for the
 * cliente_pacote, cliente_debito_credito, cliente_acompanhamento and cliente_receita tables.
 */
public class ClienteH2RS {

	public static String fields() {
		return ClienteH2RS.fields("cliente");
	}

	/**
	 * With table "c" the result starts "c.id as c_id,c.nome as c_nome," and ends "c.data_cadastro
	 * as c_data_cadastro" with no trailing comma, so a caller combining several lists must add the
	 * comma between them. Passing an alias lets the same table appear twice in one query, with
	 * each copy read back under its own prefix.
	 */
	public static String fields(String table) {
		return table + ".id as " + table + "_id," +
				table + ".nome as " + table + "_nome," +
				table + ".logradouro as " + table + "_logradouro," +
				table + ".numero as " + table + "_numero," +
				table + ".bairro as " + table + "_bairro," +
				table + ".complemento as " + table + "_complemento," +
				table + ".cidade as " + table + "_cidade," +
				table + ".uf as " + table + "_uf," +
				table + ".cep as " + table + "_cep," +
				table + ".sexo as " + table + "_sexo," +
				table + ".aniversario_dia as " + table + "_aniversario_dia," +
				table + ".aniversario_mes as " + table + "_aniversario_mes," +
				table + ".aniversario_ano as " + table + "_aniversario_ano," +
				table + ".cpf_cnpj as " + table + "_cpf_cnpj," +
				table + ".profissao as " + table + "_profissao," +
				table + ".observacao as " + table + "_observacao," +
				table + ".como_chegou as " + table + "_como_chegou," +
				table + ".possui_filhos as " + table + "_possui_filhos," +
				table + ".data_cadastro as " + table + "_data_cadastro";
	}

	public static void setCliente(ClienteTO cliente, ResultSet rs) {
		setCliente(cliente, rs, "cliente");
	}

	/**
	 * Expects rs to be already moved onto a row with next(). Each column is read by its prefixed
	 * alias, so a query built with a different prefix, or one missing a column, fails with
	 * SQLException on that column. Setters that ran before the failure keep their values, so the
	 * TO can be left half filled when the RuntimeException is raised.
	 */
	public static void setCliente(ClienteTO cliente, ResultSet rs, String table) {
		try {
			// The id is read with getString, which returns null for NULL, as it does for the other
			// text columns below.
			cliente.setId(rs.getString(table + "_id"));
			cliente.setNome(rs.getString(table + "_nome"));
			cliente.setLogradouro(rs.getString(table + "_logradouro"));
			cliente.setNumero(rs.getString(table + "_numero"));
			cliente.setBairro(rs.getString(table + "_bairro"));
			cliente.setComplemento(rs.getString(table + "_complemento"));
			cliente.setCidade(rs.getString(table + "_cidade"));
			cliente.setUf(rs.getString(table + "_uf"));
			cliente.setCep(rs.getString(table + "_cep"));
			cliente.setSexo(rs.getString(table + "_sexo"));
			// getInt yields 0 for a NULL column, so an unset birthday day or year arrives as 0,
			// not null. An unset month arrives as -1, since 0 is January.
			cliente.setAniversarioDia(rs.getInt(table + "_aniversario_dia"));
			cliente.setAniversarioMes(rs.getObject(table + "_aniversario_mes") == null ? -1 : rs.getInt(table + "_aniversario_mes"));
			cliente.setAniversarioAno(rs.getInt(table + "_aniversario_ano"));
			cliente.setCpfCnpj(rs.getString(table + "_cpf_cnpj"));
			cliente.setProfissao(rs.getString(table + "_profissao"));
			cliente.setObservacao(rs.getString(table + "_observacao"));
			cliente.setComoChegou(rs.getString(table + "_como_chegou"));
			cliente.setPossuiFilho(rs.getString(table + "_possui_filhos"));
			// getTimestamp keeps a NULL registration date as null, unlike the numeric getters
			// above.
			cliente.setDataCadastro(rs.getTimestamp(table + "_data_cadastro"));
		} catch (SQLException e) {
			// Wrapping keeps the signature free of checked exceptions, and the SQLException stays
			// available as the cause.
			throw new RuntimeException(e);
		}
	}

	public static class ClientePacoteRS {
		public static String fields() {
			return ClientePacoteRS.fields("cliente_pacote");
		}

		public static String fields(String table) {
			return table + ".id as " + table + "_id," +
					table + ".cancelado as " + table + "_cancelado";
		}

		public static void setClientePacote(ClientePacoteServicoTO pacoteServico, ResultSet rs) {
			setClientePacote(pacoteServico, rs, "cliente_pacote");
		}

		/**
		 * getBoolean turns a NULL cancelado into false, so an unset flag reads the same as not
		 * cancelled.
		 */
		public static void setClientePacote(ClientePacoteServicoTO pacoteServico, ResultSet rs, String table) {
			try {
				pacoteServico.setId(rs.getString(table + "_id"));
				pacoteServico.setCancelado(rs.getBoolean(table + "_cancelado"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static class ClienteDebitoCreditoRS {
		public static String fields() {
			return ClienteDebitoCreditoRS.fields("cliente_debito_credito");
		}

		public static String fields(String table) {
			return table + ".id as " + table + "_id," +
					table + ".tipo as " + table + "_tipo," +
					table + ".data_hora as " + table + "_data_hora," +
					table + ".descricao as " + table + "_descricao," +
					table + ".valor as " + table + "_valor";
		}

		public static void setClienteDebitoCredito(ClienteDebitoCreditoTO debitoCredito, ResultSet rs) {
			setClienteDebitoCredito(debitoCredito, rs, "cliente_debito_credito");
		}

		public static void setClienteDebitoCredito(ClienteDebitoCreditoTO debitoCredito, ResultSet rs, String table) {
			try {
				debitoCredito.setId(rs.getString(table + "_id"));
				debitoCredito.setTipo(rs.getString(table + "_tipo"));
				debitoCredito.setDataHora(rs.getTimestamp(table + "_data_hora"));
				debitoCredito.setDescricao(rs.getString(table + "_descricao"));
				// getDouble gives 0.0 for a NULL valor, so a missing amount cannot be told apart
				// from a zero one here.
				debitoCredito.setValor(rs.getDouble(table + "_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static class ClienteAcompanhamentoRS {
		public static String fields() {
			return ClienteAcompanhamentoRS.fields("cliente_acompanhamento");
		}

		public static String fields(String table) {
			return table + ".id as " + table + "_id," +
					table + ".data as " + table + "_data," +
					table + ".descricao as " + table + "_descricao";
		}

		public static void setClienteAcompanhamento(ClienteAcompanhamentoTO acompanhamento, ResultSet rs) {
			setClienteAcompanhamento(acompanhamento, rs, "cliente_acompanhamento");
		}

		public static void setClienteAcompanhamento(ClienteAcompanhamentoTO acompanhamento, ResultSet rs, String table) {
			try {
				acompanhamento.setId(rs.getString(table + "_id"));
				acompanhamento.setData(rs.getTimestamp(table + "_data"));
				acompanhamento.setDescricao(rs.getString(table + "_descricao"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Same shape as ClienteAcompanhamentoRS, and only the default prefix cliente_receita sets the
	 * two apart. A query joining both must keep distinct prefixes, or their aliases would clash.
	 */
	public static class ClienteReceitaRS {
		public static String fields() {
			return ClienteReceitaRS.fields("cliente_receita");
		}

		public static String fields(String table) {
			return table + ".id as " + table + "_id," +
					table + ".data as " + table + "_data," +
					table + ".descricao as " + table + "_descricao";
		}

		public static void setClienteReceita(ClienteReceitaTO receita, ResultSet rs) {
			setClienteReceita(receita, rs, "cliente_receita");
		}

		public static void setClienteReceita(ClienteReceitaTO receita, ResultSet rs, String table) {
			try {
				receita.setId(rs.getString(table + "_id"));
				receita.setData(rs.getTimestamp(table + "_data"));
				receita.setDescricao(rs.getString(table + "_descricao"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
