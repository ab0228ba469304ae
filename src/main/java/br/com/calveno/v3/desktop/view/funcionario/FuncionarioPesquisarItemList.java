/*
 * Loads an FXML list row with this object as controller. setData shows the name, the funcao and a
 * 50x50 photo node.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class FuncionarioPesquisarItemList {

	@FXML private Label txtNome;
	@FXML private Label txtFuncao;
	@FXML private StackPane panelFotoPerfil;
	private Parent pageContent;
	
	public FuncionarioPesquisarItemList() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_pesquisar_item_list.fxml");
		fxmlLoader.setController(this);
		try {
			// Loading here injects the @FXML fields before setData is called. IOException is
			// rethrown unchecked.
			pageContent = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void setData(FuncionarioTO data) {
		txtNome.setText(data.getNome());
		txtFuncao.setText(data.getFuncao());
		// Clearing before adding keeps exactly one photo when the row is refilled.
		panelFotoPerfil.getChildren().clear();
		panelFotoPerfil.getChildren().add(ImagePerfilPessoa.getSimpleImage(FotoUtils.get50x50(data.getFotoPerfil()), 50, 50, 50));
	}
	
	public Parent getPageContent() {
		return pageContent;
	}
	
}
