/*
 * Commission-payment module tile: selecting it opens the commission search view when the user may
 * view payments, otherwise the registration view when they may only register. canI reports whether
 * either permission is held, and ModulosAll calls it to decide whether to build the tile at all,
 * so the tile only shows when goTo has a view to open.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.pagamentoComissao.PagamentoComissaoCadastrar;
import br.com.calveno.v3.desktop.view.pagamentoComissao.PagamentoComissaoPesquisar;

public class ModuloPagamentoComissao extends ModuloItem {

    public ModuloPagamentoComissao() {
        // Passes the tile's image name and title to ModuloItem.
        super("modulo_pagamento_comissao.png", "Pagamento de Comissão");
    }

    @Override
    public void onSelect() {
        goTo();
    }

    /**
     * Static so it can be called without a tile; the view permission wins when both are held, and
     * with neither nothing opens and no message is shown.
     */
    public static void goTo() {
        if (Main.allow(UsuarioPermissaoTO.PAGAMENTO_COMISSAO_VISUALIZAR)) {
            PagamentoComissaoPesquisar view = new PagamentoComissaoPesquisar();
            view.show();
        } else if (Main.allow(UsuarioPermissaoTO.PAGAMENTO_COMISSAO_CADASTRAR)) {
            PagamentoComissaoCadastrar view = new PagamentoComissaoCadastrar();
            view.show();
        }
    }

    /**
     * Returns false only when both permissions are missing.
     */
    public static boolean canI() {
        if (!Main.allow(UsuarioPermissaoTO.PAGAMENTO_COMISSAO_VISUALIZAR)
                && !Main.allow(UsuarioPermissaoTO.PAGAMENTO_COMISSAO_CADASTRAR)) {
            return false;
        }
        return true;
    }
}
