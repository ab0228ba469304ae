/*
 * Frame that wraps a report's content. It loads relatorio_result.fxml with itself as controller,
 * holds the content in panelCont and uses panelProgress as a busy overlay, hidden once
 * construction ends.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class RelatorioResultView {

	protected Parent root;
	
	@FXML
	protected StackPane panelCont;
	@FXML
	protected HBox panelProgress;

	public RelatorioResultView() {
		try {
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader("relatorio/relatorio_result.fxml");
			fxmlContent.setController(this);
			root = (Parent) fxmlContent.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		setProgress(false);
	}
	
	/**
	 * Clearing first keeps at most one content node in the panel.
	 */
	public void setCont(Parent cont) {
		panelCont.getChildren().clear();
		panelCont.getChildren().add(cont);
	}
	
	public void setProgress(boolean value) {
		panelProgress.setVisible(value);
	}
	
	public Parent getRoot() {
		return root;
	}
}
