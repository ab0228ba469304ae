/*
 * Supplies RelatorioPacoteDAO objects; getInstance creates one shared factory on first use, while
 * the static getter works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.RelatorioPacoteDAOImplH2;

public class RelatorioPacoteDAOFactory {

    private static RelatorioPacoteDAOFactory factory = null;

    public static RelatorioPacoteDAOFactory getInstance() {
        if (factory == null) {
            factory = new RelatorioPacoteDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new RelatorioPacoteDAOImplH2.
     */
    public static RelatorioPacoteDAO getRelatorioPacoteDAO() {
        return new RelatorioPacoteDAOImplH2();
    }

}
