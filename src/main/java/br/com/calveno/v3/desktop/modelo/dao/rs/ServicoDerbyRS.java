/*
 * Builds SELECT column lists for service and service-promotion rows and copies those columns from
 * a JDBC ResultSet into transfer objects. Each fields method aliases every column as
 * prefix_column, and the matching set method reads the same labels with the same prefix. A query
 * must therefore select fields(t) and hand t to the reader. The readers only look at the cursor's
 * current row, so the caller must already have moved it with next(). The class and its nested
 * class keep no state and are used only through static methods.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Has no fields or instance methods, so calls from several threads share nothing here beyond the
 * ResultSet they pass in.
 */
public class ServicoDerbyRS {

    public static String fields() {
	// For example, this produces "servico.id as servico_id,servico.nome as servico_nome,..."
	// through to servico_procedimento.
	return fields("servico");
    }

    /**
     * Each column is aliased as table_column so setServico can read it by label and two service
     * tables can share one query. The table argument must match the alias used in FROM. A column
     * added here must also be read in setServico.
     */
    public static String fields(final String table) {
	// The list has no trailing comma, so a caller that adds more columns after it must put the
	// comma first. It selects 21 columns, and setServico reads all 21.
	return table + ".id as " + table + "_id," + table + ".nome as " + table + "_nome," + table + ".duracao as " + table + "_duracao," + table + ".valor as " + table + "_valor," + table + ".imposto as " + table + "_imposto," + table + ".comissao as " + table + "_comissao," + table + ".tipo_comissao_ajudante as " + table + "_tipo_comissao_ajudante,"
		+ table + ".quantidade_ajudante as " + table + "_quantidade_ajudante," + table + ".comissao_ajudante as " + table + "_comissao_ajudante," + table + ".comissao_ajudante2 as " + table + "_comissao_ajudante2," + table + ".comissao_ajudante3 as " + table + "_comissao_ajudante3," + table + ".comissao_ajudante4 as " + table + "_comissao_ajudante4,"
		+ table + ".servico_ajudante as " + table + "_servico_ajudante," + table + ".servico_ajudante2 as " + table + "_servico_ajudante2," + table + ".servico_ajudante3 as " + table + "_servico_ajudante3," + table + ".servico_ajudante4 as " + table + "_servico_ajudante4," + table + ".not_retorno_dias as " + table + "_not_retorno_dias,"
		+ table + ".visibilidade as " + table + "_visibilidade," + table + ".nome_externo as " + table + "_nome_externo," + table + ".descricao as " + table + "_descricao," + table + ".procedimento as " + table + "_procedimento";
    }

    /**
     * The default label matches the one fields() uses, so both can be called without arguments.
     */
    public static void setServico(final ServicoTO servico, final ResultSet rs) {
	setServico(servico, rs, "servico");
    }

    /**
     * NULL integer and decimal columns read as 0, and NULL strings read as null. A SQLException
     * is rethrown unchecked.
     */
    public static void setServico(final ServicoTO servico, final ResultSet rs, final String table) {
	try {
	    // getString is used for the id, so the transfer object receives it as text whatever the
	    // column's SQL type is.
	    servico.setId(rs.getString(table + "_id"));
	    servico.setNome(rs.getString(table + "_nome"));
	    servico.setDuracao(rs.getInt(table + "_duracao"));
	    servico.setValor(rs.getDouble(table + "_valor"));
	    servico.setImposto(rs.getDouble(table + "_imposto"));
	    servico.setComissao(rs.getDouble(table + "_comissao"));
	    // The helper data comes in four numbered slots. The first has no suffix and the others end
	    // in 2 to 4, and each slot pairs a commission with a service column.
	    servico.setTipoComissaoAjudante(rs.getString(table + "_tipo_comissao_ajudante"));
	    servico.setQuantidadeAjudante(rs.getInt(table + "_quantidade_ajudante"));
	    servico.setComissaoAjudante(rs.getDouble(table + "_comissao_ajudante"));
	    servico.setComissaoAjudante2(rs.getDouble(table + "_comissao_ajudante2"));
	    servico.setComissaoAjudante3(rs.getDouble(table + "_comissao_ajudante3"));
	    servico.setComissaoAjudante4(rs.getDouble(table + "_comissao_ajudante4"));
	    servico.setServicoAjudante(rs.getString(table + "_servico_ajudante"));
	    servico.setServicoAjudante2(rs.getString(table + "_servico_ajudante2"));
	    servico.setServicoAjudante3(rs.getString(table + "_servico_ajudante3"));
	    servico.setServicoAjudante4(rs.getString(table + "_servico_ajudante4"));
	    servico.setNotRetornoDias(rs.getInt(table + "_not_retorno_dias"));
	    servico.setVisibilidade(rs.getString(table + "_visibilidade"));
	    servico.setNomeExterno(rs.getString(table + "_nome_externo"));
	    servico.setDescricao(rs.getString(table + "_descricao"));
	    servico.setProcedimento(rs.getString(table + "_procedimento"));
	} catch (SQLException e) {
	    // The SQLException is kept as the cause, so the driver's message, such as a missing alias,
	    // still appears in the stack trace.
	    throw new RuntimeException(e);
	}
    }

    /**
     * Promotions use the same alias pattern, defaulting to the servico_promocao table.
     */
    public static class ServicoPromocaoDerbyRS {
	public static String fields() {
	    // This prefix is the same one setPromocao uses by default, so the no-argument pair work
	    // together.
	    return fields("servico_promocao");
	}

	/**
	 * The seven weekday flags run from domingo to sabado.
	 */
	public static String fields(final String table) {
	    // Selects 17 columns, and setPromocao reads each of them back.
	    return table + ".id as " + table + "_id," + table + ".nome as " + table + "_nome," + table + ".cadastrado as " + table + "_cadastrado," + table + ".auto as " + table + "_auto," + table + ".valido_para as " + table + "_valido_para," + table + ".domingo as " + table + "_domingo," + table + ".segunda as " + table
		    + "_segunda," + table + ".terca as " + table + "_terca," + table + ".quarta as " + table + "_quarta," + table + ".quinta as " + table + "_quinta," + table + ".sexta as " + table + "_sexta," + table + ".sabado as " + table + "_sabado," + table + ".data as " + table + "_data," + table + ".inicio as " + table + "_inicio,"
		    + table + ".finalizacao as " + table + "_finalizacao," + table + ".tipo as " + table + "_tipo," + table + ".valor as " + table + "_valor";
	}

	public static void setPromocao(final ServicoPromocaoTO promocao, final ResultSet rs) {
	    setPromocao(promocao, rs, "servico_promocao");
	}

	/**
	 * NULL flags read as false and NULL numbers as 0. The date columns come back as java.sql.Date.
	 * A SQLException is rethrown unchecked.
	 */
	public static void setPromocao(final ServicoPromocaoTO promocao, final ResultSet rs, final String table) {
	    // Columns are read by label rather than position, so changing their order in fields does
	    // not affect this reader. Adding or renaming a column does.
	    try {
		promocao.setId(rs.getString(table + "_id"));
		promocao.setNome(rs.getString(table + "_nome"));
		promocao.setCadastrado(rs.getDate(table + "_cadastrado"));
		// getBoolean maps the auto flag and each weekday flag to a Java boolean, so the transfer
		// object cannot tell a NULL flag from false.
		promocao.setAuto(rs.getBoolean(table + "_auto"));
		promocao.setValidoPara(rs.getString(table + "_valido_para"));
		promocao.setDomingo(rs.getBoolean(table + "_domingo"));
		promocao.setSegunda(rs.getBoolean(table + "_segunda"));
		promocao.setTerca(rs.getBoolean(table + "_terca"));
		promocao.setQuarta(rs.getBoolean(table + "_quarta"));
		promocao.setQuinta(rs.getBoolean(table + "_quinta"));
		promocao.setSexta(rs.getBoolean(table + "_sexta"));
		promocao.setSabado(rs.getBoolean(table + "_sabado"));
		promocao.setData(rs.getDate(table + "_data"));
		promocao.setInicio(rs.getDate(table + "_inicio"));
		promocao.setFinalizacao(rs.getDate(table + "_finalizacao"));
		promocao.setTipo(rs.getString(table + "_tipo"));
		// The valor column is read as a double next to the tipo text. A NULL valor becomes 0.0.
		promocao.setValor(rs.getDouble(table + "_valor"));
	    } catch (SQLException e) {
		throw new RuntimeException(e);
	    }
	}
    }
}
