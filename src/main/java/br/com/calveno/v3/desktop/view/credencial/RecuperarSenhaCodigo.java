/*
 * Runs the second step of password recovery: it sends a verification code to the chosen user by
 * e-mail or SMS and checks the code the user types. initialize shows the user card and the masked
 * contact, then starts SolicitarCodigo on a background thread. When that task succeeds it stores
 * the server's request in solicitacao, and both confirmar and naoRecebiCodigo need that request
 * (id > 0) before they act. confirmar first runs hasError, which copies the typed code into the
 * request, then ValidandoCodigo sends it. On success the returned ativador is added to the request
 * and RecuperarSenhaNovaSenha opens. Failures show toasts, and some of them send the user back to
 * the forgot-password screen.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioAlterarSenhaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.HideChars;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.MainIn;
import br.com.calveno.v3.desktop.view.main.ViewIn;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class RecuperarSenhaCodigo extends ViewIn implements Initializable {
	
	private WeakAdapter weak = new WeakAdapter();
	
	@FXML private StackPane panelUsuario;
	@FXML private ProgressIndicator progressLoadUsuario;
	@FXML private ProgressIndicator progressConfirmar;
	@FXML private ProgressIndicator progressNaoRecebiCodigo;
	
	@FXML private HBox panelCelular;
	@FXML private HBox panelEmail;
	@FXML private Label txtCelular;
	@FXML private Label txtEmail;
	@FXML private TextField txtCodigo;
	
	/**
	 * These channel values are compared in initialize and sent to solicitarNovaSenha;
	 * RecuperarSenhaOpcao chooses between them.
	 */
	public static final String EMAIL="email";
	public static final String SMS="sms";
	
	public String enviadoPor;
	/**
	 * This user is shown in the card and used to request the code and, on cancel or on some
	 * failures, to reopen the forgot-password screen.
	 */
	public SalaoUsuarioTO usuario;
	
	/**
	 * Stays null until SolicitarCodigo succeeds. Until then confirmar does nothing and
	 * naoRecebiCodigo only asks the user to wait.
	 */
	private SalaoUsuarioAlterarSenhaTO solicitacao;

	
	/**
	 * Kept so that confirmar can tell whether a validation is still running.
	 */
	private ReenviandoCodigo taskReenviandoCodigo;
	private ValidandoCodigo taskValidandoCodigo;

	public RecuperarSenhaCodigo(String enviadoPor, SalaoUsuarioTO usuario) {
		super("credencial/recuperar_senha_codigo.fxml");
		this.enviadoPor=enviadoPor;
		this.usuario=usuario;
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		
		SelecioneUsuarioItem usuarioView=new SelecioneUsuarioItem();
		usuarioView.setData(usuario);
		panelUsuario.getChildren().clear();
		panelUsuario.getChildren().add(usuarioView.getPageContent());
		
		MaskFieldUtil.maxField(weak, txtCodigo, 6);
		
		txtEmail.setText(HideChars.email(usuario.getEmail()));
		txtCelular.setText(HideChars.telefoneCelular(Mask.telefoneCelular(usuario.getTelefone())));
		
		// Only the panel that matches enviadoPor stays visible. Any other value, such as the empty
		// string RecuperarSenhaOpcao passes when no option is selected, hides both panels.
		if(!EMAIL.equals(enviadoPor)) {
			panelEmail.setVisible(false);
		}
		if(!SMS.equals(enviadoPor)) {
			panelCelular.setVisible(false);
		}
		
		// Both indicators stay hidden until confirmar or naoRecebiCodigo binds them to a running
		// task.
		progressConfirmar.setVisible(false);
		progressNaoRecebiCodigo.setVisible(false);

		// No indicator is bound to this task; while it runs solicitacao is still null, and the
		// buttons react as described on that field.
		SolicitarCodigo task=new SolicitarCodigo();
		Thread th=new Thread(task);
		th.start();
		
	}
	
	@FXML
	protected void confirmar(ActionEvent event) {
		String error = this.hasError();
		if (error != null) {
			Toast.make(error, Toast.LENGTH_SHORT).show();
		} else {
			// When there is no request yet the click is dropped silently, with no toast, unlike
			// naoRecebiCodigo.
			if(solicitacao!=null && solicitacao.getId()>0) {
				// A second click while a validation is in flight is ignored. hasError uses the
				// same test, so it never changes the code a running validation is sending.
				if (taskValidandoCodigo == null || taskValidandoCodigo.isDone()) {
					taskValidandoCodigo = new ValidandoCodigo();
					Thread th = new Thread(taskValidandoCodigo);
					th.start();
					// Binding to runningProperty hides the indicator again when the task succeeds
					// or fails. Each new task replaces the earlier binding.
					progressConfirmar.visibleProperty().bind(taskValidandoCodigo.runningProperty());
				}
			}
		}
	}
	

	/**
	 * Besides checking the input, this copies the typed code into solicitacao as validador when no
	 * validation is running.
	 * ValidandoCodigo sends that value, so this must run first.
	 */
	private String hasError() {
		String codigo = txtCodigo.getText();
		if (TextUtils.isEmpty(codigo)) {
			return Res.getString("ops_voce_esqueceu_codigo");
		}
		if (solicitacao != null && (taskValidandoCodigo == null || taskValidandoCodigo.isDone())) {
			solicitacao.setValidador(codigo);
		}
		return null;
	}	

	@FXML
	protected void naoRecebiCodigo(ActionEvent event) {
		// There is no running check here: every click starts another resend and rebinds the
		// indicator to the newest task.
		if(solicitacao!=null && solicitacao.getId()>0) {
			taskReenviandoCodigo=new ReenviandoCodigo();
			Thread th=new Thread(taskReenviandoCodigo);
			th.start();
			progressNaoRecebiCodigo.visibleProperty().bind(taskReenviandoCodigo.runningProperty());
		} else {
		Toast.make(Res.getString("enviando_codigo_aguarde_instante"),Toast.LENGTH_SHORT).show();
		}
	}
	
	@FXML
	protected void cancelar(ActionEvent event) {
		MainIn.openEsqueceuSenha(usuario);
	}
	
	class ValidandoCodigo extends Task<SalaoUsuarioAlterarSenhaTO> {

		@Override
		protected SalaoUsuarioAlterarSenhaTO call() throws Exception {
			SalaoAuth salaoCredencialDAO=new SalaoAuth();
			// This runs off the FX thread and reads solicitacao, the field the FX thread wrote in
			// SolicitarCodigo.succeeded.
			return salaoCredencialDAO.validarSolicitacaoNovaSenha(solicitacao);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			SalaoUsuarioAlterarSenhaTO result = getValue();
			// A null result is treated as a network error, and the user stays on this screen to
			// try again.
			if(result==null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();;
			} else {
				// The ativador is merged into the same request object, so the next screen gets one
				// request carrying both the validador and the ativador.
				solicitacao.setAtivador(result.getAtivador());
				RecuperarSenhaNovaSenha view=new RecuperarSenhaNovaSenha(usuario,solicitacao);
				view.show();
			}
		}
		
		@Override 
		protected void failed() {
			super.failed();
			
			// ErrorDAOException may show a specific message; any other failure shows a generic one.
			if(getException() instanceof ErrorDAOException)  {
				ErrorDAOException error = (ErrorDAOException)getException();
				if(ErrorDAO.SOLICITACAO_SENHA_INVALIDA_VENCIDA.equalsError(error.getError())) {
					Toast.make(Res.getString("codigo_invalido"), Toast.LENGTH_LONG).show();;
				} else {
					Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();;					
				}
			} else {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}
	}


	class ReenviandoCodigo extends Task<Boolean> {

		@Override
		protected Boolean call() throws Exception {
			SalaoAuth salaoCredencialDAO=new SalaoAuth();
			return salaoCredencialDAO.reenviarSolicitacaoNovaSenha(solicitacao);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = getValue();
			if(!result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();;
			}
		}
		
		@Override 
		protected void failed() {
			super.failed();
			if(getException() instanceof ErrorDAOException)  {
				ErrorDAOException error = (ErrorDAOException)getException();
				// An invalid or expired request cannot be resent, so after the generic message the
				// flow restarts at the forgot-password screen. Other errors keep the user here.
				if(ErrorDAO.SOLICITACAO_SENHA_INVALIDA_VENCIDA.equalsError(error.getError())) {
					Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();;
					MainIn.openEsqueceuSenha(usuario);
				} else {
					Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();;
				}
			} else {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	class SolicitarCodigo extends Task<SalaoUsuarioAlterarSenhaTO> {

		@Override
		protected SalaoUsuarioAlterarSenhaTO call() throws Exception {
			SalaoAuth salaoCredencialDAO=new SalaoAuth();
			// enviadoPor is sent as given, so an empty channel from RecuperarSenhaOpcao reaches
			// the server unchanged.
			return salaoCredencialDAO.solicitarNovaSenha(usuario, enviadoPor);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			SalaoUsuarioAlterarSenhaTO result = getValue();
			if(result==null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();;
			} else {
				// Storing the request is what enables confirmar and naoRecebiCodigo.
				solicitacao=result;
			}
		}
		
		@Override 
		protected void failed() {
			super.failed();
			// Without a request there is no code to validate, so any error returns to the
			// forgot-password screen.
			if(getException() instanceof ErrorDAOException)  {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();;
				MainIn.openEsqueceuSenha(usuario);
			} else {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
				MainIn.openEsqueceuSenha(usuario);
			}
		}
	}
}
