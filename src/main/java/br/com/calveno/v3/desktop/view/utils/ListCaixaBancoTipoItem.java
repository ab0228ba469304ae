/*
 * Builds one list-row node from FXML with this object as its controller. setData then fills the
 * row from a text value, and getRoot hands the node to whatever list displays it.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.ResCaixaBanco;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

public class ListCaixaBancoTipoItem {

	@FXML private Label txtNome;
	@FXML private ImageView imgTipo;

	private Parent root;

	public ListCaixaBancoTipoItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/list_caixa_banco_tipo_item.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The same text is shown on the label and turned into a tipo code that selects the icon. The
	 * controls exist only after the constructor's load has injected them.
	 */
	public void setData(String data) {
		txtNome.setText(data);
		imgTipo.setImage(ResCaixaBanco.getTipoImage(ResCaixaBanco.getTipoCodigo(data), 40));
	}

	public Parent getRoot() {
		return root;
	}

}
