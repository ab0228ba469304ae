/*
 * VBox header shown before a purchase's payments, whose FXML loads into this object. setData shows
 * a pending-amount panel only when the amount to pay exceeds the financial total, and the tree
 * cell reuses one instance across purchases.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Item do histórico que é exibido antes de pagamentos, com pendência.
 *
 */
public class FornecedorDetalheHistoricoItemFinanceiroCab extends VBox {

	@FXML
	private HBox panelPendencia;

	@FXML
	private Label txtPendencia;

	public FornecedorDetalheHistoricoItemFinanceiroCab() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader
				.getFxmlLoader("fornecedor/fornecedor_detalhe_historico_item_financeiro_cab.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Define valor de pendência
	 *
	 * @param compra
	 *            compra
	 */
	public void setData(CompraTO compra) {
		// The panel is removed first so a reused header hides it for a purchase with nothing
		// pending.
		if (getChildren().contains(panelPendencia))
			getChildren().remove(panelPendencia);

		// Example: to pay 500 and financial total 300 show 200 as pending; equal totals or
		// overpayment hide the panel.
		if (compra.getTotalPagar() > compra.getTotalFinanceiro()) {
			txtPendencia.setText(Res.getString("x_como_pendencia",
					NumberUtils.realToString(compra.getTotalPagar() - compra.getTotalFinanceiro())));

			if (!getChildren().contains(panelPendencia))
				getChildren().add(panelPendencia);
		}
	}

}
