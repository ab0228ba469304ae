/*
 * Dialog panel that moves part of a client's credit to another client. The user picks the
 * receiving client in a SelectObjectControlCliente and types an amount. That amount starts at the
 * client's full credit, and a text listener caps it there. Two validators require a selected
 * client and a non-empty amount. The confirm task snapshots the destination and amount when it is
 * created, runs Cliente.transferirCredito in call, and stores the returned record for getDados.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ClienteUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlCliente;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

public class ClienteDetalheFinanceiroDebiCredTransferirCredito extends AlterarCustomPanel<ClienteDebitoCreditoTO>{

	@FXML
	private StackPane panelCliente;
	private SelectObjectControlCliente selectCliente;
	@FXML
	private TextField txtValor;
	
	private ClienteTO cliente;
	/**
	 * Available credit and the ceiling for the amount field; it is 0 until initDados sets it.
	 */
	private double creditoTotal;
	
	/**
	 * Result of the transfer; it stays null until the task succeeds.
	 */
	private ClienteDebitoCreditoTO saidaCredito;
	
	class TransferindoCredito extends Task<ClienteDebitoCreditoTO>{

		// The amount is parsed from the text field when the task is built, on the FX thread, so it
		// reflects the clamped value.
		private final ClienteTO destino = selectCliente.getValue();
		private final double valor = NumberUtils.getDouble(txtValor.getText());

		@Override
		protected ClienteDebitoCreditoTO call() throws Exception {
			Cliente dao = new Cliente();
			// Uses the snapshot fields rather than the controls, so edits made after the task is
			// built do not change what is sent.
			saidaCredito = dao.transferirCredito(cliente, destino, valor);
			return saidaCredito;
		}
		
		@Override
		protected void failed() {
			super.failed();
			// The report reads the text field and the selector again at failure time instead of
			// using the snapshot fields.
			ExceptionView.relatar(getException(), ClienteDetalheFinanceiroDebiCredTransferirCredito.class.getName(), "Transferiu crédito para outro cliente.", 
					new StringBuilder("Cliente ").append(cliente.getId()).append(" - ").append(cliente.getNome())
					.append(" /// ").append("Valor do crédito: ").append(NumberUtils.getDouble(txtValor.getText()))
					.append(" /// ").append("Cliente que iria receber o crédito: ").append(selectCliente.getValue().getId()).append(" - ").append(selectCliente.getValue().getNome())
					.toString());
		}
		
	}
	
	public ClienteDetalheFinanceiroDebiCredTransferirCredito(ClienteTO cliente) {
		super("cliente/cliente_detalhe_financeiro_debicred_transferir_credito.fxml");
		this.cliente = cliente;
		init();
		// initDados follows init so the capping listener is already attached when the amount is
		// first filled in.
		initDados();
	}

	private void init() {
		selectCliente = new SelectObjectControlCliente();
		panelCliente.getChildren().add(selectCliente);
		validationSupport.registerValidator(new ErrorValidator(selectCliente, selectCliente.getEditor(), new InfoPopup(null, 
				Res.getString("selecione_cliente_receber_credito")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// An error is reported while no receiving client is chosen.
				return BHObjectUtils.isNull(selectCliente.getValue());
			}
		}));
		
		MaskFieldUtil.monetaryField(weak, txtValor);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtValor, Res.getString("digite_valor_sera_transferido")));
		// Limits the typed value to the client's available credit
		weak.addChangeListener(txtValor.textProperty(), (observable, oldValue, newValue) -> {
			// For example, with 50.00 of credit, typing 80 replaces the text with 50.00, while
			// amounts at or below the credit are kept as typed.
			double credito = NumberUtils.getDouble(txtValor.getText());
			if(credito > creditoTotal) {
				// This setText fires the listener again, now with the capped value.
				txtValor.setText(NumberUtils.realToString(creditoTotal));
			}
		});
	}
	
	private void initDados() {
		// The credit is assigned before the text is set, so the listener triggered by setText
		// compares against the real limit instead of 0.
		creditoTotal = ClienteUtils.getCredito(cliente);
		txtValor.setText(NumberUtils.realToString(creditoTotal));
	}
	
	@Override
	protected ClienteDebitoCreditoTO getDados() {
		return saidaCredito;
	}
	
	@Override
	protected Task<?> getTask() {
		return new TransferindoCredito();
	}
}
