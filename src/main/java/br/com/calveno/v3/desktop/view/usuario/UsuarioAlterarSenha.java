/*
 * A dialog panel that changes a user's password. Two validators require at least six characters
 * and a matching confirmation. getDados stores the encoded password from Decodificador.codificar
 * in the received SalaoUsuarioTO. The task built by getTask updates the password first through
 * SalaoAuth and then locally through Usuario. It reports success only when both updates succeed.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.Decodificador;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.PasswordField;

public class UsuarioAlterarSenha extends AlterarCustomPanel<SalaoUsuarioTO> {

	@FXML
	private PasswordField txtSenha;

	@FXML
	private PasswordField txtSenhaConfirmar;

	private SalaoUsuarioTO usuario;

	class AlterandoEndereco extends Task<Boolean> {

		// Reads the form when the task is created, on the FX thread.
		AlterandoEndereco() {
			usuario = getDados();
		}

		@Override
		protected Boolean call() throws Exception {
			SalaoAuth dao = new SalaoAuth();
			// The SalaoAuth update runs first. When it returns false, the local Usuario update is
			// skipped and the task returns false.
			boolean vinculoAlterado = dao.alterarUsuarioSenha(usuario,usuario.getSenha());
			boolean localAlterado = false;
			if (vinculoAlterado) {
				Usuario daoUser = new Usuario();
				localAlterado = daoUser.alterarSenha(usuario);
			}

			// True only when both stores accepted the new password. A remote success followed by a
			// local failure still gives false.
			if (vinculoAlterado && localAlterado) {
				return true;
			}
			return false;
		}
		
		@Override
		protected void failed() {
			super.failed();
			// The failure report carries only the user's id, never the password.
			ExceptionView.relatar(getException(), UsuarioAlterarSenha.class.getName(), "Alterou a senha de um usuario.", new StringBuilder("Usuario ").append(usuario.getId()).toString());
		}

	}

	public UsuarioAlterarSenha(SalaoUsuarioTO usuario) {
		super("usuario/usuario_alterar_senha.fxml");
		this.usuario = usuario;
		init();
	}

	private void init() {
		validationSupport.registerValidator(txtSenha, Res.getString("error_usuario_senha_minimo_seis_chars"),
				new ErrorValidator.ErrorValidatorRule() {

					@Override
					public boolean hasError() {
						String senha = txtSenha.getText();
						// A null or short text is an error, so "abc12" with 5 characters fails and
						// "abc123" passes.
						if (senha == null || senha.length() < 6) {
							return true;
						}
						return false;
					}
				});
		validationSupport.registerValidator(txtSenhaConfirmar, Res.getString("error_usuario_senha_nao_confere"),
				new ErrorValidator.ErrorValidatorRule() {

					@Override
					public boolean hasError() {
						String senha = txtSenha.getText();
						String senhaConfirmar = txtSenhaConfirmar.getText();
						// An exact, case-sensitive match is required, and a null in either field
						// counts as a mismatch.
						if (senha == null || senhaConfirmar == null || !senha.equals(senhaConfirmar)) {
							return true;
						}
						return false;
					}
				});
	}

	@Override
	protected SalaoUsuarioTO getDados() {
		// Stores the encoded form, not the typed text, in the object passed to the constructor.
		usuario.setSenha(Decodificador.codificar(txtSenha.getText()));
		return usuario;
	}

	@Override
	protected Task<?> getTask() {
		return new AlterandoEndereco();
	}

}
