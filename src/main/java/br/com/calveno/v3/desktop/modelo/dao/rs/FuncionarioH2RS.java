/*
 * Builds the SELECT column list for employee, vale and gorjeta rows and fills the matching
 * transfer object from the current ResultSet row. fields(alias) labels each alias.column as
 * alias_column, and the set method given the same alias reads those labels back, so the two calls
 * must agree on the alias. The no-argument forms use the table name. Columns and labels match
 * FuncionarioDerbyRS, and reading differs only for the birthday month, which keeps NULL apart from
 * a stored value. The caller must position rs on a row first.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FuncionarioH2RS {

	/**
	 * Pairs with setFuncionario(to, rs), which also defaults to "funcionario".
	 */
	public static String fields(){
		return FuncionarioH2RS.fields("funcionario");
	}

	/**
	 * Emits 30 comma-joined entries with no trailing comma; fields("g") yields "g.id as g_id,"
	 * through "g.habilidades as g_habilidades". Each label setFuncionario reads must be emitted
	 * here, since reading an unknown label makes rs throw a SQLException.
	 */
	public static String fields(String alias){
		StringBuilder sb = new StringBuilder();

		sb.append(alias).append(".id as ").append(alias).append("_id,");
		sb.append(alias).append(".nome as ").append(alias).append("_nome,");
		sb.append(alias).append(".logradouro as ").append(alias).append("_logradouro,");
		sb.append(alias).append(".numero as ").append(alias).append("_numero,");
		sb.append(alias).append(".bairro as ").append(alias).append("_bairro,");
		sb.append(alias).append(".complemento as ").append(alias).append("_complemento,");
		sb.append(alias).append(".cidade as ").append(alias).append("_cidade,");
		sb.append(alias).append(".uf as ").append(alias).append("_uf,");
		sb.append(alias).append(".cep as ").append(alias).append("_cep,");
		sb.append(alias).append(".sexo as ").append(alias).append("_sexo,");
		sb.append(alias).append(".aniversario_dia as ").append(alias).append("_aniversario_dia,");
		sb.append(alias).append(".aniversario_mes as ").append(alias).append("_aniversario_mes,");
		sb.append(alias).append(".aniversario_ano as ").append(alias).append("_aniversario_ano,");
		sb.append(alias).append(".cpf_cnpj as ").append(alias).append("_cpf_cnpj,");
		sb.append(alias).append(".banco as ").append(alias).append("_banco,");
		sb.append(alias).append(".agencia as ").append(alias).append("_agencia,");
		sb.append(alias).append(".conta as ").append(alias).append("_conta,");
		sb.append(alias).append(".situacao as ").append(alias).append("_situacao,");
		sb.append(alias).append(".funcao as ").append(alias).append("_funcao,");
		sb.append(alias).append(".data_admissao as ").append(alias).append("_data_admissao,");
		sb.append(alias).append(".salario as ").append(alias).append("_salario,");
		sb.append(alias).append(".data_demissao as ").append(alias).append("_data_demissao,");
		sb.append(alias).append(".agenda as ").append(alias).append("_agenda,");
		sb.append(alias).append(".apelido as ").append(alias).append("_apelido,");
		sb.append(alias).append(".cor as ").append(alias).append("_cor,");
		sb.append(alias).append(".visibilidade as ").append(alias).append("_visibilidade,");
		sb.append(alias).append(".nome_externo as ").append(alias).append("_nome_externo,");
		sb.append(alias).append(".descricao as ").append(alias).append("_descricao,");
		sb.append(alias).append(".experiencia as ").append(alias).append("_experiencia,");
		sb.append(alias).append(".habilidades as ").append(alias).append("_habilidades");

		return sb.toString();
	}

	/**
	 * Uses the alias "funcionario", so the query must come from fields() or fields("funcionario").
	 */
	public static void setFuncionario(FuncionarioTO to, ResultSet rs){
		setFuncionario(to, rs, "funcionario");
	}

	public static void setFuncionario(FuncionarioTO to, ResultSet rs, String alias){

		// A SQLException is rethrown unchecked.
		try {
			// id is taken as a string with getString.
			to.setId(rs.getString(alias + "_id"));
			to.setNome(rs.getString(alias + "_nome"));
			to.setLogradouro(rs.getString(alias + "_logradouro"));
			to.setNumero(rs.getString(alias + "_numero"));
			to.setBairro(rs.getString(alias + "_bairro"));
			to.setComplemento(rs.getString(alias + "_complemento"));
			to.setCidade(rs.getString(alias + "_cidade"));
			to.setUf(rs.getString(alias + "_uf"));
			to.setCep(rs.getString(alias + "_cep"));
			to.setSexo(rs.getString(alias + "_sexo"));
			// SQL NULL reads as 0 for these ints (as -1 for the month, since 0 is January), as
			// 0.0 for salario and as false for agenda. Dates come back null.
			to.setAniversarioDia(rs.getInt(alias + "_aniversario_dia"));
			// getInt cannot tell NULL from a stored 0, so getObject is checked first and the
			// column is read a second time only when it is not NULL. Example: a stored 0 gives 0,
			// a stored 11 gives 11, and NULL gives -1.
			to.setAniversarioMes(rs.getObject(alias + "_aniversario_mes") == null ? -1 : rs.getInt(alias + "_aniversario_mes"));
			to.setAniversarioAno(rs.getInt(alias + "_aniversario_ano"));
			to.setCpfCnpj(rs.getString(alias + "_cpf_cnpj"));
			to.setBanco(rs.getString(alias + "_banco"));
			to.setAgencia(rs.getString(alias + "_agencia"));
			// The conta column feeds setCc, so renaming either side means editing both this label
			// and fields.
			to.setCc(rs.getString(alias + "_conta"));
			to.setSituacao(rs.getString(alias + "_situacao"));
			to.setFuncao(rs.getString(alias + "_funcao"));
			// Dates use getDate here, while vale and gorjeta data use getTimestamp.
			to.setDataAdmissao(rs.getDate(alias + "_data_admissao"));
			to.setSalario(rs.getDouble(alias + "_salario"));
			to.setDataDemissao(rs.getDate(alias + "_data_demissao"));
			to.setAgenda(rs.getBoolean(alias + "_agenda"));
			to.setApelido(rs.getString(alias + "_apelido"));
			to.setCor(rs.getInt(alias + "_cor"));
			to.setVisibilidade(rs.getString(alias + "_visibilidade"));
			to.setNomeExterno(rs.getString(alias + "_nome_externo"));
			to.setDescricao(rs.getString(alias + "_descricao"));
			to.setExperiencia(rs.getString(alias + "_experiencia"));
			to.setHabilidades(rs.getString(alias + "_habilidades"));
		} catch (SQLException e) {
			// Wraps the SQLException as its cause, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Maps funcionario_vale rows with the same alias pairing; as a static nested class it needs no
	 * outer instance.
	 */
	public static class FuncionarioValeRS{

		public static String fields(){
			// This default alias matches setVale(to, rs).
			return FuncionarioValeRS.fields("funcionario_vale");
		}

		/**
		 * Five entries with no trailing comma; fields("v") gives "v.id as v_id,v.tipo as
		 * v_tipo,v.data as v_data,v.descricao as v_descricao,v.valor as v_valor".
		 */
		public static String fields(String alias){
			StringBuilder sb = new StringBuilder();

			sb.append(alias).append(".id as ").append(alias).append("_id,");
			sb.append(alias).append(".tipo as ").append(alias).append("_tipo,");
			sb.append(alias).append(".data as ").append(alias).append("_data,");
			sb.append(alias).append(".descricao as ").append(alias).append("_descricao,");
			sb.append(alias).append(".valor as ").append(alias).append("_valor");

			return sb.toString();
		}

		public static void setVale(FuncionarioValeTO to, ResultSet rs){
			setVale(to, rs, "funcionario_vale");
		}

		/**
		 * data is read as a timestamp, so the time of day survives. Errors are rethrown
		 * unchecked.
		 */
		public static void setVale(FuncionarioValeTO to, ResultSet rs, String alias){
			try {
				to.setId(rs.getString(alias + "_id"));
				to.setTipo(rs.getString(alias + "_tipo"));
				to.setData(rs.getTimestamp(alias + "_data"));
				to.setDescricao(rs.getString(alias + "_descricao"));
				to.setValor(rs.getDouble(alias + "_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Maps funcionario_gorjeta rows; it has the same five columns and reads as the vale mapper,
	 * and only the default alias and the transfer object type differ.
	 */
	public static class FuncionarioGorjetaRS{

		public static String fields(){
			return FuncionarioGorjetaRS.fields("funcionario_gorjeta");
		}

		/**
		 * The label suffixes match FuncionarioValeRS.fields, so when both appear in one query only
		 * the alias keeps, for example, funcionario_vale_valor and funcionario_gorjeta_valor
		 * apart.
		 */
		public static String fields(String alias){
			StringBuilder sb = new StringBuilder();

			sb.append(alias).append(".id as ").append(alias).append("_id,");
			sb.append(alias).append(".tipo as ").append(alias).append("_tipo,");
			sb.append(alias).append(".data as ").append(alias).append("_data,");
			sb.append(alias).append(".descricao as ").append(alias).append("_descricao,");
			sb.append(alias).append(".valor as ").append(alias).append("_valor");

			return sb.toString();
		}

		/**
		 * Default alias "funcionario_gorjeta", matching fields().
		 */
		public static void setGorjeta(FuncionarioGorjetaTO to, ResultSet rs){
			setGorjeta(to, rs, "funcionario_gorjeta");
		}

		/**
		 * data keeps its time of day. valor is 0.0 for SQL NULL, and errors are rethrown
		 * unchecked.
		 */
		public static void setGorjeta(FuncionarioGorjetaTO to, ResultSet rs, String alias){
			try {
				to.setId(rs.getString(alias + "_id"));
				to.setTipo(rs.getString(alias + "_tipo"));
				to.setData(rs.getTimestamp(alias + "_data"));
				to.setDescricao(rs.getString(alias + "_descricao"));
				to.setValor(rs.getDouble(alias + "_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
