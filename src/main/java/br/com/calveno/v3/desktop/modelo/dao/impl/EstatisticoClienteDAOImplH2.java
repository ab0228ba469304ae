/*
 * Builds per-client statistics from the sales, payment and client tables. The figures are monthly
 * visit counts compared with the top client and the average, monthly spending split into services,
 * packages and products, all-time totals per sale type, and top-N rankings of employees, services,
 * packages, products and payment methods. getResumo adds a summary with a frequency label and a
 * 0-to-5 rating. The monthly methods walk the calendar from the month of de to the month of ate
 * and call one per-month helper per series on a shared connection, so every series gets one entry
 * per month in the same order. getResumo first aggregates the client's sales, then fills referral
 * counts and three top-N lists, and only then scores the rating from those fields and two
 * database-wide averages.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoClienteDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroFormaPagamentoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PacoteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.ClienteEvolucaoGastoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteEvolucaoVendasTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteFormaGanhoMaisLucrativaTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopFormasPagamentoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopFuncionariosTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopPacotesTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopProdutosTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopServicosTOS;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * Per-client statistics read from H2. Each public method opens its own connection through
 * CalveNoH2Conn and closes it in finally. The private helpers take the caller's connection and close
 * only their statement and result set. SQL errors are printed and turned into null or partial
 * results rather than thrown.
 */
public class EstatisticoClienteDAOImplH2 implements EstatisticoClienteDAO {

	/**
	 * Returns three parallel series with one entry per month: "me" for the given client, "melhor"
	 * for the client with the most sales over the whole range, and "media" for the average sale
	 * count per client who bought that month. If getting the connection fails, the result comes
	 * back with no lists set. If a helper fails for a month, a null entry takes that month's
	 * place.
	 */
	@Override
	public ClienteEvolucaoVendasTOS getEvolucaoVendasPorMes(ClienteTO dados, Date de, Date ate) {
		ClienteEvolucaoVendasTOS result = new ClienteEvolucaoVendasTOS();

		Connection conn = null;
		try {
			conn = CalveNoH2Conn.getConn();

			ArrayList<ClienteEvolucaoVendasTOS.Value> resultMe = new ArrayList<ClienteEvolucaoVendasTOS.Value>();
			ArrayList<ClienteEvolucaoVendasTOS.Value> resultMelhor = new ArrayList<ClienteEvolucaoVendasTOS.Value>();
			ArrayList<ClienteEvolucaoVendasTOS.Value> resultMedia = new ArrayList<ClienteEvolucaoVendasTOS.Value>();

			Calendar date = Calendar.getInstance();
			date.setTime(de);
			Calendar ultimo = Calendar.getInstance();
			ultimo.setTime(ate);

			// The best client is picked once for the whole range, not per month. If the range has
			// no sales this is null, and the "melhor" series is then queried without a client
			// filter, so it matches the "media" series.
			ClienteTO melhor = getClienteMaisPresenca(conn, date.getTime(), ultimo.getTime());

			// Runs once per calendar month from de's month to ate's month inclusive, comparing
			// year first and then month. For example, a range from November to February of the
			// next year gives four passes: Nov, Dec, Jan, Feb.
			while ((date.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR) && date.get(Calendar.MONTH) <= ultimo.get(Calendar.MONTH)) || date.get(Calendar.YEAR) < ultimo.get(Calendar.YEAR)) {
				Calendar min = Calendar.getInstance();
				min.setTime(date.getTime());
				// The minimum day of month in a Gregorian calendar is 1, so min is the first day
				// of date's month, keeping date's time of day.
				min.set(Calendar.DAY_OF_MONTH, min.getMinimum(Calendar.DAY_OF_MONTH));
				Calendar max = Calendar.getInstance();
				max.setTime(date.getTime());
				// getActualMaximum respects the month and leap years, for example 29 for February
				// in a leap year and 30 for April.
				max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));

				resultMe.add(getVendasPorMes(conn, dados, min.getTime(), max.getTime()));
				resultMelhor.add(getVendasPorMes(conn, melhor, min.getTime(), max.getTime()));
				// Passing null drops the client filter, so getVendasPorMes averages the counts
				// over every client who bought in that month.
				resultMedia.add(getVendasPorMes(conn, null, min.getTime(), max.getTime()));

				// If date's day is 31, Calendar.add clamps it to the next month's last day. The
				// month still advances by exactly one, so no month is skipped.
				date.add(Calendar.MONTH, 1);
			}
			result.setMe(resultMe);
			result.setMelhor(resultMelhor);
			result.setMedia(resultMedia);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return result;
	}

	/**
	 * Builds the "MM/yyyy" label of the month containing de, using the zero-based Calendar month
	 * plus one. Month 9 becomes "09/" and month 11 becomes "11/", each followed by the four-digit
	 * year. ate is not used.
	 */
	private String getKey(Date de, Date ate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(de);
		int mes = (cal.get(Calendar.MONTH) + 1);
		int ano = cal.get(Calendar.YEAR);

		String mmyyyy = "";
		if (mes < 10) {
			mmyyyy += "0";
		}
		mmyyyy += mes + "/" + ano;
		return mmyyyy;
	}

	/**
	 * Counts sales in the range for one client, or averages the count over all clients when dados
	 * or its id is null. The key is set before the query, so even a failing query has a labelled
	 * object, but null is returned in that case.
	 */
	private ClienteEvolucaoVendasTOS.Value getVendasPorMes(Connection conn, ClienteTO dados, Date de, Date ate) {
		ClienteEvolucaoVendasTOS.Value evolucao = new ClienteEvolucaoVendasTOS.Value();
		evolucao.setKey(getKey(de, ate));

		PreparedStatement stm = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder("Select count(*) as quantidade from venda ");
		String sqlWhere = "where ";
		// Grouping by client gives one count row per client. With a client id there is at most one
		// row. Without one, the rows are averaged below.
		String sqlOrderBy = "group by id_cliente";
		int indiceWhere = 0;
		if (dados != null && dados.getId() != null) {
			sqlWhere += "venda.id_cliente = ? and ";
			indiceWhere++;
		}
		// The date clause depends on which bounds are present, and the binding block below adds de
		// before ate. That order matches BETWEEN, >= and <= alike.
		if (de != null || ate != null) {
			if (de != null && ate != null) {
				sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
			} else if (de != null) {
				sqlWhere += "CAST(venda.emissao AS date) >= ? and ";
			} else {
				sqlWhere += "CAST(venda.emissao AS date) <= ? and ";
			}
			indiceWhere++;
		}

		if (indiceWhere > 0) {
			// Removes the trailing four characters "and " left by the last appended condition. The
			// space before them stays as the separator before "group by".
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		sql.append(sqlWhere);
		sql.append(sqlOrderBy);

		try {
			stm = conn.prepareStatement(sql.toString());
			int indice = 1;
			if (dados != null && dados.getId() != null) {
				stm.setString(indice++, dados.getId());
			}
			if (de != null) {
				stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			}
			if (ate != null) {
				stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));
			}

			rs = stm.executeQuery();
			// The value is the sales total divided by the number of client rows, using integer
			// division. For example, three clients with 4, 2 and 1 sales give 7 / 3 = 2. With no
			// rows the value is 0. With a client filter it is simply that client's count.
			int quantidadePresenca = 0;
			int quantidadeClientes = 0;
			while (rs.next()) {
				quantidadePresenca += rs.getInt("quantidade");
				quantidadeClientes++;
			}

			if (quantidadeClientes <= 0) {
				evolucao.setValue(quantidadePresenca);
			} else {
				evolucao.setValue(quantidadePresenca / quantidadeClientes);
			}
			return evolucao;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Finds the client with the most sales whose emission date falls in the range. It returns a
	 * ClienteTO carrying only the id, or null when there are no sales or the query fails.
	 */
	private ClienteTO getClienteMaisPresenca(Connection conn, Date de, Date ate) {
		PreparedStatement stm = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder("Select id_cliente,count(*) as quantidade from venda ");
		String sqlWhere = "where ";
		String sqlOrderBy = "group by id_cliente order by quantidade desc";
		int indiceWhere = 0;
		// Both dates are always added, so the statement always has exactly two placeholders, bound
		// in the order de, ate.
		sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
		indiceWhere++;

		if (indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		sql.append(sqlWhere);
		sql.append(sqlOrderBy);

		try {
			stm = conn.prepareStatement(sql.toString());
			int indice = 1;
			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));

			rs = stm.executeQuery();
			// The descending order puts the highest count first. SQL does not define which client
			// comes first among clients with equal counts.
			if (rs.next()) {
				ClienteTO melhor = new ClienteTO();
				melhor.setId(rs.getString("id_cliente"));
				return melhor;
			}
			return null;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Returns three parallel monthly series of amounts spent: services, packages and products.
	 * They use the same month walk and bounds as getEvolucaoVendasPorMes. Entries are null for
	 * months whose query failed, and no lists are set if the connection cannot be opened.
	 */
	@Override
	public ClienteEvolucaoGastoTOS getEvolucaoGastoPorMes(ClienteTO dados, Date de, Date ate) {
		ClienteEvolucaoGastoTOS result = new ClienteEvolucaoGastoTOS();

		Connection conn = null;
		try {
			conn = CalveNoH2Conn.getConn();

			ArrayList<ClienteEvolucaoGastoTOS.Value> resultServicos = new ArrayList<ClienteEvolucaoGastoTOS.Value>();
			ArrayList<ClienteEvolucaoGastoTOS.Value> resultPacotes = new ArrayList<ClienteEvolucaoGastoTOS.Value>();
			ArrayList<ClienteEvolucaoGastoTOS.Value> resultProdutos = new ArrayList<ClienteEvolucaoGastoTOS.Value>();

			Calendar date = Calendar.getInstance();
			date.setTime(de);
			Calendar ultimo = Calendar.getInstance();
			ultimo.setTime(ate);

			while ((date.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR) && date.get(Calendar.MONTH) <= ultimo.get(Calendar.MONTH)) || date.get(Calendar.YEAR) < ultimo.get(Calendar.YEAR)) {
				Calendar min = Calendar.getInstance();
				min.setTime(date.getTime());
				min.set(Calendar.DAY_OF_MONTH, min.getMinimum(Calendar.DAY_OF_MONTH));
				Calendar max = Calendar.getInstance();
				max.setTime(date.getTime());
				max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));

				resultServicos.add(getServicosPorMes(conn, dados, min.getTime(), max.getTime()));
				resultPacotes.add(getPacotesPorMes(conn, dados, min.getTime(), max.getTime()));
				resultProdutos.add(getProdutosPorMes(conn, dados, min.getTime(), max.getTime()));

				date.add(Calendar.MONTH, 1);
			}

			result.setServicos(resultServicos);
			result.setPacotes(resultPacotes);
			result.setProdutos(resultProdutos);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return result;
	}

	/**
	 * Sums quantity times unit value of the service lines on sales in the range, optionally for
	 * one client. Each month always uses the BETWEEN clause, so there are two or three
	 * placeholders.
	 */
	private ClienteEvolucaoGastoTOS.Value getServicosPorMes(Connection conn, ClienteTO dados, Date de, Date ate) {
		ClienteEvolucaoGastoTOS.Value evolucao = new ClienteEvolucaoGastoTOS.Value();
		evolucao.setKey(getKey(de, ate));

		PreparedStatement stm = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder(
				"Select sum(quantidade * valor) as total from venda_servico inner join venda on venda.id = venda_servico.id_venda ");
		String sqlWhere = "where ";
		String sqlOrderBy = "group by venda.id_cliente";
		int indiceWhere = 0;
		if (dados != null && dados.getId() != null) {
			sqlWhere += "venda.id_cliente = ? and ";
			indiceWhere++;
		}

		sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
		indiceWhere++;

		if (indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		sql.append(sqlWhere);
		sql.append(sqlOrderBy);

		try {
			stm = conn.prepareStatement(sql.toString());
			int indice = 1;
			if (dados != null && dados.getId() != null) {
				stm.setString(indice++, dados.getId());
			}

			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));

			rs = stm.executeQuery();
			// The loop keeps the total of the last row read. With a client id the grouping yields
			// at most one row. If there are no rows, the value stays whatever the Value object
			// holds by default.
			while (rs.next()) {
				evolucao.setValue(rs.getDouble("total"));
			}

			return evolucao;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Same calculation as getServicosPorMes, applied to package lines (venda_pacote) on sales in
	 * the range.
	 */
	private ClienteEvolucaoGastoTOS.Value getPacotesPorMes(Connection conn, ClienteTO dados, Date de, Date ate) {
		ClienteEvolucaoGastoTOS.Value evolucao = new ClienteEvolucaoGastoTOS.Value();
		evolucao.setKey(getKey(de, ate));

		PreparedStatement stm = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder(
				"Select sum(quantidade * valor) as total from venda_pacote inner join venda on venda.id = venda_pacote.id_venda ");
		String sqlWhere = "where ";
		String sqlOrderBy = "group by venda.id_cliente";
		int indiceWhere = 0;
		if (dados != null && dados.getId() != null) {
			sqlWhere += "venda.id_cliente = ? and ";
			indiceWhere++;
		}

		sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
		indiceWhere++;

		if (indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		sql.append(sqlWhere);
		sql.append(sqlOrderBy);

		try {
			stm = conn.prepareStatement(sql.toString());
			int indice = 1;
			if (dados != null && dados.getId() != null) {
				stm.setString(indice++, dados.getId());
			}

			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));

			rs = stm.executeQuery();
			while (rs.next()) {
				evolucao.setValue(rs.getDouble("total"));
			}

			return evolucao;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Same calculation applied to product lines (venda_produto) on sales in the range.
	 */
	private ClienteEvolucaoGastoTOS.Value getProdutosPorMes(Connection conn, ClienteTO dados, Date de, Date ate) {
		ClienteEvolucaoGastoTOS.Value evolucao = new ClienteEvolucaoGastoTOS.Value();
		evolucao.setKey(getKey(de, ate));

		PreparedStatement stm = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder(
				"Select sum(quantidade * valor) as total from venda_produto left join venda on venda.id = venda_produto.id_venda ");
		String sqlWhere = "where ";
		String sqlOrderBy = "group by venda.id_cliente";
		int indiceWhere = 0;
		if (dados != null && dados.getId() != null) {
			sqlWhere += "venda.id_cliente = ? and ";
			indiceWhere++;
		}

		sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
		indiceWhere++;

		if (indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		sql.append(sqlWhere);
		sql.append(sqlOrderBy);

		try {
			stm = conn.prepareStatement(sql.toString());
			int indice = 1;
			if (dados != null && dados.getId() != null) {
				stm.setString(indice++, dados.getId());
			}

			stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
			stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));

			rs = stm.executeQuery();
			while (rs.next()) {
				evolucao.setValue(rs.getDouble("total"));
			}

			return evolucao;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Returns all-time spending split by sale type. There are three entries, keyed "servicos",
	 * "pacotes" and "produtos" in that order, with no date filter. An entry is null if its query
	 * failed, and the list is empty if the connection cannot be opened.
	 */
	@Override
	public ArrayList<ClienteFormaGanhoMaisLucrativaTOS> getFormaGanhoMaisLucrativa(ClienteTO dados) {
		ArrayList<ClienteFormaGanhoMaisLucrativaTOS> result = new ArrayList<ClienteFormaGanhoMaisLucrativaTOS>();

		Connection conn = null;
		try {
			conn = CalveNoH2Conn.getConn();

			result.add(getServicosTotal(conn, dados));
			result.add(getPacotesTotal(conn, dados));
			result.add(getProdutosTotal(conn, dados));
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return result;
	}

	/**
	 * Sums quantity times value over all service lines, for the client when an id is given.
	 * Without an id, it keeps the total of the last client group read.
	 */
	private ClienteFormaGanhoMaisLucrativaTOS getServicosTotal(Connection conn, ClienteTO dados) {
		ClienteFormaGanhoMaisLucrativaTOS servico = new ClienteFormaGanhoMaisLucrativaTOS();
		servico.setKey("servicos");

		PreparedStatement stm = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder(
				"Select sum(quantidade * valor) as total from venda_servico inner join venda on venda.id = venda_servico.id_venda ");
		String sqlWhere = "where ";
		String sqlOrderBy = "group by venda.id_cliente";
		int indiceWhere = 0;
		if (dados != null && dados.getId() != null) {
			sqlWhere += "venda.id_cliente = ? and ";
			indiceWhere++;
		}

		if (indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		sql.append(sqlWhere);
		sql.append(sqlOrderBy);

		try {
			stm = conn.prepareStatement(sql.toString());
			int indice = 1;
			if (dados != null && dados.getId() != null) {
				stm.setString(indice++, dados.getId());
			}

			rs = stm.executeQuery();
			while (rs.next()) {
				servico.setValue(rs.getDouble("total"));
			}

			return servico;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Package counterpart of getServicosTotal, reading venda_pacote.
	 */
	private ClienteFormaGanhoMaisLucrativaTOS getPacotesTotal(Connection conn, ClienteTO dados) {
		ClienteFormaGanhoMaisLucrativaTOS pacote = new ClienteFormaGanhoMaisLucrativaTOS();
		pacote.setKey("pacotes");

		PreparedStatement stm = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder(
				"Select sum(quantidade * valor) as total from venda_pacote inner join venda on venda.id = venda_pacote.id_venda ");
		String sqlWhere = "where ";
		String sqlOrderBy = "group by venda.id_cliente";
		int indiceWhere = 0;
		if (dados != null && dados.getId() != null) {
			sqlWhere += "venda.id_cliente = ? and ";
			indiceWhere++;
		}

		if (indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		sql.append(sqlWhere);
		sql.append(sqlOrderBy);

		try {
			stm = conn.prepareStatement(sql.toString());
			int indice = 1;
			if (dados != null && dados.getId() != null) {
				stm.setString(indice++, dados.getId());
			}

			rs = stm.executeQuery();
			while (rs.next()) {
				pacote.setValue(rs.getDouble("total"));
			}

			return pacote;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Product counterpart of getServicosTotal, reading venda_produto with an inner join.
	 */
	private ClienteFormaGanhoMaisLucrativaTOS getProdutosTotal(Connection conn, ClienteTO dados) {
		ClienteFormaGanhoMaisLucrativaTOS produto = new ClienteFormaGanhoMaisLucrativaTOS();
		produto.setKey("produtos");

		PreparedStatement stm = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder(
				"Select sum(quantidade * valor) as total from venda_produto inner join venda on venda.id = venda_produto.id_venda ");
		String sqlWhere = "where ";
		String sqlOrderBy = "group by venda.id_cliente";
		int indiceWhere = 0;
		if (dados != null && dados.getId() != null) {
			sqlWhere += "venda.id_cliente = ? and ";
			indiceWhere++;
		}

		if (indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		sql.append(sqlWhere);
		sql.append(sqlOrderBy);

		try {
			stm = conn.prepareStatement(sql.toString());
			int indice = 1;
			if (dados != null && dados.getId() != null) {
				stm.setString(indice++, dados.getId());
			}

			rs = stm.executeQuery();
			while (rs.next()) {
				produto.setValue(rs.getDouble("total"));
			}

			return produto;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Ranks employees by how many distinct sales of this client they took part in, counting every
	 * role slot on service, package and product lines. It returns null when dados or its id is
	 * null, or on an SQL error, and an empty list when nothing matches.
	 */
	@Override
	public ArrayList<ClienteTopFuncionariosTOS> getTopFuncionarios(ClienteTO dados, int top) {
		if (dados != null && dados.getId() != null) {
			ArrayList<ClienteTopFuncionariosTOS> result = new ArrayList<ClienteTopFuncionariosTOS>();

			Connection conn = null;
			PreparedStatement stm = null;
			ResultSet rs = null;
			String sql = "Select atendimentos.quantidade as quantidade_total," + FuncionarioH2RS.fields() + " " + "from (";

			// Wrapping the union and grouping by employee and sale gives one row per pair with
			// quantity 1. Line quantities and repeated roles on the same sale are discarded. For
			// example, an employee who is main on two service lines and helper on a package in one
			// sale counts once for that sale.
			String sqlVendas = "select id_funcionario,id_venda,1 as quantidade from (";
			String sqlServicoFuncionario = "select id_funcionario as id_funcionario,id_venda,venda_servico.quantidade as quantidade from venda_servico inner join venda on venda.id = venda_servico.id_venda where venda.id_cliente = ? and venda_servico.id_funcionario IS NOT NULL ";
			String sqlServicoAjudante = "select id_ajudante as id_funcionario,id_venda,venda_servico.quantidade as quantidade from venda_servico inner join venda on venda.id = venda_servico.id_venda where venda.id_cliente = ? and venda_servico.id_ajudante IS NOT NULL ";
			String sqlServicoAjudante2 = "select id_ajudante2 as id_funcionario,id_venda,venda_servico.quantidade as quantidade from venda_servico inner join venda on venda.id = venda_servico.id_venda where venda.id_cliente = ? and venda_servico.id_ajudante2 IS NOT NULL ";
			String sqlServicoAjudante3 = "select id_ajudante3 as id_funcionario,id_venda,venda_servico.quantidade as quantidade from venda_servico inner join venda on venda.id = venda_servico.id_venda where venda.id_cliente = ? and venda_servico.id_ajudante3 IS NOT NULL ";
			String sqlServicoAjudante4 = "select id_ajudante4 as id_funcionario,id_venda,venda_servico.quantidade as quantidade from venda_servico inner join venda on venda.id = venda_servico.id_venda where venda.id_cliente = ? and venda_servico.id_ajudante4 IS NOT NULL ";
			String sqlPacoteFuncionario1 = "select id_funcionario1 as id_funcionario,id_venda,venda_pacote.quantidade as quantidade from venda_pacote inner join venda on venda.id = venda_pacote.id_venda where venda.id_cliente = ? and venda_pacote.id_funcionario1 IS NOT NULL ";
			String sqlPacoteFuncionario2 = "select id_funcionario2 as id_funcionario,id_venda,venda_pacote.quantidade as quantidade from venda_pacote inner join venda on venda.id = venda_pacote.id_venda where venda.id_cliente = ? and venda_pacote.id_funcionario2 IS NOT NULL ";
			String sqlPacoteFuncionario3 = "select id_funcionario3 as id_funcionario,id_venda,venda_pacote.quantidade as quantidade from venda_pacote inner join venda on venda.id = venda_pacote.id_venda where venda.id_cliente = ? and venda_pacote.id_funcionario3 IS NOT NULL ";
			String sqlProdutoFuncionario1 = "select id_funcionario1 as id_funcionario,id_venda,venda_produto.quantidade as quantidade from venda_produto inner join venda on venda.id = venda_produto.id_venda where venda.id_cliente = ? and venda_produto.id_funcionario1 IS NOT NULL ";
			String sqlProdutoFuncionario2 = "select id_funcionario2 as id_funcionario,id_venda,venda_produto.quantidade as quantidade from venda_produto inner join venda on venda.id = venda_produto.id_venda where venda.id_cliente = ? and venda_produto.id_funcionario2 IS NOT NULL ";
			String sqlProdutoFuncionario3 = "select id_funcionario3 as id_funcionario,id_venda,venda_produto.quantidade as quantidade from venda_produto inner join venda on venda.id = venda_produto.id_venda where venda.id_cliente = ? and venda_produto.id_funcionario3 IS NOT NULL ";

			// Each of the eleven branches selects one employee column of one line table, keeping
			// only non-null ids. Union all keeps every row, and the duplicates are collapsed by
			// the group by that follows.
			sqlVendas += sqlServicoFuncionario + "union all " + sqlServicoAjudante + "union all " + sqlServicoAjudante2 + "union all " + sqlServicoAjudante3 + "union all " + sqlServicoAjudante4 + "union all " + sqlPacoteFuncionario1 + "union all " + sqlPacoteFuncionario2 + "union all " + sqlPacoteFuncionario3
					+ "union all " + sqlProdutoFuncionario1 + "union all " + sqlProdutoFuncionario2 + "union all " + sqlProdutoFuncionario3 + ") as vendas group by id_funcionario,id_venda ";

			// Summing the per-sale 1s gives the number of distinct sales per employee. For
			// example, presence in two sales gives 2.
			String sqlFuncionarios = "select id_funcionario,sum(quantidade) as quantidade from (";

			sqlFuncionarios += sqlVendas + ") funcionarios group by id_funcionario ";

			// The left join keeps employee ids that have no funcionario row. For those, the
			// employee fields mapped by FuncionarioH2RS come back null.
			sql += sqlFuncionarios + ") as atendimentos " + "left join funcionario ON funcionario.id = atendimentos.id_funcionario " + "order by atendimentos.quantidade desc";
			try {
				conn = CalveNoH2Conn.getConn();

				stm = conn.prepareStatement(sql);
				int indice = 1;
				// There is one binding per branch. The eleven placeholders all take the client id,
				// and adding or removing a branch requires matching this count.
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				stm.setString(indice++, dados.getId());
				rs = stm.executeQuery();
				int cont = 0;
				while (rs.next()) {
					ClienteTopFuncionariosTOS value = new ClienteTopFuncionariosTOS();
					value.setValue(rs.getInt("quantidade_total"));

					FuncionarioTO funcionario = new FuncionarioTO();
					FuncionarioH2RS.setFuncionario(funcionario, rs);
					value.setFuncionario(funcionario);

					result.add(value);
					// The loop stops once top rows have been added. The increment comes before the
					// check, so a top of 0 or less still returns the first row.
					if (++cont >= top) {
						break;
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
				return null;
			} finally {
				CalveNoH2Conn.fecharConexao(conn, stm, rs);
			}
			return result;
		}
		return null;
	}

	/**
	 * Ranks this client's services by how many service lines reference them, regardless of line
	 * quantity. The result is capped at top rows, and it is null for a missing client id or an SQL
	 * error.
	 */
	@Override
	public ArrayList<ClienteTopServicosTOS> getTopServicos(ClienteTO dados, int top) {
		if (dados != null && dados.getId() != null) {
			ArrayList<ClienteTopServicosTOS> result = new ArrayList<ClienteTopServicosTOS>();

			Connection conn = null;
			PreparedStatement stm = null;
			ResultSet rs = null;
			// The inner join drops service ids with no servico row, while the left join keeps
			// services without a group, giving null group fields. The outer ORDER BY fixes the
			// order of the rows returned.
			String sql = "Select atendimentos.quantidade as quantidade_total," + ServicoH2RS.fields() + "," + GrupoServicoH2RS.fields() + " " + "from (" + "Select " + "id_servico," + "count(*) as quantidade " + "from venda_servico " + "inner join venda on venda.id = venda_servico.id_venda "
					+ "where venda.id_cliente = ? " + "group by id_servico order by quantidade desc) atendimentos " + "inner join servico ON servico.id = atendimentos.id_servico " + "left join grupo_servico on grupo_servico.id = servico.id_grupo " + "order by atendimentos.quantidade desc";

			try {
				conn = CalveNoH2Conn.getConn();

				stm = conn.prepareStatement(sql);
				int indice = 1;
				stm.setString(indice++, dados.getId());
				rs = stm.executeQuery();
				int cont = 0;
				while (rs.next()) {
					ClienteTopServicosTOS value = new ClienteTopServicosTOS();
					value.setValue(rs.getInt("quantidade_total"));

					ServicoTO servico = new ServicoTO();
					ServicoH2RS.setServico(servico, rs);
					value.setServico(servico);

					GrupoServicoTO grupo = new GrupoServicoTO();
					GrupoServicoH2RS.setGrupoServico(grupo, rs);
					servico.setGrupo(grupo);

					result.add(value);
					if (++cont >= top) {
						break;
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
				return null;
			} finally {
				CalveNoH2Conn.fecharConexao(conn, stm, rs);
			}
			return result;
		}
		return null;
	}

	/**
	 * Ranks this client's packages by how many package lines reference them. The top cap and null
	 * returns follow the same rules as getTopServicos.
	 */
	@Override
	public ArrayList<ClienteTopPacotesTOS> getTopPacotes(ClienteTO dados, int top) {
		if (dados != null && dados.getId() != null) {
			ArrayList<ClienteTopPacotesTOS> result = new ArrayList<ClienteTopPacotesTOS>();

			Connection conn = null;
			PreparedStatement stm = null;
			ResultSet rs = null;
			String sql = "Select atendimentos.quantidade as quantidade_total," + PacoteH2RS.fields() + " " + "from (" + "Select " + "id_pacote," + "count(*) as quantidade " + "from venda_pacote " + "inner join venda on venda.id = venda_pacote.id_venda "
					+ "where venda.id_cliente = ? " + "group by id_pacote order by quantidade desc) atendimentos " + "inner join pacote ON pacote.id = atendimentos.id_pacote " + "order by atendimentos.quantidade desc";

			try {
				conn = CalveNoH2Conn.getConn();

				stm = conn.prepareStatement(sql);
				int indice = 1;
				stm.setString(indice++, dados.getId());
				rs = stm.executeQuery();
				int cont = 0;
				while (rs.next()) {
					ClienteTopPacotesTOS value = new ClienteTopPacotesTOS();
					value.setValue(rs.getInt("quantidade_total"));

					PacoteTO pacote = new PacoteTO();
					PacoteH2RS.setPacote(pacote, rs);
					value.setPacote(pacote);

					result.add(value);
					if (++cont >= top) {
						break;
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
				return null;
			} finally {
				CalveNoH2Conn.fecharConexao(conn, stm, rs);
			}
			return result;
		}
		return null;
	}

	/**
	 * Ranks this client's products by how many product lines reference them. The top cap and null
	 * returns follow the same rules as getTopServicos.
	 */
	@Override
	public ArrayList<ClienteTopProdutosTOS> getTopProdutos(ClienteTO dados, int top) {
		if (dados != null && dados.getId() != null) {
			ArrayList<ClienteTopProdutosTOS> result = new ArrayList<ClienteTopProdutosTOS>();

			Connection conn = null;
			PreparedStatement stm = null;
			ResultSet rs = null;
			String sql = "Select atendimentos.quantidade as quantidade_total," + ProdutoH2RS.fields() + " " + "from (" + "Select " + "id_produto," + "count(*) as quantidade " + "from venda_produto " + "inner join venda on venda.id = venda_produto.id_venda "
					+ "where venda.id_cliente = ? " + "group by id_produto order by quantidade desc) atendimentos " + "inner join produto ON produto.id = atendimentos.id_produto " + "order by atendimentos.quantidade desc";

			try {
				conn = CalveNoH2Conn.getConn();

				stm = conn.prepareStatement(sql);
				int indice = 1;
				stm.setString(indice++, dados.getId());
				rs = stm.executeQuery();
				int cont = 0;
				while (rs.next()) {
					ClienteTopProdutosTOS value = new ClienteTopProdutosTOS();
					value.setValue(rs.getInt("quantidade_total"));

					ProdutoTO produto = new ProdutoTO();
					ProdutoH2RS.setProduto(produto, rs);
					value.setProduto(produto);

					result.add(value);
					if (++cont >= top) {
						break;
					}
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
				return null;
			} finally {
				CalveNoH2Conn.fecharConexao(conn, stm, rs);
			}
			return result;
		}
		return null;
	}

	/**
	 * Counts this client's payment records that are tied to a sale, per payment method. It adds a
	 * synthetic "Negociação" entry for sales with an unpaid balance, then sorts and cuts the list
	 * to top. It returns null for a missing client id or an SQL error.
	 */
	@Override
	public ArrayList<ClienteTopFormasPagamentoTOS> getTopFormasPagamento(ClienteTO dados, int top) {
		if (dados != null && dados.getId() != null) {
			ArrayList<ClienteTopFormasPagamentoTOS> result = new ArrayList<ClienteTopFormasPagamentoTOS>();

			Connection conn = null;
			PreparedStatement stm = null;
			ResultSet rs = null;
			// There is no outer ORDER BY. The final order comes only from Collections.sort below,
			// using the ordering defined by ClienteTopFormasPagamentoTOS.
			String sql = "Select formas.quantidade as quantidade_total," + FinanceiroFormaPagamentoH2RS.fields() + " " + "from (" + "Select " + "id_forma_pagamento," + "count(*) as quantidade " + "from financeiro " + "where financeiro.id_cliente = ? and financeiro.id_venda IS NOT NULL "
					+ "group by id_forma_pagamento order by quantidade desc) formas " + "inner join financeiro_forma_pagamento ON financeiro_forma_pagamento.id = formas.id_forma_pagamento ";

			try {
				conn = CalveNoH2Conn.getConn();

				stm = conn.prepareStatement(sql);
				int indice = 1;
				stm.setString(indice++, dados.getId());
				rs = stm.executeQuery();
				while (rs.next()) {
					ClienteTopFormasPagamentoTOS value = new ClienteTopFormasPagamentoTOS();
					value.setValue(rs.getInt("quantidade_total"));

					FinanceiroFormaPagamentoTO formaPagamento = new FinanceiroFormaPagamentoTO();
					FinanceiroFormaPagamentoH2RS.setFinanceiroFormaPagamento(formaPagamento, rs);
					value.setFormaPagamento(formaPagamento);

					result.add(value);
				}
				// Runs on the same open connection and closes only its own statement. It must run
				// before the connection is released in finally.
				ClienteTopFormasPagamentoTOS negociacao = getNegociacao(conn, dados);
				if (negociacao != null) {
					result.add(negociacao);
				}

				// Sorting happens after the synthetic entry is added, so it competes with the real
				// methods. The sublist is copied into a new list. A negative top makes subList
				// throw IndexOutOfBoundsException, which is not caught here.
				Collections.sort(result);
				if (result.size() > top) {
					result = new ArrayList<ClienteTopFormasPagamentoTOS>(result.subList(0, top));
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
				return null;
			} finally {
				CalveNoH2Conn.fecharConexao(conn, stm, rs);
			}
			return result;
		}
		return null;
	}

	/**
	 * Counts this client's sales whose service plus product totals exceed total_financeiro, so
	 * each such sale counts once. It returns an entry typed "Negociação" with that count, or null
	 * when there are none, the id is missing, or the query fails.
	 */
	private ClienteTopFormasPagamentoTOS getNegociacao(Connection conn, ClienteTO dados) {
		if (dados != null && dados.getId() != null) {
			PreparedStatement stm = null;
			ResultSet rs = null;
			String sql = "Select (venda.total_valor_servico + venda.total_valor_produto) - venda.total_financeiro as debito from venda where venda.id_cliente= ? and (venda.total_valor_servico + venda.total_valor_produto) - venda.total_financeiro > 0";

			try {
				stm = conn.prepareStatement(sql);
				int indice = 1;
				stm.setString(indice++, dados.getId());
				rs = stm.executeQuery();

				ClienteTopFormasPagamentoTOS value = new ClienteTopFormasPagamentoTOS();
				int total = 0;
				while (rs.next()) {
					total++;
				}
				if (total > 0) {
					FinanceiroFormaPagamentoTO negociacao = new FinanceiroFormaPagamentoTO();
					negociacao.setTipo("Negociação");
					value.setFormaPagamento(negociacao);
					value.setValue(total);
				} else {
					return null;
				}
				return value;
			} catch (SQLException ex) {
				ex.printStackTrace();
				return null;
			} finally {
				CalveNoH2Conn.fecharConexao(stm, rs);
			}
		}
		return null;
	}

	/**
	 * Builds the client summary: visit count, total, largest and smallest spend, last visit,
	 * visits with product purchases, referrals, three top-3 lists, a frequency label and a 0-to-5
	 * star rating. dados must not be null, because its id is read without a check. It returns null
	 * on an SQL error.
	 */
	@Override
	public ClienteTOS getResumo(ClienteTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		// Returns one row per sale of the client. Each row carries the
		// services-plus-products-minus-discount value, the emission timestamp, and whether the
		// sale has at least one product line; the flag is computed by CASEWHEN over the
		// left-joined line count, which is null when there are none.
		String sql = "Select total_valor_servico + total_valor_produto - desconto as valor_total_gasto,venda.emissao,CASEWHEN(produtos.quantidade_produto_vendido IS NOT NULL AND produtos.quantidade_produto_vendido > 0,true,false) as com_compra_produto from venda LEFT join (SELECT id_venda,count(*) as quantidade_produto_vendido FROM venda_produto GROUP BY id_venda) produtos on venda.id = produtos.id_venda where Venda.id_cliente = ?";

		try {
			conn = CalveNoH2Conn.getConn();

			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			rs = stm.executeQuery();

			ClienteTOS tos = new ClienteTOS();

			int quantidadePresenca = 0;
			double valorTotalGasto = 0;
			double valorMaiorGasto = 0;
			double valorMenorGasto = 0;
			Date primeiraPresenca = null;
			Date ultimaPresenca = null;
			int quantidadePresencaComCompraProduto = 0;
			HashMap<Integer, Integer> semanasComVenda = new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> mesesComVenda = new HashMap<Integer, Integer>();
			while (rs.next()) {
				quantidadePresenca++;
				double valorTotal = rs.getDouble("valor_total_gasto");
				valorTotalGasto += valorTotal;
				// The largest spend starts at 0, so if every sale has a negative value it stays 0.
				if (valorTotal > valorMaiorGasto) {
					valorMaiorGasto = valorTotal;
				}
				// The smallest spend is seeded from the first row, so it is not stuck at the
				// initial 0.
				if (quantidadePresenca == 1 || valorTotal < valorMenorGasto) {
					valorMenorGasto = valorTotal;
				}

				Date emissao = rs.getTimestamp("emissao");
				// compareDatas returning 1 is treated as later and -1 as earlier, giving the
				// latest and earliest emission seen.
				if (ultimaPresenca == null || DataHoraUtils.compareDatas(emissao, ultimaPresenca) == 1) {
					ultimaPresenca = emissao;
				}
				if (primeiraPresenca == null || DataHoraUtils.compareDatas(emissao, primeiraPresenca) == -1) {
					primeiraPresenca = emissao;
				}
				if (rs.getBoolean("com_compra_produto")) {
					quantidadePresencaComCompraProduto++;
				}

				// Buckets each sale by week distance from the client's registration date. The
				// map's size is the number of distinct weeks with at least one sale, and the
				// counts per key are not used later.
				int semanaDiff = DataHoraUtils.semanasDiff(dados.getDataCadastro(), emissao);
				if (semanasComVenda.containsKey(semanaDiff)) {
					semanasComVenda.put(semanaDiff, semanasComVenda.get(semanaDiff) + 1);
				} else {
					semanasComVenda.put(semanaDiff, 1);
				}

				// Same bucketing by month distance from registration. The number of distinct
				// months with a sale feeds the monthly frequency test.
				int mesesDiff = DataHoraUtils.monthDiff(dados.getDataCadastro(), emissao);
				if (mesesComVenda.containsKey(mesesDiff)) {
					mesesComVenda.put(mesesDiff, mesesComVenda.get(mesesDiff) + 1);
				} else {
					mesesComVenda.put(mesesDiff, 1);
				}
			}
			tos.setQuantidadePresenca(quantidadePresenca);
			tos.setValorTotalGasto(valorTotalGasto);
			tos.setValorMaiorGasto(valorMaiorGasto);
			tos.setValorMenorGasto(valorMenorGasto);
			tos.setUltimaPresenca(ultimaPresenca);
			tos.setQuantidadePresencaComCompraProduto(quantidadePresencaComCompraProduto);

			// Fills the referral counts on tos. This must happen before scoring, which reads
			// getQuantidadeIndicacoes.
			setIndicacoes(conn, dados, tos);

			// Each of these calls opens and closes its own connection while conn stays open, so
			// two connections are in use at once.
			tos.setTopFuncionario(getTopFuncionarios(dados, 3));
			tos.setTopServicos(getTopServicos(dados, 3));
			tos.setTopFormasPagamento(getTopFormasPagamento(dados, 3));

			// The elapsed weeks and months are measured from the first sale to now, while the
			// bucket keys above count from the registration date.
			int quantidadeSemanasDeCadastro = DataHoraUtils.semanasDiff(primeiraPresenca, new Date());
			int quantidadeMesesDeCadastro = DataHoraUtils.monthDiff(primeiraPresenca, new Date());

			// The frequency label is only set when at least one week has passed since the first
			// sale. Example: 10 weeks with sales in 7 distinct weeks gives 70, above 60, so "uma
			// vez por semana". Otherwise the monthly test applies: 6 months with sales in 4
			// distinct months gives 66, so "uma vez por mes".
			if (quantidadeSemanasDeCadastro >= 1) {
				int semanasPorcento = (semanasComVenda.size() * 100) / quantidadeSemanasDeCadastro;
				if (semanasPorcento > 60) {
					tos.setFrequencia("uma vez por semana");
				} else {
					if (quantidadeMesesDeCadastro > 0) {
						int mesesPorcento = (mesesComVenda.size() * 100) / quantidadeMesesDeCadastro;

						if (mesesPorcento > 60) {
							tos.setFrequencia("uma vez por mes");
						} else {
							// The fallback is the visit rate per week. For example, 3 visits over
							// 10 weeks gives 30, above 20, so "frequentemente". With 2 visits the
							// result is 20, which is not above 20, so "raramente".
							if ((quantidadePresenca * 100) / quantidadeSemanasDeCadastro > 20) {
								tos.setFrequencia("frequentemente");
							} else {
								tos.setFrequencia("raramente");
							}
						}
					} else {
						if ((quantidadePresenca * 100) / quantidadeSemanasDeCadastro > 20) {
							tos.setFrequencia("frequentemente");
						} else {
							tos.setFrequencia("raramente");
						}
					}
				}
			}
			/*
			 * Avaliacao de 0 a 5: presenca (peso 0.25), gasto (peso 0.15) e
			 * frequencia (peso 0.1) em relacao a media, com ajustes por compra de
			 * produtos, indicacoes e forma de pagamento mais usada.
			 */

			int q1 = 0, q2 = 0, q3 = 0;
			// Both operands are int, so the percentage is truncated before widening to double. For
			// example, 7 visits against an average of 5 gives 700 / 5 = 140, which earns q1 = 10.
			double presencaRelacaoMedia = ((quantidadePresenca * 100) / getQuantidadeTotalMediaPresenca(conn));
			if (presencaRelacaoMedia >= 140) {
				q1 = 10;
			} else if (presencaRelacaoMedia >= 100) {
				q1 = 8;
			} else if (presencaRelacaoMedia >= 80) {
				q1 = 6;
			} else if (presencaRelacaoMedia >= 60) {
				q1 = 4;
			} else if (presencaRelacaoMedia >= 40) {
				q1 = 2;
			}

			// This division is in double because valorTotalGasto is double. A client at the
			// average scores 100 and gets q2 = 8. The helper returns 1 when no client has sales.
			double valorRelacaoMedia = ((valorTotalGasto * 100) / getValorTotalMediaGasto(conn));
			if (valorRelacaoMedia >= 140) {
				q2 = 10;
			} else if (valorRelacaoMedia >= 100) {
				q2 = 8;
			} else if (valorRelacaoMedia >= 80) {
				q2 = 6;
			} else if (valorRelacaoMedia >= 60) {
				q2 = 4;
			} else if (valorRelacaoMedia >= 40) {
				q2 = 2;
			}

			// Missing or empty frequency scores 0, and the four labels set above map to 2, 5, 7
			// and 10.
			String frequencia = tos.getFrequencia();
			if (frequencia == null || "".equals(frequencia)) {
				q3 = 0;
			} else if ("raramente".equals(frequencia)) {
				q3 = 2;
			} else if ("frequentemente".equals(frequencia)) {
				q3 = 5;
			} else if ("uma vez por mes".equals(frequencia)) {
				q3 = 7;
			} else if ("uma vez por semana".equals(frequencia)) {
				q3 = 10;
			}

			// The three weights give a base of at most 2.5 + 1.5 + 1.0 = 5. For example, q1 = 8,
			// q2 = 6 and q3 = 5 give 2.0 + 0.9 + 0.5 = 3.4. Five or more referrals then add 1.0,
			// giving 4.4.
			double qFinal = ((q1 * 0.25) + (q2 * 0.15) + (q3 * 0.10));
			if (tos.getCompraProdutos()) {
				qFinal += 0.1;
			}
			if (tos.getQuantidadeIndicacoes() >= 5) {
				qFinal += 1.0;
			} else if (tos.getQuantidadeIndicacoes() >= 1) {
				qFinal += 0.1;
			}
			// Only the first entry after sorting is checked. "dinheiro" adds 0.1 and the synthetic
			// "Negociação" entry subtracts 0.1.
			if (!tos.getTopFormasPagamento().isEmpty()) {
				ClienteTopFormasPagamentoTOS topF = tos.getTopFormasPagamento().get(0);
				if (topF != null && topF.getFormaPagamento() != null) {
					String tipo = topF.getFormaPagamento().getTipo();
					if ("dinheiro".equals(tipo)) {
						qFinal += 0.1;
					} else if ("Negociação".equals(tipo)) {
						qFinal += -0.1;
					}
				}
			}
			// Bonuses can push the score past 5, and the negotiation penalty can push it below 0,
			// so it is clamped to the 0-to-5 range.
			if (qFinal > 5) {
				qFinal = 5;
			} else if (qFinal < 0) {
				qFinal = 0;
			}
			tos.setStars(qFinal);

			return tos;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}

	/**
	 * Counts active clients (inativo = 0) whose indicado field holds this client's id, and how
	 * many of them have at least one sale. The aggregate has no GROUP BY, so one row always comes
	 * back. On error, tos is left unchanged.
	 */
	private void setIndicacoes(Connection conn, ClienteTO dados, ClienteTOS tos) {
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select count(*) as quantidade_indicacoes,sum(CASEWHEN(vendas.quantidade_venda IS NOT NULL AND vendas.quantidade_venda > 0,1,0)) as quantidade_indicacoes_concretizadas from cliente LEFT join (SELECT id_cliente,count(*) as quantidade_venda FROM venda GROUP BY id_cliente) vendas on cliente.id = vendas.id_cliente where cliente.inativo = 0 and cliente.indicado = ?";
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			rs = stm.executeQuery();
			if (rs.next()) {
				tos.setQuantidadeIndicacoes(rs.getInt("quantidade_indicacoes"));
				tos.setQuantidadeIndicacoesConcretizadas(rs.getInt("quantidade_indicacoes_concretizadas"));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Average number of sales per client, over clients with at least one sale, using integer
	 * division. For example, 10 sales over 4 clients gives 2. It returns 1 when there are no
	 * sales, so the caller's divisor is not 0, and 0 when the query fails.
	 */
	private int getQuantidadeTotalMediaPresenca(Connection conn) {
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select count(*) as quantidade from venda group by venda.id_cliente";
		try {
			stm = conn.prepareStatement(sql);
			rs = stm.executeQuery();
			int quantidadePresenca = 0;
			int quantidadeClientes = 0;
			while (rs.next()) {
				quantidadePresenca += rs.getInt("quantidade");
				quantidadeClientes++;
			}
			if (quantidadeClientes > 0) {
				return quantidadePresenca / quantidadeClientes;
			} else {
				return 1;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return 0;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Average spend per client, over clients with at least one sale. Each client's
	 * services-plus-products-minus-discount sum is read with getInt, so fractions are not kept.
	 * For example, 300 over 4 clients gives 75. It returns 1 with no sales and 0 when the query
	 * fails.
	 */
	private int getValorTotalMediaGasto(Connection conn) {
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "Select sum(total_valor_servico + total_valor_produto - desconto) as valor_total from venda group by venda.id_cliente";
		try {
			stm = conn.prepareStatement(sql);
			rs = stm.executeQuery();
			int valorTotal = 0;
			int quantidadeClientes = 0;
			while (rs.next()) {
				valorTotal += rs.getInt("valor_total");
				quantidadeClientes++;
			}
			if (quantidadeClientes > 0) {
				return valorTotal / quantidadeClientes;
			} else {
				return 1;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return 0;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

}
