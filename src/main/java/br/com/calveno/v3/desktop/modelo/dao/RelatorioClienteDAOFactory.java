/*
 * Supplies RelatorioClienteDAO objects; getInstance creates one shared factory on first use, while
 * the static getter works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.RelatorioClienteDAOImplH2;

public class RelatorioClienteDAOFactory {

    private static RelatorioClienteDAOFactory factory = null;

    public static RelatorioClienteDAOFactory getInstance() {
        if (factory == null) {
            factory = new RelatorioClienteDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new RelatorioClienteDAOImplH2.
     */
    public static RelatorioClienteDAO getRelatorioClienteDAO() {
        return new RelatorioClienteDAOImplH2();
    }

}
