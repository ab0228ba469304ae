/*
 * Builds the settlement summary for one sale in a customer's history and shows at most one of
 * three panels: a voucher charged to an employee, a tip given to an employee, or the customer's
 * debt or credit. The class is both FXML root and controller, so its layout is loaded in the
 * constructor. setData detaches all three panels and then reattaches only the one that fits the
 * sale, so one instance can be refilled.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ClienteDetalheHistoricoVendaItemFinanceiroCab extends VBox {

	@FXML
	private VBox panelFuncionarioFinanceiro;
	@FXML
	private Label txtFuncionarioFinanceiro;

	@FXML
	private VBox panelFuncionarioGorjeta;
	@FXML
	private Label txtFuncionarioGorjeta;

	@FXML
	private HBox panelDebitoCredito;
	@FXML
	private Label txtDebitoCredito;

	/**
	 * Because the loader uses this object as both root and controller, the FXML must declare an
	 * fx:root of VBox type; a load failure is rethrown unchecked.
	 */
	public ClienteDetalheHistoricoVendaItemFinanceiroCab() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader
				.getFxmlLoader("cliente/cliente_detalhe_historico_venda_item_financeiro_cab.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	public void setData(VendaTO venda) {
		// Panels are detached first so that one shown for an earlier sale does not stay when the
		// new sale picks a different panel or none.
		if(this.getChildren().contains(panelFuncionarioFinanceiro)) {
			this.getChildren().remove(panelFuncionarioFinanceiro);
		}
		if(this.getChildren().contains(panelFuncionarioGorjeta)) {
			this.getChildren().remove(panelFuncionarioGorjeta);
		}
		if(this.getChildren().contains(panelDebitoCredito)) {
			this.getChildren().remove(panelDebitoCredito);
		}

		// The checks run in a fixed priority: an employee voucher wins over a tip, and both win
		// over the debt and credit messages even when the totals differ.
		if (!BHObjectUtils.isNull(venda.getFuncionarioFinanceiro())) {
			String mensagemFuncionarioFinanceiro = Res.getString("foi_gerado_vale_de_x_para_x",
					NumberUtils.realToString(venda.getTotalPagar() - venda.getTotalFinanceiro()),
					FuncionarioUtils.getApelido(venda.getFuncionarioFinanceiro()));
			txtFuncionarioFinanceiro.setText(mensagemFuncionarioFinanceiro);

			if (!this.getChildren().contains(panelFuncionarioFinanceiro)) {
				this.getChildren().add(panelFuncionarioFinanceiro);
			}

		} else if (!BHObjectUtils.isNull(venda.getFuncionarioGorjeta())) {
			String mensagemFuncionarioGorjeta = Res.getString("foi_dado_gorjeta_de_x_para_x",
					NumberUtils.realToString(venda.getTotalFinanceiro() - venda.getTotalPagar()),
					FuncionarioUtils.getApelido(venda.getFuncionarioGorjeta()));

			txtFuncionarioGorjeta.setText(mensagemFuncionarioGorjeta);

			if (!this.getChildren().contains(panelFuncionarioGorjeta)) {
				this.getChildren().add(panelFuncionarioGorjeta);
			}

		} else if (venda.getTotalPagar() > venda.getTotalFinanceiro()) {
			String mensagemDebito = Res.getString("cliente_ficou_pendencia_x",
					NumberUtils.realToString(venda.getTotalPagar() - venda.getTotalFinanceiro()));
			txtDebitoCredito.setText(mensagemDebito);

			if (!this.getChildren().contains(panelDebitoCredito)) {
				this.getChildren().add(panelDebitoCredito);
			}

		} else if (venda.getTotalPagar() < venda.getTotalFinanceiro()) {
			String mensagemCredito = Res.getString("cliente_ficou_x_credito",
					NumberUtils.realToString(venda.getTotalFinanceiro() - venda.getTotalPagar()));
			txtDebitoCredito.setText(mensagemCredito);

			if (!this.getChildren().contains(panelDebitoCredito)) {
				this.getChildren().add(panelDebitoCredito);
			}

		}

	}

}
