/*
 * Builds the tooltip body that breaks a commission base into the gross total, rows for up to three
 * discounts (tax, product, payment method) and the resulting base, loaded as an FXML VBox. Each
 * discount row is an HBox. It is inserted just before the current last child when its amount is
 * positive and removed otherwise, so whatever child is last stays at the bottom. The rows are
 * handled in the order tax, product, payment method, and each insertion index is read after the
 * previous insertion. Rows that are present therefore appear in that order.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class PagamentoComissaoValorBaseCalculoDetalhe {
	
	@FXML
	private Label txtValor;
	@FXML
	private HBox panelDescontoImposto;
	@FXML
	private Label txtDescontoImposto;
	@FXML
	private HBox panelDescontoProduto;
	@FXML
	private Label txtDescontoProduto;
	@FXML
	private HBox panelDescontoFormaPagamento;
	@FXML
	private Label txtDescontoFormaPagamento;
	@FXML
	private Label txtBaseCalculo;
	private VBox root;
	
	public PagamentoComissaoValorBaseCalculoDetalhe() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_valor_base_calculo_detalhe.fxml");
		fxmlLoader.setController(this);
		
		try {
			this.root = (VBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Service overload: discount amounts are shown with a leading minus sign, and the total label
	 * is filled in place without being moved.
	 */
	public void setData(PagamentoComissaoServicoTO item) {
		if(item == null) return;
		
		txtValor.setText(NumberUtils.doubleToString(item.getValorTotal(), 2));
		
		if(item.getValorDescontoImposto() > 0) {
			// size() - 1 is read after each earlier insertion, so a new row lands below the rows
			// already added and above the last child. Example: with children [valor, base], tax
			// goes to index 1, then product to index 2, and base stays last.
			ParentUtils.addChildren(root, panelDescontoImposto, root.getChildren().size() - 1);
			txtDescontoImposto.setText("-"+NumberUtils.doubleToString(item.getValorDescontoImposto(), 2));
		} else {
			// A zero or negative amount removes the row, so a reused view drops rows left from a
			// previous item.
			ParentUtils.removeChildren(root, panelDescontoImposto);
		}
		
		if(item.getValorDescontoProduto() > 0) {
			ParentUtils.addChildren(root, panelDescontoProduto, root.getChildren().size() - 1);
			txtDescontoProduto.setText("-"+NumberUtils.doubleToString(item.getValorDescontoProduto(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoProduto);
		}
		
		// Payment method discount is inserted last of the three, so it sits directly above the
		// last child.
		if(item.getValorDescontoFormaPagamento() > 0) {
			ParentUtils.addChildren(root, panelDescontoFormaPagamento, root.getChildren().size() - 1);
			txtDescontoFormaPagamento.setText("-"+NumberUtils.doubleToString(item.getValorDescontoFormaPagamento(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoFormaPagamento);
		}
		
		// The base is written with realToString, while the rows above use two-decimal
		// doubleToString.
		txtBaseCalculo.setText(NumberUtils.realToString(item.getBaseCalculo()));
	}
	/**
	 * Package overload: it also places txtValor just before the last child, and it shows discount
	 * amounts without a minus sign.
	 */
	public void setData(PagamentoComissaoPacoteTO item) {
		if(item == null) return;
		
		// Inserted before the discount rows are handled, so the rows added next go below the
		// total.
		ParentUtils.addChildren(root, txtValor, root.getChildren().size() - 1);
		txtValor.setText(NumberUtils.doubleToString(item.getValorTotal(), 2));
		
		if(item.getValorDescontoImposto() > 0) {
			ParentUtils.addChildren(root, panelDescontoImposto, root.getChildren().size() - 1);
			txtDescontoImposto.setText(NumberUtils.doubleToString(item.getValorDescontoImposto(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoImposto);
		}
		
		if(item.getValorDescontoProduto() > 0) {
			ParentUtils.addChildren(root, panelDescontoProduto, root.getChildren().size() - 1);
			txtDescontoProduto.setText(NumberUtils.doubleToString(item.getValorDescontoProduto(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoProduto);
		}
		
		if(item.getValorDescontoFormaPagamento() > 0) {
			ParentUtils.addChildren(root, panelDescontoFormaPagamento, root.getChildren().size() - 1);
			txtDescontoFormaPagamento.setText(NumberUtils.doubleToString(item.getValorDescontoFormaPagamento(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoFormaPagamento);
		}
		
		txtBaseCalculo.setText(NumberUtils.realToString(item.getBaseCalculo()));
	}
	/**
	 * Product overload, laid out the same way as the package overload.
	 */
	public void setData(PagamentoComissaoProdutoTO item) {
		if(item == null) return;
		
		ParentUtils.addChildren(root, txtValor, root.getChildren().size() - 1);
		txtValor.setText(NumberUtils.doubleToString(item.getValorTotal(), 2));
		
		if(item.getValorDescontoImposto() > 0) {
			ParentUtils.addChildren(root, panelDescontoImposto, root.getChildren().size() - 1);
			txtDescontoImposto.setText(NumberUtils.doubleToString(item.getValorDescontoImposto(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoImposto);
		}
		
		if(item.getValorDescontoProduto() > 0) {
			ParentUtils.addChildren(root, panelDescontoProduto, root.getChildren().size() - 1);
			txtDescontoProduto.setText(NumberUtils.doubleToString(item.getValorDescontoProduto(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoProduto);
		}
		
		if(item.getValorDescontoFormaPagamento() > 0) {
			ParentUtils.addChildren(root, panelDescontoFormaPagamento, root.getChildren().size() - 1);
			txtDescontoFormaPagamento.setText(NumberUtils.doubleToString(item.getValorDescontoFormaPagamento(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoFormaPagamento);
		}
		
		txtBaseCalculo.setText(NumberUtils.realToString(item.getBaseCalculo()));
	}
	
	public Parent getRoot() { return root; }

}
