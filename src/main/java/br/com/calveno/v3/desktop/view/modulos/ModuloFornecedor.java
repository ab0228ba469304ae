/*
 * Supplier module tile. goTo prefers a new FornecedorPesquisar under the view permission and falls
 * back to a new FornecedorCadastrar under the register permission, opening nothing without either.
 * canI is false only when both are missing.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorCadastrar;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorPesquisar;
import br.com.calveno.v3.desktop.view.main.Main;

public class ModuloFornecedor extends ModuloItem{
	
	public ModuloFornecedor() {
		super("modulo_fornecedor.png", "Fornecedores");
	}

	@Override
	public void onSelect() {
		goTo();
	}
	
	public static void goTo() {
		if ( Main.allow(UsuarioPermissaoTO.FORNECEDOR_VISUALIZAR) ) {
			FornecedorPesquisar view = new FornecedorPesquisar();
			view.show();
		} else {
			if ( Main.allow(UsuarioPermissaoTO.FORNECEDOR_CADASTRAR) ) {
				FornecedorCadastrar view = new FornecedorCadastrar();
				view.show();
			}
		}
	}
	
	public static boolean canI() {
		if ( !Main.allow(UsuarioPermissaoTO.FORNECEDOR_VISUALIZAR) && !Main.allow(UsuarioPermissaoTO.FORNECEDOR_CADASTRAR) ) {
			return false;
		}
		return true;
	}
}
