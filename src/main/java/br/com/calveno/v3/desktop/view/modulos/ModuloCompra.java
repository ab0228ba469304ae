/*
 * Purchase module tile. goTo builds a new CompraPesquisar when viewing is allowed, or else a new
 * CompraCadastrar when registering is allowed. canI is true exactly when at least one of those
 * permissions is held.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.compra.CompraCadastrar;
import br.com.calveno.v3.desktop.view.compra.CompraPesquisar;
import br.com.calveno.v3.desktop.view.main.Main;

public class ModuloCompra extends ModuloItem{
	
	public ModuloCompra() {
		super("modulo_compra.png", "Compra");
	}

	@Override
	public void onSelect() {
		goTo();
	}
	
	public static void goTo() {
		if ( Main.allow(UsuarioPermissaoTO.COMPRA_VISUALIZAR) ) {
			CompraPesquisar view = new CompraPesquisar();
			view.show();
		} else {
			if ( Main.allow(UsuarioPermissaoTO.COMPRA_CADASTRAR) ) {
				CompraCadastrar view = new CompraCadastrar();
				view.show();
			}
		}
	}
	
	public static boolean canI() {
		if ( !Main.allow(UsuarioPermissaoTO.COMPRA_VISUALIZAR) && !Main.allow(UsuarioPermissaoTO.COMPRA_CADASTRAR) ) {
			return false;
		}
		return true;
	}
}
