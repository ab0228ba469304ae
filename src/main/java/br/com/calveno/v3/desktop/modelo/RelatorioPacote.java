/*
 * Serves the package listing and package ranking reports through one RelatorioPacoteDAO obtained
 * from the factory at construction, forwarding each typed parameter object and returning the DAO's
 * list unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.RelatorioPacoteDAO;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioPacoteDAOFactory;
import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteRankingTOR;

import java.util.ArrayList;

public class RelatorioPacote {
    
    /**
     * Shared by both report methods; any ordering of the ranking comes from the DAO, not from this
     * class.
     */
    private RelatorioPacoteDAO dao;
    
    public RelatorioPacote(){
        this.dao = RelatorioPacoteDAOFactory.getRelatorioPacoteDAO();
    }
    
    public ArrayList<RelatorioPacoteListaTOR> lista(RelatorioPacoteListaTOP pesquisa){
        return this.dao.lista(pesquisa);
    }
    
    public ArrayList<RelatorioPacoteRankingTOR> ranking(RelatorioPacoteRankingTOP pesquisa){
        return this.dao.ranking(pesquisa);
    }

}
