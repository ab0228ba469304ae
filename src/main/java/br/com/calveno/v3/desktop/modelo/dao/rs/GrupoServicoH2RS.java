/*
 * Pairs a select-list builder with a row reader for a service-group table, covering id, codigo,
 * descricao and categoria. fields aliases every column as prefix_column and setGrupoServico looks
 * columns up by those labels, so the query must embed fields(t) before setGrupoServico(..., t) can
 * read the row; the shorter overloads fix the prefix to grupo_servico.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GrupoServicoH2RS {
    
    public static String fields() {
        
        return GrupoServicoH2RS.fields("grupo_servico");
    }
    
    public static String fields(String table) {
        
        // With prefix gs this ends in gs.categoria as gs_categoria and has no leading or trailing
        // comma, so callers add separators when combining it with other lists.
        return new StringBuilder(String.valueOf(table)).append(".id as ").append(table).append("_id")
                .append(",").append(table).append(".codigo as ").append(table).append("_codigo")
                .append(",").append(table).append(".descricao as ").append(table).append("_descricao")
                .append(",").append(table).append(".categoria as ").append(table).append("_categoria").toString();
    }
    
    public static void setGrupoServico(GrupoServicoTO grupo, ResultSet rs) {
        
        GrupoServicoH2RS.setGrupoServico(grupo, rs, "grupo_servico");
    }
    
    public static void setGrupoServico(GrupoServicoTO grupo, ResultSet rs, String table) {
        
        try {
            
            // These columns are read in the same order fields lists them. A failing read is
            // rethrown unchecked.
            grupo.setId(rs.getString(new StringBuilder(String.valueOf(table)).append("_id").toString()));
            grupo.setCodigo(rs.getString(new StringBuilder(String.valueOf(table)).append("_codigo").toString()));
            grupo.setDescricao(rs.getString(new StringBuilder(String.valueOf(table)).append("_descricao").toString()));
            grupo.setCategoria(rs.getString(new StringBuilder(String.valueOf(table)).append("_categoria").toString()));
        } catch (SQLException e) {
            
            throw new RuntimeException(e);
        }
    }
}
