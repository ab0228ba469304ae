/*
 * Forwards registration, updates of the whole record or of its data and observacao, removal and
 * search of CompraTO records to a CompraDAO obtained from CompraDAOFactory in the constructor. It
 * adds no logic of its own, and each result is whatever the DAO returns.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.CompraDAO;
import br.com.calveno.v3.desktop.modelo.dao.CompraDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.top.CompraTOP;

import java.util.ArrayList;

public class Compra {
    /**
     * Assigned only in the constructor and shared by all methods.
     */
    private CompraDAO dao;

    public Compra(){
        dao = CompraDAOFactory.getCompraDAO();
    }

    /*CADASTRAR*/
    public String cadastrar(CompraTO compra){
        return dao.cadastrar(compra);
    }

    /*ALTERAR*/
    public boolean alterar(CompraTO compra){
        return dao.alterar(compra);
    }

    public boolean alterarData(CompraTO dados){
        return dao.alterarData(dados);
    }

    public boolean alterarObservacao(CompraTO dados) {
        return dao.alterarObservacao(dados);
    }

    /*REMOVER*/
    public boolean remover(CompraTO dados){
        return dao.remover(dados);
    }

    /*PESQUISAR*/
    public ArrayList<CompraTO> pesquisar(CompraTOP pesquisa){
        return dao.pesquisar(pesquisa);
    }
}
