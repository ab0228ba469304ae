/*
 * Loads a small FXML view with this object as its controller. Callers set a heading text and fill
 * or empty a vertical list of child nodes, then place the loaded root in their own scene.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class FuncionarioDetalheResumoTop {
	@FXML
	private Label txtTop;

	@FXML
	private VBox panelItens;

	private Parent root;

	public FuncionarioDetalheResumoTop() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_resumo_top_funcionario.fxml");
		// Setting the controller before load lets the loader inject txtTop and panelItens; without
		// it, setTop and addItem would find null fields.
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setTop(String top) {
		txtTop.setText(top);
	}

	public void addItem(Parent item) {
		panelItens.getChildren().add(item);
	}

	public void clearItens() {
		panelItens.getChildren().clear();
	}

	public Parent getRoot() {
		return root;
	}

}
