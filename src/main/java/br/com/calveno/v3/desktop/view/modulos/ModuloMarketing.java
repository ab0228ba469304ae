/*
 * Marketing tile that canI always reports as available. Selecting it only shows a short toast with
 * the calveno_funcao_nao_disponivel string.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.utils.Toast;

public class ModuloMarketing extends ModuloItem{
	
	public ModuloMarketing() {
		super("modulo_marketing.png", "Marketing");
	}

	@Override
	public void onSelect() {
		goTo();
	}
	
	public static void goTo() {
		Toast.make(Res.getString("calveno_funcao_nao_disponivel"), Toast.LENGTH_SHORT).show();
	}

	public static boolean canI() {
		return true;
	}
}
