/*
 * Builds and runs one H2 query for an appointment volume report. It selects active, non-absence
 * appointments with their client, employee, joined service text and the client's grouped phones
 * and e-mails, optionally narrowed by date range, employees and statuses. The WHERE text and the
 * parameter bindings are built in two separate passes that must add placeholders in the same
 * order. Each result row becomes a report item holding a filled AgendaTO, and rows come ordered by
 * employee, date and entry time. A SQL error is printed and rethrown unchecked, and the
 * connection, statement and result set are handed to CalveNoH2Conn.fecharConexao in the finally
 * block.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioAgendaDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.AgendaH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioAgendaVolumeTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioAgendaVolumeTOR;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class RelatorioAgendaDAOImplH2 implements RelatorioAgendaDAO {

    /**
     * Returns null when no criteria object is given, otherwise a new list, possibly empty, with
     * one item per matching row; a SQLException is printed and rethrown wrapped in a
     * RuntimeException, so a caller never receives a partial list.
     */
    @Override
    public ArrayList<RelatorioAgendaVolumeTOR> volume(RelatorioAgendaVolumeTOP pesquisa) {
        if (pesquisa==null) {
            return null;
        }

        ArrayList<RelatorioAgendaVolumeTOR> resultado = new ArrayList<>();
        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        // Left joins keep appointments that have no client or employee; phones and e-mails are
        // aggregated per client in subqueries, so a client with three phones still yields one row
        // per appointment, with the numbers joined by commas.
        String sql = new StringBuilder("select ")
                .append(AgendaH2RS.fields()).append(", ")
                .append(AgendaH2RS.fieldsQuickServicos()).append(", ")
                .append(ClienteH2RS.fields()).append(", ")
                .append("cliente_telefones.telefones as cliente_telefones,")
                .append("cliente_emails.emails as cliente_emails,")
                .append(FuncionarioH2RS.fields()).append(" ")
                .append("from agenda ")
                .append(AgendaH2RS.leftQuickServicos())
                .append("left join cliente ON agenda.id_cliente = cliente.id ")
                .append("left join (")
                .append("SELECT id_cliente,GROUP_CONCAT(cliente_telefone.numero) as telefones ")
                .append("FROM cliente_telefone ")
                .append("GROUP BY id_cliente) ")
                .append("cliente_telefones on cliente.id = cliente_telefones.id_cliente ")
                .append("left join (")
                .append("SELECT id_cliente,GROUP_CONCAT(cliente_email.email) as emails ")
                .append("FROM cliente_email ")
                .append("GROUP BY id_cliente) ")
                .append("cliente_emails on cliente.id = cliente_emails.id_cliente ")
                .append("left join funcionario ON agenda.id_funcionario = funcionario.id ")
                .toString();
        // Each condition is appended followed by " and " and counted in indiceWhere; the trailing
        // connector is cut off once every condition is in.
        String sqlWhere = "where ";
        String sqlOrderBy = "order by agenda.id_funcionario,agenda.data,agenda.entrada";

        int indiceWhere=0;

        // These two conditions are added unconditionally, so inactive entries and absence entries
        // never reach the report.
        sqlWhere += "agenda.inativo = 0 and ";
        indiceWhere++;

        sqlWhere += "agenda.ausencia = 0 and ";
        indiceWhere++;

        // Casting to date compares calendar days only, so with both bounds a row on the Ate day
        // matches whatever its time; a single bound gives an open-ended range and exactly one
        // placeholder.
        if (pesquisa.getDataDe()!=null||pesquisa.getDataAte()!=null) {
            if (pesquisa.getDataDe()!=null&&pesquisa.getDataAte()!=null) {
                sqlWhere += "CAST(agenda.data AS date) BETWEEN ? and ? and ";
            } else if (pesquisa.getDataDe()!=null) {
                sqlWhere += "CAST(agenda.data AS date) >= ? and ";
            } else {
                sqlWhere += "CAST(agenda.data AS date) <= ? and ";
            }
            indiceWhere++;
        }
        // One placeholder per selected employee, so three employees give "IN (?,?,?)"; a null or
        // empty list adds no filter at all rather than matching nothing.
        if (pesquisa.getFuncionarios()!=null&&!pesquisa.getFuncionarios().isEmpty()) {
            String sqlFiltroFuncionarios = "";
            for (int x=0;x<pesquisa.getFuncionarios().size();x++) {
                if (x>0) {
                    sqlFiltroFuncionarios += ",";
                }
                sqlFiltroFuncionarios += "?";
            }

            sqlWhere += "agenda.id_funcionario IN ("+sqlFiltroFuncionarios+") and ";

            indiceWhere++;
        }
        if (pesquisa.getStatus()!=null&&!pesquisa.getStatus().isEmpty()) {
            String sqlFiltroStatus = "";
            for (int x=0;x<pesquisa.getStatus().size();x++) {
                if (x>0) {
                    sqlFiltroStatus += ",";
                }
                sqlFiltroStatus += "?";
            }

            sqlWhere += "agenda.status IN ("+sqlFiltroStatus+") and ";

            indiceWhere++;
        }

        // Drops the last four characters, the dangling "and ": "where agenda.inativo = 0 and
        // agenda.ausencia = 0 and " becomes "where agenda.inativo = 0 and agenda.ausencia = 0 ",
        // keeping the space before order by.
        if (indiceWhere>0) {
            sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
        } else {
            sqlWhere = "";
        }

        sql+=sqlWhere;
        sql+=sqlOrderBy;

        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            // Binds in the order the WHERE was built: dates, then employee ids, then statuses;
            // with both dates and two employees, indexes 1 and 2 take the dates and 3 and 4 the
            // ids.
            int indice = 1;

            if (pesquisa.getDataDe()!=null) {
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
            }
            if (pesquisa.getDataAte()!=null) {
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
            }
            if (pesquisa.getFuncionarios()!=null&&!pesquisa.getFuncionarios().isEmpty()) {
                for (FuncionarioTO funcionario:pesquisa.getFuncionarios()) {
                    stm.setString(indice++,funcionario.getId());
                }
            }
            if (pesquisa.getStatus()!=null&&!pesquisa.getStatus().isEmpty()) {
                for (String status:pesquisa.getStatus()) {
                    stm.setString(indice++,status);
                }
            }

            rs = stm.executeQuery();

            while (rs.next()) {
                RelatorioAgendaVolumeTOR item = new RelatorioAgendaVolumeTOR();

                AgendaTO agenda = new AgendaTO();
                AgendaH2RS.setAgenda(agenda, rs);

                ClienteTO cliente = new ClienteTO();
                ClienteH2RS.setCliente(cliente, rs);
                agenda.setCliente(cliente);

                FuncionarioTO funcionario = new FuncionarioTO();
                FuncionarioH2RS.setFuncionario(funcionario, rs);
                agenda.setFuncionario(funcionario);

                item.setAgenda(agenda);
                // Columns are read by alias, so these names must match the aliases written into
                // the select above and into the quick-services field list.
                item.setServicos(rs.getString("servicos_servicos"));
                item.setClienteTelefones(rs.getString("cliente_telefones"));
                item.setClienteEmails(rs.getString("cliente_emails"));
                // An appointment with no linked client keeps its name, phone and e-mail in its own columns.
                if (agenda.getExterno()) {
                    // These overwrite the name, phones and e-mails just taken from the joined
                    // client and the grouped subqueries.
                    cliente.setNome(rs.getString("agenda_nome_cliente_ext"));
                    item.setClienteTelefones(rs.getString("agenda_telefone_cliente_ext"));
                    item.setClienteEmails(rs.getString("agenda_email_cliente_ext"));
                }

                resultado.add(item);
            }

            return resultado;
        } catch (SQLException ex) {
            ex.printStackTrace();

            throw new RuntimeException(ex);
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }
    }
}
