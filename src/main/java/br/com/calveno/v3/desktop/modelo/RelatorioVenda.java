/*
 * Runs the sales listing report by passing its parameter object to a RelatorioVendaDAO fetched
 * from the factory in the constructor, and returns the DAO's list of rows directly.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.RelatorioVendaDAO;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioVendaDAOFactory;
import br.com.calveno.v3.desktop.modelo.top.RelatorioVendaListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioVendaListaTOR;

import java.util.ArrayList;

public class RelatorioVenda {
    
    private RelatorioVendaDAO dao;
    
    public RelatorioVenda(){
        this.dao = RelatorioVendaDAOFactory.getRelatorioVendaDAO();
    }
    
    public ArrayList<RelatorioVendaListaTOR> lista(RelatorioVendaListaTOP pesquisa){
        return this.dao.lista(pesquisa);
    }

}
