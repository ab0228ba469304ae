/*
 * Treats a user as the salon's main user only when the salon has a positive id,
 * BHObjectUtils.isNull rejects the user as null, and the salon's username equals the user's
 * username case-sensitively.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

public class SalaoUsuarioUtils {

	public static boolean isPrincipal(SalaoTO salao, SalaoUsuarioTO usuario) {
		if ((!SalaoObjectUtils.isSalaoEmptyId(salao) && !BHObjectUtils.isNull(usuario))) {
			final String username = salao.getUsuario();
			if (!TextUtils.isEmpty(username) && username.equals(usuario.getUsuario())) {
				return true;
			}
		}
		return false;
	}
}
