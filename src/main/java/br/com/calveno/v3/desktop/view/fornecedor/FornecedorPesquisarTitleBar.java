/*
 * Loads the title-bar search field for the supplier screen with itself as controller, so
 * txtPesquisar is injected; the screen attaches its filter listener to that field.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class FornecedorPesquisarTitleBar {
	
	private @FXML TextField txtPesquisar;

	private HBox root;

	public FornecedorPesquisarTitleBar() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_title_bar.fxml");
		fxmlLoader.setController(this);
		try {
			// The FXML root must be an HBox, or this cast throws ClassCastException.
			root = (HBox) fxmlLoader.load();
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	// Retorna o layout root
	public Parent getRoot() {
		return root;
	}

	public TextField getTxtPesquisar() {
		return txtPesquisar;
	}


}
