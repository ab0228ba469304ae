/*
 * Builds the select-list text for grupo_servico columns and copies one result row into a
 * GrupoServicoTO. A query puts fields(table) in its select list and runs. Once rs is on a row,
 * setGrupoServico(grupo, rs, table) reads each value back through its prefixed alias. Both
 * no-argument overloads use grupo_servico.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Uses the same alias scheme as grupo_produto, plus categoria. fields and setGrupoServico must get
 * the same table name, or the reads by "table_column" fail.
 */
public class GrupoServicoDerbyRS {
    
    public static String fields() {
        
        return GrupoServicoDerbyRS.fields("grupo_servico");
    }
    
    public static String fields(String table) {
        
        // fields("gs") gives "gs.id as gs_id,gs.codigo as gs_codigo,gs.descricao as
        // gs_descricao,gs.categoria as gs_categoria", with no comma at either end, so the caller
        // adds the separators around it.
        return new StringBuilder(String.valueOf(table)).append(".id as ").append(table).append("_id")
                .append(",").append(table).append(".codigo as ").append(table).append("_codigo")
                .append(",").append(table).append(".descricao as ").append(table).append("_descricao")
                .append(",").append(table).append(".categoria as ").append(table).append("_categoria").toString();
    }
    
    public static void setGrupoServico(GrupoServicoTO grupo, ResultSet rs) {
        
        GrupoServicoDerbyRS.setGrupoServico(grupo, rs, "grupo_servico");
    }
    
    public static void setGrupoServico(GrupoServicoTO grupo, ResultSet rs, String table) {
        
        try {
            
            // A SQLException is rethrown unchecked.
            grupo.setId(rs.getString(new StringBuilder(String.valueOf(table)).append("_id").toString()));
            grupo.setCodigo(rs.getString(new StringBuilder(String.valueOf(table)).append("_codigo").toString()));
            grupo.setDescricao(rs.getString(new StringBuilder(String.valueOf(table)).append("_descricao").toString()));
            // All four values, categoria included, are read with getString, so a SQL NULL column
            // arrives in the object as null.
            grupo.setCategoria(rs.getString(new StringBuilder(String.valueOf(table)).append("_categoria").toString()));
        } catch (SQLException e) {
            
            throw new RuntimeException(e);
        }
    }
}
