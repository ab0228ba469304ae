/*
 * Supplies RelatorioAgendaDAO objects; getInstance lazily keeps one shared factory, but the static
 * getter does not use it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.RelatorioAgendaDAOImplH2;

public class RelatorioAgendaDAOFactory {

    private static RelatorioAgendaDAOFactory factory = null;

    public static RelatorioAgendaDAOFactory getInstance() {
        if (factory == null) {
            factory = new RelatorioAgendaDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new RelatorioAgendaDAOImplH2.
     */
    public static RelatorioAgendaDAO getRelatorioAgendaDAO() {
        return new RelatorioAgendaDAOImplH2();
    }

}
