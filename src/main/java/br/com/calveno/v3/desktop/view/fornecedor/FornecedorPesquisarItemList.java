/*
 * Builds one row of the supplier list from FXML, using itself as controller so the two labels are
 * injected, and fills those labels from a FornecedorTO through setData.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class FornecedorPesquisarItemList {

	private @FXML Label txtNomeFantasia;
	private @FXML Label txtTipoRamoAtividade;

	private javafx.scene.Parent root;

	public FornecedorPesquisarItemList() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_pesquisar_item_list.fxml");
		fxmlLoader.setController(this);
		try {
			// A failed FXML load is rethrown unchecked, so construction fails instead of leaving
			// root null.
			root = (Parent) fxmlLoader.load();
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	// Exibe os dados recebidos
	public void setData(FornecedorTO data) {
		txtNomeFantasia.setText(data.getNomeFantasia());
		// Joins getTipo and getRamoAtividade with one space only when both are non-empty: "X" and
		// "Y" give "X Y", only "Y" gives "Y", and neither gives an empty label.
		String tipoRamo = "";
		if (!TextUtils.isEmpty(data.getTipo())) {
			tipoRamo = data.getTipo();
		}
		if (!TextUtils.isEmpty(data.getRamoAtividade())) {
			if (!"".equals(tipoRamo)) {
				tipoRamo += " ";
			} 
			tipoRamo += data.getRamoAtividade();
		}
		txtTipoRamoAtividade.setText(tipoRamo);

	}
	
	
	// Retorna o layout root
	public Parent getRoot() {
		return root;
	}

}
