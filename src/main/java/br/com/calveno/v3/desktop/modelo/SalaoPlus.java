/*
 * Answers two lookups by handing each, unchanged, to one DAO obtained when the object is built: a
 * boolean check on a user string, and a single SalaoTO for a SalaoTOP search.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoPlusDAO;
import br.com.calveno.v3.desktop.modelo.dao.SalaoPlusDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;

/**
 * Facade over SalaoPlusDAO. Both queries forward their argument unchanged and surface DAO failures
 * as ErrorDAOException.
 */
public class SalaoPlus {
    
    private SalaoPlusDAO dao;
    
    public SalaoPlus() {
        // The factory is asked only here, so every call on one SalaoPlus goes through the same
        // DAO.
        dao = SalaoPlusDAOFactory.getDAO();
    }
    
    public boolean hasUrl(String usuario) throws ErrorDAOException {
        return dao.hasUrl(usuario);
    }
    
    public SalaoTO getSalao(SalaoTOP pesquisa) throws ErrorDAOException {
        return dao.getSalao(pesquisa);
    }

}
