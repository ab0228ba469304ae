/*
 * Runs the first step of password recovery: it shows the user card with the masked e-mail and
 * phone and lets the user pick where the code is sent. confirmar opens RecuperarSenhaCodigo with
 * the chosen channel. loadViews fills the screen, and when the user has an empty id it starts
 * CarregandoUsuario. That task lists the salon's users, replaces usuario with the entry whose
 * login matches, and calls loadViews again.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.obj.SalaoObjectUtils;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.HideChars;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.ViewIn;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.concurrent.Task;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.StackPane;

public class RecuperarSenhaOpcao extends ViewIn implements Initializable {
	
	@FXML private StackPane panelUsuario;
	@FXML private ProgressIndicator progressLoadUsuario;
	@FXML private RadioButton opCelular;
	@FXML private RadioButton opEmail;
	@FXML private Label txtCelular;
	@FXML private Label txtEmail;
	
	private SalaoUsuarioTO usuario;

	public RecuperarSenhaOpcao(SalaoUsuarioTO usuario) {
		super("credencial/recuperar_senha_opcao.fxml");
		this.usuario=usuario;
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		loadViews();
	}

	/**
	 * The panel is cleared first, so the second call after loading replaces the card instead of
	 * adding another one.
	 */
	private void loadViews() {
		SelecioneUsuarioItem usuarioView=new SelecioneUsuarioItem();
		usuarioView.setData(usuario);
		panelUsuario.getChildren().clear();
		panelUsuario.getChildren().add(usuarioView.getPageContent());	

		txtEmail.setText(HideChars.email(usuario.getEmail()));
		txtCelular.setText(HideChars.telefoneCelular(Mask.telefoneCelular(usuario.getTelefone())));
		// The salon's only user arrives with just its login: the full record (id, e-mail, phone) is
		// loaded so the code can be requested for it.
		if(SalaoObjectUtils.isSalaoUsuarioEmptyId(usuario)) {
			Thread th=new Thread(new CarregandoUsuario());
			th.start();
		}
	}
	
	class CarregandoUsuario extends Task<ArrayList<SalaoUsuarioTO>> {
		
		public CarregandoUsuario() {
			// This binding is made in the constructor, on the FX thread, before the task starts.
			// The indicator therefore follows the task from its start.
			progressLoadUsuario.visibleProperty().bind(runningProperty());
		}
		
		@Override
		protected ArrayList<SalaoUsuarioTO> call() throws Exception {
			// Looks up the users of the salon saved in Preferences.
			return new SalaoAuth().getUsuarios(Preferences.loadSalao().getUsuario());
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			if(getValue()!=null) {
				for(SalaoUsuarioTO salaoUsuario:getValue()) {
					// Only entries with a positive id and the same login are taken. If several
					// match, the last one wins and loadViews runs once for each.
					if(salaoUsuario.getId()>0 && salaoUsuario.getUsuario()!=null && salaoUsuario.getUsuario().equals(usuario.getUsuario())) {
						usuario=salaoUsuario;
						loadViews();
					}
				}
			}
		}
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		// When neither option is selected the empty string is passed, and RecuperarSenhaCodigo
		// then hides both contact panels.
		String tipo="";
		if(opEmail.isSelected()) {
			tipo=RecuperarSenhaCodigo.EMAIL;
		} else if(opCelular.isSelected()) {
			tipo=RecuperarSenhaCodigo.SMS;
		}
		RecuperarSenhaCodigo view=new RecuperarSenhaCodigo(tipo, usuario);
		view.show();
	}
	
	@FXML
	protected void cancelar(ActionEvent event) {
		Main.toIn();
	}


}
