/*
 * Shows one product consumed by a service in a sale's history, as the product description and its
 * integer quantity. The constructor loads the layout with this object as controller and keeps its
 * VBox root. Callers call setData and take that root from getPageContent.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class ClienteDetalheHistoricoVendaItemServicoConsumo {

	@FXML
	private Label txtProduto;
	@FXML
	private Label txtQuantidade;

	private VBox pageContent;

	public ClienteDetalheHistoricoVendaItemServicoConsumo() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader(
				"cliente/cliente_detalhe_historico_venda_item_servico_consumo.fxml");
		fxmlLoader.setController(this);
		// An IOException from loading is rethrown unchecked, so construction fails instead of
		// leaving the labels null.
		try {
			pageContent = fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	public void setData(ServicoProdutoConsumoTO data) {
		txtProduto.setText(data.getProduto().getDescricao());
		txtQuantidade.setText(NumberUtils.integerToString(data.getQuantidade()));
	}

	public Parent getPageContent() {
		return pageContent;
	}

}
