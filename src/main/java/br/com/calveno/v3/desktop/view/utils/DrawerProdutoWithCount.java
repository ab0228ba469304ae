/*
 * Builds a JavaFX item showing a product's description, a caller-supplied subtitle and a formatted
 * count. The constructor loads the FXML with this object as controller and adds the stylesheet it
 * shares with the package drawer. After that, setData fills the labels.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class DrawerProdutoWithCount {

	@FXML
	private Label txtNome;
	@FXML
	private Label txtSubTitulo;
	@FXML
	private Label txtCount;
	@FXML
	private StackPane panelFotoPerfil;
	
	private Parent root;
	
	public DrawerProdutoWithCount() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/drawer_produto_with_count.fxml");
		fxmlLoader.setController(this);
		
		try {
			root = fxmlLoader.load();
			
		} catch (IOException exception) {
			// A load failure is rethrown unchecked, so construction fails rather than leaving the
			// labels null.
			throw new RuntimeException(exception);
		}
		loadStylesheet();
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "drawer_with_count.css");
	}
	
	/**
	 * Holder for setData; produto must not be null, while subTitulo is shown exactly as given.
	 */
	public static class DrawerProdutoWithCountView {
		public ProdutoTO produto;
		public String subTitulo;
		public int count;
	}
	
	public void setData(DrawerProdutoWithCountView data) {
		txtNome.setText(data.produto.getDescricao());
		txtSubTitulo.setText(data.subTitulo);
		txtCount.setText(NumberUtils.printBigNumbers(data.count));
	}
	
	public Parent getRoot() {
		return root;
	}

}
