/*
 * Builds a select-list fragment for a product-group table and copies one result row into a
 * GrupoProdutoTO. fields aliases each column as prefix_column and setGrupoProduto reads those same
 * labels, so both calls need the same prefix; the shorter overloads use grupo_produto.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GrupoProdutoH2RS {
    
    public static String fields() {
        
        return GrupoProdutoH2RS.fields("grupo_produto");
    }
    
    public static String fields(String table) {
        
        // For prefix g this yields g.id as g_id,g.codigo as g_codigo,g.descricao as g_descricao,
        // so two differently aliased copies of the table get distinct labels in one row.
        return new StringBuilder(String.valueOf(table)).append(".id as ").append(table).append("_id")
                .append(",").append(table).append(".codigo as ").append(table).append("_codigo")
                .append(",").append(table).append(".descricao as ").append(table).append("_descricao").toString();
    }
    
    public static void setGrupoProduto(GrupoProdutoTO grupo, ResultSet rs) {
        
        GrupoProdutoH2RS.setGrupoProduto(grupo, rs, "grupo_produto");
    }
    
    public static void setGrupoProduto(GrupoProdutoTO grupo, ResultSet rs, String table) {
        
        try {
            
            grupo.setId(rs.getString(new StringBuilder(String.valueOf(table)).append("_id").toString()));
            grupo.setCodigo(rs.getString(new StringBuilder(String.valueOf(table)).append("_codigo").toString()));
            grupo.setDescricao(rs.getString(new StringBuilder(String.valueOf(table)).append("_descricao").toString()));
        } catch (SQLException e) {
            
            // A SQLException, such as one from a label absent from the select list, surfaces
            // unchecked.
            throw new RuntimeException(e);
        }
    }
}
