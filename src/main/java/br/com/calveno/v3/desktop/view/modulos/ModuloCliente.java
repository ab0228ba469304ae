/*
 * Client module tile. goTo opens the search view from MainLoggedViewFactory when viewing is
 * allowed, otherwise a new ClienteCadastrar when registering is allowed, and nothing when neither
 * is. canI is true exactly when at least one of those two permissions is granted, so it reports
 * whether goTo can open something.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.cliente.ClienteCadastrar;
import br.com.calveno.v3.desktop.view.cliente.ClientePesquisar;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.main.ViewLogged;

public class ModuloCliente extends ModuloItem{
	
	public ModuloCliente() {
		super("modulo_cliente.png", "Clientes");
	}

	@Override
	public void onSelect() {
		goTo();
	}
	
	public static void goTo() {
		if ( Main.allow(UsuarioPermissaoTO.CLIENTE_VISUALIZAR) ) {
			ViewLogged view = MainLoggedViewFactory.getInstance(ClientePesquisar.class);
			view.show();
		} else {
			if ( Main.allow(UsuarioPermissaoTO.CLIENTE_CADASTRAR) ) {
				ClienteCadastrar view = new ClienteCadastrar();
				view.show();
			}
		}
	}
	
	public static boolean canI() {
		if ( !Main.allow(UsuarioPermissaoTO.CLIENTE_VISUALIZAR) && !Main.allow(UsuarioPermissaoTO.CLIENTE_CADASTRAR) ) {
			return false;
		}
		return true;
	}
}
