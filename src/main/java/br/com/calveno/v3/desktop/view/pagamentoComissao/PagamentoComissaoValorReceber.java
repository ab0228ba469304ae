/*
 * Shows the commission amount to receive for a service, package or product row as an FXML HBox.
 * For services, when the gross amount differs from the net amount, a leading label shows the gross
 * amount and the post-commission discount percentage. That label carries a
 * PagamentoComissaoValorReceberDetalhe tooltip listing each helper deduction. When the two amounts
 * are equal, the label is removed. Package and product rows only show the net value taken from
 * getValorReceber.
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

public class PagamentoComissaoValorReceber {
	
	@FXML
	private Label txtValorReceberBruto;
	@FXML
	private Label txtValorReceberLiquido;
	private HBox root;
	
	public PagamentoComissaoValorReceber() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_valor_receber.fxml");
		fxmlLoader.setController(this);
		
		try {
			this.root = (HBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void setData(PagamentoComissaoServicoTO item) {
		// A null item leaves the view as it was.
		if(item == null) return;
		
		// Equal gross and net leave no deduction to explain, so the gross label is taken out.
		if(item.getValorTotalReceber() == item.getValorTotalReceberLiquido()) {
			ParentUtils.removeChildren(root, txtValorReceberBruto);
		} else {
			// Index 0 puts the gross label ahead of the net label.
			ParentUtils.addChildren(root, txtValorReceberBruto, 0);
			// The text is the gross amount with two decimals, then " - ", then the discount
			// percentage as formatted by percentPrintToString.
			txtValorReceberBruto.setText(NumberUtils.doubleToString(item.getValorTotalReceber(), 2)+" - "+NumberUtils.percentPrintToString(item.getTotalDescontoPosComissao()));
			
			// A new detail view and tooltip are built on each call where the amounts differ.
			PagamentoComissaoValorReceberDetalhe viewTooltip = new PagamentoComissaoValorReceberDetalhe();
			viewTooltip.setData(item);
			
			Tooltip tooltip = BTooltip.getTooltipDetalhe(viewTooltip.getRoot());
			BTooltip.hackTooltipStartTiming(tooltip);
			txtValorReceberBruto.setTooltip(tooltip);
		}
		
		// Set in both branches, so the net value is always refreshed for a non-null service.
		txtValorReceberLiquido.setText(NumberUtils.realToString(item.getValorTotalReceberLiquido()));
	}
	public void setData(PagamentoComissaoPacoteTO item) {
		if(item == null) return;
		
		// Packages have no gross breakdown here, so the gross label is removed on every call.
		ParentUtils.removeChildren(root, txtValorReceberBruto);
		
		txtValorReceberLiquido.setText(NumberUtils.realToString(item.getValorReceber()));
	}
	public void setData(PagamentoComissaoProdutoTO item) {
		if(item == null) return;
		
		// Products also get no gross breakdown, so the gross label is removed on every call.
		ParentUtils.removeChildren(root, txtValorReceberBruto);
		
		txtValorReceberLiquido.setText(NumberUtils.realToString(item.getValorReceber()));
	}
	
	public Parent getRoot() { return root; }

}
