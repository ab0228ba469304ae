/*
 * Product module tile: selecting it opens the product search view if PRODUTO_VISUALIZAR is
 * granted, else the product registration view if PRODUTO_CADASTRAR is granted. canI is true
 * exactly when one of these two holds, matching the cases in which goTo opens something.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.produto.ProdutoCadastrar;
import br.com.calveno.v3.desktop.view.produto.ProdutoPesquisar;

public class ModuloProduto extends ModuloItem {

    public ModuloProduto() {
        super("modulo_produto.png", "Produtos");
    }

    @Override
    public void onSelect() {
        goTo();
    }

    /**
     * With both permissions the search view opens; with neither the call does nothing.
     */
    public static void goTo() {
        if (Main.allow(UsuarioPermissaoTO.PRODUTO_VISUALIZAR)) {
            ProdutoPesquisar view = new ProdutoPesquisar();
            view.show();
        } else if (Main.allow(UsuarioPermissaoTO.PRODUTO_CADASTRAR)) {
            ProdutoCadastrar view = new ProdutoCadastrar();
            view.show();
        }
    }

    /**
     * False only when neither permission is granted.
     */
    public static boolean canI() {
        if (!Main.allow(UsuarioPermissaoTO.PRODUTO_VISUALIZAR)
                && !Main.allow(UsuarioPermissaoTO.PRODUTO_CADASTRAR)) {
            return false;
        }
        return true;
    }

}
