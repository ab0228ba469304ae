/*
 * A JavaFX form, loaded from FXML with itself as both root and controller, for entering one
 * service line of a sale. It holds a service picker, a main employee picker, up to four helper
 * pickers shown according to the service's helper count, a monetary value field and an optional
 * promotion. Choosing a service fills in its price, rebuilds the helper rows and starts a
 * background promotion lookup, which may apply a promotion and recompute the value. On confirm the
 * validators run, then a task copies the pickers into the shared vendaServico object, clears the
 * form and hands that object to the OnAction callback.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.ServicoPromocaoTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ClienteUtils;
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
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.servico.ServicoPromocaoItemTooltip;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class VendaCadastrarAdicionarServico extends GridPane {

	/**
	 * Callbacks to the owner: onConfirmar receives the filled item, onCancelar runs after the
	 * fields are cleared, and onAddSessao is fired by the session link.
	 */
	public interface OnAction {
		void onConfirmar(VendaServicoTO vendaServico);

		void onCancelar();
		
		void onAddSessao();
	}

	/**
	 * Background lookup of promotions for the sale's emission date, always with setSemAlvo(true),
	 * narrowed by the selected service and its group when they exist.
	 */
	class GetPromocoes extends Task<ArrayList<ServicoPromocaoTO>> {
		@Override
		protected ArrayList<ServicoPromocaoTO> call() throws Exception {
			ServicoPromocaoTOP pesquisa = new ServicoPromocaoTOP();
			pesquisa.setData(venda.getEmissao());
			pesquisa.setSemAlvo(true);

			ServicoTO servico = selectServico.getValue();
			if (!BHObjectUtils.isNull(servico)) {
				pesquisa.setServico(servico);
			}

			if (!BHObjectUtils.isNull(servico) && !BHObjectUtils.isNull(servico.getGrupo())) {
				pesquisa.setGrupo(servico.getGrupo());
			}

			Servico dao = new Servico();
			ArrayList<ServicoPromocaoTO> promocoes = dao.getPromocao(pesquisa);
			return promocoes;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// buscarPromocoes may have replaced this task with a newer one, so only the latest
			// lookup's result is applied and a slow earlier reply cannot overwrite the promotion
			// for a newer service.
			if (this != taskPromocoes) {
				return;
			}
			promocoes = getValue();
			// With no promotions, any previous promotion is dropped and the panel hidden;
			// otherwise the first promotion flagged auto is applied, and if none is flagged,
			// selectPromocao(null) resets the value to the service price with no promotion.
			if (promocoes == null || promocoes.isEmpty()) {
				vendaServico.setPromocao(null);
				panelPromocao.setVisible(false);
			} else {
				panelPromocao.setVisible(true);
				for (ServicoPromocaoTO promocao : promocoes) {
					if (promocao.getAuto()) {
						selectPromocao(promocao);
						return;
					}
				}
				selectPromocao(null);
			}
		}
	}

	/**
	 * Task whose call does no work; it lets confirmar bind the progress indicator to its running
	 * state and runs the confirmation in succeeded.
	 */
	class AdicionandoServico extends Task<Integer> {

		/**
		 * Initialized when confirmar creates the task, so the form values are captured before it
		 * starts; clearFields later replaces the outer vendaServico, leaving this reference as the
		 * one handed to onConfirmar.
		 */
		private VendaServicoTO vendaServico = getServico();

		@Override
		protected Integer call() throws Exception {
			return 0;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			clearFields();
			if (action != null) {
				action.onConfirmar(vendaServico);
			}
		}
	}

	/**
	 * Passed to MaskFieldUtil together with txtValor and released in dispose.
	 */
	private WeakAdapter weak = new WeakAdapter();

	@FXML
	private Hyperlink btnAddSessao;
	
	/**
	 * Sale given to setVenda; its emission date filters the promotion lookup and it decides
	 * whether the session link is shown.
	 */
	private VendaTO venda;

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
	private HBox panelPromocao;

	@FXML
	private Label txtPromocao;

	@FXML
	private TextField txtValor;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	@FXML
	private ProgressIndicator progressConfirmar;

	/**
	 * Item being edited: the promotion code writes into it, getServico fills it on confirm, and
	 * clearFields replaces it with a new empty instance.
	 */
	private VendaServicoTO vendaServico;

	/**
	 * Promotions returned by the latest lookup, offered by selecionarPromocao.
	 */
	private ArrayList<ServicoPromocaoTO> promocoes;

	private OnAction action;

	private AdicionandoServico taskAdicionandoServico;

	private GetPromocoes taskPromocoes;

	public VendaCadastrarAdicionarServico() {
		this(new VendaServicoTO());
	}

	/**
	 * The FXML must be loaded before init, which uses the injected fields; an IOException is
	 * rethrown unchecked. initData then fills the form from the given item.
	 */
	public VendaCadastrarAdicionarServico(VendaServicoTO vendaServico) {
		this.vendaServico = vendaServico;
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_adicionar_servico.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
		initData();
	}

	/**
	 * The four helper rows are taken out of panelFuncionarios here and re-added only by
	 * confFuncionarios, so they start hidden; the session link, promotion panel and progress
	 * indicator start hidden too.
	 */
	private void init() {
		btnAddSessao.setVisible(false);
		
		selectServico = new SelectObjectControlServico();
		selectServico.setAction(new SelectObjectControl.OnAction<ServicoTO>() {
			@Override
			public void onRemove(ServicoTO data) {
				// Removing the service zeroes the value and drops every helper row.
				txtValor.setText(NumberUtils.realToString(0.0));
				confFuncionarios(null);
			}

			@Override
			public void onSelect(ServicoTO data) {
				// A null selection is ignored; a real one sets the list price, rebuilds the helper
				// rows and starts a promotion lookup that may later overwrite the value.
				if (data == null) {
					return;
				}
				txtValor.setText(NumberUtils.realToString(data.getValor()));
				confFuncionarios(data);
				buscarPromocoes();
			}
		});
		validationSupport.registerValidator(selectServico, Res.getString("campo_obrigatorio_venda_servico"),
			new ErrorValidator.ErrorValidatorRule() {
				@Override
				public boolean hasError() {
					return BHObjectUtils.isNull(selectServico.getValue());
				}
			});
		panelServico.getChildren().add(selectServico);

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

		// Rule on the employee panel: builds a temporary item from all five pickers and reports an
		// error when VendaUtils.temMesmoFuncionario is true for it, so the check covers the
		// helpers as well as the main employee.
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

		panelFuncionarios.getChildren().remove(panelAjudante);
		panelFuncionarios.getChildren().remove(panelAjudante2);
		panelFuncionarios.getChildren().remove(panelAjudante3);
		panelFuncionarios.getChildren().remove(panelAjudante4);

		MaskFieldUtil.monetaryField(weak, txtValor);
		panelPromocao.setVisible(false);
		progressConfirmar.setVisible(false);
	}

	/**
	 * A null item leaves the form empty. The service is set before confFuncionarios, which empties
	 * the helper pickers, so the helpers are restored only after it. A stored value of zero or
	 * less leaves the field as it is.
	 */
	private void initData() {
		if (vendaServico == null) {
			return;
		}
		if (!BHObjectUtils.isNull(vendaServico.getServico())) {
			selectServico.setValue(vendaServico.getServico());
			confFuncionarios(vendaServico.getServico());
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
		if (!BHObjectUtils.isNull(vendaServico.getPromocao())) {
			setPromocaoInView();
		}
		if (vendaServico.getValor() > 0.0) {
			txtValor.setText(NumberUtils.realToString(vendaServico.getValor()));
		}
	}

	/**
	 * Asks each of the six pickers to refresh its data.
	 */
	public void reset() {
		selectServico.refreshData();
		selectFuncionario.refreshData();
		selectAjudante.refreshData();
		selectAjudante2.refreshData();
		selectAjudante3.refreshData();
		selectAjudante4.refreshData();
	}

	/**
	 * The session link is hidden first and shown only when the sale has a client for whom
	 * ClienteUtils.hasSessaoAberto is true, so null or a sale without a client keeps it hidden.
	 */
	public void setVenda(VendaTO venda) {
		this.venda = venda;
		btnAddSessao.setVisible(false);
		if (venda != null && !BHObjectUtils.isNull(venda.getCliente())) {
			ClienteTO cliente = venda.getCliente();
			if (ClienteUtils.hasSessaoAberto(cliente, venda)) {
				btnAddSessao.setVisible(true);
			}
		}
	}

	/**
	 * The panel is shown even with no promotion; then the name and a detail tooltip are set, or
	 * both are cleared.
	 */
	private void setPromocaoInView() {
		panelPromocao.setVisible(true);
		if (!BHObjectUtils.isNull(vendaServico.getPromocao())) {
			txtPromocao.setText(vendaServico.getPromocao().getNome());
			ServicoPromocaoItemTooltip viewTooltip = new ServicoPromocaoItemTooltip();
			viewTooltip.setData(vendaServico.getPromocao());
			Tooltip tooltip = BTooltip.getTooltipDetalhe(viewTooltip.getRoot());
			BTooltip.hackTooltipStartTiming(tooltip);
			txtPromocao.setTooltip(tooltip);
		} else {
			txtPromocao.setText("");
			txtPromocao.setTooltip(null);
		}
	}

	/**
	 * The base is the selected service's price, or the typed value when no service is picked, and
	 * a promotion is applied to that base. Example: with a price of 100.0, choosing a promotion
	 * shows getValorPromocao(promocao, 100.0), and passing null afterwards shows 100.0 again
	 * instead of discounting the discounted figure.
	 */
	private void selectPromocao(ServicoPromocaoTO promocao) {
		vendaServico.setPromocao(promocao);
		ServicoTO servico = selectServico.getValue();
		double valor = NumberUtils.getDouble(txtValor.getText());
		if (!BHObjectUtils.isNull(servico)) {
			valor = servico.getValor();
		}
		if (!BHObjectUtils.isNull(promocao)) {
			valor = ServicoUtils.getValorPromocao(promocao, valor);
		}
		txtValor.setText(NumberUtils.realToString(valor));
		setPromocaoInView();
	}

	/**
	 * The previous lookup is cancelled and the new one stored in taskPromocoes before it starts,
	 * since succeeded compares itself against that field; each lookup runs on its own thread.
	 */
	private void buscarPromocoes() {
		if (taskPromocoes != null) {
			taskPromocoes.cancel();
		}
		GetPromocoes task = new GetPromocoes();
		taskPromocoes = task;
		Thread th = new Thread(task);
		th.start();
	}

	@SuppressWarnings("unused")
	@FXML
	protected void verPromocao(MouseEvent event) {
		// Does nothing without a promotion; removing it in the dialog goes through
		// selectPromocao(null), which restores the undiscounted value.
		if (BHObjectUtils.isNull(vendaServico.getPromocao())) {
			return;
		}
		BubbleDialog dialog = new BubbleDialog();
		VendaCadastrarAdicionarServicoPromocaoDetalhe view = new VendaCadastrarAdicionarServicoPromocaoDetalhe(vendaServico.getPromocao());
		view.setAction(new VendaCadastrarAdicionarServicoPromocaoDetalhe.OnAction() {
			@Override
			public void remover(ServicoPromocaoTO promocao) {
				selectPromocao(null);
				dialog.close();
			}

			@Override
			public void cancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}

	@SuppressWarnings("unused")
	@FXML
	protected void selecionarPromocao(ActionEvent event) {
		BubbleDialog dialog = new BubbleDialog();
		VendaCadastrarAdicionarServicoPromocao view = new VendaCadastrarAdicionarServicoPromocao();
		view.initData(promocoes);
		view.setAction(new VendaCadastrarAdicionarServicoPromocao.OnAction() {
			@Override
			public void select(ServicoPromocaoTO promocao) {
				selectPromocao(promocao);
				dialog.close();
			}

			@Override
			public void cancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view);
	}

	/**
	 * Resets to no helper rows and empty helper pickers, then adds rows in order up to the
	 * service's helper count: a count of 2 shows rows 1 and 2 with their labels, a count of 0 or a
	 * null service shows none, and a count above 4 still shows four.
	 */
	private void confFuncionarios(ServicoTO servico) {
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

		// Clearing on every service change keeps a helper chosen for an earlier service from
		// surviving in a hidden row.
		selectAjudante.setValue(null);
		selectAjudante2.setValue(null);
		selectAjudante3.setValue(null);
		selectAjudante4.setValue(null);

		if (servico == null) {
			return;
		}
		if (ServicoUtils.hasAjudante(servico)) {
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

	@SuppressWarnings({ "unused" })
	@FXML
	protected void confirmar(ActionEvent event) {
		// A failing rule (missing service, missing employee or a repeated employee) stops the
		// confirmation.
		if (validationSupport.hasError()) {
			return;
		}

		// A new task starts only when none is running, so clicks during a confirmation are
		// ignored; the indicator is unbound from any old task and bound to the new one.
		if (taskAdicionandoServico == null || taskAdicionandoServico.isDone()) {
			taskAdicionandoServico = new AdicionandoServico();
			Thread th = new Thread(taskAdicionandoServico);
			th.start();
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskAdicionandoServico.runningProperty());
		}
	}

	@SuppressWarnings("unused")
	@FXML
	protected void cancelar(ActionEvent event) {
		// Fields are cleared before the owner is notified.
		clearFields();
		if (action != null) {
			action.onCancelar();
		}
	}
	
	@SuppressWarnings("unused")
	@FXML
	protected void addSessao(ActionEvent event) {
		if (action != null) {
			action.onAddSessao();
		}
	}

	/**
	 * Replacing vendaServico instead of clearing it leaves the object already passed to
	 * onConfirmar untouched.
	 */
	private void clearFields() {
		selectServico.setValue(null);
		selectFuncionario.setValue(null);
		selectAjudante.setValue(null);
		selectAjudante2.setValue(null);
		selectAjudante3.setValue(null);
		selectAjudante4.setValue(null);
		txtValor.setText(NumberUtils.realToString(0.0));
		panelPromocao.setVisible(false);
		vendaServico = new VendaServicoTO();
	}

	/**
	 * The quantity is fixed at 1 and the promotion is not set here because selectPromocao already
	 * stored it; the same instance is returned, not a copy.
	 */
	private VendaServicoTO getServico() {
		vendaServico.setServico(selectServico.getValue());
		vendaServico.setFuncionario(selectFuncionario.getValue());
		vendaServico.setAjudante(selectAjudante.getValue());
		vendaServico.setAjudante2(selectAjudante2.getValue());
		vendaServico.setAjudante3(selectAjudante3.getValue());
		vendaServico.setAjudante4(selectAjudante4.getValue());
		vendaServico.setQuantidade(1);
		vendaServico.setValor(NumberUtils.getDouble(txtValor.getText()));
		return vendaServico;
	}

	/**
	 * Focus is passed on to the service picker so typing starts there.
	 */
	@Override
	public void requestFocus() {
		super.requestFocus();
		selectServico.requestFocus();
	}

	/**
	 * Releases the mask listeners, the six pickers and the validators when the form is discarded.
	 */
	public void dispose() {
		weak.dispose();
		selectFuncionario.dispose();
		selectAjudante.dispose();
		selectAjudante2.dispose();
		selectAjudante3.dispose();
		selectAjudante4.dispose();
		selectServico.dispose();
		validationSupport.dispose();
	}
}
