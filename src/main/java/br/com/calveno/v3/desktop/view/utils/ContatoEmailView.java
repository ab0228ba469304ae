/*
 * Shows one email contact read-only as two labels, hides the email icon when asked, and reports
 * removal of that contact to an OnAction callback set by the owner.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

public class ContatoEmailView {

	@FXML
	private ImageView imgEmail;
	@FXML
	private Label txtEmail;
	@FXML
	private Label txtTipo;

	private ContatoEmailTO contato;
	private boolean exibeImgEmail;
	private Parent root;
	private OnAction onAction;

	public ContatoEmailView(ContatoEmailTO contato,boolean exibeImgEmail){
		openNode();
		this.contato = contato;
		this.exibeImgEmail = exibeImgEmail;
		setDados();
	}

	/**
	 * With a null contact, the labels and icon keep whatever the FXML set.
	 */
	private void setDados() {
		if (contato == null)
			return;

		if (!exibeImgEmail)
			imgEmail.setVisible(false);

		txtEmail.setText(contato.getEmail());
		txtTipo.setText(contato.getTipo());
	}

	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/contato_email.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();

		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	@FXML
	protected void enviarEmail(final ActionEvent event) {
	}

	public Parent getRoot() {
		return root;
	}

	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}

	/**
	 * Passes the contact object given at construction, which may be null, so the owner can tell
	 * which entry to drop.
	 */
	@FXML
	protected void remover(final ActionEvent event) {

		if (onAction != null)
			onAction.onRemove(contato);
	}

	public static interface OnAction{
		public void onRemove(ContatoEmailTO contato);
	}
}
