/*
 * Logs in one already chosen salon user with a password. entrar checks the field and runs Entrar
 * on a new thread. Entrar's constructor stores the encoded password in usuario, and call then
 * picks one of two server logins depending on the stored credentials. On success it saves the
 * returned token, sets the user on Main and records the token through Usuario. The app then
 * switches to the logged-in state; a rejected user or password gets its own message and other
 * failures get a generic one.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Utils;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.obj.SalaoObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.utils.Credentials;
import br.com.calveno.v3.desktop.utils.Decodificador;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainIn;
import br.com.calveno.v3.desktop.view.main.ViewIn;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

public class LoginMulti extends ViewIn implements Initializable {

	@FXML
	private StackPane panelUsuario;
	@FXML
	private PasswordField txtSenha;
	@FXML
	private ProgressIndicator progressEntrar;
	private SalaoTO salao;
	private SalaoUsuarioTO usuario;

	public LoginMulti(SalaoUsuarioTO usuario) {
		super("credencial/login_multi.fxml");
		this.usuario = usuario;
	}

	@FXML
	protected void esqueciMinhaSenha(ActionEvent event) {
		RecuperarSenhaOpcao view = new RecuperarSenhaOpcao(usuario);
		view.show();
	}

	@FXML
	protected void entrar(ActionEvent event) {
		String error = hasError();
		if (error != null) {
			Toast.make(error, Toast.LENGTH_SHORT).show();
			return;
		}
		Entrar task = new Entrar();
		Thread th = new Thread(task);
		th.start();
	}

	/**
	 * This encoded text is what both server logins and the local fallback receive as the password.
	 */
	public String makeSenha() {
		return Decodificador.codificar(txtSenha.getText());
	}

	private String hasError() {
		if (TextUtils.isEmpty(txtSenha.getText())) {
			return Res.getString("ops_voce_esqueceu_senha");
		}
		return null;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// salao is read once here and used later by the second login path for the sync token and
		// the database connection.
		salao = Preferences.loadSalao();
		SelecioneUsuarioItem usuarioView = new SelecioneUsuarioItem();
		usuarioView.setData(usuario);
		panelUsuario.getChildren().clear();
		panelUsuario.getChildren().add(usuarioView.getPageContent());
		progressEntrar.setVisible(false);
	}

	@Override
	protected boolean hasVoltar() {
		SalaoTO salao = Preferences.loadSalao();
		// For a salon with one user, no back action is offered.
		if (salao.getQuantidadeUsuario() > 1) {
			return true;
		}
		return false;
	}

	@Override
	protected void voltar() {
		super.voltar();
		MainIn.openLogin();
	}

	class Entrar extends Task<Boolean> {

		public Entrar() {
			// The constructor runs on the calling FX thread, so the indicator and the encoded
			// password are set before the worker thread starts and call reads usuario.
			progressEntrar.setVisible(true);
			usuario.setSenha(makeSenha());
		}

		@Override
		protected Boolean call() throws Exception {
			SalaoUsuarioTokenTO token = Credentials.load();
			// When hasTokenExt accepts the stored token and the local tables are in sync, the
			// server login is sent without a sync node. Otherwise the stored token's sync node is
			// sent, and the local connection is set up from the reply.
			if (SalaoObjectUtils.hasTokenExt(token) && CalveNoH2Utils.isTablesSync()) {
				SalaoAuth salaoCredencialDAO = new SalaoAuth();
				SalaoUsuarioTokenTO tokenAccess = salaoCredencialDAO.entrar(usuario.getUsuario(), usuario.getSenha(),
						null);
				if (tokenAccess != null) {
					Preferences.save(tokenAccess);
					Credentials.save(tokenAccess, false);
					ConfigBubbleWS.setToken(tokenAccess);
					SalaoUsuarioTO salaoUsuario = salaoCredencialDAO.getUsuario();
					Main.setUsuario(salaoUsuario, salaoUsuario.getPermissoes());
					Usuario dao = new Usuario();
					dao.cadastrarToken(salaoUsuario, tokenAccess);
					return true;
				} else {
					// Falls back to the local database login
					Usuario dao = new Usuario();
					SalaoUsuarioTO salaoUsuario = dao.entrar(usuario.getUsuario(), usuario.getSenha());
					if (SalaoObjectUtils.hasSalaoUsuario(salaoUsuario)) {
						Main.setUsuario(salaoUsuario, salaoUsuario.getPermissoes());
						return true;
					} else {
						return false;
					}
				}
			} else {
				SalaoAuth salaoCredencialDAO = new SalaoAuth();
				SalaoUsuarioTokenTO tokenCredencial = salaoCredencialDAO.entrar(usuario.getUsuario(),
						usuario.getSenha(), token.getSyncNode());
				if (tokenCredencial != null) {
					Main.saveNewTokenSync(salao, tokenCredencial);
					ConfigBubbleWS.setToken(tokenCredencial);
					// The new sync token is saved and the connection configured for this salon id
					// and sync node before the user's token is recorded through Usuario.
					CalveNoH2Conn.configConn(salao.getId(), tokenCredencial.getSyncNode());
					SalaoUsuarioTO salaoUsuario = salaoCredencialDAO.getUsuario();
					Preferences.save(tokenCredencial);
					Main.setUsuario(salaoUsuario, salaoUsuario.getPermissoes());
					Usuario dao = new Usuario();
					dao.cadastrarToken(salaoUsuario, tokenCredencial);
					return true;
				} else {
					// In this path a rejected server login has no local fallback.
					return false;
				}
			}
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// False from any path, including a failed local login, ends in the generic network
			// error rather than an invalid-password message.
			boolean result = getValue();
			if (result) {
				Main.toLogged();
			} else {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// Only an ErrorDAOException carrying USUARIO_SENHA_INVALIDO gets the specific message.
			// Anything else is printed and shown as the generic error.
			if (getException() instanceof ErrorDAOException) {
				ErrorDAOException error = (ErrorDAOException) getException();
				if (ErrorDAO.USUARIO_SENHA_INVALIDO.equalsError(error.getError())) {
					Toast.make(Res.getString("usuario_senha_invalida"), Toast.LENGTH_LONG).show();
					return;
				}
			}
			getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}

		@Override
		protected void done() {
			super.done();
			// done comes from FutureTask and may run on the worker thread, so the indicator change
			// is posted to the FX thread.
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					progressEntrar.setVisible(false);
				}

			});
		}

	}

}
