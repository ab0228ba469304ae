/*
 * Supplies RelatorioFinanceiroDAO objects; getInstance keeps one lazily created factory, and the
 * static getter can be called without first calling it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.RelatorioFinanceiroDAOImplH2;

public class RelatorioFinanceiroDAOFactory {

    private static RelatorioFinanceiroDAOFactory factory = null;

    public static RelatorioFinanceiroDAOFactory getInstance() {
        if (factory == null) {
            factory = new RelatorioFinanceiroDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new RelatorioFinanceiroDAOImplH2.
     */
    public static RelatorioFinanceiroDAO getRelatorioFinanceiroDAO() {
        return new RelatorioFinanceiroDAOImplH2();
    }

}
