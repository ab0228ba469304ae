/*
 * Base class for a button whose layout comes from FXML, with this object as controller, and whose
 * click is routed to a subclass's doAction. The constructor loads the button and then shows it
 * either as an icon with a tooltip or, when no image is given, as plain text.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public abstract class MenuRightActionButton implements Initializable {

	@FXML private ImageView imagem;
	@FXML private Tooltip tooltip;

	private Button button;

	/**
	 * With a null image the graphic and tooltip are cleared and the tooltip text becomes the
	 * button label instead, giving a text-only button.
	 */
	public MenuRightActionButton(String textoTooltip, Image image) {
		// The load happens inside the superclass constructor, so it runs before any subclass
		// fields are initialized. Loading also triggers the empty initialize callback.
		this.openNode();
		if (image != null) {
			this.imagem.setImage(image);
			this.tooltip.setText(textoTooltip);
		}
		else {
			this.button.setText(textoTooltip);
			this.button.setGraphic(null);
			this.button.setTooltip(null);
		}
	}

	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/menu_right_action_button.fxml");
		fxmlLoader.setController(this);
		try {
			this.button = (Button) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}

	/**
	 * This is the FXML action handler. It only forwards to doAction, so each subclass decides what
	 * a click does.
	 */
	@FXML protected void acao(ActionEvent event) {
		this.doAction();
	}

	public abstract void doAction();

	public Button getButton() {
		return this.button;
	}

}
