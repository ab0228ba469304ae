/*
 * Shows one payment entry of a purchase: the type icon, method name, value, the due date when the
 * method has one, and a grid of cheque details. The cheque grid is attached only for cheque
 * payments. The component is its own FXML root, so it is added to a layout directly. setData can
 * be called again on the same instance because it first detaches the cheque grid and resets every
 * cheque label.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.obj.FormaPagamentoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public class CompraPesquisarComprasItemFinanceiro extends VBox {

	@FXML
	private ImageView imgTipo;
	
	@FXML
	private Label txtFormaPagamento;
	
	@FXML
	private Label txtValor;
	
	@FXML
	private Label txtVencimento;
	
	@FXML
	private GridPane panelCheque;
	
	@FXML
	private Label txtBanco;
	
	@FXML
	private Label txtAgencia;
	
	@FXML
	private Label txtConta;
	
	@FXML
	private Label txtCheque;
	
	@FXML
	private Label txtCpfCnpj;
	
	@FXML
	private Label txtRg;
	
	public CompraPesquisarComprasItemFinanceiro() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_pesquisar_compras_item_financeiro.fxml");
		fxmlLoader.setController(this);
		// setRoot(this) makes the loaded layout fill this VBox instead of creating a new node,
		// which requires the FXML to use an fx:root element.
		fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
	}
	
	public void setData(FinanceiroTO financeiro) {
		// The cheque grid is detached first so a non-cheque payment never shows it; for a cheque
		// it is added back at the end of the children.
		if(this.getChildren().contains(panelCheque)) {
			this.getChildren().remove(panelCheque);
		}
		
		FinanceiroFormaPagamentoTO formaPagamento = financeiro.getFormaPagamento();
		imgTipo.setImage(ResFormaPagamento.getTipoImage(formaPagamento.getTipo(), 40));
		txtFormaPagamento.setText(formaPagamento.getNome());
		txtValor.setText(NumberUtils.realToString(financeiro.getValor()));
		
		// Only methods with a due date show the formatted due-date text; for others the label is
		// cleared so an earlier value does not remain.
		if(FormaPagamentoUtils.hasVencimento(formaPagamento)) {
			txtVencimento.setText(Res.getString("vencimento_x", DataHoraUtils.dateToString(financeiro.getVencimento())));
		} else {
			txtVencimento.setText("");
		}
		
		if(FormaPagamentoUtils.isCheque(formaPagamento)) {
			if(!this.getChildren().contains(panelCheque)) {
				this.getChildren().add(panelCheque);
			}

			// Each cheque field falls back to empty text when missing, so data from a cheque shown
			// earlier is never left behind.
			if(!TextUtils.isEmpty(financeiro.getBanco())) {
				txtBanco.setText(financeiro.getBanco());
			} else {
				txtBanco.setText("");
			}
			
			if(!TextUtils.isEmpty(financeiro.getAgencia())) {
				txtAgencia.setText(financeiro.getAgencia());
			} else {
				txtAgencia.setText("");
			}
			
			if(!TextUtils.isEmpty(financeiro.getCc())) {
				txtConta.setText(financeiro.getCc());
			} else {
				txtConta.setText("");
			}
			
			if(!TextUtils.isEmpty(financeiro.getCheque())) {
				txtCheque.setText(financeiro.getCheque());
			} else {
				txtCheque.setText("");
			}
			
			if(!TextUtils.isEmpty(financeiro.getCpfCnpj())) {
				txtCpfCnpj.setText(financeiro.getCpfCnpj());
			} else {
				txtCpfCnpj.setText("");
			}

			if(!TextUtils.isEmpty(financeiro.getRg())) {
				txtRg.setText(financeiro.getRg());
			} else {
				txtRg.setText("");
			}
		} else {
			// The labels are cleared even though the grid is hidden, so reattaching it later
			// starts blank.
			txtBanco.setText("");
			txtAgencia.setText("");
			txtConta.setText("");
			txtCheque.setText("");
			txtCpfCnpj.setText("");
			txtRg.setText("");
		}
	}
}
