/*
 * Supplies SalaoPlusDAO objects; getInstance lazily keeps one factory, and the static getDAO works
 * without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SalaoPlusDAOImplWS;

public class SalaoPlusDAOFactory {

    private static SalaoPlusDAOFactory factory = null;

    public static SalaoPlusDAOFactory getInstance() {

        if (factory == null) {
            factory = new SalaoPlusDAOFactory();
        }

        return factory;
    }

    /**
     * Each call builds and returns a new SalaoPlusDAOImplWS.
     */
    public static SalaoPlusDAO getDAO() {
        return new SalaoPlusDAOImplWS();
    }

}
