/*
 * Reads and updates the salon profile through a SalaoPerfilDAO obtained from its factory, with one
 * getter and a separate method for each photo and each group of profile data. Every method
 * forwards directly and passes ErrorDAOException up.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoPerfilDAO;
import br.com.calveno.v3.desktop.modelo.dao.SalaoPerfilDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.SalaoFotoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;

public class SalaoPerfil {
    
    private SalaoPerfilDAO dao;
    
    public SalaoPerfil() {
        dao = SalaoPerfilDAOFactory.getDAO();
    }
    
    public SalaoTO getSalao() throws ErrorDAOException {
        return dao.getSalao();
    }
    
    /**
     * Both photo methods return an int from the DAO, while the data methods return a boolean; the
     * DAO defines what the int means.
     */
    public int alterarFotoPerfil(SalaoFotoTO foto) throws ErrorDAOException {
        return dao.alterarFotoPerfil(foto);
    }
    
    public int alterarFotoCapa(SalaoFotoTO foto) throws ErrorDAOException {
        return dao.alterarFotoCapa(foto);
    }
    
    /**
     * Each data method receives the whole SalaoTO; which fields get written depends on the DAO
     * method called.
     */
    public boolean alterarDadosCab(SalaoTO salao) throws ErrorDAOException {
        return dao.alterarDadosCab(salao);
    }
    
    public boolean alterarDadosSobre(SalaoTO salao) throws ErrorDAOException {
        return dao.alterarDadosSobre(salao);
    }
    
    public boolean alterarDadosContato(SalaoTO salao) throws ErrorDAOException {
        return dao.alterarDadosContato(salao);
    }
    
    public boolean alterarDadosEndereco(SalaoTO salao) throws ErrorDAOException {
        return dao.alterarDadosEndereco(salao);
    }
    
    public boolean alterarDadosLinks(SalaoTO salao) throws ErrorDAOException {
        return dao.alterarDadosLinks(salao);
    }
    
    public boolean alterarDadosUrl(SalaoTO salao) throws ErrorDAOException {
        return dao.alterarDadosUrl(salao);
    }

}
