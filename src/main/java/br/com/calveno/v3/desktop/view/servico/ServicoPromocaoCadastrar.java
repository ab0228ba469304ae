/*
 * Builds the form for creating or editing a service promotion, loaded from FXML with this object
 * as its controller. The constructor loads the layout, init wires the combos, masks, listeners and
 * validation rules, and initData then copies an existing promotion into the controls. The chosen
 * target (exibindoAlvo), validity mode (validoPara) and discount kind (tipo) live in fields that
 * both the rules and getDados read. confirmar runs the validators, builds the transfer object with
 * getDados and hands it to a background Task that creates or updates it through Servico; on
 * success the host is told through OnAction.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResServicoPromocao;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoServicoComboLoader;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlServico;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.io.IOException;
import java.util.Date;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ServicoPromocaoCadastrar {
	
	/**
	 * Listeners and field masks are registered through this adapter rather than directly on the
	 * controls.
	 */
	private WeakAdapter weak = new WeakAdapter();

	private Parent root;

	@FXML
	private ComboBox<String> cmbAlvo;
	/**
	 * Holds the localized label of the chosen target, compared against the three ALVO_ strings;
	 * getDados reads it to decide whether to write a group or a service.
	 */
	private String exibindoAlvo;
	/**
	 * Despite the capitals these are instance fields, filled from Res in init before any use;
	 * setAlvoExibindo would throw a NullPointerException if called before then.
	 */
	private String ALVO_TODOS_SERVICOS;
	private String ALVO_GRUPO_SERVICOS;
	private String ALVO_SERVICO;
	@FXML
	private ComboBox<GrupoServicoTO> cmbAlvoGrupo;
	@FXML
	private StackPane panelAlvoServico;
	private SelectObjectControlServico selectServico;

	@FXML
	private TextField txtNome;
	@FXML
	private CheckBox chckAplicarAuto;

	@FXML
	private ComboBox<String> cmbValidoPara;
	@FXML
	private StackPane panelValidoPara;

	@FXML
	private VBox panelDiasSemana;
	@FXML
	private CheckBox chckDomingo;
	@FXML
	private CheckBox chckSegunda;
	@FXML
	private CheckBox chckTerca;
	@FXML
	private CheckBox chckQuarta;
	@FXML
	private CheckBox chckQuinta;
	@FXML
	private CheckBox chckSexta;
	@FXML
	private CheckBox chckSabado;

	@FXML
	private DatePicker txtData;

	@FXML
	private DatePicker txtInicio;
	@FXML
	private DatePicker txtFinalizacao;

	@FXML
	private Button btnTipo;
	/**
	 * Discount kind as written by mudarTipo; it defaults to percentage, which matches txtValorReal
	 * being hidden in init.
	 */
	private String tipo = "porcentagem";
	@FXML
	private TextField txtValorPorcentagem;
	@FXML
	private TextField txtValorReal;

	@FXML
	private ProgressIndicator progressConfirmar;

	private String validoPara;

	private OnAction action;
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	/**
	 * When the constructor receives a service, the target is locked to it and getDados always
	 * writes it.
	 */
	private ServicoTO servico;
	private ServicoPromocaoTO promocao;

	/**
	 * Kept across clicks so confirmar can tell whether a save is still running and whether a
	 * create has already returned an id.
	 */
	private CadastrandoPromocao taskCadastrandoPromocao;
	private AlterandoPromocao taskAlterandoPromocao;

	public ServicoPromocaoCadastrar() {
		this(null, null);
	}

	public ServicoPromocaoCadastrar(ServicoTO servico) {
		this(servico, null);
	}

	public ServicoPromocaoCadastrar(ServicoPromocaoTO promocao) {
		this(null, promocao);
	}

	public ServicoPromocaoCadastrar(ServicoTO servico, ServicoPromocaoTO promocao) {
		this.servico = servico;
		this.promocao = promocao;

		// The controller is set before load so the @FXML fields are injected; init and initData
		// use those fields, so they must run after load. An IOException is rethrown unchecked, so
		// a layout that cannot be loaded makes construction fail.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_promocao_cadastrar.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
		initData();
	}

	private void init() {
		ALVO_TODOS_SERVICOS = Res.getString("servico_promocao_alvo_todos");
		ALVO_GRUPO_SERVICOS = Res.getString("servico_promocao_alvo_grupo");
		ALVO_SERVICO = Res.getString("servico_promocao_alvo_servico");
		cmbAlvo.getItems().addAll(ALVO_TODOS_SERVICOS, ALVO_GRUPO_SERVICOS, ALVO_SERVICO);
		// Attached before the initial selection below, so selecting a target also runs
		// setAlvoExibindo through this listener.
		weak.addChangeListener(cmbAlvo.getSelectionModel().selectedItemProperty(),
				new ChangeListener<String>() {
					@Override
					public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
						if (newValue == null) {
							// Começou a limpar agora!
							return;
						}
						setAlvoExibindo(newValue);
					}
				});

		// The items arrive later, so the loader itself selects the group of a promotion being edited.
		GrupoServicoComboLoader.loader(cmbAlvoGrupo, promocao == null ? null : promocao.getGrupo());

		selectServico = new SelectObjectControlServico();
		panelAlvoServico.getChildren().add(selectServico);

		// With a fixed service, both the target combo and the service picker are disabled, so the
		// promotion cannot be moved to another target.
		if (!BHObjectUtils.isNull(servico)) {
			exibindoAlvo = ALVO_SERVICO;
			cmbAlvo.getSelectionModel().select(ALVO_SERVICO);
			setAlvoExibindo(ALVO_SERVICO);
			cmbAlvo.setDisable(true);
			selectServico.setDisable(true);
			selectServico.setValue(servico);
		} else {
			exibindoAlvo = ALVO_TODOS_SERVICOS;
			cmbAlvo.getSelectionModel().select(ALVO_TODOS_SERVICOS);
			setAlvoExibindo(ALVO_TODOS_SERVICOS);
		}

		MaskFieldUtil.maxField(weak, txtNome, 50);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_nome_promocao")));

		// The listener is attached only after select(0), so the initial mode comes from the
		// explicit setValidoPara call and not from the listener.
		cmbValidoPara.getItems().addAll(ResServicoPromocao.getValidoParaLista());
		cmbValidoPara.getSelectionModel().select(0);
		setValidoPara("todos_dias");

		weak.addChangeListener(cmbValidoPara.getSelectionModel().selectedItemProperty(),
				new ChangeListener<String>() {
					@Override
					public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
						if (newValue == null) {
							// Começou a limpar agora!
							return;
						}
						// The combo shows descriptions; getCodigo maps the chosen description back
						// to the code stored in validoPara.
						setValidoPara(ResServicoPromocao.getCodigo(newValue));
					}
				});
		// Reports an error only in weekly mode when none of the seven day boxes is ticked; in the
		// other modes the boxes are ignored.
		validationSupport.registerValidator(panelDiasSemana, Res.getString("valido_para_todo_dica"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				if ("todo_dia_semana".equals(validoPara)) {
					if (!chckDomingo.isSelected() && !chckSegunda.isSelected() && !chckTerca.isSelected()
							&& !chckQuarta.isSelected() && !chckQuinta.isSelected() && !chckSexta.isSelected()
							&& !chckSabado.isSelected()) {
						return true;
					}
				}
				return false;
			}
		});

		MaskFieldUtil.dateField(weak, txtData);
		InfoPopupFactory.showInfo(weak, txtData, Res.getString("valido_somente_dia_dica"));
		validationSupport.registerValidator(ErrorValidatorFactory.newDateLessTodayDatePicker(txtData, Res.getString("data_invalida_promocao")));
		// Reports an error only in single-day mode, when the editor text does not parse to a date,
		// so a half-typed date blocks saving there but not in the other modes.
		validationSupport.registerValidator(txtData, Res.getString("valido_somente_dia_dica"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				if ("somente_dia".equals(validoPara)) {
					if (DataHoraUtils.stringToDate(txtData.getEditor().getText()) == null) {
						return true;
					}
				}
				return false;
			}
		});

		MaskFieldUtil.dateField(weak, txtFinalizacao);
		validationSupport.registerValidator(ErrorValidatorFactory.newDateLessTodayDatePicker(txtFinalizacao, Res.getString("data_invalida_promocao")));

		MaskFieldUtil.percentField(weak, txtValorPorcentagem);
		// Checked only for the percentage kind, where a field that parses to 0 is an error; with
		// tipo "valor" this field is hidden and never blocks saving.
		validationSupport.registerValidator(txtValorPorcentagem,
				Res.getString("digite_valor_promocao"), new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						if (ResServicoPromocao.isPorcentagem(tipo)) {
							if (NumberUtils.getDouble(txtValorPorcentagem.getText()) == 0) {
								return true;
							}
						}
						return false;
					}
				});
		
		txtValorReal.setVisible(false);
		
		MaskFieldUtil.monetaryField(weak, txtValorReal);
		// The same rule for the currency field, active only when tipo is a value kind.
		validationSupport.registerValidator(txtValorReal,
				Res.getString("digite_valor_promocao"), new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						if (ResServicoPromocao.isValor(tipo)) {
							if (NumberUtils.getDouble(txtValorReal.getText()) == 0) {
								return true;
							}
						}
						return false;
					}
				});

		// Stays hidden until confirmar binds its visibility to a running task.
		progressConfirmar.setVisible(false);
	}

	/**
	 * Shows the group combo, the service picker or neither of them; a label that matches none of
	 * the three is still stored but changes no visibility.
	 */
	protected void setAlvoExibindo(String exibindoAlvo) {
		this.exibindoAlvo = exibindoAlvo;
		if (ALVO_TODOS_SERVICOS.equals(exibindoAlvo)) {
			cmbAlvoGrupo.setVisible(false);
			panelAlvoServico.setVisible(false);
		} else if (ALVO_GRUPO_SERVICOS.equals(exibindoAlvo)) {
			cmbAlvoGrupo.setVisible(true);
			panelAlvoServico.setVisible(false);
		} else if (ALVO_SERVICO.equals(exibindoAlvo)) {
			cmbAlvoGrupo.setVisible(false);
			panelAlvoServico.setVisible(true);
		}
	}

	/**
	 * Swaps the contents of panelValidoPara to match the mode. Each add and remove is guarded by
	 * contains, because JavaFX rejects a node added twice to the same children list; for example,
	 * choosing weekly twice still leaves a single panelDiasSemana.
	 */
	protected void setValidoPara(String newValue) {
		this.validoPara = newValue;

		if ("todos_dias".equals(newValue)) {
			if (panelValidoPara.getChildren().contains(txtData)) {
				panelValidoPara.getChildren().remove(txtData);
			}
			if (panelValidoPara.getChildren().contains(panelDiasSemana)) {
				panelValidoPara.getChildren().remove(panelDiasSemana);
			}
		} else if ("todo_dia_semana".equals(newValue)) {
			if (panelValidoPara.getChildren().contains(txtData)) {
				panelValidoPara.getChildren().remove(txtData);
			}
			if (!panelValidoPara.getChildren().contains(panelDiasSemana)) {
				panelValidoPara.getChildren().add(panelDiasSemana);
			}
		} else if ("somente_dia".equals(newValue)) {
			if (!panelValidoPara.getChildren().contains(txtData)) {
				panelValidoPara.getChildren().add(txtData);
			}
			if (panelValidoPara.getChildren().contains(panelDiasSemana)) {
				panelValidoPara.getChildren().remove(panelDiasSemana);
			}

			// Focus is requested later on the FX thread, after the current handler returns and
			// txtData has been attached.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					txtData.requestFocus();
				}
			});
		}
	}

	/**
	 * Runs after init, so the listeners are already live: selecting the stored description in
	 * cmbValidoPara calls setValidoPara, and mudarTipo at the end shows the field that matches the
	 * stored type.
	 */
	private void initData() {
		if (BHObjectUtils.isNull(promocao)) {
			return;
		}

		txtNome.setText(promocao.getNome());

		// A stored service takes precedence over a stored group, and the target combo is locked in
		// both cases; a promotion for all services keeps it editable.
		if (!BHObjectUtils.isNull(promocao.getServico())) {
			exibindoAlvo = ALVO_SERVICO;
			cmbAlvo.getSelectionModel().select(ALVO_SERVICO);
			setAlvoExibindo(ALVO_SERVICO);
			cmbAlvo.setDisable(true);
			selectServico.setValue(promocao.getServico());
		} else if (!BHObjectUtils.isNull(promocao.getGrupo())) {
			exibindoAlvo = ALVO_GRUPO_SERVICOS;
			cmbAlvo.getSelectionModel().select(ALVO_GRUPO_SERVICOS);
			setAlvoExibindo(ALVO_GRUPO_SERVICOS);
			cmbAlvo.setDisable(true);
			GrupoServicoComboLoader.select(cmbAlvoGrupo, promocao.getGrupo());
		} else {
			exibindoAlvo = ALVO_TODOS_SERVICOS;
			cmbAlvo.getSelectionModel().select(ALVO_TODOS_SERVICOS);
			setAlvoExibindo(ALVO_TODOS_SERVICOS);
		}

		chckAplicarAuto.setSelected(promocao.getAuto());

		cmbValidoPara.getSelectionModel().select(ResServicoPromocao.getDescricao(promocao.getValidoPara()));
		chckDomingo.setSelected(promocao.getDomingo());
		chckSegunda.setSelected(promocao.getSegunda());
		chckTerca.setSelected(promocao.getTerca());
		chckQuarta.setSelected(promocao.getQuarta());
		chckQuinta.setSelected(promocao.getQuinta());
		chckSexta.setSelected(promocao.getSexta());
		chckSabado.setSelected(promocao.getSabado());

		// All three dates are loaded even when the mode ignores some of them, so switching modes
		// shows the stored values.
		txtData.setValue(DataHoraUtils.dateToLocalDate(promocao.getData()));
		txtInicio.setValue(DataHoraUtils.dateToLocalDate(promocao.getInicio()));
		txtFinalizacao.setValue(DataHoraUtils.dateToLocalDate(promocao.getFinalizacao()));

		// Only the field for the stored type is filled; the other field stays as the layout loaded
		// it.
		if (ResServicoPromocao.isPorcentagem(promocao.getTipo())) {
			txtValorPorcentagem.setText(NumberUtils.percentToString(promocao.getValor()));
		} else {
			txtValorReal.setText(NumberUtils.realToString(promocao.getValor()));
		}
		mudarTipo(promocao.getTipo());
	}


	public Parent getRoot() {
		return root;
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Writes the form into promocao, creating it on the first save and otherwise changing the same
	 * object the constructor received, so the caller's instance sees the edits. For all services
	 * neither servico nor grupo is written. The dates are parsed from the editor text, and every
	 * save stamps the current time with setCadastrado, edits included.
	 */
	private ServicoPromocaoTO getDados() {
		if (promocao == null) {
			promocao = new ServicoPromocaoTO();
		}

		if (!BHObjectUtils.isNull(servico)) {
			promocao.setServico(servico);
		} else if (ALVO_GRUPO_SERVICOS.equals(exibindoAlvo)) {
			promocao.setGrupo(cmbAlvoGrupo.getValue());
		} else if (ALVO_SERVICO.equals(exibindoAlvo)) {
			promocao.setServico(selectServico.getValue());
		}

		promocao.setCadastrado(new Date());
		promocao.setNome(txtNome.getText());
		promocao.setAuto(chckAplicarAuto.isSelected());
		promocao.setValidoPara(validoPara);
		promocao.setDomingo(chckDomingo.isSelected());
		promocao.setSegunda(chckSegunda.isSelected());
		promocao.setTerca(chckTerca.isSelected());
		promocao.setQuarta(chckQuarta.isSelected());
		promocao.setQuinta(chckQuinta.isSelected());
		promocao.setSexta(chckSexta.isSelected());
		promocao.setSabado(chckSabado.isSelected());
		promocao.setData(DataHoraUtils.stringToDate(txtData.getEditor().getText()));
		promocao.setInicio(DataHoraUtils.stringToDate(txtInicio.getEditor().getText()));
		promocao.setFinalizacao(DataHoraUtils.stringToDate(txtFinalizacao.getEditor().getText()));
		promocao.setTipo(tipo);
		// Only the field that matches tipo is read; for example, with tipo "valor" a 12.5 typed
		// earlier in the percentage field is ignored.
		if (ResServicoPromocao.isPorcentagem(tipo)) {
			promocao.setValor(NumberUtils.getDouble(txtValorPorcentagem.getText()));
		} else {
			promocao.setValor(NumberUtils.getDouble(txtValorReal.getText()));
		}

		return promocao;
	}

	/**
	 * Does nothing while any registered rule reports an error.
	 */
	@FXML
	protected void confirmar(ActionEvent event) {
		if (validationSupport.hasError()) {
			return;
		}

		// A null promocao, or one whose create has not returned an id, means create; otherwise
		// update. A new task starts only when none is running, so clicks made while saving are
		// ignored. The progress indicator follows the task that was just started.
		if (BHObjectUtils.isNull(promocao)
				|| (taskCadastrandoPromocao != null && taskCadastrandoPromocao.getValue() == null)) {
			// The old binding is released first, because a bound property cannot be bound again;
			// the indicator then follows the new task's running property.
			if (taskCadastrandoPromocao == null || taskCadastrandoPromocao.isDone()) {
				taskCadastrandoPromocao = new CadastrandoPromocao();
				taskCadastrandoPromocao.promocao = getDados();
				Thread th = new Thread(taskCadastrandoPromocao);
				th.start();
				progressConfirmar.visibleProperty().unbind();
				progressConfirmar.visibleProperty().bind(taskCadastrandoPromocao.runningProperty());
			}
		} else {
			if (taskAlterandoPromocao == null || taskAlterandoPromocao.isDone()) {
				taskAlterandoPromocao = new AlterandoPromocao();
				taskAlterandoPromocao.promocao = getDados();
				Thread th = new Thread(taskAlterandoPromocao);
				th.start();
				progressConfirmar.visibleProperty().unbind();
				progressConfirmar.visibleProperty().bind(taskAlterandoPromocao.runningProperty());
			}
		}
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.doCancelar();
		}
	}

	/**
	 * Toggle handler for btnTipo: a percentage type switches to "valor", and anything else
	 * switches to "porcentagem".
	 */
	@FXML
	protected void mudarTipo(ActionEvent event) {
		if (ResServicoPromocao.isPorcentagem(tipo)) {
			mudarTipo("valor");
		} else {
			mudarTipo("porcentagem");
		}
	}

	/**
	 * Sets tipo and shows exactly one of the two value fields; the button shows the currency
	 * symbol for a value kind and "%" otherwise, so any type not recognised as a value is shown as
	 * a percentage.
	 */
	private void mudarTipo(String tipo) {
		this.tipo = tipo;
		if (ResServicoPromocao.isValor(tipo)) {
			btnTipo.setText(ResStringStatics.getMoeda());
			txtValorPorcentagem.setVisible(false);
			txtValorReal.setVisible(true);
		} else {
			btnTipo.setText("%");
			txtValorPorcentagem.setVisible(true);
			txtValorReal.setVisible(false);
		}
	}
	
	/**
	 * Calls Servico on a background thread and returns the new id; a null id is treated as a
	 * failure.
	 */
	class CadastrandoPromocao extends Task<String> {
		private ServicoPromocaoTO promocao;

		@Override
		protected String call() throws Exception {
			Servico dao = new Servico();
			String id = dao.cadastrarPromocao(promocao);
			return id;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			String result = getValue();

			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				promocao.setId(result);
				if (action != null) {
					action.doConfirmar(promocao);
				}
			}
		}
	}

	/**
	 * Updates through Servico on a background thread; here only a null result is reported as an
	 * error.
	 */
	class AlterandoPromocao extends Task<Boolean> {
		private ServicoPromocaoTO promocao;

		@Override
		protected Boolean call() throws Exception {
			Servico dao = new Servico();
			return dao.alterarPromocao(promocao);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			Boolean result = getValue();

			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				if (action != null) {
					action.doConfirmar(promocao);
				}
			}
		}
	}

	/**
	 * Callbacks to the host: a task's succeeded handler passes the saved promotion to doConfirmar,
	 * and cancelar calls doCancelar.
	 */
	interface OnAction {
		void doConfirmar(ServicoPromocaoTO promocao);

		void doCancelar();
	}
}
