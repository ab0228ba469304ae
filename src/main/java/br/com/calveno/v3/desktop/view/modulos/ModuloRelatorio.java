/*
 * Report module tile guarded by a single permission, VISUALIZAR_RELATORIOS: goTo opens the report
 * search view and canI reports the same permission, so the tile is shown exactly when it can open.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.relatorio.RelatorioPesquisar;

public class ModuloRelatorio extends ModuloItem {

    public ModuloRelatorio() {
        super("modulo_relatorio.png", "Relatórios");
    }

    @Override
    public void onSelect() {
        goTo();
    }

    /**
     * Does nothing without the permission, so a direct call needs no prior canI check.
     */
    public static void goTo() {
        if (Main.allow(UsuarioPermissaoTO.VISUALIZAR_RELATORIOS)) {
            RelatorioPesquisar view = new RelatorioPesquisar();
            view.show();
        }
    }

    public static boolean canI() {
        return Main.allow(UsuarioPermissaoTO.VISUALIZAR_RELATORIOS);
    }
}
