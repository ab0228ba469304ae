/*
 * Reads and changes the salon's client-notification settings through a SalaoNotificacaoDAO
 * obtained from its factory. Each method forwards directly and lets ErrorDAOException reach the
 * caller.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoNotificacaoDAO;
import br.com.calveno.v3.desktop.modelo.dao.SalaoNotificacaoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.SalaoNotificacaoTO;

public class SalaoNotificacao {
    
    private SalaoNotificacaoDAO dao;
    
    public SalaoNotificacao() {
        dao = SalaoNotificacaoDAOFactory.getDAO();
    }
    
    public SalaoNotificacaoTO getDados() throws ErrorDAOException {
        return dao.getDados();
    }
    
    public boolean alterarNotificacaoCliente(SalaoNotificacaoTO salao) throws ErrorDAOException {
        return dao.alterarNotificacaoCliente(salao);
    }
    
    /**
     * Enabling and disabling take no argument, unlike alterarNotificacaoCliente, so the DAO alone
     * chooses what they act on.
     */
    public boolean habilitarNotificacaoCliente() throws ErrorDAOException {
        return dao.habilitarNotificacaoCliente();
    }
    
    public boolean desabilitarNotificacaoCliente() throws ErrorDAOException {
        return dao.desabilitarNotificacaoCliente();
    }

}
