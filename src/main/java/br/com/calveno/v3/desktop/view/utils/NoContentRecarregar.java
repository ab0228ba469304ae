/*
 * Loads a no-content placeholder from FXML with this object as controller and exposes its root
 * node. The layout's reload action is bound to the handler below.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

public class NoContentRecarregar {

	private Parent root;

	public NoContentRecarregar() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/no_content_recarregar.fxml");
		fxmlLoader.setController(this);
		try {
			// Load failures become unchecked exceptions, so a missing or broken layout stops
			// construction immediately.
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public Parent getRoot() {
		return root;
	}

	@FXML protected void reload(ActionEvent event) {
	}

}
