/*
 * Collects how a salon renewal will be paid and submits it in the background. Eleven toggle
 * buttons share one ToggleGroup, so at most one payment choice is active at a time. getForma maps
 * that choice to "credito", "debito" or "boleto", getInstituicao maps it to an institution code,
 * and choosing any credit button reveals the card form. confirmar checks that a choice exists and
 * that the validators pass, builds a SalaoFaturaTO with getFatura, and runs CadastrandoRenovacao
 * on a new thread, which hands the renewal and the invoice to SalaoRenovacao.cadastrar. A non-null
 * result opens SalaoFaturaPagarSucesso with that result and closes this view.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoRenovacao;
import br.com.calveno.v3.desktop.modelo.to.SalaoCartaoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoFaturaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoRenovacaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public class SalaoFaturaPagar extends ViewLogged {

	///////// ATRIBUTOS DO LAYOUT /////////
	
	@FXML protected ProgressIndicator progressConfirmar;
	
	// PANEL DA FORMA DE PAGAMENTO
	
	@FXML protected ToggleButton btnCreditoVisa;
	/**
	 * The first six buttons are the credit card brands, the next four are debit banks, and
	 * btnBoletoBancario stands alone; getForma and getInstituicao depend on this grouping.
	 */
	@FXML protected ToggleButton btnCreditoMaster;
	@FXML protected ToggleButton btnCreditoAmex;
	@FXML protected ToggleButton btnCreditoDiners;
	@FXML protected ToggleButton btnCreditoHiper;
	@FXML protected ToggleButton btnCreditoElo;
	/**
	 * panelCredito is attached to panelContCredito only while a credit button is selected, so the
	 * card fields take no space for other payment forms.
	 */
	@FXML protected VBox panelContCredito;
	@FXML protected GridPane panelCredito;
    @FXML protected TextField txtCreditoNome;
    @FXML protected DatePicker txtCreditoDataNascimento;
    @FXML protected TextField txtCreditoTelefone;
    @FXML protected TextField txtCreditoCpfCnpj;
    @FXML protected TextField txtCreditoNumero;
    @FXML protected ComboBox<String> cmbCreditoValidadeMes;
    @FXML protected ComboBox<String> cmbCreditoValidadeAno;
    @FXML protected TextField txtCreditoCodigoSeguranca;
    @FXML protected ComboBox<String> cmbCreditoParcelas;
	@FXML protected ToggleButton btnDebitoBB;
	@FXML protected ToggleButton btnDebitoBradesco;
	@FXML protected ToggleButton btnDebitoBanrisul;
	@FXML protected ToggleButton btnDebitoItau;
	@FXML protected ToggleButton btnBoletoBancario;
	
	/////////////////////////////////////////////
	
	
	private ErrorValidationSupport validationSupport;
	
	/**
	 * Supplied by the caller; renovacao and descricao go into the submission unchanged, and
	 * parcelas caps the installment choices built in onShow.
	 */
	private SalaoRenovacaoTO renovacao;
	private String descricao;
	private int parcelas;
	
	/**
	 * Holds the most recent submission so confirmar can ignore clicks while it is still running;
	 * null before the first confirm.
	 */
	private CadastrandoRenovacao taskCadastrandoRenovacao;
	
	public SalaoFaturaPagar(SalaoRenovacaoTO renovacao, String descricao, int parcelas) {
		super("Configuracao.node", "salao/salao_fatura_pagar.fxml");
		this.renovacao = renovacao;
		this.descricao = descricao;
		this.parcelas = parcelas;
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		
		ToggleGroup group = new ToggleGroup();
		// Any selection outside the six credit buttons removes the card panel, and that includes a
		// null newValue when the user deselects the active button.
		weak.addChangeListener(group.selectedToggleProperty(), (obsList, oldValue, newValue) -> {
			if(newValue == btnCreditoVisa || newValue == btnCreditoMaster || newValue == btnCreditoAmex ||
					newValue == btnCreditoDiners || newValue == btnCreditoHiper || newValue == btnCreditoElo) {
				ParentUtils.addChildren(panelContCredito, panelCredito);
			}
			else {
				ParentUtils.removeChildren(panelContCredito, panelCredito);
			}
		});
		// All eleven buttons join the same group, which keeps the payment choice exclusive.
		btnCreditoVisa.setToggleGroup(group);
		btnCreditoMaster.setToggleGroup(group);
		btnCreditoAmex.setToggleGroup(group);
		btnCreditoDiners.setToggleGroup(group);
		btnCreditoHiper.setToggleGroup(group);
		btnCreditoElo.setToggleGroup(group);
		btnDebitoBB.setToggleGroup(group);
		btnDebitoBradesco.setToggleGroup(group);
		btnDebitoBanrisul.setToggleGroup(group);
		btnDebitoItau.setToggleGroup(group);
		btnBoletoBancario.setToggleGroup(group);
		
		validationSupport = new ErrorValidationSupport();
		// The listener fires only on a change, and nothing is selected at start, so the card panel
		// has to be detached by hand here.
		ParentUtils.removeChildren(panelContCredito, panelCredito);
		MaskFieldUtil.maxField(weak, txtCreditoNome, 200);
		// Each card validator reports an error only when the form is "credito", so debit and
		// boleto pass even when the card fields are empty.
		validationSupport.registerValidator(txtCreditoNome, Res.getString("pagar_credito_nome_error"), new ErrorValidator.ErrorValidatorRule() {
			
			@Override
			public boolean hasError() {
				if("credito".equals(getForma()) && TextUtils.isEmpty(txtCreditoNome.getText())) {
					return true;
				}
				return false;
			}
		});
		MaskFieldUtil.dateField(weak, txtCreditoDataNascimento);
		validationSupport.registerValidator(txtCreditoDataNascimento, Res.getString("pagar_credito_nascimento_error"), new ErrorValidator.ErrorValidatorRule() {
			
			@Override
			public boolean hasError() {
				if("credito".equals(getForma()) && txtCreditoDataNascimento.getValue() == null) {
					return true;
				}
				return false;
			}
		});
		MaskFieldUtil.telefoneField(weak, txtCreditoTelefone);
		validationSupport.registerValidator(txtCreditoTelefone, Res.getString("pagar_credito_telefone_error"), new ErrorValidator.ErrorValidatorRule() {
			
			@Override
			public boolean hasError() {
				// Only the digits are checked, so a field holding nothing but mask characters
				// still counts as empty.
				if("credito".equals(getForma()) && TextUtils.isEmpty(TextUtils.justNumbers(txtCreditoTelefone.getText()))) {
					return true;
				}
				return false;
			}
		});
		MaskFieldUtil.cpfCnpjField(weak, txtCreditoCpfCnpj);
		validationSupport.registerValidator(txtCreditoCpfCnpj, Res.getString("pagar_credito_cpfcnpj_error"), new ErrorValidator.ErrorValidatorRule() {
			
			@Override
			public boolean hasError() {
				if("credito".equals(getForma()) && TextUtils.isEmpty(txtCreditoCpfCnpj.getText())) {
					return true;
				}
				return false;
			}
		});
		MaskFieldUtil.numericField(weak, txtCreditoNumero);
		validationSupport.registerValidator(txtCreditoNumero, Res.getString("pagar_credito_numero_error"), new ErrorValidator.ErrorValidatorRule() {
			
			@Override
			public boolean hasError() {
				if("credito".equals(getForma()) && TextUtils.isEmpty(txtCreditoNumero.getText())) {
					return true;
				}
				return false;
			}
		});
		MaskFieldUtil.numericField(weak, txtCreditoCodigoSeguranca);
		validationSupport.registerValidator(txtCreditoCodigoSeguranca, Res.getString("pagar_credito_cs_error"), new ErrorValidator.ErrorValidatorRule() {
			
			@Override
			public boolean hasError() {
				if("credito".equals(getForma()) && TextUtils.isEmpty(txtCreditoCodigoSeguranca.getText())) {
					return true;
				}
				return false;
			}
		});
		
		ObservableList<String> olistMes = FXCollections.observableArrayList(ResStringStatics.getArrayCartaoVencimentoMes());
		cmbCreditoValidadeMes.setItems(olistMes);
		// Both expiry combos start on their first entry, so month and year always hold a value
		// even if the user never touches them.
		cmbCreditoValidadeMes.getSelectionModel().selectFirst();
		EventUtils.filterComboBoxString(weak, cmbCreditoValidadeMes);
        
        ObservableList<String> olistAno = FXCollections.observableArrayList(ResStringStatics.getArrayCartaoVencimentoAno());
        cmbCreditoValidadeAno.setItems(olistAno);
        cmbCreditoValidadeAno.getSelectionModel().selectFirst();
        EventUtils.filterComboBoxString(weak, cmbCreditoValidadeAno);
		
		// Hidden until confirmar binds its visibility to a running submission.
		progressConfirmar.setVisible(false);
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		
		// Offers 1 through parcelas; for example parcelas 6 gives "1" to "6", while 0 or 1 gives
		// only "1". The first entry is preselected.
		ObservableList<String> olistParcela = FXCollections.observableArrayList();
		if(parcelas > 1) {
			for(int x = 1; x <= parcelas; x++) {
				olistParcela.add(x+"");
			}
		}
		else olistParcela.add("1");
		cmbCreditoParcelas.setItems(olistParcela);
		cmbCreditoParcelas.getSelectionModel().selectFirst();
	}
	
	/**
	 * The credit buttons are checked before the debit ones; returns null when nothing is selected,
	 * and confirmar uses that to reject the click.
	 */
	private String getForma() {
		if(btnCreditoVisa.isSelected() || btnCreditoMaster.isSelected() || btnCreditoAmex.isSelected() ||
				btnCreditoDiners.isSelected() || btnCreditoHiper.isSelected() || btnCreditoElo.isSelected()) {
			return "credito";
		}
		else if(btnDebitoBB.isSelected() || btnDebitoBradesco.isSelected() || btnDebitoBanrisul.isSelected() ||
				btnDebitoItau.isSelected()) {
			return "debito";
		}
		else if(btnBoletoBancario.isSelected()) {
			return "boleto";
		}
		return null;
	}
	
	/**
	 * Returns null for boleto and for no selection, so a boleto invoice carries no institution.
	 */
	private String getInstituicao() {
		if(btnCreditoVisa.isSelected()) {
			return "visa";
		}
		else if(btnCreditoMaster.isSelected()) {
			return "mastercard";
		}
		else if(btnCreditoAmex.isSelected()) {
			return "amex";
		}
		else if(btnCreditoDiners.isSelected()) {
			return "diners";
		}
		else if(btnCreditoHiper.isSelected()) {
			return "hipercard";
		}
		else if(btnCreditoElo.isSelected()) {
			return "elo";
		}
		else if(btnDebitoBB.isSelected()) {
			return "bancodobrasil";
		}
		else if(btnDebitoBradesco.isSelected()) {
			return "bradesco";
		}
		else if(btnDebitoBanrisul.isSelected()) {
			return "banrisul";
		}
		else if(btnDebitoItau.isSelected()) {
			return "itau";
		}
		return null;
	}
	
	/**
	 * The card details and the installment count are filled only for "credito"; for debit or
	 * boleto those fields stay unset. The installment string from the combo is turned into an
	 * integer by NumberUtils.getInteger.
	 */
	private SalaoFaturaTO getFatura(String forma) {
		SalaoFaturaTO fatura = new SalaoFaturaTO();
		fatura.setEmissao(new Date());
		fatura.setForma(forma);
		fatura.setInstituicao(getInstituicao());
		fatura.setDescricao(descricao);
		if("credito".equals(forma)) {
			SalaoCartaoCreditoTO cartao = new SalaoCartaoCreditoTO();
			cartao.setInstituicao(getInstituicao());
			cartao.setNome(txtCreditoNome.getText());
			cartao.setDataNascimento(DataHoraUtils.localdateToDate(txtCreditoDataNascimento.getValue()));
			cartao.setTelefone(txtCreditoTelefone.getText());
			cartao.setCpfCnpj(txtCreditoCpfCnpj.getText());
			cartao.setNumero(txtCreditoNumero.getText());
			cartao.setMes(cmbCreditoValidadeMes.getSelectionModel().getSelectedItem());
			cartao.setAno(cmbCreditoValidadeAno.getSelectionModel().getSelectedItem());
			cartao.setCodigoSeguranca(txtCreditoCodigoSeguranca.getText());
			fatura.setCartaoCredito(cartao);
			fatura.setParcela(NumberUtils.getInteger(cmbCreditoParcelas.getSelectionModel().getSelectedItem()));
		}
		return fatura;
	}
	
	/////////////////////////////// ACOES DO LAYOUT /////////////////////////////
	
	@FXML
	protected void confirmar(ActionEvent event) {
		// Starts a new submission only when none exists or the last one has finished, which
		// prevents a double submit.
		if(taskCadastrandoRenovacao == null || taskCadastrandoRenovacao.isDone()) {
			String forma = getForma();
			if(forma == null) {
				Toast.make(Res.getString("pagar_selecione_forma"), 4).show();
				return;
			}
			// Any failing validator stops the confirm before a task is created.
			if(validationSupport.hasError()) {
				return;
			}
			taskCadastrandoRenovacao = new CadastrandoRenovacao(getFatura(forma));
			// Task runs its call on this plain thread, while succeeded and failed are delivered on
			// the FX thread, so they can touch the UI.
			Thread th = new Thread(taskCadastrandoRenovacao);
			th.start();
			
			// Unbinding drops the link to an earlier task, so the spinner follows only the running
			// state of the new task.
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskCadastrandoRenovacao.runningProperty());
		}
	}
	
	@FXML
	protected void cancelar(ActionEvent event) {
		close();
	}

	/////////////////////////////// CADASTRANDO OS DADOS /////////////////////////////
	
	class CadastrandoRenovacao extends Task<String> {

		/**
		 * Invoice built on the FX thread before the task starts; call only reads it.
		 */
		SalaoFaturaTO fatura;
		
		public CadastrandoRenovacao(SalaoFaturaTO fatura) {
			this.fatura = fatura;
		}
		
		/**
		 * Runs off the FX thread and pairs the outer renovacao with this invoice.
		 */
		@Override
		protected String call() throws Exception {
			SalaoRenovacao dao = new SalaoRenovacao();
			return dao.cadastrar(renovacao, fatura);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			String result = getValue();
			if(result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4).show();
			}
			else {
				SalaoFaturaPagarSucesso viewSucesso = new SalaoFaturaPagarSucesso(result);
				viewSucesso.show();
				close();
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			boolean erroDAO = getException() instanceof ErrorDAOException;
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4).show();
		}
	}
}
