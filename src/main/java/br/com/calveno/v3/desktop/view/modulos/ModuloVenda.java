/*
 * Sales module tile: users holding either VENDA_VISUALIZAR or VENDA_VISUALIZAR_COMANDA get the
 * sales search view, others holding VENDA_CADASTRAR get the registration view. Both views are
 * obtained from MainLoggedViewFactory rather than constructed directly. canI checks all three
 * permissions, so it agrees with every branch of goTo.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.venda.VendaCadastrar;
import br.com.calveno.v3.desktop.view.venda.VendaPesquisar;

public class ModuloVenda extends ModuloItem {

    public ModuloVenda() {
        super("modulo_venda.png", "Venda");
    }

    @Override
    public void onSelect() {
        goTo();
    }

    /**
     * Either of the two view permissions is enough for the search view; registration is only the
     * fallback.
     */
    public static void goTo() {
        if (Main.allow(UsuarioPermissaoTO.VENDA_VISUALIZAR) || Main.allow(UsuarioPermissaoTO.VENDA_VISUALIZAR_COMANDA)) {
            ViewLogged view = MainLoggedViewFactory.getInstance(VendaPesquisar.class);
            view.show();
        } else if (Main.allow(UsuarioPermissaoTO.VENDA_CADASTRAR)) {
            VendaCadastrar view = MainLoggedViewFactory.getInstance(VendaCadastrar.class);
            // The registration view is handed a new, empty VendaTO before it is shown, so the form
            // starts as a new sale.
            view.setVenda(new VendaTO());
            view.show();
        }
    }

    /**
     * False only when all three sales permissions are missing.
     */
    public static boolean canI() {
        if (!Main.allow(UsuarioPermissaoTO.VENDA_VISUALIZAR)
                && !Main.allow(UsuarioPermissaoTO.VENDA_VISUALIZAR_COMANDA)
                && !Main.allow(UsuarioPermissaoTO.VENDA_CADASTRAR)) {
            return false;
        }
        return true;
    }
}
