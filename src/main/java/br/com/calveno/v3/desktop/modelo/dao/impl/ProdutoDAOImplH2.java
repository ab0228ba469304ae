/*
 * Reads and writes products in H2, each public method opening its own connection from
 * CalveNoH2Conn, binding parameters in column order with a running index, running one statement
 * and closing everything in finally. The partial updates alterarDadosIdentificacao,
 * alterarDadosSobre, alterarDadosValor and alterarDadosEstoque touch disjoint column sets that
 * together match the columns of alterar. Current stock is not read back as a plain column:
 * pesquisar and getEstoque compute it with SQL fragments from ProdutoH2RS joined to the snapshot
 * rows that cadastrarAjusteEstoque inserts. alterarRentabilidade chains these: it reads the stock
 * through getEstoque, saves it through cadastrarAjusteEstoque, and only then updates
 * rentabilidade.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.ProdutoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoAjusteEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * JDBC access to products and their stock snapshots in H2. SQL errors are printed and reported as
 * null or false.
 */
public class ProdutoDAOImplH2 implements ProdutoDAO{

    /**
     * Inserts a new product under a freshly generated id, overwriting any id already set. The
     * estoque column receives getEstoqueInicial(). Returns null on a null argument or failure.
     */
    @Override
    public String cadastrar(ProdutoTO dados) {
        
        // This check runs before the id is generated, so a null argument leaves nothing changed.
        if(dados == null){
            return null;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // The id is assigned before the try block, so if the insert fails dados still carries the
        // new id even though null is returned.
        dados.setId(GUUID.newUUID());
        // There are fifteen columns and fifteen placeholders, and the set calls below must follow
        // this column list exactly. Adding a column means adding a placeholder and a set call at
        // the matching position.
        String sql = "INSERT INTO produto (id,codigo,codigo_barras,id_grupo,marca,cor,composicao,volume,descricao,preco_custo,preco_venda,comissao,rentabilidade,estoque,estoque_minimo)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";       
       
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);
            // JDBC parameters start at 1, and each set call advances indice, so after the last
            // bind indice is 16.
            int indice = 1;
            
            stm.setString(indice++,dados.getId());
            stm.setString(indice++,dados.getCodigo());
            stm.setString(indice++,dados.getCodigoBarras());
            // Only a null group is checked here; a group with a null id also binds NULL.
            if(dados.getGrupo() != null){
                stm.setString(indice++,dados.getGrupo().getId());
            }else{
                stm.setString(indice++,null);
            }
            stm.setString(indice++,dados.getMarca());
            stm.setString(indice++,dados.getCor());
            stm.setString(indice++,dados.getComposicao());
            stm.setString(indice++,dados.getVolume());
            stm.setString(indice++,dados.getDescricao());
            stm.setDouble(indice++,dados.getPrecoCusto());
            stm.setDouble(indice++,dados.getPrecoVenda());
            stm.setDouble(indice++,dados.getComissao());
            stm.setDouble(indice++,dados.getRentabilidade());
            // The initial stock goes straight into the estoque column, and no
            // produto_ajuste_estoque row is written here.
            stm.setInt(indice++,dados.getEstoqueInicial());
            stm.setInt(indice++,dados.getEstoqueMinimo());
            
            // The update count is not checked. Any failure surfaces as an SQLException, which the
            // catch turns into null.
            stm.executeUpdate();
            return dados.getId();
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
        }        
    }

    /**
     * Records a stock snapshot for dados at the adjustment's date and time. ajuste must not be
     * null, and dados.getId() is not checked.
     */
    @Override
    public boolean cadastrarAjusteEstoque(ProdutoTO dados, ProdutoAjusteEstoqueTO ajuste) {
        
        // Only dados is checked. A null ajuste fails at getDataHora with an exception that is not
        // an SQLException, so it leaves the method after the finally block has closed the
        // connection.
        if(dados == null ){
            return false;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // Each call inserts a new snapshot row and never updates an existing one.
        String sqlNovoAjuste = "INSERT INTO produto_ajuste_estoque (id_produto,data_hora,estoque)"
                + " VALUES (?,?,?)";
       
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sqlNovoAjuste);
            stm.setString(1,dados.getId());
            // The adjustment's date is converted by DataHoraUtils.datetimeToSQL and bound as a
            // Timestamp.
            stm.setTimestamp(2, DataHoraUtils.datetimeToSQL(ajuste.getDataHora()));
            // In alterarRentabilidade this value is the full current stock rather than a
            // difference.
            stm.setInt(3, ajuste.getNovoEstoque());
            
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
     * Updates all editable fields except rentabilidade and estoque, which have their own methods.
     */
    @Override
    public boolean alterar(ProdutoTO dados) {
        
        // The id is required because it is the only filter in the where clause.
        if(dados == null || dados.getId() == null){
            return false;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // Twelve SET placeholders plus the id give thirteen parameters; rentabilidade and estoque
        // are left out on purpose.
        String sql = "UPDATE produto SET codigo = ?,codigo_barras = ?,id_grupo = ?,marca = ?,cor = ?,composicao = ?,volume = ?,"
                + "descricao = ?,preco_custo = ?,preco_venda = ?,comissao = ?,estoque_minimo = ?"
                + " where id = ?";
       
        try {
            conn = CalveNoH2Conn.getConn();            
            stm = conn.prepareStatement(sql);
            int indice = 1;
            
            stm.setString(indice++,dados.getCodigo());
            stm.setString(indice++,dados.getCodigoBarras());
            
            if(dados.getGrupo() != null){
                stm.setString(indice++,dados.getGrupo().getId());
            } else {
                stm.setString(indice++,null);
            }
                                    
            stm.setString(indice++,dados.getMarca());
            stm.setString(indice++,dados.getCor());
            stm.setString(indice++,dados.getComposicao());
            stm.setString(indice++,dados.getVolume());
            stm.setString(indice++,dados.getDescricao());
            stm.setDouble(indice++,dados.getPrecoCusto());
            stm.setDouble(indice++,dados.getPrecoVenda());
            stm.setDouble(indice++,dados.getComissao());
            stm.setInt(indice++,dados.getEstoqueMinimo());
            
            // The id is bound last because the where placeholder follows every SET placeholder.
            stm.setString(indice++,dados.getId());
            
            // An id that matches no row updates nothing and the method still returns true, since
            // the count is not checked.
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
     * Partial update of codigo and codigo_barras only.
     */
    @Override
    public boolean alterarDadosIdentificacao(ProdutoTO dados) {
        if(dados == null || dados.getId() == null){
            return false;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // Only the two identification columns change, so the other columns keep their stored
        // values.
        String sql = "UPDATE produto SET codigo = ?,codigo_barras = ?"
                + " where id = ?";
       
        try {
            conn = CalveNoH2Conn.getConn();            
            stm = conn.prepareStatement(sql);
            int indice = 1;
            
            stm.setString(indice++,dados.getCodigo());
            stm.setString(indice++,dados.getCodigoBarras());
            stm.setString(indice++,dados.getId());
            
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
     * Partial update of the group and descriptive fields only.
     */
    @Override
    public boolean alterarDadosSobre(ProdutoTO dados) {
        if(dados == null || dados.getId() == null){
            return false;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        String sql = "UPDATE produto SET id_grupo = ?,marca = ?,cor = ?,composicao = ?,volume = ?,"
                + "descricao = ?"
                + " where id = ?";
       
        try {
            conn = CalveNoH2Conn.getConn();            
            stm = conn.prepareStatement(sql);
            
            int indice = 1;
            
            // Passing a product with no group sets id_grupo to NULL, which removes the product
            // from its group.
            if(dados.getGrupo() != null){
                stm.setString(indice++,dados.getGrupo().getId());
            }else{
                stm.setString(indice++,null);
            }
            
            stm.setString(indice++,dados.getMarca());
            stm.setString(indice++,dados.getCor());
            stm.setString(indice++,dados.getComposicao());
            stm.setString(indice++,dados.getVolume());
            stm.setString(indice++,dados.getDescricao());
            stm.setString(indice++,dados.getId());
            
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
     * Partial update of preco_custo, preco_venda and comissao only.
     */
    @Override
    public boolean alterarDadosValor(ProdutoTO dados) {
        if(dados == null || dados.getId() == null){
            return false;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // Parameters are bound in SET order, followed by the id, for four in total.
        String sql = "UPDATE produto SET preco_custo = ?,preco_venda = ?,comissao = ?"
                + " where id = ?";
       
        try {
            conn = CalveNoH2Conn.getConn();   
            
            stm = conn.prepareStatement(sql);
            int indice = 1;
            
            stm.setDouble(indice++,dados.getPrecoCusto());
            stm.setDouble(indice++,dados.getPrecoVenda());
            stm.setDouble(indice++,dados.getComissao());
            stm.setString(indice++,dados.getId());
            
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
     * Partial update of estoque_minimo only. The stock itself changes through
     * cadastrarAjusteEstoque.
     */
    @Override
    public boolean alterarDadosEstoque(ProdutoTO dados) {
        if(dados == null || dados.getId() == null){
            return false;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // Only the minimum changes here; the estoque column and the snapshot rows stay as they
        // are.
        String sql = "UPDATE produto SET estoque_minimo = ?"
                + " where id = ?";
       
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);
            int indice = 1;
            
            stm.setInt(indice++,dados.getEstoqueMinimo());
            stm.setString(indice++,dados.getId());
            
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
     * Before rentabilidade changes, saves the current computed stock as a new adjustment row. The
     * saved stock is read with a null date.
     */
    @Override
    public boolean alterarRentabilidade(ProdutoTO dados) {
        if(dados == null || dados.getId() == null){
            return false;
        }
        
        // Salva a quantidade de estoque atual
        ProdutoEstoqueTO estoqueLido = getEstoque(dados, null);
        // Because dados and its id were checked above, null here comes only from an SQL error in
        // getEstoque, and in that case nothing is written. An unknown id instead yields an empty
        // ProdutoEstoqueTO and the method goes on.
        if(estoqueLido == null){
            return false;
        }
        int estoqueAtual = estoqueLido.getEstoque();
        ProdutoAjusteEstoqueTO ajuste = new ProdutoAjusteEstoqueTO();
        // The snapshot is stamped with the current time at this point.
        ajuste.setDataHora(new Date());
        ajuste.setNovoEstoque(estoqueAtual);
        
        // The snapshot result is ignored, so a failed snapshot does not stop the rentabilidade
        // update.
        cadastrarAjusteEstoque(dados, ajuste);
        
        // This is a third connection, separate from those used by getEstoque and
        // cadastrarAjusteEstoque. There is no shared transaction, so the snapshot can persist even
        // if this update fails.
        Connection conn = null;
        PreparedStatement stm = null;    
       
        String sql = "UPDATE produto SET rentabilidade = ?"
                + " where id = ?";
       
        try {
            conn = CalveNoH2Conn.getConn();            
            stm = conn.prepareStatement(sql);           
            
            // Bound with setInt here, while cadastrar binds rentabilidade with setDouble.
            stm.setInt(1,dados.getRentabilidade());
            stm.setString(2,dados.getId());
            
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
     * Soft delete: sets inativo so that pesquisar no longer lists the product.
     */
    @Override
    public boolean remover(ProdutoTO dados) {
        
        if(dados == null || dados.getId() == null ){
            return false;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // Other methods such as alterar filter only by id and not by inativo, so they still change
        // an inactive product.
        String sql = "UPDATE produto SET  inativo = ? where id = ?";       
       
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);
            stm.setBoolean(1, true);
            stm.setString(2,dados.getId());
            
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
     * Lists active products ordered by description, each with its group and computed stock. On
     * error, returns the products read so far.
     */
    @Override
    public ArrayList<ProdutoTO> pesquisar() {
        // The list is created before the try block so that the catch can return whatever rows were
        // already read.
        ArrayList<ProdutoTO> resultado = new ArrayList<>();
        
        Connection conn = null;
        PreparedStatement stm = null;    
        ResultSet rs = null;
       
        // The aliases estoque_atual and medidas are the names read back further down. qtd_consumo,
        // qtd_compra and qtd_venda are selected without a table prefix, so each name must appear
        // in only one of the joined tables.
        String sqlProduto = new StringBuilder("Select ")
                .append(ProdutoH2RS.fields())
                .append(", ")
                .append(ProdutoH2RS.selectEstoque())
                .append(" as estoque_atual, ")
                .append(ProdutoH2RS.selectMedidas())
                .append(" as medidas, ")
                .append(GrupoProdutoH2RS.fields())
                .append(",qtd_consumo,qtd_compra,qtd_venda ")                
                .append("from produto ")
                .append(ProdutoH2RS.leftJoinEstoque())
                .append("left join grupo_produto ON produto.id_grupo = grupo_produto.id ")
                .append("where produto.inativo = 0 ")
                .append("order by produto.descricao ")
                .toString();    
       
        try {
            
            conn = CalveNoH2Conn.getConn();
            // The join here comes from leftJoinEstoque() with no date, and no parameters are bound
            // before executeQuery. getEstoque, by contrast, binds the join's parameters through
            // setStmLeftJoin.
            stm = conn.prepareStatement(sqlProduto);
            
            rs = stm.executeQuery();
            
            while (rs.next()) {                
                ProdutoTO produto = new ProdutoTO();
                // Product columns are copied from the current row before the group and stock
                // columns of the same row are read.
                ProdutoH2RS.setProduto(produto, rs);
                
                GrupoProdutoTO grupo = new GrupoProdutoTO();
                // Because the join to grupo_produto is a left join, a product without a group
                // still gets a GrupoProdutoTO, filled from null columns.
                GrupoProdutoH2RS.setGrupoProduto(grupo, rs);
                produto.setGrupo(grupo);
                
                ProdutoEstoqueTO estoque = new ProdutoEstoqueTO();
                // getInt yields 0 when the computed stock or medidas is SQL NULL.
                estoque.setEstoque(rs.getInt("estoque_atual"));
                estoque.setMedidas(rs.getInt("medidas"));
                produto.setEstoqueAtual(estoque);
                resultado.add(produto);
            }
            return resultado;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return resultado;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }
    }

    /**
     * Computes a product's stock and medidas, with date passed through to the stock join. Returns
     * null when dados or its id is null, or on an SQL error.
     */
    @Override
    public ProdutoEstoqueTO getEstoque(ProdutoTO dados, Date data) {
        // A null dados or a null id skips the query entirely and goes to the null return below.
        if(dados != null && dados.getId() != null){
            Connection conn = null;
            PreparedStatement stm = null;    
            ResultSet rs = null;

            // The stock and medidas expressions are the same as in pesquisar, but the join is
            // built for the given date, and the where clause narrows the result to one product.
            String sqlProduto = new StringBuilder("Select ")
                    .append(ProdutoH2RS.selectEstoque())
                    .append(" as estoque_atual, ")
                    .append(ProdutoH2RS.selectMedidas())
                    .append(" as medidas ")
                    .append("from produto ")
                    .append(ProdutoH2RS.leftJoinEstoque(data))
                    .append("where id = ?")
                    .toString();    

            try {

                conn = CalveNoH2Conn.getConn();
                stm = conn.prepareStatement(sqlProduto);

                int indice = 1;
                // The join's placeholders come before the where clause, so they are bound first.
                // The returned index is the next free position, used for the id.
                indice = ProdutoH2RS.setStmLeftJoin(stm, indice, data);
                // For example, if setStmLeftJoin binds one date parameter it returns 2, and the id
                // becomes parameter 2.
                stm.setString(indice++, dados.getId());

                rs = stm.executeQuery();

                // Only the first row is read.
                if(rs.next()){
                    ProdutoEstoqueTO estoque = new ProdutoEstoqueTO();
                    estoque.setEstoque(rs.getInt("estoque_atual"));
                    estoque.setMedidas(rs.getInt("medidas"));
                    return estoque;
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                return null;
            } finally {
                // The finally block also runs when no row matched, so the connection is closed
                // before the empty result is returned.
                CalveNoH2Conn.fecharConexao(conn, stm, rs);
            }    
            // An unmatched id gives an empty ProdutoEstoqueTO rather than null.
            return new ProdutoEstoqueTO();
        } else {
            return null;
        }
    }
    
    
    
}
