/*
 * Produces the sales report: one row per venda with its client and summaries of its service,
 * package, product and financial lines. The only filter is an optional emission date range, and
 * rows are ordered by emission. Each kind of line is aggregated in its own subquery grouped by
 * id_venda before the LEFT JOIN, so a sale with many lines still gives one row, and a sale with no
 * lines of a kind gets NULL in those columns. Rows are mapped into RelatorioVendaListaTOR items
 * that carry a VendaTO with its ClienteTO.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioVendaDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.VendaH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioVendaListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioVendaListaTOR;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds no state; each call opens and closes its own connection.
 */
public class RelatorioVendaDAOImplH2 implements RelatorioVendaDAO {

	/**
	 * Returns null for a null search and an empty list when no sale matches.
	 */
	@Override
	public ArrayList<RelatorioVendaListaTOR> lista(RelatorioVendaListaTOP pesquisa) {
		if (pesquisa == null)
			return null;

		ArrayList<RelatorioVendaListaTOR> resultado = new ArrayList<>();
		RelatorioVendaListaTOR item;
		VendaTO venda;
		ClienteTO cliente;

		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		// @formatter:off
		String sql = // 
		new StringBuilder("select ")
		.append(VendaH2RS.fields())
		.append(", ")
		.append("servicos.servicos as servicos_servicos,")
		.append("servicos.funcionarios as servicos_funcionarios,")
		.append("servicos.ajudantes as servicos_ajudantes,")
		.append("servicos.ajudantes2 as servicos_ajudantes2,")
		.append("servicos.ajudantes3 as servicos_ajudantes3,")
		.append("servicos.ajudantes4 as servicos_ajudantes4,")
		.append("servicos.quantidade_avulso as servicos_quantidade_avulso,")
		.append("servicos.quantidade_pacote as servicos_quantidade_pacote,")
		.append("servicos.lucro as servicos_lucro,")
		.append("pacotes.pacotes as pacotes_pacotes,")
		.append("pacotes.quantidade_vendido as pacotes_quantidade,")
		.append("pacotes.lucro as pacotes_lucro,")
		.append("produtos.produtos as produtos_produtos,")
		.append("produtos.quantidade_vendido as produtos_quantidade,")
		.append("produtos.lucro as produtos_lucro,")
		.append("financeiros.quantidade_baixado as financeiros_quantidade_baixado,")
		.append("financeiros.quantidade_aberto as financeiros_quantidade_aberto,")
		.append(ClienteH2RS.fields())
		.append(" ")
			.append("from venda ")
			.append("left join cliente ON venda.id_cliente = cliente.id ")
			.append("left join (")
				.append("select id_venda,GROUP_CONCAT(servico.nome) as servicos,")
				.append("GROUP_CONCAT(funcionario.nome) as funcionarios,")
				.append("GROUP_CONCAT(ajudante.nome) as ajudantes,")
				.append("GROUP_CONCAT(ajudante2.nome) as ajudantes2,")
				.append("GROUP_CONCAT(ajudante3.nome) as ajudantes3,")
				.append("GROUP_CONCAT(ajudante4.nome) as ajudantes4,")
				.append("sum(CASEWHEN(pacote = 0,venda_servico.quantidade,0)) as quantidade_avulso,")
				.append("sum(CASEWHEN(pacote = 1,venda_servico.quantidade,0)) as quantidade_pacote,")
				.append("sum(CASEWHEN(pacote = 0,venda_servico.quantidade * venda_servico.valor,0)) as lucro ")
				.append("from venda_servico ")
				.append("left join servico on servico.id = venda_servico.id_servico ")
				.append("left join funcionario ON venda_servico.id_funcionario = funcionario.id ")
				.append("left join funcionario as ajudante ON venda_servico.id_ajudante = ajudante.id ")
				.append("left join funcionario as ajudante2 ON venda_servico.id_ajudante2 = ajudante2.id ")
				.append("left join funcionario as ajudante3 ON venda_servico.id_ajudante3 = ajudante3.id ")
				.append("left join funcionario as ajudante4 ON venda_servico.id_ajudante4 = ajudante4.id ")
			.append("group by id_venda) ")
			.append("servicos on servicos.id_venda = venda.id ")
		// Sub tabela para retornar os dados do pacote
			.append("left join (")
				.append("SELECT id_venda,GROUP_CONCAT(pacote.nome) as pacotes,")
				.append("sum(venda_pacote.quantidade) as quantidade_vendido, ")
				.append("sum(venda_pacote.quantidade * venda_pacote.valor) as lucro ")
				.append("FROM venda_pacote ")
					.append("left join pacote on pacote.id = venda_pacote.id_pacote ")
					.append("GROUP BY id_venda) ")
				.append("pacotes on pacotes.id_venda = venda.id ")
		// Sub tabela para retornar os dados do produto
			.append("left join (")
				.append("SELECT id_venda,GROUP_CONCAT(produto.descricao) as produtos,")
				.append("sum(venda_produto.quantidade) as quantidade_vendido, ")
				.append("sum(venda_produto.quantidade * venda_produto.valor) as lucro ")
					.append("FROM venda_produto ")
					.append("left join produto on produto.id = venda_produto.id_produto ")
					.append("GROUP BY id_venda) ")
				.append("produtos on produtos.id_venda = venda.id ")
		// Sub tabela para retornar os dados financeiros
			.append("left join (")
				.append("SELECT id_venda,")
				.append("sum(CASEWHEN(status = '").append("BAIXADO").append("',valor,0)) as quantidade_baixado,")
				.append("sum(CASEWHEN(status <> '").append("BAIXADO").append("',valor,0)) as quantidade_aberto ")
					.append("FROM financeiro ")
					.append("where id_venda is not null and id_venda <> '' ")
					.append("GROUP BY id_venda) ")
				.append("financeiros on financeiros.id_venda = venda.id ")
		.toString();
		// @formatter:on

		String sqlWhere = "where ";
		// Lists sales oldest first.
		String sqlOrderBy = "order by venda.emissao";

		// Only the date filter can add a condition here, so indiceWhere ends as 0 or 1.
		int indiceWhere = 0;
		// Casting emissao to date makes the bounds inclusive by day; with only one date the range
		// is open on the other side. The trailing 'and ' is cut off below.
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

		// Removes the four-character 'and '; with no dates the WHERE clause is omitted and all
		// sales are listed.
		if (indiceWhere > 0)
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		else
			sqlWhere = "";

		sql = new StringBuilder(sql).append(sqlWhere).toString();
		sql = new StringBuilder(sql).append(sqlOrderBy).toString();

		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;

			// DataDe is bound before DataAte to match the BETWEEN placeholder order; with only one
			// date, it takes index 1.
			if (pesquisa.getDataDe() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
			if (pesquisa.getDataAte() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));

			rs = stm.executeQuery();

			// Aggregated columns are NULL for a sale without that kind of line; getInt and
			// getDouble read them as 0, and getString returns null.
			while (rs.next()) {
				item = new RelatorioVendaListaTOR();
				// The service sums are weighted by venda_servico.quantidade. servicos_lucro adds
				// quantity times value only for lines with pacote 0, so package lines raise the
				// package quantity but not this amount; e.g. a loose line of quantity 2 at 50 plus
				// one package line gives 100.
				item.setQuantidadeServicosAvulso(rs.getInt("servicos_quantidade_avulso"));
				item.setQuantidadeServicosPacote(rs.getInt("servicos_quantidade_pacote"));
				item.setQuantidadePacotes(rs.getInt("pacotes_quantidade"));
				item.setQuantidadeProdutos(rs.getInt("produtos_quantidade"));
				// Both amounts sum financeiro.valor, split by whether status equals 'BAIXADO'; any
				// other status counts as open. Only financeiro rows with a non-null, non-empty
				// id_venda are included.
				item.setTotalRecebidoBaixado(rs.getDouble("financeiros_quantidade_baixado"));
				item.setTotalRecebidoAberto(rs.getDouble("financeiros_quantidade_aberto"));
				item.setLucroServicos(rs.getDouble("servicos_lucro"));
				item.setLucroPacotes(rs.getDouble("pacotes_lucro"));
				item.setLucroProdutos(rs.getDouble("produtos_lucro"));
				// Names come from GROUP_CONCAT as one comma-separated string per sale; lines
				// without a given helper add nothing to that helper's list.
				item.setFuncionarios(rs.getString("servicos_funcionarios"));
				item.setAjudantes(rs.getString("servicos_ajudantes"));
				item.setAjudantes2(rs.getString("servicos_ajudantes2"));
				item.setAjudantes3(rs.getString("servicos_ajudantes3"));
				item.setAjudantes4(rs.getString("servicos_ajudantes4"));

				// VendaH2RS and ClienteH2RS read the columns their fields() put into the SELECT;
				// the quick descriptions hold the concatenated service, package and product names.
				venda = new VendaTO();
				VendaH2RS.setVenda(venda, rs);
				venda.setQuickServicosDescricao(rs.getString("servicos_servicos"));
				venda.setQuickPacotesDescricao(rs.getString("pacotes_pacotes"));
				venda.setQuickProdutosDescricao(rs.getString("produtos_produtos"));

				cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente, rs);
				venda.setCliente(cliente);

				item.setVenda(venda);
				resultado.add(item);
			}

		} catch (SQLException ex) {
			// A failed query is printed and rethrown, so no partial report is returned.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			// Closes connection, statement and result set on both the success path and the
			// exception path.
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}

		return resultado;
	}

}
