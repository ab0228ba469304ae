/*
 * Pairs a SELECT column list with a reader that copies one result row into a service or promotion
 * transfer object. Each fields(tabela) method prefixes every column with the given table name or
 * alias and renames it to tabela_column. The matching setter reads back exactly those labels, so
 * both calls must receive the same tabela string. The no-argument forms fix tabela to servico or
 * servico_promocao. Distinct prefixes let one joined query carry several of these lists without
 * their column labels clashing.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds only static methods, so no state is kept between calls.
 */
public class ServicoH2RS {

	/**
	 * Its output matches setServico(servico, rs) because both use the same servico prefix.
	 */
	public static String fields() {
		return fields("servico");
	}

	/**
	 * Example: fields("s") begins s.id as s_id,s.nome as s_nome and ends s.procedimento as
	 * s_procedimento, with no trailing comma, so the caller adds any comma needed before further
	 * columns. tabela is concatenated as is, so it must name a table or alias that appears in the
	 * query's FROM clause.
	 */
	public static String fields(String tabela) {
		return tabela
				+ ".id as "
				+ tabela
				+ "_id,"
				+ tabela
				+ ".nome as "
				+ tabela
				+ "_nome,"
				+ tabela
				+ ".duracao as "
				+ tabela
				+ "_duracao,"
				+ tabela
				+ ".valor as "
				+ tabela
				+ "_valor,"
				+ tabela
				+ ".imposto as "
				+ tabela
				+ "_imposto,"
				+ tabela
				+ ".comissao as "
				+ tabela
				+ "_comissao,"
				+ tabela
				+ ".tipo_comissao_ajudante as "
				+ tabela
				+ "_tipo_comissao_ajudante,"
				+ tabela
				+ ".quantidade_ajudante as "
				+ tabela
				+ "_quantidade_ajudante,"
				+ tabela
				+ ".comissao_ajudante as "
				+ tabela
				+ "_comissao_ajudante,"
				+ tabela
				+ ".comissao_ajudante2 as "
				+ tabela
				+ "_comissao_ajudante2,"
				+ tabela
				+ ".comissao_ajudante3 as "
				+ tabela
				+ "_comissao_ajudante3,"
				+ tabela
				+ ".comissao_ajudante4 as "
				+ tabela
				+ "_comissao_ajudante4,"
				+ tabela
				+ ".servico_ajudante as "
				+ tabela
				+ "_servico_ajudante,"
				+ tabela
				+ ".servico_ajudante2 as "
				+ tabela
				+ "_servico_ajudante2,"
				+ tabela
				+ ".servico_ajudante3 as "
				+ tabela
				+ "_servico_ajudante3,"
				+ tabela
				+ ".servico_ajudante4 as "
				+ tabela
				+ "_servico_ajudante4,"
				+ tabela
				+ ".not_retorno_dias as "
				+ tabela
				+ "_not_retorno_dias,"
				+ tabela
				+ ".visibilidade as "
				+ tabela
				+ "_visibilidade,"
				+ tabela
				+ ".nome_externo as "
				+ tabela
				+ "_nome_externo,"
				+ tabela
				+ ".descricao as "
				+ tabela
				+ "_descricao,"
				+ tabela
				+ ".procedimento as "
				+ tabela
				+ "_procedimento";
	}

	/**
	 * Only works on a query whose columns came from fields() or fields("servico").
	 */
	public static void setServico(ServicoTO servico, ResultSet rs) {
		setServico(servico, rs, "servico");
	}

	/**
	 * Reads the row rs is already on; it never moves the cursor. A SQL NULL in a numeric column
	 * such as duracao, valor or comissao arrives as 0, not null. A SQLException, such as a
	 * missing alias, is rethrown unchecked.
	 */
	public static void setServico(ServicoTO servico, ResultSet rs, String tabela) {
		// All 21 columns listed by fields(tabela) are read here. Adding a column to one method but
		// not the other leaves it unread, or makes the lookup of an unknown label throw.
		try {
			servico.setId(rs.getString(tabela + "_id"));
			servico.setNome(rs.getString(tabela + "_nome"));
			servico.setDuracao(rs.getInt(tabela + "_duracao"));
			servico.setValor(rs.getDouble(tabela + "_valor"));
			servico.setImposto(rs.getDouble(tabela + "_imposto"));
			servico.setComissao(rs.getDouble(tabela + "_comissao"));
			servico.setTipoComissaoAjudante(rs.getString(tabela + "_tipo_comissao_ajudante"));
			servico.setQuantidadeAjudante(rs.getInt(tabela + "_quantidade_ajudante"));
			servico.setComissaoAjudante(rs.getDouble(tabela + "_comissao_ajudante"));
			servico.setComissaoAjudante2(rs.getDouble(tabela + "_comissao_ajudante2"));
			servico.setComissaoAjudante3(rs.getDouble(tabela + "_comissao_ajudante3"));
			servico.setComissaoAjudante4(rs.getDouble(tabela + "_comissao_ajudante4"));
			servico.setServicoAjudante(rs.getString(tabela + "_servico_ajudante"));
			servico.setServicoAjudante2(rs.getString(tabela + "_servico_ajudante2"));
			servico.setServicoAjudante3(rs.getString(tabela + "_servico_ajudante3"));
			servico.setServicoAjudante4(rs.getString(tabela + "_servico_ajudante4"));
			servico.setNotRetornoDias(rs.getInt(tabela + "_not_retorno_dias"));
			servico.setVisibilidade(rs.getString(tabela + "_visibilidade"));
			servico.setNomeExterno(rs.getString(tabela + "_nome_externo"));
			servico.setDescricao(rs.getString(tabela + "_descricao"));
			servico.setProcedimento(rs.getString(tabela + "_procedimento"));
		} catch (SQLException e) {
			// Setters that already ran keep their values, so servico can be left partly filled
			// when this throws.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Handles promotion rows under the same prefix-and-alias contract as the outer class, with its
	 * own default prefix servico_promocao.
	 */
	public static class ServicoPromocaoRS {

		public static String fields() {
			return fields("servico_promocao");
		}

		/**
		 * Seventeen columns, read back by setPromocao under the same labels; for example,
		 * fields("p") includes p.valido_para as p_valido_para.
		 */
		public static String fields(String tabela) {
			return tabela
					+ ".id as "
					+ tabela
					+ "_id,"
					+ tabela
					+ ".nome as "
					+ tabela
					+ "_nome,"
					+ tabela
					+ ".cadastrado as "
					+ tabela
					+ "_cadastrado,"
					+ tabela
					+ ".auto as "
					+ tabela
					+ "_auto,"
					+ tabela
					+ ".valido_para as "
					+ tabela
					+ "_valido_para,"
					+ tabela
					+ ".domingo as "
					+ tabela
					+ "_domingo,"
					+ tabela
					+ ".segunda as "
					+ tabela
					+ "_segunda,"
					+ tabela
					+ ".terca as "
					+ tabela
					+ "_terca,"
					+ tabela
					+ ".quarta as "
					+ tabela
					+ "_quarta,"
					+ tabela
					+ ".quinta as "
					+ tabela
					+ "_quinta,"
					+ tabela
					+ ".sexta as "
					+ tabela
					+ "_sexta,"
					+ tabela
					+ ".sabado as "
					+ tabela
					+ "_sabado,"
					+ tabela
					+ ".data as "
					+ tabela
					+ "_data,"
					+ tabela
					+ ".inicio as "
					+ tabela
					+ "_inicio,"
					+ tabela
					+ ".finalizacao as "
					+ tabela
					+ "_finalizacao,"
					+ tabela
					+ ".tipo as "
					+ tabela
					+ "_tipo,"
					+ tabela
					+ ".valor as "
					+ tabela
					+ "_valor";
		}

		/**
		 * Matches only a query built with this nested class's no-argument fields().
		 */
		public static void setPromocao(ServicoPromocaoTO promocao, ResultSet rs) {
			setPromocao(promocao, rs, "servico_promocao");
		}

		/**
		 * A NULL weekday or auto flag reads as false, a NULL valor as 0, and a NULL date as null.
		 * A failure midway is rethrown unchecked.
		 */
		public static void setPromocao(ServicoPromocaoTO promocao, ResultSet rs, String tabela) {
			try {
				promocao.setId(rs.getString(tabela + "_id"));
				promocao.setNome(rs.getString(tabela + "_nome"));
				// cadastrado, data, inicio and finalizacao are all read through getDate as
				// java.sql.Date values.
				promocao.setCadastrado(rs.getDate(tabela + "_cadastrado"));
				promocao.setAuto(rs.getBoolean(tabela + "_auto"));
				promocao.setValidoPara(rs.getString(tabela + "_valido_para"));
				promocao.setDomingo(rs.getBoolean(tabela + "_domingo"));
				promocao.setSegunda(rs.getBoolean(tabela + "_segunda"));
				promocao.setTerca(rs.getBoolean(tabela + "_terca"));
				promocao.setQuarta(rs.getBoolean(tabela + "_quarta"));
				promocao.setQuinta(rs.getBoolean(tabela + "_quinta"));
				promocao.setSexta(rs.getBoolean(tabela + "_sexta"));
				promocao.setSabado(rs.getBoolean(tabela + "_sabado"));
				promocao.setData(rs.getDate(tabela + "_data"));
				promocao.setInicio(rs.getDate(tabela + "_inicio"));
				promocao.setFinalizacao(rs.getDate(tabela + "_finalizacao"));
				promocao.setTipo(rs.getString(tabela + "_tipo"));
				promocao.setValor(rs.getDouble(tabela + "_valor"));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
