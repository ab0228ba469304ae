/*
 * Base for report filter forms. The constructor loads an FXML file from the relatorio folder with
 * the subclass instance as controller, so subclass @FXML fields are filled before the subclass
 * constructor body runs. Subclasses supply the filter, the query and the result view.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

public abstract class RelatorioFiltro<F, E> {
	protected WeakAdapter weak = new WeakAdapter();

	protected Parent root;

	protected int errors = 0;

	public RelatorioFiltro(String fxml) {
		try {
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader("relatorio/" + fxml);
			fxmlContent.setController(this);
			root = fxmlContent.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Parent getRoot() {
		return root;
	}


	/**
	 * Default accepts any input; subclasses add their checks before this one.
	 */
	protected boolean validate() {

		return true;
	}


	public abstract F getFilter();

	public abstract E filterProcess();

	public abstract RelatorioResult<F, E> getResult();

	public String getFiltrosInHtml() {

		return null;
	}
}
