/*
 * Provides a JavaFX form for entering one financial entry, either payable or receivable, and
 * saving it when the title bar's confirm action runs. The constructor calls init, which sets
 * masks, combo loaders, validators and change listeners on the form fields. The payment-method
 * listener enables or clears the due-date and cheque fields, and the value and discount/interest
 * listeners recompute the displayed totals. On confirm, the fields are validated and copied into a
 * FinanceiroTO, which is saved through Financeiro.cadastrar, handed to the optional callback, and
 * then the view closes. getTitleBar creates the title bar that onKeyShortcut delegates to, so the
 * title bar must be requested before the shortcut handler.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.FormaPagamentoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.view.combo.loader.FinanceiroCaixaBancoComboLoader;
import br.com.calveno.v3.desktop.view.combo.loader.FinanceiroFormaPagamentoComboLoader;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoFinanceiroComboLoader;
import br.com.calveno.v3.desktop.view.combo.select.SelectBancoCodigo;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.time.LocalDate;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyEvent;

public class FinanceiroCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Optional listener that receives the entry after it is saved; when it is null, confirming
	 * only saves and closes.
	 */
	private OnAction action;
	
	@FXML private RadioButton rbPagar, rbReceber;
	@FXML private ComboBox<GrupoFinanceiroTO> cmbGrupo;
	@FXML private TextArea txtDescricao;
	@FXML private ComboBox<FinanceiroFormaPagamentoTO> cmbFormaPagamento;
	@FXML private ComboBox<FinanceiroCaixaBancoTO> cmbCaixaBanco;
	@FXML private DatePicker txtData, txtVencimento;
	@FXML private TextField txtValor, txtDescontoJuros;
	@FXML private Label lblDescontoJuros, txtDescontoJurosValor, txtTotal;
	@FXML private TextField txtBanco, txtAgencia, txtConta, txtCheque, txtCpfCnpj, txtRg;
	
	/**
	 * Holds every validator registered in init; onConfirmar stops without saving while any of them
	 * reports an error.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	/**
	 * Assigned only in getTitleBar, so it stays null until that method has run.
	 */
	private TitleBarConfirmacao title;

	public FinanceiroCadastrar() {
		super("financeiro.node", "financeiro/financeiro_cadastrar.fxml");
		
		// init reads the @FXML fields, so they must already be injected when the superclass
		// constructor returns.
		init();
	}

	@Override
	protected void onShow() {
		super.onShow();
		
		cmbGrupo.requestFocus();
	}
	
	private void init() {
		// Tipo de lançamento
		ToggleGroup groupTipo = new ToggleGroup();
		// Sharing one ToggleGroup makes the two radio buttons mutually exclusive; if neither is
		// selected, getDados leaves tipo unset.
		rbPagar.setToggleGroup(groupTipo);
		rbReceber.setToggleGroup(groupTipo);
		
		// Descrição
		MaskFieldUtil.maxField(weak, txtDescricao, 150);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_financeiro_descricao")));
		
		// Grupo
		GrupoFinanceiroComboLoader.loader(cmbGrupo);
		
		// Forma de Pagamento
		FinanceiroFormaPagamentoComboLoader.loader(cmbFormaPagamento);
		// Every change of the selected payment method re-applies the field rules in
		// changeFormaPagamento.
		weak.addChangeListener(cmbFormaPagamento.valueProperty(), (ChangeListener<FinanceiroFormaPagamentoTO>) (observable, oldValue, newValue) -> changeFormaPagamento(newValue));
		validationSupport.registerValidator(new ErrorValidator(cmbFormaPagamento, new InfoPopup(null, Res.getString("campo_obrigatorio_financeiro_forma_pagamento")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				return BHObjectUtils.isNull(cmbFormaPagamento.getValue());
			}
		}));
		// Applies the no-selection state once at start, because the listener only reacts to later
		// changes.
		changeFormaPagamento(null);
		
		// Apontamento
		FinanceiroCaixaBancoComboLoader.loader(cmbCaixaBanco);
		
		// Data
		MaskFieldUtil.dateField(weak, txtData);
		// Defaults the emission date to today, and changeFormaPagamento copies this date into the
		// due date when the chosen method has one.
		txtData.setValue(LocalDate.now());
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_financeiro_data")));

		// Vencimento
		MaskFieldUtil.dateField(weak, txtVencimento);
		validationSupport.registerValidator(new ErrorValidator(txtVencimento, new InfoPopup(null, Res.getString("campo_obrigatorio_financeiro_vencimento")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// A due date is required only when the selected method has one; otherwise the
				// picker is disabled and emptied, so it passes validation.
				if(FormaPagamentoUtils.hasVencimento(cmbFormaPagamento.getValue()) && txtVencimento.getValue() == null) {
					return true;
				}
				return false;
			}
		}));
		
		// Valor
		MaskFieldUtil.monetaryField(weak, txtValor);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtValor, Res.getString("campo_obrigatorio_financeiro_valor")));
		// Recomputes the adjustment and total on every text change of the value.
		weak.addChangeListener(txtValor.textProperty(), (ChangeListener<String>) (observable, oldValue, newValue) -> updateValues());
		
		// Desconto / Juros
		MaskFieldUtil.percentField(weak, txtDescontoJuros, true);
		InfoPopupFactory.showInfo(weak, txtDescontoJuros, Res.getString("desconto_juros_info"));
		weak.addChangeListener(txtDescontoJuros.textProperty(), (ChangeListener<String>) (observable, oldValue, newValue) -> updateValues());
		
		// Runs once so the labels show their initial state before anything is typed.
		updateValues();
		
		// CPF/CNPJ
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// An empty CPF/CNPJ is accepted; only non-empty text is checked with
				// Valida.cpfCnpj.
				if(TextUtils.isEmpty(txtCpfCnpj.getText())) {
					return false;
				}
				return !Valida.cpfCnpj(txtCpfCnpj.getText());
			}
		});
		
		// Cheque (Banco, agência, conta, cheque e RG)
		MaskFieldUtil.maxField(weak, txtBanco, 30);
		SelectBancoCodigo.makeSelect(weak, txtBanco);
		MaskFieldUtil.maxField(weak, txtAgencia, 30);
		MaskFieldUtil.maxField(weak, txtConta, 30);
		MaskFieldUtil.maxField(weak, txtCheque, 30);
		MaskFieldUtil.maxField(weak, txtRg, 20);
	}
	
	private void changeFormaPagamento(FinanceiroFormaPagamentoTO newValue) {
		// When the method has a due date, the emission date becomes its default; otherwise the due
		// date is disabled and cleared.
		if(FormaPagamentoUtils.hasVencimento(newValue)) {
			txtVencimento.setDisable(false);
			txtVencimento.setValue(txtData.getValue());
		} else {
			txtVencimento.setDisable(true);
			txtVencimento.setValue(null);
		}
		
		if(FormaPagamentoUtils.isCheque(newValue)) {
			txtBanco.setDisable(false);
			txtAgencia.setDisable(false);
			txtConta.setDisable(false);
			txtCheque.setDisable(false);
			txtCpfCnpj.setDisable(false);
			txtRg.setDisable(false);
		} else {
			// For methods other than cheque, the cheque fields are disabled and emptied so
			// getDados does not carry over text typed for an earlier choice.
			txtBanco.setDisable(true);
			txtAgencia.setDisable(true);
			txtConta.setDisable(true);
			txtCheque.setDisable(true);
			txtCpfCnpj.setDisable(true);
			txtRg.setDisable(true);
			
			txtBanco.setText("");
			txtAgencia.setText("");
			txtConta.setText("");
			txtCheque.setText("");
			txtCpfCnpj.setText("");
			txtRg.setText("");
		}
		
		// Preselects the cash/bank account linked to the method, if any; otherwise the current
		// account selection is kept.
		if(newValue != null && newValue.getCaixaBanco() != null) {
			FinanceiroCaixaBancoComboLoader.select(cmbCaixaBanco, newValue.getCaixaBanco());
		}
	}
	
	/**
	 * Treats the discount/interest field as a signed percentage: positive means interest, negative
	 * means discount, and zero shows no adjustment with the neutral label. For example, a value of
	 * 200 and -5 gives an adjustment of -10, the "desconto" label and a total of 190.
	 */
	private void updateValues() {
		double valor = NumberUtils.getDouble(txtValor.getText());
		double descontoJuros = NumberUtils.getDouble(txtDescontoJuros.getText());
		
		if(descontoJuros > 0) {
			txtDescontoJurosValor.setText(NumberUtils.realToString(valor * descontoJuros / 100));
			lblDescontoJuros.setText(Res.getString("juros"));
		} else if(descontoJuros < 0) {
			txtDescontoJurosValor.setText(NumberUtils.realToString(valor * descontoJuros / 100));
			lblDescontoJuros.setText(Res.getString("desconto"));
		} else {
			txtDescontoJurosValor.setText("");
			lblDescontoJuros.setText(Res.getString("desconto_juros"));
		}
		
		txtTotal.setText(NumberUtils.realToString(valor + (valor * descontoJuros / 100)));
	}
	
	/**
	 * Copies the form into a new FinanceiroTO, then lets FinanceiroUtils.setDataForCreate complete
	 * it for creation.
	 */
	private FinanceiroTO getDados() {
		FinanceiroTO financeiro = new FinanceiroTO();
		if(rbPagar.isSelected()) {
			financeiro.setTipo("P");
		} else if(rbReceber.isSelected()) {
			financeiro.setTipo("R");
		}
		
		financeiro.setGrupo(cmbGrupo.getValue());
		financeiro.setDescricao(txtDescricao.getText());
		financeiro.setFormaPagamento(cmbFormaPagamento.getValue());
		financeiro.setCaixaBanco(cmbCaixaBanco.getValue());
		financeiro.setEmissao(DataHoraUtils.localdateToDate(txtData.getValue()));
		financeiro.setVencimento(DataHoraUtils.localdateToDate(txtVencimento.getValue()));
		financeiro.setValor(NumberUtils.getDouble(txtValor.getText()));
		double descontoJuros = NumberUtils.getDouble(txtDescontoJuros.getText());
		// Splits the signed percentage into two fields: 5 is stored as juros 5, -5 as desconto 5,
		// and 0 sets neither.
		if(descontoJuros > 0) {
			financeiro.setJuros(descontoJuros);
		} else if(descontoJuros < 0) {
			financeiro.setDesconto(descontoJuros * -1);
		}
		financeiro.setCpfCnpj(txtCpfCnpj.getText());
		financeiro.setBanco(txtBanco.getText());
		financeiro.setAgencia(txtAgencia.getText());
		financeiro.setCc(txtConta.getText());
		financeiro.setCheque(txtCheque.getText());
		financeiro.setRg(txtRg.getText());
		
		FinanceiroUtils.setDataForCreate(financeiro);
		
		return financeiro;
	}

	@Override
	public Node getTitleBar() {
		// Each call builds a new title bar and replaces the stored one.
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				if(validationSupport.hasError()) {
					return;
				}
				FinanceiroTO financeiro = getDados();
				
				Financeiro dao = new Financeiro();
				// The entry is saved before the callback runs, so the listener receives the entry
				// that was sent to cadastrar.
				dao.cadastrar(financeiro);
				
				if(action != null) {
					action.onAction(financeiro);
				}
				
				close();
			}
			
			@Override
			public void onCancelar() {
				close();
			}
		});
		return title.getRoot();
	}

	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		// Throws if getTitleBar has not run yet, because title is still null.
		return title.onKeyShortcut();
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Callback used by callers to receive the newly saved entry.
	 */
	public interface OnAction {
		public void onAction(FinanceiroTO financeiro);
	}
}
