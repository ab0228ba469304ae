/*
 * Supplies SalaoAuthDAO objects; getInstance lazily keeps one factory, and the static getDAO works
 * without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SalaoAuthDAOImplWS;

public class SalaoAuthDAOFactory {

    private static SalaoAuthDAOFactory factory = null;

    public static SalaoAuthDAOFactory getInstance() {

        if (factory == null) {
            factory = new SalaoAuthDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new SalaoAuthDAOImplWS.
     */
    public static SalaoAuthDAO getDAO() {
        return new SalaoAuthDAOImplWS();
    }

}
