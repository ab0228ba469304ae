/*
 * Records a payment against an employee's open vale total inside an AlterarCustomPanel dialog. The
 * constructor stores the employee and the amount owed, then init and initData run in that order.
 * init sets up the date and description validators and embeds a FinanceiroCadastrarPagamento panel
 * whose callbacks supply new payment entries and refresh the paid and open labels. The base class
 * reads hasError and getTask. The task takes a snapshot of getDados on the FX thread and saves it
 * through Funcionario.cadastrarVale.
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

import java.time.LocalDate;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;

public class FuncionarioDetalheValePagarAberto extends AlterarCustomPanel<FuncionarioValeTO> {

	@FXML private Label txtTotalVale;
	@FXML private DatePicker txtData;
	@FXML private TextArea txtDescricao;
	@FXML private StackPane contFinanceiro;
	private FinanceiroCadastrarPagamento financeiro;
	@FXML private Label txtTotalPago;
	@FXML private Label txtTotalAberto;
	
	private FuncionarioTO funcionario;
	/**
	 * Amount owed, fixed at construction. updateValues compares it with the sum paid in the
	 * embedded panel.
	 */
	private double totalVale;
	/**
	 * Created on the first getDados call and reused afterwards, so each call overwrites the same
	 * object. failed() reads its date and description.
	 */
	private FuncionarioValeTO vale;
	
	public FuncionarioDetalheValePagarAberto(FuncionarioTO funcionario, double totalVale) {
		super("funcionario/funcionario_detalhe_vale_pagar_aberto.fxml");
		this.funcionario = funcionario;
		this.totalVale = totalVale;
		// init must run first, because initData uses the financeiro panel that init creates.
		init();
		initData();
	}

	private void init() {
		MaskFieldUtil.dateField(weak, txtData);
		InfoPopupFactory.showInfo(weak, txtData, Res.getString("funcionario_cadastrar_vale_data"));
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, 
				Res.getString("funcionario_pagar_aberto_vale_data_error"), Res.getString("funcionario_pagar_aberto_vale_data")));
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("funcionario_pagar_aberto_vale_descricao")));

		financeiro = new FinanceiroCadastrarPagamento();
		// onAdicionar supplies a prefilled payment entry for this employee. onAlterarValorPago
		// refreshes the labels whenever a paid amount changes.
		financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {
			@Override
			public FinanceiroTO onAdicionar() {
				return FinanceiroUtils.getDataForValePagarAberto(funcionario);
			}
			@Override
			public void onAlterarValorPago(double valor) {
				FuncionarioDetalheValePagarAberto.this.updateValues();
			}
		});
		contFinanceiro.getChildren().add(financeiro);
	}
	
	public void initData() {
		// With no employee, the labels, date and payable total are left unset, and no payment
		// entry is added.
		if(funcionario == null) {
			return;
		}else {
			txtTotalVale.setText(Res.getString("total_x_em_vale_ser_pago", NumberUtils.realToString(totalVale)));
			txtData.setValue(DataHoraUtils.dateToLocalDate(DataHoraUtils.getCurDate()));
			financeiro.setTotalPagar(totalVale);
			// The payable total is set first, then the panel is asked to add an entry, and only
			// then are the labels refreshed.
			financeiro.adicionar();
			
			updateValues();
		}
	}
	
	/**
	 * Example: totalVale 300 and totalPago 120 show 180 open. Once 300 or more is paid, the open
	 * label is blanked, so overpayment shows nothing open.
	 */
	private void updateValues() {
		double totalPago = financeiro.getTotalPago();
		txtTotalPago.setText(Res.getString("total_pago_x", NumberUtils.realToString(totalPago)));
		if(totalVale > totalPago) {
			txtTotalAberto.setText(Res.getString("x_em_aberto", NumberUtils.realToString(totalVale - totalPago)));
		}else {
			txtTotalAberto.setText("");
		}
	}
	
	@Override
	protected FuncionarioValeTO getDados() {
		if(vale == null) {
			vale = new FuncionarioValeTO();
		}
		vale.setTipo("pago");
		vale.setData(DataHoraUtils.localdateToDate(txtData.getValue()));
		vale.setDescricao(txtDescricao.getText());
		vale.setFinanceiros(financeiro.getFinanceiros());
		FuncionarioUtils.calculaTotal(vale);
		
		return vale;
	}
	
	/**
	 * Only the payment panel is checked here. The date and description rules live in the
	 * validators registered in init.
	 */
	@Override protected boolean hasError() {
		return financeiro.hasError();
	}
	
	@Override protected Task<?> getTask() {
		return new CadastrandoVale();
	}

	/**
	 * call() does the Task's work off the FX thread, so the DAO save does not block the UI. Its
	 * String result becomes the task value.
	 */
	class CadastrandoVale extends Task<String>{

		// Read on the FX thread, when confirmar() builds the task.
		private final FuncionarioValeTO dados = getDados();

		@Override
		protected String call() throws Exception {
			Funcionario dao = new Funcionario();
			return dao.cadastrarVale(funcionario, dados);
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), FuncionarioDetalheValePagarAberto.class.getName(), "Funcionario pagou manualmente os vales em aberto.",
					new StringBuilder().append("Funcionario ").append(funcionario.getId()).append(" - ").append(funcionario.getNome()).append(" /// ")
					.append("Data ").append(DataHoraUtils.dateToString(vale.getData())).append(" /// ")
					.append("Descricao ").append(vale.getDescricao()).append(" /// ").append("Total Pago: ").append(financeiro.getTotalPago())
					.toString());
		}
	}

}
