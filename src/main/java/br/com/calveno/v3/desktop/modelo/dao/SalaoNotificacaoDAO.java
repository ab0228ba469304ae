/*
 * Declares reading and changing a SalaoNotificacaoTO; getDados returns the type that
 * alterarNotificacaoCliente takes, while habilitarNotificacaoCliente and
 * desabilitarNotificacaoCliente take no argument.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.to.SalaoNotificacaoTO;

public interface SalaoNotificacaoDAO {

    public SalaoNotificacaoTO getDados() throws ErrorDAOException;

    public boolean alterarNotificacaoCliente(SalaoNotificacaoTO to) throws ErrorDAOException;

    public boolean habilitarNotificacaoCliente() throws ErrorDAOException;

    public boolean desabilitarNotificacaoCliente() throws ErrorDAOException;

}
