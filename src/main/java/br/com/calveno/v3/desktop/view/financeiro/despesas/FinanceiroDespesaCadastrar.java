/*
 * Form for registering an expense, with its fields and validators built from the FXML layout. The
 * type combo switches the form between a full due date, shown for the boleto code, and a
 * day-of-month due field, shown for every other code; checkboxes enable the per-channel
 * notification day fields. The confirm button in the title bar runs every registered validator,
 * builds a transfer object with getDados, persists it through FinanceiroDespesa.cadastrar, hands
 * it to the optional callback and closes the view. getTitleBar must run before onKeyShortcut,
 * because it is what assigns the title field.
 */
package br.com.calveno.v3.desktop.view.financeiro.despesas;

import br.com.calveno.v3.desktop.modelo.FinanceiroDespesa;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResDespesa;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class FinanceiroDespesaCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Optional callback; it stays null unless setAction is called, and confirming then only saves
	 * and closes.
	 */
	private OnAction action;
	@FXML private ComboBox<String> cmbTipo;
	@FXML private TextArea txtDescricao;
	@FXML private Label lblVencimento, lblDiaVencimento;
	@FXML private DatePicker txtVencimento;
	@FXML private TextField txtDiaVencimento, txtValor;
	@FXML private CheckBox chckValorVariavel, chckNotBubbleHair, chckNotEmail, chckNotSms;
	@FXML private TextField txtNotDiasBubbleHair, txtNotDiasEmail, txtNotDiasSms;
	
	/**
	 * Collects the validators registered in init; onConfirmar checks them all at once through
	 * hasError.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	private TitleBarConfirmacao title;
	
	public FinanceiroDespesaCadastrar() {
		super("financeiro.node","financeiro/financeiro_despesa_cadastrar.fxml");
		init();
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		cmbTipo.requestFocus();
	}

	private void init() {
		ObservableList<String> tipos = FXCollections.observableArrayList(ResDespesa.getTiposView());
		cmbTipo.setItems(tipos);
		// The first item is selected before the listener below is attached, so no change event
		// fires for it.
		cmbTipo.getSelectionModel().select(0);
		
		// Sets the initial field layout directly, because the selection above raised no event.
		changeTipo("boleto");
		
		weak.addChangeListener(cmbTipo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				changeTipo(ResDespesa.getTipoCodigoByView(newValue));
				
				// Focus is deferred until the current selection event has finished processing,
				// instead of being moved from inside the listener.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						txtDescricao.requestFocus();
					}
				});
			}
		});
		
		MaskFieldUtil.maxField(weak, txtDescricao, 150);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_despesa_descricao")));

		MaskFieldUtil.dateField(weak, txtVencimento);
		// This is an error only for the boleto type, when the editor text does not parse to a date
		// (stringToDate returns null). Other types skip the check even if the hidden picker is
		// empty.
		validationSupport.registerValidator(new ErrorValidator(txtVencimento, new InfoPopup(null, Res.getString("campo_obrigatorio_despesa_vencimento")), 
				new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						if(ResDespesa.isBoleto(ResDespesa.getTipoCodigoByView(cmbTipo.getSelectionModel().getSelectedItem())) && 
								DataHoraUtils.stringToDate(txtVencimento.getEditor().getText()) == null)
							return true;
						else 
							return false;
					}
				}));

		MaskFieldUtil.integerField(weak, txtDiaVencimento);
		// For a conta fixa expense, a text of "32" gives 32 > 31 and "0" gives 0 <= 0, so both
		// raise the error, while "15" passes. This rule shows the same message key as the due-date
		// rule.
		validationSupport.registerValidator(new ErrorValidator(txtDiaVencimento, new InfoPopup(null, Res.getString("campo_obrigatorio_despesa_vencimento")), 
				new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						// A due day is required only for conta fixa and must be between 1 and 31.
						if(ResDespesa.isContaFixa(ResDespesa.getTipoCodigoByView(cmbTipo.getSelectionModel().getSelectedItem())) && 
								(NumberUtils.getInteger(txtDiaVencimento.getText()) <= 0 || NumberUtils.getInteger(txtDiaVencimento.getText()) > 31))
							return true;
						else 
							return false;
					}
				}));
		
		MaskFieldUtil.monetaryField(weak, txtValor);
		// A value is required only when the variable checkbox is unticked; text that parses to 0
		// then raises the error.
		validationSupport.registerValidator(new ErrorValidator(txtValor, new InfoPopup(null, Res.getString("campo_obrigatorio_despesa_valor")), 
				new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						if(!chckValorVariavel.isSelected() && NumberUtils.getDouble(txtValor.getText()) <= 0)
							return true;
						else 
							return false;
					}
				}));
		
		// Ticking "variável" disables the field and resets it to zero. The value validator is
		// skipped in that state, and getDados stores 0.
		weak.addChangeListener(chckValorVariavel.selectedProperty(), (observable, oldValue, newValue) -> {
			if(!newValue) { //Não é variável
				txtValor.setDisable(false);
			}else { //Variável
				txtValor.setDisable(true);
				txtValor.setText(NumberUtils.realToString(0));
			}
		});
		
		// Unticking disables the field and resets it to "0". getDados ignores the field anyway and
		// sends -1 whenever the box is unticked.
		weak.addChangeListener(chckNotBubbleHair.selectedProperty(), (observable, oldValue, newValue) -> {
			if(newValue) {
				txtNotDiasBubbleHair.setDisable(false);
			}else {
				txtNotDiasBubbleHair.setDisable(true);
				txtNotDiasBubbleHair.setText("0");
			}
		});
		InfoPopupFactory.showInfo(weak, txtNotDiasBubbleHair, Res.getString("despesa_notificar_dias"));
		MaskFieldUtil.integerField(weak, txtNotDiasBubbleHair);
		// The field starts disabled, matching what the listener does for an unticked box.
		txtNotDiasBubbleHair.setDisable(true);
		
		// Same enable-and-reset pattern for the e-mail notification days.
		chckNotEmail.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			if(newValue) {
				txtNotDiasEmail.setDisable(false);
			}else {
				txtNotDiasEmail.setDisable(true);
				txtNotDiasEmail.setText("0");
			}
		});
		InfoPopupFactory.showInfo(weak, txtNotDiasEmail, Res.getString("despesa_notificar_dias"));
		MaskFieldUtil.integerField(weak, txtNotDiasEmail);
		txtNotDiasEmail.setDisable(true);
		
		// Same pattern for the SMS notification days.
		weak.addChangeListener(chckNotSms.selectedProperty(), (observable, oldValue, newValue) -> {
			if(newValue) {
				txtNotDiasSms.setDisable(false);
			}else {
				txtNotDiasSms.setDisable(true);
				txtNotDiasSms.setText("0");
			}
		});
		InfoPopupFactory.showInfo(weak, txtNotDiasSms, Res.getString("despesa_notificar_dias"));
		MaskFieldUtil.integerField(weak, txtNotDiasSms);
		txtNotDiasSms.setDisable(true);
	}
	
	/**
	 * Boleto shows the date picker and hides the day field and the variable checkbox. It also
	 * unticks that checkbox, which through its listener re-enables the value field. Any other code
	 * shows the day field and the checkbox. Hidden fields keep their text either way.
	 */
	private void changeTipo(String tipo) {
		if(ResDespesa.isBoleto(tipo)) {
			lblVencimento.setVisible(true);
			txtVencimento.setVisible(true);
			lblDiaVencimento.setVisible(false);
			txtDiaVencimento.setVisible(false);
			chckValorVariavel.setSelected(false);
			chckValorVariavel.setVisible(false);
		}else {
			lblVencimento.setVisible(false);
			txtVencimento.setVisible(false);
			lblDiaVencimento.setVisible(true);
			txtDiaVencimento.setVisible(true);
			chckValorVariavel.setVisible(true);
		}
	}
	
	/**
	 * Both due fields are read whatever the type, so a hidden field's content is copied too.
	 * Status is set only for boleto; for other types it keeps whatever default the TO has.
	 */
	private FinanceiroDespesaTO getDados() {
		FinanceiroDespesaTO despesa = new FinanceiroDespesaTO();
		despesa.setTipo(ResDespesa.getTipoCodigoByView(cmbTipo.getSelectionModel().getSelectedItem()));
		if(ResDespesa.isBoleto(despesa.getTipo()))
			despesa.setStatus("em_aberto");
		despesa.setDescricao(txtDescricao.getText());
		despesa.setVencimento(DataHoraUtils.stringToDate(txtVencimento.getEditor().getText()));
		despesa.setDiaVencimento(NumberUtils.getInteger(txtDiaVencimento.getText()));
		despesa.setValor(NumberUtils.getDouble(txtValor.getText()));
		
		// -1 marks the notification as disabled
		if(!chckNotBubbleHair.isSelected())
			despesa.setNotBubbleHairDias(-1);
		else
			despesa.setNotBubbleHairDias(NumberUtils.getInteger(txtNotDiasBubbleHair.getText()));
		
		if(!chckNotEmail.isSelected())
			despesa.setNotEmailDias(-1);
		else
			despesa.setNotEmailDias(NumberUtils.getInteger(txtNotDiasEmail.getText()));
		
		if(!chckNotSms.isSelected())
			despesa.setNotSmsDias(-1);
		else
			despesa.setNotSmsDias(NumberUtils.getInteger(txtNotDiasSms.getText()));
		
		return despesa;
	}
	
	/**
	 * Creates a fresh TitleBarConfirmacao on each call and stores it in title, which onKeyShortcut
	 * depends on.
	 */
	@Override
	public Node getTitleBar() {
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			
			@Override
			public void onConfirmar() {
				// Any failing validator aborts the save, and the view stays open.
				if(validationSupport.hasError()) {
					return;
				}
				
				FinanceiroDespesaTO despesa = getDados();
				FinanceiroDespesa dao = new FinanceiroDespesa();
				dao.cadastrar(despesa);
				
				// The callback receives the same object passed to cadastrar, after the save call
				// has returned.
				if(action != null) {
					action.onAction(despesa);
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
		// Delegates to the title bar built in getTitleBar; calling this first dereferences a null
		// title.
		return title.onKeyShortcut();
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}

	public interface OnAction {
		void onAction(FinanceiroDespesaTO despesa);
	}
}
