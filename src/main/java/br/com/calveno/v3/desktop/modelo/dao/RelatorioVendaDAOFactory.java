/*
 * Supplies RelatorioVendaDAO objects; getInstance creates one shared factory on first use, while
 * the static getter works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.RelatorioVendaDAOImplH2;

public class RelatorioVendaDAOFactory {

    private static RelatorioVendaDAOFactory factory = null;

    public static RelatorioVendaDAOFactory getInstance() {
        if (factory == null) {
            factory = new RelatorioVendaDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new RelatorioVendaDAOImplH2.
     */
    public static RelatorioVendaDAO getRelatorioVendaDAO() {
        return new RelatorioVendaDAOImplH2();
    }

}
