/*
 * Persists financial groups in the grupo_financeiro table of the H2 database reached through
 * CalveNoH2Conn, opening a new connection and statement for each call. Inserts assign a generated
 * id, and updates and removals match rows by id. Removal only sets the inativo flag, so pesquisar,
 * which keeps rows with inativo = 0, stops listing removed groups while their rows stay in the
 * table. Every method catches SQLException, prints it and reports failure through its return value
 * instead of throwing.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.GrupoFinanceiroDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoFinanceiroH2RS;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class GrupoFinanceiroDAOImplH2 implements GrupoFinanceiroDAO {

    /**
     * Returns the id written to the row, or null when dados is null or the insert raises
     * SQLException; a null dados returns before any id is assigned or any connection is opened.
     */
    @Override
    public String cadastrar(GrupoFinanceiroTO dados) {
        if (dados == null) {
            return null;
        }
        // Chaves
        Connection conn = null;
        PreparedStatement stm = null;

        // Altera dados auxiliares
        dados.setId(GUUID.newUUID());

        // Inicia string de manipulação de dados - SQL
        String sql = "INSERT INTO grupo_financeiro (id,codigo,descricao) VALUES (?,?,?)";

        try {
            // Iniciando conexão e rodando SQL
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            // The counter follows the placeholder order of the column list, so positions 1 to 3
            // bind id, codigo and descricao; reordering these calls without editing the SQL would
            // put values in the wrong columns.
            int indice = 1;
            stm.setString(indice++, dados.getId());
            stm.setString(indice++, dados.getCodigo());
            stm.setString(indice++, dados.getDescricao());

            stm.executeUpdate();
            return dados.getId();
        } catch (SQLException ex) {
            ex.printStackTrace();

            return null;
        } finally {
            // Runs on both the normal and the exception path, so the connection and statement
            // reach fecharConexao even after the return inside try.
            CalveNoH2Conn.fecharConexao(conn, stm);
        }
    }

    /**
     * Returns true whenever execute raises no SQLException, even if no row has that id, because
     * the update count is not read.
     */
    @Override
    public boolean alterar(GrupoFinanceiroTO dados) {
        // Validando dados para alteração
        if (dados == null || dados.getId() == null) {
            return false;
        }

        // Iniciando chaves para banco de dados
        Connection conn = null;
        PreparedStatement stm = null;

        //Montando string para alteração
        String sql = "UPDATE grupo_financeiro SET  codigo = ?,descricao = ? where id = ?";

        // Iniciando conexão e efetuando alteração
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            int indice = 1;
            stm.setString(indice++, dados.getCodigo());
            stm.setString(indice++, dados.getDescricao());
            // The id is bound last because its placeholder sits in the WHERE clause, after the two
            // SET placeholders.
            stm.setString(indice++, dados.getId());

            stm.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();

            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
        }
        return true;
    }

    @Override
    public boolean remover(GrupoFinanceiroTO dados) {
        // Validando dados para remoção
        if (dados == null || dados.getId() == null) {
            return false;
        }

        // Iniciando chaves para banco de dados
        Connection conn = null;
        PreparedStatement stm = null;

        //Montando string para inativação lógica
        String sql = "UPDATE grupo_financeiro SET  inativo = ? where id = ?";

        // Iniciando conexão e efetuando alteração
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            int indice = 1;
            stm.setBoolean(indice++, true);
            stm.setString(indice++, dados.getId());

            stm.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();

            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
        }
        return true;
    }

    @Override
    public ArrayList<GrupoFinanceiroTO> pesquisar() {
        // Inicia lista de resgate de dados
        ArrayList<GrupoFinanceiroTO> grupos = new ArrayList<>();

        // Inicia chaves
        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        // Inicia montagem da string de pesquisa
        String sql = new StringBuilder("Select ").append(GrupoFinanceiroH2RS.fields()).append(" ")
                .append("from grupo_financeiro ").toString();

        String sqlWhere = "where ";
        String sqlOrderBy = "order by grupo_financeiro.codigo";
        int indiceWhere = 0;

        // Each condition carries a trailing "and ", and indiceWhere counts them; only the inativo
        // filter is added here, so the count is always 1.
        sqlWhere = new StringBuilder(sqlWhere).append("grupo_financeiro.inativo = 0 and ").toString();
        indiceWhere++;

        // Remove o "and " final
        if (indiceWhere > 0) {
            // Cuts the last four characters: "where grupo_financeiro.inativo = 0 and " becomes
            // "where grupo_financeiro.inativo = 0 ", and that space separates it from the order by
            // text.
            sqlWhere = sqlWhere.substring(0, (sqlWhere.length() - 4));
        } else {
            sqlWhere = "";
        }

        sql = new StringBuilder(sql).append(sqlWhere).toString();
        sql = new StringBuilder(sql).append(sqlOrderBy).toString();

        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            rs = stm.executeQuery();

            while (rs.next()) {
                GrupoFinanceiroTO grupo = new GrupoFinanceiroTO();
                GrupoFinanceiroH2RS.setGrupoFinanceiro(grupo, rs);
                grupos.add(grupo);
            }
        } catch (SQLException ex) {
            // The error is only printed, so the caller gets an empty list, or the rows read before
            // the failure, with no sign that anything went wrong.
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }
        return grupos;
    }

}
