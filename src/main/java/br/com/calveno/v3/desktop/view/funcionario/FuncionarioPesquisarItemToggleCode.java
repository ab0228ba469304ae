/*
 * Builds, in code, a narrow vertical tile with a 40x40 photo above a wrapping apelido. bigger()
 * can raise the name's font from 0.9em to 1em.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

public class FuncionarioPesquisarItemToggleCode extends VBox {
	
	private ImageView image;
	private Label txtNome = new Label();
	
	public FuncionarioPesquisarItemToggleCode() {
		setAlignment(Pos.CENTER);
		setSpacing(1);
		// A width of 40 to 50 and a minimum height of 80 keep the tile narrow, so the name wraps
		// under the photo.
		setMinWidth(40);
		setMaxWidth(50);
		setMinHeight(80);
		image = new ImageView();
		image.setFitHeight(40);
		image.setFitWidth(40);
		getChildren().add(image);
		txtNome.setStyle("-fx-font-size: 0.9em;");
		txtNome.setWrapText(true);
		getChildren().add(txtNome);
	}

	public void setData(FuncionarioTO data) {
		ImagePerfilPessoa.setSimpleImage(image, FotoUtils.get50x50(data.getFotoPerfil()), 40, 40, 50);
		txtNome.setText(FuncionarioUtils.getApelido(data));
	}
	
	/**
	 * Replaces the whole inline style, so the font becomes 1em. Wrapping is a property, not a
	 * style, and stays on.
	 */
	public void bigger() {
		txtNome.setStyle("-fx-font-size:1em");
	}

}
