/*
 * Supplies RelatorioServicoDAO objects; getInstance creates one shared factory on first use, while
 * the static getter works without it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.RelatorioServicoDAOImplH2;

public class RelatorioServicoDAOFactory {

    private static RelatorioServicoDAOFactory factory = null;

    public static RelatorioServicoDAOFactory getInstance() {
        if (factory == null) {
            factory = new RelatorioServicoDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new RelatorioServicoDAOImplH2.
     */
    public static RelatorioServicoDAO getRelatorioServicoDAO() {
        return new RelatorioServicoDAOImplH2();
    }

}
