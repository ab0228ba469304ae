/*
 * Builds a stage frame from FXML with itself as controller and places a ViewLogged inside it, the
 * same way the dialog frame does, but with close and full-screen buttons. Both buttons forward to
 * the OnAction listener and do nothing when no listener is set.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

public class MainLoggedStage {
	@FXML
	private StackPane panelCabecalho;
	@FXML
	private StackPane content;
	private Parent root;
	private OnAction action;

	public MainLoggedStage() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("main/main_logged_stage.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setAction(OnAction action) {
		this.action = action;
	}
	
	public Parent getRoot() {
		return root;
	}

	public void setViewLogged(ViewLogged view) {
		MainLoggedTitleBar viewTitle = null;
		// Views that also implement MainLoggedTitleBar get their title bar added to the header.
		// Other views leave the header unchanged.
		if (view instanceof MainLoggedTitleBar) {
			viewTitle = (MainLoggedTitleBar) view;
			panelCabecalho.getChildren().add(viewTitle.getTitleBar());
		}

		content.getChildren().clear();
		content.getChildren().add(view.getRoot());
	}

	@FXML
	protected void fechar(ActionEvent event) {
		if (action != null) {
			action.onClose();
		}
	}

	@FXML
	protected void fullscreen(ActionEvent event) {
		if (action != null) {
			action.onFullscreen();
		}
	}

	public interface OnAction {
		public abstract void onClose();
		public abstract void onFullscreen();
	}
}
