/*
 * Runs the last step of password recovery, where the user sets the new password and is logged in.
 * confirmar runs hasError, which also stores the encoded password in senha, then starts
 * AlterandoSenha on a background thread if none is running. The task sends the request, the
 * password and an optional sync node to alterarSenha, then uses the returned token to store
 * credentials, set the web-service token, register the token for the fetched user and set that
 * user on Main. succeeded then moves to the logged-in area, and every other outcome shows a toast.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Utils;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioAlterarSenhaTO;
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

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

public class RecuperarSenhaNovaSenha extends ViewIn implements Initializable {
	
	@FXML private StackPane panelUsuario;
	@FXML private ProgressIndicator progressLoadUsuario;
	@FXML private PasswordField txtSenha;
	@FXML private PasswordField txtConfirmarSenha;
	@FXML private ProgressIndicator progressConfirmar;

	public SalaoUsuarioTO salaoUsuario;
	/**
	 * The request from RecuperarSenhaCodigo, already carrying the validador and the ativador.
	 */
	private SalaoUsuarioAlterarSenhaTO solicitacao;

	/**
	 * Written on the FX thread by hasError and read by AlterandoSenha.call on the background
	 * thread. After a successful check it holds the encoded text, never the typed one.
	 */
	private String senha;
	
	private AlterandoSenha taskAlterandoSenha;

	public RecuperarSenhaNovaSenha(SalaoUsuarioTO salaoUsuario, SalaoUsuarioAlterarSenhaTO solicitacao) {
		super("credencial/recuperar_senha_nova_senha.fxml");
		this.salaoUsuario=salaoUsuario;
		this.solicitacao=solicitacao;
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		SelecioneUsuarioItem usuarioView=new SelecioneUsuarioItem();
		usuarioView.setData(salaoUsuario);
		panelUsuario.getChildren().clear();
		panelUsuario.getChildren().add(usuarioView.getPageContent());	

		progressConfirmar.setVisible(false);
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		String error=hasError();
		if(error!=null) {
			Toast.make(error, Toast.LENGTH_SHORT).show();
		} else {

			// Only one password change runs at a time; clicks during a change are ignored.
			if(taskAlterandoSenha==null || taskAlterandoSenha.isDone()) {
				taskAlterandoSenha = new AlterandoSenha();
				Thread th = new Thread(taskAlterandoSenha);
				th.start();
				progressConfirmar.visibleProperty().bind(taskAlterandoSenha.runningProperty());
			}
			
		}
	}
	
	class AlterandoSenha extends Task<Boolean> {

		@Override
		protected Boolean call() throws Exception {
			// syncNode stays null unless the stored credentials have an ext token and the tables
			// are synced. In that case the existing node is sent along with the change.
			String syncNode =null;
			SalaoUsuarioTokenTO tokenSym=Credentials.load();
			if(SalaoObjectUtils.hasTokenExt(tokenSym) && CalveNoH2Utils.isTablesSync()) {
				syncNode = tokenSym.getSyncNode();
			}
			
			SalaoAuth salaoCredencialDAO=new SalaoAuth();
			SalaoUsuarioTokenTO tokenCredencial = salaoCredencialDAO.alterarSenha(solicitacao, senha, syncNode);
			if(tokenCredencial!=null) {
				
				// With no node reused, the new token is saved for the salon and the local
				// connection is rebuilt with the node the token returns. With a node reused, the
				// token is saved to Preferences and Credentials and the connection is left alone.
				if(TextUtils.isEmpty(syncNode)) {
					SalaoTO salao = Preferences.loadSalao();
					
					Main.saveNewTokenSync(salao, tokenCredencial);
					
					ConfigBubbleWS.setToken(tokenCredencial);
					
					// The salon id comes from the salon loaded just above, and the node comes from
					// the new token.
					CalveNoH2Conn.configConn(salao.getId(), tokenCredencial.getSyncNode());
					
					SalaoUsuarioTO salaoUsuario = salaoCredencialDAO.getUsuario();   
					
					Preferences.save(tokenCredencial);
					
					Usuario dao=new Usuario();
					dao.cadastrarToken(salaoUsuario, tokenCredencial);		
							
					Main.setUsuario(salaoUsuario, salaoUsuario.getPermissoes());
				} else {
					
				    Preferences.save(tokenCredencial);
				    Credentials.save(tokenCredencial, false);
				    
					ConfigBubbleWS.setToken(tokenCredencial);
					
					SalaoUsuarioTO salaoUsuario = salaoCredencialDAO.getUsuario();
					
					Usuario dao=new Usuario();
					dao.cadastrarToken(salaoUsuario, tokenCredencial);

					Main.setUsuario(salaoUsuario, salaoUsuario.getPermissoes());
				}

				return true;
			} else {
				// A null token gives false, so succeeded shows the network-error toast and nothing
				// is stored.
				return false;
			}
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = getValue();
			if(result) {
				// This is reached only after call has stored the token and set the user.
				Main.toLogged();
			} else {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();;
			}
		}
		
		@Override 
		protected void failed() {
			super.failed();
			if(getException() instanceof ErrorDAOException)  {
				ErrorDAOException error = (ErrorDAOException)getException();
				// An expired or invalid request shows codigo_invalido, but the user stays here;
				// only cancelar leads back to the forgot-password screen.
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
	
	@FXML
	protected void cancelar(ActionEvent event) {
		MainIn.openEsqueceuSenha(salaoUsuario);
	}
	
	private String hasError() {
		this.senha = txtSenha.getText();
		String confirmarSenha = txtConfirmarSenha.getText();
		// Emptiness is checked first, then the match on the raw text, and the password is encoded
		// only when both pass. For example, typing "abc" and "abd" returns senhas_nao_conferem and
		// leaves senha as "abc", but no task starts because confirmar stops on the error.
		if(TextUtils.isEmpty(senha)) {
			return Res.getString("ops_voce_esqueceu_nova_senha");
		} else if(!senha.equals(confirmarSenha)) {
			return Res.getString("senhas_nao_conferem");
		} else {
			senha=Decodificador.codificar(senha);
		}
		return null;
	}


	
}
