/*
 * Loads an FXML card with this object as controller. setData fills in the name, the funcao and a
 * 100x100 rounded profile image built by ImagePerfilFuncionario.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilFuncionario;

import java.awt.Dimension;
import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class FuncionarioPesquisarItem {

	@FXML private Label txtNome;
	@FXML private Label txtFuncao;
	@FXML private StackPane panelFotoPerfil;
	private Parent pageContent;
	
	public FuncionarioPesquisarItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_pesquisar_item.fxml");
		fxmlLoader.setController(this);
		try {
			// Loading in the constructor injects the @FXML fields before setData can run. The
			// checked IOException is rethrown unchecked.
			pageContent = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setData(FuncionarioTO data) {
		txtNome.setText(data.getNome());
		txtFuncao.setText(data.getFuncao());
		ImagePerfilFuncionario fotoPerfil = new ImagePerfilFuncionario(FotoUtils.get100x100(data.getFotoPerfil()), new Dimension(100, 100));
		// Each call appends another image node, because the pane is not cleared first.
		panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());
	}
	
	public Parent getPageContent() {
		return pageContent;
	}
	
}
