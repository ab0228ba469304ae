/*
 * Form for adding a service line to a comanda. It has a required service and a required main
 * employee, plus up to four helper rows whose count follows the chosen service. The constructor
 * loads the FXML layout with this object as both root and controller; init then builds the six
 * selectors, registers three validators, hides every helper row and masks the value field.
 * Choosing or removing a service goes through confFuncionarios, which rebuilds the visible helper
 * rows and clears their selections. confirmar saves through VendaComanda.cadastrarServico on a
 * background thread, using the comanda given to setData. On success the line, with its returned
 * id, is passed to the OnAction listener.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.VendaComanda;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlServico;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class VendaComandaAdicionarServico extends GridPane {
	/**
	 * Callbacks to the form's owner: onConfirmar receives the saved line with its id set, and
	 * onCancelar fires from the cancel button.
	 */
	public static interface OnAction {
		void onConfirmar(VendaComandaServicoTO comandaServico);

		void onCancelar();
	}

	/**
	 * Holds the listeners that MaskFieldUtil attaches to the value field so that dispose can
	 * release them.
	 */
	private WeakAdapter weak = new WeakAdapter();
	@FXML
	private StackPane panelServico;
	private SelectObjectControlServico selectServico;
	@FXML
	private VBox panelFuncionarios;
	@FXML
	private StackPane panelSelectFuncionario;
	private SelectObjectControlFuncionario selectFuncionario;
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
	@FXML
	private TextField txtValor;
	/**
	 * Null until setData is called. It is read by the background task and by its failure report.
	 */
	private VendaComandaTO comanda;
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	@FXML
	private ProgressIndicator progressConfirmar;
	private OnAction action;

	public VendaComandaAdicionarServico() {
		// The @FXML fields are injected during load, so init must run after it. An unreadable
		// layout surfaces as an unchecked exception.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_comanda_adicionar_servico.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}

	private void init() {
		selectServico = new SelectObjectControlServico();
		// Selecting a service copies its price into the value field and shows its helper rows.
		// Removing the service zeroes the value, and passing null to confFuncionarios hides every
		// helper row.
		selectServico.setAction(new SelectObjectControl.OnAction<ServicoTO>() {
			@Override
			public void onRemove(ServicoTO data) {
				txtValor.setText(NumberUtils.realToString(0));
				confFuncionarios(null);
			}

			@Override
			public void onSelect(ServicoTO data) {
				// Ignores a null selection; the value and helper rows stay as they were.
				if (data == null) {
					return;
				}
				txtValor.setText(NumberUtils.realToString(data.getValor()));
				confFuncionarios(data);
			}
		});
		validationSupport.registerValidator(selectServico, Res.getString("campo_obrigatorio_comanda_servico"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				return BHObjectUtils.isNull(selectServico.getValue());
			}
		});
		panelServico.getChildren().add(selectServico);

		selectFuncionario = new SelectObjectControlFuncionario();
		// The main employee is required; the helpers are optional and have no validator of their
		// own.
		validationSupport.registerValidator(selectFuncionario, Res.getString("campo_obrigatorio_comanda_funcionario"), new ErrorValidator.ErrorValidatorRule() {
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

		validationSupport.registerValidator(panelFuncionarios, Res.getString("error_mesmo_funcionario_comanda_servico"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// Gathers the main employee and all four helpers, including empty ones, into a
				// throwaway line, so the duplicate check covers the same five slots that
				// getServico saves.
				VendaComandaServicoTO temp = new VendaComandaServicoTO();
				temp.setFuncionario(selectFuncionario.getValue());
				temp.setAjudante(selectAjudante.getValue());
				temp.setAjudante2(selectAjudante2.getValue());
				temp.setAjudante3(selectAjudante3.getValue());
				temp.setAjudante4(selectAjudante4.getValue());
				return VendaUtils.temMesmoFuncionario(temp);
			}
		});

		// Every helper row starts hidden, so the form first shows only the main employee until a
		// service asks for helpers.
		panelFuncionarios.getChildren().remove(panelAjudante);
		panelFuncionarios.getChildren().remove(panelAjudante2);
		panelFuncionarios.getChildren().remove(panelAjudante3);
		panelFuncionarios.getChildren().remove(panelAjudante4);

		MaskFieldUtil.monetaryField(weak, txtValor);

		progressConfirmar.setVisible(false);
	}

	/**
	 * Rebuilds the helper rows from scratch. It removes all four rows, clears all four helper
	 * values, and then re-adds rows in order up to the service's quantidadeAjudante. For example,
	 * a quantity of 2 adds rows 1 and 2 and sets their labels, while rows 3 and 4 stay hidden with
	 * null values.
	 */
	private void confFuncionarios(ServicoTO servico) {
		// Each row is removed before it can be added again, because JavaFX rejects adding a node
		// that is already a child of the same parent.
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

		// Clearing the helper values means that selections from a previous service are not kept in
		// rows that become hidden.
		selectAjudante.setValue(null);
		selectAjudante2.setValue(null);
		selectAjudante3.setValue(null);
		selectAjudante4.setValue(null);

		if (servico == null) {
			return;
		}

		// Rows are shown only when ServicoUtils.hasAjudante accepts the service. Each threshold is
		// cumulative, so rows always appear in order 1 to 4.
		if (ServicoUtils.hasAjudante(servico) == true) {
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

	public void setData(VendaComandaTO comanda) {
		this.comanda = comanda;
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		// Nothing is sent while any registered validator reports an error.
		if (validationSupport.hasError()) {
			return;
		}

		// A new save starts only when no earlier task is still running, so clicks during a save
		// are ignored. The spinner is rebound to the running state of the newest task.
		if ((taskAdicionandoServico == null) || (taskAdicionandoServico.isDone() == true)) {
			taskAdicionandoServico = new AdicionandoServico();
			Thread th = new Thread(taskAdicionandoServico);
			th.start();
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskAdicionandoServico.runningProperty());
		}
	}
	/**
	 * Null until the first confirm; afterwards it keeps the last task so its state can be checked.
	 */
	private AdicionandoServico taskAdicionandoServico;

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.onCancelar();
		}
	}

	/**
	 * call runs on the worker thread, while succeeded and failed run on the JavaFX application
	 * thread, as Task defines.
	 */
	class AdicionandoServico extends Task<String> {
		private VendaComandaServicoTO comandaServico;

		@Override
		protected String call() throws Exception {
			VendaComanda dao = new VendaComanda();
			// Kept in a field so that succeeded and failed can reach the line that was sent.
			comandaServico = getServico();
			return dao.cadastrarServico(comanda, comandaServico);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			String result = getValue();
			// A null id from cadastrarServico is treated as a network error: a toast is shown and
			// the listener is not notified.
			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
				return;
			}

			comandaServico.setId(result);
			if (action != null) {
				action.onConfirmar(comandaServico);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), VendaComandaAdicionarServico.class.getName(), "Adicionou um serviço a comanda.", "Comanda " + comanda.getCodigo() + " /// " + "Novo serviço: " + comandaServico.getServico());
		}
	}

	private VendaComandaServicoTO getServico() {
		// Copies all four helper slots, whether shown or not. Hidden slots were set to null by
		// confFuncionarios, so they carry no stale employee.
		VendaComandaServicoTO comandaServico = new VendaComandaServicoTO();
		comandaServico.setServico(selectServico.getValue());
		comandaServico.setFuncionario(selectFuncionario.getValue());
		comandaServico.setAjudante(selectAjudante.getValue());
		comandaServico.setAjudante2(selectAjudante2.getValue());
		comandaServico.setAjudante3(selectAjudante3.getValue());
		comandaServico.setAjudante4(selectAjudante4.getValue());
		comandaServico.setValor(NumberUtils.getDouble(txtValor.getText()));
		return comandaServico;
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		selectServico.requestFocus();
	}

	/**
	 * Clears the selection of all six selectors; the value text and the visible helper rows are
	 * not changed directly here.
	 */
	public void clear() {
		selectFuncionario.clearSelection();
		selectServico.clearSelection();
		selectAjudante.clearSelection();
		selectAjudante2.clearSelection();
		selectAjudante3.clearSelection();
		selectAjudante4.clearSelection();
	}

	/**
	 * Reloads every selector's list, so records made after the form was built are offered.
	 */
	public void reset() {
		selectServico.refreshData();
		selectFuncionario.refreshData();
		selectAjudante.refreshData();
		selectAjudante2.refreshData();
		selectAjudante3.refreshData();
		selectAjudante4.refreshData();
	}

	public void dispose() {
		// Releases the mask listeners held in weak and the resources of all six selectors.
		weak.dispose();
		selectFuncionario.dispose();
		selectServico.dispose();
		selectAjudante.dispose();
		selectAjudante2.dispose();
		selectAjudante3.dispose();
		selectAjudante4.dispose();
	}

}
