/*
 * Saves, deletes and reads commission payments in an H2 database, and builds a proposed payment
 * for one employee from sale items. cadastrar writes the header row, its service, package and
 * product lines, its financial entries and any vale or gorjeta entry, all on one connection in one
 * transaction. The private writers take that connection and throw SQLException, so cadastrar can
 * roll everything back. pesquisar reads headers with their employee, then uses the same connection
 * to load each payment's lines and financial entries. getValues reads the employee's sale items,
 * works out commission and discounts per item, adds up vale and gorjeta balances and then runs the
 * totals helper. Read errors are printed and turned into null, false, zero or a partial list
 * instead of being thrown.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.PagamentoComissaoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PacoteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PagamentoComissaoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.VendaH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoTOP;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoValuesTOP;
import br.com.calveno.v3.desktop.obj.PagamentoComissaoUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Each public method opens its own connection through CalveNoH2Conn and closes it in finally. The
 * private helpers are given the caller's connection and close only their own statement and result
 * set, so the caller stays in charge of commit, rollback and closing.
 */
public class PagamentoComissaoDAOImplH2 implements PagamentoComissaoDAO {

    /**
     * Gives dados a fresh id, saves the whole payment and returns that id, or null if any part
     * fails. The id stays on dados even after a failed save. The lists returned by getServicos,
     * getPacotes, getProdutos and getFinanceiros are iterated directly, so they must not be null.
     */
    @Override
    public String cadastrar(PagamentoComissaoTO dados) {
        Connection conn = null;
        PreparedStatement stm = null;
        dados.setId(GUUID.newUUID());

        // The ten placeholders match the column list in order, and the bind calls below must keep
        // that same order because indice counts up from 1.
        String sql = "INSERT INTO pagamento_comissao "
                + "(id,id_funcionario,data,servicos_de,servicos_ate,total_comissao,total_desconto,total_desconto_vale,total_repasse_gorjeta,total_financeiro)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?)";
        try {
            conn = CalveNoH2Conn.getConn();
            // The header and all the rows below are saved in one transaction, committed at the
            // end, so a failing row leaves no part of the payment stored.
            conn.setAutoCommit(false);

            stm = conn.prepareStatement(sql);
            int indice = 1;

            // The totals are recomputed from dados before anything is bound, so the header stores
            // the values these helpers set, not whatever the caller left in those fields.
            PagamentoComissaoUtils.calculaTotais(dados);
            PagamentoComissaoUtils.calculaTotalFinanceiro(dados);

            stm.setString(indice++, dados.getId());

            // A payment with no employee is stored with id_funcionario as SQL NULL rather than
            // failing here.
            if (dados.getFuncionario() != null)
                stm.setString(indice++, dados.getFuncionario().getId());
            else
                stm.setString(indice++, null);

            // The payment moment keeps its time of day, while the covered period, servicos_de to
            // servicos_ate, is stored as plain dates.
            stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(dados.getData()));
            stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getServicosDe()));
            stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getServicosAte()));
            stm.setDouble(indice++, dados.getTotalComissao());
            stm.setDouble(indice++, dados.getTotalDesconto());
            stm.setDouble(indice++, dados.getTotalDescontoVale());
            stm.setDouble(indice++, dados.getTotalRepasseGorjeta());
            stm.setDouble(indice++, dados.getTotalFinanceiro());

            // The header goes in first, and every detail row below reuses dados.getId() as its
            // id_pagamento_comissao.
            stm.executeUpdate();

            // Each detail insert throws its SQLException on, so one failing row ends the save.
            for (PagamentoComissaoServicoTO pagamentoComissaoServico : dados.getServicos())
                cadastrarPagamentoComissaoServico(conn, dados, pagamentoComissaoServico);

            for (PagamentoComissaoPacoteTO pagamentoComissaoPacote : dados.getPacotes())
                cadastrarPagamentoComissaoPacote(conn, dados, pagamentoComissaoPacote);

            for (PagamentoComissaoProdutoTO pagamentoComissaoProduto : dados.getProdutos())
                cadastrarPagamentoComissaoProduto(conn, dados, pagamentoComissaoProduto);

            // The financial DAO gets this same connection, so its inserts join the open
            // transaction. Each entry is pointed back at this payment before it is saved, and the
            // id it gets is written back onto the entry.
            FinanceiroDAOImplH2 daoFinanceiro = new FinanceiroDAOImplH2();
            for (FinanceiroTO financeiro : dados.getFinanceiros()) {
                financeiro.setPagamentoComissao(dados);
                String idFinanceiro = daoFinanceiro.cadastrar(conn, financeiro);
                // A null id from the financial DAO counts as a failure and becomes an
                // SQLException, so the catch below rolls back the header and every line already
                // written.
                if (idFinanceiro == null)
                    throw new SQLException("Financeiro do pagamento de comissão não gravado");
                financeiro.setId(idFinanceiro);
            }

            // A vale row is written only for a positive total. Zero or a negative total writes
            // nothing, and the same holds for the gorjeta check below.
            if (dados.getTotalDescontoVale() > 0)
                cadastrarValeFuncionario(conn, dados);

            if (dados.getTotalRepasseGorjeta() > 0)
                cadastrarGorjetaFuncionario(conn, dados);

            // Commit comes only after every insert has succeeded, so a later reader sees either
            // the full payment or none of it.
            conn.commit();
            return dados.getId();

        } catch (SQLException ex) {
            ex.printStackTrace();
            // Any row of the payment that fails ends here. What was written is undone, and the
            // caller gets null instead of an id.
            try {
                // conn is still null when getConn itself failed, and then there is nothing to roll
                // back.
                if (conn != null)
                    conn.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        } finally {
            // This closes the connection and the header statement only. The detail statements were
            // already closed in the helpers' own finally blocks.
            CalveNoH2Conn.fecharConexao(conn, stm);
        }
    }

    /**
     * Adds one service line to the payment, but only if no line already has the same payment, sale
     * item and employee. A duplicate inserts zero rows and raises no error, so repeated entries in
     * dados.getServicos() are dropped silently.
     */
    private void cadastrarPagamentoComissaoServico(Connection conn, PagamentoComissaoTO pagamentoComissao, PagamentoComissaoServicoTO dados) throws SQLException {
        PreparedStatement stm = null;

        // The inner SELECT has no GROUP BY, so count(*) always gives one row. HAVING count(*) = 0
        // keeps that row, with the bound values as its columns, only when nothing matched. With no
        // column list, the nine selected values must follow the table's own column order.
        String sql = "INSERT INTO pagamento_comissao_servico "
                + "(select ? as id_pagamento_comissao,? as id_venda_servico,? as id_funcionario,? "
                + "as quantidade,? as valor,? as comissao,? as desconto_imposto,? as desconto_produto,? as desconto_forma_pagamento "
                + "FROM pagamento_comissao_servico "
                + "WHERE id_pagamento_comissao = ? and id_venda_servico = ? and id_funcionario = ? HAVING count(*) = 0)";
        try {
            stm = conn.prepareStatement(sql);
            int indice = 1;

            // There are twelve parameters: nine column values, then the payment id, sale item id
            // and employee id again for the duplicate check.
            stm.setString(indice++, pagamentoComissao.getId());
            stm.setString(indice++, dados.getIdVendaServico());

            // With no employee this binds NULL in both places. In SQL, id_funcionario = NULL is
            // never true, so the duplicate check finds nothing and the row is always inserted.
            if (pagamentoComissao.getFuncionario() != null)
                stm.setString(indice++, pagamentoComissao.getFuncionario().getId());
            else
                stm.setString(indice++, null);

            stm.setInt(indice++, dados.getQuantidade());
            stm.setDouble(indice++, dados.getValor());
            stm.setDouble(indice++, dados.getComissao());
            stm.setDouble(indice++, dados.getDescontoImposto());
            stm.setDouble(indice++, dados.getDescontoProduto());
            stm.setDouble(indice++, dados.getDescontoFormaPagamento());
            stm.setString(indice++, pagamentoComissao.getId());
            stm.setString(indice++, dados.getIdVendaServico());

            if (pagamentoComissao.getFuncionario() != null)
                stm.setString(indice++, pagamentoComissao.getFuncionario().getId());
            else
                stm.setString(indice++, null);

            // The number of rows written, 1 or 0, is not checked, so a skipped duplicate looks the
            // same to the caller as a saved line.
            stm.executeUpdate();

        } finally {
            // Only the statement is closed here, because the connection and its transaction belong
            // to cadastrar.
            CalveNoH2Conn.fecharConexao(stm);
        }
    }

    /**
     * Same insert-if-absent pattern as the service lines, keyed by payment, id_venda_pacote and
     * employee, with the same twelve-parameter order.
     */
    private void cadastrarPagamentoComissaoPacote(Connection conn, PagamentoComissaoTO pagamentoComissao, PagamentoComissaoPacoteTO dados) throws SQLException {
        PreparedStatement stm = null;

        String sql = "INSERT INTO pagamento_comissao_pacote "
                + "(select ? as id_pagamento_comissao,? as id_venda_pacote,? as id_funcionario,? "
                + "as quantidade,? as valor,? as comissao,? as desconto_imposto,? as desconto_produto,? as desconto_forma_pagamento "
                + "FROM pagamento_comissao_pacote "
                + "WHERE id_pagamento_comissao = ? and id_venda_pacote = ? and id_funcionario = ? HAVING count(*) = 0)";
        try {
            stm = conn.prepareStatement(sql);
            int indice = 1;

            stm.setString(indice++, pagamentoComissao.getId());
            stm.setString(indice++, dados.getIdVendaPacote());

            if (pagamentoComissao.getFuncionario() != null)
                stm.setString(indice++, pagamentoComissao.getFuncionario().getId());
            else
                stm.setString(indice++, null);

            stm.setInt(indice++, dados.getQuantidade());
            stm.setDouble(indice++, dados.getValor());
            stm.setDouble(indice++, dados.getComissao());
            stm.setDouble(indice++, dados.getDescontoImposto());
            stm.setDouble(indice++, dados.getDescontoProduto());
            stm.setDouble(indice++, dados.getDescontoFormaPagamento());
            stm.setString(indice++, pagamentoComissao.getId());
            stm.setString(indice++, dados.getIdVendaPacote());

            if (pagamentoComissao.getFuncionario() != null)
                stm.setString(indice++, pagamentoComissao.getFuncionario().getId());
            else
                stm.setString(indice++, null);

            stm.executeUpdate();

        } finally {
            CalveNoH2Conn.fecharConexao(stm);
        }
    }

    /**
     * Same insert-if-absent pattern as the service lines, keyed by payment, id_venda_produto and
     * employee.
     */
    private void cadastrarPagamentoComissaoProduto(Connection conn, PagamentoComissaoTO pagamentoComissao, PagamentoComissaoProdutoTO dados) throws SQLException {
        PreparedStatement stm = null;

        String sql = "INSERT INTO pagamento_comissao_produto "
                + "(select ? as id_pagamento_comissao,? as id_venda_produto,? as id_funcionario,? "
                + "as quantidade,? as valor,? as comissao,? as desconto_imposto,? as desconto_produto,? as desconto_forma_pagamento "
                + "FROM pagamento_comissao_produto "
                + "WHERE id_pagamento_comissao = ? and id_venda_produto = ? and id_funcionario = ? HAVING count(*) = 0)";
        try {
            stm = conn.prepareStatement(sql);
            int indice = 1;

            stm.setString(indice++, pagamentoComissao.getId());
            stm.setString(indice++, dados.getIdVendaProduto());

            if (pagamentoComissao.getFuncionario() != null)
                stm.setString(indice++, pagamentoComissao.getFuncionario().getId());
            else
                stm.setString(indice++, null);

            stm.setInt(indice++, dados.getQuantidade());
            stm.setDouble(indice++, dados.getValor());
            stm.setDouble(indice++, dados.getComissao());
            stm.setDouble(indice++, dados.getDescontoImposto());
            stm.setDouble(indice++, dados.getDescontoProduto());
            stm.setDouble(indice++, dados.getDescontoFormaPagamento());
            stm.setString(indice++, pagamentoComissao.getId());
            stm.setString(indice++, dados.getIdVendaProduto());

            if (pagamentoComissao.getFuncionario() != null)
                stm.setString(indice++, pagamentoComissao.getFuncionario().getId());
            else
                stm.setString(indice++, null);

            stm.executeUpdate();

        } finally {
            CalveNoH2Conn.fecharConexao(stm);
        }
    }

    /**
     * Records the vale total taken out of this payment as a "pago" vale entry for the payment's
     * employee, dated with the payment date and linked back to the payment. It uses the open
     * connection, so a null result throws and rolls back the whole payment.
     */
    private void cadastrarValeFuncionario(Connection conn, PagamentoComissaoTO pagamentoComissao) throws SQLException {
        FuncionarioValeTO vale = new FuncionarioValeTO();
        vale.setTipo("pago");
        vale.setData(pagamentoComissao.getData());
        vale.setValor(pagamentoComissao.getTotalDescontoVale());
        vale.setPagamentoComissao(pagamentoComissao);

        FuncionarioDAOImplH2 funcionarioDAO = new FuncionarioDAOImplH2();
        if (funcionarioDAO.cadastrarVale(conn, pagamentoComissao.getFuncionario(), vale) == null)
            throw new SQLException("Vale do pagamento de comissão não gravado");
    }

    /**
     * Records the passed-on gorjeta total as a "pago" gorjeta entry for the employee, the same way
     * as the vale above. A null result also aborts the transaction through the thrown
     * SQLException.
     */
    private void cadastrarGorjetaFuncionario(Connection conn, PagamentoComissaoTO pagamentoComissao) throws SQLException {
        FuncionarioGorjetaTO gorjeta = new FuncionarioGorjetaTO();
        gorjeta.setTipo("pago");
        gorjeta.setData(pagamentoComissao.getData());
        gorjeta.setValor(pagamentoComissao.getTotalRepasseGorjeta());
        gorjeta.setPagamentoComissao(pagamentoComissao);

        FuncionarioDAOImplH2 funcionarioDAO = new FuncionarioDAOImplH2();
        if (funcionarioDAO.cadastrarGorjeta(conn, pagamentoComissao.getFuncionario(), gorjeta) == null)
            throw new SQLException("Gorjeta do pagamento de comissão não gravada");
    }

    /**
     * Returns false without touching the database when dados or its id is null. Otherwise it
     * returns true whenever the DELETE runs without an SQLException, even if no row had that id,
     * because the update count is ignored.
     */
    @Override
    public boolean remover(PagamentoComissaoTO dados) {
        if (dados == null || dados.getId() == null)
            return false;

        Connection conn = null;
        PreparedStatement stm = null;

        String sql = "DELETE FROM pagamento_comissao where id = ?";
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);
            int indice = 1;
            stm.setString(indice++, dados.getId());
            stm.executeUpdate();

        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
        }
        return true;
    }

    /**
     * Builds the query from whichever filters are set, binds them in the same order, and returns
     * the matching payments newest first, each filled with its employee, lines and financial
     * entries. On an SQLException it returns whatever was collected up to that point, which may be
     * empty.
     */
    @Override
    public ArrayList<PagamentoComissaoTO> pesquisar(PagamentoComissaoTOP pesquisa) {
        ArrayList<PagamentoComissaoTO> pagamentosComissao = new ArrayList<PagamentoComissaoTO>();

        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        // The inner join drops payments whose id_funcionario is NULL or has no funcionario row, so
        // those never show up in the results.
        String sql = "Select " + PagamentoComissaoH2RS.fields() + ", " + FuncionarioH2RS.fields() + " " +
                "from pagamento_comissao " +
                "inner join funcionario ON pagamento_comissao.id_funcionario = funcionario.id ";

        // Each condition is added with a trailing "and ". indiceWhere counts the conditions added,
        // not the placeholders, and only tells the code whether any WHERE clause is needed.
        String sqlWhere = "where ";
        String sqlOrderBy = "order by pagamento_comissao.data desc";

        int indiceWhere = 0;

        // An id of zero or less means "no id filter". The id is bound with setInt further down.
        if (pesquisa.getId() > 0) {
            sqlWhere += "pagamento_comissao.id = ? and ";
            indiceWhere++;
        }

        // One placeholder is added per employee. For three employees this gives "IN (?,?,?)", and
        // an empty or null list adds no employee filter.
        if (pesquisa.getFuncionario() != null && !pesquisa.getFuncionario().isEmpty()) {
            sqlWhere += "pagamento_comissao.id_funcionario IN (";
            for (int x = 0; x < pesquisa.getFuncionario().size(); x++) {
                if (x > 0)
                    sqlWhere += ",";
                sqlWhere += "?";
            }
            sqlWhere += ") and ";
            indiceWhere++;
        }

        // The payment timestamp is cast to a date, so the time of day does not matter. BETWEEN
        // includes both ends, so an end date of day X still matches a payment at 23:59 on X.
        if (pesquisa.getDataDe() != null || pesquisa.getDataAte() != null) {
            if (pesquisa.getDataDe() != null && pesquisa.getDataAte() != null)
                sqlWhere += "CAST(pagamento_comissao.data AS date) BETWEEN ? and ? and ";
            else if (pesquisa.getDataDe() != null)
                sqlWhere += "CAST(pagamento_comissao.data AS date) >= ? and ";
            else
                sqlWhere += "CAST(pagamento_comissao.data AS date) <= ? and ";
            indiceWhere++;
        }

        // A payment matches if its start date or its end date falls in the range, so payments that
        // only partly overlap it are also returned. Each bound date is used twice in the clause.
        if (pesquisa.getServicosDe() != null || pesquisa.getServicosAte() != null) {
            if (pesquisa.getServicosDe() != null && pesquisa.getServicosAte() != null)
                sqlWhere += "(pagamento_comissao.servicos_de BETWEEN ? and ? OR pagamento_comissao.servicos_ate BETWEEN ? and ?) and ";
            else if (pesquisa.getServicosDe() != null)
                sqlWhere += "(pagamento_comissao.servicos_de >= ? OR pagamento_comissao.servicos_ate >= ?) and ";
            else
                sqlWhere += "(pagamento_comissao.servicos_de <= ? OR pagamento_comissao.servicos_ate <= ?) and ";
            indiceWhere++;
        }

        // This cuts the last four characters, the final "and ", so "where a = ? and " becomes
        // "where a = ? ". With no conditions the WHERE is dropped completely.
        if (indiceWhere > 0)
            sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
        else
            sqlWhere = "";

        sql += sqlWhere;
        sql += sqlOrderBy;

        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            // Values must be bound in exactly the order the conditions were appended above: id,
            // employees, payment dates, then service dates.
            int indice = 1;

            if (pesquisa.getId() > 0)
                stm.setInt(indice++, pesquisa.getId());

            if (pesquisa.getFuncionario() != null && !pesquisa.getFuncionario().isEmpty()) {
                for (FuncionarioTO funcionario : pesquisa.getFuncionario())
                    stm.setString(indice++, funcionario.getId());
            }

            if (pesquisa.getDataDe() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));

            if (pesquisa.getDataAte() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));

            // The service dates are bound twice, in the order De, Ate, De, Ate. That matches
            // "servicos_de BETWEEN ? and ? OR servicos_ate BETWEEN ? and ?", and when only one end
            // is set it matches that end's two placeholders.
            if (pesquisa.getServicosDe() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosDe()));

            if (pesquisa.getServicosAte() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosAte()));

            if (pesquisa.getServicosDe() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosDe()));

            if (pesquisa.getServicosAte() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosAte()));

            rs = stm.executeQuery();

            // Every payment row starts four more queries on the same connection while this result
            // set is still open, so N payments cost 4N extra round trips.
            while (rs.next()) {
                PagamentoComissaoTO pagamentoComissao = new PagamentoComissaoTO();
                PagamentoComissaoH2RS.setPagamentoComissao(pagamentoComissao, rs);

                FuncionarioTO funcionario = new FuncionarioTO();
                FuncionarioH2RS.setFuncionario(funcionario, rs);

                pagamentoComissao.setFuncionario(funcionario);
                // If one of these sub-reads fails, it prints the error and hands back a partial or
                // empty list. The payment is still added without any sign that something failed.
                pagamentoComissao.setServicos(getServicos(conn, pagamentoComissao));
                pagamentoComissao.setPacotes(getPacotes(conn, pagamentoComissao));
                pagamentoComissao.setProdutos(getProdutos(conn, pagamentoComissao));

                FinanceiroTOP pesquisaFinanceiro = new FinanceiroTOP();
                pesquisaFinanceiro.setIdPagamentoComissao(pagamentoComissao.getId());
                FinanceiroDAOImplH2 financeiroDAO = new FinanceiroDAOImplH2();
                pagamentoComissao.setFinanceiros(financeiroDAO.pesquisar(conn, pesquisaFinanceiro));

                pagamentosComissao.add(pagamentoComissao);
            }

            return pagamentosComissao;

        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }
        return pagamentosComissao;
    }

    /**
     * Loads the stored service lines of one payment with their sale, service and client. The left
     * joins keep a line even when its sale item, service, sale or client row is missing. On an
     * SQLException it returns the lines read so far.
     */
    private ArrayList<PagamentoComissaoServicoTO> getServicos(Connection conn, PagamentoComissaoTO dados) {
        ArrayList<PagamentoComissaoServicoTO> resultado = new ArrayList<PagamentoComissaoServicoTO>();

        PreparedStatement stm = null;
        ResultSet rs = null;

        String sqlCliente = "Select " + PagamentoComissaoH2RS.PagamentoComissaoServicoRS.fields() + ", " + VendaH2RS.fields() + ", " + ServicoH2RS.fields() + ", " +
                ClienteH2RS.fields() + " " +
                "from pagamento_comissao_servico " +
                "left join venda_servico ON pagamento_comissao_servico.id_venda_servico = venda_servico.id " +
                "left join servico ON venda_servico.id_servico = servico.id " +
                "left join venda ON venda_servico.id_venda = venda.id " +
                "left join cliente ON venda.id_cliente = cliente.id " +
                "where id_pagamento_comissao = ?";
        try {
            stm = conn.prepareStatement(sqlCliente);
            int indice = 1;
            stm.setString(indice++, dados.getId());
            rs = stm.executeQuery();

            // Every row becomes one line object, and its service, sale and client objects are all
            // filled from the same joined row.
            while (rs.next()) {
                PagamentoComissaoServicoTO vendaServico = new PagamentoComissaoServicoTO();
                PagamentoComissaoH2RS.PagamentoComissaoServicoRS.setPagamentoComissaoServico(vendaServico, rs);

                ServicoTO servico = new ServicoTO();
                ServicoH2RS.setServico(servico, rs);
                vendaServico.setServico(servico);

                VendaTO venda = new VendaTO();
                VendaH2RS.setVenda(venda, rs);
                vendaServico.setVenda(venda);

                ClienteTO cliente = new ClienteTO();
                ClienteH2RS.setCliente(cliente, rs);
                vendaServico.setCliente(cliente);

                resultado.add(vendaServico);
            }
            return resultado;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
        return resultado;
    }

    /**
     * Loads the stored package lines of one payment with their sale, package and client, using the
     * same left-join approach as the service lines. Errors give back the lines read so far.
     */
    private ArrayList<PagamentoComissaoPacoteTO> getPacotes(Connection conn, PagamentoComissaoTO dados) {
        ArrayList<PagamentoComissaoPacoteTO> resultado = new ArrayList<PagamentoComissaoPacoteTO>();

        PreparedStatement stm = null;
        ResultSet rs = null;

        String sqlCliente = "Select " + PagamentoComissaoH2RS.PagamentoComissaoPacoteRS.fields() + ", " + VendaH2RS.fields() + ", " + PacoteH2RS.fields() + ", " +
                ClienteH2RS.fields() + " " +
                "from pagamento_comissao_pacote " +
                "left join venda_pacote ON pagamento_comissao_pacote.id_venda_pacote = venda_pacote.id " +
                "left join pacote ON venda_pacote.id_pacote = pacote.id " +
                "left join venda ON venda_pacote.id_venda = venda.id " +
                "left join cliente ON venda.id_cliente = cliente.id " +
                "where id_pagamento_comissao = ?";
        try {
            stm = conn.prepareStatement(sqlCliente);
            int indice = 1;
            stm.setString(indice++, dados.getId());
            rs = stm.executeQuery();

            while (rs.next()) {
                PagamentoComissaoPacoteTO vendaPacote = new PagamentoComissaoPacoteTO();
                PagamentoComissaoH2RS.PagamentoComissaoPacoteRS.setPagamentoComissaoPacote(vendaPacote, rs);

                PacoteTO pacote = new PacoteTO();
                PacoteH2RS.setPacote(pacote, rs);
                vendaPacote.setPacote(pacote);

                VendaTO venda = new VendaTO();
                VendaH2RS.setVenda(venda, rs);
                vendaPacote.setVenda(venda);

                ClienteTO cliente = new ClienteTO();
                ClienteH2RS.setCliente(cliente, rs);
                vendaPacote.setCliente(cliente);

                resultado.add(vendaPacote);
            }
            return resultado;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
        return resultado;
    }

    /**
     * Loads the stored product lines of one payment with their sale, product and client, using the
     * same left-join approach. Errors give back the lines read so far.
     */
    private ArrayList<PagamentoComissaoProdutoTO> getProdutos(Connection conn, PagamentoComissaoTO dados) {
        ArrayList<PagamentoComissaoProdutoTO> resultado = new ArrayList<PagamentoComissaoProdutoTO>();

        PreparedStatement stm = null;
        ResultSet rs = null;

        String sqlCliente = "Select " + PagamentoComissaoH2RS.PagamentoComissaoProdutoRS.fields() + ", " + VendaH2RS.fields() + ", " + ProdutoH2RS.fields() + ", " +
                ClienteH2RS.fields() + " " +
                "from pagamento_comissao_produto " +
                "left join venda_produto ON pagamento_comissao_produto.id_venda_produto = venda_produto.id " +
                "left join produto ON venda_produto.id_produto = produto.id " +
                "left join venda ON venda_produto.id_venda = venda.id " +
                "left join cliente ON venda.id_cliente = cliente.id " +
                "where id_pagamento_comissao = ?";
        try {
            stm = conn.prepareStatement(sqlCliente);
            int indice = 1;
            stm.setString(indice++, dados.getId());
            rs = stm.executeQuery();

            while (rs.next()) {
                PagamentoComissaoProdutoTO vendaProduto = new PagamentoComissaoProdutoTO();
                PagamentoComissaoH2RS.PagamentoComissaoProdutoRS.setPagamentoComissaoProduto(vendaProduto, rs);

                ProdutoTO produto = new ProdutoTO();
                ProdutoH2RS.setProduto(produto, rs);
                vendaProduto.setProduto(produto);

                VendaTO venda = new VendaTO();
                VendaH2RS.setVenda(venda, rs);
                vendaProduto.setVenda(venda);

                ClienteTO cliente = new ClienteTO();
                ClienteH2RS.setCliente(cliente, rs);
                vendaProduto.setCliente(cliente);

                resultado.add(vendaProduto);
            }
            return resultado;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
        return resultado;
    }

    /**
     * Fills pagamentoComissao with a proposed payment for the employee set in pesquisa. Each of
     * services, packages and products can be turned off by its flag, and vale and gorjeta totals
     * are added only when asked for. The same object is returned after its totals are recomputed.
     * The readers call pesquisa.getFuncionario().getId(), so an employee must be set whenever any
     * of them runs.
     */
    @Override
    public PagamentoComissaoTO getValues(PagamentoComissaoTO pagamentoComissao, PagamentoComissaoValuesTOP pesquisa) {
        // A null payment is returned unchanged. A null filter is replaced by a default
        // PagamentoComissaoValuesTOP, whose flags then decide what gets read.
        if (pagamentoComissao == null)
            return pagamentoComissao;

        if (pesquisa == null)
            pesquisa = new PagamentoComissaoValuesTOP();

        // The filter's employee replaces any employee already on the payment, even when the
        // filter's employee is null.
        pagamentoComissao.setFuncionario(pesquisa.getFuncionario());

        Connection conn = null;
        try {
            conn = CalveNoH2Conn.getConn();

            // A section that is switched off keeps whatever list the payment already had, so an
            // earlier proposal's lines can still be there.
            if (!pesquisa.getNaoConsiderarServico())
                pagamentoComissao.setServicos(getValuesServicos(conn, pesquisa));
            if (!pesquisa.getNaoConsiderarPacote())
                pagamentoComissao.setPacotes(getValuesPacotes(conn, pesquisa));
            if (!pesquisa.getNaoConsiderarProduto())
                pagamentoComissao.setProdutos(getValuesProdutos(conn, pesquisa));

            if (pesquisa.getDescontarVale())
                pagamentoComissao.setTotalDescontoVale(getValuesDescontoVales(conn, pesquisa));

            if (pesquisa.getRepassarGorjeta())
                pagamentoComissao.setTotalRepasseGorjeta(getValuesRepasseGorjeta(conn, pesquisa));

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(conn);
        }

        // The totals are recomputed even after a connection failure, using whatever lists and
        // totals are set on the payment at that point.
        PagamentoComissaoUtils.calculaTotais(pagamentoComissao);

        return pagamentoComissao;
    }

    /**
     * Lists the employee's service sale items, whether as main employee or as one of four helpers,
     * with the commission for the role the employee holds. Imposto, product-cost and payment-form
     * discounts are added when their flags ask for them, and so are any helper commissions that
     * come off the main employee's share.
     */
    private ArrayList<PagamentoComissaoServicoTO> getValuesServicos(Connection conn, PagamentoComissaoValuesTOP pesquisa) {
        ArrayList<PagamentoComissaoServicoTO> resultado = new ArrayList<PagamentoComissaoServicoTO>();

        PreparedStatement stm = null;
        ResultSet rs = null;

        // The "pago" column comes from the left join with pagamento_comissao_servico limited to
        // this employee, so it is non-null only for an item already put into one of this
        // employee's payments.
        String sql = "Select pagamento_comissao_servico.id_venda_servico as pago," +
                "venda_servico.id as venda_servico_id,venda_servico.quantidade as venda_servico_quantidade,venda_servico.valor as venda_servico_valor,venda_servico.imposto as venda_servico_imposto,venda_servico.id_funcionario as venda_servico_id_funcionario,venda_servico.id_ajudante as venda_servico_id_ajudante,venda_servico.id_ajudante2 as venda_servico_id_ajudante2,venda_servico.id_ajudante3 as venda_servico_id_ajudante3,venda_servico.id_ajudante4 as venda_servico_id_ajudante4," +
                "venda_servico.tipo_comissao_ajudante as venda_servico_tipo_comissao_ajudante,venda_servico.comissao_funcionario as venda_servico_comissao_funcionario,venda_servico.comissao_ajudante as venda_servico_comissao_ajudante,venda_servico.comissao_ajudante2 as venda_servico_comissao_ajudante2,venda_servico.comissao_ajudante3 as venda_servico_comissao_ajudante3,venda_servico.comissao_ajudante4 as venda_servico_comissao_ajudante4," +
                "venda_servico.quantidade * venda_servico.valor as venda_servico_valor_total," +
                VendaH2RS.fields() + ", " + ServicoH2RS.fields() + ", " + ClienteH2RS.fields() + ", " +
                FuncionarioH2RS.fields("ajudante") + ", " + FuncionarioH2RS.fields("ajudante2") + ", " + FuncionarioH2RS.fields("ajudante3") + ", " + FuncionarioH2RS.fields("ajudante4") + " " +
                "from venda_servico " +
                "inner join servico on venda_servico.id_servico = servico.id " +
                "inner join venda on venda_servico.id_venda = venda.id " +
                "inner join cliente on Venda.id_cliente = cliente.id " +
                "left join funcionario as ajudante on venda_servico.id_ajudante = ajudante.id " +
                "left join funcionario as ajudante2 on venda_servico.id_ajudante2 = ajudante2.id " +
                "left join funcionario as ajudante3 on venda_servico.id_ajudante3 = ajudante3.id " +
                "left join funcionario as ajudante4 on venda_servico.id_ajudante4 = ajudante4.id " +
                "left join pagamento_comissao_servico on venda_servico.id = pagamento_comissao_servico.id_venda_servico and " +
                "pagamento_comissao_servico.id_funcionario = ? ";

        // The employee condition is always added, so indiceWhere is never zero here and the
        // trailing "and " is always trimmed.
        int indiceWhere = 0;

        String sqlWhere = "where ";

        // There is one OR branch per role. When considerarSemComissao is off, each branch also
        // needs a positive commission for that role. For example, an employee who is ajudante2
        // with comissao_ajudante2 of 0 is left out.
        sqlWhere += "((venda_servico.id_funcionario = ?";
        indiceWhere++;

        if (!pesquisa.getConsiderarSemComissao())
            sqlWhere += " and venda_servico.comissao_funcionario > 0";

        sqlWhere += ") OR (venda_servico.id_ajudante = ?";

        if (!pesquisa.getConsiderarSemComissao())
            sqlWhere += " and venda_servico.comissao_ajudante > 0";

        sqlWhere += ") OR (venda_servico.id_ajudante2 = ?";

        if (!pesquisa.getConsiderarSemComissao())
            sqlWhere += " and venda_servico.comissao_ajudante2 > 0";

        sqlWhere += ") OR (venda_servico.id_ajudante3 = ?";

        if (!pesquisa.getConsiderarSemComissao())
            sqlWhere += " and venda_servico.comissao_ajudante3 > 0";

        sqlWhere += ") OR (venda_servico.id_ajudante4 = ?";

        if (!pesquisa.getConsiderarSemComissao())
            sqlWhere += " and venda_servico.comissao_ajudante4 > 0";

        sqlWhere += ")) and ";

        // Only items with no payment line for this employee are kept, unless paid items are asked
        // for too.
        if (!pesquisa.getConsiderarPagos()) {
            sqlWhere += "pagamento_comissao_servico.id_venda_servico is NULL and ";
            indiceWhere++;
        }

        // The period filter uses the sale's emission date with the time cut off, and both ends are
        // inclusive.
        if (pesquisa.getServicosDe() != null || pesquisa.getServicosAte() != null) {
            if (pesquisa.getServicosDe() != null && pesquisa.getServicosAte() != null)
                sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
            else if (pesquisa.getServicosDe() != null)
                sqlWhere += "CAST(venda.emissao AS date) >= ? and ";
            else
                sqlWhere += "CAST(venda.emissao AS date) <= ? and ";
            indiceWhere++;
        }

        if (indiceWhere > 0)
            sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
        else
            sqlWhere = "";

        sql += sqlWhere;

        try {
            stm = conn.prepareStatement(sql);
            int indice = 1;

            // Six binds of the employee id: the first fills the left join's placeholder, and the
            // next five fill the five role branches. The optional dates come after them.
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());

            if (pesquisa.getServicosDe() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosDe()));

            if (pesquisa.getServicosAte() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosAte()));

            rs = stm.executeQuery();

            while (rs.next()) {
                PagamentoComissaoServicoTO pagComissaoServico = new PagamentoComissaoServicoTO();

                ServicoTO servico = new ServicoTO();
                ServicoH2RS.setServico(servico, rs);
                pagComissaoServico.setServico(servico);

                VendaTO venda = new VendaTO();
                VendaH2RS.setVenda(venda, rs);
                pagComissaoServico.setVenda(venda);

                ClienteTO cliente = new ClienteTO();
                ClienteH2RS.setCliente(cliente, rs);
                pagComissaoServico.setCliente(cliente);

                // pago is true when the join found an earlier payment line for this item and
                // employee.
                pagComissaoServico.setPago(rs.getString("pago") != null);
                pagComissaoServico.setIdVendaServico(rs.getString("venda_servico_id"));
                pagComissaoServico.setQuantidade(rs.getInt("venda_servico_quantidade"));
                pagComissaoServico.setValor(rs.getDouble("venda_servico_valor"));

                // The sale-level discount is spread evenly over the sale's total service quantity.
                // A discount of 20 over 4 services takes 5 off each unit value, so 50 becomes 45.
                if (pesquisa.getDescontarDescontoVenda())
                    pagComissaoServico.setValor(pagComissaoServico.getValor() - (venda.getDesconto() / venda.getTotalQuantidadeServico()));

                String tipoComissaoAjudante = rs.getString("venda_servico_tipo_comissao_ajudante");

                String idFuncionario = rs.getString("venda_servico_id_funcionario");
                String idAjudante = rs.getString("venda_servico_id_ajudante");
                String idAjudante2 = rs.getString("venda_servico_id_ajudante2");
                String idAjudante3 = rs.getString("venda_servico_id_ajudante3");
                String idAjudante4 = rs.getString("venda_servico_id_ajudante4");

                double comissaoFuncionario = rs.getDouble("venda_servico_comissao_funcionario");
                double comissaoAjudante = rs.getDouble("venda_servico_comissao_ajudante");
                double comissaoAjudante2 = rs.getDouble("venda_servico_comissao_ajudante2");
                double comissaoAjudante3 = rs.getDouble("venda_servico_comissao_ajudante3");
                double comissaoAjudante4 = rs.getDouble("venda_servico_comissao_ajudante4");

                // The first role that matches wins, in the order main employee, then ajudante to
                // ajudante4. If the employee holds two roles on one item, the earlier role's
                // commission is used.
                if (idFuncionario != null && idFuncionario.equals(pesquisa.getFuncionario().getId()))
                    pagComissaoServico.setComissao(comissaoFuncionario);
                else if (idAjudante != null && idAjudante.equals(pesquisa.getFuncionario().getId()))
                    pagComissaoServico.setComissao(comissaoAjudante);
                else if (idAjudante2 != null && idAjudante2.equals(pesquisa.getFuncionario().getId()))
                    pagComissaoServico.setComissao(comissaoAjudante2);
                else if (idAjudante3 != null && idAjudante3.equals(pesquisa.getFuncionario().getId()))
                    pagComissaoServico.setComissao(comissaoAjudante3);
                else if (idAjudante4 != null && idAjudante4.equals(pesquisa.getFuncionario().getId()))
                    pagComissaoServico.setComissao(comissaoAjudante4);

                // Each discount is filled only when its flag is set and is otherwise left at the
                // object's default. The product and payment-form discounts each cost one more
                // query per item.
                if (pesquisa.getDescontarImposto())
                    pagComissaoServico.setDescontoImposto(rs.getDouble("venda_servico_imposto"));
                if (pesquisa.getDescontarProduto())
                    pagComissaoServico.setDescontoProduto(getDescontoProduto(conn, pagComissaoServico));
                if (pesquisa.getDescontarFormaPagamento())
                    pagComissaoServico.setDescontoFormaPagamento(getDescontoFormaPagamento(conn, pagComissaoServico));


                // These are filled only when the employee is the main employee and the item's
                // tipo_comissao_ajudante is "subtraido_comissao". Each helper with an id and a
                // positive commission is attached along with that commission as a descontoAjudante
                // amount.
                if (idFuncionario != null && idFuncionario.equals(pesquisa.getFuncionario().getId()) && "subtraido_comissao".equals(tipoComissaoAjudante)) {
                    if (idAjudante != null && comissaoAjudante > 0) {
                        FuncionarioTO ajudante = new FuncionarioTO();
                        FuncionarioH2RS.setFuncionario(ajudante, rs, "ajudante");
                        pagComissaoServico.setAjudante(ajudante);
                        pagComissaoServico.setDescontoAjudante(comissaoAjudante);
                    }

                    if (idAjudante2 != null && comissaoAjudante2 > 0) {
                        FuncionarioTO ajudante2 = new FuncionarioTO();
                        FuncionarioH2RS.setFuncionario(ajudante2, rs, "ajudante2");
                        pagComissaoServico.setAjudante2(ajudante2);
                        pagComissaoServico.setDescontoAjudante2(comissaoAjudante2);
                    }

                    if (idAjudante3 != null && comissaoAjudante3 > 0) {
                        FuncionarioTO ajudante3 = new FuncionarioTO();
                        FuncionarioH2RS.setFuncionario(ajudante3, rs, "ajudante3");
                        pagComissaoServico.setAjudante3(ajudante3);
                        pagComissaoServico.setDescontoAjudante3(comissaoAjudante3);
                    }

                    if (idAjudante4 != null && comissaoAjudante4 > 0) {
                        FuncionarioTO ajudante4 = new FuncionarioTO();
                        FuncionarioH2RS.setFuncionario(ajudante4, rs, "ajudante4");
                        pagComissaoServico.setAjudante4(ajudante4);
                        pagComissaoServico.setDescontoAjudante4(comissaoAjudante4);
                    }

                }

                resultado.add(pagComissaoServico);
            }
            return resultado;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
        return resultado;
    }

    /**
     * Works out this item's share of the payment-form discounts on its sale. The item's share of
     * the sale total is multiplied by the summed discount. For example, a valorTotal of 50 on a
     * total of 200 gives 25%, and 25% of a summed discount of 10 is 2.5.
     */
    private double getDescontoFormaPagamento(Connection conn, PagamentoComissaoServicoTO pagComissaoServico) {
        if (pagComissaoServico == null || pagComissaoServico.getVenda() == null)
            return 0;
        // A sale with a total of zero or less returns 0 here, before the share is worked out, so
        // the division below never has a zero or negative total.
        double totalVenda = pagComissaoServico.getVenda().getTotalGeral();
        if (totalVenda <= 0)
            return 0;

        double descontoFormaPagamento = 0;

        PreparedStatement stm = null;
        ResultSet rs = null;

        // For each financial entry whose payment form has a positive desconto_comissao, the query
        // adds up value times that percentage divided by 100. An entry of 100 at 3% adds 3.
        String sqlCliente = "select financeiro.id_venda,sum((financeiro.valor * financeiro_forma_pagamento.desconto_comissao) / 100) as desconto_forma_pagamento " +
                "from financeiro " +
                "inner join financeiro_forma_pagamento on financeiro.id_forma_pagamento = financeiro_forma_pagamento.id " +
                "where id_venda = ? and " +
                "financeiro_forma_pagamento.desconto_comissao > 0 " +
                "group by id_venda";

        try {
            stm = conn.prepareStatement(sqlCliente);
            int indice = 1;
            stm.setString(indice++, pagComissaoServico.getVenda().getId());
            rs = stm.executeQuery();

            // The query filters on one id_venda and groups by it, so at most one row comes back.
            // No row leaves the discount at 0.
            while (rs.next()) {
                descontoFormaPagamento = (pagComissaoServico.getValorTotal() * 100 / totalVenda) * rs.getDouble("desconto_forma_pagamento") / 100;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }

        return descontoFormaPagamento;
    }

    /**
     * Adds up the cost of the products used by one service sale item. Each one counts quantity
     * times preco_custo divided by rentabilidade. Using 2 units at cost 10 with rentabilidade 2
     * gives 10. No rows or an error gives 0.
     */
    private double getDescontoProduto(Connection conn, PagamentoComissaoServicoTO pagComissaoServico) {
        if (pagComissaoServico == null)
            return 0;

        double descontoProduto = 0;

        PreparedStatement stm = null;
        ResultSet rs = null;

        // CASEWHEN uses 1 in place of a null or zero rentabilidade, so the division never hits
        // zero and such products count at full cost price.
        String sqlCliente = "select venda_servico_produto_consumo.id_venda_servico,sum(venda_servico_produto_consumo.quantidade * (produto.preco_custo / CASEWHEN(produto.rentabilidade IS NULL OR produto.rentabilidade = 0,1,produto.rentabilidade))) as desconto_produto " +
                "from venda_servico_produto_consumo " +
                "inner join produto on produto.id = venda_servico_produto_consumo.id_produto " +
                "where id_venda_servico = ? " +
                "group by venda_servico_produto_consumo.id_venda_servico";

        try {
            stm = conn.prepareStatement(sqlCliente);
            int indice = 1;
            stm.setString(indice++, pagComissaoServico.getIdVendaServico());
            rs = stm.executeQuery();

            if (rs.next())
                descontoProduto = rs.getDouble("desconto_produto");
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }

        return descontoProduto;
    }

    /**
     * Lists the package sale items where the employee is one of up to three assigned employees.
     * The line's commission is split evenly among the employees actually set on it.
     */
    private ArrayList<PagamentoComissaoPacoteTO> getValuesPacotes(Connection conn, PagamentoComissaoValuesTOP pesquisa) {
        ArrayList<PagamentoComissaoPacoteTO> resultado = new ArrayList<PagamentoComissaoPacoteTO>();

        PreparedStatement stm = null;
        ResultSet rs = null;

        String sql = "Select pagamento_comissao_pacote.id_venda_pacote as pago," +
                "venda_pacote.id as venda_pacote_id,venda_pacote.quantidade as venda_pacote_quantidade,venda_pacote.valor as venda_pacote_valor,venda_pacote.id_funcionario1 as venda_pacote_id_funcionario1,venda_pacote.id_funcionario2 as venda_pacote_id_funcionario2,venda_pacote.id_funcionario3 as venda_pacote_id_funcionario3,venda_pacote.comissao as venda_pacote_comissao," +
                VendaH2RS.fields() + ", " + PacoteH2RS.fields() + ", " + ClienteH2RS.fields() + " " +
                "from venda_pacote " +
                "inner join pacote on venda_pacote.id_pacote = pacote.id " +
                "inner join venda on venda_pacote.id_venda = venda.id " +
                "inner join cliente on venda.id_cliente = cliente.id " +
                "left join pagamento_comissao_pacote on venda_pacote.id = pagamento_comissao_pacote.id_venda_pacote and " +
                "pagamento_comissao_pacote.id_funcionario = ? ";
        int indiceWhere = 0;

        // The employee condition below is always present, so indiceWhere starts above zero and the
        // trailing "and " is always trimmed.
        indiceWhere++;
        String sqlWhere = "where (venda_pacote.id_funcionario1 = ? OR venda_pacote.id_funcionario2 = ? OR venda_pacote.id_funcionario3 = ?) and ";

        // Unlike services, the zero-commission filter here applies to the whole line's commission,
        // not to this employee's share.
        if (!pesquisa.getConsiderarSemComissao())
            sqlWhere += "venda_pacote.comissao > 0 and ";

        if (!pesquisa.getConsiderarPagos())
            sqlWhere += "pagamento_comissao_pacote.id_venda_pacote is null and ";

        if (pesquisa.getServicosDe() != null || pesquisa.getServicosAte() != null) {
            if (pesquisa.getServicosDe() != null && pesquisa.getServicosAte() != null)
                sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
            else if (pesquisa.getServicosDe() != null)
                sqlWhere += "CAST(venda.emissao AS date) >= ? and ";
            else
                sqlWhere += "CAST(venda.emissao AS date) <= ? and ";
            indiceWhere++;
        }

        if (indiceWhere > 0)
            sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
        else
            sqlWhere = "";

        sql += sqlWhere;

        try {
            stm = conn.prepareStatement(sql);
            int indice = 1;
            // Four binds of the employee id: one for the left join, then three for the
            // funcionario1 to funcionario3 conditions.
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());

            if (pesquisa.getServicosDe() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosDe()));

            if (pesquisa.getServicosAte() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosAte()));

            rs = stm.executeQuery();

            while (rs.next()) {
                PagamentoComissaoPacoteTO pagComissaoPacote = new PagamentoComissaoPacoteTO();

                PacoteTO pacote = new PacoteTO();
                PacoteH2RS.setPacote(pacote, rs);
                pagComissaoPacote.setPacote(pacote);

                VendaTO venda = new VendaTO();
                VendaH2RS.setVenda(venda, rs);
                pagComissaoPacote.setVenda(venda);

                ClienteTO cliente = new ClienteTO();
                ClienteH2RS.setCliente(cliente, rs);
                pagComissaoPacote.setCliente(cliente);

                pagComissaoPacote.setPago(rs.getString("pago") != null);
                pagComissaoPacote.setIdVendaPacote(rs.getString("venda_pacote_id"));
                pagComissaoPacote.setQuantidade(rs.getInt("venda_pacote_quantidade"));
                pagComissaoPacote.setValor(rs.getDouble("venda_pacote_valor"));


                String idFuncionario1 = rs.getString("venda_pacote_id_funcionario1");
                String idFuncionario2 = rs.getString("venda_pacote_id_funcionario2");
                String idFuncionario3 = rs.getString("venda_pacote_id_funcionario3");

                // The WHERE clause makes sure at least one assigned id equals the employee, so
                // divididoPor is at least 1. A commission of 30 with two employees set gives 15 to
                // each.
                double comissao = rs.getDouble("venda_pacote_comissao");

                int divididoPor = 0;

                if (idFuncionario1 != null)
                    divididoPor++;
                if (idFuncionario2 != null)
                    divididoPor++;
                if (idFuncionario3 != null)
                    divididoPor++;

                comissao = comissao / divididoPor;

                pagComissaoPacote.setComissao(comissao);

                resultado.add(pagComissaoPacote);
            }
            return resultado;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
        return resultado;
    }

    /**
     * Lists the product sale items assigned to the employee, splitting commission like packages.
     * It can also fill the product's cost price as a discount.
     */
    private ArrayList<PagamentoComissaoProdutoTO> getValuesProdutos(Connection conn, PagamentoComissaoValuesTOP pesquisa) {
        ArrayList<PagamentoComissaoProdutoTO> resultado = new ArrayList<PagamentoComissaoProdutoTO>();

        PreparedStatement stm = null;
        ResultSet rs = null;

        String sql = "Select pagamento_comissao_produto.id_venda_produto as pago," +
                "venda_produto.id as Venda_produto_id,venda_produto.quantidade as venda_produto_quantidade,venda_produto.valor as venda_produto_valor,venda_produto.id_funcionario1 as venda_produto_id_funcionario1,venda_produto.id_funcionario2 as venda_produto_id_funcionario2,venda_produto.id_funcionario3 as venda_produto_id_funcionario3,venda_produto.comissao as venda_produto_comissao," +
                VendaH2RS.fields() + ", " + ProdutoH2RS.fields() + ", " + ClienteH2RS.fields() + " " +
                "from venda_produto " +
                "inner join produto on venda_produto.id_produto = produto.id " +
                "inner join venda on venda_produto.id_venda = venda.id " +
                "inner join cliente on venda.id_cliente = cliente.id " +
                "left join pagamento_comissao_produto on venda_produto.id = pagamento_comissao_produto.id_venda_produto and " +
                "pagamento_comissao_produto.id_funcionario = ? ";
        int indiceWhere = 0;

        // The employee condition is always present, so the trailing "and " is always trimmed.
        indiceWhere++;
        String sqlWhere = "where (venda_produto.id_funcionario1 = ? OR venda_produto.id_funcionario2 = ? OR venda_produto.id_funcionario3 = ?) and ";

        if (!pesquisa.getConsiderarSemComissao())
            sqlWhere += "venda_produto.comissao > 0 and ";

        if (!pesquisa.getConsiderarPagos())
            sqlWhere += "pagamento_comissao_produto.id_venda_produto is null and ";

        if (pesquisa.getServicosDe() != null || pesquisa.getServicosAte() != null) {
            if (pesquisa.getServicosDe() != null && pesquisa.getServicosAte() != null)
                sqlWhere += "CAST(venda.emissao AS date) BETWEEN ? and ? and ";
            else if (pesquisa.getServicosDe() != null)
                sqlWhere += "CAST(venda.emissao AS date) >= ? and ";
            else
                sqlWhere += "CAST(venda.emissao AS date) <= ? and ";
            indiceWhere++;
        }

        if (indiceWhere > 0)
            sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
        else
            sqlWhere = "";

        sql += sqlWhere;

        try {
            stm = conn.prepareStatement(sql);
            int indice = 1;
            // One bind for the left join, then three for the funcionario1 to funcionario3
            // conditions, followed by the optional dates.
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());
            stm.setString(indice++, pesquisa.getFuncionario().getId());

            if (pesquisa.getServicosDe() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosDe()));

            if (pesquisa.getServicosAte() != null)
                stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getServicosAte()));

            rs = stm.executeQuery();

            while (rs.next()) {
                PagamentoComissaoProdutoTO pagComissaoProduto = new PagamentoComissaoProdutoTO();

                ProdutoTO produto = new ProdutoTO();
                ProdutoH2RS.setProduto(produto, rs);
                pagComissaoProduto.setProduto(produto);

                VendaTO venda = new VendaTO();
                VendaH2RS.setVenda(venda, rs);
                pagComissaoProduto.setVenda(venda);

                ClienteTO cliente = new ClienteTO();
                ClienteH2RS.setCliente(cliente, rs);
                pagComissaoProduto.setCliente(cliente);

                pagComissaoProduto.setPago(rs.getString("pago") != null);
                pagComissaoProduto.setIdVendaProduto(rs.getString("venda_produto_id"));
                pagComissaoProduto.setQuantidade(rs.getInt("venda_produto_quantidade"));
                pagComissaoProduto.setValor(rs.getDouble("venda_produto_valor"));

                String idFuncionario1 = rs.getString("venda_produto_id_funcionario1");
                String idFuncionario2 = rs.getString("venda_produto_id_funcionario2");
                String idFuncionario3 = rs.getString("venda_produto_id_funcionario3");

                double comissao = rs.getDouble("venda_produto_comissao");

                // As with packages, the WHERE clause guarantees at least one non-null assigned id,
                // so the divisor is between 1 and 3.
                int divididoPor = 0;

                if (idFuncionario1 != null)
                    divididoPor++;
                if (idFuncionario2 != null)
                    divididoPor++;
                if (idFuncionario3 != null)
                    divididoPor++;

                comissao = comissao / divididoPor;

                pagComissaoProduto.setComissao(comissao);

                // The discount is the product's preco de custo exactly as read, not multiplied by
                // the line's quantity here.
                if (pesquisa.getDescontarCustoProduto())
                    pagComissaoProduto.setDescontoProduto(produto.getPrecoCusto());

                resultado.add(pagComissaoProduto);
            }
            return resultado;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
        return resultado;
    }

    /**
     * Adds up getValorRetiradoPago over every vale the employee DAO returns for the employee, read
     * on the given connection. Vales of 50 and 30 give 80. A null list gives 0, and none of the
     * filter's dates are passed to the DAO.
     */
    private double getValuesDescontoVales(Connection conn, PagamentoComissaoValuesTOP pesquisa) {
        FuncionarioDAOImplH2 dao = new FuncionarioDAOImplH2();
        ArrayList<FuncionarioValeTO> result = dao.getVales(conn, pesquisa.getFuncionario());

        double totalVale = 0.0;

        if (result != null) {
            for (FuncionarioValeTO vale : result)
                totalVale += vale.getValorRetiradoPago();
            return totalVale;
        }

        return totalVale;
    }

    /**
     * Adds up getValorRecebidoPago over every gorjeta the employee DAO returns for the employee.
     * Gorjetas of 12 and 8 give 20. A null list gives 0, and no date range is passed to the DAO.
     */
    private double getValuesRepasseGorjeta(Connection conn, PagamentoComissaoValuesTOP pesquisa) {
        FuncionarioDAOImplH2 dao = new FuncionarioDAOImplH2();
        ArrayList<FuncionarioGorjetaTO> result = dao.getGorjetas(conn, pesquisa.getFuncionario());

        double totalGorjeta = 0.0;

        if (result != null) {
            for (FuncionarioGorjetaTO gorjeta : result)
                totalGorjeta += gorjeta.getValorRecebidoPago();
            return totalGorjeta;
        }

        return totalGorjeta;
    }
}
