/*
 * Builds, in code, a horizontal row with a 50x50 rounded photo on the left and a column holding
 * the name in 13pt and a wrapping funcao in 11pt. setData refills the same nodes, so the row can
 * be reused.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;
import br.com.calveno.v3.desktop.view.utils.ImageUtils;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class FuncionarioPesquisarItemListCode extends HBox {

	private ImageView image;
	private Label txtNome = new Label();
	private Label txtFuncao = new Label();
	
	public FuncionarioPesquisarItemListCode() {
		
		this.setAlignment(Pos.CENTER_LEFT);
		this.setPadding(new Insets(5));
		this.setSpacing(10);
		
		image = new ImageView();
		image.setFitHeight(50);
		image.setFitWidth(50);
		// Radius 50 on a 50x50 image gives the photo its rounded clip.
		ImageUtils.configRoundCorner(image, 50);
		
		getChildren().add(image);
		
		VBox box = new VBox();
		box.setAlignment(Pos.CENTER_LEFT);
		// ALWAYS growth gives the text column all spare row width, so the wrapped funcao uses the
		// full row.
		HBox.setHgrow(box, Priority.ALWAYS);
		
		txtNome.setStyle("-fx-font-size: 13;");
		box.getChildren().add(txtNome);
		
		txtFuncao.setStyle("-fx-font-size: 11;");
		txtFuncao.getStyleClass().add("h0");
		txtFuncao.setWrapText(true);
		box.getChildren().add(txtFuncao);
		
		getChildren().add(box);
	}
	
	public void setData(FuncionarioTO data) {
		// Reuses the single ImageView, so repeated calls replace the photo.
		ImagePerfilPessoa.setSimpleImage(image, FotoUtils.get50x50(data.getFotoPerfil()), 50, 50, 50);
		txtNome.setText(data.getNome());
		txtFuncao.setText(data.getFuncao());
	}

}
