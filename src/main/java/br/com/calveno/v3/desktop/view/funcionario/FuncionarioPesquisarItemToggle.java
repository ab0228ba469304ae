/*
 * A VBox that is the root of its own FXML. It shows an employee's apelido over a photo taken from
 * the 50x50 version and displayed at 40x40.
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
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class FuncionarioPesquisarItemToggle extends VBox{

	@FXML private Label txtNome;
	@FXML private StackPane panelFotoPerfil;
	
	/**
	 * There is no null guard here, unlike the small list item, so data must be non-null or setData
	 * fails on getFotoPerfil.
	 */
	public FuncionarioPesquisarItemToggle(FuncionarioTO data) {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_pesquisar_item_toggle.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try { fxmlLoader.load();
		} catch (IOException e) { throw new RuntimeException(e);}
		
		setData(data);
	}
	
	public void setData(FuncionarioTO data) {
		txtNome.setText(FuncionarioUtils.getApelido(data));
		// Clearing keeps a single photo if setData is called again.
		panelFotoPerfil.getChildren().clear();
		panelFotoPerfil.getChildren().add(ImagePerfilPessoa.getSimpleImage(FotoUtils.get50x50(data.getFotoPerfil()), 40, 40, 50));
	}
	
}
