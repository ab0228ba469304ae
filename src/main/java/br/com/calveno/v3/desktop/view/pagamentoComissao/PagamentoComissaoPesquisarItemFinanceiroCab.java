/*
 * A VBox header for the financial entries list, built entirely from its FXML with this object as
 * root and controller; it holds no data and has no behaviour of its own.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.VBox;

public class PagamentoComissaoPesquisarItemFinanceiroCab extends VBox {

	public PagamentoComissaoPesquisarItemFinanceiroCab() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_pesquisar_item_financeiro_cab.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
