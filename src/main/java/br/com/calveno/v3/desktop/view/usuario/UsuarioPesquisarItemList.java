/*
 * Builds the compact row shown for one user in the side ListView, loading its FXML with this
 * object as the controller. setData sets the same name, login, type text and type icon as the grid
 * card, but uses a smaller photo. One instance lives in each list cell and is refilled whenever
 * that cell is given another user, so setData has to fully replace the previous user's contents.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.ResUsuario;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

public class UsuarioPesquisarItemList {
	@FXML
	private Label txtNome;
	@FXML
	private Label txtUsuario;
	@FXML
	private ImageView imgTipo;
	@FXML
	private Label txtTipo;
	@FXML
	private StackPane panelFotoPerfil;
	private Parent pageContent;

	public UsuarioPesquisarItemList() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("usuario/usuario_pesquisar_item_list.fxml");
		fxmlLoader.setController(this);
		try {
			pageContent = fxmlLoader.load();
		} catch (IOException e) {
			// A layout that fails to load stops the list cell from being created, through an
			// unchecked exception.
			throw new RuntimeException(e);
		}
	}

	public void setData(SalaoUsuarioTO data) {
		txtNome.setText(data.getNome());
		txtUsuario.setText(ResUsuario.getUsuario(data));
		txtTipo.setText(ResUsuario.getTipo(data));
		// The type icon is requested at size 30, the same as on the grid card.
		imgTipo.setImage(ResUsuario.getTipoImage(data, 30));
		// data must be non-null. The photo uses the 50x50 version of the stored image, shown at 50
		// by 50. A reused row drops the previous photo first.
		panelFotoPerfil.getChildren().clear();
		panelFotoPerfil.getChildren()
				.add(ImagePerfilPessoa
						.getSimpleImage(FotoUtils.get50x50(data.getFoto()), 50, 50, 50));
	}

	public Parent getPageContent() {
		return pageContent;
	}
}
