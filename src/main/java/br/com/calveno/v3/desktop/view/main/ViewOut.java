/*
 * Abstract base for views shown through MainOut. The FXML is loaded once in the constructor with
 * the instance as controller, and show passes the loaded root node itself to MainOut.setContent.
 * show is skipped when loading failed and root is null.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;

public abstract class ViewOut {
	
	protected Node root;
	
	public ViewOut(String fxml) {
		try {
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader(fxml);
			fxmlContent.setController(this);
			root = (Parent)fxmlContent.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void show() {
		if (root != null) {
			MainOut.setContent(root);
		}
	}

	public Node getRoot() {
		return root;
	}
}
