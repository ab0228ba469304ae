/*
 * A registration form for a new user login, loaded from its FXML with this object as controller.
 * It can describe a new person, entered by name, photo, phone and e-mail, or an existing
 * FuncionarioTO whose contact fields are filled in and locked. Validators check the name, the
 * salon prefix on the username, whether the username is taken, and the password rules. confirmar
 * runs CadastrandoUsuario on a new thread, which registers with SalaoAuth and then stores the user
 * locally under the returned id. The result goes to the OnAction callback or shows a toast.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResTipoTelefone;
import br.com.calveno.v3.desktop.utils.Decodificador;
import br.com.calveno.v3.desktop.utils.GUUID;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoaUpload;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.awt.Dimension;
import java.io.IOException;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

public class UsuarioCadastrar {

	/**
	 * Callback set through setAction. doConfirmar receives the registered user and doCancelar is
	 * called by cancelar. Both are skipped while no callback is set.
	 */
	public interface OnAction {

		void doConfirmar(SalaoUsuarioTO usuario);

		void doCancelar();

	}

	class CadastrandoUsuario extends Task<Integer> {

		/**
		 * The form is read when the task is created on the FX thread, so call never touches the UI
		 * controls.
		 */
		private SalaoUsuarioTO usuario = getDados();

		@Override
		protected Integer call() throws Exception {
			// Each attempt gets a fresh idCalveNo.
			usuario.setIdCalveNo(GUUID.newUUID());
			SalaoAuth dao = new SalaoAuth();
			// A positive id means SalaoAuth accepted the user. Only then is the id copied into the
			// object and the user saved locally.
			int id = dao.cadastrarUsuario(usuario);
			if (id > 0) {
				usuario.setId(id);
				Usuario daoUser = new Usuario();
				daoUser.cadastrar(usuario);
			}
			return id;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			int result = getValue();
			// A zero or negative id gets the same network error toast as an exception, and the
			// callback is not called.
			if (result <= 0) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				if (action != null) {
					action.doConfirmar(usuario);
				}
			}
		}

		@Override
		protected void failed() {
			super.failed();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}

	}

	private WeakAdapter weak = new WeakAdapter();

	private FuncionarioTO funcionario;

	@FXML
	private StackPane panelFoto;

	private ImagePerfilPessoaUpload foto;

	@FXML
	private TextField txtNome;

	@FXML
	private CheckBox chckRoot;

	@FXML
	private TextField txtUsuario;

	@FXML
	private PasswordField txtSenha;

	@FXML
	private PasswordField txtSenhaConfirmar;

	@FXML
	private TextField txtTelefone;

	@FXML
	private TextField txtEmail;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	@FXML
	private ProgressIndicator progressConfirmar;

	private Parent root;

	/**
	 * Holds the last started task so confirmar can refuse to start a second one while it is still
	 * running.
	 */
	private CadastrandoUsuario taskCadastrandoUsuario;

	private OnAction action;

	public UsuarioCadastrar() {
		this(null);
	}

	public UsuarioCadastrar(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
		// This object is set as controller before load, so the @FXML fields are injected before
		// init uses them. An IOException is rethrown unchecked.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("usuario/usuario_cadastrar.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	public Parent getRoot() {
		return root;
	}

	private void init() {
		// Without a funcionario the photo can be uploaded. With one, its existing profile photo is
		// shown read-only at 100x100.
		if (BHObjectUtils.isNull(funcionario)) {
			foto = new ImagePerfilPessoaUpload(new Dimension(100, 100));
			panelFoto.getChildren().add(foto.getRoot());
		} else {
			ImagePerfilPessoa panelFotoFun = new ImagePerfilPessoa(FotoUtils.get100x100(funcionario.getFotoPerfil()),
					new Dimension(100, 100));
			panelFoto.getChildren().add(panelFotoFun.getPageContent());
		}
		MaskFieldUtil.maxField(weak, txtNome, 150);
		validationSupport.registerValidator(
				ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_usuario_nome")));
		MaskFieldUtil.maxField(weak, txtUsuario, 100);
		// The username must start with the salon's usuario value and a dash, and the field is
		// pre-filled with that prefix.
		MaskFieldUtil.salaoUsuarioField(weak, txtUsuario, Preferences.loadSalao().getUsuario());
		txtUsuario.setText(new StringBuilder(String.valueOf(Preferences.loadSalao().getUsuario())).append("-").toString());
		InfoPopupFactory.showInfo(weak, txtUsuario, Res.getString("usuario_dica"));
		validationSupport.registerValidator(txtUsuario, Res.getString("campo_obrigatorio_usuario_usuario"),
				Res.getString("usuario_dica"), new ErrorValidator.ErrorValidatorRule() {

					@Override
					public boolean hasError() {
						String usuario = txtUsuario.getText();
						SalaoTO salao = Preferences.loadSalao();
						String usuarioSalao = new StringBuilder(String.valueOf(salao.getUsuario())).append("-").toString();
						// The prefix alone is an error. With salon usuario 12 the prefix is "12-"
						// with length 3, so "12-" fails and "12-ana" passes.
						if (usuario == null || usuario.length() <= usuarioSalao.length()) {
							return true;
						}
						return false;
					}
				});
		validationSupport.registerValidator(txtUsuario, Res.getString("usuario_ja_existe"), new ErrorValidator.ErrorValidatorRule() {

			@Override
			public boolean hasError() {
				// Asks the Usuario DAO whether the typed username exists. This check runs on the
				// FX thread each time this rule is evaluated.
				Usuario dao = new Usuario();
				return dao.existe(txtUsuario.getText());
			}

		});
		validationSupport.registerValidator(txtSenha, Res.getString("error_usuario_senha_minimo_seis_chars"),
				new ErrorValidator.ErrorValidatorRule() {

					@Override
					public boolean hasError() {
						String senha = txtSenha.getText();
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
						if (senha == null || senhaConfirmar == null || !senha.equals(senhaConfirmar)) {
							return true;
						}
						return false;
					}
				});
		MaskFieldUtil.telefoneField(weak, txtTelefone);
		MaskFieldUtil.maxField(weak, txtEmail, 200);
		if (!BHObjectUtils.isNull(funcionario)) {
			txtNome.setEditable(false);
			txtTelefone.setEditable(false);
			txtEmail.setEditable(false);
			txtNome.setText(funcionario.getNome());
			// Only the first number whose type ResTipoTelefone.isCelular accepts is used. With
			// none, the phone field stays empty.
			for (ContatoTelefoneTO telefone : funcionario.getTelefones()) {
				if (ResTipoTelefone.isCelular(telefone.getTipo())) {
					txtTelefone.setText(Mask.telefoneCelular(telefone.getNumero()));
					break;
				}
			}
			// only the first e-mail is used
			for (ContatoEmailTO email : funcionario.getEmails()) {
				txtEmail.setText(email.getEmail());
				break;
			}
			// Focus goes to the username because name, phone and e-mail are locked. The request is
			// deferred with runLater until after the constructor returns.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					txtUsuario.requestFocus();
				}
			});
		} else {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					txtNome.requestFocus();
				}
			});
		}
		// Hidden until confirmar binds its visibility to a running task.
		progressConfirmar.setVisible(false);
	}

	private SalaoUsuarioTO getDados() {
		SalaoUsuarioTO usuario = new SalaoUsuarioTO();
		// For a new person, the personal data comes from the form. For an existing funcionario,
		// only the funcionario reference is sent, and the locked fields are not read.
		if (BHObjectUtils.isNull(funcionario)) {
			usuario.setFoto(foto.getFoto());
			usuario.setNome(txtNome.getText());
			usuario.setTelefone(txtTelefone.getText());
			usuario.setEmail(txtEmail.getText());
		} else {
			usuario.setFuncionario(funcionario);
		}
		usuario.setRoot(chckRoot.isSelected());
		usuario.setUsuario(txtUsuario.getText());
		// Stores the encoded form from Decodificador.codificar, not the typed text.
		usuario.setSenha(Decodificador.codificar(txtSenha.getText()));
		return usuario;
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		// Any failing validator blocks the submit. This includes the username-exists query against
		// the DAO.
		if (validationSupport.hasError()) {
			return;
		}
		// A new task starts only when none exists or the last one has finished, so repeated clicks
		// during a save are ignored.
		if (taskCadastrandoUsuario == null || taskCadastrandoUsuario.isDone()) {
			taskCadastrandoUsuario = new CadastrandoUsuario();
			Thread th = new Thread(taskCadastrandoUsuario);
			th.start();
			// Drops the binding to the previous task before binding to the new one, because a
			// bound property cannot be bound again without unbinding.
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskCadastrandoUsuario.runningProperty());
		}
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.doCancelar();
		}
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

}
