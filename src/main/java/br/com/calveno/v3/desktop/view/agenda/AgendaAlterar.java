/*
 * Edits an existing appointment in a JavaFX form, and from the same form removes it or turns it
 * into a sale. setData fills the controls from an AgendaTO and an occurrence date, and both are
 * kept in the fields agenda and data. Every later action reads those two fields, so setData must
 * run before the view is used. Confirming writes the form back into that same AgendaTO and saves
 * it through the Agenda DAO. Sale generation chains two background tasks (day search, then sale
 * build with automatic promotions) into the VendaCadastrar dialog. Removal is handed to the main
 * window as an undoable process, and every outcome is reported through OnAction.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.modelo.top.ServicoPromocaoTOP;
import br.com.calveno.v3.desktop.obj.AgendaUtils;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResAgenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlServico;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlCliente;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.DialogMessageButton;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisarItemList;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.MainLoggedSize;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;
import br.com.calveno.v3.desktop.view.venda.VendaCadastrar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class AgendaAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut, MainLoggedSize {

	/**
	 * Change listeners, field masks and dialog button handlers are registered through this adapter
	 * instead of directly on the controls.
	 */
	private WeakAdapter weak = new WeakAdapter();
	/**
	 * Optional listener: every call site checks it for null, so without one the saves and removals
	 * still happen but nobody is notified.
	 */
	private OnAction action;

	@FXML
	private StackPane contFuncionario;
	/**
	 * Only displays the employee: getDados never reads it back, so the appointment's employee is
	 * not changed by this form.
	 */
	private FuncionarioPesquisarItemList panelFuncionario;
	@FXML
	private DatePicker txtData;
	@FXML
	private ComboBox<String> txtEntrada;
	@FXML
	private ComboBox<String> txtSaida;
	@FXML
	private ListView<String> listStatus;
	@FXML
	private CheckBox chckRepete;
	@FXML
	private Label txtRepeteResumo;
	@FXML
	private StackPane panelContAusencia;
	@FXML
	private GridPane panelAusencia;

	@FXML
	private StackPane contCliente;
	private SelectObjectControlCliente selectCliente;

	@FXML
	private StackPane contServicos;
	private SelectMultiObjectControlServico selectServicos;

	@FXML
	private TextArea txtObservacao;
	@FXML
	private ProgressIndicator progress;

	/**
	 * The record being edited, set by setData. getDados writes the form values into this same
	 * object, so the caller's instance is changed before it is saved.
	 */
	private AgendaTO agenda;
	/**
	 * Date of the clicked occurrence, used to change or remove a single occurrence of a recurring
	 * series and as the day for the sale search. When it is null, the "only this one" buttons are
	 * disabled.
	 */
	private Date data;
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	private TitleBarConfirmacao title;

	public AgendaAlterar() {
		super("Agenda.node", "agenda/agenda_alterar.fxml");
		init();
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Reloaded on every show, so clients and services registered after this single instance
		// was built are offered.
		selectCliente.refreshData();
		selectServicos.refreshData();
		// Deferred to a later pass of the FX thread, so errors left from a previous display are
		// cleared and focus reaches the client field once the view is on screen.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				validationSupport.clearErrors();
				selectCliente.requestFocus();
			}
		});
	}

	private void init() {

		panelFuncionario = new FuncionarioPesquisarItemList();
		contFuncionario.getChildren().add(panelFuncionario.getPageContent());

		MaskFieldUtil.dateField(weak, txtData);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_agenda_data")));

		// Keeps the exit from falling before the entry. When compareTime reports 1 for (entry,
		// exit), e.g. entry 10:00 with exit 09:30, the exit is moved to 10:00.
		weak.addChangeListener(txtEntrada.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldPropertyValue, String newValue) {
				if (newValue != null) {
					Date entrada = DataHoraUtils.stringToTime(newValue);
					Date saida = DataHoraUtils.stringToTime(txtSaida.getSelectionModel().getSelectedItem());
					if (DataHoraUtils.compareTime(entrada, saida) == 1) {
						txtSaida.getSelectionModel().select(newValue);
					}
				}
			}
		});
		// Rejects an exit earlier than the entry by reselecting the entry time. That reselection
		// fires this listener again with equal times, so the compare is not 1 and it stops.
		weak.addChangeListener(txtSaida.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldPropertyValue, String newValue) {
				if (newValue != null) {
					Date entrada = DataHoraUtils.stringToTime(txtEntrada.getSelectionModel().getSelectedItem());
					Date saida = DataHoraUtils.stringToTime(newValue);
					if (DataHoraUtils.compareTime(entrada, saida) == 1) {
						txtSaida.getSelectionModel().select(txtEntrada.getSelectionModel().getSelectedItem());
					}
				}
			}
		});
		// Items are status codes. The cell factory below draws an icon and tooltip for each code
		// instead of its text.
		ObservableList<String> status = FXCollections.observableArrayList(ResAgenda.getListaStatusCodigo());
		listStatus.setItems(status);
		listStatus.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
			@Override
			public ListCell<String> call(ListView<String> listView) {
				return new ListStatusFactory();
			}
		});

		// The repetition rule cannot be edited here. The checkbox and the summary label only
		// display what setData loaded.
		chckRepete.setDisable(true);

		selectCliente = new SelectObjectControlCliente();
		contCliente.getChildren().add(selectCliente);
		validationSupport.registerValidator(new ErrorValidator(selectCliente, selectCliente.getEditor(),
				new InfoPopup(null, Res.getString("campo_obrigatorio_agenda_cliente")), new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						// An absence has no client; its field is hidden.
						return !agenda.getAusencia() && BHObjectUtils.isNull(selectCliente.getValue());
					}
				}));

		selectServicos = new SelectMultiObjectControlServico();
		// The preference is read on each add or remove, so changing it takes effect without
		// reopening the view.
		selectServicos.setAction(new SelectMultiObjectControl.OnAction<ServicoTO>() {
			@Override
			public void onSelect(ServicoTO data) {
				boolean calculaAuto = PreferencesConfigSistema.loadAgendaCalcHorarioAuto();
				if (calculaAuto) {
					calcularHorario();
				}
			}
			@Override
			public void onRemove(ServicoTO data) {
				boolean calculaAuto = PreferencesConfigSistema.loadAgendaCalcHorarioAuto();
				if (calculaAuto) {
					calcularHorario();
				}
			}
		});
		contServicos.getChildren().add(selectServicos);

		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);

		progress.setVisible(false);

		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// Any failing validator (empty date or missing client) stops the save with nothing
				// written.
				if (validationSupport.hasError()) {
					return;
				}
				// The local named agenda is the same object as the field, now holding the form
				// values.
				AgendaTO agenda = getDados();
				// For a recurring appointment the user chooses between saving only this occurrence
				// (alterarSerieUnica with the occurrence date) and saving the whole series
				// (alterar).
				if (agenda.getRepete()) {
					BubbleDialog dialog = new BubbleDialog();
					Button btnSomenteEste = ResGraphic.getButton(0.0, null, Res.getString("alterar_agenda_recorrente_somente_este"), "button2",
							true);
					btnSomenteEste.setOnAction(weak.addEventHandler(event -> {
						Agenda dao = new Agenda();
						dao.alterarSerieUnica(agenda, data);
						if (action != null) {
							action.onUpdate(agenda);
						}
						dialog.close();
						close();
					}));
					// Changing one occurrence needs its date, so without one only the whole-series
					// choice is offered.
					if (data == null) {
						btnSomenteEste.setDisable(true);
					}

					Button btnTodosSerie = ResGraphic.getButton(0.0, null, Res.getString("alterar_agenda_recorrente_todos_serie"), "button2", true);
					btnTodosSerie.setOnAction(weak.addEventHandler(event -> {
						Agenda dao = new Agenda();
						dao.alterar(agenda);
						if (action != null) {
							action.onUpdate(agenda);
						}
						dialog.close();
						close();
					}));

					DialogMessageButton content = new DialogMessageButton(Res.getString("alterar_agenda_recorrente"),
							Res.getString("alterar_agenda_recorrente_pergunta"), Res.getClasspathImage("dialog_pergunta.png"), btnSomenteEste,
							btnTodosSerie);
					Scene scene = new Scene(content.getRoot());
					dialog.setScene(scene);
					dialog.show();
					dialog.centraliza();
				} else {
					// A non-recurring appointment is saved at once, the listener is told, and the
					// view closes.
					Agenda dao = new Agenda();
					dao.alterar(agenda);
					if (action != null) {
						action.onUpdate(agenda);
					}
					close();
				}
			}

			@Override
			public void onCancelar() {
				close();
			}
		});

	}

	/**
	 * Entry and exit lists are built for the appointment's own day before selecting its times, so
	 * the stored times can be found among the items. Services are appended one by one, so this
	 * relies on onClosed having cleared the previous record's services.
	 */
	public void setData(final AgendaTO agenda, Date data) {
		this.agenda = agenda;
		this.data = data;

		panelFuncionario.setData(agenda.getFuncionario());
		txtData.setValue(DataHoraUtils.dateToLocalDate(agenda.getData()));
		ObservableList<String> olistEntrada = FXCollections
				.observableArrayList(AgendaViewUtils.getHorariosDescricao(agenda.getData(), false));
		txtEntrada.setItems(olistEntrada);
		EventUtils.filterComboBoxString(weak, txtEntrada);
		txtEntrada.getSelectionModel().select(DataHoraUtils.timeToString(agenda.getEntrada()));
		ObservableList<String> olistSaida = FXCollections
				.observableArrayList(AgendaViewUtils.getHorariosDescricao(agenda.getData(), true));
		txtSaida.setItems(olistSaida);
		EventUtils.filterComboBoxString(weak, txtSaida);
		txtSaida.getSelectionModel().select(DataHoraUtils.timeToString(agenda.getSaida()));
		listStatus.getSelectionModel().select(agenda.getStatus());
		chckRepete.setSelected(agenda.getRepete());
		setRepeteResumo();
		// Runs after the status and repeat controls are filled, and switches the layout between
		// absence and ordinary appointment.
		ausencia(agenda.getAusencia());
		selectCliente.setValue(agenda.getCliente());
		for (ServicoTO servico : agenda.getServicos()) {
			selectServicos.addValue(servico);
		}
		txtObservacao.setText(agenda.getObservacao());
	}

	/**
	 * For an absence, the client panel is removed and the observation box becomes the description,
	 * taking focus because it is the main input. Otherwise the panel is put back and the ordinary
	 * prompt is restored.
	 */
	private void ausencia(boolean ausencia) {
		if (ausencia) {
			ParentUtils.removeChildren(panelContAusencia, panelAusencia);
			txtObservacao.setPromptText(Res.getString("escreva_aqui_descricao_ausencia"));
			txtObservacao.requestFocus();
		} else {
			ParentUtils.addChildren(panelContAusencia, panelAusencia);
			txtObservacao.setPromptText(Res.getString("escreva_aqui_obs_agendamento"));
		}
	}

	private void setRepeteResumo() {
		txtRepeteResumo.setText(ResAgenda.getRepeticaoDescricao(agenda));
	}

	/**
	 * Sets the exit to the entry time plus the summed service durations, added as minutes.
	 * Example: entry 09:00 with services of 30 and 45 gives 75 minutes and an exit of 10:15; if
	 * 10:15 is not among the exit items, it is appended and selected. A total of 0, e.g. no
	 * services left, restores the stored exit time.
	 */
	private void calcularHorario() {
		Date horaIni = DataHoraUtils.stringToTime(txtEntrada.getSelectionModel().getSelectedItem());
		int duracao = 0;
		for (ServicoTO servico : selectServicos.getValues()) {
			duracao += servico.getDuracao();
		}
		if (duracao == 0) {
			String item = DataHoraUtils.timeToString(agenda.getSaida());
			txtSaida.getSelectionModel().select(item);
			return;
		}
		Calendar fim = Calendar.getInstance();
		fim.setTime(horaIni);
		fim.add(Calendar.MINUTE, duracao);
		String item = DataHoraUtils.timeToString(fim.getTime());
		int indiceItem = txtSaida.getItems().indexOf(item);
		if (indiceItem >= 0) {
			txtSaida.getSelectionModel().select(indiceItem);
		} else {
			txtSaida.getItems().add(item);
			txtSaida.getSelectionModel().select(item);
		}
	}

	/**
	 * Copies date, times, status, client, services and notes into the field record. Employee,
	 * repetition and absence flag stay as loaded. With no status selected, the status falls back
	 * to AGUARDANDO.
	 */
	private AgendaTO getDados() {
		agenda.setData(DataHoraUtils.localdateToDate(txtData.getValue()));
		agenda.setEntrada(DataHoraUtils.stringToTime(txtEntrada.getSelectionModel().getSelectedItem()));
		agenda.setSaida(DataHoraUtils.stringToTime(txtSaida.getSelectionModel().getSelectedItem()));
		if (listStatus.getSelectionModel().getSelectedItem() != null) {
			agenda.setStatus(listStatus.getSelectionModel().getSelectedItem());
		} else {
			agenda.setStatus("AGUARDANDO");
		}
		agenda.setCliente(selectCliente.getValue());
		agenda.setServicos(selectServicos.getValues());
		agenda.setObservacao(txtObservacao.getText());
		return agenda;
	}

	@Override
	public Node getTitleBar() {
		return title.getRoot();
	}

	@FXML
	protected void gerarVenda(ActionEvent event) {
		gerarVendaAnalise();
	}

	/**
	 * Kept so a second click while the analysis is running is ignored.
	 */
	private GerandoVendaAnalise taskGerandoVendaAnalise;

	private void gerarVendaAnalise() {
		if (!Main.allow(UsuarioPermissaoTO.VENDA_CADASTRAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (taskGerandoVendaAnalise != null && !taskGerandoVendaAnalise.isDone()) {
			return;
		}
		taskGerandoVendaAnalise = new GerandoVendaAnalise();
		Thread th = new Thread(taskGerandoVendaAnalise);
		th.start();

		// The progress indicator follows the newest task's running state, showing during the work
		// and hiding when the task ends.
		progress.visibleProperty().unbind();
		progress.visibleProperty().bind(taskGerandoVendaAnalise.runningProperty());
	}

	/**
	 * Background step before building a sale: loads the client's open package sessions, then
	 * decides which appointments go into the sale. An external appointment yields only itself;
	 * otherwise the client's appointments on the occurrence day are searched. The result reaches
	 * the FX thread through succeeded.
	 */
	class GerandoVendaAnalise extends Task<ArrayList<AgendaTO>> {
		/**
		 * Held on the task and copied onto the client in succeeded, so the client object is
		 * changed on the FX thread rather than in call.
		 */
		private ArrayList<ClientePacoteSessaoAbertoTO> clienteSessoesAberto;
		@Override
		protected ArrayList<AgendaTO> call() throws Exception {
			if (!BHObjectUtils.isNull(agenda.getCliente())) {
				Cliente dao = new Cliente();
				clienteSessoesAberto = dao.getSessoesAberto(agenda.getCliente());
			}
			ClienteTO cliente = agenda.getCliente();
			
			if(agenda.getExterno()) {
				if(BHObjectUtils.isNull(cliente)) {
					Cliente dao = new Cliente();
					String idCliente = dao.cadastrar(cliente);
					cliente.setId(idCliente);
				}

				ArrayList<AgendaTO> result = new ArrayList<AgendaTO>();
				result.add(agenda);
				
				return result;
			}else {
				// Client-type search for every appointment of this client on the clicked day. The
				// list may include this appointment itself.
				AgendaTOP pesquisa = new AgendaTOP();
				pesquisa.setTipo("CLIENTE");
				pesquisa.setCliente(agenda.getCliente());
				pesquisa.setDia(data);
				Agenda dao = new Agenda();
				return dao.pesquisar(pesquisa);	
			}
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<AgendaTO> result = getValue();
			if (clienteSessoesAberto != null) {
				agenda.getCliente().setSessoesAberto(clienteSessoesAberto);
			}
			// A null result is shown as a network error. An empty search still bills this
			// appointment alone, and more than one lets gerarVenda ask the user.
			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else if (result.size() > 0) {
				gerarVenda(result);
			} else {
				ArrayList<AgendaTO> agendaSomenteEste = new ArrayList<>();
				agendaSomenteEste.add(agenda);
				gerarVenda(agendaSomenteEste);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), AgendaAlterar.class.getName(), "Gerando venda de uma agenda.", "Agenda " + agenda.getId());
		}
	}

	/**
	 * With more than one appointment found, e.g. three on the same day, a dialog offers billing
	 * only this one or all of them. With one, the sale is built straight away.
	 */
	private void gerarVenda(ArrayList<AgendaTO> agendas) {
		if (agendas.size() > 1) {
			BubbleDialog dialog = new BubbleDialog();
			Button btnSomenteEste = ResGraphic.getButton(0.0, null, Res.getString("gerar_venda_agenda_somente_este"), "button2", true);
			btnSomenteEste.setOnAction(weak.addEventHandler(event -> {
				ArrayList<AgendaTO> agendaSomenteEste = new ArrayList<>();
				agendaSomenteEste.add(agenda);
				gerandoVenda(agendaSomenteEste);
				dialog.close();
			}));

			Button btnTodosSerie = ResGraphic.getButton(0.0, null, Res.getString("gerar_venda_agenda_todos_dia"), "button2", true);
			btnTodosSerie.setOnAction(weak.addEventHandler(event -> {
				gerandoVenda(agendas);
				dialog.close();
			}));

			DialogMessageButton content = new DialogMessageButton(Res.getString("gerar_venda_agenda_plus"),
					Res.getString("gerar_venda_agenda_plus_pergunta"), Res.getClasspathImage("dialog_pergunta.png"), btnSomenteEste,
					btnTodosSerie);
			Scene scene = new Scene(content.getRoot());
			dialog.setScene(scene);
			dialog.show();
			dialog.centraliza();
		} else {
			gerandoVenda(agendas);
		}
	}

	/**
	 * Starts a fresh thread on each call. Unlike the analysis and removal tasks, nothing is kept
	 * to ignore a second start.
	 */
	private void gerandoVenda(ArrayList<AgendaTO> agendas) {
		GerandoVenda task = new GerandoVenda(agendas);
		Thread th = new Thread(task);
		th.start();
	}

	/**
	 * Builds the sale for the given appointments, then gives each service line the first promotion
	 * marked automatic. The promotions looked up are those valid on the sale's issue date, matched
	 * by service and by the service's group. Succeeded opens the sale dialog, and only its
	 * confirmation updates the appointments.
	 */
	class GerandoVenda extends Task<VendaTO> {
		ArrayList<AgendaTO> agendas;

		public GerandoVenda(ArrayList<AgendaTO> agendas) {
			this.agendas = agendas;
		}

		@Override
		protected VendaTO call() throws Exception {
			VendaTO venda = AgendaUtils.gerarVenda(agenda.getCliente(), data, agendas);
			for (VendaServicoTO vendaServico : venda.getServicos()) {
				ServicoPromocaoTOP pesquisa = new ServicoPromocaoTOP();
				pesquisa.setData(venda.getEmissao());
				// Search flag set as the promotion query expects for a sale built from
				// appointments.
				pesquisa.setSemAlvo(true);
				ServicoTO servico = vendaServico.getServico();
				if (!BHObjectUtils.isNull(servico)) {
					pesquisa.setServico(servico);
				}
				if (!BHObjectUtils.isNull(servico) && !BHObjectUtils.isNull(servico.getGrupo())) {
					pesquisa.setGrupo(servico.getGrupo());
				}
				Servico dao = new Servico();
				ArrayList<ServicoPromocaoTO> promocoes = dao.getPromocao(pesquisa);
				ServicoPromocaoTO promocao = null;
				for (ServicoPromocaoTO item : promocoes) {
					if (item.getAuto()) {
						promocao = item;
						break;
					}
				}
				// services without an automatic promotion keep their current value
				if (promocao == null) {
					continue;
				}
				vendaServico.setPromocao(promocao);
				// The line's value is the base only when the line has no service; otherwise the
				// service's catalogue value is used, and the promotion is applied on top of that
				// base.
				double valor = vendaServico.getValor();
				if (!BHObjectUtils.isNull(servico)) {
					valor = servico.getValor();
				}
				if (!BHObjectUtils.isNull(promocao)) {
					valor = ServicoUtils.getValorPromocao(promocao, valor);
				}
				vendaServico.setValor(valor);
			}

			return venda;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			VendaTO venda = getValue();
			VendaCadastrar vendaView = MainLoggedViewFactory.getDialog(VendaCadastrar.class);
			vendaView.setVenda(venda);
			vendaView.setAction(new VendaCadastrar.OnAction() {
				@Override
				public void onConfirmarCancelar(VendaTO venda) {
				}
				@Override
				public void onConfirmar(VendaTO venda) {
					// Each appointment in the sale is marked concluded and linked to the confirmed
					// sale. All of them use the same occurrence date held in the view's data
					// field.
					Agenda dao = new Agenda();
					for (AgendaTO agenda : agendas) {
						agenda.setStatus("CONCLUIDO");
						agenda.setVenda(venda);
						if (agenda.getRepete()) {
							// The id is saved and restored around alterarSerieUnica, so the object
							// passed on to onGerarVenda keeps the id it came with.
							String id = agenda.getId();
							dao.alterarSerieUnica(agenda, data);
							agenda.setId(id);
						} else {
							dao.alterarGerarVenda(agenda);
						}
					}
					// The listener gets the full list only after every appointment is saved, then
					// the editor closes.
					if (action != null) {
						action.onGerarVenda(agendas);
					}
					close();
				}
			});
			vendaView.showInDialog();
			vendaView.goToAuto();
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), AgendaAlterar.class.getName(), "Gerando venda de uma agenda.", "Agenda " + agenda.getId());
		}
	}

	@FXML
	protected void remover(ActionEvent event) {
		remover();
	}

	private Removendo taskRemovendo;

	/**
	 * Removal does not run here: the task is handed to the main window as a process with an undo
	 * callback, and the view closes at once. The listener gets onRemover right away;
	 * Removendo.succeeded calls it again when the removal succeeds.
	 */
	private void remover() {
		if (!Main.allow(UsuarioPermissaoTO.AGENDA_REMOVER)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		// A removal still pending blocks another one until it finishes or is cancelled.
		if (taskRemovendo != null && !taskRemovendo.isDone()) {
			return;
		}
		if (agenda.getRepete()) {
			BubbleDialog dialog = new BubbleDialog();
			Button btnSomenteEste = ResGraphic.getButton(0.0, null, Res.getString("remover_agenda_recorrente_somente_este"), "button2", true);
			btnSomenteEste.setOnAction(weak.addEventHandler(event -> {
				// Removes only the clicked occurrence of the series.
				taskRemovendo = new Removendo(true, data);
				MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("agenda_removida"), taskRemovendo, () -> {
					// The undone task never runs; cancelled, it no longer blocks the next removal.
					taskRemovendo.cancel();
					if (action != null) {
						action.onRemoverCancelar(agenda);
					}
				}));
				dialog.close();
				if (action != null) {
					action.onRemover(agenda);
				}
				close();
			}));
			// Without an occurrence date only the whole series can be removed. Removendo also
			// falls back to a full removal when its date is null.
			if (data == null) {
				btnSomenteEste.setDisable(true);
			}

			Button btnTodosSerie = ResGraphic.getButton(0.0, null, Res.getString("remover_agenda_recorrente_todos_serie"), "button2", true);
			btnTodosSerie.setOnAction(weak.addEventHandler(event -> {
				taskRemovendo = new Removendo();
				MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("agenda_removida"), taskRemovendo, () -> {
					taskRemovendo.cancel();
					if (action != null) {
						action.onRemoverCancelar(agenda);
					}
				}));
				dialog.close();
				if (action != null) {
					action.onRemover(agenda);
				}
				close();
			}));

			DialogMessageButton content = new DialogMessageButton(Res.getString("remover_agenda_recorrente"),
					Res.getString("remover_agenda_recorrente_pergunta"), Res.getClasspathImage("dialog_pergunta.png"), btnSomenteEste,
					btnTodosSerie);
			Scene scene = new Scene(content.getRoot());
			dialog.setScene(scene);
			dialog.show();
			dialog.centraliza();
		} else {
			taskRemovendo = new Removendo();
			MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("agenda_removida"), taskRemovendo, () -> {
				taskRemovendo.cancel();
				if (action != null) {
					action.onRemoverCancelar(agenda);
				}
			}));
			if (action != null) {
				action.onRemover(agenda);
			}
			close();
		}
	}

	/**
	 * Background removal, either of one occurrence of a series or of the whole appointment.
	 * Whether it runs is left to the main window's process handling.
	 */
	class Removendo extends Task<Boolean> {
		private boolean serieUnica;
		private Date data;

		public Removendo() {
			this(false, null);
		}

		public Removendo(boolean serieUnica, Date data) {
			this.serieUnica = serieUnica;
			this.data = data;
		}

		@Override
		protected Boolean call() throws Exception {
			// Single-occurrence removal needs both the flag and a date; any other combination
			// removes the whole appointment.
			if (serieUnica && data != null) {
				Agenda dao = new Agenda();
				return dao.removerSerieUnica(agenda, data);
			} else {
				Agenda dao = new Agenda();
				return dao.remover(agenda);
			}
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = getValue();
			// A false result from the DAO is shown as a network error. True notifies the listener
			// and closes the view.
			if (!result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				if (action != null) {
					action.onRemover(agenda);
				}
				close();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), AgendaAlterar.class.getName(), "Removendo uma agenda.", "Agenda " + agenda.getId());
		}
	}

	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		return title.onKeyShortcut();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Callbacks fired after a save, after a removal is queued or succeeds, when a queued removal
	 * is undone, and after the appointments of a confirmed sale are saved.
	 */
	public interface OnAction {
		void onUpdate(AgendaTO agenda);

		void onRemover(AgendaTO agenda);

		void onRemoverCancelar(AgendaTO agenda);

		void onGerarVenda(final ArrayList<AgendaTO> agendas);
	}

	/**
	 * Status cell showing a 25-pixel icon and a tooltip with the status description instead of the
	 * code text. One ImageView and one Tooltip per cell are reused on every update.
	 */
	class ListStatusFactory extends ListCell<String> {
		private ImageView image = new ImageView();
		private Tooltip tooltip = BTooltip.getTooltipText("");
		
		public ListStatusFactory() {
		}
		
		@Override
		protected void updateItem(String item, boolean empty) {
			super.updateItem(item, empty);
			// Empty or reused cells drop the icon and text so no stale status is shown.
			if (item == null || empty) {
				setGraphic(null);
				setText(null);
			} else {
				image.setImage(ResAgenda.getStatusImage(item, 25));
				tooltip.setText(ResAgenda.getStatusDescricao(item));
				setGraphic(image);
				setTooltip(tooltip);
			}
		}
	}

	@Override
	public double getPrefWidth() {
		// The cast requires the FXML root to be a StackPane. The width comes from that root's
		// preferred width.
		StackPane root = (StackPane) getRoot();
		return root.getPrefWidth();
	}

	@Override
	public double getPrefHeight() {
		return 0;
	}

	/**
	 * Clears every control so the next setData starts from a blank form. Clearing the services
	 * matters because setData appends to them.
	 */
	@Override
	protected void onClosed() {
		super.onClosed();
		validationSupport.clearErrors();
		panelFuncionario.setData(new FuncionarioTO());
		txtData.setValue(null);
		txtEntrada.getSelectionModel().clearSelection();
		txtSaida.getSelectionModel().clearSelection();
		listStatus.getSelectionModel().clearSelection();
		chckRepete.setSelected(false);
		txtRepeteResumo.setText("");
		selectCliente.clearSelection();
		selectServicos.clearData();
		txtObservacao.setText("");
	}

	/**
	 * Releases the client and service selectors and the validators when the view is discarded
	 * rather than only closed.
	 */
	@Override
	protected void dispose() {
		super.dispose();
		selectCliente.dispose();
		selectServicos.dispose();
		validationSupport.dispose();
	}
}
