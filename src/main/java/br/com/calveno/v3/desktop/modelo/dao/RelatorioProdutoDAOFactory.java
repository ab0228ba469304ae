/*
 * Supplies RelatorioProdutoDAO objects; getInstance creates one shared factory on first use, while
 * the static getter works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.RelatorioProdutoDAOImplH2;

public class RelatorioProdutoDAOFactory {

    private static RelatorioProdutoDAOFactory factory = null;

    public static RelatorioProdutoDAOFactory getInstance() {
        if (factory == null) {
            factory = new RelatorioProdutoDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new RelatorioProdutoDAOImplH2.
     */
    public static RelatorioProdutoDAO getRelatorioProdutoDAO() {
        return new RelatorioProdutoDAOImplH2();
    }

}
