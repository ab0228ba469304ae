/*
 * Supplies SalaoPublicoDAO objects; getInstance lazily keeps one factory, and the static getDAO
 * works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SalaoPublicoDAOImplWS;

public class SalaoPublicoDAOFactory {

    private static SalaoPublicoDAOFactory factory = null;

    public static SalaoPublicoDAOFactory getInstance() {

        if (factory == null) {
            factory = new SalaoPublicoDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new SalaoPublicoDAOImplWS.
     */
    public static SalaoPublicoDAO getDAO() {
        return new SalaoPublicoDAOImplWS();
    }

}
