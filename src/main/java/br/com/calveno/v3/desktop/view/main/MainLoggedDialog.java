/*
 * Builds a dialog frame from an FXML layout, with itself as controller, and hosts one ViewLogged
 * inside it. setViewLogged puts the view's root into the content pane. When the view also supplies
 * a title bar, that bar goes into the header pane. The close button calls the registered close
 * action and does nothing when none is set.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

public class MainLoggedDialog {
	@FXML
	private StackPane panelCabecalho;
	@FXML
	private StackPane content;
	protected WeakAdapter weak = new WeakAdapter();
	private Parent root;
	private ResDialog.OnButtonCloseAction action;

	public MainLoggedDialog() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("main/main_logged_dialog.fxml");
		// The controller must be set before load so FXML can inject both panes and bind fechar.
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setAction(ResDialog.OnButtonCloseAction action) {
		this.action = action;
	}

	@FXML
	protected void fechar(ActionEvent event) {
		if (action != null) {
			action.doClose();
		}
	}
	
	public Parent getRoot() {
		return root;
	}

	public void setViewLogged(ViewLogged view) {
		MainLoggedTitleBar viewTitle = null;
		if (view instanceof MainLoggedTitleBar) {
			viewTitle = (MainLoggedTitleBar) view;
			panelCabecalho.getChildren().add(viewTitle.getTitleBar());
		}

		// Clearing first keeps exactly one view in the content pane.
		content.getChildren().clear();
		content.getChildren().add(view.getRoot());
	}

	public WeakAdapter getWeak() {
		return weak;
	}
}
