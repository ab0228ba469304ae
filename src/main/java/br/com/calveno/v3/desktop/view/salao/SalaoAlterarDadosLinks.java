/*
 * A JavaFX form that edits a salon's website, WhatsApp number and social links held in a SalaoTO.
 * The constructor sets input limits and fills the fields from the object. getTask builds a task
 * that copies the form back into that same object and sends it through
 * SalaoPerfil.alterarDadosLinks. A true result calls the optional OnAction callback; a false
 * result or an exception shows an error toast.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.Toast;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class SalaoAlterarDadosLinks extends AlterarCustomPanel<SalaoTO> {

	/*
	 * Inicio - Campos da tela
	 */
	@FXML
	private TextField txtSite; // [n(200)]

	/**
	 * Holds a phone number, not a URL, so init gives it the phone mask instead of the
	 * 200-character limit.
	 */
	@FXML
	private TextField txtLinkWhatsapp;

	@FXML
	private TextField txtLinkTwitter; // [n(200)]

	@FXML
	private TextField txtLinkFacebook; // [n(200)]

	@FXML
	private TextField txtLinkInstagram; // [n(200)]

	@FXML
	private TextField txtLinkGplus; // [n(200)]

	@FXML
	private TextField txtLinkYoutube; // [n(200)]

	@FXML
	private TextField txtLinkSkype; // [n(200)]

	@FXML
	private TextField txtLinkLinkedin; // [n(200)]

	/*
	 * Fim  - Campos da tela
	 */

	private OnAction action;
	/**
	 * This is the caller's own instance: getDados writes the field values into it, so the caller
	 * sees the edits even when saving fails.
	 */
	private SalaoTO salao;

	public SalaoAlterarDadosLinks(SalaoTO salao) {
		super("salao/salao_alterar_dados_links.fxml");
		this.salao = salao;
		// The input rules are attached before initData puts the stored values into the fields.
		init();
		initData();
	}

	private void init() {
		MaskFieldUtil.maxField(weak, txtSite, 200);
		MaskFieldUtil.telefoneField(weak, txtLinkWhatsapp);
		MaskFieldUtil.maxField(weak, txtLinkTwitter, 200);
		MaskFieldUtil.maxField(weak, txtLinkFacebook, 200);
		MaskFieldUtil.maxField(weak, txtLinkInstagram, 200);
		MaskFieldUtil.maxField(weak, txtLinkGplus, 200);
		MaskFieldUtil.maxField(weak, txtLinkYoutube, 200);
		MaskFieldUtil.maxField(weak, txtLinkSkype, 200);
		MaskFieldUtil.maxField(weak, txtLinkLinkedin, 200);
	}

	private void initData() {
		txtSite.setText(salao.getSite());
		// The stored number is formatted for display. getDados saves the field text as shown, so
		// it keeps whatever formatting the field holds.
		txtLinkWhatsapp.setText(Mask.telefoneCelular(salao.getLinkWhatsapp()));
		txtLinkTwitter.setText(salao.getLinkTwitter());
		txtLinkFacebook.setText(salao.getLinkFacebook());
		txtLinkInstagram.setText(salao.getLinkInstagram());
		txtLinkGplus.setText(salao.getLinkGplus());
		txtLinkYoutube.setText(salao.getLinkYoutube());
		txtLinkSkype.setText(salao.getLinkSkype());
		txtLinkLinkedin.setText(salao.getLinkLinkedin());
	}

	/**
	 * Define a acao chamada apos a alteracao bem-sucedida.
	 * 
	 * @param action
	 */
	public void setAction(OnAction action) {
		this.action = action;
	}

	@Override
	protected SalaoTO getDados() {
		salao.setSite(txtSite.getText());
		salao.setLinkWhatsapp(txtLinkWhatsapp.getText());
		salao.setLinkTwitter(txtLinkTwitter.getText());
		salao.setLinkFacebook(txtLinkFacebook.getText());
		salao.setLinkInstagram(txtLinkInstagram.getText());
		salao.setLinkGplus(txtLinkGplus.getText());
		salao.setLinkYoutube(txtLinkYoutube.getText());
		salao.setLinkSkype(txtLinkSkype.getText());
		salao.setLinkLinkedin(txtLinkLinkedin.getText());
		return salao;
	}

	@Override
	protected Task<?> getTask() {
		// Builds a new task on each call, so the form is read at the moment the task is requested.
		return new AlterandoDadosLinks();
	}

	class AlterandoDadosLinks extends Task<Boolean> {

		private SalaoTO salao;

		// Reads the form when the task is created, on the JavaFX thread.
		AlterandoDadosLinks() {
			this.salao = getDados();
		}

		@Override
		protected Boolean call() throws Exception {
			SalaoPerfil dao = new SalaoPerfil();

			return dao.alterarDadosLinks(salao);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = (boolean) this.getValue();
			// A false result gets the same error message as an exception, and the callback is not
			// called.
			if (!result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				// The callback is optional, and it receives the updated object.
				if (action != null) {
					action.doConfirmar(salao);
				}
			}
		}

		@Override
		protected void failed() {
			super.failed();

			// Prints the stack trace and shows the error toast; the callback is not called.
			this.getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Package-private, so only code in this package can implement it and pass it to setAction.
	 */
	interface OnAction {
		public void doConfirmar(SalaoTO salao);
	}
}
