/*
 * Manages service groups in the grupo_servico table of the H2 database reached through
 * CalveNoH2Conn, each group carrying codigo, descricao and categoria, with one connection and
 * statement per method call. Inserting assigns an id from GUUID; updating and removing locate the
 * row by that id. Removal only sets inativo, and pesquisar lists groups with inativo = 0 sorted
 * first by categoria and then by codigo. Failures surface as a printed SQLException plus a null,
 * false or partial-list result rather than an exception.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.GrupoServicoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoServicoH2RS;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class GrupoServicoDAOImplH2 implements GrupoServicoDAO {

    /**
     * Returns null for a null argument, before any id is set, and also when the insert raises
     * SQLException; otherwise it returns the id just stored.
     */
    @Override
    public String cadastrar(GrupoServicoTO dados) {
        if (dados == null) {
            return null;
        }
        // Chaves
        Connection conn = null;
        PreparedStatement stm = null;

        // Altera dados auxiliares
        dados.setId(GUUID.newUUID());

        // Inicia string de manipulação de dados - SQL
        String sql = "INSERT INTO grupo_servico (id,codigo,descricao,categoria) VALUES (?,?,?,?)";

        try {
            // Iniciando conexão e rodando SQL
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            // The counter walks the four placeholders in column order, so id, codigo, descricao
            // and categoria land in positions 1 to 4.
            int indice = 1;
            stm.setString(indice++, dados.getId());
            stm.setString(indice++, dados.getCodigo());
            stm.setString(indice++, dados.getDescricao());
            stm.setString(indice++, dados.getCategoria());

            stm.executeUpdate();
            return dados.getId();
        } catch (SQLException ex) {
            ex.printStackTrace();

            return null;
        } finally {
            // Placed in finally so the resources are passed on after the return in try as well as
            // after a caught exception.
            CalveNoH2Conn.fecharConexao(conn, stm);
        }
    }

    /**
     * Without a dados or id the method returns false without touching the database; otherwise it
     * returns true unless execute throws, whether or not a row matched.
     */
    @Override
    public boolean alterar(GrupoServicoTO dados) {
        // Validando dados para alteração
        if (dados == null || dados.getId() == null) {
            return false;
        }

        // Iniciando chaves para banco de dados
        Connection conn = null;
        PreparedStatement stm = null;

        //Montando string para alteração
        String sql = "UPDATE grupo_servico SET  codigo = ?,descricao = ?,categoria = ? where id = ?";

        // Iniciando conexão e efetuando alteração
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            int indice = 1;
            stm.setString(indice++, dados.getCodigo());
            stm.setString(indice++, dados.getDescricao());
            stm.setString(indice++, dados.getCategoria());
            // The id is bound fourth, after the three SET values, because its placeholder is in
            // the WHERE clause.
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

    /**
     * Flags the row inactive rather than deleting it, so pesquisar stops returning it while the
     * row itself remains.
     */
    @Override
    public boolean remover(GrupoServicoTO dados) {
        // Validando dados para remoção
        if (dados == null || dados.getId() == null) {
            return false;
        }

        // Iniciando chaves para banco de dados
        Connection conn = null;
        PreparedStatement stm = null;

        //Montando string para inativação lógica
        String sql = "UPDATE grupo_servico SET  inativo = ? where id = ?";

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

    /**
     * Builds the select from GrupoServicoH2RS.fields(), runs it, and maps each row into a new
     * GrupoServicoTO with setGrupoServico, keeping the database order.
     */
    @Override
    public ArrayList<GrupoServicoTO> pesquisar() {
        // Inicia lista de resgate de dados
        ArrayList<GrupoServicoTO> grupos = new ArrayList<>();

        // Inicia chaves
        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        // Inicia montagem da string de pesquisa
        String sql = new StringBuilder("Select ").append(GrupoServicoH2RS.fields()).append(" ")
                .append("from grupo_servico ").toString();

        String sqlWhere = "where ";
        // Sorting by categoria first keeps the groups of each category together, ordered by codigo
        // within it.
        String sqlOrderBy = "order by grupo_servico.categoria,grupo_servico.codigo";
        int indiceWhere = 0;

        // One condition with a trailing "and " is appended and counted, so indiceWhere is 1 when
        // the trimming step runs.
        sqlWhere = new StringBuilder(sqlWhere).append("grupo_servico.inativo = 0 and ").toString();
        indiceWhere++;

        // Remove o "and " final
        if (indiceWhere > 0) {
            // Dropping four characters removes "and ": "where grupo_servico.inativo = 0 and "
            // becomes "where grupo_servico.inativo = 0 ", ready for the order by text.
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
                GrupoServicoTO grupo = new GrupoServicoTO();
                GrupoServicoH2RS.setGrupoServico(grupo, rs);
                grupos.add(grupo);
            }
        } catch (SQLException ex) {
            // Only printed, so the list returned below may be empty or cut short without the
            // caller being told.
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }
        return grupos;
    }

}
