/*
 * Builds the tooltip body for a service's amount to receive as an FXML VBox: the gross amount, one
 * row per helper (ajudante) with a positive discount percentage, and the net amount. The four
 * helper rows follow the same steps. Each row is inserted just before the last child and named
 * from the helper's nome, or from a resource string when no helper is linked. It then shows the
 * percentage and the amount deducted. A row whose percentage is zero or negative is removed. Rows
 * are handled in order 1 to 4, so those present keep that order.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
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

public class PagamentoComissaoValorReceberDetalhe {
	
	@FXML
	private Label txtValorReceberBruto;
	@FXML
	private HBox panelDescontoAjudante;
	@FXML
	private Label txtAjudante;
	@FXML
	private Label txtDescontoAjudante;
	@FXML
	private HBox panelDescontoAjudante2;
	@FXML
	private Label txtAjudante2;
	@FXML
	private Label txtDescontoAjudante2;
	@FXML
	private HBox panelDescontoAjudante3;
	@FXML
	private Label txtAjudante3;
	@FXML
	private Label txtDescontoAjudante3;
	@FXML
	private HBox panelDescontoAjudante4;
	@FXML
	private Label txtAjudante4;
	@FXML
	private Label txtDescontoAjudante4;
	@FXML
	private Label txtValorReceberLiquido;
	private VBox root;
	
	public PagamentoComissaoValorReceberDetalhe() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_valor_receber_detalhe.fxml");
		fxmlLoader.setController(this);
		
		try {
			this.root = (VBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * A null item leaves the view unchanged. The gross amount is written with two decimals, and
	 * the net amount with realToString.
	 */
	public void setData(PagamentoComissaoServicoTO item) {
		if(item == null) return;
		
		txtValorReceberBruto.setText(NumberUtils.doubleToString(item.getValorTotalReceber(), 2));
		
		if(item.getDescontoAjudante() > 0) {
			// The insertion index is recomputed after each earlier insertion, so the row for
			// helper 2 lands below helper 1 and above the last child.
			ParentUtils.addChildren(root, panelDescontoAjudante, root.getChildren().size() - 1);
			
			// Without a linked helper, the row falls back to the resource label for helper 1.
			if(!BHObjectUtils.isNull(item.getAjudante())) {
				txtAjudante.setText(item.getAjudante().getNome());
			} else {
				txtAjudante.setText(Res.getString("ajudante1"));
			}
			
			// Example: a 10 percent discount worth 5 shows a minus sign, the percentage text from
			// percentPrintToString, a space, and then 5 with two decimals.
			txtDescontoAjudante.setText("-"+NumberUtils.percentPrintToString(item.getDescontoAjudante())+" "+NumberUtils.doubleToString(item.getValorDescontoAjudante(), 2));
		} else {
			// Removed whenever the percentage is zero or negative, whatever
			// getValorDescontoAjudante returns.
			ParentUtils.removeChildren(root, panelDescontoAjudante);
		}
		
		if(item.getDescontoAjudante2() > 0) {
			ParentUtils.addChildren(root, panelDescontoAjudante2, root.getChildren().size() - 1);
			
			if(!BHObjectUtils.isNull(item.getAjudante2())) {
				txtAjudante2.setText(item.getAjudante2().getNome());
			} else {
				txtAjudante2.setText(Res.getString("ajudante2"));
			}
			
			txtDescontoAjudante2.setText("-"+NumberUtils.percentPrintToString(item.getDescontoAjudante2())+" "+NumberUtils.doubleToString(item.getValorDescontoAjudante2(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoAjudante2);
		}
		
		// Helper 3 uses the same steps, with its own resource label as the fallback name.
		if(item.getDescontoAjudante3() > 0) {
			ParentUtils.addChildren(root, panelDescontoAjudante3, root.getChildren().size() - 1);
			
			if(!BHObjectUtils.isNull(item.getAjudante3())) {
				txtAjudante3.setText(item.getAjudante3().getNome());
			} else {
				txtAjudante3.setText(Res.getString("ajudante3"));
			}
			
			txtDescontoAjudante3.setText("-"+NumberUtils.percentPrintToString(item.getDescontoAjudante3())+" "+NumberUtils.doubleToString(item.getValorDescontoAjudante3(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoAjudante3);
		}
		
		// Helper 4 is handled last, so its row sits directly above the last child.
		if(item.getDescontoAjudante4() > 0) {
			ParentUtils.addChildren(root, panelDescontoAjudante4, root.getChildren().size() - 1);
			
			if(!BHObjectUtils.isNull(item.getAjudante4())) {
				txtAjudante4.setText(item.getAjudante4().getNome());
			} else {
				txtAjudante4.setText(Res.getString("ajudante4"));
			}
			
			txtDescontoAjudante4.setText("-"+NumberUtils.percentPrintToString(item.getDescontoAjudante4())+" "+NumberUtils.doubleToString(item.getValorDescontoAjudante4(), 2));
		} else {
			ParentUtils.removeChildren(root, panelDescontoAjudante4);
		}
		
		// The net value comes straight from the item; this view does not subtract the rows above.
		txtValorReceberLiquido.setText(NumberUtils.realToString(item.getValorTotalReceberLiquido()));
	}
	
	public Parent getRoot() { return root; }

}
