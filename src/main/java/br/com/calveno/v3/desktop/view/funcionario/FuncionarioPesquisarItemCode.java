/*
 * Builds, in code rather than FXML, a vertical card about 200 wide. It stacks a fixed 100x100
 * rounded photo pane, the name in 13pt and a wrapping 11pt funcao label. setData only fills these
 * three nodes, so one card can be refilled for another employee.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;
import br.com.calveno.v3.desktop.view.utils.ImageUtils;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class FuncionarioPesquisarItemCode extends VBox {
	
	private ImageView foto;
	private Label txtNome = new Label();
	private Label txtFuncao = new Label();
	
	public FuncionarioPesquisarItemCode() {
		
		setPrefWidth(200);
		setPadding(new Insets(5));
		setSpacing(3);
		setFillWidth(true);
		setAlignment(Pos.CENTER);
		
		// Setting min, pref and max height and width all to 100 locks the pane, so layout can
		// neither stretch nor shrink the photo.
		StackPane panelImage = new StackPane();
		panelImage.setPrefHeight(100);
		panelImage.setMinHeight(100);
		panelImage.setMaxHeight(100);
		panelImage.setPrefWidth(100);
		panelImage.setMinWidth(100);
		panelImage.setMaxWidth(100);
		panelImage.getStylesheets().add(Res.getClasspathStyle("image_perfil_funcionario.css"));
		panelImage.getStyleClass().add("panel-image");
		foto = new ImageView();
		foto.getStyleClass().add("image");
		foto.setFitHeight(100);
		foto.setFitWidth(100);
		// Corner radius 100 on a 100x100 image clips the photo to a rounded shape.
		ImageUtils.configRoundCorner(foto, 100);
		panelImage.getChildren().add(foto);

		txtNome.setStyle("-fx-font-size:13;");
		
		// Wrapping lets a long funcao break across lines within the card's width.
		txtFuncao.setWrapText(true);
		txtFuncao.setStyle("-fx-font-size:11;");
		txtFuncao.getStyleClass().add("h0");
		
		getChildren().add(panelImage);
		getChildren().add(txtNome);
		getChildren().add(txtFuncao);
	}
	
	public void setData(FuncionarioTO data) {
		txtNome.setText(data.getNome());
		txtFuncao.setText(data.getFuncao());
		// Sets the image on the existing ImageView, so repeated calls replace the photo instead of
		// adding nodes.
		ImagePerfilPessoa.setSimpleImage(foto, FotoUtils.get100x100(data.getFotoPerfil()), 100, 100, 100, 8);
	}

}
