/*
 * Fills one row of a sale's item list with an icon, a name, employee names, quantity text and a
 * value, for a service, a package or a product. The class is a plain controller: the constructor
 * loads the layout and keeps its GridPane root. Callers call the setData overload that fits the
 * item and then add getPageContent to their own layout.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class ClienteDetalheHistoricoVendaItemItens {

	@FXML
	private ImageView imgTipo;
	@FXML
	private Label txtItem;
	@FXML
	private Label txtFuncionarios;
	@FXML
	private Label txtQuantidade;
	@FXML
	private Label txtValor;

	private GridPane pageContent;

	/**
	 * Load failures are rethrown unchecked, so a constructed row always holds a loaded layout and
	 * bound labels.
	 */
	public ClienteDetalheHistoricoVendaItemItens() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_venda_item_itens.fxml");
		fxmlLoader.setController(this);
		try {
			pageContent = fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	public void setData(VendaServicoTO servico) {
		imgTipo.setImage(Res.getClasspathImage("ic_venda_item_servico.png"));
		txtItem.setText(servico.getServico().getNome());
		txtFuncionarios.setText(VendaUtils.getNomesFuncionarios(servico));
		// A service used as a session of a package gets a session label, and its value is struck
		// through and marked negative; the else branch removes those style classes so that
		// refilling the row with an ordinary service clears them.
		if (servico.getPacote()) {
			txtQuantidade.setText(Res.getString("sessao_de_pacote"));
			ParentUtils.addStyle(txtQuantidade, "text-valor-negativo");

			ParentUtils.addStyle(txtValor, "text-strike-line");
			ParentUtils.addStyle(txtValor, "text-valor-negativo");
		} else {
			txtQuantidade.setText("");
			ParentUtils.removeStyle(txtQuantidade, "text-valor-negativo");

			ParentUtils.removeStyle(txtValor, "text-strike-line");
			ParentUtils.removeStyle(txtValor, "text-valor-negativo");
		}
		txtValor.setText(NumberUtils.realToString(servico.getTotal()));
	}

	public void setData(VendaPacoteTO pacote) {
		imgTipo.setImage(Res.getClasspathImage("ic_venda_item_pacote.png"));
		txtItem.setText(pacote.getPacote().getNome());
		txtFuncionarios.setText(VendaUtils.getNomesFuncionarios(pacote));
		txtQuantidade.setText("");
		txtValor.setText(NumberUtils.realToString(pacote.getTotal()));
	}

	public void setData(VendaProdutoTO produto) {
		imgTipo.setImage(Res.getClasspathImage("ic_venda_item_produto.png"));
		txtItem.setText(produto.getProduto().getDescricao());
		txtFuncionarios.setText(VendaUtils.getNomesFuncionarios(produto));
		// The quantity text is the integer quantity, then " x ", then the unit value, so 3 units
		// at 10 read as 3 x followed by the formatted 10; txtValor shows the item total instead.
		txtQuantidade
				.setText(NumberUtils.integerToString(produto.getQuantidade()) + " x " + NumberUtils.realToString(produto.getValor()));
		txtValor.setText(NumberUtils.realToString(produto.getTotal()));
	}

	public Parent getPageContent() {
		return pageContent;
	}

}
