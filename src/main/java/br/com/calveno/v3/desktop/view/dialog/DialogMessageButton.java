/*
 * Builds the content of a message dialog from message_button.fxml, using itself as controller so
 * the @FXML fields are injected during load. It then applies dialog.css and fills in the title,
 * message, optional image and buttons. The injected fields are null until load returns, which is
 * why they are only touched after the try block.
 */
package br.com.calveno.v3.desktop.view.dialog;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public class DialogMessageButton  {
	
	@FXML private ImageView imagem;
	@FXML private Label lblTitulo;
	@FXML private Label lblMensagem;
	@FXML private HBox panelButtons;
	
	private Parent root;
	
	/**
	 * Load failures surface as a RuntimeException wrapping the IOException, so callers see no
	 * checked exception.
	 */
	public DialogMessageButton(String titulo
			, String mensagem, Image image, Button... buttons) {
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("dialog/message_button.fxml");
		fxmlLoader.setController(this);
		
		try {
			this.root = fxmlLoader.load();			
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		
		this.loadStylesheet();
		
		this.lblTitulo.setText(titulo);
		this.lblMensagem.setText(mensagem);
		
		// With a null image the ImageView keeps whatever the FXML gave it.
		if(image != null) {
			this.imagem.setImage(image);
		}
		
		// Buttons are appended left to right in argument order; calling with no buttons gives an
		// empty array and adds nothing, while an explicit null array is skipped.
		if(buttons != null) {
			for(int x = 0; x < buttons.length; x++) {
				this.panelButtons.getChildren().add(buttons[x]);
			}
		} else return;
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(this.root, "dialog.css");
	}
	
	@FXML
	protected void fechar(ActionEvent event) {
		
	}
	
	public void fecharDialog() {
		
	}
	
	public Parent getRoot() {
		return root;
	}
	
}
