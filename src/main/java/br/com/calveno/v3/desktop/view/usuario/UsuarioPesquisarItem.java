/*
 * Builds the grid card for one user from its FXML layout, with this object as the controller.
 * setData fills the name, login, type text and icon from ResUsuario, and a photo built from the
 * 100x100 version of the stored image. The same card instance is reused as the grid cell shows
 * different users.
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
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

public class UsuarioPesquisarItem {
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
	private Node fotoPerfil;

	public UsuarioPesquisarItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("usuario/usuario_pesquisar_item.fxml");
		fxmlLoader.setController(this);
		try {
			pageContent = fxmlLoader.load();
		} catch (IOException e) {
			// A missing or broken layout fails the construction of the cell with an unchecked
			// exception.
			throw new RuntimeException(e);
		}
	}

	public void setData(SalaoUsuarioTO data) {
		txtNome.setText(data.getNome());
		txtUsuario.setText(ResUsuario.getUsuario(data));
		txtTipo.setText(ResUsuario.getTipo(data));
		imgTipo.setImage(ResUsuario.getTipoImage(data, 30));
		// Removes the photo node from the previous call, so a reused card shows only one photo. On
		// the first call fotoPerfil is null and the remove changes nothing.
		panelFotoPerfil.getChildren().remove(fotoPerfil);
		fotoPerfil = ImagePerfilPessoa
						.getSimpleImage(FotoUtils.get100x100(data.getFoto()), 100, 100, 50);
		panelFotoPerfil.getChildren().add(fotoPerfil);
	}

	public Parent getPageContent() {
		return pageContent;
	}
}
