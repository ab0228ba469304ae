/*
 * Shows a pending-amount notice above a purchase's payment list when the amount to pay is greater
 * than what the payments cover; otherwise the notice panel is detached.
 */
package br.com.calveno.v3.desktop.view.compra;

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

public class CompraPesquisarComprasItemFinanceiroCab extends VBox {

	@FXML
	private HBox panelPendencia;
	
	@FXML
	private Label txtPendencia;
	
	public CompraPesquisarComprasItemFinanceiroCab() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_pesquisar_compras_item_financeiro_cab.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
	}
	
	public void setData(CompraTO compra) {
		// Detached first so a purchase with nothing pending leaves no stale notice from an earlier
		// call.
		if(this.getChildren().contains(panelPendencia)) {
			this.getChildren().remove(panelPendencia);
		}
		
		// Example: 150.00 to pay with 100.00 in payments shows 50.00 as pending; equal amounts or
		// overpayment show no notice.
		if(compra.getTotalPagar() > compra.getTotalFinanceiro()) {
			txtPendencia.setText(Res.getString("x_como_pendencia", NumberUtils.realToString(compra.getTotalPagar() - compra.getTotalFinanceiro())));
			
			if(!this.getChildren().contains(panelPendencia)) {
				this.getChildren().add(panelPendencia);
			}
		}
	}
	
}
