/*
 * Runs the cash-flow report: the parameter object goes unchanged to a RelatorioFinanceiroDAO
 * fetched from its factory when the instance is built, and the DAO's list of result rows is
 * returned directly.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.RelatorioFinanceiroDAO;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioFinanceiroDAOFactory;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFinanceiroFluxoCaixaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFinanceiroFluxoCaixaTOR;

import java.util.ArrayList;

public class RelatorioFinanceiro {
    
    private RelatorioFinanceiroDAO dao;
    
    public RelatorioFinanceiro(){
        this.dao = RelatorioFinanceiroDAOFactory.getRelatorioFinanceiroDAO();
    }
    
    public ArrayList<RelatorioFinanceiroFluxoCaixaTOR> fluxoCaixa(RelatorioFinanceiroFluxoCaixaTOP pesquisa){
        return this.dao.fluxoCaixa(pesquisa);
    }
    
}
