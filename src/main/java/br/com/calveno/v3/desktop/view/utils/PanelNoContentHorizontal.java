/*
 * Shows an empty-state panel with an image beside a text column of message and optional tip,
 * loaded from FXML with this object as controller. A normal set of values is shown at
 * construction, and a drag set is shown in blue by showDrag. The setters only store values, and
 * showData or showDrag applies them.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class PanelNoContentHorizontal {
	
	@FXML
	private ImageView imagem;
	@FXML
	private VBox panelText;
	@FXML
	private Label mensagem;
	@FXML
	private Label dica;
	
	private Image image;
	private String mensagemText;
	private String dicaText;
	
	private Image imageDragged; 
	private String mensagemTextDragged;
	private String dicaTextDragged;
	
	private HBox root;
	
	public PanelNoContentHorizontal(Image image, String mensagem) {
		this(image, mensagem, null);
	}
	
	public PanelNoContentHorizontal(Image image, String mensagem, String dica) {
		init();
		setData(image, mensagem, dica);
		showData();
	}
	
	private void init() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/no_content_image_message_tip_horizontal.fxml");
		fxmlLoader.setController(this);
		try {
			root = (HBox) fxmlLoader.load();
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
		// A null image clears the view.
		imagem.setImage(image);
		
		mensagem.setText(mensagemText);
		if (TextUtils.isEmpty(dicaText)) {
			// An empty tip drops the label from panelText, and a later non-empty tip appends it
			// back at the end.
			panelText.getChildren().remove(dica);
		} else {
			if (!panelText.getChildren().contains(dica)) {
				panelText.getChildren().add(dica);
			}
			dica.setText(dicaText);
		}
		
		// Resets the blue text style that showDrag sets.
		mensagem.setStyle("");
		dica.setStyle("");
	}
	
	public void showDrag() {
		// Here a null drag image also clears the picture.
		imagem.setImage(imageDragged);
		
		// Without a prior setDataDrag, the message becomes null.
		mensagem.setText(mensagemTextDragged);
		if (TextUtils.isEmpty(dicaTextDragged)) {
			panelText.getChildren().remove(dica);
		} else {
			if (!panelText.getChildren().contains(dica)) {
				panelText.getChildren().add(dica);
			}
			dica.setText(dicaTextDragged);
		}
		
		mensagem.setStyle("-fx-text-fill:#4272B2;");
		dica.setStyle("-fx-text-fill:#4272B2;");
	}
	
	public HBox getRoot() {
		return root;
	}

}
