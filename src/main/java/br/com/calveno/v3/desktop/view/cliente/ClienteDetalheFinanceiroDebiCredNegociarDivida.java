/*
 * Dialog panel for settling a client's debt with new payment entries, dated by the user. It
 * computes the client's debt once and displays it. The debt is also passed to the embedded
 * FinanceiroCadastrarPagamento as the amount to pay, and the paid and still-open totals are
 * refreshed through the onAlterarValorPago callback. On confirm, beforeConfirm captures the date
 * and the entries. The TransferindoCredito task then stamps each entry with that date and submits
 * them to Cliente.negociarDivida, and the returned record becomes the panel's result through
 * getDados.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.obj.ClienteUtils;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroCadastrarPagamento;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class ClienteDetalheFinanceiroDebiCredNegociarDivida extends AlterarCustomPanel<ClienteDebitoCreditoTO>{

	private Date data;
	@FXML
	private DatePicker txtData;
	@FXML
	private Label txtTotalDebito;
	private ArrayList<FinanceiroTO> financs;
	@FXML
	private StackPane contFinanceiro;
	private FinanceiroCadastrarPagamento financeiro;
	@FXML
	private Label txtTotalPago;
	@FXML
	private Label txtTotalAberto;
	
	private ClienteTO cliente;
	/**
	 * Set only in initData and stays 0 when no client is given, which keeps the open-amount label
	 * empty.
	 */
	private double debito;
	
	private ClienteDebitoCreditoTO entradaCredito;
	
	/**
	 * Reads data and financs set by beforeConfirm, not the controls, and calls negociarDivida.
	 */
	class TransferindoCredito extends Task<ClienteDebitoCreditoTO>{

		@Override
		protected ClienteDebitoCreditoTO call() throws Exception {
			Cliente dao = new Cliente();
			// Each entry gets the chosen date as emission date before preparation, so the whole
			// negotiation uses one date.
			for(FinanceiroTO financ : financs) {
				financ.setEmissao(data);
				FinanceiroUtils.setDataForCreate(financ);
			}
			// Kept for getDados; it is null if the task failed or never ran.
			entradaCredito = dao.negociarDivida(cliente, data, financs);
			return entradaCredito;
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), ClienteDetalheFinanceiroDebiCredNegociarDivida.class.getName(), "Cliente negociou débito.",
					new StringBuilder("Cliente ").append(cliente.getId()).append(" - ").append(cliente.getNome())
					.append(" /// ").append("Total pago: ").append(financeiro.getTotalPago()).toString());
		}
		
	}
	
	public ClienteDetalheFinanceiroDebiCredNegociarDivida(ClienteTO cliente) {
		super("cliente/cliente_detalhe_financeiro_debicred_negociar_divida.fxml");
		this.cliente = cliente;
		init();
		// Order matters: init creates financeiro before initData fills it.
		initData();
	}
	
	private void init() {
		MaskFieldUtil.dateField(weak, txtData);
		txtData.setValue(LocalDate.now());
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_cliente_debicred_data")));
		financeiro = new FinanceiroCadastrarPagamento();
		financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {
			@Override
			public FinanceiroTO onAdicionar() {
				return FinanceiroUtils.getDataForNegociarDivida(cliente);
			}
			@Override
			public void onAlterarValorPago(double valor) {
				updateValues();
			}
		});
		contFinanceiro.getChildren().add(financeiro);
	}
	
	public void initData() {
		if(cliente == null) {
			return ;
		}
		// Computed only here, so the debt label, the amount to pay and the open-amount calculation
		// all use this single value.
		debito = ClienteUtils.getDebito(cliente);
		txtTotalDebito.setText(Res.getString("total_x_em_x", Res.getString("debito"),  NumberUtils.realToString(debito)));
		
		// The payment panel receives the debt as its total to pay before its first entry is added.
		financeiro.setTotalPagar(debito);
		financeiro.adicionar();
		updateValues();
	}
	
	private void updateValues() {
		double totalPago = financeiro.getTotalPago();
		
		txtTotalPago.setText(Res.getString("total_pago_x", NumberUtils.realToString(totalPago)));
		
		// The open amount shows only while payments fall short. With a debt of 100 and 30 paid, it
		// shows 70 open; at 100 or more paid the label is blank rather than showing zero or a
		// negative value.
		if(debito > totalPago) {
			txtTotalAberto.setText(Res.getString("x_em_aberto", NumberUtils.realToString(debito - totalPago)));
		} else {
			txtTotalAberto.setText("");
		}
	}
	
	@Override
	protected void beforeConfirm() {
		super.beforeConfirm();
		data = DataHoraUtils.localdateToDate(txtData.getValue());
		financs = financeiro.getFinanceiros();
	}

	@Override
	protected ClienteDebitoCreditoTO getDados() {
		return entradaCredito;
	}
	
	@Override
	protected boolean hasError() {
		// Only the payment entries are validated here; the date has its own validator from init.
		return financeiro.hasError();
	}
	
	@Override
	protected Task<?> getTask() {
		return new TransferindoCredito();
	}
}
