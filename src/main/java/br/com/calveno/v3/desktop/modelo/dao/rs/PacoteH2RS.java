/*
 * Provides the same row mapping and join fragment as the Derby variant for packages and their
 * service links, differing only in the conditional function used by getLeftDesconto. The fields
 * and set methods must receive the same prefix because the readers look up the aliases fields
 * produced; the no-argument overloads use pacote and pacote_servico.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.PacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PacoteH2RS {
    
    public static class PacoteServicoRS {
        
        public static String fields() {
            
            return PacoteServicoRS.fields("pacote_servico");
        }
        
        public static String fields(String table) {
            
            // For prefix ps this gives ps.quantidade as ps_quantidade,ps.valor as ps_valor.
            return new StringBuilder(String.valueOf(table)).append(".quantidade as ").append(table).append("_quantidade")
                    .append(",").append(table).append(".valor as ").append(table).append("_valor").toString();
        }
        
        public static void setPacoteServico(PacoteServicoTO pacoteServico, ResultSet rs) {
            
            PacoteServicoRS.setPacoteServico(pacoteServico, rs, "pacote_servico");
        }
        
        public static void setPacoteServico(PacoteServicoTO pacoteServico, ResultSet rs, String table) {
            
            try {
                
                pacoteServico.setQuantidade(rs.getInt(new StringBuilder(String.valueOf(table)).append("_quantidade").toString()));
                pacoteServico.setValor(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_valor").toString()));
            } catch (SQLException e) {
                
                throw new RuntimeException(e);
            }
        }
    }
    
    public static String fields() {
        
        return PacoteH2RS.fields("pacote");
    }
    
    public static String fields(String table) {
        
        return new StringBuilder(String.valueOf(table)).append(".id as ").append(table).append("_id")
                .append(",").append(table).append(".nome as ").append(table).append("_nome")
                .append(",").append(table).append(".valor as ").append(table).append("_valor")
                .append(",").append(table).append(".comissao as ").append(table).append("_comissao").toString();
    }
    
    public static void setPacote(PacoteTO pacote, ResultSet rs) {
        
        PacoteH2RS.setPacote(pacote, rs, "pacote");
    }
    
    /**
     * Copies id and nome as strings and the two amounts as doubles from the current row, so the
     * cursor must already sit on a row.
     */
    public static void setPacote(PacoteTO pacote, ResultSet rs, String table) {
        
        try {
            
            pacote.setId(rs.getString(new StringBuilder(String.valueOf(table)).append("_id").toString()));
            pacote.setNome(rs.getString(new StringBuilder(String.valueOf(table)).append("_nome").toString()));
            // valor and comissao come through getDouble, so SQL NULL in either arrives as 0.0.
            pacote.setValor(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_valor").toString()));
            pacote.setComissao(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_comissao").toString()));
        } catch (SQLException e) {
            
            throw new RuntimeException(e);
        }
    }
    
    public static String getLeftDesconto() {
        
        StringBuilder query = new StringBuilder();
        
        // CASEWHEN(cond, a, b) is H2's form of the CASE in the Derby fragment: it divides by the
        // service price when positive and by 1 otherwise, avoiding division by zero. One item
        // priced 80 against a service price of 100 gives desconto 100 - 8000/100 = 20.
        query
        .append("left join (select pacote_servico.id_pacote")
        .append(",GROUP_CONCAT(servico.nome) as servicos")
        .append(",sum(100 - ((pacote_servico.valor * 100) / CASEWHEN(servico.valor IS NOT NULL and servico.valor > 0, servico.valor,1))) / count(*) as desconto")
        .append(" from pacote_servico left join servico on servico.id = pacote_servico.id_servico GROUP BY pacote_servico.id_pacote) pacote_servicos on pacote_servicos.id_pacote = pacote.id ");
        
        // The trailing space lets callers append a WHERE clause or another join directly.
        return query.toString();
    }
    
}
