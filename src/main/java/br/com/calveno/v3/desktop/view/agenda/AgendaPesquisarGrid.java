/*
 * Builds a scrollable day-agenda grid made of three parts: a header row of column titles, a list
 * of time labels, and one column panel per header entry. Each column panel holds a time-slot list,
 * with appointment or absence views stacked over it at vertical offsets. Subclasses supply the
 * columns through setCabItens, which calls the abstract populateCabItem and getIdentify. They then
 * supply the items through setGridItens, which clears the old views and calls populateGridItens;
 * that method places each item with addGridItemToListPanel. Each placed item is also recorded in
 * redeAgenda under "column-row" keys, so that overlapping items can be narrowed and shifted
 * sideways by acertaLayoutMesmoEspaco. The time labels and the header follow the grid's scroll
 * position through bindings. Dragging near an edge of the grid starts timers that scroll it step
 * by step.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

/**
 * Cab is the per-column header data handed to setCabItens. Identify is the key that getIdentify
 * derives from it and that mapGrids uses to find a column's panel.
 */
public abstract class AgendaPesquisarGrid<Cab, Identify> {

	/**
	 * Called on every change of the grid's vertical scroll value, with the direction taken by
	 * comparing the old and new values.
	 */
	public interface OnAction {
		public void onScrollUp();
		public void onScrollDown();
	}
	
	/**
	 * Registers listeners and handlers for this view. Handlers tagged "refreshgrid" are disposed
	 * together by setGridItens before the items are rebuilt.
	 */
	private WeakAdapter weak = new WeakAdapter();
	
	@FXML
	private ScrollPane cabTitlesScroll;
	@FXML
	protected HBox cabTitles;

	@FXML
	private StackPane contGrid;
	@FXML
	private ScrollPane gridScrollListHorariosLabel;
	@FXML
	private ListView<Calendar> gridListHorariosLabel;
	@FXML
	private ScrollPane gridScrollAgendas;
	@FXML
	private HBox gridListHorarios;

	/**
	 * Every time-slot list created by getListHorarios, so refreshView can reapply the zoom to all
	 * of them. Entries are only ever added here.
	 */
	private ArrayList<AgendaPesquisarGridListHorarios> listHorarios = new ArrayList<AgendaPesquisarGridListHorarios>();

	/**
	 * One panel per column identity, stored with the column's current index. Panels survive
	 * between setCabItens calls, so a returning column keeps its existing list.
	 */
	private HashMap<Identify, CabCont> mapGrids = new HashMap<Identify, CabCont>();
	/**
	 * Start time of the displayed day, set by setItensToListPanel from the date's weekday, or null
	 * without a date. Used to turn an item's entry time into a row index.
	 */
	private Calendar						horaInicial;
	
	private AgendaPesquisarGridFechado diaFechado;
	
	private ArrayList<Calendar> 	horarios;
	/**
	 * Starts at the default and is replaced in init by the saved preference when that lies within
	 * ZOOM_MIN..ZOOM_MAX.
	 */
	private int 							zoom = AgendaViewUtils.ZOOM;
	/**
	 * Pixel height of one slot row at the current zoom. Item tops and heights add one pixel per
	 * row: with height 20 and position 3, the top margin is 20*3+3 = 63.
	 */
	private double							horarioHeight;
	
	private StackPane 				root;
	private String 					tipo;
	
	/**
	 * Edge auto-scroll timers. Starting one direction cancels its opposite, so at most one timer
	 * of each pair runs, and a non-null field means that direction is active.
	 */
	private Timer timerIncreaseHGridScroll;
	private Timer timerDecreaseHGridScroll;

	private Timer timerIncreaseVGridScroll;
	private Timer timerDecreaseVGridScroll;

	/**
	 * The view whose drag started most recently; it is passed to alterar when a slot list reports
	 * a change.
	 */
	private StackPane viewRootAlterarHorario;

	/**
	 * Every item view placed since the last setGridItens, paired with its appointment, so
	 * refreshView can recompute positions after a zoom change.
	 */
	private ArrayList<GridCont> gridItens = new ArrayList<GridCont>();
	
	/**
	 * Occupancy map keyed "columnIndex-rowIndex". Each entry lists the items covering that row in
	 * that column, so a list with more than one entry marks an overlap.
	 */
	private HashMap<String, ArrayList<GridCont>> redeAgenda = new HashMap<String, ArrayList<GridCont>>();
	/**
	 * Set by putRede when a key already existed. The overlap layout runs only while this is true,
	 * and the flag is reset after every check.
	 */
	private boolean temAgendaMesmoEspaco = false;
	
	private OnAction action;
	
	public AgendaPesquisarGrid(String tipo) {
		this.tipo = tipo;
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_pesquisar_grid.fxml");			
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}					

		loadStylesheet();

		init();
	}

	private void loadStylesheet() {
		Res.addStylesheet(root, "view_agenda_grid.css");
	}

	private void init() {		
		int zoom = PreferencesConfigSistema.loadAgendaZoom();
		if (zoom >= AgendaViewUtils.ZOOM_MIN && zoom <= AgendaViewUtils.ZOOM_MAX) {
			this.zoom = zoom;
		} 		
		
		horarios = AgendaViewUtils.getHorarios(false);
		ObservableList<Calendar> olistHorarios = FXCollections.observableArrayList(horarios);
		gridListHorariosLabel.setItems(olistHorarios);
		
		configContListHorarios();
		
		// Only a strict increase counts as scrolling down, so an unchanged value would be reported
		// as scrolling up.
		weak.addChangeListener(gridScrollAgendas.vvalueProperty(), (ChangeListener<Number>) (obsList, oldValue, newValue) -> {

			if (newValue.doubleValue() > oldValue.doubleValue()) { // scroll pra baixo
				if (action != null) {					
					action.onScrollDown();
				}
			} else {
				if (action != null) {
					action.onScrollUp();
				}
			}
		});
		
		// Bound properties follow the grid and can no longer be set directly. The time labels
		// track vertical scrolling and the header tracks horizontal scrolling.
		gridScrollListHorariosLabel.vvalueProperty().bind(gridScrollAgendas.vvalueProperty());
		
		cabTitlesScroll.hvalueProperty().bind(gridScrollAgendas.hvalueProperty());
		
		diaFechado = new AgendaPesquisarGridFechado();
		// The closed-day overlay's agendar action takes the overlay out of the container, exposing
		// the grid underneath.
		diaFechado.setAction(new AgendaPesquisarGridFechado.OnAction() {
			@Override
			public void agendar() {
				ParentUtils.removeChildren(contGrid, diaFechado.getRoot());
			}
		});
	}
	
	private void configContListHorarios() {
		// Gives the label list and the columns row the same fixed total height so their rows line
		// up.
		double heightHorarios = AgendaViewUtils.getHorariosHeigth(zoom, horarios);
		horarioHeight = AgendaViewUtils.getHorarioHeigth(zoom);

		gridListHorariosLabel.setMinHeight(heightHorarios);
		gridListHorariosLabel.setPrefHeight(heightHorarios);
		gridListHorariosLabel.setMaxHeight(heightHorarios);
		
		gridListHorarios.setMinHeight(heightHorarios);
		gridListHorarios.setPrefHeight(heightHorarios);
		gridListHorarios.setMaxHeight(heightHorarios);
		
		// Within 20 px of the left or top edge the grid scrolls back; within 40 px of the right or
		// bottom edge it scrolls forward; elsewhere that axis stops. Example: with viewport width
		// 800, a drag at x 770 leaves 30 ≤ 40, so horizontal scrolling increases.
		gridScrollAgendas.setOnDragOver(weak.addEventHandler(event -> {
			DragEvent dragEvent = event;
			if (dragEvent.getX() <= 20) {
				decreaseHGridScroll();
			} else if ((gridScrollAgendas.getViewportBounds().getWidth() - dragEvent.getX()) <= 40) {
				increaseHGridScroll();
			} else {
				cancelHGridScroll();
			}
			
			if (dragEvent.getY() <= 20) {
				decreaseVGridScroll();
			} else if ((gridScrollAgendas.getViewportBounds().getHeight() - dragEvent.getY()) <= 40) {
				increaseVGridScroll();
			} else {
				cancelVGridScroll();
			}
		}));
		
		gridListHorariosLabel.setCellFactory(new Callback<ListView<Calendar>, ListCell<Calendar>>() {			
			@Override
			public ListCell<Calendar> call(ListView<Calendar> listView) {
				return new ListHorariosLabelFactory();
			}
		});
	}
	
	private void cancelHGridScroll() {
		if (timerDecreaseHGridScroll != null) {
			timerDecreaseHGridScroll.cancel();
			timerDecreaseHGridScroll = null;
		}
		
		if (timerIncreaseHGridScroll != null) {
			timerIncreaseHGridScroll.cancel();
			timerIncreaseHGridScroll = null;
		}
	}
	
	/**
	 * Starts a daemon timer that fires at once and then every 40 ms. A repeat call while it runs
	 * does nothing, so repeated drag-over events never stack timers.
	 */
	private void increaseHGridScroll() {
		if (timerDecreaseHGridScroll != null) {
			timerDecreaseHGridScroll.cancel();
			timerDecreaseHGridScroll = null;
		}

		if (timerIncreaseHGridScroll == null) {
			timerIncreaseHGridScroll = new Timer(true);
			timerIncreaseHGridScroll.scheduleAtFixedRate(new IncreaseHGridScroll(), 0, 40);
		}
	}
	
	private void decreaseHGridScroll() {
		if (timerIncreaseHGridScroll != null) {
			timerIncreaseHGridScroll.cancel();
			timerIncreaseHGridScroll = null;
		}
		
		if (timerDecreaseHGridScroll == null) {
			timerDecreaseHGridScroll = new Timer(true);
			timerDecreaseHGridScroll.scheduleAtFixedRate(new DecreaseHGridScroll(), 0, 40);
		}
	}
	
	private void cancelVGridScroll() {
		if (timerDecreaseVGridScroll != null) {
			timerDecreaseVGridScroll.cancel();
			timerDecreaseVGridScroll = null;
		}
		
		if (timerIncreaseVGridScroll != null) {
			timerIncreaseVGridScroll.cancel();
			timerIncreaseVGridScroll = null;
		}
	}
	
	private void increaseVGridScroll() {
		if (timerDecreaseVGridScroll != null) {
			timerDecreaseVGridScroll.cancel();
			timerDecreaseVGridScroll = null;
		}

		if (timerIncreaseVGridScroll == null) {
			timerIncreaseVGridScroll = new Timer(true);
			timerIncreaseVGridScroll.scheduleAtFixedRate(new IncreaseVGridScroll(), 0, 40);
		}
	}
	
	private void decreaseVGridScroll() {
		if (timerIncreaseVGridScroll != null) {
			timerIncreaseVGridScroll.cancel();
			timerIncreaseVGridScroll = null;
		}
		
		if (timerDecreaseVGridScroll == null) {
			timerDecreaseVGridScroll = new Timer(true);
			timerDecreaseVGridScroll.scheduleAtFixedRate(new DecreaseVGridScroll(), 0, 40);
		}
	}
	
	/**
	 * Replaces the columns row with a progress indicator while data loads; setCabItens clears it
	 * again.
	 */
	public void initSetCabItens() {
		gridListHorarios.getChildren().clear();
		
		StackPane panelLoad = new StackPane();
		panelLoad.setMaxHeight(500);
		HBox.setHgrow(panelLoad, Priority.ALWAYS);
		panelLoad.getChildren().add(ResGraphic.getProgressPesquisa());
			
		gridListHorarios.getChildren().add(panelLoad);	
	}

	/**
	 * Rebuilds the header and the columns row in the order of cabs. New identities get a fresh
	 * panel, and known ones reuse theirs.
	 */
	public void setCabItens(ArrayList<Cab> cabs) {
		cabTitles.getChildren().clear();
		
		gridListHorarios.getChildren().clear();

		// A column panel is built once per identity and reused afterwards. Its CabCont index is
		// updated to the current position on every call.
		for (int x = 0; x < cabs.size(); x++) {
			Cab cab = cabs.get(x);
			populateCabItem(cab);

			StackPane listPanelCab = null;
			if (!mapGrids.containsKey(getIdentify(cab))) {
				listPanelCab = getListHorarios(cab);
				mapGrids.put(getIdentify(cab), new CabCont(listPanelCab, x));
			} else {
				listPanelCab = mapGrids.get(getIdentify(cab)).panel;
				mapGrids.get(getIdentify(cab)).id = x;
			}

			gridListHorarios.getChildren().add(listPanelCab);
		}
	}

	/**
	 * Builds a new column whose child 0 is the slot list. Item views are layered above it as later
	 * children, and setGridItens and setItensToListPanel both rely on that order.
	 */
	private StackPane getListHorarios(Cab cab) {
		StackPane listPanel = new StackPane();
		listPanel.setAlignment(Pos.TOP_LEFT);
		
		AgendaViewUtils.setWidthColumn(listPanel);
		
		final AgendaPesquisarGridListHorarios list = new AgendaPesquisarGridListHorarios();
		list.setAction(new AgendaPesquisarGridListHorarios.OnAction() {
			@Override
			public void onCadastrar(Date entrada, Date saida) {
				cancelHGridScroll();
				cancelVGridScroll();
				
				cadastrar(cab, entrada, saida);
			}
			@Override
			public void onAlterar(AgendaTO agenda, Date entrada, Date saida) {
				alterar(viewRootAlterarHorario, agenda, cab, entrada, saida);
			}
		});

		ObservableList<Calendar> olistHorarios = FXCollections.observableArrayList(horarios);
		list.setItems(olistHorarios);
		list.configCells(zoom);
				
		listPanel.getChildren().add(list);

		listHorarios.add(list);

		return listPanel;
	}	

	/**
	 * Order matters here. The occupancy map, the item list and the "refreshgrid" handlers are
	 * cleared first. Then every child after index 0 is removed from each column, the subclass
	 * repopulates, and overlaps are laid out only once all items are in the map.
	 */
	public void setGridItens(ArrayList<AgendaTO> grid) {
		limpaRede();
		
		gridItens.clear();
		
		weak.dispose("refreshgrid");
		
		ArrayList<CabCont> gridsListPanel = new ArrayList<CabCont>(mapGrids.values());
		for (CabCont listPanel : gridsListPanel) {
			if (listPanel != null && listPanel.panel.getChildren().size() > 1) {
				listPanel.panel.getChildren().remove(1, listPanel.panel.getChildren().size());
			}
		}

		populateGridItens(grid);
		
		if (temAgendaMesmoEspaco) {
			acertaLayoutMesmoEspaco();
		}
		temAgendaMesmoEspaco = false;
	}

	/**
	 * Lets a subclass that added items outside setGridItens run the overlap layout; it does
	 * nothing when no overlap was recorded since the last check.
	 */
	protected void reposicionaMesmoEspaco() {
		if (temAgendaMesmoEspaco) {
			acertaLayoutMesmoEspaco();
		}
		temAgendaMesmoEspaco = false;
	}

	/**
	 * The identity must already be in mapGrids from setCabItens.
	 */
	protected StackPane getGridListPanel(Identify id) {
		StackPane pane = mapGrids.get(id).panel;
		return pane;
	}

	/**
	 * Returns null and adds nothing when the column is unknown or the entry time is missing.
	 * Absences get a plain view; other items get an appointment view sized for the zoom and row
	 * count.
	 */
	protected StackPane addGridItemToListPanel(Identify id, final AgendaTO agenda) {
		CabCont listPanel = mapGrids.get(id);
		if (listPanel != null && listPanel.panel != null && agenda.getEntrada() != null) {
			
			int positionInGrid = AgendaViewUtils.getPositionInGrid(horaInicial, agenda);
			int linesInGrid = AgendaViewUtils.getLinesInGrid(agenda);

			StackPane viewRoot = null;
			if (agenda.getAusencia()) {
				AgendaPesquisarLacunaAusencia view = new AgendaPesquisarLacunaAusencia();
				view.setData(agenda);			
				viewRoot = view;
			} else {
				AgendaPesquisarLacunaAgendamentoCode view = new AgendaPesquisarLacunaAgendamentoCode(tipo);
				view.setData(agenda);
				view.setZoom(zoom, linesInGrid);
				viewRoot = view;
			}
			if (viewRoot != null) {
				// The node id is the appointment id, which removerGridItemInListPanel(id, String)
				// searches for.
				viewRoot.setId(agenda.getId());
				setMargin(viewRoot, (horarioHeight * positionInGrid) + positionInGrid, 0, 0, 0);
				setHeight(viewRoot, (horarioHeight * linesInGrid) + linesInGrid);
				
				listPanel.panel.getChildren().add(viewRoot);			
				
				gridItens.add(new GridCont(viewRoot, agenda));
				// Uses the column's current index. Example: position 4 with 3 lines in column 2
				// adds the keys "2-4", "2-5" and "2-6".
				addAgendaNaRede(viewRoot, agenda, linesInGrid, positionInGrid, listPanel.id);
	
				// The drag carries the appointment as JSON plus the RTF text "alter", shows a
				// snapshot of the view as its image, and records the view for onAlterar.
				viewRoot.setOnDragDetected(weak.addEventHandler("refreshgrid", event -> {
					MouseEvent mouseEvent = event;
					StackPane source = (StackPane) mouseEvent.getSource();					
					
					Dragboard db = source.startDragAndDrop(TransferMode.ANY);
	
					ClipboardContent cb = new ClipboardContent();
					Gson gson = ConfigBubbleWS.buildBubbleGson();
					cb.putString(gson.toJson(agenda));
					cb.putRtf("alter");
					db.setContent(cb);
					db.setDragView(source.snapshot(new SnapshotParameters(), null));
					viewRootAlterarHorario = source;
					
					event.consume();
				}));
				// When the drag ends, any auto-scroll timer still running is stopped.
				viewRoot.setOnDragDone(weak.addEventHandler("refreshgrid", event -> {
					cancelVGridScroll();					
					cancelHGridScroll();
				}));
			}
	
			return viewRoot;
		}
		return null;
	}
	
	/**
	 * Removes the closed-day overlay, then recomputes horaInicial and the slots for the date (or
	 * default slots when dia is null) once per column whose child 0 is a slot list. The same slot
	 * list goes to each column and to the labels. With no columns, horaInicial and horarios keep
	 * their previous values.
	 */
	protected void setItensToListPanel(Date dia) {
		ParentUtils.removeChildren(contGrid, diaFechado.getRoot());
		
		for (CabCont listPanel : mapGrids.values()) {
			if (listPanel != null && listPanel.panel != null && listPanel.panel.getChildren().get(0) instanceof AgendaPesquisarGridListHorarios) {
				AgendaPesquisarGridListHorarios lista = (AgendaPesquisarGridListHorarios) listPanel.panel.getChildren().get(0);
				lista.setDiaSemana(dia);
				
				Calendar data = Calendar.getInstance();
				if (dia != null) {
					data.setTime(dia);
				}
				
				if (dia != null) {
					horaInicial = AgendaViewUtils.getHoraInicial(data.get(Calendar.DAY_OF_WEEK));
				} else {
					horaInicial = null;
				}
	
				horarios = null;
				if (dia != null) {
					horarios = AgendaViewUtils.getHorarios(data.getTime(), false);
				} else {
					horarios = AgendaViewUtils.getHorarios(false);
				}
				
				ObservableList<Calendar> olistHorarios = FXCollections.observableArrayList(horarios);
				lista.setItems(olistHorarios);
				gridListHorariosLabel.setItems(olistHorarios);
				
				double heightHorarios = AgendaViewUtils.getHorariosHeigth(zoom, horarios);
				horarioHeight = AgendaViewUtils.getHorarioHeigth(zoom);
	
				gridListHorariosLabel.setMinHeight(heightHorarios);
				gridListHorariosLabel.setPrefHeight(heightHorarios);
				gridListHorariosLabel.setMaxHeight(heightHorarios);	
				
				gridListHorarios.setMinHeight(heightHorarios);
				gridListHorarios.setPrefHeight(heightHorarios);
				gridListHorarios.setMaxHeight(heightHorarios);
			}
		}
		
		// The overlay is added back only for a non-null date that AgendaViewUtils reports as
		// closed.
		if (dia != null && AgendaViewUtils.isFechado(dia)) {
			diaFechado.setDia(dia);			
			ParentUtils.addChildren(contGrid, diaFechado.getRoot());
		}
	}

	protected void removerGridItemInListPanel(Identify id, StackPane view) {
		CabCont listPanel = mapGrids.get(id);
		if (listPanel != null && listPanel.panel != null) {
			listPanel.panel.getChildren().remove(view);
		}
	}
	
	/**
	 * A null id returns at once. Only the first child whose node id matches is removed, and the
	 * break stops iteration over the list just modified.
	 */
	protected void removerGridItemInListPanel(Identify id, String agenda) {
		if (agenda == null) {
			return;
		}
		
		CabCont listPanel = mapGrids.get(id);
		if (listPanel != null && listPanel.panel != null) {
			for (Node node : listPanel.panel.getChildren()) {
				if (node != null && agenda.equals(node.getId())) {
					listPanel.panel.getChildren().remove(node);
					break;
				}
			}
		}
	}
	
	private void limpaRede() {
		redeAgenda.clear();
	}
	
	/**
	 * Adds one entry per covered row, from posicaoY for tamanho rows. A zero or negative tamanho
	 * adds nothing.
	 */
	private void addAgendaNaRede(StackPane view, AgendaTO agenda, int tamanho, int posicaoY, int posicaoX) {
		for (int x = 0; x < tamanho; x++) {
			int posicaoIndice = posicaoY + x;
			
			putRede(posicaoX + "-" + posicaoIndice, new GridCont(view, posicaoX, agenda));			
		}
	}
	
	private void putRede(String indice, GridCont gridCont) {
		if (!redeAgenda.containsKey(indice)) {
			redeAgenda.put(indice, new ArrayList<GridCont>());
		} else {
			temAgendaMesmoEspaco = true;
		}
		redeAgenda.get(indice).add(gridCont);
	}
	
	/**
	 * Mirrors addAgendaNaRede over the same span. From each key it removes only the first entry
	 * matching both the column and the appointment id.
	 */
	private void removeAgendaNaRede(AgendaTO agenda, int tamanho, int posicaoY, int posicaoX) {
		for (int x = 0; x < tamanho; x++) {
			int posicaoIndice = posicaoY + x;
			
			removeRede(posicaoX + "-" + posicaoIndice, agenda, posicaoX);			
		}
	}	
	
	private void removeRede(String indice, AgendaTO agenda, int cab) {
		if (redeAgenda.containsKey(indice)) {
			ArrayList<GridCont> grids = redeAgenda.get(indice);

			for (GridCont grid : grids) {
				if (grid.cab == cab && grid.agenda.getId().equals(agenda.getId())) {
					// Returning right after the removal keeps the for-each from continuing over
					// the changed list.
					grids.remove(grid);
					return;
				}
			}
		}
	}
	
	/**
	 * Visits occupancy keys that hold more than one item. A group starts at the row of the first
	 * listed item, and it is skipped when it begins inside the previous group's range in the same
	 * column.
	 */
	private void acertaLayoutMesmoEspaco() {
		int fimGrupoAnterior = -1;
		int colAnterior = -1;
		
		for (ArrayList<GridCont> listTemp : redeAgenda.values()) {
			if (listTemp.size() > 1) {
				int inicioGrupo = AgendaViewUtils.getPositionInGrid(horaInicial, listTemp.get(0).agenda);
				int posX = listTemp.get(0).cab;
				
				if (inicioGrupo > fimGrupoAnterior || posX != colAnterior) {
					fimGrupoAnterior = -1;

					int inicio = inicioGrupo;
					int fim = 0;
					
					for (int x = 0; x < listTemp.size(); x++) {
						AgendaTO agendaTemp = listTemp.get(x).agenda;
						int inicioTemp = AgendaViewUtils.getPositionInGrid(horaInicial, agendaTemp);
						int fimTemp = inicioTemp + AgendaViewUtils.getLinesInGrid(agendaTemp) - 1;
						
						if (fimTemp > fim) {
							fim = fimTemp;
						}
					}
					
					fim = obtemFimGrupo(posX, inicio, inicio, fim);
					
					acertaGrupo(posX, inicio, fim);
					
					fimGrupoAnterior = fim;
				}
				
				colAnterior = posX;
			}
		}
	}

	/**
	 * Raises the end to the last row of any item listed at row inicioTemp, then recurses one row
	 * down until inicioTemp reaches the end. Example: items on rows 2-4 and 4-7 with start 2 and
	 * end 4: at row 4 the second item raises the end to 7, and the recursion runs to row 7 and
	 * returns 7.
	 */
	private int obtemFimGrupo(int posX, int inicio, int inicioTemp, int fim) {
		int fimTemp = fim;
		
		ArrayList<GridCont> listTemp = redeAgenda.get(posX + "-" + inicioTemp);
		if (listTemp != null) {
			for (int cont = 0; cont < listTemp.size(); cont++) {
				AgendaTO agendaTemp = listTemp.get(cont).agenda;
				
				int inicioAgenda = AgendaViewUtils.getPositionInGrid(horaInicial, agendaTemp);
				int tamanho = inicioAgenda + AgendaViewUtils.getLinesInGrid(agendaTemp) - 1;
		
				if (tamanho > fimTemp) {
					fimTemp = tamanho;
				}
			}
		}
		
		if (inicioTemp < fimTemp) {
			return obtemFimGrupo(posX, inicio, inicioTemp + 1, fimTemp);				
		} else {
			return fimTemp;
		}
	}
	
	/**
	 * Width is 190 divided by the most attached views (non-null parent) on any row of the group;
	 * three overlapping items give 190/3 = 63 by integer division. The array size instead counts
	 * every entry, attached or not.
	 */
	private void acertaGrupo(int posX, int inicio, int fim) {
		int widthHorario = 190;
		int widthColuna = AgendaViewUtils.WIDTH_COLUMN;
		int widthCorreto = widthHorario;
		int posicaoX = 0;
		int qtdMaiorLinha = 1;
		int qtdMaiorLinhaIndice = 1;
		
		for (int x = inicio; x <= fim; x++) {
			ArrayList<GridCont> listTemp = redeAgenda.get(posX + "-" + x);
			
			int sizeArray = 0;
			for (int cont = 0; cont < listTemp.size(); cont++) {
				StackPane view = listTemp.get(cont).view;
				if (view != null && view.getParent() != null) {
					sizeArray++;
				}
			}
			if (sizeArray > qtdMaiorLinha) {
				qtdMaiorLinha = sizeArray;
			}
			if (listTemp.size() > qtdMaiorLinhaIndice) {
				qtdMaiorLinhaIndice = listTemp.size();
			}
		}
		
		widthCorreto = widthHorario / qtdMaiorLinha;
			
		// Views already moved off left margin 0 keep their place, and their left is stored at
		// their order. A view still at 0 gets width×order, or width×k if that value is already
		// stored at index k.
		for (int x = inicio; x <= fim; x++) {
			ArrayList<GridCont> listTemp = redeAgenda.get(posX + "-" + x);
			
			double[] posicoes = new double [qtdMaiorLinhaIndice];
			int contAgendas = 0;
			
			for (GridCont grid : listTemp) {
				StackPane view = grid.view;
				if (view != null && view.getParent() != null) { 
					setWidth(view, widthCorreto);
					
					Insets margin = StackPane.getMargin(view);
					if (margin.getLeft() == posicaoX) {
						int left = posicaoX + (widthCorreto * contAgendas);
						
						for (int leftCont = 0; leftCont < posicoes.length; leftCont++) {
							if (left == posicoes[leftCont]) {
								left = posicaoX + (widthCorreto * leftCont);
								leftCont = posicoes.length;
							}
						}
						
						setMargin(view, margin.getTop(), 0, 0, left);
					} else {
						posicoes[contAgendas]=margin.getLeft();					
					}
					
					contAgendas++;
				}
			}
		}
		
	}
	
	private void setMargin(StackPane view, double top, double right, double bottom, double left) {
		StackPane.setMargin(view, new Insets(top, right, bottom, left));
	}
	
	/**
	 * Setting min, pref and max together stops the StackPane from stretching the view; setHeight
	 * does the same vertically.
	 */
	private void setWidth(StackPane view, double width) {
		view.setMinWidth(width);
		view.setPrefWidth(width);
		view.setMaxWidth(width);
	}
	
	private void setHeight(StackPane view, double height) {
		view.setMinHeight(height);
		view.setPrefHeight(height);
		view.setMaxHeight(height);
	}

	/**
	 * Must return the same key for the same column across setCabItens calls, or the column's panel
	 * is rebuilt instead of reused.
	 */
	protected abstract Identify getIdentify(Cab cab);

	protected abstract void populateCabItem(Cab cab);

	/**
	 * Expected to place each appointment, for example through addGridItemToListPanel.
	 */
	protected abstract void populateGridItens(ArrayList<AgendaTO> grid);

	protected abstract void cadastrar(Cab cab, Date entrada, Date saida);

	protected abstract void alterar(StackPane view, AgendaTO agenda, Cab cab, Date entrada, Date saida);

	public StackPane getRoot() {
		return root;
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	/**
	 * Resizes everything for the new zoom: the slot lists' cells are reconfigured, and each item
	 * keeps its left offset while its top and height are recomputed.
	 */
	private void refreshView() {		
		configContListHorarios();
		
		for (AgendaPesquisarGridListHorarios list : listHorarios) {
			list.configCells(zoom);
		}
		
		for (GridCont grid : gridItens) {
			int positionInGrid = AgendaViewUtils.getPositionInGrid(horaInicial, grid.agenda);
			int linesInGrid = AgendaViewUtils.getLinesInGrid(grid.agenda);
			
			// Only AgendaPesquisarLacunaAgendamento views are re-zoomed; other views only get a
			// new top and height.
			if (grid.view instanceof AgendaPesquisarLacunaAgendamento) {
				AgendaPesquisarLacunaAgendamento agendaView = (AgendaPesquisarLacunaAgendamento) grid.view;
				agendaView.setZoom(zoom, linesInGrid);
			}
			
			Insets margin = StackPane.getMargin(grid.view);
			setMargin(grid.view, (horarioHeight * positionInGrid) + positionInGrid, 0, 0, margin.getLeft());
			setHeight(grid.view, (horarioHeight * linesInGrid) + linesInGrid);
		}
	}
	
	public int getZoom() {
		return zoom;
	}
	
	/**
	 * At ZOOM_MAX this returns without saving or redrawing. Otherwise it increments, persists the
	 * level and refreshes; zoomOut mirrors this at ZOOM_MIN.
	 */
	public void zoomIn() {
		if (zoom >= AgendaViewUtils.ZOOM_MAX) {
			return;
		} else {
			zoom++;
		}
		PreferencesConfigSistema.saveAgendaZoom(zoom);
		
		refreshView();
	}
	
	public void zoomOut() {
		if (zoom <= AgendaViewUtils.ZOOM_MIN) {
			return;
		} else {
			zoom--;
		}		
		PreferencesConfigSistema.saveAgendaZoom(zoom);
		
		refreshView();
	}
	
	/**
	 * cab is the column index for occupancy entries and -1 for the gridItens entries made with the
	 * two-argument constructor.
	 */
	private static class GridCont {
		public StackPane view;
		public int cab;
		public AgendaTO agenda;

		public GridCont(StackPane view, AgendaTO agenda) {
			this(view, -1, agenda);
		}
		
		public GridCont(StackPane view, int cab, AgendaTO agenda) {
			this.view = view;
			this.cab = cab;
			this.agenda = agenda;
		}
	}
	
	/**
	 * id is the column's position, rewritten by setCabItens; addAgendaNaRede reads it when an item
	 * is placed.
	 */
	private static class CabCont {
		public StackPane 	panel;
		public int 			id;

		public CabCont(StackPane panel, int id){
			this.panel = panel;
			this.id = id;
		}
	}
	
	/**
	 * The timer thread posts each step through Platform.runLater so the ScrollPane changes on the
	 * FX thread. Each 40 ms tick moves the value by 0.01, about 0.25 per second.
	 */
	class IncreaseHGridScroll extends TimerTask {
		@Override
		public void run() {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					gridScrollAgendas.setHvalue(gridScrollAgendas.getHvalue() + 0.01);
				}
			});
		}
	}

	class DecreaseHGridScroll extends TimerTask {
		@Override
		public void run() {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					gridScrollAgendas.setHvalue(gridScrollAgendas.getHvalue() - 0.01);
				}
			});
		}
	}

	class IncreaseVGridScroll extends TimerTask {
		@Override
		public void run() {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					gridScrollAgendas.setVvalue(gridScrollAgendas.getVvalue() + 0.01);
				}
			});
		}
	}

	class DecreaseVGridScroll extends TimerTask {
		@Override
		public void run() {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					gridScrollAgendas.setVvalue(gridScrollAgendas.getVvalue() - 0.01);
				}
			});
		}
	}
	
	/**
	 * Each cell reuses one label view, updated with the zoom and time. Empty cells clear their
	 * graphic and text so recycled cells show no stale time.
	 */
	class ListHorariosLabelFactory extends ListCell<Calendar> {
		AgendaPesquisarHorarioLabel view = new AgendaPesquisarHorarioLabel();
		
		@Override
		protected void updateItem(Calendar item, boolean empty) {
			super.updateItem(item, empty);
			if (item != null && !empty) {
				view.setHorario(zoom, item);
				setGraphic(view);
			} else {
				setGraphic(null);
				setText(null);
			}
		}
	}
}
