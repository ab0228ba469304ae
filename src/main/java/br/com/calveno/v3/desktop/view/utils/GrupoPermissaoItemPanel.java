/*
 * Shows a permission group as a name label next to its group image. The constructor loads the FXML
 * with itself as controller, adds its stylesheet and, when given a non-empty group description,
 * fills the item at once. Otherwise the caller fills it later by description with setData or by
 * code with setDataByCodigo.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResUsuarioPermissao;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

public class GrupoPermissaoItemPanel {

	@FXML
	private Label txtNome;
	@FXML
	private ImageView imgGrupo;
	
	private StackPane root;
	private String grupo;
	
	/**
	 * Leaves the labels as loaded and getGrupo returning null.
	 */
	public GrupoPermissaoItemPanel() {
		this(null);
	}
	
	public GrupoPermissaoItemPanel(String grupo) {
		this.grupo = grupo;
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/grupo_permissao_item_panel.fxml");
		fxmlLoader.setController(this);

		try { root = fxmlLoader.load(); } catch (IOException exception) {
			throw new RuntimeException(exception);
		}
		
		loadStylesheet();
		
		// An empty or null description skips setData, so the layout's defaults stay visible.
		if (!TextUtils.isEmpty(grupo)) {
			setData(grupo);
		}
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "grupo_permissao_item_panel.css");
	}
	
	/**
	 * Takes a description and converts it to a code for the image lookup; setDataByCodigo goes the
	 * other way. Neither method updates grupo, so getGrupo keeps the constructor value.
	 */
	public void setData(String data) {
		txtNome.setText(data);
		imgGrupo.setImage(ResUsuarioPermissao.getGrupoImage(ResUsuarioPermissao.getGrupoCodigo(data), 40));
	}
	
	public void setDataByCodigo(String data) {
		txtNome.setText(ResUsuarioPermissao.getGrupoDescricao(data));
		imgGrupo.setImage(ResUsuarioPermissao.getGrupoImage(data, 40));
	}
	
	public StackPane getRoot() {
		return root;
	}
	
	public String getGrupo() {
		return grupo;
	}
	
}
