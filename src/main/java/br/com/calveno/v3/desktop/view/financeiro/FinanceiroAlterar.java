/*
 * Shows a JavaFX form for editing an existing financial entry. The constructor loads the FXML
 * view. init then sets up input masks, validators and change listeners, and initData copies the
 * entry's fields into the controls. Typing in the value or percentage fields recomputes the
 * derived amount and total. When the user confirms in the title bar, the form runs every
 * validator, writes the controls back into the same FinanceiroTO, saves it through the Financeiro
 * DAO, notifies the optional callback and closes. getTitleBar must run before onKeyShortcut,
 * because the shortcut handler comes from the title bar that getTitleBar creates.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.FormaPagamentoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoFinanceiroComboLoader;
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
import java.util.Date;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class FinanceiroAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {
	
	/**
	 * Called with the saved entry after a successful confirm; when null, nobody is notified.
	 */
	private OnAction action;

	@FXML
	private ComboBox<GrupoFinanceiroTO> cmbGrupo;
	@FXML
	private TextArea txtDescricao;
	@FXML
	private DatePicker txtData;
	@FXML
	private DatePicker txtVencimento;
	@FXML
	private TextField txtValor;
	@FXML
	private Label lblDescontoJuros;
	@FXML
	private TextField txtDescontoJuros;
	@FXML
	private Label txtDescontoJurosValor;
	@FXML
	private Label txtTotal;
	@FXML
	private TextField txtBanco;
	@FXML
	private TextField txtAgencia;
	@FXML
	private TextField txtConta;
	@FXML
	private TextField txtCheque;
	@FXML
	private TextField txtCpfCnpj;
	@FXML
	private TextField txtRg;
	
	/**
	 * Holds every validator registered in init; onConfirmar checks hasError before anything is
	 * written or saved.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	/**
	 * The entry being edited; getDados writes into this same object and returns it rather than
	 * building a new one.
	 */
	private FinanceiroTO financeiro;
	
	/**
	 * Created in getTitleBar; onKeyShortcut dereferences it, so it is null until the title bar has
	 * been built.
	 */
	private TitleBarConfirmacao title;
	
	public FinanceiroAlterar(FinanceiroTO financeiro) {
		super("financeiro.node", "financeiro/financeiro_alterar.fxml");
		// Must be assigned before init, which loads the group combo from financeiro.getGrupo() and
		// builds a due-date rule that reads the entry's payment method.
		this.financeiro = financeiro;
		init();
		initData();
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		cmbGrupo.requestFocus();
	}
	
	private void init() {
		MaskFieldUtil.maxField(weak, txtDescricao, 150);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_financeiro_descricao")));
		
		GrupoFinanceiroComboLoader.loader(cmbGrupo, financeiro.getGrupo());
		
		MaskFieldUtil.dateField(weak, txtData);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_financeiro_data")));
		
		MaskFieldUtil.dateField(weak, txtVencimento);
		// The due date is required only when the entry's stored payment method has one; the form
		// has no control for changing the payment method.
		validationSupport.registerValidator(new ErrorValidator(txtVencimento, new InfoPopup(null, Res.getString("campo_obrigatorio_financeiro_vencimento")),  new ErrorValidator.ErrorValidatorRule(){
			@Override
			public boolean hasError() {
				if (FormaPagamentoUtils.hasVencimento(financeiro.getFormaPagamento()) && txtVencimento.getValue() == null)
					return true;
				return false;
			}
		}));
		
		MaskFieldUtil.monetaryField(weak, txtValor);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtValor, Res.getString("campo_obrigatorio_financeiro_valor")));
		// The lambda ignores its arguments; any text change recomputes the derived amount and
		// total.
		weak.addChangeListener(txtValor.textProperty(), (observable, newValue, oldValue) -> updateValues());
		
		MaskFieldUtil.percentField(weak, txtDescontoJuros, true);
		InfoPopupFactory.showInfo(weak, txtDescontoJuros, Res.getString("desconto_juros_info"));
		weak.addChangeListener(txtDescontoJuros.textProperty(), (observable, newValue, oldValue) -> updateValues());
		
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		// CPF/CNPJ is optional: an empty field passes, and any other text must satisfy
		// Valida.cpfCnpj.
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				if (TextUtils.isEmpty(txtCpfCnpj.getText()))
					return false;
				return !Valida.cpfCnpj(txtCpfCnpj.getText());
			}
		});
		
		MaskFieldUtil.maxField(weak, txtBanco, 30);
		MaskFieldUtil.maxField(weak, txtAgencia, 30);
		MaskFieldUtil.maxField(weak, txtConta, 30);
		MaskFieldUtil.maxField(weak, txtCheque, 30);
		MaskFieldUtil.maxField(weak, txtRg, 20);
	}
	
	private void initData() {
		if (!TextUtils.isEmpty(financeiro.getDescricao()))
			txtDescricao.setText(financeiro.getDescricao());
		
		// Runs before txtData is filled, so the due date it copies from txtData is replaced by the
		// stored due date below when the entry has one and its payment method uses it.
		changeFormaPagamento(financeiro.getFormaPagamento());
		
		// A settled entry shows its settlement date in the date field, otherwise its issue date;
		// getDados reverses this mapping when saving.
		if (FinanceiroUtils.isBaixado(financeiro))
			txtData.setValue(DataHoraUtils.dateToLocalDate(financeiro.getBaixa()));
		else 
			txtData.setValue(DataHoraUtils.dateToLocalDate(financeiro.getEmissao()));
		
		if (financeiro.getVencimento() != null && FormaPagamentoUtils.hasVencimento(financeiro.getFormaPagamento()))
			txtVencimento.setValue(DataHoraUtils.dateToLocalDate(financeiro.getVencimento()));
		
		// A zero value leaves the field empty instead of showing 0.
		if (financeiro.getValor() > 0) 
			txtValor.setText(NumberUtils.realToString(financeiro.getValor()));
		
		// a discount is shown as a negative percentage, interest as a positive one
		if (financeiro.getDesconto() > 0)
			txtDescontoJuros.setText("-" + NumberUtils.realToString(financeiro.getDesconto()));
		else if (financeiro.getJuros() > 0)
			txtDescontoJuros.setText(NumberUtils.realToString(financeiro.getJuros()));
		
		// Fills the derived amount, the label and the total from the values just loaded.
		updateValues();
		
		if (!TextUtils.isEmpty(financeiro.getBanco())) 
			txtBanco.setText(financeiro.getBanco());
		
		if (!TextUtils.isEmpty(financeiro.getAgencia())) 
			txtAgencia.setText(financeiro.getAgencia());
		
		if (!TextUtils.isEmpty(financeiro.getCc())) 
			txtConta.setText(financeiro.getCc());
		
		if (!TextUtils.isEmpty(financeiro.getCheque())) 
			txtCheque.setText(financeiro.getCheque());
		
		if (!TextUtils.isEmpty(financeiro.getCpfCnpj())) 
			txtCpfCnpj.setText(financeiro.getCpfCnpj());
		
		if (!TextUtils.isEmpty(financeiro.getRg())) 
			txtRg.setText(financeiro.getRg());
	}
	
	private void changeFormaPagamento(FinanceiroFormaPagamentoTO newValue) {
		// When the payment method has a due date, the picker starts at txtData's date; otherwise
		// it is disabled and set to null, so getDados stores a null due date.
		if (FormaPagamentoUtils.hasVencimento(newValue)) {
			txtVencimento.setDisable(false);
			txtVencimento.setValue(txtData.getValue());
		} else {
			txtVencimento.setDisable(true);
			txtVencimento.setValue(null);
		}
		
		// Cheque details apply only to cheque payments; for any other method they are disabled and
		// blanked.
		if (FormaPagamentoUtils.isCheque(newValue)) {
			txtBanco.setDisable(false);
			txtAgencia.setDisable(false);
			txtConta.setDisable(false);
			txtCheque.setDisable(false);
			txtCpfCnpj.setDisable(false);
			txtRg.setDisable(false);
		} else {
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
	}
	
	/**
	 * The percentage's sign decides both the label and the amount. For valor 200 and -10 the
	 * amount is -20, the label reads "desconto" and the total is 180. For 5 the amount is 10 with
	 * "juros", total 210. For 0 the amount is blank and the total equals valor.
	 */
	private void updateValues() {
		double valor = NumberUtils.getDouble(txtValor.getText());
		double descontoJuros = NumberUtils.getDouble(txtDescontoJuros.getText());
		
		if (descontoJuros > 0) {
			txtDescontoJurosValor.setText(NumberUtils.realToString(valor * descontoJuros / 100));
			lblDescontoJuros.setText(Res.getString("juros"));
		} else if (descontoJuros < 0) {
			txtDescontoJurosValor.setText(NumberUtils.realToString(valor * descontoJuros / 100));
			lblDescontoJuros.setText(Res.getString("desconto"));
		} else {
			txtDescontoJurosValor.setText("");
			lblDescontoJuros.setText(Res.getString("desconto_juros"));
		}
		
		txtTotal.setText(NumberUtils.realToString(valor + valor * descontoJuros / 100));
	}
	
	/**
	 * Copies the controls into the edited entry. Callers run it only after validation has passed.
	 */
	private FinanceiroTO getDados() {
		financeiro.setGrupo(cmbGrupo.getValue());
		financeiro.setDescricao(txtDescricao.getText());
		
		Date data = DataHoraUtils.localdateToDate(txtData.getValue());
		if (FinanceiroUtils.isBaixado(financeiro)) {
			// For a settled entry the issue date follows the edited date only when it was equal to
			// the settlement date before the edit; otherwise only the settlement date changes.
			if (DataHoraUtils.compareDatas(financeiro.getEmissao(), financeiro.getBaixa()) == 0)
				financeiro.setEmissao(data);
			financeiro.setBaixa(data);
		} else {
			financeiro.setEmissao(data);
		}
		
		financeiro.setVencimento(DataHoraUtils.localdateToDate(txtVencimento.getValue()));
		
		financeiro.setValor(NumberUtils.getDouble(txtValor.getText()));

		// positive percentage is interest, negative is discount
		double descontoJuros = NumberUtils.getDouble(txtDescontoJuros.getText());
		// Both are reset first so switching between discount and interest leaves no stale value.
		// Both are stored as positive magnitudes, so -10 becomes desconto 10.
		financeiro.setJuros(0);
		financeiro.setDesconto(0);
		if (descontoJuros > 0) {
			financeiro.setJuros(descontoJuros);
		} else if (descontoJuros < 0) {
			financeiro.setDesconto(descontoJuros * -1);
		}
		
		// Copied whatever the payment method is.
		financeiro.setCpfCnpj(txtCpfCnpj.getText());
		financeiro.setBanco(txtBanco.getText());
		financeiro.setAgencia(txtAgencia.getText());
		financeiro.setCc(txtConta.getText());
		financeiro.setCheque(txtCheque.getText());
		financeiro.setRg(txtRg.getText());
		
		return financeiro;
	}

	@Override
	public Node getTitleBar() {
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// Any validator error aborts the confirm and leaves the form open, with nothing
				// saved.
				if (validationSupport.hasError())
					return;
				FinanceiroTO financeiro = getDados();
				Financeiro dao = new Financeiro();
				dao.alterar(financeiro);
				// The callback receives the same object that was just passed to alterar.
				if (action != null)
					action.onAction(financeiro);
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
		// Delegates to the title bar built in getTitleBar, so the shortcuts trigger the same
		// confirm and cancel logic.
		return title.onKeyShortcut();
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	/**
	 * Lets the opener react to the saved entry, for example to refresh a list.
	 */
	public interface OnAction {
		public void onAction(FinanceiroTO financeiroTO);
	}
}
