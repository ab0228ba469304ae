/*
 * Loads one grid row from FXML for a purchase item or product. Both setData overloads fill the
 * same labels and differ only in icon and where the description comes from, so one instance can
 * alternate between the two types as the tree cell is reused.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

/**
 * Item do histórico com item
 *
 */
public class FornecedorDetalheHistoricoItemItens {

	@FXML
	private ImageView imgTipo;

	@FXML
	private Label txtItem;

	@FXML
	private Label txtQuantidade;

	@FXML
	private Label txtValor;

	private GridPane pageContent;

	public FornecedorDetalheHistoricoItemItens() {
		// Unlike the VBox views, the loaded GridPane is kept in a field and exposed through
		// getPageContent.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_detalhe_historico_item_itens.fxml");
		fxmlLoader.setController(this);

		try {
			pageContent = (GridPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Define dados para item de compra
	 *
	 * @param item
	 *            item
	 */
	public void setData(CompraItemTO item) {
		// Each overload sets its own icon, so switching between items and products always updates
		// it.
		imgTipo.setImage(Res.getClasspathImage("ic_compra_item.png"));
		txtItem.setText(item.getDescricao());

		// Shows quantity, " x ", then unit value; quantity 3 and value 10 give the formatted 3, "
		// x ", then the formatted 10, with the total in txtValor.
		txtQuantidade.setText(NumberUtils.integerToString(item.getQuantidade()) + " x "
				+ NumberUtils.realToString(item.getValor()));
		txtValor.setText(NumberUtils.realToString(item.getTotal()));
	}

	public void setData(CompraProdutoTO produto) {
		imgTipo.setImage(Res.getClasspathImage("ic_compra_item_produto.png"));
		// A product's description comes from its nested product, which must be non-null.
		txtItem.setText(produto.getProduto().getDescricao());

		txtQuantidade.setText(NumberUtils.integerToString(produto.getQuantidade()) + " x "
				+ NumberUtils.realToString(produto.getValor()));
		txtValor.setText(NumberUtils.realToString(produto.getTotal()));
	}

	/**
	 * Retorna panel de conteúdo principal
	 *
	 * @return panel de conteúdo principal
	 */
	public Parent getPageContent() {
		return pageContent;
	}
}
