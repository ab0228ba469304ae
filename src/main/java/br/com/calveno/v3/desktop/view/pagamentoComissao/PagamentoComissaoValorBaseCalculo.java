/*
 * Shows the commission base of a service, package or product row as a small FXML HBox. When the
 * row carries discounts that reduce the base, a leading label shows the gross total minus the
 * total discount, with a tooltip holding a PagamentoComissaoValorBaseCalculoDetalhe breakdown.
 * Otherwise that label is taken out of the box. The base is then written to txtBaseCalculo.
 * setData can be called again on the same instance, because each call re-adds or removes the
 * leading label.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

public class PagamentoComissaoValorBaseCalculo {
	
	@FXML
	private Label txtValor;
	@FXML
	private Label txtBaseCalculo;
	private HBox root;
	
	public PagamentoComissaoValorBaseCalculo() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_valor_base_calculo.fxml");
		fxmlLoader.setController(this);
		
		try {
			this.root = (HBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * A null item leaves the previous content unchanged. Example: with a total of 100 and
	 * discounts of 15, both are shown with two decimals, joined by " - ", ahead of the base label.
	 */
	public void setData(PagamentoComissaoServicoTO item) {
		if(item == null) return;

		if(item.getValorTotalDescontos() > 0) { // descontos que afetam a base de cálculo
			// Index 0 keeps the gross label ahead of the base label when it is re-added.
			ParentUtils.addChildren(root, txtValor, 0);
			txtValor.setText(NumberUtils.doubleToString(item.getValorTotal(), 2)+" - "+NumberUtils.doubleToString(item.getValorTotalDescontos(), 2));
			
			// A new detail view and tooltip are built on every call that has discounts, replacing
			// the label's earlier tooltip.
			PagamentoComissaoValorBaseCalculoDetalhe viewTooltip = new PagamentoComissaoValorBaseCalculoDetalhe();
			viewTooltip.setData(item);
			
			Tooltip tooltip = BTooltip.getTooltipDetalhe(viewTooltip.getRoot());
			BTooltip.hackTooltipStartTiming(tooltip);
			txtValor.setTooltip(tooltip);
		} else {
			// With zero or negative discounts the gross label is detached; its old text and
			// tooltip stay on the detached node.
			ParentUtils.removeChildren(root, txtValor);
		}
		
		// Written whether or not discounts apply.
		txtBaseCalculo.setText(NumberUtils.realToString(item.getBaseCalculo()));
	}
	/**
	 * Same layout as the service overload, reading the package's totals, without the tooltip
	 * timing call.
	 */
	public void setData(PagamentoComissaoPacoteTO item) {
		if(item == null) return;

		if(item.getValorTotalDescontos() > 0) { // descontos que afetam a base de cálculo
			ParentUtils.addChildren(root, txtValor, 0);
			txtValor.setText(NumberUtils.doubleToString(item.getValorTotal(), 2)+" - "+NumberUtils.doubleToString(item.getValorTotalDescontos(), 2));
			
			PagamentoComissaoValorBaseCalculoDetalhe viewTooltip = new PagamentoComissaoValorBaseCalculoDetalhe();
			viewTooltip.setData(item);
			
			Tooltip tooltip = BTooltip.getTooltipDetalhe(viewTooltip.getRoot());
			txtValor.setTooltip(tooltip);
		} else {
			ParentUtils.removeChildren(root, txtValor);
		}
		
		txtBaseCalculo.setText(NumberUtils.realToString(item.getBaseCalculo()));
	}
	/**
	 * Same steps as the package overload, for a product row.
	 */
	public void setData(PagamentoComissaoProdutoTO item) {
		if(item == null) return;

		if(item.getValorTotalDescontos() > 0) { // descontos que afetam a base de cálculo
			ParentUtils.addChildren(root, txtValor, 0);
			txtValor.setText(NumberUtils.doubleToString(item.getValorTotal(), 2)+" - "+NumberUtils.doubleToString(item.getValorTotalDescontos(), 2));
			
			PagamentoComissaoValorBaseCalculoDetalhe viewTooltip = new PagamentoComissaoValorBaseCalculoDetalhe();
			viewTooltip.setData(item);
			
			Tooltip tooltip = BTooltip.getTooltipDetalhe(viewTooltip.getRoot());
			txtValor.setTooltip(tooltip);
		} else {
			ParentUtils.removeChildren(root, txtValor);
		}
		
		txtBaseCalculo.setText(NumberUtils.realToString(item.getBaseCalculo()));
	}
	
	public Parent getRoot() { return root; }

}
