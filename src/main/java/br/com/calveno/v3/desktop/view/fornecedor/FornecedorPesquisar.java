/*
 * Supplier search screen that loads every supplier on a background task and shows them both in a
 * table and in a side list with a detail panel. Both views share one SortedList over a
 * FilteredList over observableList. That way the title-bar search text, inserts from the
 * registration screen, and updates or deletions from the detail panel reach both views at once.
 * Clicking a table row selects the same supplier in the list, whose selection listener feeds the
 * detail panel, and then moves the table away; visualizarTable brings it back. Each onShow reloads
 * the data and cancels any earlier load, and onClosed cancels a load that is still running.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;
import javafx.util.Duration;

public class FornecedorPesquisar extends ViewLogged implements MainLoggedTitleBar {

	/**
	 * Placeholders swapped into the table: noContent after a successful load that leaves nothing
	 * to show, progress while a load runs, and reload after a failed load or a null result.
	 */
	private Node noContent;                                        
	private ProgressIndicator progress;                                  
	private Node reload;
	private @FXML Button btnCadastrar;

	// View - show title bar
	private FornecedorPesquisarTitleBar titleBar;
	
	// Tabela
	private ObservableList<FornecedorTO> observableList;
	/**
	 * Rebuilt on each successful load; the search-field listener replaces its predicate on every
	 * text change.
	 */
	private FilteredList<FornecedorTO> filteredData;
	private @FXML TableView<FornecedorTO> tblFornecedores;
	private TableColumn<FornecedorTO, String> colTipo;
	private TableColumn<FornecedorTO,String> colRamoAtividade;
	private TableColumn<FornecedorTO, String> colNomeFantasia;
	private TableColumn<FornecedorTO,String> colContato;
	@FXML
	StackPane contentTable;
	
	// Detalhe e List
	@FXML
	private ProgressIndicator progressFornecedores;
	@FXML
	private HBox contentList;
	@FXML
	private StackPane panelList;
	@FXML
	private ListView<FornecedorTO> listFornecedores;
	@FXML
	private StackPane panelBotoesInList;	
	@FXML
	private ImageView imgToogle;
	@FXML
	private StackPane contentDetalhe;
	/**
	 * Receives every change of list selection, and its update and delete callbacks edit
	 * observableList directly.
	 */
	FornecedorDetalhe panelDetalhe;

	/**
	 * Latest load task; loadBD cancels it before starting the next one.
	 */
	private BuscandoFornecedores taskPesquisa;
	
	public FornecedorPesquisar() {
		super("fornecedor.node", "fornecedor/fornecedor_pesquisar.fxml");
	}

	/**
	 * True while toogleList has widened the detail panel over the list; each call flips it.
	 */
	private boolean hide = false;

	@Override
	protected void onCreate() {
		super.onCreate();

		titleBar = new FornecedorPesquisarTitleBar();
		
		// Detalhe
		panelDetalhe = new FornecedorDetalhe();
		panelDetalhe.setOnAction(new FornecedorDetalhe.OnAction() {
			@Override
			public void onUpdate(FornecedorTO fornecedor) {
				// Finds the edited supplier with indexOf and replaces it in place; when it is not
				// in the list (index -1) nothing changes.
				int indice = observableList.indexOf(fornecedor);
				if (indice >= 0) {
					observableList.set(indice, fornecedor);
				}
			}

			@Override
			public void onDelete(FornecedorTO fornecedor) {
				observableList.remove(fornecedor);

				// Once the last supplier is deleted there is nothing left to detail, so the table
				// is shown again.
				if (observableList.isEmpty()) {
					visualizarTable();
				}
			}
		});
		// Inserted at index 0 so it sits beneath any children already in the StackPane.
		contentDetalhe.getChildren().add(0, panelDetalhe.getRoot());
		
		// Hints
		contentTable.setCache(true);
		contentTable.setCacheHint(CacheHint.QUALITY);
		contentDetalhe.setCache(true);
		contentDetalhe.setCacheHint(CacheHint.QUALITY);
		
		initTable();

		// Quando selecionar outro item na list, exibe o no painel detalhes
		weak.addChangeListener(listFornecedores.getSelectionModel().selectedItemProperty(), new ChangeListener<FornecedorTO>() {
			@Override
			public void changed(ObservableValue<? extends FornecedorTO> observable, FornecedorTO oldValue, FornecedorTO newValue) {
				panelDetalhe.setData(newValue);
			}
		});

		// Created empty here and first filled by a successful load; the detail and registration
		// callbacks edit this same list.
		observableList = FXCollections.observableArrayList();

		// FXMl recarregar manualmente
		noContent = BubbleFXMLLoader.getRootNodeFromFxml("fornecedor/fornecedor_pesquisar_no_content.fxml");
		progress = ResGraphic.getProgressPesquisa();
		// The retry placeholder runs its base reload and then starts a fresh load through loadBD.
		reload = (new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}).getRoot();
	}

	// Tabela
	private void initTable() {
		// === Tipo
		colTipo = new TableColumn<FornecedorTO, String>(Res.getString("tipo"));
		colTipo.getStyleClass().add("header-left");
		colTipo.getStyleClass().add("header-half");
		colTipo.setMinWidth(100);
		colTipo.setCellValueFactory(new PropertyValueFactory<FornecedorTO, String>("tipo"));
		colTipo.setCellFactory(new Callback<TableColumn<FornecedorTO, String>, TableCell<FornecedorTO, String>>() {
			@Override
			public TableCell<FornecedorTO, String> call(TableColumn<FornecedorTO, String> param) {
				final TableCell<FornecedorTO, String> cell = new TableCell<FornecedorTO, String>() {
					@Override
					public void updateItem(final String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty == false && item != null) {
							setText(item);
							getStyleClass().add("table-cell-left");
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
				return cell;
			}
		});

		// === Ramo Atividade
		colRamoAtividade = new TableColumn<FornecedorTO, String>(Res.getString("ramo_atividade"));
		colRamoAtividade.getStyleClass().add("header-left");
		colRamoAtividade.getStyleClass().add("header-half");
		colRamoAtividade.setMinWidth(150);
		colRamoAtividade.setCellValueFactory(new PropertyValueFactory<FornecedorTO, String>("ramoAtividade"));
		colRamoAtividade.setCellFactory(new Callback<TableColumn<FornecedorTO, String>, TableCell<FornecedorTO, String>>() {
			@Override
			public TableCell<FornecedorTO, String> call(TableColumn<FornecedorTO, String> param) {
				final TableCell<FornecedorTO, String> cell = new TableCell<FornecedorTO, String>() {
					@Override
					public void updateItem(final String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty == false && item != null) {
							setText(item);
							getStyleClass().add("table-cell-left");
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
				return cell;
			}
		});
	
		// === Nome Fantasia
		colNomeFantasia = new TableColumn<FornecedorTO, String>(Res.getString("nome"));
		colNomeFantasia.getStyleClass().add("header-left");
		colNomeFantasia.setMinWidth(150);
		colNomeFantasia.setCellValueFactory(new PropertyValueFactory<FornecedorTO, String>("nomeFantasia"));
		colNomeFantasia.setCellFactory(new Callback<TableColumn<FornecedorTO, String>, TableCell<FornecedorTO, String>>() {
			@Override
			public TableCell<FornecedorTO, String> call(TableColumn<FornecedorTO, String> param) {
				final TableCell<FornecedorTO, String> cell = new TableCell<FornecedorTO, String>() {
					@Override
					public void updateItem(final String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty == false && item != null) {
							setText(item);
							getStyleClass().add("table-cell-left");
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
				return cell;
			}
		});

		// === Contato
		colContato = new TableColumn<FornecedorTO, String>(Res.getString("contato"));
		colContato.getStyleClass().add("header-left");
		colContato.setMinWidth(150);
		colContato.setCellValueFactory(new PropertyValueFactory<FornecedorTO, String>("contato"));
		colContato.setCellFactory(new Callback<TableColumn<FornecedorTO, String>, TableCell<FornecedorTO, String>>() {
			@Override
			public TableCell<FornecedorTO, String> call(TableColumn<FornecedorTO, String> param) {
				final TableCell<FornecedorTO, String> cell = new TableCell<FornecedorTO, String>() {
					@Override
					public void updateItem(final String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty == false && item != null) {
							setText(item);
							getStyleClass().add("table-cell-left");
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
				return cell;
			}
		});

		tblFornecedores.getColumns().addAll(colTipo, colRamoAtividade, colNomeFantasia, colContato);
		// A click acts only when a row is selected: it mirrors that row into the list, which
		// updates the detail panel, and then moves the table out to the left by its own width.
		tblFornecedores.setOnMouseClicked(weak.addEventHandler(event -> {
			FornecedorTO newValue = tblFornecedores.getSelectionModel()
					.getSelectedItem();
			
			// Nenhum item selecionado
			if (newValue == null) {
				return;
			}
			
			listFornecedores.scrollTo(newValue);
			listFornecedores.getSelectionModel().select(newValue);

			// When loadEfeitosGraficos returns true, the table is hidden at once; otherwise it
			// slides out over 400 ms and is hidden, with the detail action set, only when the
			// slide finishes.
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentTable.setTranslateX(-contentTable.getLayoutBounds().getWidth());
				contentTable.setVisible(false);

				MainLogged.setAction(panelDetalhe, true);
			} else {
				contentTable.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(400), contentTable);
				// The target X is minus the table's own width, so the slide ends with the table
				// fully past its left edge.
				animation.setToX(-contentTable.getLayoutBounds().getWidth());
				
				final EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent actionEvent) {
						contentTable.setCacheHint(CacheHint.QUALITY);
						contentTable.setVisible(false);
						MainLogged.setAction(panelDetalhe, true);
					}
				};
				animation.setOnFinished(weak.addEventHandlerTemp("select", onFinished));
				
				animation.play();
			}
		}));
	}

	@Override
	public Node getTitleBar() {
		return titleBar.getRoot();
	}

	@Override
	protected void onShow() {
		super.onShow();
		
		// A selection kept from an earlier visit means the detail panel was in use, so its action
		// is restored.
		if (listFornecedores.getSelectionModel().getSelectedIndex() >= 0) {
			MainLogged.setAction(panelDetalhe, true);
		}
		if (panelDetalhe != null) {
			panelDetalhe.onShow();
		}
		// Reloads on every show, so the screen reflects a fresh query each time it appears.
		loadBD();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		panelDetalhe.onPause();
	}
	
	@Override
	protected void onClosed() {
		super.onClosed();
		// Only a running task needs cancelling; the local flag is set together with Task.cancel so
		// that a late succeeded or failed callback returns without touching the views.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		panelDetalhe.onClosed();
	}
	
	private void loadBD() {
		// The previous task is cancelled whatever its state, and its flag makes its callbacks
		// return early if they still fire. Each call then starts the new task on a new plain
		// thread.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoFornecedores();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	// Carrega todos os fornecedores do banco de dados e devolve
	class BuscandoFornecedores extends Task<ArrayList<FornecedorTO>> {
		
		public boolean cancel = false;
		
		public BuscandoFornecedores() {
			tblFornecedores.setPlaceholder(progress);
			// Disposes what is registered under the key "pesquisa", the same key succeeded uses
			// when it adds the search-field listener again.
			weak.dispose("pesquisa");
		}
			@Override
			protected ArrayList<FornecedorTO> call() throws Exception {
				Fornecedor dao = new Fornecedor();
				return dao.pesquisar();
			}
			
			@Override
			protected void succeeded() {
				super.succeeded();
				// A superseded task must not overwrite the data of the task that replaced it.
				if (cancel) return;
				
				final ArrayList<FornecedorTO> result = this.getValue();
				// Caso houve um erro ao tentar puxar do banco, avisa usuário e opção de reload
				if (result == null) {
					// A null result is treated as a load error and offers the retry placeholder
					// instead of the empty-list one.
					tblFornecedores.setPlaceholder(reload);
				} else {
					tblFornecedores.setPlaceholder(noContent);
					
					// Read before clear, because clearing the backing list drops the current
					// selection.
					final FornecedorTO selecionado = listFornecedores.getSelectionModel().getSelectedItem();
					observableList.clear();
					observableList.addAll(result);
					// Starts with a predicate that accepts everything, so the whole result shows
					// until the search text changes.
					filteredData = new FilteredList<FornecedorTO>(observableList, p -> true);
					weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar().textProperty(),
							(ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
						// Each text change replaces the predicate, and the list and the table both
						// update through the shared SortedList.
						filteredData.setPredicate(fornecedor -> {
							return getFilter(fornecedor, newValue);
					});
					});
					// No comparator is given, so the items keep the order the query returned.
					SortedList<FornecedorTO> sortedData = new SortedList<FornecedorTO>(filteredData);

					// List de Fornecedores
					listFornecedores.setItems(sortedData);
					listFornecedores.setCellFactory(new Callback<ListView<FornecedorTO>, ListCell<FornecedorTO>>() {
						@Override
						public ListCell<FornecedorTO> call(ListView<FornecedorTO> listView) {
							return new ListFornecedorFactory();
						}
					});
					
					// Tabela de Fornecedores
					tblFornecedores.setItems(sortedData);

					// Restores the supplier that was selected before the reload, so the detail
					// panel keeps showing it.
					if (selecionado != null) {
						// Compared by getId, so a freshly loaded object with the same id as the
						// old selection is found and selected in both views.
						result.stream().filter(f -> selecionado.getId().equals(f.getId())).findFirst().ifPresent(f -> {
							tblFornecedores.getSelectionModel().select(f);
							listFornecedores.getSelectionModel().select(f);
						});
					}
				}
			}
			
			@Override
			protected void failed() {
				super.failed();
				if (cancel) return;
				// The first failure only shows the retry placeholder; once errors exceeds one, the
				// exception is also reported.
				errors++;
				if (errors > 1) { 
					ExceptionView.relatar(getException(), FornecedorPesquisar.class.getName());
				}
				tblFornecedores.setPlaceholder(reload);
			}
		
	}

	@FXML
	protected void cadastrar(ActionEvent event) {
		// Caso não tenha permissão
		if (!Main.allow(UsuarioPermissaoTO.FORNECEDOR_CADASTRAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}

		FornecedorCadastrar viewCadastrar = new FornecedorCadastrar();
		viewCadastrar.setAction(new FornecedorCadastrar.OnAction() {
			@Override
			public void onAction(FornecedorTO fornecedor) {
				// The new supplier is appended, then scrolled to and selected in both the table
				// and the list; the list selection also feeds the detail panel.
				observableList.add(fornecedor);
				tblFornecedores.scrollTo(fornecedor);
				tblFornecedores.getSelectionModel().select(fornecedor);
				listFornecedores.scrollTo(fornecedor);
				listFornecedores.getSelectionModel().select(fornecedor);
			}
		});
		viewCadastrar.show();
	}

	/**
	 * Empty search text accepts every supplier; otherwise FornecedorTO.equalsString decides the
	 * match.
	 */
	public boolean getFilter(FornecedorTO fornecedor, String newValue) {
		if (TextUtils.isEmpty(newValue))
			return true;

		boolean filterPesquisa = true;
		if (!TextUtils.isEmpty(newValue)) filterPesquisa = FornecedorTO.equalsString(fornecedor, newValue);

		return filterPesquisa;
	}

	/**
	 * Each cell builds one item view when it is created and reuses it, calling only setData when
	 * the cell is recycled for another supplier.
	 */
	class ListFornecedorFactory extends ListCell<FornecedorTO> {

		FornecedorPesquisarItemList view = new FornecedorPesquisarItemList();

		public ListFornecedorFactory() {
		}

		@Override
		protected void updateItem(FornecedorTO item, boolean empty) {
			super.updateItem(item, empty);
			if (item != null && !empty) { // <== test for null item and
				// empty parameter
				view.setData(item);
				setGraphic(view.getRoot());
			} else {
				setGraphic(null);
				setText(null);
			}
		}
	}

	@FXML
	protected void visualizarTable(ActionEvent event) {
		visualizarTable();
	}
	
	private void visualizarTable() {
		// Does nothing if the table is already visible. Otherwise it places the table one width to
		// the left, makes it visible, and then either snaps it to 0 when loadEfeitosGraficos is
		// true or slides it in over 400 ms.
		if (!contentTable.isVisible()) {
			contentTable.setTranslateX(-contentTable.getLayoutBounds().getWidth());
			contentTable.setVisible(true);

			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentTable.setTranslateX(0);
			} else {
				contentTable.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(400),
						contentTable);
				animation.setOnFinished(weak.addEventHandlerTemp("visualizartable", event -> {
					contentTable.setCacheHint(CacheHint.QUALITY);
				}));
				animation.setToX(0);
				animation.play();
			}
		}
	}

	@FXML
	protected void toogleList(ActionEvent event) {
		if (!hide) {
			// Pins the current width as the minimum first, so the timeline animates from the
			// present width rather than from the computed-size value.
			contentDetalhe.setMinWidth(contentDetalhe.getLayoutBounds().getWidth());
			
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				// In the hidden state, the detail panel's minimum width grows to the whole
				// contentList width, covering the list, and the toggle icon turns 180 degrees.
				contentDetalhe.setMinWidth(contentList.getLayoutBounds().getWidth());
				imgToogle.setRotate(180);
			} else {				
				contentDetalhe.setCacheHint(CacheHint.SPEED);
				KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), contentList.getLayoutBounds().getWidth());
				KeyFrame keyrame = new KeyFrame(Duration.millis(500), xValuepref,
						new KeyValue(contentDetalhe.cacheHintProperty(), CacheHint.QUALITY));
				Timeline timeline = new Timeline(keyrame);

				final RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
				imgToogleRotation.setToAngle(180);
				
				ParallelTransition animation = new ParallelTransition(timeline, imgToogleRotation);
				animation.play();
			}
			// The list's button panel is removed while the list is hidden and added back when it
			// is shown.
			panelList.getChildren().remove(panelBotoesInList);
			hide = true;
		} else {
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				// -1 is Region.USE_COMPUTED_SIZE, which lets the panel return to its computed
				// width; the animated branch below targets the same value with the icon back at 0
				// degrees.
				contentDetalhe.setMinWidth(-1);
				imgToogle.setRotate(0);
			} else {
				contentDetalhe.setCacheHint(CacheHint.SPEED);
				KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), -1.0);
				KeyFrame keyrame = new KeyFrame(Duration.millis(500), xValuepref,
						new KeyValue(contentDetalhe.cacheHintProperty(), CacheHint.QUALITY));
				Timeline timeline = new Timeline(keyrame);

				final RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
				imgToogleRotation.setToAngle(0);
				
				ParallelTransition animation = new ParallelTransition(timeline, imgToogleRotation);
				animation.play();
			}

			panelList.getChildren().add(panelBotoesInList);
			hide = false;
		}
	}

}
