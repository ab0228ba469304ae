/*
 * Declares one operation, cadastrar, that takes a SalaoRenovacaoTO together with a SalaoFaturaTO
 * and returns a String.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.to.SalaoFaturaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoRenovacaoTO;

public interface SalaoRenovacaoDAO {

    public String cadastrar(SalaoRenovacaoTO to, SalaoFaturaTO fatura) throws ErrorDAOException;

}
