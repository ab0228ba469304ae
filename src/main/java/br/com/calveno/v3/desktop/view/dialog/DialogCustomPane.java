/*
 * Loads dialog_custom_pane.fxml with this object as its controller and inserts the supplied pane
 * beneath the FXML's own children. The FXML close action is forwarded to a callback set through
 * setAction. An IOException during loading is rethrown unchecked.
 */
package br.com.calveno.v3.desktop.view.dialog;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

/**
 * Exibe um componente qualquer dentro do painel de dialog carregado do FXML,
 * posicionado atrás dos demais elementos do painel.
 */
public class DialogCustomPane {

	private StackPane root;

	private ResDialog.OnButtonCloseAction action;

	public DialogCustomPane(Parent pane) {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("dialog/dialog_custom_pane.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		root.getChildren().add(0, pane);
	}

	public void setAction(ResDialog.OnButtonCloseAction action) {
		this.action = action;
	}

	/**
	 * Handler bound from the FXML; it does nothing until setAction has supplied a callback.
	 */
	@FXML
	protected void fechar(ActionEvent event) {
		if(action != null)
			action.doClose();
	}

	public StackPane getRoot() {
		return this.root;
	}

}
