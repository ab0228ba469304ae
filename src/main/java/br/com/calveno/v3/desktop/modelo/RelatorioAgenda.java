/*
 * Produces the schedule volume report by handing the search parameters to a RelatorioAgendaDAO
 * taken from its factory at construction, and returns the DAO's row list as is.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.RelatorioAgendaDAO;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioAgendaDAOFactory;
import br.com.calveno.v3.desktop.modelo.top.RelatorioAgendaVolumeTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioAgendaVolumeTOR;

import java.util.ArrayList;

public class RelatorioAgenda {
    
    private RelatorioAgendaDAO dao;
    
    public RelatorioAgenda(){
        this.dao = RelatorioAgendaDAOFactory.getRelatorioAgendaDAO();
    }
    
    public ArrayList<RelatorioAgendaVolumeTOR> volume(RelatorioAgendaVolumeTOP pesquisa){
        return this.dao.volume(pesquisa);
    }

}
