/*
 * Loads an FXML row with this object as controller. setData shows the employee's apelido, a 50x50
 * photo in an existing ImageView and one icon per service category. The last employee shown is
 * kept for getData.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public class FuncionarioPesquisarItemCategorias {

	@FXML private Label txtNome;
	@FXML private HBox panelCategorias;
	@FXML private ImageView panelFotoPerfil;
	
	/**
	 * Holds whatever was last passed to setData, and stays null until setData is called.
	 */
	private FuncionarioTO data;
	
	private HBox pageContent;
	
	public FuncionarioPesquisarItemCategorias() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_pesquisar_item_list_categorias.fxml");
		fxmlLoader.setController(this);
		try {
			pageContent = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void setData(FuncionarioTO data) {
		this.data = data;
		
		// Shows the apelido from FuncionarioUtils rather than the full name.
		txtNome.setText(FuncionarioUtils.getApelido(data));
		ImagePerfilPessoa.setSimpleImage(panelFotoPerfil, FotoUtils.get50x50(data.getFotoPerfil()), 50, 50, 50);
		// Clearing first lets the same row be reused without piling up icons from an earlier
		// employee.
		panelCategorias.getChildren().clear();
		// Adds one 20-pixel icon per category string, in list order. An empty list leaves the
		// strip empty.
		for(String categoria : data.getCategoriasServico()) {
			ImageView image = new ImageView();
			image.setImage(ResCategoriaServico.getImage(categoria, 20));
			panelCategorias.getChildren().add(image);
		}
	}

	public FuncionarioTO getData() {
		return data;
	}
	
	public HBox getPageContent() {
		return pageContent;
	}
	
}
