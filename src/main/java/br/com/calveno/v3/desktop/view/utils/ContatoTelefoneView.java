/*
 * Shows one phone contact read-only from an FXML layout and reports removal requests to an owner
 * through OnAction. The constructor loads the layout and fills the labels once from the TO; later
 * changes to that object are not shown.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.res.ResTipoTelefone;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

public class ContatoTelefoneView {

	/*FXML*/

	@FXML 
	private ImageView imgPhone;

	@FXML 
	private Label txtNumero;

	@FXML
	private Label txtComplemento;

	@FXML
	private Label txtTipo;

	@FXML
	private Button btnMensagem;

	/*FXML*/

	private ContatoTelefoneTO contato;

	private boolean exibeImgPhone;

	private Parent root;
	
	private OnAction onAction;

	/**
	 * When exibeImgPhone is false, the phone icon is hidden.
	 */
	public ContatoTelefoneView(ContatoTelefoneTO contato, boolean exibeImgPhone) {
		openNode();
		this.contato = contato;
		this.exibeImgPhone = exibeImgPhone;
		setDados();
	}

	private void setDados() {

		// With a null contato the labels keep their FXML defaults and the icon and message button
		// stay visible.
		if (contato == null)
			return;

		if (!exibeImgPhone) imgPhone.setVisible(false);

		// The number is displayed through the same mobile mask used by the edit forms.
		txtNumero.setText(Mask.telefoneCelular(contato.getNumero()));
		txtComplemento.setText(contato.getComplemento());
		txtTipo.setText(contato.getTipo());

		// The message button stays visible only for the mobile type.
		if (!ResTipoTelefone.isCelular(contato.getTipo())) {
			btnMensagem.setVisible(false);
		}
	}

	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/contato_phone.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@FXML
	protected void enviarMensagem(ActionEvent event) {
	}
	
	public Parent getRoot() {
		return root;
	}
	
	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}
	
	/**
	 * Hands the displayed TO to the owner so it can identify which entry to remove.
	 */
	@FXML
	protected void remover(ActionEvent event) {
		if (onAction != null)
			onAction.onRemove(contato);
	}

	public interface OnAction {
		void onRemove(ContatoTelefoneTO contato);
	}

}
