/*
 * Shows a text-only empty-state panel in a horizontal layout: a message and an optional tip,
 * loaded from FXML with this object as controller. The constructor stores and shows the normal
 * texts. setDataDrag stores the drag texts, which showDrag displays in blue, and showData switches
 * back with the default style.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class PanelNoContentJustTextHorizontal {
	
	@FXML
	private VBox panelText;
	@FXML
	private Label mensagem;
	@FXML
	private Label dica;
	
	private String mensagemText;
	private String dicaText;
	
	private String mensagemTextDragged;
	private String dicaTextDragged;
	
	private HBox root;
	
	public PanelNoContentJustTextHorizontal(String mensagem) {
		// A null tip means the tip label is removed from panelText on the first show.
		this(mensagem, null);
	}
	
	public PanelNoContentJustTextHorizontal(String mensagem, String dica) {
		init();
		setData(mensagem, dica);
		showData();
	}
	
	private void init() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/no_content_message_tip_horizontal.fxml");
		fxmlLoader.setController(this);
		try {
			root = (HBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void setData(String mensagem, String dica) {
		this.mensagemText = mensagem;
		this.dicaText = dica;
	}
	
	public void setDataDrag(String mensagem, String dica) {
		this.mensagemTextDragged = mensagem;
		this.dicaTextDragged = dica;
	}
	
	public void showData() {
		mensagem.setText(mensagemText);
		// An empty tip drops the label from panelText so it takes no space, and a later non-empty
		// tip appends it again.
		if (TextUtils.isEmpty(dicaText)) {
			panelText.getChildren().remove(dica);
		} else {
			if (!panelText.getChildren().contains(dica)) {
				panelText.getChildren().add(dica);
			}
			dica.setText(dicaText);
		}
		
		// Clears the blue style left by showDrag.
		mensagem.setStyle("");
		dica.setStyle("");
	}
	
	public void showDrag() {
		// If setDataDrag was never called, the message is set to null.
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
