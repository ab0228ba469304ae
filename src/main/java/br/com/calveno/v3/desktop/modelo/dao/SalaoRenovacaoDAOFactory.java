/*
 * Supplies SalaoRenovacaoDAO objects; getInstance lazily keeps one factory, and the static getDAO
 * works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SalaoRenovacaoDAOImplWS;

public class SalaoRenovacaoDAOFactory {

    private static SalaoRenovacaoDAOFactory factory = null;

    public static SalaoRenovacaoDAOFactory getInstance() {
        if (factory == null) {
            factory = new SalaoRenovacaoDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new SalaoRenovacaoDAOImplWS.
     */
    public static SalaoRenovacaoDAO getDAO() {
        return new SalaoRenovacaoDAOImplWS();
    }

}
