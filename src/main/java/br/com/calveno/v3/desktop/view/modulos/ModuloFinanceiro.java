/*
 * Financial module tile. Selecting it opens a new FinanceiroPesquisar if the view permission is
 * granted, or a new FinanceiroCadastrar if only registering is allowed, and otherwise nothing.
 * canI is false only when both permissions are denied.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroCadastrar;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroPesquisar;
import br.com.calveno.v3.desktop.view.main.Main;

public class ModuloFinanceiro extends ModuloItem{
	
	public ModuloFinanceiro() {
		super("modulo_financeiro.png", "Financeiro");
	}

	@Override
	public void onSelect() {
		goTo();
	}
	
	public static void goTo() {
		if ( Main.allow(UsuarioPermissaoTO.FINANCEIRO_VISUALIZAR) ) {
			FinanceiroPesquisar view = new FinanceiroPesquisar();
			view.show();
		} else {
			if ( Main.allow(UsuarioPermissaoTO.FINANCEIRO_CADASTRAR) ) {
				FinanceiroCadastrar view = new FinanceiroCadastrar();
				view.show();
			}
		}
	}
	
	public static boolean canI() {
		if ( !Main.allow(UsuarioPermissaoTO.FINANCEIRO_VISUALIZAR) && !Main.allow(UsuarioPermissaoTO.FINANCEIRO_CADASTRAR) ) {
			return false;
		}
		return true;
	}
}
