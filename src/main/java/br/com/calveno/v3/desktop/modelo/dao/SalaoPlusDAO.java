/*
 * Declares two lookups: hasUrl answers a boolean for a url String, and getSalao returns a SalaoTO
 * for a SalaoTOP.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;

public interface SalaoPlusDAO {

    public boolean hasUrl(String url) throws ErrorDAOException;

    public SalaoTO getSalao(SalaoTOP to) throws ErrorDAOException;

}
