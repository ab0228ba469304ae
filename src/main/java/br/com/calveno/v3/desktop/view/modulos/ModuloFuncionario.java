/*
 * Employee module tile. Selecting it constructs and shows FuncionarioPesquisar when viewing is
 * permitted, or else FuncionarioCadastrar when registering is permitted. canI mirrors this by
 * returning false only when both permissions are denied.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioCadastrar;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisar;
import br.com.calveno.v3.desktop.view.main.Main;

public class ModuloFuncionario extends ModuloItem{
	
	public ModuloFuncionario() {
		super("modulo_funcionario.png", "Funcionários");
	}

	@Override
	public void onSelect() {
		goTo();
	}
	
	public static void goTo() {
		if ( Main.allow(UsuarioPermissaoTO.FUNCIONARIO_VISUALIZAR) ) {
			FuncionarioPesquisar funcionarioView = new FuncionarioPesquisar();
			funcionarioView.show();
		} else {
			if ( Main.allow(UsuarioPermissaoTO.FUNCIONARIO_CADASTRAR) ) {
				FuncionarioCadastrar view = new FuncionarioCadastrar();
				view.show();
			}
		}
	}
	
	public static boolean canI() {
		if ( !Main.allow(UsuarioPermissaoTO.FUNCIONARIO_VISUALIZAR) && !Main.allow(UsuarioPermissaoTO.FUNCIONARIO_CADASTRAR) ) {
			return false;
		}
		return true;
	}
}
