/*
 * Supplies SalaoPerfilDAO objects; getInstance lazily keeps one factory, and the static getDAO
 * works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SalaoPerfilDAOImplWS;

public class SalaoPerfilDAOFactory {

    private static SalaoPerfilDAOFactory factory = null;

    public static SalaoPerfilDAOFactory getInstance() {

        if (factory == null) {
            factory = new SalaoPerfilDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new SalaoPerfilDAOImplWS.
     */
    public static SalaoPerfilDAO getDAO() {
        return new SalaoPerfilDAOImplWS();
    }

}
