/*
 * Builds a small category tile, a name label with a 40-pixel icon, from FXML. Callers get its root
 * StackPane through getRoot, since this object is not itself a node. The constructor fills the
 * tile at once when given a non-empty category.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

/**
 * Representação da categoria pela sua imagem e o nome
 * 
 * */
public class CategoriaServicoItemPanel {
	@FXML
	private Label txtNome;
	@FXML
	private ImageView imgCategoria;
	private StackPane root;
	private String categoria;

	/**
	 * The no-argument form leaves the label and image as the FXML defines them until setData or
	 * setDataByCodigo is called.
	 */
	public CategoriaServicoItemPanel() {
		this(null);
	}

	public CategoriaServicoItemPanel(String categoria) {
		this.categoria = categoria;
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/categoria_servico_item_panel.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		loadStylesheet();
		if (!TextUtils.isEmpty(categoria)) {
			setData(categoria);
		}
	}

	private void loadStylesheet() {
		Res.addStylesheet(root, "categoria_servico_item_panel.css");
	}

	/**
	 * Takes the description text and looks up its code for the icon, while setDataByCodigo takes a
	 * code and looks up the description. Neither updates the categoria field.
	 */
	public void setData(String data) {
		txtNome.setText(data);
		imgCategoria.setImage(ResCategoriaServico.getImage(ResCategoriaServico.getCodigo(data), 40));
	}

	public void setDataByCodigo(String data) {
		txtNome.setText(ResCategoriaServico.getDescricao(data));
		imgCategoria.setImage(ResCategoriaServico.getImage(data, 40));
	}

	public StackPane getRoot() {
		return root;
	}

	public String getCategoria() {
		return categoria;
	}
}
