/*
 * Builds one list row showing a payment method's name, icon and a count, loaded from FXML with the
 * shared drawer stylesheet. Create it, call setData, then add getRoot to a parent.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

public class DrawerFormaPagamentoWithCount {

	@FXML
	private Label txtNome;

	@FXML
	private Label txtCount;

	@FXML
	private ImageView imgFormaPagamento;

	private Parent root;

	public DrawerFormaPagamentoWithCount() {

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/drawer_forma_pagamento_with_count.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		loadStylesheet();

	}

	private void loadStylesheet() {
		Res.addStylesheet(root, "drawer_with_count.css");
	}

	/**
	 * Plain holder for setData; formaPagamento must be non-null, or setData throws.
	 */
	public static class DrawerFormaPagamentoWithCountView {
		public FinanceiroFormaPagamentoTO formaPagamento;
		public int count;
	}

	public void setData(DrawerFormaPagamentoWithCountView data) {

		// When the payment method has no name of its own, the description for its type is shown
		// instead.
		if (!TextUtils.isEmpty(data.formaPagamento.getNome())) {
			txtNome.setText(data.formaPagamento.getNome());
		} else {
			txtNome.setText(ResFormaPagamento.getTipoDescricao(data.formaPagamento.getTipo()));
		}
		// Shown as plain decimal text, for example 7 becomes "7".
		txtCount.setText(data.count + "");

		// The icon is chosen by payment type, at size 40.
		imgFormaPagamento.setImage(ResFormaPagamento.getTipoImage(data.formaPagamento.getTipo(), 40));

	}

	public Parent getRoot() {
		return root;
	}

}
