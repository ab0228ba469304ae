/*
 * Form for choosing the main employee and up to four helpers for one service session, which it
 * turns into a VendaServicoTO. setData(service) shows one helper row for each helper the service
 * calls for, up to four, and clears any earlier helper picks. confirmar checks two rules: a main
 * employee must be chosen, and no employee may be picked twice. If both pass, it starts
 * AdicionandoServico on a new thread. The task fills vendaServico from the current picks when it
 * is created and passes it to onConfirmar once it succeeds. The object given to the constructor,
 * or a new one, is changed in place and returned.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class VendaCadastrarAdicionarSessaoFuncionarios extends GridPane {

	/**
	 * Builds the result when created, on the FX thread. succeeded() runs on the FX application
	 * thread, so the listener gets the filled object there. call() returns a fixed 0 that nothing reads.
	 */
	class AdicionandoServico extends Task<Integer> {

		private VendaServicoTO vendaServico = getServico();

		@Override
		protected Integer call() throws Exception {

			return 0;
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			if (action != null) {
				action.onConfirmar(vendaServico);
			}
		}

	}

	/**
	 * Hidden in init and shown by setData only when the service has helpers.
	 */
	@FXML
	private Label lblAddAjudante;

	@FXML
	private VBox panelFuncionarios;

	@FXML
	private StackPane panelSelectFuncionario;
	/**
	 * Main employee picker; the first validator requires a value here.
	 */
	private SelectObjectControlFuncionario selectFuncionario;

	/**
	 * Each of the four helper rows is detached in init and added back by setData according to the
	 * service's helper count.
	 */
	@FXML
	private HBox panelAjudante;
	@FXML
	private StackPane panelSelectAjudante;
	@FXML
	private Label txtAjudante;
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

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	@FXML
	private ProgressIndicator progressConfirmar;

	private ServicoTO servico;

	/**
	 * The one result object; every confirm overwrites its fields and hands over the same instance.
	 */
	private VendaServicoTO vendaServico;

	public interface OnAction {
		void onConfirmar(VendaServicoTO venda);

		void onCancelar();
	}

	private OnAction action;

	/**
	 * The last task started; confirmar starts a new one only when this is null or done, so
	 * repeated clicks cannot run two tasks at once.
	 */
	private AdicionandoServico taskAdicionandoServico;

	public VendaCadastrarAdicionarSessaoFuncionarios() {
		// An empty VendaServicoTO has no service or employees, so initData leaves every field
		// blank.
		this(new VendaServicoTO());
	}

	public VendaCadastrarAdicionarSessaoFuncionarios(VendaServicoTO vendaServico) {
		super();
		this.vendaServico = vendaServico;

		FXMLLoader fxmlLoader = BubbleFXMLLoader
				.getFxmlLoader("venda/venda_cadastrar_adicionar_sessao_funcionarios.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// init creates the picker controls that initData fills, so it must run first; both need
		// the fields injected by the load above.
		init();

		initData();
	}

	private void init() {

		lblAddAjudante.setVisible(false);

		selectFuncionario = new SelectObjectControlFuncionario();
		// Fails when no main employee is selected.
		validationSupport.registerValidator(selectFuncionario, Res.getString("campo_obrigatorio_venda_funcionario"),
				new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						FuncionarioTO f = selectFuncionario.getValue();

						return BHObjectUtils.isNull(f);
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

		// Copies all five picks into a temporary VendaServicoTO and lets
		// VendaUtils.temMesmoFuncionario decide whether anyone repeats; the error is attached to
		// the whole employee panel.
		validationSupport.registerValidator(panelFuncionarios, Res.getString("error_mesmo_funcionario_venda_servico"),
				new ErrorValidator.ErrorValidatorRule() {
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

		panelFuncionarios.getChildren().remove(panelAjudante);
		panelFuncionarios.getChildren().remove(panelAjudante2);
		panelFuncionarios.getChildren().remove(panelAjudante3);
		panelFuncionarios.getChildren().remove(panelAjudante4);

		// Stays hidden until confirmar binds it to a running task.
		progressConfirmar.setVisible(false);
	}

	private void initData() {

		if (vendaServico == null) {
			return;
		}

		if (!BHObjectUtils.isNull(vendaServico.getServico())) {
			// setData clears the helper pickers, so it runs before the helpers are restored below;
			// reversing the order would erase them.
			setData(vendaServico.getServico());
		}

		if (!BHObjectUtils.isNull(vendaServico.getFuncionario())) {
			selectFuncionario.setValue(vendaServico.getFuncionario());
		}

		if (!BHObjectUtils.isNull(vendaServico.getAjudante())) {
			selectAjudante.setValue(vendaServico.getAjudante());
		}

		if (!BHObjectUtils.isNull(vendaServico.getAjudante2())) {
			selectAjudante2.setValue(vendaServico.getAjudante2());
		}

		if (!BHObjectUtils.isNull(vendaServico.getAjudante3())) {
			selectAjudante3.setValue(vendaServico.getAjudante3());
		}

		if (!BHObjectUtils.isNull(vendaServico.getAjudante4())) {
			selectAjudante4.setValue(vendaServico.getAjudante4());
		}
	}

	/**
	 * For example, a helper service with quantidadeAjudante 2 shows rows 1 and 2 with their
	 * labels, 0 shows none, and any count above 4 still shows only four rows.
	 */
	public void setData(ServicoTO servico) {

		this.servico = servico;

		// Removing the rows first means the adds below never put a node into the children list
		// twice, which JavaFX rejects.
		if (panelFuncionarios.getChildren().contains(panelAjudante)) {
			panelFuncionarios.getChildren().remove(panelAjudante);
		}
		if (panelFuncionarios.getChildren().contains(panelAjudante2)) {
			panelFuncionarios.getChildren().remove(panelAjudante2);
		}
		if (panelFuncionarios.getChildren().contains(panelAjudante3)) {
			panelFuncionarios.getChildren().remove(panelAjudante3);
		}
		if (panelFuncionarios.getChildren().contains(panelAjudante4)) {
			panelFuncionarios.getChildren().remove(panelAjudante4);
		}

		// Clears picks left from a previous service so they cannot reach the result through rows
		// that are now hidden.
		selectAjudante.setValue(null);
		selectAjudante2.setValue(null);
		selectAjudante3.setValue(null);
		selectAjudante4.setValue(null);

		if (servico == null) {
			return;
		}

		if (ServicoUtils.hasAjudante(servico)) {
			lblAddAjudante.setVisible(true);

			int quantidadeAjudante = servico.getQuantidadeAjudante();
			if (quantidadeAjudante >= 1) {
				// Rows are appended in order, so they appear as helper 1 to 4 below the panel's
				// existing children.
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

		// Stops if either validator reports an error.
		if (validationSupport.hasError()) {
			return;
		}

		if (taskAdicionandoServico == null || taskAdicionandoServico.isDone()) {
			// Creating the task calls getServico right here on the FX thread, so the picks are
			// read before the worker thread starts.
			taskAdicionandoServico = new AdicionandoServico();
			Thread th = new Thread(taskAdicionandoServico);
			th.start();

			// Drops the binding to any earlier task, then ties the spinner to whether this task is
			// running.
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
	 * Fills the shared vendaServico as one package session, quantity 1, priced at the service's
	 * value, with the five current picks. servico must already be set through setData, since its
	 * value is read here.
	 */
	private VendaServicoTO getServico() {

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

	@Override
	public void requestFocus() {
		// Moves focus on to the main employee picker, the first field to fill.
		super.requestFocus();

		selectFuncionario.requestFocus();
	}

}
