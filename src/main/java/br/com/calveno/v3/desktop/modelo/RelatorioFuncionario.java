/*
 * Offers two employee reports, service commission and ranking, each forwarding its typed parameter
 * object to one RelatorioFuncionarioDAO obtained from the factory at construction. Neither method
 * filters, sorts or copies the list the DAO returns.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.RelatorioFuncionarioDAO;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioFuncionarioDAOFactory;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioRankingTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioServicoComissaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioRankingTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioServicoComissaoTOR;

import java.util.ArrayList;

public class RelatorioFuncionario {
    
    /**
     * Assigned once in the constructor and read by both report methods.
     */
    private RelatorioFuncionarioDAO dao;
    
    public RelatorioFuncionario(){
        this.dao = RelatorioFuncionarioDAOFactory.getRelatorioFuncionarioDAO();
    }
    
    public ArrayList<RelatorioFuncionarioServicoComissaoTOR> servicoComissao(RelatorioFuncionarioServicoComissaoTOP pesquisa){
        return this.dao.servicoComissao(pesquisa);
    }
    
    public ArrayList<RelatorioFuncionarioRankingTOR> ranking(RelatorioFuncionarioRankingTOP pesquisa){
        return this.dao.ranking(pesquisa);
    }

}
