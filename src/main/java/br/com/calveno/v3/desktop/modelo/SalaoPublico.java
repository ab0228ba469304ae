/*
 * Answers two public salon lookups, whether a user name exists and a search by SalaoTOP criteria,
 * by forwarding to a SalaoPublicoDAO obtained from its factory and letting ErrorDAOException
 * propagate.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoPublicoDAO;
import br.com.calveno.v3.desktop.modelo.dao.SalaoPublicoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;

import java.util.ArrayList;

public class SalaoPublico {
    
    private SalaoPublicoDAO dao;
    
    public SalaoPublico() {
        dao = SalaoPublicoDAOFactory.getDAO();
    }
    
    public boolean existe(String usuario) throws ErrorDAOException {
        return dao.existe(usuario);
    }
    
    public ArrayList<SalaoTO> buscar(SalaoTOP pesquisa) throws ErrorDAOException {
        return dao.buscar(pesquisa);
    }

}
