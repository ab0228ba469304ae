/*
 * Renders one line of a purchase, either a free-text item or a linked product. Each kind has its
 * own icon, a "quantity x unit value" text and the line total. The FXML root is kept and handed
 * out through getPageContent, and either setData overload fills the labels.
 */
package br.com.calveno.v3.desktop.view.compra;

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

public class CompraPesquisarComprasItemItens {

	@FXML
	private ImageView imgTipo;
	
	@FXML
	private Label txtItem;
	
	@FXML
	private Label txtQuantidade;
	
	@FXML
	private Label txtValor;
	
	private GridPane pageContent;
	
	public CompraPesquisarComprasItemItens() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_pesquisar_compras_item_itens.fxml");
		fxmlLoader.setController(this);
        try {
            pageContent = (GridPane) fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
	}
	
	public void setData(CompraItemTO item) {
		imgTipo.setImage(Res.getClasspathImage("ic_compra_item.png"));
		txtItem.setText(item.getDescricao());
		// For quantity 3 and unit value 2.50 the label reads the formatted 3, then " x ", then the
		// formatted 2.50; the total shown is taken from the item, not multiplied here.
		txtQuantidade.setText(NumberUtils.integerToString(item.getQuantidade()) + " x " + NumberUtils.realToString(item.getValor()));
		txtValor.setText(NumberUtils.realToString(item.getTotal()));
	}
	
	public void setData(CompraProdutoTO produto) {
		imgTipo.setImage(Res.getClasspathImage("ic_compra_item_produto.png"));
		// A product line takes its description from the linked product rather than from the line
		// itself, so getProduto must not be null.
		txtItem.setText(produto.getProduto().getDescricao());
		txtQuantidade.setText(NumberUtils.integerToString(produto.getQuantidade()) + " x " + NumberUtils.realToString(produto.getValor()));
		txtValor.setText(NumberUtils.realToString(produto.getTotal()));
	}
	
	public Parent getPageContent() {
		return pageContent;
	}
	
}
