/*
 * Declares the public salon queries: a url existence check and a search.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;

import java.util.ArrayList;

/**
 * Both lookups declare ErrorDAOException; buscar returns a concrete ArrayList.
 */
public interface SalaoPublicoDAO {

    public boolean existe(String url) throws ErrorDAOException;

    /**
     * The SalaoTOP argument supplies the search criteria; each match comes back as a SalaoTO.
     */
    public ArrayList<SalaoTO> buscar(SalaoTOP top) throws ErrorDAOException;

}
