/*
 * Declares reads and updates of a SalaoTO: getSalao returns one, and each alterarDados method
 * takes a SalaoTO and returns a boolean; all may throw ErrorDAOException.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.to.SalaoFotoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;

public interface SalaoPerfilDAO {

    public SalaoTO getSalao() throws ErrorDAOException;

    /**
     * Both photo updates take a SalaoFotoTO and return an int, unlike the boolean-returning data
     * updates.
     */
    public int alterarFotoPerfil(SalaoFotoTO to) throws ErrorDAOException;

    public int alterarFotoCapa(SalaoFotoTO to) throws ErrorDAOException;

    public boolean alterarDadosCab(SalaoTO to) throws ErrorDAOException;

    public boolean alterarDadosSobre(SalaoTO to) throws ErrorDAOException;

    public boolean alterarDadosContato(SalaoTO to) throws ErrorDAOException;

    public boolean alterarDadosEndereco(SalaoTO to) throws ErrorDAOException;

    public boolean alterarDadosLinks(SalaoTO to) throws ErrorDAOException;

    public boolean alterarDadosUrl(SalaoTO to) throws ErrorDAOException;

}
