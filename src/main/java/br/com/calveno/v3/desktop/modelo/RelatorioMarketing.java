/*
 * Produces the ranking of publicity channels by passing the search parameters to a
 * RelatorioMarketingDAO taken from its factory in the constructor, and returns the DAO's list with
 * no ordering or filtering added here.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.RelatorioMarketingDAO;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioMarketingDAOFactory;
import br.com.calveno.v3.desktop.modelo.top.RelatorioMarketingRankingFormasDivulgacaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioMarketingRankingFormasDivulgacaoTOR;

import java.util.ArrayList;

public class RelatorioMarketing {
    
    private RelatorioMarketingDAO dao;
    
    public RelatorioMarketing(){
        this.dao = RelatorioMarketingDAOFactory.getRelatorioMarketingDAO();
    }
    
    public ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR> rankingFormasDivulgacao(RelatorioMarketingRankingFormasDivulgacaoTOP pesquisa){
        return this.dao.rankingFormasDivulgacao(pesquisa);
    }

}
