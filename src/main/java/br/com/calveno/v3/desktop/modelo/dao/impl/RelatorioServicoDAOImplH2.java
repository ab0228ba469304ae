/*
 * Builds and runs two H2 service reports. Each method assembles SQL text in StringBuilder chains,
 * binds the search object's values to the '?' placeholders and maps every result row into a report
 * item. lista returns one row per active service with its sales counts, product cost and the net
 * profit computed by the database function lucro_liquido_servico. It can be narrowed by groups, a
 * minimum execution count in a period and a minimum profit percentage. ranking returns one row per
 * sold service line with client, staff, date and value. Each method opens its own connection and
 * passes connection, statement and result set to CalveNoH2Conn.fecharConexao in finally.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioServicoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoRankingTOR;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Has no fields, so no state is carried between calls.
 */
public class RelatorioServicoDAOImplH2 implements RelatorioServicoDAO {

	// Monta uma lista com os servicos mostrando o lucro
	@Override
	public ArrayList<RelatorioServicoListaTOR> lista(RelatorioServicoListaTOP pesquisa) {
		// A null search returns null, while a search that matches nothing returns an empty list.
		if (pesquisa == null)
			return null;

		ArrayList<RelatorioServicoListaTOR> resultado = new ArrayList<>();
		RelatorioServicoListaTOR item;
		ServicoTO servico;
		GrupoServicoTO grupo;

		// Declared outside the try so the finally block can reach them; they remain null if
		// getConn or prepareStatement fails first.
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		// @formatter:off
		String sql = // 
		new StringBuilder("Select ")
			.append(ServicoH2RS.fields())
			.append(",").append(GrupoServicoH2RS.fields())
			.append(",")
			.append("vendas.quantidade_execucao_avulso as vendas_quantidade_execucao_avulso,")
			.append("vendas.quantidade_execucao_pacote as vendas_quantidade_execucao_pacote,")
			.append("produtos.custo_produto as produtos_custo_produto,")
			.append("lucro_liquido_servico(servico.valor,")
				.append("servico.imposto,")
				.append("servico.comissao,")
				.append("servico.quantidade_ajudante,")
				.append("servico.tipo_comissao_ajudante,")
				.append("servico.comissao_ajudante,")
				.append("servico.comissao_ajudante2,")
				.append("servico.comissao_ajudante3,")
				.append("servico.comissao_ajudante4,")
				.append("produtos.custo_produto) as lucro_liquido ").append("from servico ")
					.append("left join grupo_servico ON servico.id_grupo = grupo_servico.id ")
					// Consulta para retornar as quantidades de vendas de cada servico, separando as avulsas das em pacote
					.append("left join (")
						.append("SELECT id_servico,")
						.append("sum(CASEWHEN(pacote = 0,1,0)) as quantidade_execucao_avulso,")
						.append("sum(CASEWHEN(pacote = 1,1,0)) as quantidade_execucao_pacote ")
						.append("FROM venda_servico ")
						.append("GROUP BY id_servico) ")
					.append("vendas on servico.id = vendas.id_servico ")
					// Consulta para retornar o custo dos produtos utilizados em cada execução do servico
					.append("left join (")
						.append("select servico_produto_consumo.id_servico,")
						.append("sum(quantidade * (produto.preco_custo / ")
						.append("CASEWHEN(produto.rentabilidade IS NOT NULL and produto.rentabilidade > 0,produto.rentabilidade,1))) as custo_produto ")
						.append("from servico_produto_consumo ")
						.append("left join produto on produto.id = servico_produto_consumo.id_produto ")
						.append("GROUP BY servico_produto_consumo.id_servico) ")
					.append("produtos on produtos.id_servico = servico.id ")
		.toString();

		// Filtra os servicos executados mais que uma determinada quantidade de vezes no periodo
		if (pesquisa.isConsiderarExecucao()) {
			// This INNER JOIN keeps only services whose sales count in the period passes the
			// HAVING test, so services without such sales drop out, unlike with the LEFT JOINs
			// above. Its placeholders appear before every WHERE placeholder in the SQL text, which
			// is why the dates and executadoMais are bound first below.
			sql = new StringBuilder(sql)
				.append("INNER JOIN (SELECT id_servico,count(*) as quantidade_execucao FROM venda_servico left join venda on venda.id = venda_servico.id_venda ")
				.toString();
			// WHERE is opened only when at least one date exists; with no dates the subquery
			// counts every sale of each service.
			if (pesquisa.getExecutadoDe() != null || pesquisa.getExecutadoAte() != null) {
				sql = new StringBuilder(sql)
					.append("WHERE ")
					.toString();
			}
			// Casting emissao to date compares the day only, so with both dates equal a sale at
			// any hour of that day is counted; the single-bound branches leave the other side
			// open.
			if (pesquisa.getExecutadoDe() != null && pesquisa.getExecutadoAte() != null) {
				sql = new StringBuilder(sql)
					.append("CAST(venda.emissao AS date) BETWEEN ? and ? ")
					.toString();
			} else if (pesquisa.getExecutadoDe() != null) {
				sql = new StringBuilder(sql)
					.append("CAST(venda.emissao AS date) >= ? ")
					.toString();
			} else if (pesquisa.getExecutadoAte() != null) {
				sql = new StringBuilder(sql)
					.append("CAST(venda.emissao AS date) <= ? ")
					.toString();
			}
			// HAVING COUNT(*) > ? is strict: with executadoMais 2 a service needs three or more
			// sales lines in the range.
			sql = new StringBuilder(sql)
				.append("GROUP BY id_servico HAVING COUNT(*) > ?) presenca on servico.id = presenca.id_servico ")
				.toString();
		}

		// @formatter:on

		String sqlWhere = "where ";
		// Sorts by service group, then by name within each group.
		String sqlOrderBy = "order by servico.id_grupo,servico.nome";

		// Counts the conditions added to sqlWhere; a positive count means the trailing 'and ' is
		// trimmed below, zero means the WHERE text is dropped.
		int indiceWhere = 0;

		// Inactive services are always excluded, so in this method the WHERE clause always holds
		// at least this condition.
		sqlWhere = new StringBuilder(sqlWhere)
				.append("servico.inativo = 0 and ")
				.toString();
		indiceWhere++;

		// Adds one placeholder per group, e.g. three groups give 'servico.id_grupo IN (?,?,?) and
		// '; the group ids are bound later in the same list order.
		if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {
			sqlWhere = new StringBuilder(sqlWhere)
					.append("servico.id_grupo IN (")
					.toString();
			for (int x = 0; x < pesquisa.getGrupos().size(); x++) {
				if (x > 0)
					sqlWhere = new StringBuilder(sqlWhere)
							.append(",")
							.toString();
				sqlWhere = new StringBuilder(sqlWhere)
						.append("?")
						.toString();
			}
			sqlWhere = new StringBuilder(sqlWhere)
					.append(") and ")
					.toString();
		}

		// Repeats the SELECT's profit function call and keeps services whose net profit is at
		// least the given percentage of the price, e.g. price 200 and profit 50 give 25, which
		// passes when lucroMaior is 25 or less. Requiring servico.valor > 0 leaves zero-priced
		// services out whenever this filter is on.
		if (pesquisa.isConsiderarLucro()) {
			sqlWhere = new StringBuilder(sqlWhere)
					.append("(servico.valor > 0 and ")
					.append("(lucro_liquido_servico(servico.valor,servico.imposto,servico.comissao,servico.quantidade_ajudante,servico.tipo_comissao_ajudante,servico.comissao_ajudante,servico.comissao_ajudante2,servico.comissao_ajudante3,servico.comissao_ajudante4,produtos.custo_produto) * 100) / servico.valor >= ?) and ")
					.toString();
			indiceWhere++;
		}

		// 'and ' is four characters, so 'where servico.inativo = 0 and ' becomes 'where
		// servico.inativo = 0 ', and the ORDER BY follows right after that space.
		if (indiceWhere > 0)
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		else
			sqlWhere = "";

		sql = new StringBuilder(sql)
				.append(sqlWhere)
				.toString();
		sql = new StringBuilder(sql)
				.append(sqlOrderBy)
				.toString();

		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			// Placeholders are numbered from 1 and must be bound in text order: execution dates,
			// execution count, group ids, then profit percentage. The conditions here mirror the
			// ones that built the SQL, so both must change together.
			int indice = 1;

			if (pesquisa.isConsiderarExecucao() && pesquisa.getExecutadoDe() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getExecutadoDe()));
			if (pesquisa.isConsiderarExecucao() && pesquisa.getExecutadoAte() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getExecutadoAte()));
			if (pesquisa.isConsiderarExecucao())
				stm.setInt(indice++, pesquisa.getExecutadoMais());

			if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {
				for (GrupoServicoTO grupoFiltro : pesquisa.getGrupos())
					stm.setString(indice++, grupoFiltro.getId());
			}

			if (pesquisa.isConsiderarLucro())
				stm.setDouble(indice++, pesquisa.getLucroMaior());

			rs = stm.executeQuery();

			// Each row gets a new item, service and group; ServicoH2RS and GrupoServicoH2RS read
			// the columns their fields() put into the SELECT.
			while (rs.next()) {
				item = new RelatorioServicoListaTOR();
				servico = new ServicoTO();
				ServicoH2RS.setServico(servico, rs);
				item.setServico(servico);
				grupo = new GrupoServicoTO();
				GrupoServicoH2RS.setGrupoServico(grupo, rs);
				servico.setGrupo(grupo);

				// produtos_custo_produto is the per-service sum of quantity * preco_custo /
				// rentabilidade, with rentabilidade replaced by 1 when null or not positive; e.g.
				// quantity 2, cost 30 and rentabilidade 3 give 20. A service with no consumed
				// products has NULL there, which getDouble reads as 0.
				item.setLucro(rs.getDouble("lucro_liquido"));
				item.setCustoProduto(rs.getDouble("produtos_custo_produto"));
				// These counts are venda_servico rows with pacote 0 or 1, not summed quantities,
				// and cover all sales regardless of the execution-period filter; a service never
				// sold reads 0.
				item.setQuantidadeExecucaoAvulso(rs.getInt("vendas_quantidade_execucao_avulso"));
				item.setQuantidadeExecucaoPacote(rs.getInt("vendas_quantidade_execucao_pacote"));
				resultado.add(item);
			}

		} catch (SQLException ex) {
			// On SQLException the trace is printed and the list built so far is returned, so a
			// failure can look like an empty or short report.
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return resultado;
	}

	// Monta uma lista com a principal informacao sobre os servicos que foram realizados em determinado grupo e periodo
	@Override
	public ArrayList<RelatorioServicoRankingTOR> ranking(RelatorioServicoRankingTOP pesquisa) {
		// Same rule as lista: a null search returns null.
		if (pesquisa == null)
			return null;

		ArrayList<RelatorioServicoRankingTOR> resultado = new ArrayList<>();
		RelatorioServicoRankingTOR item;
		ServicoTO servico;
		GrupoServicoTO grupo;

		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		// @formatter:off
		String sql = // 
		new StringBuilder("select ")
			.append(ServicoH2RS.fields())
			.append(",").append(GrupoServicoH2RS.fields())
			.append(",")
			.append("cliente.id as cliente_id,")
			.append("cliente.nome as cliente_nome,")
			.append("funcionario.nome as funcionario_nome,")
			.append("ajudante.nome as ajudante_nome,")
			.append("ajudante2.nome as ajudante2_nome,")
			.append("ajudante3.nome as ajudante3_nome,")
			.append("ajudante4.nome as ajudante4_nome,")
			.append("venda.emissao as data,")
			.append("venda_servico.quantidade as quantidade,")
			.append("venda_servico.valor as valor,")
			.append("venda_servico.id_servico_promocao as id_promocao,")
			.append("venda_servico.pacote as pacote ").append("from venda_servico ")
				.append("left join venda on venda.id = venda_servico.id_venda ")
				.append("left join cliente on cliente.id = venda.id_cliente ")
				.append("left join servico on servico.id = venda_servico.id_servico ")
				.append("left join grupo_servico ON servico.id_grupo = grupo_servico.id ")
				.append("left join funcionario on funcionario.id = venda_servico.id_funcionario ")
				.append("left join funcionario as ajudante on ajudante.id = venda_servico.id_ajudante ")
				.append("left join funcionario as ajudante2 on ajudante2.id = venda_servico.id_ajudante2 ")
				.append("left join funcionario as ajudante3 on ajudante3.id = venda_servico.id_ajudante3 ")
				.append("left join funcionario as ajudante4 on ajudante4.id = venda_servico.id_ajudante4 ")
		.toString();
		// @formatter:on

		String sqlWhere = "where ";
		// Keeps the rows of each service together, oldest sale first.
		String sqlOrderBy = "order by venda_servico.id_servico,venda.emissao";

		int indiceWhere = 0;

		// Both dates give BETWEEN, one date gives an open bound. The date condition comes first in
		// the text, so dates are bound before group ids.
		if (pesquisa.getDataDe() != null || pesquisa.getDataAte() != null) {
			if (pesquisa.getDataDe() != null && pesquisa.getDataAte() != null) {
				sqlWhere = new StringBuilder(sqlWhere)
						.append("CAST(venda.emissao AS date) BETWEEN ? and ? and ")
						.toString();
			} else if (pesquisa.getDataDe() != null) {
				sqlWhere = new StringBuilder(sqlWhere)
						.append("CAST(venda.emissao AS date) >= ? and ")
						.toString();
			} else {
				sqlWhere = new StringBuilder(sqlWhere)
						.append("CAST(venda.emissao AS date) <= ? and ")
						.toString();
			}
			indiceWhere++;
		}

		// The placeholder list is built separately and wrapped in IN (...); two groups give
		// 'servico.id_grupo IN (?,?) and '.
		if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {
			String sqlFiltroGrupo = "";
			for (int x = 0; x < pesquisa.getGrupos().size(); x++) {
				if (x > 0)
					sqlFiltroGrupo = new StringBuilder(sqlFiltroGrupo).append(",").toString();
				sqlFiltroGrupo = new StringBuilder(sqlFiltroGrupo).append("?").toString();
			}
			sqlWhere = new StringBuilder(sqlWhere)
					.append("servico.id_grupo IN (")
					.append(sqlFiltroGrupo)
					.append(") and ")
					.toString();
			indiceWhere++;
		}

		// Without dates or groups the WHERE is dropped and every sold service line is returned.
		if (indiceWhere > 0)
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		else
			sqlWhere = "";

		sql = new StringBuilder(sql)
				.append(sqlWhere)
				.toString();
		sql = new StringBuilder(sql)
				.append(sqlOrderBy)
				.toString();

		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;

			// DataDe is bound before DataAte to match the BETWEEN order; with only one date, that
			// date takes index 1.
			if (pesquisa.getDataDe() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
			if (pesquisa.getDataAte() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));

			if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {
				for (GrupoServicoTO grupoFiltro : pesquisa.getGrupos())
					stm.setString(indice++, grupoFiltro.getId());
			}

			rs = stm.executeQuery();

			// The query starts from venda_servico and uses only LEFT JOINs, so a line whose
			// client, service, employee or helper is missing still appears, with null values in
			// those columns.
			while (rs.next()) {
				item = new RelatorioServicoRankingTOR();
				servico = new ServicoTO();
				ServicoH2RS.setServico(servico, rs);
				item.setServico(servico);
				
				grupo = new GrupoServicoTO();
				GrupoServicoH2RS.setGrupoServico(grupo, rs);
				servico.setGrupo(grupo);
				
				item.setIdCliente(rs.getString("cliente_id"));
				item.setNomeCliente(rs.getString("cliente_nome"));
				item.setFuncionario(rs.getString("funcionario_nome"));
				item.setAjudante(rs.getString("ajudante_nome"));
				item.setAjudante2(rs.getString("ajudante2_nome"));
				item.setAjudante3(rs.getString("ajudante3_nome"));
				item.setAjudante4(rs.getString("ajudante4_nome"));
				// Keeps the full emission timestamp, although the filter compares only its day.
				item.setData(rs.getTimestamp("data"));
				item.setQuantidade(rs.getInt("quantidade"));
				item.setValor(rs.getDouble("valor"));

				// A line counts as promotional whenever id_servico_promocao is not null; the
				// promotion id itself is not kept.
				item.setPacote(rs.getBoolean("pacote"));
				item.setPromocao(rs.getString("id_promocao") != null);
				resultado.add(item);
			}

		} catch (SQLException ex) {
			// As in lista, a query error is printed and the list built so far is returned.
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}

		return resultado;
	}
}
