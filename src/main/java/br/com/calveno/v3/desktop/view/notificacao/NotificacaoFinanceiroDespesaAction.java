/*
 * A dialog panel for paying an expense, built on AlterarCustomPanel<Boolean>. The constructor
 * loads the FXML through the superclass, then init embeds a FinanceiroCadastrarPagamento and
 * registers masks and validators, and initData preloads the expense value and description. The
 * running totals are recomputed each time a paid value changes. The task returned by getTask
 * stamps every payment entry with the shared description, group and date and registers it through
 * Financeiro. When that task succeeds, result becomes true, which is the value getDados reports.
 */
package br.com.calveno.v3.desktop.view.notificacao;

import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoFinanceiroComboLoader;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroCadastrarPagamento;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;

public class NotificacaoFinanceiroDespesaAction extends AlterarCustomPanel<Boolean> {
	
	@FXML private Label txtTotalDebito;
	@FXML private ComboBox<GrupoFinanceiroTO> cmbGrupo; 
	@FXML private TextArea txtDescricao;
	@FXML private DatePicker txtData;
	@FXML private StackPane contFinanceiro;
	@FXML private Label txtTotalPago;
	@FXML private Label txtTotalAberto;

	/**
	 * The embedded payment-entry component. It supplies the entries that get saved, the paid
	 * total, and hasError.
	 */
	private FinanceiroCadastrarPagamento financeiro;
	private FinanceiroDespesaTO despesa;
	/**
	 * The expense amount, kept so that updateValues can compute how much is still open.
	 */
	private double valor;
	
	class PagandoDespesa extends Task<Boolean> {

		// Read on the FX thread, when the task is built.
		private final ArrayList<FinanceiroTO> financeiros = financeiro.getFinanceiros();
		/* compartilha dados*/
		private final String descricao = txtDescricao.getText();
		/**
		 * May be null when no group is chosen, because cmbGrupo has no validator registered.
		 */
		private final GrupoFinanceiroTO grupo = cmbGrupo.getValue();
		/**
		 * The DatePicker value has a validator that rejects an empty date, so the conversion
		 * normally receives a date.
		 */
		private final Date data = DataHoraUtils.localdateToDate(txtData.getValue());

		@Override
		protected Boolean call() throws Exception {
			
			// A single Financeiro instance registers every entry in the loop.
			Financeiro dao = new Financeiro();
			
			// Each entry's own description, group and emission date are overwritten with the
			// shared form values before it is saved. If an exception occurs, the loop stops, and
			// entries already passed to cadastrar stay processed.
			for(FinanceiroTO financeiro : financeiros) {
				financeiro.setDescricao(descricao);
				financeiro.setGrupo(grupo);
				financeiro.setEmissao(data);
				FinanceiroUtils.setDataForCreate(financeiro);
				dao.cadastrar(financeiro);
			}
			
			return true;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			
			// Stores the task value in the panel's result field, which getDados returns.
			result = getValue();
		}

		@Override
		protected void failed() {
			super.failed();
			
			// Reports the failure together with the expense id, its description and the current
			// paid total. The result field keeps its value of false.
			ExceptionView.relatar(getException(), NotificacaoFinanceiroDespesaAction.class.getName(), "Pagamento de despesa.", 
					new StringBuilder("Despesa ").append(despesa.getId()).append(" - ").append(despesa.getDescricao()).append(" /// ").append("Total pago: ").append(financeiro.getTotalPago()).toString());
		}
	}

	public NotificacaoFinanceiroDespesaAction(FinanceiroDespesaTO despesa) {
		super("notificacao/notificacao_item_financeiro_despesa_action.fxml");
		this.despesa = despesa;
		
		// init must run before initData, because initData uses the financeiro component that init
		// creates.
		init();
		initData();		
	}
		
	private void init() {
		financeiro = new FinanceiroCadastrarPagamento();
		financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {

			@Override
			public FinanceiroTO onAdicionar() {
				FinanceiroTO financeiro = new FinanceiroTO();
				financeiro.setTipo("P");
				return financeiro;
			}

			@Override
			public void onAlterarValorPago(double valor) {
				// Keeps the paid and remaining labels in step with every change to a paid value.
				updateValues();
			}			
		});		
		contFinanceiro.getChildren().add(financeiro);
		
		// Limits the description to 150 characters.
		MaskFieldUtil.maxField(weak, txtDescricao, 150);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_financeiro_descricao")));
		GrupoFinanceiroComboLoader.loader(cmbGrupo);
		MaskFieldUtil.dateField(weak, txtData);
		// The date defaults to today, which satisfies the empty-date validator until the user
		// clears the field.
		txtData.setValue(LocalDate.now());
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_financeiro_data")));
	}
	
	public void initData() {
		// With no expense, nothing is preloaded, and valor stays at zero.
		if(despesa == null) {
			return;
		}
		
		/* pre-carrega o valor*/
		this.valor = despesa.getValor();
		// Sets the amount due before adicionar, then refreshes the labels so they show the
		// preloaded state.
		financeiro.setTotalPagar(valor);
		financeiro.adicionar();
		updateValues();

		/* carrega dados base*/
		txtDescricao.setText(despesa.getDescricao());
	}
	
	/**
	 * For example, with valor 100 and a paid total of 60, the open label shows 40 as remaining.
	 * With a paid total of 100 or 120, the open label is cleared.
	 */
	private void updateValues() {
		double totalPago = financeiro.getTotalPago();
		
		txtTotalPago.setText(Res.getString("total_pago_x", NumberUtils.realToString(totalPago)));
		
		if(this.valor > totalPago) {
			txtTotalAberto.setText(Res.getString("faltam_x", NumberUtils.realToString(this.valor - totalPago)));
		}
		else {
			txtTotalAberto.setText("");
		}		
	}
		
	/* ---------------------------------------------------- metodos obrigatorios -------------------------------------------------------------------------------------- */
	
	private boolean result = false;
	
	/**
	 * Returns false until a PagandoDespesa task has succeeded.
	 */
	@Override
	protected Boolean getDados() {
		return result;
	}

	@Override
	protected boolean hasError() {
		// Checks only the payment component here. The description and date validators live
		// separately in validationSupport.
		return this.financeiro.hasError();
	}

	@Override
	protected Task<?> getTask() {
		// Builds a new task on every call, so each run captures the form values current at that
		// moment.
		return new PagandoDespesa();
	}
}
