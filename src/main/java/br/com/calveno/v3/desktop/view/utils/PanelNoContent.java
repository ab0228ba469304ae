/*
 * Shows an empty-state panel with an image, a message and an optional tip, loaded from FXML with
 * this object as controller. It holds two sets of values: the normal set, shown at construction,
 * and a drag set that showDrag displays in blue. setData and setDataDrag only store values;
 * nothing changes on screen until showData or showDrag runs.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

public class PanelNoContent {
	
	@FXML
	private ImageView imagem;
	@FXML
	private Label mensagem;
	@FXML
	private Label dica;
	
	private Image image;
	private String mensagemText;
	private String dicaText;
	
	/**
	 * Drag-state values stay null until setDataDrag is called.
	 */
	private Image imageDragged; 
	private String mensagemTextDragged;
	private String dicaTextDragged;
	
	private VBox root;
	
	public PanelNoContent(Image image, String mensagem) {
		this(image, mensagem, null);
	}
	
	public PanelNoContent(Image image, String mensagem, String dica) {
		// The layout must load before showData, which writes to the injected controls.
		init();
		setData(image, mensagem, dica);
		showData();
	}
	
	private void init() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/no_content_image_message_tip.fxml");
		fxmlLoader.setController(this);
		try {
			root = (VBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void setData(Image image, String mensagem, String dica) {
		this.image = image;
		this.mensagemText = mensagem;
		this.dicaText = dica;
	}
	
	public void setDataDrag(Image image, String mensagem, String dica) {
		this.imageDragged = image;
		this.mensagemTextDragged = mensagem;
		this.dicaTextDragged = dica;
	}
	
	public void showData() {
		if (image != null) {
			imagem.setImage(image);
		} else {
			imagem.setImage(null);
		}
		
		mensagem.setText(mensagemText);
		// The tip label is removed rather than blanked, so it takes no space. Re-adding it appends
		// it as the last child of root.
		if (TextUtils.isEmpty(dicaText)) {
			root.getChildren().remove(dica);
		} else {
			if (!root.getChildren().contains(dica)) {
				root.getChildren().add(dica);
			}
			dica.setText(dicaText);
		}
		
		// Clears the blue text style that showDrag applies.
		mensagem.setStyle("");
		dica.setStyle("");
	}
	
	public void showDrag() {
		// A null drag image keeps whatever image is already shown, while showData clears it.
		if (imageDragged != null) {
			imagem.setImage(imageDragged);
		}
		
		// If setDataDrag was never called, the message is set to null.
		mensagem.setText(mensagemTextDragged);
		if (TextUtils.isEmpty(dicaTextDragged)) {
			root.getChildren().remove(dica);
		} else {
			if (!root.getChildren().contains(dica)) {
				root.getChildren().add(dica);
			}
			dica.setText(dicaTextDragged);
		}
		
		mensagem.setStyle("-fx-text-fill:#4272B2;");
		dica.setStyle("-fx-text-fill:#4272B2;");
	}
	
	public VBox getRoot() {
		return root;
	}
	
	/**
	 * Preset built from a classpath image and the nenhum_estatistico and nenhum_estatistico_dica
	 * string resources.
	 */
	public static PanelNoContent getEstatistico() {
		return new PanelNoContent(Res.getClasspathImage("no_content_financeiro_cliente.png"), Res.getString("nenhum_estatistico"),
				Res.getString("nenhum_estatistico_dica"));
	}

}
