/*
 * Builds a small JavaFX item showing a package's name, a formatted count and, when the package has
 * a group, that group's category description and image. The constructor loads the FXML layout with
 * this object as controller, so the @FXML labels exist before setData runs. Callers then fill the
 * item with setData and place getRoot in their own scene.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

public class DrawerPacoteWithCount {
	
	@FXML
	private Label txtNome;
	@FXML
	private Label txtCategoria;
	@FXML
	private Label txtCount;
	@FXML
	private ImageView imgCategoria;
	
	private Parent root;
	
	public DrawerPacoteWithCount() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/drawer_pacote_with_count.fxml");
		fxmlLoader.setController(this);
		
		try {
			// A load failure is rethrown unchecked, so a broken layout stops construction instead
			// of leaving the injected fields null.
			root = fxmlLoader.load();
			
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
		loadStylesheet();
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "drawer_with_count.css");
	}
	
	/**
	 * Plain holder passed to setData; pacote must not be null, because setData reads its name
	 * without a check.
	 */
	public static class DrawerPacoteWithCountView {
		public PacoteTO pacote;
		public int count;
	}
	
	public void setData(DrawerPacoteWithCountView data) {
		txtNome.setText(data.pacote.getNome());
		// The count goes through NumberUtils.printBigNumbers rather than being shown raw.
		txtCount.setText(NumberUtils.printBigNumbers(data.count));
		
		// Without a group, the category label and image keep whatever the layout defines.
		if (data.pacote.getGrupo() != null) {
			txtCategoria.setText(ResCategoriaServico.getDescricao(data.pacote.getGrupo().getCategoria()));
			imgCategoria.setImage(ResCategoriaServico.getImage(data.pacote.getGrupo().getCategoria(), 40));
		}
	}
	
	public Parent getRoot() {
		return root;
	}

}
