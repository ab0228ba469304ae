/*
 * Service module tile: selection opens the service search view when viewing is allowed, otherwise
 * the registration view when registering is allowed. canI returns true whenever either permission
 * holds, so a visible tile always leads to one of the two views.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.servico.ServicoCadastrar;
import br.com.calveno.v3.desktop.view.servico.ServicoPesquisar;

public class ModuloServico extends ModuloItem {

    public ModuloServico() {
        super("modulo_servico.png", "Serviços");
    }

    @Override
    public void onSelect() {
        goTo();
    }

    /**
     * Viewing takes precedence over registering; holding neither permission makes this a no-op.
     */
    public static void goTo() {
        if (Main.allow(UsuarioPermissaoTO.SERVICO_VISUALIZAR)) {
            ServicoPesquisar view = new ServicoPesquisar();
            view.show();
        } else if (Main.allow(UsuarioPermissaoTO.SERVICO_CADASTRAR)) {
            ServicoCadastrar view = new ServicoCadastrar();
            view.show();
        }
    }

    /**
     * False only when both service permissions are missing.
     */
    public static boolean canI() {
        if (!Main.allow(UsuarioPermissaoTO.SERVICO_VISUALIZAR)
                && !Main.allow(UsuarioPermissaoTO.SERVICO_CADASTRAR)) {
            return false;
        }
        return true;
    }

}
