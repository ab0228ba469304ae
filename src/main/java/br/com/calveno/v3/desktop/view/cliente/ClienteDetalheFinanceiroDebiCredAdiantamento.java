/*
 * Dialog panel that records a client's advance payment: the user picks a date and fills one or
 * more payment entries in an embedded FinanceiroCadastrarPagamento, whose running total is shown
 * in a label. On confirm, beforeConfirm copies the date and the entries into fields. The
 * Adiantamento task then stamps each entry with that date and sends them to Cliente.adiantamento.
 * Its result is kept in entradaCredito and returned by getDados, so beforeConfirm has to run
 * before the task does.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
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

public class ClienteDetalheFinanceiroDebiCredAdiantamento extends AlterarCustomPanel<ClienteDebitoCreditoTO>{

	private Date data;
	@FXML
	private DatePicker txtData;
	private ArrayList<FinanceiroTO> financs;
	@FXML
	private StackPane contFinanceiro;
	private FinanceiroCadastrarPagamento financeiro;
	@FXML
	private Label txtTotalPago;
	
	private ClienteTO cliente;
	
	private ClienteDebitoCreditoTO entradaCredito;
	
	/**
	 * Confirm-step work that reads the data and financs captured by beforeConfirm rather than the
	 * controls; its result becomes the panel's output.
	 */
	class Adiantamento extends Task<ClienteDebitoCreditoTO>{

		@Override
		protected ClienteDebitoCreditoTO call() throws Exception {
			Cliente dao = new Cliente();
			// Every entry gets the chosen date as emission date before
			// FinanceiroUtils.setDataForCreate, so all entries of one advance share a single date.
			for(FinanceiroTO financ : financs) {
				financ.setEmissao(data);
				FinanceiroUtils.setDataForCreate(financ);
			}
			// Stored in the outer field so getDados can return it; it stays null if the task fails
			// or has not run.
			entradaCredito = dao.adiantamento(cliente, data, financs);
			return entradaCredito;
		}
		
		@Override
		protected void failed() {
			super.failed();
			// The report context carries the client id and name and the payment panel's total at
			// the moment of failure.
			ExceptionView.relatar(getException(), ClienteDetalheFinanceiroDebiCredAdiantamento.class.getName(), "Cliente adiantou financeiro.",
					new StringBuilder("Cliente ").append(cliente.getId()).append(" - ").append(cliente.getNome())
					.append(" /// ").append("Total pago: ").append(financeiro.getTotalPago()).toString());
		}
		
	}
	
	public ClienteDetalheFinanceiroDebiCredAdiantamento(ClienteTO cliente) {
		super("cliente/cliente_detalhe_financeiro_debicred_adiantamento.fxml");
		this.cliente = cliente;
		// init must come first because it creates financeiro, which initData uses.
		init();
		initData();
	}
	
	private void init() {
		MaskFieldUtil.dateField(weak, txtData);
		txtData.setValue(LocalDate.now());
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_cliente_adiantamento_data")));
		financeiro = new FinanceiroCadastrarPagamento();
		financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {
			@Override
			public FinanceiroTO onAdicionar() {
				return FinanceiroUtils.getDataForAdiantamento(cliente);
			}
			@Override
			public void onAlterarValorPago(double valor) {
				updateValues();
			}
		});
		contFinanceiro.getChildren().add(financeiro);
	}
	
	public void initData() {
		// Without a client no payment entry is added and the total label stays unset.
		if(cliente == null) {
			return ;
		}
		// Starts with one entry prefilled by the onAdicionar callback registered in init.
		financeiro.adicionar();
		updateValues();
	}
	
	private void updateValues() {
		double totalPago = financeiro.getTotalPago();
		txtTotalPago.setText(Res.getString("total_pago_x", NumberUtils.realToString(totalPago)));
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
		// Only the payment entries are checked here; the date field is covered by the validator
		// registered in init.
		return financeiro.hasError();
	}
	
	@Override
	protected Task<?> getTask() {
		return new Adiantamento();
	}
}
