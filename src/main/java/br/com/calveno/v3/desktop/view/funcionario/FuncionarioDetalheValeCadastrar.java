/*
 * Form panel that registers a vale of type "retirado" for one employee, with a date, a description
 * and payment entries kept by an embedded FinanceiroCadastrarPagamento. The constructor loads the
 * FXML through the base class, then init wires the fields and the payment panel, and initData
 * fills in defaults. getDados builds the vale from the controls, hasError defers to the payment
 * panel, and getTask returns a CadastrandoVale that saves the vale through Funcionario.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroCadastrarPagamento;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;

public class FuncionarioDetalheValeCadastrar extends AlterarCustomPanel<FuncionarioValeTO>{

	/**
	 * Saves the vale on a worker thread. The String returned by cadastrarVale is handed back as
	 * the task's value.
	 */
	class CadastrandoVale extends Task<String> {
		
		// Read on the FX thread, when confirmar() builds the task.
		private final FuncionarioValeTO dados = getDados();
		
		@Override
		protected String call() throws Exception {
			Funcionario dao = new Funcionario();
			// call uses the snapshot in dados and reads no controls, so nothing here touches the
			// UI off the FX thread.
			return dao.cadastrarVale(funcionario, dados);
		}

		@Override
		protected void failed() {
			super.failed();
			// The report uses the vale field, which getDados filled when the task was built, and
			// the payment panel's current total.
			ExceptionView.relatar(getException(), 
					FuncionarioDetalheValeCadastrar.class.getName(),
					"Funcionario retirou um vale.",
					new StringBuilder()
						.append("Funcionario ").append(funcionario.getId()).append(" - ").append(funcionario.getNome()).append(" /// ")
						.append("Data ").append(DataHoraUtils.dateToString(vale.getData())).append(" /// ")
						.append("Descricao ").append(vale.getDescricao()).append(" /// ")
						.append("Total retirado: ").append(financeiro.getTotalPago())
						.toString()
					);
		}
		
	}	


	@FXML private DatePicker txtData;
	@FXML private TextArea txtDescricao;

	@FXML private StackPane contFinanceiro;
	private FinanceiroCadastrarPagamento financeiro;
	
	@FXML private Label txtTotalPago;
	@FXML private Label txtTotalAberto;
	
	private FuncionarioTO funcionario;
	private FuncionarioValeTO vale;
	
	public FuncionarioDetalheValeCadastrar(FuncionarioTO funcionario) {
		super("funcionario/funcionario_detalhe_vale_cadastrar.fxml");
		this.funcionario = funcionario;
		
		// init must run before initData, because initData uses the financeiro panel that init
		// creates and adds.
		init();
		initData();
	}

	private void init() {
		/* Data */
		MaskFieldUtil.dateField(weak, txtData);
		InfoPopupFactory.showInfo(weak, txtData, Res.getString("funcionario_cadastrar_vale_data"));
		// The date and the description are checked by validationSupport validators, separately
		// from the hasError check on the payment entries.
		validationSupport.registerValidator(ErrorValidatorFactory
				.newEmptyDatePicker(txtData, 
						Res.getString("funcionario_cadastrar_vale_data_error"),
						Res.getString("funcionario_cadastrar_vale_data")
					));

		/* Descricao */
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		validationSupport.registerValidator(ErrorValidatorFactory
				.newEmptyTextField(txtDescricao, 
						Res.getString("funcionario_cadastrar_vale_descricao")
				));

		/* Parcelas */
		financeiro = new FinanceiroCadastrarPagamento();
		financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {
			@Override
			public FinanceiroTO onAdicionar() {
				// Each entry added to the payment panel starts from data built for this employee,
				// which is why funcionario is assigned before init runs.
				return FinanceiroUtils.getDataForValeCadastrar(funcionario);
			}
			
			@Override
			public void onAlterarValorPago(double valor) {
				// Any change to a paid value refreshes the retirado total label.
				updateValues();
			}
		});
		
		contFinanceiro.getChildren().add(financeiro);
	}
	
	public void initData() {
		// Without an employee the form stays blank, with no date and no payment entry.
		if (funcionario == null) {
			return;
		}
		
		// Data do vale
		txtData.setValue(DataHoraUtils.dateToLocalDate(DataHoraUtils.getCurDate()));
		
		// total
		financeiro.adicionar();
		updateValues();
	}

	
	private void updateValues() {
		double totalPago = financeiro.getTotalPago();
		txtTotalPago.setText(Res.getString("total_retirado_vale_x", NumberUtils.realToString(totalPago)));
	}

	@Override
	protected FuncionarioValeTO getDados() {
		// The same vale instance is reused, so each call overwrites its fields with the current
		// values from the controls.
		if (vale == null) {
			vale = new FuncionarioValeTO();
		}
		
		vale.setTipo("retirado");
		vale.setData(DataHoraUtils.localdateToDate(txtData.getValue()));
		vale.setDescricao(txtDescricao.getText());
		
		//add parcelas
		vale.setFinanceiros(financeiro.getFinanceiros());
		// Runs after the payment entries are set, so the calculation sees the entries now in the
		// form.
		FuncionarioUtils.calculaTotal(vale);
		
		return vale;
	}

	@Override
	protected boolean hasError() {
		// Only the payment panel is checked here. Date and description are left to the registered
		// validators.
		return (financeiro.hasError());
	}

	@Override
	protected Task<?> getTask() {
		// A new task is built on each call, and it takes a fresh snapshot of the form through
		// getDados.
		return new CadastrandoVale();
	}

}
