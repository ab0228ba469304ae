/*
 * Edits an existing expense in a form. The constructor loads the given transfer object into the
 * fields. Confirming in the title bar validates the form, writes the field values back into that
 * same object, saves it through FinanceiroDespesa, notifies the optional callback and closes the
 * view. The expense type decides which due field is shown and checked: boletos use a full date,
 * while other types use a day of month. Each notification channel pairs a checkbox with a days
 * field, and an unchecked box is stored as -1. getTitleBar must run before onKeyShortcut, since it
 * creates the title bar that the shortcut handler comes from.
 */
package br.com.calveno.v3.desktop.view.financeiro.despesas;

import br.com.calveno.v3.desktop.modelo.FinanceiroDespesa;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResDespesa;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class FinanceiroDespesaAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Optional callback set through setAction; it receives the object after a successful confirm,
	 * and when it is null nobody is notified.
	 */
	private OnAction action;

	@FXML
	private TextArea txtDescricao;
	@FXML
	private Label lblVencimento;
	@FXML
	private Label lblDiaVencimento;
	@FXML
	private DatePicker txtVencimento;
	@FXML
	private TextField txtDiaVencimento;
	@FXML
	private TextField txtValor;
	@FXML
	private CheckBox chckValorVariavel;

	@FXML
	private CheckBox chckNotBubbleHair;
	@FXML
	private TextField txtNotDiasBubbleHair;
	@FXML
	private CheckBox chckNotEmail;
	@FXML
	private TextField txtNotDiasEmail;
	@FXML
	private CheckBox chckNotSms;
	@FXML
	private TextField txtNotDiasSms;

	/**
	 * Holds the validators registered in init; onConfirmar asks it whether any of them reports an
	 * error before saving anything.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	/**
	 * The object passed in; getDados writes the edited fields into it, and this same instance goes
	 * to the DAO and to the callback.
	 */
	private FinanceiroDespesaTO despesa;

	/**
	 * Created only in getTitleBar; onKeyShortcut reads it, so it stays null until the title bar
	 * has been requested.
	 */
	private TitleBarConfirmacao title;

	public FinanceiroDespesaAlterar(FinanceiroDespesaTO despesa) {
		super("financeiro.node", "financeiro/financeiro_despesa_alterar.fxml");
		this.despesa = despesa;
		// init must run before initDados because it registers the checkbox listeners, so checkbox
		// changes made while loading also enable or disable the matching fields.
		this.init();
		this.initDados();
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Puts the cursor in the description, the first mandatory field, each time the view is
		// shown.
		txtDescricao.requestFocus();
	}

	private void init() {
		// The description is limited to 150 characters and must not be empty.
		MaskFieldUtil.maxField(weak, txtDescricao, 150);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_despesa_descricao")));

		MaskFieldUtil.dateField(weak, txtVencimento);
		// The due date is mandatory only for boletos, and the type is first mapped from its view
		// form to its code. The check parses the editor's text rather than the picker value, so
		// typed but uncommitted text still counts, and text that does not parse counts as missing.
		validationSupport.registerValidator(new ErrorValidator(txtVencimento, new InfoPopup(null, Res.getString("campo_obrigatorio_despesa_vencimento")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				if (ResDespesa.isBoleto(ResDespesa.getTipoCodigoByView(despesa.getTipo()))) {
					if (DataHoraUtils.stringToDate(txtVencimento.getEditor().getText()) == null)
						return true;
				}
				return false;
			}
		}));

		MaskFieldUtil.integerField(weak, txtDiaVencimento);
		// The day of month is mandatory only for types where isContaFixa holds; a day of 0 or less
		// is an error.
		validationSupport.registerValidator(new ErrorValidator(txtDiaVencimento, new InfoPopup(null, Res.getString("campo_obrigatorio_despesa_vencimento")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				if (ResDespesa.isContaFixa(ResDespesa.getTipoCodigoByView(despesa.getTipo()))) {
					if (NumberUtils.getInteger(txtDiaVencimento.getText()) <= 0)
						return true;
				}
				return false;
			}
		}));

		MaskFieldUtil.monetaryField(weak, txtValor);
		// The value must be above zero unless the variable-value box is checked; for example, a
		// value of 0 with the box clear fails.
		validationSupport.registerValidator(new ErrorValidator(txtValor, new InfoPopup(null, Res.getString("campo_obrigatorio_despesa_valor")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				if (!chckValorVariavel.isSelected()) {
					if (NumberUtils.getDouble(txtValor.getText()) <= 0)
						return true;
				}
				return false;
			}
		}));

		weak.addChangeListener(chckValorVariavel.selectedProperty(), (observable, oldValue, newValue) -> changeValorVariavel(newValue));

		weak.addChangeListener(chckNotBubbleHair.selectedProperty(), (observable, oldValue, newValue) -> notBubbleHair(newValue));
		InfoPopupFactory.showInfo(weak, txtNotDiasBubbleHair, Res.getString("despesa_notificar_dias"));
		MaskFieldUtil.integerField(weak, txtNotDiasBubbleHair);
		// The days fields start disabled; initDados enables those whose channel is active.
		txtNotDiasBubbleHair.setDisable(true);

		chckNotEmail.selectedProperty().addListener((observable, oldValue, newValue) -> notEmail(newValue));
		InfoPopupFactory.showInfo(weak, txtNotDiasEmail, Res.getString("despesa_notificar_dias"));
		MaskFieldUtil.integerField(weak, txtNotDiasEmail);
		txtNotDiasEmail.setDisable(true);

		weak.addChangeListener(chckNotSms.selectedProperty(), (observable, oldValue, newValue) -> notSms(newValue));
		InfoPopupFactory.showInfo(weak, txtNotDiasSms, Res.getString("despesa_notificar_dias"));
		MaskFieldUtil.integerField(weak, txtNotDiasSms);
		txtNotDiasSms.setDisable(true);
	}

	/**
	 * Checking the box locks the value field and writes a formatted zero into it. The value
	 * validator then skips it, getDados saves 0, and initDados reads that 0 back as variable.
	 */
	private void changeValorVariavel(Boolean newValue) {
		if (newValue != true) {
			txtValor.setDisable(false);
		} else {
			txtValor.setDisable(true);
			txtValor.setText(NumberUtils.realToString(0.00D));
		}

	}

	/**
	 * Unchecking resets the days to "0", but getDados stores -1 for any unchecked box whatever the
	 * field holds; the email and bubble handlers below work the same way.
	 */
	private void notSms(Boolean newValue) {
		if (newValue) {
			txtNotDiasSms.setDisable(false);
		} else {
			txtNotDiasSms.setDisable(true);
			txtNotDiasSms.setText("0");
		}
	}

	private void notEmail(Boolean newValue) {
		if (newValue) {
			txtNotDiasEmail.setDisable(false);
		} else {
			txtNotDiasEmail.setDisable(true);
			txtNotDiasEmail.setText("0");
		}
	}

	private void notBubbleHair(Boolean newValue) {
		if (newValue) {
			txtNotDiasBubbleHair.setDisable(false);
		} else {
			txtNotDiasBubbleHair.setDisable(true);
			txtNotDiasBubbleHair.setText("0");
		}
	}

	/**
	 * changeTipo runs first so the right due field is visible, and for boletos the variable box is
	 * cleared and hidden before the value is loaded. An empty description, a null due date or a
	 * day of 0 leaves the matching field blank.
	 */
	private void initDados() {
		changeTipo(despesa.getTipo());

		if (!TextUtils.isEmpty(despesa.getDescricao())) {
			txtDescricao.setText(despesa.getDescricao());
		}

		if (despesa.getVencimento() != null) {
			txtVencimento.setValue(DataHoraUtils.dateToLocalDate(despesa.getVencimento()));
		}

		if (despesa.getDiaVencimento() > 0) {
			txtDiaVencimento.setText(NumberUtils.integerToString(despesa.getDiaVencimento()));
		}

		// A value of zero or less loads as variable, except for boletos. This matches changeValorVariavel, which saves
		// a variable value as 0, so the checkbox comes back checked when the expense is reopened.
		if (despesa.getValor() > 0) {
			txtValor.setText(NumberUtils.realToString(despesa.getValor()));
		} else if (!ResDespesa.isBoleto(despesa.getTipo())) {
			chckValorVariavel.setSelected(true);
			changeValorVariavel(true);
		}

		// -1 means the notification is turned off
		if (despesa.getNotBubbleHairDias() == -1) {
			notBubbleHair(false);
		} else {
			// Checking the box fires its listener, and the direct call also enables the field; the
			// stored days then replace the text, so a stored 3 shows "3".
			chckNotBubbleHair.setSelected(true);
			notBubbleHair(true);
			txtNotDiasBubbleHair.setText(NumberUtils.integerToString(despesa.getNotBubbleHairDias()));
		}

		if (despesa.getNotEmailDias() == -1) {
			notEmail(false);
		} else {
			chckNotEmail.setSelected(true);
			notEmail(true);
			txtNotDiasEmail.setText(NumberUtils.integerToString(despesa.getNotEmailDias()));
		}

		if (despesa.getNotSmsDias() == -1) {
			notSms(false);
		} else {
			chckNotSms.setSelected(true);
			notSms(true);
			txtNotDiasSms.setText(NumberUtils.integerToString(despesa.getNotSmsDias()));
		}
	}

	/**
	 * Boletos show the date picker and lose the variable-value option, so their value is always
	 * required; every other type shows the day-of-month field and the variable box.
	 */
	private void changeTipo(String tipo) {
		if (ResDespesa.isBoleto(tipo)) {
			lblVencimento.setVisible(true);
			txtVencimento.setVisible(true);
			lblDiaVencimento.setVisible(false);
			txtDiaVencimento.setVisible(false);
			chckValorVariavel.setSelected(false);
			chckValorVariavel.setVisible(false);
		} else {
			lblVencimento.setVisible(false);
			txtVencimento.setVisible(false);
			lblDiaVencimento.setVisible(true);
			txtDiaVencimento.setVisible(true);
			chckValorVariavel.setVisible(true);
		}
	}

	private FinanceiroDespesaTO getDados() {
		// The type is replaced by its code before saving, and a boleto is set back to the
		// "em_aberto" status.
		despesa.setTipo(ResDespesa.getTipoCodigoByView(despesa.getTipo()));

		if (ResDespesa.isBoleto(despesa.getTipo())) {
			despesa.setStatus("em_aberto");
		}

		despesa.setDescricao(txtDescricao.getText());
		// The due date and the day are both read whatever the type, so the hidden field's contents
		// are saved as they are.
		despesa.setVencimento(DataHoraUtils.stringToDate(txtVencimento.getEditor().getText()));
		despesa.setDiaVencimento(NumberUtils.getInteger(txtDiaVencimento.getText()));
		despesa.setValor(NumberUtils.getDouble(txtValor.getText()));
		// An unchecked channel saves -1; for example, email checked with "5" saves 5, and
		// unchecked it saves -1.
		if (chckNotBubbleHair.isSelected() != true) {
			despesa.setNotBubbleHairDias(-1);
		} else {
			despesa.setNotBubbleHairDias(NumberUtils.getInteger(txtNotDiasBubbleHair.getText()));
		}
		if (chckNotEmail.isSelected() != true) {
			despesa.setNotEmailDias(-1);
		} else {
			despesa.setNotEmailDias(NumberUtils.getInteger(txtNotDiasEmail.getText()));
		}

		if (chckNotSms.isSelected() != true) {
			despesa.setNotSmsDias(-1);
		} else {
			despesa.setNotSmsDias(NumberUtils.getInteger(txtNotDiasSms.getText()));
		}
		return despesa;
	}

	@Override
	public Node getTitleBar() {
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// A failing validator leaves the view open and saves nothing.
				if (validationSupport.hasError())
					return;

				FinanceiroDespesaTO despesa = getDados();

				FinanceiroDespesa dao = new FinanceiroDespesa();
				// Saving happens before the callback and the close, and the callback receives the
				// same object that was passed to alterar.
				dao.alterar(despesa);

				if (action != null)
					action.onAction(despesa);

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
		// Delegates to the title bar so its confirm and cancel shortcuts apply; title is null if
		// getTitleBar has not run yet.
		return title.onKeyShortcut();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Callback for whoever opened the view; it receives the edited expense after it has been
	 * saved.
	 */
	public interface OnAction {
		void onAction(FinanceiroDespesaTO despesa);
	}
}
