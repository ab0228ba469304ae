/*
 * Persists service packages and their service lines in an H2 database through JDBC, using
 * connections obtained from CalveNoH2Conn. Creating or changing a package writes the pacote row
 * first, then its pacote_servico lines, then rewrites the package value with the sum of quantity
 * times value over those lines, all on one connection. Removal only flags the row as inactive, and
 * the listing returns active packages with their group and service lines, loading the lines with
 * one extra query per package. SQL errors are printed and turned into null, false or a possibly
 * partial list instead of being thrown.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.PacoteDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PacoteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PacoteDAOImplH2 implements PacoteDAO{
    
    /**
     * Inserts a package and its service lines, then stores the total computed from those lines.
     * Returns the new id, or null when dados is null or the package or service line insert fails.
     */
    @Override
    public String cadastrar(PacoteTO dados) {
        
        if(dados == null ){
            return null;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // The id is generated and written into dados before the insert, so the caller's object
        // carries the new id even when a later step fails and null is returned.
        dados.setId(GUUID.newUUID());
        String sql = "INSERT INTO pacote (id,nome,id_grupo,comissao,valor) VALUES (?,?,?,?,?)";       
       
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);
            
            int indice = 1;
            stm.setString(indice++,dados.getId());
            stm.setString(indice++,dados.getNome());
            // A missing group, or a group without an id, stores SQL null in id_grupo, so a package
            // can be saved with no group.
            if(dados.getGrupo() != null && dados.getGrupo().getId() != null){
                stm.setString(indice++,dados.getGrupo().getId());
            } else {
                stm.setString(indice++, null);
            }
            stm.setDouble(indice++,dados.getComissao());
            // The value bound here is whatever dados held on entry; it is replaced after the lines
            // are inserted, because the total is only known once cadastrarServicos has summed
            // them.
            stm.setDouble(indice++,dados.getValor());
            
            stm.executeUpdate();
            
            // Lines must be inserted after the package row and before atualizaTotal, since
            // atualizaTotal writes the valor that cadastrarServicos sets on dados. A line failure
            // arrives as IllegalStateException and makes this method return null.
            cadastrarServicos(conn, dados);
            atualizaTotal(conn, dados);
            
            return dados.getId();
        } catch (SQLException | IllegalStateException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
        }        
    }   
    
    /**
     * Writes dados.getValor() as the package value; both callers run it right after
     * cadastrarServicos, so that value is the computed line total. SQL errors are only printed, so
     * the caller still reports success.
     */
    private void atualizaTotal(Connection conn, PacoteTO dados){
        
        PreparedStatement stm = null;
        String sql = "UPDATE pacote SET valor = ? where id = ?";
        
        try {
            stm = conn.prepareStatement(sql);
            stm.setDouble(1, dados.getValor());
            stm.setString(2,dados.getId());
            stm.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
        }
    }
    
    private void cadastrarServicos(Connection conn, PacoteTO dados) {
        
        PreparedStatement stm = null;    
       
        String sql = "INSERT INTO pacote_servico (id_pacote,id_servico,quantidade,valor) VALUES (?,?,?,?)";
        
        try {
            stm = conn.prepareStatement(sql);
            double valorTotal = 0;
            
            // Each line is queued with addBatch; the batch is sent every 1000 lines and once more
            // after the loop for the remainder, e.g. 2500 lines go out as 1000, 1000 and 500.
            for (int x = 0; x < dados.getListaServicos().size(); x++) {
                PacoteServicoTO servico = dados.getListaServicos().get(x);
                servico.setId(GUUID.newUUID());
                
                int indice = 1;
                stm.setString(indice++,dados.getId());
                stm.setString(indice++,servico.getServico().getId());
                stm.setInt(indice++,servico.getQuantidade());
                stm.setDouble(indice++,servico.getValor());
                
                // The total accumulates quantity times unit value, e.g. lines (2, 10.0) and (1,
                // 5.5) give 25.5; an empty list gives 0.0.
                valorTotal += servico.getQuantidade() * servico.getValor();
                
                stm.addBatch();
                
                if ((x + 1) % 1000 == 0) {
                    stm.executeBatch();
                }
            }
            
            stm.executeBatch();
            // The total is stored back into dados, which is how atualizaTotal receives it.
            dados.setValor(valorTotal);
            
        } catch (SQLException ex) {
            ex.printStackTrace();
            // SQL errors are rethrown unchecked so that cadastrar and alterar, which both catch
            // IllegalStateException, can report failure.
            throw new IllegalStateException(ex);
        } finally {
            CalveNoH2Conn.fecharConexao(stm);
        }     
    }
    
    /**
     * Updates the package row and replaces all its service lines. Returns false when dados or its
     * id is null, or when the package update or the service line insert fails.
     */
    @Override
    public boolean alterar(PacoteTO dados) {
        
        if(dados == null || dados.getId() == null){
            return false;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // The valor bound here is replaced by the recomputed line total once the lines are
        // rewritten.
        String sql = "UPDATE pacote SET  nome = ?,id_grupo = ?, comissao = ?, valor = ? where id = ?";       
       
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);
            
            int indice = 1;
            stm.setString(indice++,dados.getNome());
            if(dados.getGrupo() != null && dados.getGrupo().getId() != null){
                stm.setString(indice++,dados.getGrupo().getId());
            } else {
                stm.setString(indice++, null);
            }
            stm.setDouble(indice++,dados.getComissao());
            stm.setDouble(indice++,dados.getValor());
            stm.setString(indice++,dados.getId());
            
            stm.execute();
            
            // Lines are replaced rather than merged: the old lines are deleted, the current list
            // is inserted, then the total is recomputed from it. A delete failure is only printed,
            // so the insert still runs.
            removerServicos(conn, dados);
            cadastrarServicos(conn, dados);
            atualizaTotal(conn, dados);
        } catch (SQLException | IllegalStateException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
        }        
        return true;
    }
    
    /**
     * Deletes every service line of the package by id_pacote; only alterar calls it, just before
     * reinserting the current lines.
     */
    private void removerServicos(Connection conn, PacoteTO dados){
        
        PreparedStatement stm = null;    
       
        String sql = "Delete from pacote_servico where id_pacote = ? ";       
       
        try {   
            stm = conn.prepareStatement(sql);
            stm.setString(1,dados.getId());
            
            stm.execute();
           
        } catch (SQLException ex) {
            ex.printStackTrace();            
        } finally {
            CalveNoH2Conn.fecharConexao(stm);
        }      
    }

    @Override
    public boolean remover(PacoteTO dados) {
        if(dados == null || dados.getId() == null ){
            return false;
        }
        
        Connection conn = null;
        PreparedStatement stm = null;    
       
        // Soft delete: the row and its lines stay in the database, and pesquisar hides the package
        // by filtering on inativo = 0.
        String sql = "UPDATE pacote SET  inativo = ? where id = ?";       
       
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

    @Override
    public ArrayList<PacoteTO> pesquisar() {        
        ArrayList<PacoteTO> pacotes = new ArrayList<>();
        
        Connection conn = null;
        PreparedStatement stm = null;    
        ResultSet rs = null;
       
        // The left join keeps packages whose id_grupo is null or matches no group row, so such
        // packages still appear in the list.
        String sql = new StringBuilder("Select ")
                .append(PacoteH2RS.fields())
                .append(", ")
                .append(GrupoServicoH2RS.fields())
                .append(" ")
                .append("from pacote ")
                .append("left join grupo_servico on grupo_servico.id = pacote.id_grupo ")
                .append("where pacote.inativo = 0 ")
                .toString();    
       
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);
            
            
            rs = stm.executeQuery();
            
            while (rs.next()) {
                PacoteTO pacote = new PacoteTO();
                
                PacoteH2RS.setPacote(pacote, rs);
                
                // A GrupoServicoTO is created and attached for every package, even when the left
                // join found no group.
                GrupoServicoTO grupo = new GrupoServicoTO();
                GrupoServicoH2RS.setGrupoServico(grupo, rs);
                pacote.setGrupo(grupo);
                // Lines are fetched with a separate query per package on the same connection,
                // while this result set is still open and being read.
                pacote.setListaServicos(getServicos(conn, pacote));    
                pacotes.add(pacote);
            }
            
            return pacotes;
        } catch (SQLException ex) {
            ex.printStackTrace();
            // On an SQL error the packages read so far are returned, so an empty or short list can
            // also mean a failure.
            return pacotes;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }        
    }
    
    private  ArrayList<PacoteServicoTO> getServicos(Connection conn, PacoteTO pacote){    
        ArrayList<PacoteServicoTO> listaPacoteServico = new ArrayList<>();        
        PreparedStatement stm = null;    
        ResultSet rs = null;
       
        // Selects every pacote_servico column plus the mapped line and service columns; the left
        // join keeps lines whose service row is missing.
        String sql = new StringBuilder("Select pacote_servico.*,")
                .append(PacoteH2RS.PacoteServicoRS.fields())
                .append(", ")
                .append(ServicoH2RS.fields())
                .append(" ")
                .append("from pacote_servico ")
                .append("left join servico on pacote_servico.id_servico = servico.id ")
                .append("where id_pacote = ? ")
                .toString();
        try {    
            stm = conn.prepareStatement(sql);
            stm.setString(1,pacote.getId());
            
            rs = stm.executeQuery();
            
            while(rs.next()){
                PacoteServicoTO pacoteServico = new PacoteServicoTO();
                PacoteH2RS.PacoteServicoRS.setPacoteServico(pacoteServico, rs);
                
                ServicoTO servico = new ServicoTO();                    
                ServicoH2RS.setServico(servico, rs);      
                pacoteServico.setServico(servico);                    
                listaPacoteServico.add(pacoteServico);
            }                
            return listaPacoteServico;                
        } catch (SQLException ex) {
            ex.printStackTrace();            
            // As in pesquisar, an error returns the lines read so far instead of throwing.
            return listaPacoteServico;
        } finally {
            // Only the statement and result set are passed to fecharConexao; the connection is the
            // one pesquisar opened and releases in its own finally block.
            CalveNoH2Conn.fecharConexao(stm, rs);
        }
    }
}
