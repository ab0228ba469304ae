/*
 * Loads a loading-screen layout from FXML with itself as controller and exposes its root pane; a
 * load failure becomes a RuntimeException.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

public class MainLoggedLoading {
	private StackPane root;

	public MainLoggedLoading() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("main/main_logged_loading.fxml");
		fxmlLoader.setController(this);
		try {
			// The FXML root must be a StackPane, or this cast fails.
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public Parent getRoot() {
		return root;
	}
}
