/*
 * Loads the client search title bar from its FXML file, using this object as the controller, and
 * exposes the loaded root and the injected search field.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class ClientePesquisarTitleBar {

	@FXML
	private TextField txtPesquisar;

	private HBox root;

	public ClientePesquisarTitleBar() {

		final FXMLLoader fxmlLoader;

		fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_title_bar.fxml");
		// The controller has to be set before load so the @FXML search field is injected; the FXML
		// root must be an HBox, and load errors surface as unchecked exceptions.
		fxmlLoader.setController(this);

		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public Parent getRoot() {
		return root;
	}

	public TextField getTxtPesquisar() {
		return txtPesquisar;
	}
}
