/*
 * Loads the title bar FXML holding a search field and a more-options control. It exposes the root
 * and the text field, and forwards the more-options click to the listener set through setAction.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class FuncionarioPesquisarTitleBar {

	private onAction action;
	@FXML private TextField txtPesquisar;
	private HBox root;
	
	public FuncionarioPesquisarTitleBar() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_title_bar.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public Parent getRoot() {
		return root;
	}
	
	public TextField getTxtPesquisar() {
		return txtPesquisar;
	}
	
	public void setAction(onAction action) {
		this.action = action;
	}
	
	/**
	 * Wired from the FXML. When no listener is set, the click is ignored.
	 */
	@FXML protected void maisOpcoes(ActionEvent event) {
		if(action != null) {
			action.onMaisOpcoes();
		}
	}
	
	/**
	 * One callback, fired each time the more-options control is activated.
	 */
	public static interface onAction{
		void onMaisOpcoes();
	}
	
}
