/*
 * Serves two client reports, a listing and a retention report, by passing each one's own parameter
 * type to a RelatorioClienteDAO obtained from the factory in the constructor and returning the
 * DAO's list unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.RelatorioClienteDAO;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioClienteDAOFactory;
import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteRetencaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteRetencaoTOR;

import java.util.ArrayList;

public class RelatorioCliente {
    
    /**
     * Shared by both report methods and assigned once, in the constructor.
     */
    private RelatorioClienteDAO dao;
    
    public RelatorioCliente(){
        this.dao = RelatorioClienteDAOFactory.getRelatorioClienteDAO();
    }
    
    public ArrayList<RelatorioClienteListaTOR> lista(RelatorioClienteListaTOP pesquisa){
        return this.dao.lista(pesquisa);
    }
    
    public ArrayList<RelatorioClienteRetencaoTOR> retencao(RelatorioClienteRetencaoTOP pesquisa){
        return this.dao.retencao(pesquisa);
    }

}
