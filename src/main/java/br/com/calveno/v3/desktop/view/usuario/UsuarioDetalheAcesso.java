/*
 * Shows a salon user's login and lets it be changed through dialogs. The constructor loads the
 * FXML with this object as controller, so the @FXML fields are filled before init hides the change
 * button, and setData later writes the login into the label. alterarUsuario opens a validated text
 * dialog whose confirm returns an AlterandoUsuario task; doConfirmar then redraws the label and
 * passes the same salaoUsuario object to the OnAction listener. alterarSenha only replaces
 * salaoUsuario with the dialog's result. The two mouse handlers show and hide the change button.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResUsuario;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.AlterarTextfield;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

public class UsuarioDetalheAcesso {

	@FXML private Label txtUsuario;
	@FXML private Button btnAlterarUsuario;

	/**
	 * Shared by the dialogs and the task: AlterandoUsuario changes its login in place, which is
	 * why doConfirmar can simply reread it.
	 */
	private SalaoUsuarioTO salaoUsuario;

	private Parent root;

	private OnAction onAction;

	public UsuarioDetalheAcesso() {

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("usuario/usuario_detalhe_acesso.fxml");
		fxmlLoader.setController(this);

		try {
			// A failed load is rethrown unchecked, so no instance exists without its layout.
			root = fxmlLoader.load();

		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Must run after load, because the buttons are only injected by it.
		init();
	}

	private void init() {

		btnAlterarUsuario.setVisible(false);
	}

	public Parent getRoot() {
		return root;
	}

	/**
	 * A null value is stored, but the label keeps whatever it showed before.
	 */
	public void setData(SalaoUsuarioTO salaoUsuario) {
		this.salaoUsuario = salaoUsuario;

		if (this.salaoUsuario != null) {
			setResumo();
		}
	}

	private void setResumo() {
		updateDadosAcesso();
	}

	private void updateDadosAcesso() {
		setTextField(txtUsuario, ResUsuario.getUsuario(salaoUsuario));
	}

	private void setTextField(Label field, String value) {
		// Swaps the placeholder style for the filled style; removeAll also drops duplicate entries
		// of the class.
		field.getStyleClass().removeAll("dinamic-empty");
		field.getStyleClass().add("dinamic");
		field.setText(value);
	}

	@FXML
	protected void alterarSenha(ActionEvent event) {
		BubbleDialog dialog = new BubbleDialog();

		UsuarioAlterarSenha view = new UsuarioAlterarSenha(salaoUsuario);
		view.setAction(new AlterarCustomPanel.OnAction<SalaoUsuarioTO>() {

			@Override
			public void doConfirmar(SalaoUsuarioTO newValue) {

				// No OnAction notification here, unlike a login change.
				salaoUsuario = newValue;
				Toast.make(Res.getString("senha_alterada_sucesso"), Toast.LENGTH_SHORT).show();
				dialog.close();
			}

			@Override
			public void doCancelar() {
				dialog.close();
			}
		});

		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}

	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}

	public interface OnAction {
		void onUpdate(SalaoUsuarioTO salaoUsuario);
	}

	/**
	 * Holds the mask, popup and listener hooks added to the dialog's text field.
	 */
	private WeakAdapter weak = new WeakAdapter();

	@FXML
	protected void alterarUsuario(ActionEvent event) {
		BubbleDialog dialog = new BubbleDialog();
		AlterarTextfield view = new AlterarTextfield(Res.getString("dialog_alterar_usuario_usuario"), salaoUsuario.getUsuario());

		MaskFieldUtil.maxField(weak, view.getTextfield(), Integer.valueOf(100));
		MaskFieldUtil.salaoUsuarioField(weak, view.getTextfield(), Preferences.loadSalao().getUsuario());

		InfoPopupFactory.showInfo(weak,view.getTextfield(), Res.getString("usuario_dica"));

		view.getValidationSupport().registerValidator(view.getTextfield(), Res.getString("campo_obrigatorio_usuario_usuario"), Res.getString("usuario_dica"), new ErrorValidator.ErrorValidatorRule() {

			@Override
			public boolean hasError() {
				String usuario = view.getTextfield().getText();
				SalaoTO salao = Preferences.loadSalao();
				// The new login must be longer than the salon's login plus a dash, e.g. salon
				// "abc" gives "abc-" of length 4, so "abc-j" (5) passes and "abc-" or null fails;
				// only length is compared, not the prefix text.
				String usuarioSalao = salao.getUsuario() + "-";
				
				if (usuario != null && usuario.length() > usuarioSalao.length()) {
					return false;
				}

				return true;
			}
		});

		// Each time this check runs, it queries whether the typed login already exists.
		view.getValidationSupport().registerValidator(view.getTextfield(), Res.getString("usuario_ja_existe"), new ErrorValidator.ErrorValidatorRule() {

			@Override
			public boolean hasError() {
				Usuario dao = new Usuario();
				return dao.existe(view.getTextfield().getText());
			}
		});

		view.setAction(new AlterarTextfield.OnAction() {

			@Override
			public Task<?> onConfirmar(String newValue) {
				// The dialog receives the change as a task rather than running it here.
				return new AlterandoUsuario(newValue);
			}

			@Override
			public void doConfirmar(String newValue) {
				updateDadosAcesso();

				if (onAction != null) {
					onAction.onUpdate(salaoUsuario);
				}

				dialog.close();
			}

			@Override
			public void doCancelar() {
				dialog.close();
			}
		});

		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}

	@FXML
	protected void mostrarBtnAlterarUsuario(MouseEvent event) {

		btnAlterarUsuario.setVisible(true);
	}

	@FXML
	protected void esconderBtnAlterarUsuario(MouseEvent event) {

		btnAlterarUsuario.setVisible(false);
	}

	class AlterandoUsuario extends Task<Boolean> {

		private String usuario;

		public AlterandoUsuario(String usuario) {
			this.usuario = usuario;
		}

		@Override
		protected Boolean call() throws Exception {

			SalaoAuth dao = new SalaoAuth();
			// The link is changed first, and only if that succeeds is the new login set on the
			// object and saved locally. If the local save fails, the object already holds the new
			// login but the result is false.
			boolean alteradoVinculo = dao.alterarUsuario(salaoUsuario, usuario);
			boolean alteradoLocal = false;

			if (alteradoVinculo) {
				salaoUsuario.setUsuario(usuario);
				Usuario daoUser = new Usuario();
				alteradoLocal = daoUser.alterarUsuario(salaoUsuario);
			}

			if (alteradoVinculo && alteradoLocal) {
				return true;
			}

			return false;
		}

		@Override
		protected void failed() {
			super.failed();

			// The report carries the object's current login, which may already be the new one.
			ExceptionView.relatar(getException(), UsuarioDetalheAcesso.class.getName(), "Alterou o nome de usuário de um usuário.", "Usuário " + salaoUsuario.getId() + " /// " + "Novo usuario: " + salaoUsuario.getUsuario());
		}
	}

	public void onPause() {

	}

	public void onClosed() {

	}
}
