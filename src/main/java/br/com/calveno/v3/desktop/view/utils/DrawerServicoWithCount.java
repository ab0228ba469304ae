/*
 * Builds one service row from an FXML layout, with this object as its controller, then adds the
 * shared drawer_with_count.css to the loaded root. A caller constructs it once, passes a
 * DrawerServicoWithCountView holding the service and its count to setData, and places getRoot in a
 * scene.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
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

public class DrawerServicoWithCount {
	
	@FXML
	private Label txtNome;
	@FXML
	private Label txtCategoria;
	@FXML
	private Label txtCount;
	@FXML
	private ImageView imgCategoria;
	
	private Parent root;
	
	public DrawerServicoWithCount() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/drawer_servico_with_count.fxml");
		fxmlLoader.setController(this);
		
		try {
			root = fxmlLoader.load();
			
		} catch (IOException exception) {
			// The IOException is wrapped unchecked, so a layout that fails to load makes the
			// constructor throw.
			throw new RuntimeException(exception);
		}
		loadStylesheet();
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "drawer_with_count.css");
	}
	
	public static class DrawerServicoWithCountView {
		public ServicoTO servico;
		public int count;
	}
	
	/**
	 * Unlike the package drawer, the group is not checked here. A service without a group throws
	 * NullPointerException after the name is set but before the count and image are set.
	 */
	public void setData(DrawerServicoWithCountView data) {
		txtNome.setText(data.servico.getNome());
		txtCategoria.setText(ResCategoriaServico.getDescricao(data.servico.getGrupo().getCategoria()));
		// The count is formatted by NumberUtils.printBigNumbers, not shown raw.
		txtCount.setText(NumberUtils.printBigNumbers(data.count));
		// The category image is requested at size 40, matching the package drawer.
		imgCategoria.setImage(ResCategoriaServico.getImage(data.servico.getGrupo().getCategoria(), 40));
	}
	
	public Parent getRoot() {
		return root;
	}

}
