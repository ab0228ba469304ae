/*
 * Builds one list row for an employee with name, subtitle, count and profile photo, loaded from
 * FXML with the shared drawer stylesheet. The caller fills it through setData and places getRoot
 * in a container.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.awt.Dimension;
import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class DrawerFuncionarioWithCount {

	@FXML
	private Label txtNome;

	@FXML
	private Label txtSubTitulo;

	@FXML
	private Label txtCount;

	@FXML
	private StackPane panelFotoPerfil;

	private Parent root;

	public DrawerFuncionarioWithCount() {

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/drawer_funcionario_with_count.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		loadStylesheet();

	}

	private void loadStylesheet() {
		Res.addStylesheet(root, "drawer_with_count.css");
	}

	/**
	 * Plain holder for setData; funcionario must be non-null, while a null subTitulo just leaves
	 * that label empty.
	 */
	public static class DrawerFuncionarioWithCountView {
		public FuncionarioTO funcionario;
		public String subTitulo;
		public int count;
	}

	public void setData(DrawerFuncionarioWithCountView data) {
		txtNome.setText(data.funcionario.getNome());
		txtSubTitulo.setText(data.subTitulo);
		txtCount.setText(data.count + "");

		// Uses the 50x50 photo variant shown at 40x40. Each call appends a new photo node and
		// never clears panelFotoPerfil, so a row is filled only once.
		ImagePerfilPessoa fotoPerfil = new ImagePerfilPessoa(FotoUtils.get50x50(data.funcionario.getFotoPerfil()), new Dimension(40, 40));
		panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());
	}

	public Parent getRoot() {
		return root;
	}

}
