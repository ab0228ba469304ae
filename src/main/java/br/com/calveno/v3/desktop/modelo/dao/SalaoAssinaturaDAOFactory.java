/*
 * Supplies SalaoAssinaturaDAO objects; getInstance lazily keeps one factory, and the static getDAO
 * works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SalaoAssinaturaDAOImplWS;

public class SalaoAssinaturaDAOFactory {

    private static SalaoAssinaturaDAOFactory factory = null;

    public static SalaoAssinaturaDAOFactory getInstance() {

        if (factory == null) {
            factory = new SalaoAssinaturaDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new SalaoAssinaturaDAOImplWS.
     */
    public static SalaoAssinaturaDAO getDAO() {
        return new SalaoAssinaturaDAOImplWS();
    }

}
