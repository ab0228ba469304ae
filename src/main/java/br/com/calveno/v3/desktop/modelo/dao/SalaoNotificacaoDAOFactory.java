/*
 * Supplies SalaoNotificacaoDAO objects; getInstance lazily keeps one factory, and the static
 * getDAO works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.SalaoNotificacaoDAOImplWS;

public class SalaoNotificacaoDAOFactory {

    private static SalaoNotificacaoDAOFactory factory = null;

    public static SalaoNotificacaoDAOFactory getInstance() {

        if (factory == null) {
            factory = new SalaoNotificacaoDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new SalaoNotificacaoDAOImplWS.
     */
    public static SalaoNotificacaoDAO getDAO() {
        return new SalaoNotificacaoDAOImplWS();
    }

}
