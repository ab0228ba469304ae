/*
 * Serves the service listing and service ranking reports by forwarding each typed parameter object
 * to one RelatorioServicoDAO obtained from its factory in the constructor and returning that DAO's
 * list as is.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.RelatorioServicoDAO;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioServicoDAOFactory;
import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoRankingTOR;

import java.util.ArrayList;

public class RelatorioServico {
    
    /**
     * Assigned once in the constructor and read by both report methods; neither reorders or
     * filters the rows.
     */
    private RelatorioServicoDAO dao;
    
    public RelatorioServico(){
        this.dao = RelatorioServicoDAOFactory.getRelatorioServicoDAO();
    }
    
    public ArrayList<RelatorioServicoListaTOR> lista(RelatorioServicoListaTOP pesquisa){
        return this.dao.lista(pesquisa);
    }
    
    public ArrayList<RelatorioServicoRankingTOR> ranking(RelatorioServicoRankingTOP pesquisa){
        return this.dao.ranking(pesquisa);
    }

}
