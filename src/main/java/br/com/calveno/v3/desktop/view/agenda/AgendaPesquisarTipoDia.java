/*
 * Drives a one-day agenda screen: a date picker, a row of service-category toggles and a row of
 * employee toggles decide which appointments the embedded day grid shows. Employees load once in a
 * background task; category toggles narrow that list, and employee toggles narrow it further to a
 * hand-picked set. Each change to the date, the visible employees or their selection restarts a
 * background appointment search, and any search still running is flagged so its late result is
 * dropped. Callers must hand in a search object through setPesquisa before any search runs, since
 * each appointment search reads its day from it.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisarItemToggleCode;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javafx.animation.Animation;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import jfxtras.scene.control.CalendarPicker;

public class AgendaPesquisarTipoDia {
	/**
	 * Listeners on the picker and toggles go through this adapter; the employee-button listeners
	 * are grouped under the key "funcionarios" so they can be dropped together when the buttons
	 * are rebuilt.
	 */
	private WeakAdapter weak = new WeakAdapter();
	@FXML
	private CalendarPicker calendar;
	@FXML
	private FlowPane panelAreasAtuacao;
	private ArrayList<String> areasAtuacaoSelected = new ArrayList<String>();
	private Parent noContentFuncionarios;
	private ProgressIndicator progressFuncionarios;
	private Node reloadFuncionarios;

	/**
	 * Stays null until the first employee load succeeds; filtering and getFuncionarios treat null
	 * as "not loaded yet".
	 */
	private ArrayList<FuncionarioTO> funcionariosAll;
	private ArrayList<FuncionarioTO> funcionariosFiltred = new ArrayList<FuncionarioTO>();
	private ArrayList<FuncionarioTO> funcionariosSelected = new ArrayList<FuncionarioTO>();

	@FXML
	private StackPane contFuncionarios;
	@FXML
	private FlowPane panelFuncionarios;
	private AgendaPesquisarGridDia grid;
	@FXML
	private StackPane panelGrid;
	@FXML
	private Button btnCadastrar;
	@FXML
	private HBox panelZoom;
	@FXML
	private Button btnZoomIn;
	@FXML
	private Button btnZoomOut;

	private Parent root;
	private AgendaTOP pesquisa;
	/**
	 * Counts failures of both background tasks together; an error is only reported from the second
	 * failure on, so a single failure just shows the reload placeholder or is ignored.
	 */
	private int errorsFuncionario = 0;
	private HashMap<String, ToggleButton> mapGridFuncionarios = new HashMap<String, ToggleButton>();
	/**
	 * The latest appointment search; setAgendaData and onClosed cancel it before it is replaced or
	 * the view closes.
	 */
	private BuscandoAgendas taskPesquisa;

	public AgendaPesquisarTipoDia() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_pesquisar_tipo_dia.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Runs after load so every @FXML field is already injected.
		init();
	}

	private void init() {
		// Set before the listener below is added, so opening the view does not start a search
		// while pesquisa is still null.
		calendar.setCalendar(Calendar.getInstance());
		// A new day is copied into the search before searching; if pesquisa is still null at that
		// point, the BuscandoAgendas constructor reads its day and cannot run.
		weak.addChangeListener(calendar.calendarProperty(), (obsList, oldValue, newValue) -> {
			Calendar dia = newValue;
			if (pesquisa != null && dia != null) {
				pesquisa.setDia(dia.getTime());
			}
			setAgendaData();
		});

		// One toggle per category code; toggling adds or removes that code from
		// areasAtuacaoSelected and refilters the employee row at once.
		ArrayList<String> areasAtuacao = ResCategoriaServico.getCategoriasCodigo();
		for (String areaAtuacao : areasAtuacao) {
			ToggleButton btn = ResGraphic.getToggleButtonImage(30.0,
					ResCategoriaServico.getImage(areaAtuacao, 20), 
					ResCategoriaServico.getDescricao(areaAtuacao));
			weak.addChangeListener(btn.selectedProperty(), (obsList, oldValue, newValue) -> {
				if (newValue) {
					areasAtuacaoSelected.add(areaAtuacao);
				} else {
					areasAtuacaoSelected.remove(areaAtuacao);
				}
				filtraFuncionariosPorAreasAtuacao();
			});
			panelAreasAtuacao.getChildren().add(btn);
		}

		noContentFuncionarios = new PanelNoContent(Res.getClasspathImage("no_content_funcionario.png"), "",
				Res.getString("nenhum_funcionario_cadastrado_agenda")).getRoot();
		ParentUtils.addStyle(noContentFuncionarios, "h0");
		progressFuncionarios = ResGraphic.getProgressPesquisa();
		// The reload placeholder retries the whole employee load, not only the appointment search.
		reloadFuncionarios = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBDFuncionarios();
			}
		}.getRoot();

		grid = new AgendaPesquisarGridDia();
		panelGrid.getChildren().add(0, grid.getRoot());
		grid.setAction(new AgendaPesquisarGrid.OnAction() {

			@Override
			public void onScrollDown() {
				// When this preference returns true the buttons jump straight to the new offset;
				// otherwise both slide together over 400 ms.
				if (PreferencesConfigSistema.loadEfeitosGraficos()) {
					panelZoom.setTranslateY(100);
					btnCadastrar.setTranslateY(100);
				} else {
					TranslateTransition onDownZoom = new TranslateTransition(Duration.millis(400), panelZoom);
					onDownZoom.setToY(100);
					TranslateTransition onDownCadastrar = new TranslateTransition(Duration.millis(400), btnCadastrar);
					onDownCadastrar.setToY(100);
					ParallelTransition onDown = new ParallelTransition(onDownCadastrar, onDownZoom);
					onDown.play();
				}
			}

			@Override
			public void onScrollUp() {
				if (PreferencesConfigSistema.loadEfeitosGraficos()) {
					panelZoom.setTranslateY(0);
					btnCadastrar.setTranslateY(0);
				} else {
					TranslateTransition onUpZoom = new TranslateTransition(Duration.millis(400), panelZoom);
					onUpZoom.setToY(0);
					TranslateTransition onUpCadastrar = new TranslateTransition(Duration.millis(400), btnCadastrar);
					onUpCadastrar.setToY(0);
					ParallelTransition onUp = new ParallelTransition(onUpCadastrar, onUpZoom);
					onUp.play();
				}
			}

		});

	}

	/**
	 * The task constructor runs here on the calling thread, so the progress placeholder appears
	 * before the background query starts.
	 */
	private void loadBDFuncionarios() {
		BuscandoFuncionarios task = new BuscandoFuncionarios();
		Thread th = new Thread(task);
		th.start();
	}

	/**
	 * Keeps at most one of the three placeholders in the container: the one passed in is added if
	 * absent and the other two are removed. Passing null, or any other node, removes all three,
	 * which is how a non-empty employee list clears them.
	 */
	private void setPlaceHolderFuncionarios(Node noContent) {
		if (noContent == noContentFuncionarios && !contFuncionarios.getChildren().contains(noContentFuncionarios)) {
			contFuncionarios.getChildren().add(noContentFuncionarios);
		} else if (noContent != noContentFuncionarios && contFuncionarios.getChildren().contains(noContentFuncionarios)) {
			contFuncionarios.getChildren().remove(noContentFuncionarios);
		}

		if (noContent == progressFuncionarios && !contFuncionarios.getChildren().contains(progressFuncionarios)) {
			contFuncionarios.getChildren().add(progressFuncionarios);
		} else if (noContent != progressFuncionarios && contFuncionarios.getChildren().contains(progressFuncionarios)) {
			contFuncionarios.getChildren().remove(progressFuncionarios);
		}

		if (noContent == reloadFuncionarios && !contFuncionarios.getChildren().contains(reloadFuncionarios)) {
			contFuncionarios.getChildren().add(reloadFuncionarios);
		} else if (noContent != reloadFuncionarios && contFuncionarios.getChildren().contains(reloadFuncionarios)) {
			contFuncionarios.getChildren().remove(reloadFuncionarios);
		}
	}

	/**
	 * An employee is kept if any of its categories equals any selected code; the added flag ends
	 * both loops on the first match, so each employee goes in at most once. Example: selected [A,
	 * B], employee categories [B, C] gives one entry, matched on B. Employees with null or empty
	 * categories never pass a non-empty filter.
	 */
	private void filtraFuncionariosPorAreasAtuacao() {
		if (funcionariosAll == null) {
			return;
		}

		if (areasAtuacaoSelected != null && !areasAtuacaoSelected.isEmpty()) {
			funcionariosFiltred.clear();
			for (FuncionarioTO funcionario : funcionariosAll) {
				if (funcionario == null || funcionario.getCategoriasServico() == null
						|| funcionario.getCategoriasServico().isEmpty()) {
					continue;
				}
				boolean added = false;
				for (String areaAtuacao : areasAtuacaoSelected) {
					for (String areaAtuacaoFuncionario : funcionario.getCategoriasServico()) {
						if (areaAtuacao.equals(areaAtuacaoFuncionario)) {
							funcionariosFiltred.add(funcionario);
							added = true;
							break;
						}
					}
					if (added) {
						break;
					}
				}
			}
			setFuncionarios(funcionariosFiltred);
		} else {
			// With no category selected the full loaded list is shown again.
			setFuncionarios(funcionariosAll);
		}

	}

	private void setFuncionarios(final ArrayList<FuncionarioTO> result) {
		if (result.isEmpty()) {
			setPlaceHolderFuncionarios(noContentFuncionarios);
		} else {
			setPlaceHolderFuncionarios(null);
		}


		// Old employee buttons are discarded below, so their listeners are disposed first; the
		// selection is reset too because it belonged to those buttons.
		weak.dispose("funcionarios");
		panelFuncionarios.getChildren().clear();
		funcionariosSelected.clear();
		for (final FuncionarioTO funcionario : result) {
			ToggleButton btn = null;
			// An entry in mapGridFuncionarios is reused as is; otherwise a new toggle with its own
			// selection listener is built.
			if (!mapGridFuncionarios.containsKey(funcionario.getId())) {
				FuncionarioPesquisarItemToggleCode view = new FuncionarioPesquisarItemToggleCode();
				view.setData(funcionario);
				btn = ResGraphic.getToggleButton(80.0, 61.0, view, 
						FuncionarioUtils.getApelido(funcionario),
						"btn-transparent");
				weak.addChangeListener("funcionarios", btn.selectedProperty(), new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldValue, Boolean newValue) {
						// A selection change updates the grid columns and restarts the search with
						// the new employee set.
						if (newValue) {
							funcionariosSelected.add(funcionario);
						} else {
							funcionariosSelected.remove(funcionario);
						}
						grid.setCabItens(getFuncionarios());
						setAgendaData();
					}
				});
			} else {
				btn = mapGridFuncionarios.get(funcionario.getId());
			}
			panelFuncionarios.getChildren().add(btn);
		}
		// Runs even when nothing is selected, so the grid columns follow the filtered list.
		grid.setCabItens(getFuncionarios());
		setAgendaData();
	}

	private void setAgendaData() {
		// The previous search is cancelled, whatever its state. The flag also makes its succeeded
		// and failed handlers return early, so a late result cannot overwrite the grid for a newer
		// day or selection.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoAgendas();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * Syncs the date in either direction: a day already in the search moves the picker, which
	 * fires the picker listener and starts a search; otherwise the picker's current day is written
	 * into the search.
	 */
	private void setDataFiltro() {
		if (pesquisa.getDia() != null) {
			Calendar day = Calendar.getInstance();
			day.setTime(pesquisa.getDia());
			calendar.setCalendar(day);
		} else {
			pesquisa.setDia(calendar.getCalendar().getTime());
		}
	}

	/**
	 * If employees are already loaded only the appointments are searched again; otherwise the full
	 * employee load runs, which ends in setFuncionarios and so also in a search. A search started
	 * by setDataFiltro is cancelled by the next setAgendaData.
	 */
	public void setPesquisa(AgendaTOP pesquisa) {
		this.pesquisa = pesquisa;
		setDataFiltro();

		if (funcionariosAll != null && !funcionariosAll.isEmpty()) {
			setAgendaData();
		} else {
			loadBDFuncionarios();
		}

	}

	public void forceUpdateStatic() {
		loadBDFuncionarios();
	}

	/**
	 * Refreshes one appointment in place: its item is removed by id from its employee's column and
	 * then added back, without a new search.
	 */
	public void forceUpdateStatic(AgendaTO agenda) {
		if (agenda == null) {
			return;
		}
		grid.removerGridItemInListPanel(grid.getIdentify(agenda.getFuncionario()), agenda.getId());
		grid.addingView(agenda.getFuncionario(), agenda, true);
	}

	public void forceRemoveStatic(AgendaTO agenda) {
		if (agenda == null) {
			return;
		}
		grid.removerGridItemInListPanel(grid.getIdentify(agenda.getFuncionario()), agenda.getId());
	}

	public Parent getRoot() {
		return root;
	}

	/**
	 * Picks the widest set still in force: hand-picked employees first, then the category-filtered
	 * list while any category is on, else the full list. It returns null before the first
	 * successful load.
	 */
	public ArrayList<FuncionarioTO> getFuncionarios() {
		if (funcionariosSelected != null && !funcionariosSelected.isEmpty()) {
			return funcionariosSelected;
		} else {
			if (areasAtuacaoSelected != null && !areasAtuacaoSelected.isEmpty()) {
				return funcionariosFiltred;
			} else {
				return funcionariosAll;
			}
		}

	}

	@FXML
	protected void cadastrar(ActionEvent event) {
		if (!Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}

	}

	/**
	 * The zoom-out button is disabled once the grid reaches ZOOM_MIN, and any zoom-out always
	 * makes zooming in possible again; zoomIn mirrors this with ZOOM_MAX.
	 */
	@FXML
	protected void zoomOut(ActionEvent event) {
		grid.zoomOut();
		if (grid.getZoom() <= AgendaViewUtils.ZOOM_MIN) {
			btnZoomOut.setDisable(true);
		}
		btnZoomIn.setDisable(false);
	}

	@FXML
	protected void zoomIn(ActionEvent event) {
		grid.zoomIn();
		if (grid.getZoom() >= AgendaViewUtils.ZOOM_MAX) {
			btnZoomIn.setDisable(true);
		}
		btnZoomOut.setDisable(false);
	}

	@FXML
	protected void goToHoje(ActionEvent event) {
		// Setting the picker fires its listener, which updates the search day and starts a new
		// search.
		Calendar day = Calendar.getInstance();
		calendar.setCalendar(day);
	}

	public void onShow() {

	}

	public void onPause() {

	}

	public void onClosed() {
		// Only a running search is cancelled here; the flag also stops its handlers if the result
		// is already arriving.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}

	class BuscandoFuncionarios extends Task<ArrayList<FuncionarioTO>> {

		/**
		 * Runs on the creating thread, not the worker: it empties the employee row, shows the
		 * progress placeholder and resets the grid columns before the query begins.
		 */
		public BuscandoFuncionarios() {
			panelFuncionarios.getChildren().clear();
			setPlaceHolderFuncionarios(progressFuncionarios);
			grid.initSetCabItens();
		}

		@Override
		protected ArrayList<FuncionarioTO> call() throws Exception {
			// Asks only for employees who have an agenda and whose situation is active or under
			// notice.
			Funcionario dao = new Funcionario();
			FuncionarioTOP pesquisa = new FuncionarioTOP();
			pesquisa.setSomenteTemAgenda(true);
			pesquisa.setSituacao(ResSituacaoFuncionario.getAtivo(), ResSituacaoFuncionario.getAvisoPrevio());
			return dao.pesquisar(pesquisa);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			ArrayList<FuncionarioTO> result = getValue();
			// A null result counts as a failed load: the reload placeholder is shown and
			// funcionariosAll is left unchanged.
			if (result == null) {
				setPlaceHolderFuncionarios(reloadFuncionarios);
			} else {
				funcionariosAll = result;
				setFuncionarios(result);
			}

		}

		@Override
		protected void failed() {
			super.failed();
			errorsFuncionario++;
			if (errorsFuncionario > 1) {
				ExceptionView.relatar(getException(), AgendaPesquisarTipoDia.class.getName());
			}
			setPlaceHolderFuncionarios(reloadFuncionarios);
		}

	}

	class BuscandoAgendas extends Task<ArrayList<AgendaTO>> {
		// set when a newer search replaces this one, so its late results are ignored
		public boolean cancel = false;

		/**
		 * Runs on the creating thread, so the grid moves to the new day at once while the query is
		 * still in flight; pesquisa must not be null here.
		 */
		public BuscandoAgendas() {
			grid.setData(pesquisa.getDia());
		}

		@Override
		protected ArrayList<AgendaTO> call() throws Exception {
			Agenda dao = new Agenda();
			// Searches with the shared pesquisa object, so it uses whatever day it holds when the
			// worker runs.
			return dao.pesquisar(pesquisa);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}
			ArrayList<AgendaTO> result = getValue();
			// A null result leaves the grid as it was; an empty list is still passed on.
			if (result != null) {
				grid.setGridItens(result);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			if (cancel) {
				return;
			}
			// Failures share the employee-load counter, so a failed employee load followed by a
			// failed search also gets reported.
			errorsFuncionario++;
			if (errorsFuncionario > 1) {
				ExceptionView.relatar(getException(), AgendaPesquisarTipoDia.class.getName());
			}
		}

	}

}
