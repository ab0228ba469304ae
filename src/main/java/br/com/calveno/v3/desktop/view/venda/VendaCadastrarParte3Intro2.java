/*
 * Splits what remains to pay on a sale into monthly installments with one payment method. init()
 * masks the installment field to whole numbers, defaults it to 1 and focuses it later. It then
 * loads the payment methods on a background Task, which fills the list and installs a cell factory
 * that draws each method. Pressing Enter or clicking a selected method calls seleciona. seleciona
 * builds one FinanceiroTO per installment, stores the list on the VendaTO and hands the sale to
 * the OnAction callback.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.FinanceiroFormaPagamento;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.financeiro.formapagamento.FinanceiroFormaPagamentoPesquisarItemList;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class VendaCadastrarParte3Intro2 extends VBox {

	private WeakAdapter weak = new WeakAdapter();
	
	@FXML
	private TextField txtParcela;
	
	@FXML
	private ListView<FinanceiroFormaPagamentoTO> listFormaPagamento;
	
	private VendaTO venda;
	
	private OnAction action;
	
	public VendaCadastrarParte3Intro2(VendaTO venda) {
		this.venda = venda;
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_parte3_intro2.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		init();
	}
	
	private void init() {
		MaskFieldUtil.integerField(weak, txtParcela);
		txtParcela.setText(NumberUtils.integerToString(1.0d));
		
		// Deferred with Platform.runLater, so the focus request runs after the constructor returns
		// and the pane has been placed in a window.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				txtParcela.requestFocus();
				txtParcela.selectAll();
			}
		});
		
		// The progress placeholder remains while the list is empty, including after a failed load
		// or a null result.
		listFormaPagamento.setPlaceholder(ResGraphic.getProgressPesquisa());
		
		// The Task's succeeded() runs on the FX thread, so the list can be filled there.
		BuscandoFormaPagamento taskFormaPagamento = new BuscandoFormaPagamento();
		Thread th = new Thread(taskFormaPagamento);
		th.start();
	}
	
	@FXML
	protected void selecionaBykey(KeyEvent event) {
		if(event.getCode() == KeyCode.ENTER) {
			// Enter with no selected method does nothing.
			if(!BHObjectUtils.isNull(listFormaPagamento.getSelectionModel().getSelectedItem())) {
				FinanceiroFormaPagamentoTO formaPagamento = listFormaPagamento.getSelectionModel().getSelectedItem();
				seleciona(formaPagamento);
			}
		}
	}
	
	@FXML
	protected void selecionaByMouse(MouseEvent event) {
		if(!BHObjectUtils.isNull(listFormaPagamento.getSelectionModel().getSelectedItem())) {
			FinanceiroFormaPagamentoTO formaPagamento = listFormaPagamento.getSelectionModel().getSelectedItem();
			seleciona(formaPagamento);
		}
	}
	
	private void seleciona(FinanceiroFormaPagamentoTO formaPagamento) {
		int parcelas = NumberUtils.getInteger(txtParcela.getText());
		// A count of zero or below falls back to a single installment.
		if(parcelas <= 0) {
			parcelas = 1;
		}
		
		double totalPagar = venda.getTotalPagar();
		double valorParcela = NumberUtils.getRealDouble(totalPagar/parcelas);
		// The rounding remainder goes to the first installment. If valorParcela comes out as 33.33
		// for 100.00 over 3, diferenca is 0.01 and the first installment is 33.34. Only a positive
		// difference is added.
		double diferenca = NumberUtils.getRealDouble(totalPagar - (valorParcela * parcelas));
		
		// The first installment falls due now, and each later one a month after the previous.
		// Calendar clamps month ends, so 31 January is followed by the last day of February.
		Calendar vencimento = Calendar.getInstance();
		ArrayList<FinanceiroTO> financeiros = new ArrayList<>();
		for(int x = 1; x <= parcelas; x++) {
			// Each installment starts from a fresh object built from the sale. getTime() returns a
			// new Date on each pass, so no two installments share a due-date object.
			FinanceiroTO financeiro = FinanceiroUtils.getDataForVenda(venda);
			financeiro.setFormaPagamento(formaPagamento);
			financeiro.setValor(valorParcela);
			
			if(x == 1 && diferenca > 0) {
				financeiro.setValor(valorParcela + diferenca);
			}
			financeiro.setVencimento(vencimento.getTime());
			financeiros.add(financeiro);
			vencimento.add(Calendar.MONTH, 1);
		}
		// Any earlier installment list on the sale is replaced.
		venda.setFinanceiros(financeiros);
		
		if(null != action) {
			action.onBuildFinanceiro(venda);
		}
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	public interface OnAction {
		void onBuildFinanceiro(VendaTO venda);
	}
	
	private int errorsGet = 0;
	class BuscandoFormaPagamento extends Task<ArrayList<FinanceiroFormaPagamentoTO>> {

		@Override
		protected ArrayList<FinanceiroFormaPagamentoTO> call() throws Exception {
			FinanceiroFormaPagamento dao = new FinanceiroFormaPagamento();
			return dao.pesquisar();
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			
			ArrayList<FinanceiroFormaPagamentoTO> result = getValue();
			
			if(null != result) {
				ObservableList<FinanceiroFormaPagamentoTO> observableList = FXCollections.observableArrayList(result);
				listFormaPagamento.setItems(observableList);
				
				// The cell factory is installed only once items have arrived.
				listFormaPagamento.setCellFactory(new Callback<ListView<FinanceiroFormaPagamentoTO>, ListCell<FinanceiroFormaPagamentoTO>>(){

					@Override
					public ListCell<FinanceiroFormaPagamentoTO> call(ListView<FinanceiroFormaPagamentoTO> listView) {
						ListCell<FinanceiroFormaPagamentoTO> cell = new ListFormaPagamentoFactory();
						return cell;
					}
				});
			}
		}
		
		@Override
		protected void failed() {
			
			super.failed();
			
			// Shared per instance and never reset; every failed load is reported.
			errorsGet += 1;
			if(errorsGet > 0) {
				ExceptionView.relatar(this.getException(), VendaCadastrarParte3Intro2.class.getName());
			}
		}
	}
	
	class ListFormaPagamentoFactory extends ListCell<FinanceiroFormaPagamentoTO> {
		
		/**
		 * Each cell keeps one item view and refills it on reuse, rather than building a new one
		 * per item.
		 */
		FinanceiroFormaPagamentoPesquisarItemList view = new FinanceiroFormaPagamentoPesquisarItemList();
		
		@Override
		protected void updateItem(FinanceiroFormaPagamentoTO item, boolean empty) {
			super.updateItem(item, empty);
			// Empty or null cells clear their graphic, so a recycled cell does not keep showing an
			// earlier payment method.
			if (item != null && !empty) {
				view.setData(item);
				setGraphic(view.getRoot());
			} else {
				setGraphic(null);
			}
		}
	}
	
}
