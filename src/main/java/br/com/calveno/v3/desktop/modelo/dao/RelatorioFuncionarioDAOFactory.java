/*
 * Supplies RelatorioFuncionarioDAO objects; getInstance creates one shared factory on its first
 * call and returns it afterwards, while the static getter does not depend on it.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.dao.impl.RelatorioFuncionarioDAOImplH2;

public class RelatorioFuncionarioDAOFactory {

    private static RelatorioFuncionarioDAOFactory factory = null;

    public static RelatorioFuncionarioDAOFactory getInstance() {
        if (factory == null) {
            factory = new RelatorioFuncionarioDAOFactory();
        }
        return factory;
    }

    /**
     * Each call builds and returns a new RelatorioFuncionarioDAOImplH2.
     */
    public static RelatorioFuncionarioDAO getRelatorioFuncionarioDAO() {
        return new RelatorioFuncionarioDAOImplH2();
    }

}
