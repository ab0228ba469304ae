/*
 * A JavaFX form that books an appointment, or records an absence, for one employee and saves it.
 * The caller hands in the employee, day and entry/exit times through initData, and init, run once
 * from the constructor, wires the listeners and validators. Confirming runs every registered
 * validator, builds an AgendaTO with getDados, passes it to Agenda.cadastrar, hands it to the
 * OnAction callback and closes. The same instance is shown again and again: onShow reloads the
 * client and service pickers, and onClosed puts every control back to its starting state.
 * getTitleBar must run before onKeyShortcut, because it creates the title bar the shortcut handler
 * uses.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResAgenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlServico;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlCliente;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisarItemList;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedSize;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import java.util.Calendar;
import java.util.Date;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class AgendaCadastrarFuncionario extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut,
	MainLoggedSize
{
	/**
	 * Optional callback that receives the saved AgendaTO after cadastrar returns; when it is null,
	 * saving just closes the view.
	 */
	private OnAction action;
	
	@FXML
	private StackPane contFuncionario;
	/**
	 * Built in code rather than injected from FXML, then placed inside contFuncionario; initData
	 * fills it, and onClosed blanks it with an empty FuncionarioTO.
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
	private VBox panelContRepete;
	@FXML
	private VBox panelRepete;
	@FXML
	private ComboBox<String> cmbRepeticao;
	@FXML
	private HBox panelRepeteSemana;
	@FXML
	private CheckBox chckRepeteDom;
	@FXML
	private CheckBox chckRepeteSeg;
	@FXML
	private CheckBox chckRepeteTer;
	@FXML
	private CheckBox chckRepeteQua;
	@FXML
	private CheckBox chckRepeteQui;
	@FXML
	private CheckBox chckRepeteSex;
	@FXML
	private CheckBox chckRepeteSab;
	@FXML
	private RadioButton opTerminaSempre;
	@FXML
	private RadioButton opTerminaData;
	@FXML
	DatePicker txtTerminaData;
	@FXML
	private RadioButton opTerminaCiclo;
	@FXML
	TextField txtTerminaCiclo;
	@FXML
	private Label txtRepeteResumo;
	
	@FXML
	private CheckBox chckAusencia;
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
	
	/**
	 * Copied into every AgendaTO that getDados builds; it is not taken from any control.
	 */
	private FuncionarioTO funcionario;
	private Date data;
	private Date entrada;
	/**
	 * The exit time passed to initData; calcularHorario falls back to it when the selected
	 * services add up to zero minutes.
	 */
	private Date saida;
	
	/**
	 * Holds the validators registered in init; onConfirmar saves only when none of them reports an
	 * error, and errors are cleared on every show and close.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	/**
	 * Null until getTitleBar runs; each call to getTitleBar replaces it, so onKeyShortcut uses the
	 * most recently created bar.
	 */
	private TitleBarConfirmacao title;
	
	public AgendaCadastrarFuncionario()
	{
		// init reads the @FXML fields, so they must already be filled by the time the super
		// constructor returns.
		super("Agenda.node", "agenda/agenda_cadastrar_funcionario.fxml");
		
		init();
	}
	
	@Override
	protected void onShow()
	{
		super.onShow();
		
		// The pickers are reloaded on every show, so clients and services registered after this
		// single instance was built are offered.
		selectCliente.refreshData();
		selectServicos.refreshData();
		
		// Deferred to a later pass of the FX thread, so the errors are cleared and focus moves to
		// the client picker only after the current show processing has finished.
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				validationSupport.clearErrors();
				
				selectCliente.requestFocus();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void init()
	{
		panelFuncionario = new FuncionarioPesquisarItemList();
		contFuncionario.getChildren().add(panelFuncionario.getPageContent());
		
		// The start date is part of the repetition summary, so every change to it rebuilds the
		// summary text.
		MaskFieldUtil.dateField(weak, txtData);
		weak.addInvalidationListener(txtData.valueProperty(), (obsList) ->
		{
			setRepeteResumo();
		});
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData,
				Res.getString("campo_obrigatorio_agenda_data")));
		
		// keeps the exit time from falling before the entry time
		EventUtils.filterComboBoxString(weak, txtEntrada);
		// A null value, such as the one clearSelection fires in onClosed, is ignored. With an exit
		// of 09:00 and a newly chosen entry of 10:00, compareTime returns 1 and the exit jumps to
		// 10:00.
		weak.addChangeListener((ObservableValue<String>)txtEntrada.getSelectionModel().selectedItemProperty(),
			new ChangeListener<String>()
			{
				@Override
				public void changed(ObservableValue<? extends String> arg0, String oldPropertyValue, String newValue)
				{
					if(newValue!=null)
					{
						Date entrada = DataHoraUtils.stringToTime(newValue);
						Date saida = DataHoraUtils.stringToTime(txtSaida.getSelectionModel().getSelectedItem());
						if(DataHoraUtils.compareTime(entrada, saida)==1)
							txtSaida.getSelectionModel().select(newValue);
					}
				}
			});
		
		EventUtils.filterComboBoxString(weak, txtSaida);
		// Picking an exit earlier than the entry snaps the exit back to the entry. That
		// reselection fires this listener again with equal times, so compareTime no longer returns
		// 1 and the loop stops.
		weak.addChangeListener((ObservableValue<String>)txtSaida.getSelectionModel().selectedItemProperty(),
			new ChangeListener<String>()
			{
				@Override
				public void changed(ObservableValue<? extends String> arg0, String oldPropertyValue, String newValue)
				{
					if(newValue!=null)
					{
						Date entrada = DataHoraUtils.stringToTime(txtEntrada.getSelectionModel().getSelectedItem());
						Date saida = DataHoraUtils.stringToTime(newValue);
						if(DataHoraUtils.compareTime(entrada, saida)==1)
							txtSaida.getSelectionModel().select(txtEntrada.getSelectionModel().getSelectedItem());
					}
				}
			});
		
		// The items are status codes; ListStatusFactory draws each one as an icon with a tooltip
		// instead of as text.
		ObservableList<String> status = FXCollections.observableArrayList(ResAgenda.getListaStatusCodigo());
		
		listStatus.setItems(status);
		listStatus.setCellFactory(new Callback<ListView<String>, ListCell<String>>()
		{
			@Override
			public ListCell<String> call(ListView<String> listView)
			{
				return new ListStatusFactory();
			}
		});
		
		weak.addChangeListener(chckRepete.selectedProperty(), (obsList, oldValue, newValue) ->
		{
			repete(newValue);
			setRepeteResumo();
		});
		// The repetition type combo and panelRepete stay hidden until chckRepete is checked.
		// clear() detaches everything inside panelContRepete, and repete(true) adds panelRepete
		// back.
		cmbRepeticao.setVisible(false);
		
		panelContRepete.getChildren().clear();

		ObservableList<String> olistRepeticao = FXCollections.observableArrayList(ResAgenda.getArrayRepeticaoTipos());
		cmbRepeticao.setItems(olistRepeticao);
		// Only the weekly and biweekly codes show the weekday row, inserted at index 0 of
		// panelRepete. The listener is registered before selectFirst below, so the initial type
		// already gets the right layout.
		weak.addChangeListener(cmbRepeticao.valueProperty(), (obsList, oldValue, newValue) ->
		{
			String repeticao = ResAgenda.getRepeticaoTipoCodigo(newValue);
			if("semanal".equals(repeticao) || "quinzenal".equals(repeticao))
				ParentUtils.addChildren(panelRepete, panelRepeteSemana, 0);
			else
				ParentUtils.removeChildren(panelRepete, panelRepeteSemana);
			setRepeteResumo();
		});
		cmbRepeticao.getSelectionModel().selectFirst();
		
		weak.addInvalidationListener(chckRepeteDom.selectedProperty(), (obsList) -> setRepeteResumo());
		weak.addInvalidationListener(chckRepeteSeg.selectedProperty(), (obsList) -> setRepeteResumo());
		weak.addInvalidationListener(chckRepeteTer.selectedProperty(), (obsList) -> setRepeteResumo());
		weak.addInvalidationListener(chckRepeteQua.selectedProperty(), (obsList) -> setRepeteResumo());
		weak.addInvalidationListener(chckRepeteQui.selectedProperty(), (obsList) -> setRepeteResumo());
		weak.addInvalidationListener(chckRepeteSex.selectedProperty(), (obsList) -> setRepeteResumo());
		weak.addInvalidationListener(chckRepeteSab.selectedProperty(), (obsList) -> setRepeteResumo());
		
		// Putting the three end options in one ToggleGroup makes them mutually exclusive; each
		// one's selection change rebuilds the summary.
		ToggleGroup groupTermina = new ToggleGroup();
		opTerminaSempre.setToggleGroup(groupTermina);
		weak.addInvalidationListener(opTerminaSempre.selectedProperty(), (obsList) -> setRepeteResumo());
		opTerminaData.setToggleGroup(groupTermina);
		// Choosing end-by-date with no date filled in defaults the date to tomorrow, today plus
		// one day of month. Focus moves to the date field once this action has been handled.
		opTerminaData.setOnAction(weak.addEventHandler((event) ->
		{
			if(txtTerminaData.getValue()==null)
			{
				Calendar day = Calendar.getInstance();
				day.add(Calendar.DAY_OF_MONTH, 1);
				txtTerminaData.setValue(DataHoraUtils.dateToLocalDate(day.getTime()));
			}
			Platform.runLater(new Runnable()
			{
				@Override
				public void run()
				{
					txtTerminaData.requestFocus();
				}
			});
		}));
		weak.addInvalidationListener(opTerminaData.selectedProperty(), (obsList) -> setRepeteResumo());
		opTerminaCiclo.setToggleGroup(groupTermina);
		// Choosing end-after-count while the count is empty, zero or negative fills in a count of
		// 10 before focusing the field.
		opTerminaCiclo.setOnAction(weak.addEventHandler((event) ->
		{
			if(NumberUtils.getInteger(txtTerminaCiclo.getText())<=0)
				txtTerminaCiclo.setText(NumberUtils.integerToString(10.0));
			Platform.runLater(new Runnable()
			{
				@Override
				public void run()
				{
					txtTerminaCiclo.requestFocus();
				}
			});
		}));
		weak.addInvalidationListener(opTerminaCiclo.selectedProperty(), (obsList) -> setRepeteResumo());
		// Selected after its listener is registered, so the summary reflects the default of never
		// ending.
		opTerminaSempre.setSelected(true);
		
		MaskFieldUtil.dateField(weak, txtTerminaData);
		weak.addInvalidationListener(txtTerminaData.valueProperty(), (obsList) ->
		{
			setRepeteResumo();
		});
		// The end date is required only when repetition is on and the end-by-date option is
		// selected; otherwise an empty date passes.
		validationSupport.registerValidator(new ErrorValidator(txtTerminaData, txtTerminaData, new InfoPopup(null,
				Res.getString("campo_obrigatorio_agenda_termina_data")), new ErrorValidator.ErrorValidatorRule()
			{
				@Override
				public boolean hasError()
				{
					if(chckRepete.isSelected() && opTerminaData.isSelected() &&
						(DataHoraUtils.localdateToDate(txtTerminaData.getValue())==null))
						return true;
					return false;
				}
			}));
		
		MaskFieldUtil.integerField(weak, txtTerminaCiclo);
		weak.addInvalidationListener(txtTerminaCiclo.textProperty(), (obsList) ->
		{
			setRepeteResumo();
		});
		// In the same situation for the count option, the count must be a positive integer.
		validationSupport.registerValidator(new ErrorValidator(txtTerminaCiclo, txtTerminaCiclo, new InfoPopup(null,
				Res.getString("campo_obrigatorio_agenda_termina_ciclo")), new ErrorValidator.ErrorValidatorRule()
			{
				@Override
				public boolean hasError()
				{
					if(chckRepete.isSelected() && opTerminaCiclo.isSelected() &&
						(NumberUtils.getInteger(txtTerminaCiclo.getText())<=0))
						return true;
					return false;
				}
			}));
		
		selectCliente = new SelectObjectControlCliente();
		contCliente.getChildren().add(selectCliente);
		// A client is required unless the booking is an absence. A selected value whose id is null
		// counts as missing too.
		validationSupport.registerValidator(new ErrorValidator(selectCliente, selectCliente.getEditor(),
				new InfoPopup(null, Res.getString("campo_obrigatorio_agenda_cliente")),
				new ErrorValidator.ErrorValidatorRule()
			{
				@Override
				public boolean hasError()
				{
					if(!chckAusencia.isSelected() && (selectCliente.getValue()==null || (selectCliente.getValue()
						.getId()==null)))
						return true;
					return false;
				}
			}));
		
		selectServicos = new SelectMultiObjectControlServico();
		// Adding and removing a service both recompute the exit time when the preference is on.
		// The preference is read on each event, so a change to it applies without reopening the
		// view.
		selectServicos.setAction(new SelectMultiObjectControl.OnAction<ServicoTO>()
		{
			@Override
			public void onSelect(ServicoTO data)
			{
				boolean calculaAuto = PreferencesConfigSistema.loadAgendaCalcHorarioAuto();
				
				if(calculaAuto)
					calcularHorario();
			}
			
			@Override
			public void onRemove(ServicoTO data)
			{
				boolean calculaAuto = PreferencesConfigSistema.loadAgendaCalcHorarioAuto();
				
				if(calculaAuto)
					calcularHorario();
			}
		});
		contServicos.getChildren().add(selectServicos);
		
		weak.addChangeListener(chckAusencia.selectedProperty(), (obsList, oldValue, newValue) ->
		{
			ausencia(newValue);
		});
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);
	}
	
	/**
	 * Must be called before each showing. data has to be non-null, because
	 * inicializaRepeteDiaSemana passes it to Calendar.setTime.
	 */
	public void initData(FuncionarioTO funcionario, Date data, Date entrada, Date saida)
	{
		this.funcionario = funcionario;
		this.data = data;
		this.entrada = entrada;
		this.saida = saida;
		
		panelFuncionario.setData(funcionario);
		if(data!=null)
			txtData.setValue(DataHoraUtils.dateToLocalDate(data));
		
		// The entry and exit lists are built separately for the same day, with the flag false for
		// entries and true for exits. The initial times are then selected by their formatted
		// string.
		ObservableList<String> olistEntrada = FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(data,
			false));
		txtEntrada.setItems(olistEntrada);
		if(entrada!=null)
			txtEntrada.getSelectionModel().select(DataHoraUtils.timeToString(entrada));
		
		ObservableList<String> olistSaida = FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(
			data, true));
		txtSaida.setItems(olistSaida);
		if(saida!=null)
			txtSaida.getSelectionModel().select(DataHoraUtils.timeToString(saida));
		
		inicializaRepeteDiaSemana();
	}
	
	/**
	 * Checks and locks the weekday of the booking date, so a weekly or biweekly repetition always
	 * includes it. A Wednesday date, for example, checks and disables chckRepeteQua; onClosed
	 * unlocks it again.
	 */
	private void inicializaRepeteDiaSemana()
	{
		Calendar dataAgenda = Calendar.getInstance();
		dataAgenda.setTime(data);
		switch(dataAgenda.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.SUNDAY:
				chckRepeteDom.setSelected(true);
				chckRepeteDom.setDisable(true);
				break;
			case Calendar.MONDAY:
				chckRepeteSeg.setSelected(true);
				chckRepeteSeg.setDisable(true);
				break;
			case Calendar.TUESDAY:
				chckRepeteTer.setSelected(true);
				chckRepeteTer.setDisable(true);
				break;
			case Calendar.WEDNESDAY:
				chckRepeteQua.setSelected(true);
				chckRepeteQua.setDisable(true);
				break;
			case Calendar.THURSDAY:
				chckRepeteQui.setSelected(true);
				chckRepeteQui.setDisable(true);
				break;
			case Calendar.FRIDAY:
				chckRepeteSex.setSelected(true);
				chckRepeteSex.setDisable(true);
				break;
			case Calendar.SATURDAY:
				chckRepeteSab.setSelected(true);
				chckRepeteSab.setDisable(true);
				break;
		}
	}
	
	/**
	 * Runs only from the chckAusencia change listener, so panelAusencia is re-added only after an
	 * earlier removal and is never added twice. While absence is on, getDados leaves out the
	 * client and services, and the client validator stays silent.
	 */
	private void ausencia(boolean ausencia)
	{
		if(ausencia)
		{
			panelContAusencia.getChildren().remove(panelAusencia);
			txtObservacao.setPromptText(Res.getString("escreva_aqui_descricao_ausencia"));
			txtObservacao.requestFocus();
		}
		else
		{
			panelContAusencia.getChildren().add(panelAusencia);
			txtObservacao.setPromptText(Res.getString("escreva_aqui_obs_agendamento"));
		}
	}
	
	/**
	 * Like ausencia, this runs only on a real change of chckRepete, which keeps panelRepete
	 * attached at most once.
	 */
	private void repete(boolean repete)
	{
		if(repete)
		{
			cmbRepeticao.setVisible(true);
			panelContRepete.getChildren().add(panelRepete);
		}
		else
		{
			cmbRepeticao.setVisible(false);
			panelContRepete.getChildren().remove(panelRepete);
		}
	}
	
	/**
	 * Rebuilds the whole summary from the current state of every repetition control rather than
	 * patching it. The end mode is passed as the code data, ciclo or sempre, depending on which
	 * option is selected.
	 */
	private void setRepeteResumo()
	{
		txtRepeteResumo.setText(ResAgenda.getRepeticaoDescricao(chckRepete.isSelected(),
			ResAgenda.getRepeticaoTipoCodigo(cmbRepeticao.getSelectionModel().getSelectedItem()),
			chckRepeteDom.isSelected(), chckRepeteSeg.isSelected(), chckRepeteTer.isSelected(),
			chckRepeteQua.isSelected(), chckRepeteQui.isSelected(), chckRepeteSex.isSelected(),
			chckRepeteSab.isSelected(), DataHoraUtils.localdateToDate(txtData.getValue()),
			opTerminaData.isSelected() ? "data" : (opTerminaCiclo.isSelected() ? "ciclo" : "sempre"),
			DataHoraUtils.localdateToDate(txtTerminaData.getValue()),
			NumberUtils.getInteger(txtTerminaCiclo.getText())));
	}
	
	/**
	 * Durations are added as minutes to the entry time. For example, an 08:00 entry with services
	 * of 30 and 45 minutes gives 09:15. A time that is not in the exit list is appended to the end
	 * of the items and then selected.
	 */
	private void calcularHorario()
	{
		Date horaIni = DataHoraUtils.stringToTime(txtEntrada.getSelectionModel().getSelectedItem());
		int duracao = 0;
		for(ServicoTO servico : selectServicos.getValues())
			duracao += servico.getDuracao();
		
		// Checked before the null entry test, so removing every service restores the exit given to
		// initData even when no entry is selected.
		if(duracao==0)
		{
			txtSaida.getSelectionModel().select(DataHoraUtils.timeToString(saida));
			return;
		}
		
		if(horaIni==null)
			return;
		
		Calendar fim = Calendar.getInstance();
		fim.setTime(horaIni);
		fim.add(Calendar.MINUTE, duracao);
		
		String item = DataHoraUtils.timeToString(fim.getTime());
		int indiceItem = txtSaida.getItems().indexOf(item);
		if(indiceItem>=0)
			txtSaida.getSelectionModel().select(indiceItem);
		else
		{
			txtSaida.getItems().add(item);
			txtSaida.getSelectionModel().select(item);
		}
	}
	
	/**
	 * Called only after validation passes. Fields that do not apply are left unset on the
	 * AgendaTO.
	 */
	private AgendaTO getDados()
	{
		AgendaTO agenda = new AgendaTO();
		
		agenda.setFuncionario(funcionario);
		agenda.setData(DataHoraUtils.localdateToDate(txtData.getValue()));
		agenda.setEntrada(DataHoraUtils.stringToTime(txtEntrada.getSelectionModel().getSelectedItem()));
		agenda.setSaida(DataHoraUtils.stringToTime(txtSaida.getSelectionModel().getSelectedItem()));
		
		// When no status is selected, the booking is saved as AGUARDANDO.
		if(listStatus.getSelectionModel().getSelectedItem()!=null)
			agenda.setStatus(listStatus.getSelectionModel().getSelectedItem());
		else
			agenda.setStatus("AGUARDANDO");
		
		agenda.setRepete(chckRepete.isSelected());
		if(agenda.getRepete())
		{
			agenda.setRepeticao(ResAgenda.getRepeticaoTipoCodigo(cmbRepeticao.getSelectionModel().getSelectedItem()));
			// The weekday flags are copied only for weekly and biweekly repetition; the other
			// types ignore the checkboxes.
			if("semanal".equals(agenda.getRepeticao()) || "quinzenal".equals(agenda.getRepeticao()))
			{
				agenda.setRepeteDom(chckRepeteDom.isSelected());
				agenda.setRepeteSeg(chckRepeteSeg.isSelected());
				agenda.setRepeteTer(chckRepeteTer.isSelected());
				agenda.setRepeteQua(chckRepeteQua.isSelected());
				agenda.setRepeteQui(chckRepeteQui.isSelected());
				agenda.setRepeteSex(chckRepeteSex.isSelected());
				agenda.setRepeteSab(chckRepeteSab.isSelected());
			}
			// Only the field for the chosen end mode is copied: the date for data, the count for
			// ciclo, and neither for sempre.
			if(opTerminaData.isSelected())
			{
				agenda.setTermina("data");
				agenda.setTerminaData(DataHoraUtils.localdateToDate(txtTerminaData.getValue()));
			}
			else if(opTerminaCiclo.isSelected())
			{
				agenda.setTermina("ciclo");
				agenda.setTerminaCiclo(NumberUtils.getInteger(txtTerminaCiclo.getText()));
			}
			else
				agenda.setTermina("sempre");
		}
		
		agenda.setAusencia(chckAusencia.isSelected());
		if(!agenda.getAusencia())
		{
			agenda.setCliente(selectCliente.getValue());
			agenda.setServicos(selectServicos.getValues());
		}
		
		agenda.setObservacao(txtObservacao.getText());
		
		return agenda;
	}
	
	@Override
	public Node getTitleBar()
	{
		// A new title bar is created on every call, and its confirm handler captures this view's
		// state.
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction()
		{
			@Override
			public void onConfirmar()
			{
				// Returning here leaves the view open, so the user can correct the fields the
				// validators flagged.
				if(validationSupport.hasError())
					return;
				
				AgendaTO agenda = getDados();
				Agenda dao = new Agenda();
				// The record is saved before the callback runs, so the callback receives the
				// AgendaTO that was just stored.
				dao.cadastrar(agenda);
				
				if(action!=null)
					action.onAction(agenda);
				
				close();
			}
			
			@Override
			public void onCancelar()
			{
				close();
			}
		});
		
		return title.getRoot();
	}
	
	@Override
	public EventHandler<KeyEvent> onKeyShortcut()
	{
		// Delegates to the title bar created in getTitleBar; title is null until that method has
		// run.
		return title.onKeyShortcut();
	}
	
	public void setAction(OnAction action)
	{
		this.action = action;
	}
	
	@Override
	public double getPrefWidth()
	{
		// The preferred width comes from the FXML root, which is cast to StackPane.
		StackPane root = (StackPane)getRoot();
		
		return root.getPrefWidth();
	}
	
	@Override
	public double getPrefHeight()
	{
		return 0;
	}
	
	/**
	 * Implemented by the caller of setAction to react after a booking is saved; onCancelar never
	 * calls it.
	 */
	public interface OnAction
	{
		public void onAction(AgendaTO agenda);
	}
	
	@Override
	protected void dispose()
	{
		// Releases the pickers and validators for good. onClosed only resets the controls, so the
		// instance can be shown again.
		super.dispose();
		
		selectCliente.dispose();
		selectServicos.dispose();
		
		validationSupport.dispose();
	}
	
	@Override
	protected void onClosed()
	{
		// Every reset here goes through the same listeners as user input. Unchecking chckRepete
		// detaches panelRepete, unchecking chckAusencia reattaches panelAusencia if absence was
		// on, and selectFirst removes the weekday row unless the first type is weekly or biweekly.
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
		
		chckAusencia.setSelected(false);
		
		chckRepete.setSelected(false);
		cmbRepeticao.getSelectionModel().selectFirst();
		chckRepeteDom.setSelected(false);
		chckRepeteSeg.setSelected(false);
		chckRepeteTer.setSelected(false);
		chckRepeteQua.setSelected(false);
		chckRepeteQui.setSelected(false);
		chckRepeteSex.setSelected(false);
		chckRepeteSab.setSelected(false);
		// inicializaRepeteDiaSemana disabled the last booking's weekday
		chckRepeteDom.setDisable(false);
		chckRepeteSeg.setDisable(false);
		chckRepeteTer.setDisable(false);
		chckRepeteQua.setDisable(false);
		chckRepeteQui.setDisable(false);
		chckRepeteSex.setDisable(false);
		chckRepeteSab.setDisable(false);
		opTerminaSempre.setSelected(true);
		txtTerminaData.setValue(null);
		txtTerminaCiclo.setText("");
	}
	
	/**
	 * Each cell keeps one ImageView and one Tooltip and reuses them as updateItem is called for
	 * different rows. The status icon is requested at size 25.
	 */
	class ListStatusFactory extends ListCell<String>
	{
		private ImageView image = new ImageView();
		private Tooltip tooltip = BTooltip.getTooltipText("");
		
		public ListStatusFactory()
		{}
		
		@Override
		protected void updateItem(String item, boolean empty)
		{
			super.updateItem(item, empty);
			
			// Recycled cells that become empty drop their graphic and text, so a row without an
			// item shows no stale icon.
			if(item!=null && !empty)
			{
				image.setImage(ResAgenda.getStatusImage(item, 25));
				tooltip.setText(ResAgenda.getStatusDescricao(item));
				
				setGraphic(image);
				setTooltip(tooltip);
			}
			else
			{
				setGraphic(null);
				setText(null);
			}
		}
	}
}
