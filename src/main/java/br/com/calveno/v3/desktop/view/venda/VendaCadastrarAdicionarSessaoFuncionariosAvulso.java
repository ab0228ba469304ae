/*
 * A JavaFX form, loaded from its FXML layout with itself as both root and controller, records a
 * standalone sale of one service for a given client. The user picks a date, a main employee and up
 * to four helpers. init wires the selectors and validators and detaches the helper rows; initData
 * sets today's date, clears the helpers and reattaches as many rows as the service allows.
 * Confirming runs the validators, then a background task builds the sale from the form, computes
 * its totals and saves it through Venda. A returned id is set on the sale and passed to the
 * OnAction listener; otherwise a toast is shown.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Venda;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;
import java.time.LocalDate;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class VendaCadastrarAdicionarSessaoFuncionariosAvulso extends GridPane {
	/**
	 * Both callbacks run on the FX thread: onConfirmar from the task's succeeded handler with the
	 * saved sale already holding its id, and onCancelar from the cancel button.
	 */
	public interface OnAction {
		public void onConfirmar(VendaTO venda);

		public void onCancelar();
	}

	private WeakAdapter weak = new WeakAdapter();

	@FXML
	private DatePicker txtData;

	@FXML
	private Label lblAddAjudante;

	@FXML
	private VBox panelFuncionarios;

	@FXML
	private StackPane panelSelectFuncionario;
	/**
	 * Built in code rather than in FXML and placed inside panelSelectFuncionario; it is the only
	 * selector with a required-value rule.
	 */
	private SelectObjectControlFuncionario selectFuncionario;

	@FXML
	private HBox panelAjudante;

	@FXML
	private StackPane panelSelectAjudante;

	@FXML
	private Label txtAjudante;
	/**
	 * Helper selectors have no required rule; each sits in a row that is shown only when the
	 * service's helper count reaches that row's position.
	 */
	private SelectObjectControlFuncionario selectAjudante;

	@FXML
	private HBox panelAjudante2;

	@FXML
	private StackPane panelSelectAjudante2;

	@FXML
	private Label txtAjudante2;
	private SelectObjectControlFuncionario selectAjudante2;

	@FXML
	private HBox panelAjudante3;

	@FXML
	private StackPane panelSelectAjudante3;

	@FXML
	private Label txtAjudante3;
	private SelectObjectControlFuncionario selectAjudante3;

	@FXML
	private HBox panelAjudante4;

	@FXML
	private StackPane panelSelectAjudante4;

	@FXML
	private Label txtAjudante4;
	private SelectObjectControlFuncionario selectAjudante4;

	/**
	 * Holds three rules (date filled, main employee chosen, no employee in two positions);
	 * confirmar does nothing while any of them reports an error.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	@FXML
	private ProgressIndicator progressConfirmar;

	private ClienteTO cliente;
	private ServicoTO servico;

	private OnAction action;
	/**
	 * The most recently started save, kept so a second click cannot start another save while this
	 * one is still running.
	 */
	private AdicionandoServico taskAdicionandoServico;

	public VendaCadastrarAdicionarSessaoFuncionariosAvulso(ClienteTO cliente, ServicoTO servico) {
		this.cliente = cliente;
		this.servico = servico;

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_adicionar_sessao_funcionarios_avulso.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// init must run first because initData calls setValue on the helper selectors that init
		// creates, and both need the @FXML fields injected by load.
		init();
		initData();
	}

	private void init() {

		MaskFieldUtil.dateField(weak, txtData);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_venda_data")));

		lblAddAjudante.setVisible(false);

		selectFuncionario = new SelectObjectControlFuncionario();
		validationSupport.registerValidator(selectFuncionario, Res.getString("campo_obrigatorio_venda_funcionario"), new ErrorValidator.ErrorValidatorRule() {

			@Override
			public boolean hasError() {
				return BHObjectUtils.isNull(selectFuncionario.getValue());
			}
		});
		panelSelectFuncionario.getChildren().add(selectFuncionario);

		selectAjudante = new SelectObjectControlFuncionario();
		panelSelectAjudante.getChildren().add(selectAjudante);

		selectAjudante2 = new SelectObjectControlFuncionario();
		panelSelectAjudante2.getChildren().add(selectAjudante2);

		selectAjudante3 = new SelectObjectControlFuncionario();
		panelSelectAjudante3.getChildren().add(selectAjudante3);

		selectAjudante4 = new SelectObjectControlFuncionario();
		panelSelectAjudante4.getChildren().add(selectAjudante4);

		// o mesmo funcionario nao pode ocupar mais de uma posicao no servico
		validationSupport.registerValidator(panelFuncionarios, Res.getString("error_mesmo_funcionario_venda_servico"), new ErrorValidator.ErrorValidatorRule() {

			@Override
			public boolean hasError() {
				VendaServicoTO temp = new VendaServicoTO();
				temp.setFuncionario(selectFuncionario.getValue());
				temp.setAjudante(selectAjudante.getValue());
				temp.setAjudante2(selectAjudante2.getValue());
				temp.setAjudante3(selectAjudante3.getValue());
				temp.setAjudante4(selectAjudante4.getValue());
				return VendaUtils.temMesmoFuncionario(temp);
			}
		});

		// The rows are removed from the panel rather than hidden, so they take no space; a later
		// add appends them to the end of the panel again.
		panelFuncionarios.getChildren().remove(panelAjudante);
		panelFuncionarios.getChildren().remove(panelAjudante2);
		panelFuncionarios.getChildren().remove(panelAjudante3);
		panelFuncionarios.getChildren().remove(panelAjudante4);

		// Hidden until the first confirm, when visibility is bound to the task's running state.
		progressConfirmar.setVisible(false);
	}

	private void initData() {
		txtData.setValue(LocalDate.now());
		if (panelFuncionarios.getChildren().contains(panelAjudante))
			panelFuncionarios.getChildren().remove(panelAjudante);
		if (panelFuncionarios.getChildren().contains(panelAjudante2))
			panelFuncionarios.getChildren().remove(panelAjudante2);
		if (panelFuncionarios.getChildren().contains(panelAjudante3))
			panelFuncionarios.getChildren().remove(panelAjudante3);
		if (panelFuncionarios.getChildren().contains(panelAjudante4))
			panelFuncionarios.getChildren().remove(panelAjudante4);

		// Clearing the helpers means that rows left hidden put null helpers into both the
		// duplicate check and the saved sale line.
		selectAjudante.setValue(null);
		selectAjudante2.setValue(null);
		selectAjudante3.setValue(null);
		selectAjudante4.setValue(null);

		if (servico == null) {
			return;
		}
		if (ServicoUtils.hasAjudante(servico)) {
			lblAddAjudante.setVisible(true);
			// Example: a count of 2 appends rows 1 and 2, in that order, with labels from
			// ResTipoComissaoAjudante; a count of 0 shows no rows while the label stays visible,
			// and any count above 4 shows all four rows.
			int quantidadeAjudante = servico.getQuantidadeAjudante();
			if (quantidadeAjudante >= 1) {
				panelFuncionarios.getChildren().add(panelAjudante);
				txtAjudante.setText(ResTipoComissaoAjudante.getTxtAjudante1(servico));
			}
			if (quantidadeAjudante >= 2) {
				panelFuncionarios.getChildren().add(panelAjudante2);
				txtAjudante2.setText(ResTipoComissaoAjudante.getTxtAjudante2(servico));
			}
			if (quantidadeAjudante >= 3) {
				panelFuncionarios.getChildren().add(panelAjudante3);
				txtAjudante3.setText(ResTipoComissaoAjudante.getTxtAjudante3(servico));
			}
			if (quantidadeAjudante >= 4) {
				panelFuncionarios.getChildren().add(panelAjudante4);
				txtAjudante4.setText(ResTipoComissaoAjudante.getTxtAjudante4(servico));
			}
		}
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		if (validationSupport.hasError()) {
			return;
		}

		// isDone is true after success, failure or cancellation, so only a finished save lets a
		// new one start; a click during a running save is ignored.
		if (taskAdicionandoServico == null || taskAdicionandoServico.isDone()) {
			// Creating the task runs getVenda through its field initializer here on the FX thread,
			// taking a snapshot of the form at click time.
			this.taskAdicionandoServico = new AdicionandoServico();
			Thread th = new Thread(taskAdicionandoServico);
			th.start();
			// Moves the indicator's visibility from the previous task's running property to the
			// new task's.
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskAdicionandoServico.runningProperty());
		}
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.onCancelar();
		}
	}

	/**
	 * The sale line is always a package of quantity 1 priced at the service's own value; hidden
	 * helper selectors contribute null.
	 */
	private VendaServicoTO getServico() {
		VendaServicoTO vendaServico = new VendaServicoTO();
		vendaServico.setServico(servico);
		vendaServico.setPacote(true);
		vendaServico.setQuantidade(1);
		vendaServico.setValor(servico.getValor());
		vendaServico.setFuncionario(selectFuncionario.getValue());
		vendaServico.setAjudante(selectAjudante.getValue());
		vendaServico.setAjudante2(selectAjudante2.getValue());
		vendaServico.setAjudante3(selectAjudante3.getValue());
		vendaServico.setAjudante4(selectAjudante4.getValue());

		return vendaServico;
	}

	/**
	 * Reads the date and selections from the form. It is called on the FX thread when the task is
	 * created at click time.
	 */
	private VendaTO getVenda() {
		VendaTO venda = new VendaTO();
		venda.setEmissao(DataHoraUtils.localdateToDate(txtData.getValue()));
		venda.setCliente(cliente);
		venda.addServico(getServico());
		return venda;
	}

	/**
	 * Its result is the id returned by cadastrar. As an inner class it reads the enclosing form's
	 * action listener and builds its sale through getVenda.
	 */
	class AdicionandoServico extends Task<String> {
		/**
		 * Built once per task, so edits made to the form while the save runs do not change what is
		 * saved.
		 */
		private final VendaTO venda = getVenda();

		@Override
		protected String call() throws Exception {
			// Runs on the worker thread: creation data first, then the totals, then the financial
			// total, and the save comes only after all three.
			VendaUtils.setDataForCreate(venda);
			VendaUtils.calculaTotais(venda);
			VendaUtils.calculaTotalFinanceiro(venda);
			Venda dao = new Venda();
			return dao.cadastrar(venda);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// A null id means the save returned nothing; the user sees a network error toast and
			// onConfirmar is not called. An exception in call() shows the same toast.
			String id = getValue();
			if (id != null) {
				// The id is written into the same sale object that the listener receives.
				venda.setId(id);
				if (action != null) {
					action.onConfirmar(venda);
				}
			} else {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		// Focus goes to the main employee selector.
		selectFuncionario.requestFocus();
	}
}
