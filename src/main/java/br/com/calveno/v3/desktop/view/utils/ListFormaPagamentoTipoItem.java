/*
 * Loads a list-row layout with this object as its controller and fills it from a payment-form
 * text. The text appears in the label, and its derived tipo code chooses the icon shown beside it.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

public class ListFormaPagamentoTipoItem {

	@FXML private Label txtNome;
	@FXML private ImageView imgTipo;

	private Parent root;

	public ListFormaPagamentoTipoItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/list_forma_pagamento_tipo_item.fxml");
		fxmlLoader.setController(this);
		try {
			// An IOException from loading is rethrown unchecked, so construction fails outright
			// and never leaves a half-built row with null controls.
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setData(String data) {
		txtNome.setText(data);
		imgTipo.setImage(ResFormaPagamento.getTipoImage(ResFormaPagamento.getTipoCodigo(data), 40));
	}

	public Parent getRoot() {
		return root;
	}

}
