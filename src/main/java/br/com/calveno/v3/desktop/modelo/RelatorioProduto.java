/*
 * Serves the product listing and product ranking reports by forwarding each typed parameter object
 * to a single RelatorioProdutoDAO obtained from its factory in the constructor and returning that
 * DAO's list as is.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.RelatorioProdutoDAO;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioProdutoDAOFactory;
import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoRankingTOR;

import java.util.ArrayList;

public class RelatorioProduto {
    
    /**
     * Assigned once in the constructor and read by both report methods; neither reorders or
     * filters the rows.
     */
    private RelatorioProdutoDAO dao;
    
    public RelatorioProduto(){
        this.dao = RelatorioProdutoDAOFactory.getRelatorioProdutoDAO();
    }
    
    public ArrayList<RelatorioProdutoListaTOR> lista(RelatorioProdutoListaTOP pesquisa){
        return this.dao.lista(pesquisa);
    }
    
    public ArrayList<RelatorioProdutoRankingTOR> ranking(RelatorioProdutoRankingTOP pesquisa){
        return this.dao.ranking(pesquisa);
    }

}
