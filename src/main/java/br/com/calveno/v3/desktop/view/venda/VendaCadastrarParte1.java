/*
 * First step of a sale wizard. It edits the date, client and note of a VendaTO that is supplied
 * either by reset (a new sale) or by setVenda (an existing one). avancar validates the form,
 * writes the fields into that same object and starts a background lookup of the client's open
 * package sessions through Cliente. On success the sessions are stored on the client and the sale
 * goes to onAvancar. A task whose sale or client has been replaced since it started is stale, and
 * its result is dropped.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlCliente;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class VendaCadastrarParte1 extends GridPane {
	public interface OnAction {
		public void onAvancar(VendaTO venda);
	}

	private WeakAdapter weak = new WeakAdapter();

	@FXML
	private DatePicker txtData;

	@FXML
	private StackPane panelCliente;
	private SelectObjectControlCliente selectCliente;

	@FXML
	private TextArea txtObservacao;

	@FXML
	private ProgressIndicator progressAvancar;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	/**
	 * Must be set by reset or setVenda before avancar, because getDados writes straight into this
	 * object.
	 */
	private VendaTO venda;
	/**
	 * The current sessions lookup; replacing venda or its client makes it stale.
	 */
	private BuscandoSessoes taskSessoes;

	private OnAction action;

	public VendaCadastrarParte1() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_parte1.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		onCreate();
	}

	private void onCreate() {

		MaskFieldUtil.dateField(weak, txtData);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_venda_data")));

		selectCliente = new SelectObjectControlCliente();
		panelCliente.getChildren().add(selectCliente);
		// The client is required; the rule is attached to the selector's editor, and an InfoPopup
		// carries the message.
		validationSupport.registerValidator(new ErrorValidator(selectCliente, selectCliente.getEditor(), new InfoPopup(null, Res.getString("campo_obrigatorio_venda_cliente")), new ErrorValidator.ErrorValidatorRule() {

			@Override
			public boolean hasError() {
				return BHObjectUtils.isNull(selectCliente.getValue());
			}
		}));

		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);

		progressAvancar.setVisible(false);
	}

	/**
	 * Replacing the sale here makes any running lookup stale. refreshData reloads the client
	 * selector's data.
	 */
	public void reset(VendaTO venda) {
		this.venda = venda;
		txtData.setValue(LocalDate.now());
		selectCliente.setValue(null);
		txtObservacao.setText("");
		selectCliente.refreshData();
	}

	/**
	 * The date falls back to today and the note to empty when the sale has none. The client can be
	 * changed only while the sale has no id or no client.
	 */
	public void setVenda(VendaTO venda) {
		this.venda = venda;
		// venda ja cadastrada com cliente nao permite trocar o cliente
		if (venda.getId() != null && !"".equals(venda.getId()) && !BHObjectUtils.isNull(venda.getCliente())) {
				selectCliente.disable(true);
		} else {
			selectCliente.disable(false);
		}

		if (venda.getEmissao() != null) {
			txtData.setValue(DataHoraUtils.dateToLocalDate(venda.getEmissao()));
		} else {
			txtData.setValue(LocalDate.now());
		}

		if (!BHObjectUtils.isNull(venda.getCliente())) {
			selectCliente.setValue(venda.getCliente());
		} else {
			selectCliente.setValue(null);
		}
		
		if (!TextUtils.isEmpty(venda.getObservacao())) {
			txtObservacao.setText(venda.getObservacao());
		} else {
			txtObservacao.setText("");
		}		
	}

	/**
	 * Changes the held sale in place rather than building a copy, so whoever passed it in sees the
	 * new values; avancar ignores the return value.
	 */
	private VendaTO getDados() {
		venda.setEmissao(DataHoraUtils.localdateToDate(txtData.getValue()));
		venda.setCliente(selectCliente.getValue());
		venda.setObservacao(txtObservacao.getText());
		return venda;
	}

	@FXML
	protected void avancar(ActionEvent event) {
		avancar();
	}
	
	public void avancar() {
		if (validationSupport.hasError()) {
			return;
		}

		getDados();
		// While a lookup is running, further calls still copy the form into the sale but start no
		// new task unless the sale or its client changed.
		if (taskSessoes == null || taskSessoes.isDone() || taskSessoes.isStale()) {
			// Example: client A is chosen and submitted, then client B is chosen and submitted;
			// getDados sets B, so the task for A is stale, it is cancelled and a task for B
			// starts. If A's task still completes, succeeded returns early. Clients are compared
			// by reference, so a distinct but equal client object also counts as a change.
			if (taskSessoes != null) {
				taskSessoes.cancel();
			}
			this.taskSessoes = new BuscandoSessoes();
			progressAvancar.visibleProperty().unbind();
			progressAvancar.visibleProperty().bind(taskSessoes.runningProperty());
			Thread th = new Thread(taskSessoes);
			th.start();
		}
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	class BuscandoSessoes extends Task<ArrayList<ClientePacoteSessaoAbertoTO>> {
		/**
		 * Captured when the task is constructed in avancar, on the FX thread after getDados, so
		 * the worker thread only uses these captured values.
		 */
		private final VendaTO vendaBusca = venda;
		private final ClienteTO clienteBusca = venda.getCliente();

		private boolean isStale() {
			return vendaBusca != venda || clienteBusca != venda.getCliente();
		}
	
		@Override
		protected ArrayList<ClientePacoteSessaoAbertoTO> call() throws Exception {
			Cliente dao = new Cliente();
			return dao.getSessoesAberto(clienteBusca);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (isStale()) {
				return;
			}
			ArrayList<ClientePacoteSessaoAbertoTO> result = getValue();
			// A null result leaves the client's existing sessions untouched, but onAvancar is
			// still called.
			if (result != null) {
				clienteBusca.setSessoesAberto(result);
			}
			if (action != null) {
				action.onAvancar(vendaBusca);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// Counts failures across every lookup this form makes and is never reset. The first
			// failure is silent, and every later one is reported through ExceptionView. onAvancar
			// is not called on failure.
			errorsGetComanda++;
			if (errorsGetComanda > 1) {
				ExceptionView.relatar(getException(), VendaCadastrarParte1.class.getName());
			}
		}
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		selectCliente.requestFocus();
	}

	private int errorsGetComanda = 0;

	/**
	 * Releases the weak listeners, the client selector and the validators; call this once the form
	 * is discarded.
	 */
	public void dispose() {
		weak.dispose();
		selectCliente.dispose();
		validationSupport.dispose();
	}
}
