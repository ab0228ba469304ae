/*
 * Creates a list-row node from FXML and fills it from a category name. The name is shown as text
 * and also mapped to a code that picks the matching icon.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

public class ListCategoriaServicoItem {

	@FXML private Label txtNome;
	@FXML private ImageView imgCategoria;

	private Parent root;

	public ListCategoriaServicoItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/list_categoria_servico_item.fxml");
		// This must come before load so that FXMLLoader injects txtNome and imgCategoria into this
		// instance.
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The text is shown and then converted with getCodigo, and that code selects the icon. Any
	 * text works as long as getCodigo maps it.
	 */
	public void setData(String data) {
		txtNome.setText(data);
		imgCategoria.setImage(ResCategoriaServico.getImage(ResCategoriaServico.getCodigo(data), 40));
	}

	public Parent getRoot() {
		return root;
	}

}
