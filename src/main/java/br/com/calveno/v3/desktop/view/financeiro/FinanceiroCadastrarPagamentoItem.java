/*
 * Builds one payment row of a financial entry form from an FXML layout, binds it to a
 * FinanceiroTO, and writes the edited values back into that same object. The constructor loads the
 * layout, and init then attaches masks, validators and listeners. After that, initData fills the
 * fields from the object. changeFormaPagamento is the single place that shows or hides the
 * due-date and cheque panels for the chosen payment form. A parent form reads the row through
 * hasError and getDados, and hears about removals and value edits through an OnAction callback.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.FormaPagamentoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.loader.FinanceiroFormaPagamentoComboLoader;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import java.io.IOException;
import java.time.LocalDate;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * The StackPane is the FXML root itself, so callers can add an instance straight into a layout.
 */
public class FinanceiroCadastrarPagamentoItem extends StackPane {
	
	/************************************************************
	 * VARIAVEIS
	 ************************************************************/
	private WeakAdapter weak = new WeakAdapter();
	
	@FXML
	private HBox content;
	
	/************************************************************
	 * CMP
	 ************************************************************/
	@FXML
	private ComboBox<FinanceiroFormaPagamentoTO> cmbFormaPagamento;
	
	@FXML
	private ImageView imgFormaPagamento;
	
	@FXML
	private TextField txtValor;
	
	@FXML
	private VBox panelPrincipal;
	
	/*
	 * MORE
	 */
	@FXML
	private VBox panelMore;
	
	@FXML
	private Separator separatorMore;
	
	@FXML
	private VBox panelVencimento;
	
	@FXML
	private DatePicker txtVencimento;
	
	@FXML
	private GridPane panelCheque;
	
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
	
	@FXML
	private Button btnRemover;
	
	/************************************************************
	 * OBJECTS
	 ************************************************************/
	private FinanceiroTO financeiro;
	/**
	 * Collects every rule registered in init, and hasError asks all of them at once.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	/**
	 * Stays null until setAction is called, so no callback fires while the constructor is filling
	 * the fields.
	 */
	private OnAction action;
	
	/************************************************************
	 * CONFIG
	 ************************************************************/
	public FinanceiroCadastrarPagamentoItem() {
		// Starts from an empty transfer object, so initData finds no value or text to copy and
		// leaves the fields blank.
		this(new FinanceiroTO());
	}
	
	public FinanceiroCadastrarPagamentoItem(FinanceiroTO financeiro) {
		this.financeiro = financeiro;
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_cadastrar_pagamento_item.fxml");
		// The controller and root must both be set before load, because the layout declares this
		// object as its root and injects the @FXML fields into it.
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			// Turns a missing or broken layout into an unchecked failure, so the constructor does
			// not have to declare IOException.
			throw new RuntimeException(e);
		}
		
		// init must run first: initData depends on the masks and listeners that init attaches to
		// the fields it fills.
		init();
		initData();
	}
	
	private void init() {
		//lOADERS
		FinanceiroFormaPagamentoComboLoader.loader(cmbFormaPagamento, financeiro.getFormaPagamento());
		
		// Each selection change re-runs the panel visibility logic and updates the icon.
		weak.addChangeListener(cmbFormaPagamento.valueProperty(), (observable, oldValue, newValue) -> {
			changeFormaPagamento(newValue);
		});
		
		validationSupport.registerValidator(new ErrorValidator(cmbFormaPagamento, new InfoPopup(null, Res.getString("campo_obrigatorio_financeiro_forma_pagamento")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				return BHObjectUtils.isNull(cmbFormaPagamento.getValue());
			}
		}));
		
		//DATA VENCIMENTO
		MaskFieldUtil.dateField(weak, txtVencimento);
		
		validationSupport.registerValidator(new ErrorValidator(txtVencimento, new InfoPopup(null, Res.getString("campo_obrigatorio_financeiro_vencimento")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// The due date is required only for payment forms that have one; for the others an
				// empty date passes.
				if (FormaPagamentoUtils.hasVencimento(cmbFormaPagamento.getValue()) && txtVencimento.getValue() == null) {
					return true;
				}
				return false;
			}
		}));
		
		//VALOR MONEY
		MaskFieldUtil.monetaryField(weak, txtValor);
		
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtValor, Res.getString("campo_obrigatorio_financeiro_valor")));
		
		//LISTENER VALOR CHANGE
		weak.addChangeListener(txtValor.textProperty(),(observable, oldValue, newValue) -> {
			// When action is set, each keystroke reports the parsed amount, so the parent can
			// update running totals.
			if (action != null) {
				action.onAlterarValor(NumberUtils.getDouble(txtValor.getText()));
			}
		});
		
		//MASKS
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// The field is optional; only a non-empty entry must be a valid CPF or CNPJ.
				if (TextUtils.isEmpty(txtCpfCnpj.getText())) {
					return false;
				}

				return !Valida.cpfCnpj(txtCpfCnpj.getText());
			}
		});
		
		//MAX CHARACTERS
		MaskFieldUtil.maxField(weak, txtBanco, 30);
		MaskFieldUtil.maxField(weak, txtAgencia, 30);
		MaskFieldUtil.maxField(weak, txtConta, 30);
		MaskFieldUtil.maxField(weak, txtCheque, 30);
		MaskFieldUtil.maxField(weak, txtRg, 20);
		
		//BOTAO FECHAR - 
		btnRemover.setVisible(false);
	}
	
	private void initData() {
		//EVENTOS
		changeFormaPagamento(financeiro.getFormaPagamento());
		
		//DADOS
		if (financeiro.getValor() > 0) {
			txtValor.setText(NumberUtils.realToString(financeiro.getValor()));
		}
		if (!TextUtils.isEmpty(financeiro.getBanco())) {
			txtBanco.setText(financeiro.getBanco());
		}
		if (!TextUtils.isEmpty(financeiro.getAgencia())) {
			txtAgencia.setText(financeiro.getAgencia());
		}
		if (!TextUtils.isEmpty(financeiro.getCc())) {
			txtConta.setText(financeiro.getCc());
		}
		if (!TextUtils.isEmpty(financeiro.getCheque())) {
			txtCheque.setText(financeiro.getCheque());
		}
		if (!TextUtils.isEmpty(financeiro.getCpfCnpj())) {
			txtCpfCnpj.setText(financeiro.getCpfCnpj());
		}
		if (!TextUtils.isEmpty(financeiro.getRg())) {
			txtRg.setText(financeiro.getRg());
		}
	}
	
	
	private void changeFormaPagamento(FinanceiroFormaPagamentoTO newValue) {
		if (newValue != null) {
			// A null selection keeps whatever image was shown before.
			imgFormaPagamento.setImage(ResFormaPagamento.getTipoImage(newValue.getTipo(), 70));
		}
		
		//VISIVEL - DATA VENCIMENTO
		if (FormaPagamentoUtils.hasVencimento(newValue)) {
			ParentUtils.addChildren(panelPrincipal, panelVencimento);
			
			// A stored due date takes priority; otherwise the issue date is used as the default,
			// so an entry issued on a given day starts with that same day as its due date.
			if (financeiro.getVencimento() != null) {
				txtVencimento.setValue(DataHoraUtils.dateToLocalDate(financeiro.getVencimento()));				
			} else {
				txtVencimento.setValue(DataHoraUtils.dateToLocalDate(financeiro.getEmissao()));
			}
			
		} else {
			ParentUtils.removeChildren(panelPrincipal, panelVencimento);
		}
		
		//VISIVEL - PANEL MORE
		boolean hasMore = false;
		if (FormaPagamentoUtils.isCheque(newValue)) {
			hasMore = true;
			
			//PANEL CHEQUE
			if (!panelMore.getChildren().contains(panelCheque)) {
				panelMore.getChildren().add(panelCheque);
			}
		} else {
			//PANEL CHEQUE
			if (panelMore.getChildren().contains(panelCheque)) {
				panelMore.getChildren().remove(panelCheque);
			}
			
			//LIMPA OS CAMPOS
			txtBanco.setText("");
			txtAgencia.setText("");
			txtConta.setText("");
			txtCheque.setText("");
			txtCpfCnpj.setText("");
			txtRg.setText("");
		}
		
		// Only the cheque form sets hasMore, so the extra column and its separator appear only for
		// cheques.
		if (hasMore) {
			separatorMore.setVisible(true);
			
			if (!content.getChildren().contains(panelMore)) {
				content.getChildren().add(panelMore);
			}
		} else {
			separatorMore.setVisible(false);

			if (content.getChildren().contains(panelMore)) {
				content.getChildren().remove(panelMore);
			}
		}
	}
	
	/************************************************************
	 * METHODS
	 ************************************************************/
	public boolean hasError() {
		// True if any registered rule currently fails.
		return validationSupport.hasError();
	}
	
	/**
	 * Changes the object given to the constructor in place and returns it. Values are copied from
	 * every field whether or not its panel is visible.
	 */
	public FinanceiroTO getDados() {
		financeiro.setFormaPagamento(cmbFormaPagamento.getValue());
		financeiro.setVencimento(DataHoraUtils.localdateToDate(txtVencimento.getValue()));
		// The masked text is parsed back into a number here, the same way the value-change
		// listener parses it.
		financeiro.setValor(NumberUtils.getDouble(txtValor.getText()));
		financeiro.setCpfCnpj(txtCpfCnpj.getText());
		financeiro.setBanco(txtBanco.getText());
		financeiro.setAgencia(txtAgencia.getText());
		financeiro.setCc(txtConta.getText());
		financeiro.setCheque(txtCheque.getText());
		financeiro.setRg(txtRg.getText());
		
		// Runs after all fields are copied, so it works on the updated object.
		FinanceiroUtils.setDataForCreate(financeiro);
		
		return financeiro;
	}
	
	/************************************************************
	 * EVENTS
	 ************************************************************/
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	@FXML
	protected void remover(ActionEvent event) {
		// Leaves the actual removal of the row to the parent, which owns the list of rows.
		if (action != null) {
			action.onRemover();
		}
	}
	
	@FXML
	protected void mostraCrud(MouseEvent event) {
		// Shown on mouse enter and hidden again by escondeCrud on mouse exit.
		btnRemover.setVisible(true);
	}
	
	@FXML
	protected void escondeCrud(MouseEvent event) {
		btnRemover.setVisible(false);
	}
	
	//INTERFACE
	public interface OnAction {
		
		/**
		 * Called when the user clicks the row's remove button.
		 */
		public void onRemover();
		
		/**
		 * Receives the amount parsed from the value field after each text change.
		 */
		public void onAlterarValor(double valor);
	}
}
