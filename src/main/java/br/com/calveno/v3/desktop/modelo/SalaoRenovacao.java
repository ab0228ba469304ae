/*
 * Registers a salon renewal together with its invoice by passing both objects to a
 * SalaoRenovacaoDAO obtained from its factory and returning the DAO's string result;
 * ErrorDAOException propagates to the caller.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoRenovacaoDAO;
import br.com.calveno.v3.desktop.modelo.dao.SalaoRenovacaoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.SalaoFaturaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoRenovacaoTO;

public class SalaoRenovacao {
    
    private SalaoRenovacaoDAO dao;
    
    public SalaoRenovacao() {
        dao = SalaoRenovacaoDAOFactory.getDAO();
    }
    
    public String cadastrar(SalaoRenovacaoTO renovacao, SalaoFaturaTO fatura) throws ErrorDAOException {
        return dao.cadastrar(renovacao, fatura);
    }

}
