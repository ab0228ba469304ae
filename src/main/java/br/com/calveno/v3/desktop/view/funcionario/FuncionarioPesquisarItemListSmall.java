/*
 * An HBox that is itself the root of its FXML, via setRoot. It shows an employee's apelido and a
 * 50x50 photo, and can be built empty or with data.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class FuncionarioPesquisarItemListSmall extends HBox {

	@FXML private Label txtNome;
	@FXML private StackPane panelFotoPerfil;
	
	public FuncionarioPesquisarItemListSmall() {
		// Passing null makes setData return at once, leaving the name and photo as the FXML
		// defines them.
		this(null);
	}
	
	public FuncionarioPesquisarItemListSmall(FuncionarioTO data) {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_pesquisar_item_list_small.fxml");
		fxmlLoader.setController(this);
		// setRoot requires the FXML to declare an fx:root element, so the loaded children attach
		// to this HBox.
		fxmlLoader.setRoot(this);
		try { fxmlLoader.load();
		} catch (IOException e) { throw new RuntimeException(e);}
		
		// Called after load, because the @FXML fields exist only once loading has injected them.
		setData(data);
	}
	
	public void setData(FuncionarioTO data) {
		if(data == null) {
			return;
		}
		txtNome.setText(FuncionarioUtils.getApelido(data));
		// Clearing keeps a single photo when setData is called again.
		panelFotoPerfil.getChildren().clear();
		panelFotoPerfil.getChildren().add(ImagePerfilPessoa.getSimpleImage(FotoUtils.get50x50(data.getFotoPerfil()), 50, 50, 50));
	}
	
}
