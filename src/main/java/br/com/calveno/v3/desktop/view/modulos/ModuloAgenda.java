/*
 * Agenda module tile. Selecting it calls goTo, which opens the agenda search view from
 * MainLoggedViewFactory when the user may view the agenda. canI is true when either the view or
 * the register permission is granted.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.agenda.AgendaPesquisar;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.main.ViewLogged;

public class ModuloAgenda extends ModuloItem{
	
	public ModuloAgenda() {
		super("modulo_agenda.png", "Agenda");
	}

	@Override
	public void onSelect() {
		goTo();
	}
	
	public static void goTo() {
		if ( Main.allow(UsuarioPermissaoTO.AGENDA_VISUALIZAR) ) {
			ViewLogged view = MainLoggedViewFactory.getInstance(AgendaPesquisar.class);
			view.show();
		} else {
			// In this branch the register permission is only passed to Main.allow, and no view is
			// opened here.
			Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR);
		}
	}
	
	public static boolean canI() {
		if ( !Main.allow(UsuarioPermissaoTO.AGENDA_VISUALIZAR) && !Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR) ) {
			return false;
		}
		return true;
	}
}
