/*
 * Builds display text and icon images for salon users from their principal and root flags, reading
 * the salon's login and name through Preferences.loadSalao.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.utils.Preferences;

import javafx.scene.image.Image;

public class ResUsuario {

	/**
	 * A login that differs from the salon's own is treated as the salon login, one separator
	 * character and a suffix, and only the suffix is returned. For example, salon abc and login
	 * abc.maria give maria. Preferences.loadSalao is called on each use.
	 */
	public static String getUsuario(SalaoUsuarioTO usuario) {

		if (usuario != null && usuario.getUsuario() != null) {

			SalaoTO salao = Preferences.loadSalao();

			if (usuario.getUsuario().equals(salao.getUsuario())) {
				return usuario.getUsuario();
			}

			return usuario.getUsuario().substring(salao.getUsuario().length() + 1);

		}

		return "";

	}

	public static String getNome(SalaoUsuarioTO usuario) {

		if (usuario == null) {
			return "";
		} else if (usuario.getPrincipal()) {
			// The principal user is shown as the administrator label followed by the salon name in
			// parentheses, not by its own name.
			return Res.getString("administrador") + " (" + Preferences.loadSalao().getNome() + ")";
		}

		return usuario.getNome();

	}

	public static String getTipo(SalaoUsuarioTO usuario) {

		if (usuario == null) {
			return "";
		} else if (usuario.getRoot()) {
			return Res.getString("usuario_tipo_root");
		}

		return Res.getString("usuario_tipo_limitado");

	}

	public static String getVinculo(SalaoUsuarioTO usuario) {

		// Root takes precedence over an employee link. A non-root user without an employee gets an
		// empty string.
		if (usuario == null) {
			return "";
		} else if (usuario.getRoot()) {
			return Res.getString("usuario_vinculo_salao");
		} else if (!BHObjectUtils.isNull(usuario.getFuncionario())) {
			return Res.getString("usuario_vinculo_funcionario");
		}

		return "";

	}

	public static Image getTipoImage(SalaoUsuarioTO usuario, int size) {

		if (usuario == null) {
			return null;
		} else if (usuario.getRoot()) {
			// The size appears twice in the file name, so a size of 24 requests
			// ic_usuario_tipo_root24x24x.png. A null user gives null rather than an image.
			return Res.getClasspathImage("ic_usuario_tipo_root" + size + "x" + size + "x" + ".png");
		}

		return Res.getClasspathImage("ic_usuario_tipo_limitado" + size + "x" + size + "x" + ".png");

	}

}
