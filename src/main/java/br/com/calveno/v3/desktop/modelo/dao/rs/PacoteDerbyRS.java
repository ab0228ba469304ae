/*
 * Maps package rows and package-service rows from SQL into transfer objects, and supplies a join
 * fragment that attaches per-package service data. Each fields method aliases columns as
 * prefix_column and the matching set method reads those exact labels, so the prefix passed to both
 * must agree. getLeftDesconto returns a left join that must follow a FROM clause in which the
 * package table is visible as pacote.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.PacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PacoteDerbyRS {
    
    /**
     * Handles only the quantidade and valor columns of the link table; its id columns are not part
     * of this select list.
     */
    public static class PacoteServicoDerbyRS {
        
        public static String fields() {
            
            return PacoteServicoDerbyRS.fields("pacote_servico");
        }
        
        public static String fields(String table) {
            
            return new StringBuilder(String.valueOf(table)).append(".quantidade as ").append(table).append("_quantidade")
                    .append(",").append(table).append(".valor as ").append(table).append("_valor").toString();
        }
        
        public static void setPacoteServico(PacoteServicoTO pacoteServico, ResultSet rs) {
            
            PacoteServicoDerbyRS.setPacoteServico(pacoteServico, rs, "pacote_servico");
        }
        
        public static void setPacoteServico(PacoteServicoTO pacoteServico, ResultSet rs, String table) {
            
            try {
                
                // getInt and getDouble return 0 for SQL NULL, so a missing quantity or value
                // cannot be told apart from zero here.
                pacoteServico.setQuantidade(rs.getInt(new StringBuilder(String.valueOf(table)).append("_quantidade").toString()));
                pacoteServico.setValor(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_valor").toString()));
            } catch (SQLException e) {
                
                throw new RuntimeException(e);
            }
        }
    }
    
    public static String fields() {
        
        return PacoteDerbyRS.fields("pacote");
    }
    
    public static String fields(String table) {
        
        return new StringBuilder(String.valueOf(table)).append(".id as ").append(table).append("_id")
                .append(",").append(table).append(".nome as ").append(table).append("_nome")
                .append(",").append(table).append(".valor as ").append(table).append("_valor")
                .append(",").append(table).append(".comissao as ").append(table).append("_comissao").toString();
    }
    
    public static void setPacote(PacoteTO pacote, ResultSet rs) {
        
        PacoteDerbyRS.setPacote(pacote, rs, "pacote");
    }
    
    public static void setPacote(PacoteTO pacote, ResultSet rs, String table) {
        
        try {
            
            pacote.setId(rs.getString(new StringBuilder(String.valueOf(table)).append("_id").toString()));
            pacote.setNome(rs.getString(new StringBuilder(String.valueOf(table)).append("_nome").toString()));
            pacote.setValor(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_valor").toString()));
            pacote.setComissao(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_comissao").toString()));
        } catch (SQLException e) {
            
            throw new RuntimeException(e);
        }
    }
    
    public static String getLeftDesconto() {
        
        StringBuilder query = new StringBuilder();
        
        // The subquery groups link rows per package: servicos concatenates service names and
        // desconto averages each item's percent off the service price; with service prices 50 and
        // 100 sold at 40 and 90 the items give 20 and 10, so desconto is 30 / 2 = 15. A null or
        // non-positive service price divides by 1 instead, and packages without link rows get NULL
        // in both columns.
        query
        .append("left join (select pacote_servico.id_pacote")
        .append(",GROUP_CONCAT(servico.nome) as servicos")
        .append(",sum(100 - ((pacote_servico.valor * 100) / case when servico.valor IS NOT NULL and servico.valor > 0 then servico.valor else 1 end)) / count(*) as desconto")
        .append(" from pacote_servico left join servico on servico.id = pacote_servico.id_servico GROUP BY pacote_servico.id_pacote) pacote_servicos on pacote_servicos.id_pacote = pacote.id ");
        
        return query.toString();
    }
    
}
