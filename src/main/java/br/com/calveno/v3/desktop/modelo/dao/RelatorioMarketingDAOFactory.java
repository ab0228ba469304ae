/*
 * Supplies RelatorioMarketingDAO objects; getInstance lazily keeps a single factory, and the
 * static getter can be called without first calling it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.RelatorioMarketingDAOImplH2;

public class RelatorioMarketingDAOFactory {

    private static RelatorioMarketingDAOFactory factory = null;

    public static RelatorioMarketingDAOFactory getInstance() {
        if (factory == null) {
            factory = new RelatorioMarketingDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new RelatorioMarketingDAOImplH2.
     */
    public static RelatorioMarketingDAO getRelatorioMarketingDAO() {
        return new RelatorioMarketingDAOImplH2();
    }

}
