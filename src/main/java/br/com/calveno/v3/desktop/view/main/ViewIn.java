/*
 * Base for views shown through MainIn. show loads the FXML with the instance as controller and
 * hands the view to MainIn.setContent only when a root exists; hasVoltar and voltar are defaults
 * that subclasses can override.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;

public class ViewIn {
	
	protected Node root;
	private String fxml;
	
	public ViewIn(String fxml) {
		this.fxml = fxml;
	}
	
	/**
	 * The FXML is loaded again on every call, so each show builds a fresh node tree. An
	 * IOException is printed and root keeps its previous value.
	 */
	public void show() {
		try {
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader(fxml);
			fxmlContent.setController(this);
			root = (Parent)fxmlContent.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (root != null) {
			MainIn.setContent(this);
		}
	}
	
	public Node getRoot() {
		return root;
	}
	
	protected boolean hasVoltar() {
		return false;
	}
	
	protected void voltar() {}
}
