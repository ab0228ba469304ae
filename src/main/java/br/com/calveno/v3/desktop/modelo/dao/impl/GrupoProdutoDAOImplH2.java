/*
 * Stores product groups in the grupo_produto table of the H2 database reached through
 * CalveNoH2Conn, with a separate connection and statement for each operation. New rows get an id
 * from GUUID, changes and removals target a row by that id, and removing a group only marks it
 * inativo. The listing keeps rows whose inativo is 0, ordered by codigo, and fills each
 * GrupoProdutoTO through GrupoProdutoH2RS. A SQLException never escapes: it is printed and turned
 * into null, false or the list gathered so far.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.GrupoProdutoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class GrupoProdutoDAOImplH2 implements GrupoProdutoDAO {

    /**
     * A null argument yields null with no database access; otherwise the result is the generated
     * id on success, or null when the insert raises SQLException.
     */
    @Override
    public String cadastrar(GrupoProdutoTO dados) {
        if (dados == null) {
            return null;
        }
        // Chaves
        Connection conn = null;
        PreparedStatement stm = null;

        // Altera dados auxiliares
        dados.setId(GUUID.newUUID());

        // Inicia string de manipulação de dados - SQL
        String sql = "INSERT INTO grupo_produto (id,codigo,descricao) VALUES (?,?,?)";

        try {
            // Iniciando conexão e rodando SQL
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            // Positions 1 to 3 must match the id, codigo, descricao column order in the INSERT
            // text.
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
            // Handing conn and stm over in finally means they reach fecharConexao on the success
            // return, the failure return and any unchecked exception alike.
            CalveNoH2Conn.fecharConexao(conn, stm);
        }
    }

    /**
     * A null dados or a null id gives false before any connection is opened; after that, true only
     * means no SQLException occurred, since a WHERE that matches no row is not detected.
     */
    @Override
    public boolean alterar(GrupoProdutoTO dados) {
        // Validando dados para alteração
        if (dados == null || dados.getId() == null) {
            return false;
        }

        // Iniciando chaves para banco de dados
        Connection conn = null;
        PreparedStatement stm = null;

        //Montando string para alteração
        String sql = "UPDATE grupo_produto SET  codigo = ?,descricao = ? where id = ?";

        // Iniciando conexão e efetuando alteração
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            int indice = 1;
            stm.setString(indice++, dados.getCodigo());
            stm.setString(indice++, dados.getDescricao());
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
     * Sets inativo to true instead of deleting, so the row keeps its data but drops out of
     * pesquisar.
     */
    @Override
    public boolean remover(GrupoProdutoTO dados) {
        // Validando dados para remoção
        if (dados == null || dados.getId() == null) {
            return false;
        }

        // Iniciando chaves para banco de dados
        Connection conn = null;
        PreparedStatement stm = null;

        //Montando string para inativação lógica
        String sql = "UPDATE grupo_produto SET  inativo = ? where id = ?";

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
    public ArrayList<GrupoProdutoTO> pesquisar() {
        // Inicia lista de resgate de dados
        ArrayList<GrupoProdutoTO> grupos = new ArrayList<>();

        // Inicia chaves
        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        // Inicia montagem da string de pesquisa
        String sql = new StringBuilder("Select ").append(GrupoProdutoH2RS.fields()).append(" ")
                .append("from grupo_produto ").toString();

        String sqlWhere = "where ";
        String sqlOrderBy = "order by grupo_produto.codigo";
        int indiceWhere = 0;

        // The single filter is appended with a trailing "and " and counted, so indiceWhere is 1
        // when the check below runs.
        sqlWhere = new StringBuilder(sqlWhere).append("grupo_produto.inativo = 0 and ").toString();
        indiceWhere++;

        // Remove o "and " final
        if (indiceWhere > 0) {
            // Removing four characters drops the "and ", leaving "where grupo_produto.inativo = 0
            // " with the space needed before "order by".
            sqlWhere = sqlWhere.substring(0, (sqlWhere.length() - 4));
        } else {
            // Only reached with no filters, in which case the query has no WHERE clause.
            sqlWhere = "";
        }

        sql = new StringBuilder(sql).append(sqlWhere).toString();
        sql = new StringBuilder(sql).append(sqlOrderBy).toString();

        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            rs = stm.executeQuery();

            while (rs.next()) {
                GrupoProdutoTO grupo = new GrupoProdutoTO();
                GrupoProdutoH2RS.setGrupoProduto(grupo, rs);
                grupos.add(grupo);
            }
        } catch (SQLException ex) {
            // After printing, execution continues to return whatever rows were added before the
            // failure, possibly none.
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }
        return grupos;
    }

}
