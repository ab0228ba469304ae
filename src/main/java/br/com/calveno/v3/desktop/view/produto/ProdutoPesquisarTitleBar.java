/*
 * Loads the product search title bar from FXML, whose root must be an HBox for the cast to
 * succeed, and exposes the injected search field; no listeners are attached here.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class ProdutoPesquisarTitleBar {

	@FXML private TextField txtPesquisar;
	
	private HBox root;
	
	public ProdutoPesquisarTitleBar() {
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_title_bar.fxml");
		fxmlLoader.setController(this);
		try {
			root = (HBox) fxmlLoader.load();
		}catch(IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public Parent getRoot() {
		return root;
	}

	public TextField getTxtPesquisar() {
		return txtPesquisar;
	}
}
