/*
 * Shows a sale's total, takes a discount and, when the client has an open balance, an amount of
 * that balance to settle in this sale, and recomputes the amount to receive on each edit. After
 * the FXML load, init() wires monetary masks, change listeners and two validators. initData() then
 * computes totals and, if the sale has a client, fetches the client's balance rows on a background
 * Task and stores their sum on the shared ClienteTO. The validators, updateValues,
 * addDebitoCredito and getDados all read that stored balance. Each action button validates, copies
 * the fields into the VendaTO through getDados and reports it through OnAction, and "pay now" may
 * first open VendaCadastrarParte3Intro2 to build installments.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ClienteUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import java.io.IOException;
import java.util.ArrayList;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public class VendaCadastrarParte3Intro extends VBox {
	
	private WeakAdapter weak = new WeakAdapter();
	
	@FXML
	private Label txtTotal;
	
	@FXML
	private TextField txtDesconto;
	
	@FXML
	private VBox panelDebitoCredito;
	
	@FXML
	private ProgressIndicator progressDebitoCredito;
	
	@FXML
	private Label lblDebitoCredito;
	
	@FXML
	private Hyperlink btnDebitoCredito;
	
	@FXML
	private TextField txtDebitoCredito;
	
	@FXML 
	private Label txtTotalPagar;
	
	private VendaTO venda;
	private ClienteTO cliente;
	
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	private Window owner;
	
	private OnAction action;
	
	public VendaCadastrarParte3Intro(VendaTO venda) {
		this.venda = venda;
		// The client is shared with the sale, so the balance written by the lookup task also ends
		// up on the sale's client object.
		this.cliente = venda.getCliente();
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_parte3_intro.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		// init() must run before initData(). initData() sets the discount text, and the listeners
		// and masks that init() installs react to that change.
		init();
		initData();
	}
	
	private void init() {
		MaskFieldUtil.monetaryField(weak, txtDesconto);
		MaskFieldUtil.monetaryField(weak, txtDebitoCredito);
		
		// Every change to the discount text recomputes the total to receive.
		weak.addChangeListener((ObservableValue) txtDesconto.textProperty(), (obsList, oldValue, newValue) -> {
			updateValues();
		});
		
		// An error is raised only when the discount is greater than the sale total. With a total
		// of 50.00, a discount of 50.00 passes and 50.01 fails.
		validationSupport.registerValidator(new ErrorValidator(txtDesconto, new InfoPopup(null, Res.getString("venda_financeiro_desconto_error")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				final double desconto = NumberUtils.getDouble(txtDesconto.getText());
				if(desconto > venda.getTotalVenda()) {
					return true;
				}
				return false;
			}
		}));
		
		weak.addChangeListener((ObservableValue) txtDebitoCredito.textProperty(), (obsList, oldValue, newValue) -> {
			updateValues();
		});
		
		// The sign of the client's balance is dropped before comparing. A stored balance of -30 or
		// 30 both cap the entered amount at 30.
		validationSupport.registerValidator(new ErrorValidator(txtDebitoCredito, new InfoPopup(null, Res.getString("venda_financeiro_debito_credito_error")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				final double debitoCreditoVenda = NumberUtils.getDouble(txtDebitoCredito.getText());
				double debitoCredito = cliente.getDebitoCredito();
				if(debitoCredito < 0) {
					debitoCredito *= -1;
				}
				if(debitoCreditoVenda > debitoCredito) {
					return true;
				}
				return false;
			}
		}));
		
		// The balance panel stays hidden until the lookup succeeds with a nonzero balance.
		panelDebitoCredito.setVisible(false);
		
	}
	
	public void initData() {
		// Totals are computed first, because txtTotal and the discount validator read
		// venda.getTotalVenda().
		VendaUtils.calculaTotais(venda);
		
		txtTotal.setText(Res.getString("total_de", NumberUtils.realToString(venda.getTotalVenda())));
		txtDesconto.setText(NumberUtils.realToString(venda.getDesconto()));
		
		
		progressDebitoCredito.setVisible(false);
		if(!BHObjectUtils.isNull(venda.getCliente())) {
			panelDebitoCredito.setVisible(false);
			
			BuscandoDebitoCredito taskBuscandoDebitoCredito = new BuscandoDebitoCredito();
			// initData is public and can run again, so the indicator is tied to the running state
			// of the new task. It is visible exactly while that task runs.
			progressDebitoCredito.visibleProperty().unbind();
			progressDebitoCredito.visibleProperty().bind(taskBuscandoDebitoCredito.runningProperty());
			
			// Task runs succeeded() and failed() on the FX thread, so those handlers can update
			// the controls directly.
			Thread th = new Thread(taskBuscandoDebitoCredito);
			th.start();
		}
		updateValues();
	}
	
	private void updateValues() {
		// The base amount ignores any balance. It is replaced when the client has a positive debt
		// (entered amount passed as is) or a positive credit (entered amount passed negated).
		double totalPagar = VendaUtils.getTotalPagarTemp(venda, NumberUtils.getDouble(txtDesconto.getText()), 0);
		if(ClienteUtils.getDebito(cliente) > 0) {
			totalPagar = VendaUtils.getTotalPagarTemp(venda, NumberUtils.getDouble(txtDesconto.getText()), NumberUtils.getDouble(txtDebitoCredito.getText()));
		} else if(ClienteUtils.getCredito(cliente) > 0) {
			final double debitoCreditoVenda = NumberUtils.getDouble(txtDebitoCredito.getText());
			final double credito = ClienteUtils.getCredito(cliente);
			
			// The credit used may not exceed what is left to receive. With 80.00 to receive and
			// 100.00 entered, the field is reset to 80.00. That change fires the listener again,
			// and the second pass finds no excess.
			if(credito > 0 && debitoCreditoVenda > totalPagar) {
				txtDebitoCredito.setText(NumberUtils.realToString(totalPagar));
			}
			
			totalPagar = VendaUtils.getTotalPagarTemp(venda, NumberUtils.getDouble(txtDesconto.getText()), -NumberUtils.getDouble(txtDebitoCredito.getText()));
		}
		
		txtTotalPagar.setText(Res.getString("total_receber_de_x", NumberUtils.realToString(totalPagar)));
	}
	
	@FXML
	protected void addDebitoCredito(ActionEvent event) {
		// The field is filled with the full debt, or with the credit capped at the current amount
		// to receive. With a credit of 120.00 and 80.00 to receive, it gets 80.00.
		if(ClienteUtils.getDebito(cliente) > 0) {
			txtDebitoCredito.setText(NumberUtils.realToString(ClienteUtils.getDebito(cliente)));
		} else {
			final double credito = ClienteUtils.getCredito(cliente);
			final double totalPagar = VendaUtils.getTotalPagarTemp(venda, NumberUtils.getDouble(txtDesconto.getText()), 0);
			if(credito > totalPagar) {
				txtDebitoCredito.setText(NumberUtils.realToString(totalPagar));
			} else {
				txtDebitoCredito.setText(NumberUtils.realToString(ClienteUtils.getCredito(cliente)));
			}
		}
	}
	
	private int errorsGet = 0;
	class BuscandoDebitoCredito extends Task<ArrayList<ClienteDebitoCreditoTO>> {

		@Override
		protected ArrayList<ClienteDebitoCreditoTO> call() throws Exception {
			Cliente dao = new Cliente();
			return dao.getDebitoCredito(cliente);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			
			ArrayList<ClienteDebitoCreditoTO> result = getValue();
			
			if(null != result) {
				// Stores the summed balance on the client, where the validators, updateValues,
				// addDebitoCredito and getDados read it. Until this runs they see whatever balance
				// came with the sale. The rows this same sale wrote are left out.
				result.removeIf(debiCred -> venda.getId() != null && venda.getId().equals(debiCred.getVenda().getId()));
				cliente.setDebitoCredito(ClienteUtils.getTotalDebitoCredito(result));
				
				// The label and the button text depend on whether the client's debt is positive.
				// Otherwise the stored balance is shown as credit.
				if(cliente.getDebitoCredito() != 0) {
					panelDebitoCredito.setVisible(true);
					
					if(ClienteUtils.getDebito(cliente) > 0) {
						lblDebitoCredito.setText(Res.getString("cliente_possui_debito_de_x", NumberUtils.realToString(ClienteUtils.getDebito(cliente))));
						btnDebitoCredito.setText(Res.getString("negociar"));
					} else {
						lblDebitoCredito.setText(Res.getString("cliente_possui_credito_de_x", NumberUtils.realToString(ClienteUtils.getCredito(cliente))));
						btnDebitoCredito.setText(Res.getString("utilizar"));
					}
					
				}
			}
		}
		
		@Override
		protected void failed() {
			
			super.failed();
			
			// Shared per instance and never reset. Every failed lookup is reported.
			errorsGet += 1;
			if(errorsGet > 0) {
				ExceptionView.relatar(this.getException(), VendaCadastrarParte3Intro.class.getName());
			}
		}
	}
	
	private VendaTO getDados() {
		// The discount is always written. The entered balance amount goes to either the debit or
		// the credit of the sale, depending on which side of the client balance is positive. If
		// neither side is positive, both fields keep their earlier values.
		venda.setDesconto(NumberUtils.getDouble(txtDesconto.getText()));
		
		if(ClienteUtils.getDebito(cliente) > 0) {
			venda.setDebito(NumberUtils.getDouble(txtDebitoCredito.getText()));
		} else if(ClienteUtils.getCredito(cliente) > 0) {
			venda.setCredito(NumberUtils.getDouble(txtDebitoCredito.getText()));
		}
		
		return venda;
	}
	
	@FXML
	protected void pagarAgora(ActionEvent event) {
		if(validationSupport.hasError()) {
			return;
		}
		
		venda = getDados();
		
		// When nothing remains to pay, the sale is reported at once and no installment dialog
		// opens.
		if(venda.getTotalPagar() <= 0) {
			if(null != action) {
				action.onPagarAgora(venda);
			}
			return;
		}
		
		// The dialog is closed only from the installment builder's callback, after the sale, now
		// carrying its installments, has been handed to this pane's action.
		BubbleDialog dialog = new BubbleDialog(owner);
		VendaCadastrarParte3Intro2 intro2 = new VendaCadastrarParte3Intro2(venda);
		intro2.setAction(new VendaCadastrarParte3Intro2.OnAction() {
			@Override
			public void onBuildFinanceiro(VendaTO venda) {
				if(null != action) {
					action.onPagarAgora(venda);
				}
				
				dialog.close();
			}
		});
		
		ResDialog.showDialogCustomPane(dialog, intro2);
	}
	
	public void setOwner(Window owner) {
		this.owner = owner;
	}
	
	@FXML
	protected void deixarAberto(ActionEvent event) {
		if(validationSupport.hasError()) {
			return;
		}
		
		if(null != action) {
			// deixarAberto and enviarFuncionario share the same validation gate and differ only in
			// which callback receives the updated sale.
			action.onDeixarAberto(getDados());
		}
	}

	@FXML
	protected void enviarFuncionario(ActionEvent event) {
		if(validationSupport.hasError()) {
			return;
		}
		
		if(null != action) {
			action.onEnviarFuncionario(getDados());
		}
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	public interface OnAction {
		void onPagarAgora(VendaTO venda);
		void onDeixarAberto(VendaTO venda);
		void onEnviarFuncionario(VendaTO venda);
	}
	
}
