/*
 * Shows one sold item that earned commission as a grid row loaded from FXML, with setData
 * overloads for service, package and product items. Each overload sets the type icon, sale date,
 * item name and client, then the value, calculation base, commission percentage and amount to
 * receive. Optional labels are shown or hidden by adding them back at index 0 of their holder box
 * or removing them, so the same row can be filled again with another item.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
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
import javafx.scene.layout.HBox;

public class PagamentoComissaoPesquisarItemItens {

	@FXML private ImageView imgTipo;

	@FXML private Label txtData;
	@FXML private Label txtItem;
	@FXML private Label txtCliente;

	@FXML private HBox panelValor;
	@FXML private Label txtValor;

	@FXML private Label txtBaseCalculo;
	@FXML private Label txtComissao;

	@FXML private HBox panelValorReceber;
	@FXML private Label txtValorReceberBruto;
	@FXML private Label txtValorReceberLiquido;
	/**
	 * Root grid of the loaded layout; this class is not a node itself, so owners place the grid
	 * returned by getPageContent.
	 */
	private GridPane pageContent;

	public PagamentoComissaoPesquisarItemItens() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_pesquisar_item_itens.fxml");
		fxmlLoader.setController(this);
		try {
			pageContent = (GridPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setData(PagamentoComissaoServicoTO item) {
		imgTipo.setImage(Res.getClasspathImage("ic_venda_item_servico.png"));
		txtData.setText(DataHoraUtils.dateToString(item.getVenda().getEmissao()));
		txtItem.setText(item.getServico().getNome());
		txtCliente.setText(item.getCliente().getNome());

	
		// The value label appears only when there are discounts, as total and discounts with two
		// decimals joined by " - "; with zero discounts the label is removed from its box.
		if (item.getValorTotalDescontos() > 0) {
			ParentUtils.addChildren(panelValor, txtValor, 0);
			txtValor.setText(NumberUtils.doubleToString(item.getValorTotal(), 2) + " - " + NumberUtils.doubleToString(item.getValorTotalDescontos(), 2));
		} else {
			ParentUtils.removeChildren(panelValor, txtValor);
		}

		txtBaseCalculo.setText(NumberUtils.realToString(item.getBaseCalculo()));
		txtComissao.setText(NumberUtils.percentPrintToString(item.getComissao()));

		// The gross amount with the post-commission discount percentage is shown only when gross
		// and net amounts differ; equal amounts remove that label and leave only the net.
		if (item.getValorTotalReceber() == item.getValorTotalReceberLiquido()) {
			ParentUtils.removeChildren(panelValorReceber, txtValorReceberBruto);
		} else {
			ParentUtils.addChildren(panelValorReceber, txtValorReceberBruto, 0);
			txtValorReceberBruto.setText(NumberUtils.realToString(item.getValorTotalReceber()) + " - " + NumberUtils.percentPrintToString(item.getTotalDescontoPosComissao()));
		}

		txtValorReceberLiquido.setText(NumberUtils.realToString(item.getValorTotalReceberLiquido()));
	}

	/**
	 * Packages have no gross-to-net step: the gross label is always removed and getValorReceber is
	 * shown as the amount to receive.
	 */
	public void setData(PagamentoComissaoPacoteTO item) {
		imgTipo.setImage(Res.getClasspathImage("ic_venda_item_pacote.png"));
		txtData.setText(DataHoraUtils.dateToString(item.getVenda().getEmissao()));
		txtItem.setText(item.getPacote().getNome());
		txtCliente.setText(item.getCliente().getNome());

		// The plain total is written first, then replaced by the total-and-discounts text when
		// discounts are positive, or hidden with its label otherwise.
		txtValor.setText(NumberUtils.realToString(item.getValorTotal()));
		if (item.getValorTotalDescontos() > 0) {
			ParentUtils.addChildren(panelValor, txtValor, 0);
			txtValor.setText(NumberUtils.doubleToString(item.getValorTotal(), 2) + " - " + NumberUtils.doubleToString(item.getValorTotalDescontos(), 2));
		} else {
			ParentUtils.removeChildren(panelValor, txtValor);
		}
		
		txtBaseCalculo.setText(NumberUtils.realToString(item.getBaseCalculo()));
		txtComissao.setText(NumberUtils.percentPrintToString(item.getComissao()));

		ParentUtils.removeChildren(panelValorReceber, txtValorReceberBruto);
		txtValorReceberLiquido.setText(NumberUtils.realToString(item.getValorReceber()));
	}

	/**
	 * Same layout as the package row, but the item name comes from the product description.
	 */
	public void setData(PagamentoComissaoProdutoTO item) {
		imgTipo.setImage(Res.getClasspathImage("ic_venda_item_produto.png"));
		txtData.setText(DataHoraUtils.dateToString(item.getVenda().getEmissao()));
		txtItem.setText(item.getProduto().getDescricao());
		txtCliente.setText(item.getCliente().getNome());

		
		txtValor.setText(NumberUtils.realToString(item.getValorTotal()));
		if (item.getValorTotalDescontos() > 0) {
			ParentUtils.addChildren(panelValor, txtValor, 0);
			txtValor.setText(NumberUtils.doubleToString(item.getValorTotal(), 2) + " - " + NumberUtils.doubleToString(item.getValorTotalDescontos(), 2));
		} else {
			ParentUtils.removeChildren(panelValor, txtValor);
		}

		txtBaseCalculo.setText(NumberUtils.realToString(item.getBaseCalculo()));
		txtComissao.setText(NumberUtils.percentPrintToString(item.getComissao()));

		ParentUtils.removeChildren(panelValorReceber, txtValorReceberBruto);
		txtValorReceberLiquido.setText(NumberUtils.realToString(item.getValorReceber()));
	}

	public Parent getPageContent() {
		return pageContent;
	}

}
