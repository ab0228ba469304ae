/*
 * A JavaFX form, loaded from FXML, for the first step of a commission payment: it takes a services
 * date range, an employee, a payment date and seven discount or transfer flags. The constructor
 * loads the layout and then calls init, which adds the employee selector, registers its
 * required-field validator and fills defaults through initData. On advance, getDados copies the
 * form into both pagamentoComissao and pesquisaValues, and a GetValues task reads those two shared
 * fields on a background thread. On success the task replaces pagamentoComissao with the computed
 * result and passes it to the OnAction listener.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.PagamentoComissao;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoValuesTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class PagamentoComissaoCadastrarParte1 extends GridPane {

	/**
	 * Callback for the next step; it receives the payment returned by the background lookup, not
	 * the object the form edited.
	 */
	public interface OnAction {
		void onAvancar(PagamentoComissaoTO pagamentoComissao);
	}

	private WeakAdapter weak = new WeakAdapter();

	@FXML
	private DatePicker txtServicosDe;
	@FXML
	private DatePicker txtServicosAte;

	@FXML
	private StackPane panelFuncionario;
	private SelectObjectControlFuncionario selectFuncionario;

	@FXML
	private CheckBox chckDescontarDescontoVenda;
	@FXML
	private CheckBox chckDescontarVale;
	@FXML
	private CheckBox chckRepassarGorjeta;
	@FXML
	private CheckBox chckDescontarImposto;
	@FXML
	private CheckBox chckDescontarProduto;
	@FXML
	private CheckBox chckDescontarFormaPagamento;
	@FXML
	private CheckBox chckDescontarCustoProduto;

	@FXML
	private DatePicker txtData;

	@FXML
	private ProgressIndicator progressAvancar;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	private PagamentoComissaoTO pagamentoComissao;
	private PagamentoComissaoValuesTOP pesquisaValues;
	private GetValues taskGetValues;
	private OnAction action;

	public PagamentoComissaoCadastrarParte1(PagamentoComissaoTO pagamentoComissao) {
		this.pagamentoComissao = pagamentoComissao;
		// The controller and root are set before load so the @FXML fields are injected into this
		// instance and this GridPane becomes the layout root. init must run after load, because
		// those fields are null until then.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_cadastrar_parte1.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}

	private void init() {
		MaskFieldUtil.dateField(weak, this.txtServicosDe);
		MaskFieldUtil.dateField(weak, this.txtServicosAte);
		MaskFieldUtil.dateField(weak, this.txtData);

		selectFuncionario = new SelectObjectControlFuncionario();
		panelFuncionario.getChildren().add(selectFuncionario);
		// The validator reports an error while no employee is selected and shows its popup on the
		// selector's editor; avancar checks it before doing anything else.
		validationSupport.registerValidator(new ErrorValidator(selectFuncionario, selectFuncionario.getEditor(),
				new InfoPopup(null, Res.getString("campo_obrigatorio_pagamento_comissao_funcionario")), new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						return BHObjectUtils.isNull(selectFuncionario.getValue());
					}
				}));

		// Hidden until avancar binds visibility to a running task.
		progressAvancar.setVisible(false);

		this.pesquisaValues = new PagamentoComissaoValuesTOP();
		this.initData(this.pesquisaValues);
	}

	/**
	 * A null argument returns at once and keeps the current values; otherwise this argument
	 * replaces pesquisaValues, which later calls read and write.
	 */
	public void initData(PagamentoComissaoValuesTOP pesquisaValues) {
		if (pesquisaValues == null)
			return;
		this.pesquisaValues = pesquisaValues;

		// A payment with an id already exists, so its employee cannot be changed.
		if (pagamentoComissao.getId() != null)
			selectFuncionario.disable(true);

		Calendar date = Calendar.getInstance();
		// Empty range fields default to the current month: the day is set to 1 here and to the
		// month's actual last day at the next set. In a 30-day month this gives the 1st and the
		// 30th.
		date.set(Calendar.DAY_OF_MONTH, date.getMinimum(Calendar.DAY_OF_MONTH));
		if (pesquisaValues.getServicosDe() != null)
			txtServicosDe.setValue(DataHoraUtils.dateToLocalDate(pesquisaValues.getServicosDe()));
		else
			txtServicosDe.setValue(DataHoraUtils.dateToLocalDate(date.getTime()));

		date.set(Calendar.DAY_OF_MONTH, date.getActualMaximum(Calendar.DAY_OF_MONTH));
		if (pesquisaValues.getServicosAte() != null)
			txtServicosAte.setValue(DataHoraUtils.dateToLocalDate(pesquisaValues.getServicosAte()));
		else
			txtServicosAte.setValue(DataHoraUtils.dateToLocalDate(date.getTime()));

		if (BHObjectUtils.isNull(pesquisaValues.getFuncionario()) == false)
			selectFuncionario.setValue(pesquisaValues.getFuncionario());

		chckDescontarDescontoVenda.setSelected(pesquisaValues.getDescontarDescontoVenda());
		chckDescontarVale.setSelected(pesquisaValues.getDescontarVale());
		chckRepassarGorjeta.setSelected(pesquisaValues.getRepassarGorjeta());
		chckDescontarImposto.setSelected(pesquisaValues.getDescontarImposto());
		chckDescontarProduto.setSelected(pesquisaValues.getDescontarProduto());
		chckDescontarFormaPagamento.setSelected(pesquisaValues.getDescontarFormaPagamento());
		chckDescontarCustoProduto.setSelected(pesquisaValues.getDescontarCustoProduto());

		// The payment's own date wins; a new payment defaults to today.
		if (pagamentoComissao.getData() != null)
			txtData.setValue(DataHoraUtils.dateToLocalDate(pagamentoComissao.getData()));
		else
			txtData.setValue(LocalDate.now());
	}

	/**
	 * Gets the current form data
	 */
	private PagamentoComissaoTO getDados() {
		pagamentoComissao.setServicosDe(DataHoraUtils.localdateToDate(txtServicosDe.getValue()));
		pagamentoComissao.setServicosAte(DataHoraUtils.localdateToDate(txtServicosAte.getValue()));
		pagamentoComissao.setFuncionario(this.selectFuncionario.getValue());

		// If the date converts to null, the current time is used so the payment always carries a
		// date.
		Date data = DataHoraUtils.localdateToDate(txtData.getValue());
		if (data == null)
			data = new Date();
		pagamentoComissao.setData(data);

		// The same range and employee go into pesquisaValues together with the flags, because
		// GetValues passes both objects to the lookup.
		pesquisaValues.setServicosDe(DataHoraUtils.localdateToDate(txtServicosDe.getValue()));
		pesquisaValues.setServicosAte(DataHoraUtils.localdateToDate(txtServicosAte.getValue()));
		pesquisaValues.setFuncionario(this.selectFuncionario.getValue());
		pesquisaValues.setDescontarDescontoVenda(chckDescontarDescontoVenda.isSelected());
		pesquisaValues.setDescontarVale(chckDescontarVale.isSelected());
		pesquisaValues.setRepassarGorjeta(chckRepassarGorjeta.isSelected());
		pesquisaValues.setDescontarImposto(chckDescontarImposto.isSelected());
		pesquisaValues.setDescontarProduto(chckDescontarProduto.isSelected());
		pesquisaValues.setDescontarFormaPagamento(this.chckDescontarFormaPagamento.isSelected());
		pesquisaValues.setDescontarCustoProduto(this.chckDescontarCustoProduto.isSelected());

		return pagamentoComissao;
	}

	public void avancar() {
		if (validationSupport.hasError())
			return;

		// Only one lookup runs at a time; calls made while it runs are ignored and the form data
		// is not copied.
		if (this.taskGetValues == null || this.taskGetValues.isDone()) {
			this.getDados();
			this.taskGetValues = new GetValues();
			// This drops the previous task's binding, if any. The indicator is then shown only
			// while the new task runs.
			progressAvancar.visibleProperty().unbind();
			progressAvancar.visibleProperty().bind(this.taskGetValues.runningProperty());

			Thread th = new Thread(this.taskGetValues);
			th.start();
		}
	}

	@FXML
	protected void avancar(ActionEvent event) {
		this.avancar();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Focus moves on to the employee selector, the only required field.
	 */
	@Override
	public void requestFocus() {
		super.requestFocus();
		selectFuncionario.requestFocus();
	}

	/**
	 * TASK -------------------------------------------------------------------------------
	 */

	class GetValues extends Task<PagamentoComissaoTO> {
		@Override
		protected PagamentoComissaoTO call() throws Exception {
			PagamentoComissao dao = new PagamentoComissao();
			// The lookup uses the objects getDados filled just before the thread started.
			return dao.getValues(pagamentoComissao, pesquisaValues);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			PagamentoComissaoTO result = getValue();
			// A null result leaves the edited payment as it is and does not notify the listener.
			if (result != null) {
				pagamentoComissao = result;
				if (action != null)
					action.onAvancar(pagamentoComissao);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// The counter is never reset: every failure is reported.
			errorsGetValues++;
			if (errorsGetValues > 0)
				ExceptionView.relatar(this.getException(), PagamentoComissaoCadastrarParte1.class.getName());
		}
	}

	/**
	 * One counter per form, shared by every GetValues task it starts.
	 */
	private int errorsGetValues = 0;
}
