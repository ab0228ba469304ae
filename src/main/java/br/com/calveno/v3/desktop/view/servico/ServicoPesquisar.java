/*
 * Drives the service search screen: each time it is shown it loads the services returned by
 * Servico.pesquisar on a background Task and feeds them, through a FilteredList and a SortedList,
 * to both a table and a side list. Typing in the title bar's search field or clicking categories
 * rebuilds the filter predicate through getFilter. Clicking a table row selects the same service
 * in the list, which pushes it into the ServicoDetalhe panel, and slides the table away;
 * visualizarTable slides it back. The detail panel reports edits and deletions back into
 * observableList, and the right-hand menu offers permission-checked links to promotions, packages
 * and service groups.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.res.ResGrupoServico;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.grupo.GrupoServicoPesquisar;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.pacote.PacotePesquisar;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ListCategoriaServicoItem;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.FadeTransition;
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
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Duration;

/**
 * Serves the logged-in main window as both a title-bar provider and a right-menu action provider,
 * through MainLoggedTitleBar and MainLoggedAction.
 */
public class ServicoPesquisar extends ViewLogged implements MainLoggedTitleBar, MainLoggedAction {

	/**
	 * Table placeholders: noContent after a successful load, progress while a load runs, reload
	 * after a failure or a null result.
	 */
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;

	@FXML
	private Button btnCadastrar;

	/**
	 * Holds the search text field that both filter paths read, and raises onMaisOpcoes to toggle
	 * the options panel.
	 */
	private ServicoPesquisarTitleBar titleBar;

	@FXML
	private VBox contentMaisOpcoesPesquisa;

	// region Table
	private ObservableList<ServicoTO> observableList;
	/**
	 * Recreated on every successful load and null until the first one, which is why the category
	 * click checks it before setting a predicate.
	 */
	private FilteredList<ServicoTO> filteredData;
	@FXML
	private TableView<ServicoTO> tblServicos;
	private TableColumn<ServicoTO, GrupoServicoTO> colGrupo;
	private TableColumn<ServicoTO, String> colNome;
	private TableColumn<ServicoTO, Integer> colDuracao;
	private TableColumn<ServicoTO, Double> colValor;
	// endregion

	// region stackListCategoria
	@FXML
	private ListView<String> listCategorias;
	// endregion

	// region Detalhe

	// region Table
	@FXML
	StackPane contentTable;
	// endregion

	// region List
	@FXML
	private HBox contentList;
	@FXML
	private StackPane panelList;
	@FXML
	private ListView<ServicoTO> listServicos;
	@FXML
	private StackPane panelBotoesInList;
	@FXML
	private ImageView imgToogle;
	// endregion

	@FXML
	private StackPane contentDetalhe;
	/**
	 * Detail panel that stays in view while the table is slid away; it is fed by the list
	 * selection, not by the table.
	 */
	ServicoDetalhe panelDetalhe;

	/**
	 * Latest load started by loadBD; an older one is flagged and cancelled before it is replaced.
	 */
	private BuscandoServicos taskPesquisa;
	/**
	 * True while the list is collapsed and the detail panel is widened over it by toogleList.
	 */
	private boolean hide = false;

	public ServicoPesquisar() {
		super("servico.node", "servico/servico_pesquisar.fxml");
	}

	/**
	 * Wires the screen once: title bar, detail callbacks, cache hints, category list, table, list
	 * listener and placeholders; no data is loaded here, onShow does that.
	 */
	@Override
	protected void onCreate() {
		super.onCreate();

		titleBar = new ServicoPesquisarTitleBar();
		titleBar.setAction(new ServicoPesquisarTitleBar.onAction() {
			@Override
			public void onMaisOpcoes() {
				exibirMaisOpcoesPesquisa();
			}
		});

		// preparando **********************************************************
		panelDetalhe = new ServicoDetalhe();
		panelDetalhe.setOnAction(new ServicoDetalhe.OnAction() {
			@Override
			public void onUpdate(ServicoTO servico) {
				// indexOf relies on ServicoTO equality; a service that is not found (-1) is left
				// out rather than added.
				int indice = observableList.indexOf(servico);
				if (indice >= 0) {
					observableList.set(indice, servico);
				}
			}

			@Override
			public void onDelete(ServicoTO servico) {
				observableList.remove(servico);

				// With no service left there is nothing to show in the detail, so the table is
				// brought back.
				if (observableList.isEmpty()) {
					visualizarTable();
				}
			}
		});
		// Index 0 puts the detail root beneath the StackPane's other children, which are drawn on
		// top of it.
		contentDetalhe.getChildren().add(0, panelDetalhe.getRoot());
		// *********************************************************************

		// preparando **********************************************************
		contentTable.setCache(true);
		// QUALITY is the resting hint; the animations switch to SPEED and restore QUALITY when
		// they finish.
		contentTable.setCacheHint(CacheHint.QUALITY);

		contentDetalhe.setCache(true);
		contentDetalhe.setCacheHint(CacheHint.QUALITY);
		// *********************************************************************

		// preparando panel de maisopcoes de pesquisa **************************
		contentMaisOpcoesPesquisa.setOpacity(0);
		// Starts hidden, and while at opacity 0 it ignores the mouse so it does not block clicks
		// on what lies beneath it.
		contentMaisOpcoesPesquisa.setMouseTransparent(true);
		contentMaisOpcoesPesquisa.setCache(true);
		contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
		// *********************************************************************

		// preparando categoria ************************************************
		ObservableList<String> categorias = FXCollections.observableArrayList(ResCategoriaServico.getCategoriasDescricao());
		listCategorias.setItems(categorias);
		listCategorias.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
			@Override
			public ListCell<String> call(ListView<String> listView) {
				ListCategoriaServicoFactory cell = new ListCategoriaServicoFactory();
				// The event filter runs before the ListView's own press handling. The clicked
				// index is toggled by hand and the event is consumed, so a plain click adds or
				// removes a category without a modifier key. Presses on empty cells are not
				// consumed.
				cell.addEventFilter(MouseEvent.MOUSE_PRESSED, weak.addEventHandler((MouseEvent event) -> {
					listCategorias.requestFocus();
					if (!cell.isEmpty()) {
						int index = cell.getIndex();
						if (listCategorias.getSelectionModel().getSelectedIndices().contains(index)) {
							listCategorias.getSelectionModel().clearSelection(index);
						} else {
							listCategorias.getSelectionModel().select(index);
						}

						// The predicate is rebuilt on each click with the search text as it is
						// now. Every selected category is passed.
						if (filteredData != null) {
							filteredData.setPredicate(p -> getFilter(p, titleBar.getTxtPesquisar().getText(), listCategorias.getSelectionModel().getSelectedItems()
								));
						}

						// exibe panel atual
						exibirMaisOpcoesPesquisa();

						event.consume();
					}
				}));
				return cell;
			}
		});
		// MULTIPLE lets getSelectedItems hold several categories, which getFilter treats as
		// alternatives.
		listCategorias.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// *********************************************************************

		// preparando tabela ***************************************************
		initTable();
		// *********************************************************************

		// preparando list *****************************************************
		weak.addChangeListener(listServicos.getSelectionModel().selectedItemProperty(), new ChangeListener<ServicoTO>() {
			@Override
			public void changed(ObservableValue<? extends ServicoTO> observable, ServicoTO oldValue, ServicoTO newValue) {
				// newValue can be null when the selection is cleared, and it is passed on as is.
				panelDetalhe.setData(newValue);
			}
		});
		// *********************************************************************

		// preparando load bd *************************************************
		observableList = FXCollections.observableArrayList();
		noContent = BubbleFXMLLoader.getRootNodeFromFxml("servico/servico_pesquisar_no_content.fxml");
		progress = ResGraphic.getProgressPesquisa();
		// Failure placeholder whose button starts a new load.
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
	}

	/**
	 * Each call starts a fresh Task on a new thread. The previous task gets cancel=true before
	 * cancel() so that, if it still reaches succeeded or failed, it returns without touching the
	 * table or the newer task's data.
	 */
	private void loadBD() {
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoServicos();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The detail panel has its own lifecycle and is told of each pause and close.
		panelDetalhe.onPause();
	}

	@Override
	protected void onClosed() {
		super.onClosed();
		// Only a running task is cancelled; a finished one needs nothing.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		panelDetalhe.onClosed();
	}

	// region tabela ***********************************************************
	@SuppressWarnings("unchecked")
	private void initTable() {

		// The four columns are built in code. Each cell value comes from a PropertyValueFactory
		// reading the named ServicoTO property, and each cell factory formats it.
		colGrupo = new TableColumn<>(Res.getString("grupo"));
		colGrupo.getStyleClass().add("header-left");
		colGrupo.setMinWidth(150);
		colGrupo.setMaxWidth(250);
		colGrupo.setCellValueFactory(new PropertyValueFactory<>("grupo"));
		colGrupo.setCellFactory(new Callback<TableColumn<ServicoTO, GrupoServicoTO>, TableCell<ServicoTO, GrupoServicoTO>>() {
			@Override
			public TableCell<ServicoTO, GrupoServicoTO> call(TableColumn<ServicoTO, GrupoServicoTO> param) {
				TableCell<ServicoTO, GrupoServicoTO> cell = new TableCell<ServicoTO, GrupoServicoTO>() {
					@Override
					public void updateItem(GrupoServicoTO item, boolean empty) {
						super.updateItem(item, empty);
						// Cleared when the cell is empty or its row has no service; otherwise the
						// grupo is shown as the code ResGrupoServico gives for it.
						if (empty || getTableRow() == null || getTableRow().getItem() == null) {
							setText(null);
							setGraphic(null);
						} else {
							setText(ResGrupoServico.getCodigo(item));
							getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});

		colNome = new TableColumn<>(Res.getString("servico"));
		colNome.getStyleClass().add("header-left");
		colNome.setCellValueFactory(new PropertyValueFactory<>("nome"));
		colNome.setCellFactory(new Callback<TableColumn<ServicoTO, String>, TableCell<ServicoTO, String>>() {
			@Override
			public TableCell<ServicoTO, String> call(TableColumn<ServicoTO, String> param) {
				TableCell<ServicoTO, String> cell = new TableCell<ServicoTO, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || item == null) {
							setText(null);
							setGraphic(null);
						} else {
							setText(item);
							getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});

		colDuracao = new TableColumn<>(Res.getString("duracao"));
		colDuracao.setMinWidth(100);
		colDuracao.setMaxWidth(100);
		colDuracao.setCellValueFactory(new PropertyValueFactory<>("duracao"));
		colDuracao.setCellFactory(new Callback<TableColumn<ServicoTO, Integer>, TableCell<ServicoTO, Integer>>() {
			@Override
			public TableCell<ServicoTO, Integer> call(TableColumn<ServicoTO, Integer> param) {
				TableCell<ServicoTO, Integer> cell = new TableCell<ServicoTO, Integer>() {
					@Override
					public void updateItem(Integer item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || item == null) {
							setText(null);
							setGraphic(null);
						} else {
							// A zero duration shows blank. 45, for example, shows as the text
							// integerToString gives for 45, a space, and the resource string for
							// minutos.
							if (item == 0) {
								setText("");
							} else {
								setText(NumberUtils.integerToString(item) + " " + Res.getString("minutos"));
							}
							getStyleClass().add("table-cell-center");
						}
					}
				};
				return cell;
			}
		});

		colValor = new TableColumn<>(Res.getString("valor"));
		colValor.getStyleClass().add("header-right");
		colValor.setMinWidth(120);
		colValor.setMaxWidth(120);
		colValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
		colValor.setCellFactory(new Callback<TableColumn<ServicoTO, Double>, TableCell<ServicoTO, Double>>() {
			@Override
			public TableCell<ServicoTO, Double> call(TableColumn<ServicoTO, Double> param) {
				TableCell<ServicoTO, Double> cell = new TableCell<ServicoTO, Double>() {
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || item == null) {
							setText(null);
							setGraphic(null);
						} else {
							// A zero value shows blank, like the duration; any other value goes
							// through NumberUtils.realToString.
							if (item == 0) {
								setText("");
							} else {
								setText(NumberUtils.realToString(item));
							}
							getStyleClass().add("table-cell-right");
						}
					}
				};
				return cell;
			}
		});

		// The order here is the column order on screen.
		tblServicos.getColumns().addAll(colGrupo, colNome, colDuracao, colValor);

		// Only a click with a selected row acts. The list is scrolled and selected first, so its
		// listener loads the service into the detail panel. Then the table is moved left by its
		// own width and hidden, and panelDetalhe takes over the right-hand actions.
		tblServicos.setOnMouseClicked(weak.addEventHandler(event -> {
			ServicoTO newValue = tblServicos.getSelectionModel().getSelectedItem();
			if (newValue == null) {
				return;
			}

			// select item na lista
			listServicos.scrollTo(newValue);
			listServicos.getSelectionModel().select(newValue);

			// When loadEfeitosGraficos returns true the move is applied at once; when false it is
			// a 400 ms TranslateTransition, and the hide and setAction wait for it to finish.
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentTable.setTranslateX(-contentTable.getLayoutBounds().getWidth());
				contentTable.setVisible(false);

				MainLogged.setAction(panelDetalhe, true);
			} else {
				contentTable.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(400), contentTable);
				animation.setToX(-contentTable.getLayoutBounds().getWidth());
				EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent t) {
						contentTable.setCacheHint(CacheHint.QUALITY);
						contentTable.setVisible(false);

						MainLogged.setAction(panelDetalhe, true);
					}
				};
				// One-shot finish handler registered through weak under its own key, like the
				// other animations of this screen.
				animation.setOnFinished(weak.addEventHandlerTemp("select", onFinished));
				animation.play();
			}
		}));
	}
	// endregion

	// region titleBar *********************************************************
	@Override
	public Node getTitleBar() {
		return titleBar.getRoot();
	}
	// endregion

	// region pesquisa *********************************************************
	private void exibirMaisOpcoesPesquisa() {
		// Opacity 0 means hidden, so the call toggles; any other value, including one midway
		// through a fade, leads to the hide branch.
		if (contentMaisOpcoesPesquisa.getOpacity() == 0) {
			// show panel
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentMaisOpcoesPesquisa.setOpacity(1);
				contentMaisOpcoesPesquisa.setMouseTransparent(false);
			} else {
				contentMaisOpcoesPesquisa.setCacheHint(CacheHint.SPEED);
				FadeTransition fadePanelOut = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
				fadePanelOut.setOnFinished(weak.addEventHandlerTemp("exibirpesquisa", event -> {
					contentMaisOpcoesPesquisa.setMouseTransparent(false);
					contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
				}));
				fadePanelOut.setFromValue(0);
				fadePanelOut.setToValue(1);
				fadePanelOut.play();
			}
		} else {
			// hide panel
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentMaisOpcoesPesquisa.setOpacity(0);
				contentMaisOpcoesPesquisa.setMouseTransparent(true);
			} else {
				FadeTransition fadePanelIn = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
				fadePanelIn.setOnFinished(weak.addEventHandlerTemp("esconderpesquisa", new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						contentMaisOpcoesPesquisa.setMouseTransparent(true);
					}
				}));
				fadePanelIn.setFromValue(1);
				fadePanelIn.setToValue(0);
				fadePanelIn.play();
			}
		}
	}
	// endregion

	@Override
	protected void onShow() {
		super.onShow();

		// se a lista possuir item selecionado e a tabela estiver oculta, há dados exibindo dados
		if (listServicos.getSelectionModel().getSelectedIndex() >= 0 && !contentTable.isVisible()) {
			MainLogged.setAction(panelDetalhe, true);
		}

		// referencia para reload da tabela
		if (panelDetalhe != null) {
			panelDetalhe.onShow();
		}

		// Every show reloads from the database; succeeded then restores the list selection by id.
		loadBD();
	}

	@FXML
	protected void cadastrar(ActionEvent event) {
		// Without SERVICO_CADASTRAR only a toast is shown and no form opens.
		if (!Main.allow(UsuarioPermissaoTO.SERVICO_CADASTRAR)) {
			// se não possui permissão para visualizar, retorna
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		ServicoCadastrar viewCadastrar = new ServicoCadastrar();
		viewCadastrar.setAction(new ServicoCadastrar.OnAction() {
			@Override
			public void onAction(ServicoTO servico) {
				// Adding to observableList makes the new service appear in both views through the
				// filtered and sorted wrappers; it is then scrolled to and selected in both.
				observableList.add(servico);

				// realiza scroll no item
				tblServicos.scrollTo(servico);

				// define item selecionado
				tblServicos.getSelectionModel().select(servico);

				listServicos.scrollTo(servico);
				listServicos.getSelectionModel().select(servico);
			}
		});
		viewCadastrar.show();
	}

	/**
	 * An empty text and no category match everything. Otherwise both conditions must hold.
	 * For example, text "corte" with categories matches only services whose text matches and whose
	 * grupo has one of those category codes. A service without a grupo never matches a category.
	 */
	public boolean getFilter(ServicoTO servico, String newValue, List<String> categorias) {
		// categorias is read with isEmpty, so it must not be null; an empty list means no category
		// condition.
		if (TextUtils.isEmpty(newValue) && categorias.isEmpty()) {
			return true;
		}

		boolean filterPesquisa = true;
		boolean filterCategoria = true;

		if (!TextUtils.isEmpty(newValue)) {
			// Text matching is left to ServicoTO.equalsString.
			filterPesquisa = ServicoTO.equalsString(servico, newValue);
		}
		if (!categorias.isEmpty()) {
			if (servico.getGrupo() == null) {
				filterCategoria = false;
			} else {
				// Each selected description is turned into its code by ResCategoriaServico and
				// compared with the grupo's categoria; one match is enough. With two categories
				// selected, a service whose grupo carries the second one's code passes.
				filterCategoria = categorias.stream().anyMatch(c -> ResCategoriaServico.getCodigo(c).equals(servico.getGrupo().getCategoria()));
			}
		}

		if (filterPesquisa && filterCategoria) {
			return true;
		}
		return false;
	}

	@FXML
	protected void visualizarTable(ActionEvent event) {
		visualizarTable();
	}

	private void visualizarTable() {
		// Acts only while the table is hidden. The table is first placed one width to the left and
		// made visible, then brought to X 0, at once or over 400 ms, after which this screen takes
		// back the right-hand actions.
		if (!contentTable.isVisible()) {
			contentTable.setTranslateX(-contentTable.getLayoutBounds().getWidth());
			contentTable.setVisible(true);
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentTable.setTranslateX(0);
				MainLogged.setAction(this, false);
			} else {
				contentTable.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(400), contentTable);
				animation.setToX(0);
				EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent t) {
						contentTable.setCacheHint(CacheHint.QUALITY);

						MainLogged.setAction(ServicoPesquisar.this, false);
					}
				};
				animation.setOnFinished(weak.addEventHandlerTemp("visualizartable", onFinished));
				animation.play();
			}

		}
	}

	@FXML
	protected void toogleList(ActionEvent event) {
		if (!hide) {
			// backup size da list;
			contentDetalhe.setMinWidth(contentDetalhe.getLayoutBounds().getWidth());
			// The minimum width becomes contentList's width, widening the detail over the list,
			// while the toggle icon turns to 180 degrees. When loadEfeitosGraficos is false both
			// run over 500 ms, and the same key frame sets the cache hint back to QUALITY at the
			// end.
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentDetalhe.setMinWidth(contentList.getLayoutBounds().getWidth());
				imgToogle.setRotate(180);
			} else {
				contentDetalhe.setCacheHint(CacheHint.SPEED);
				KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), contentList.getLayoutBounds().getWidth());
				KeyFrame keyrame = new KeyFrame(Duration.millis(500), xValuepref, new KeyValue(contentDetalhe.cacheHintProperty(), CacheHint.QUALITY));
				Timeline timeline = new Timeline(keyrame);

				RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
				imgToogleRotation.setToAngle(180);

				ParallelTransition animation = new ParallelTransition(timeline, imgToogleRotation);
				animation.play();
			}

			// The buttons inside the list panel are taken out while collapsed and put back on
			// expand.
			panelList.getChildren().remove(panelBotoesInList);
			hide = true;
		} else {
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				// -1 is Region.USE_COMPUTED_SIZE, which hands the width back to layout.
				contentDetalhe.setMinWidth(-1);
				imgToogle.setRotate(0);
			} else {
				contentDetalhe.setCacheHint(CacheHint.SPEED);
				KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), -1);
				KeyFrame keyrame = new KeyFrame(Duration.millis(500), xValuepref, new KeyValue(contentDetalhe.cacheHintProperty(), CacheHint.QUALITY));
				Timeline timeline = new Timeline(keyrame);

				RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
				imgToogleRotation.setToAngle(0);

				ParallelTransition animation = new ParallelTransition(timeline, imgToogleRotation);
				animation.play();
			}
			panelList.getChildren().add(panelBotoesInList);
			hide = false;
		}
	}

	// region Action ***********************************************************
	@Override
	public ArrayList<Node> getActions() {
		// Three menu buttons, each checking its own permission before it opens its view; a user
		// without that permission gets a toast instead.
		ArrayList<Node> actions = new ArrayList<>();
		actions.add(new MenuRightActionButton(Res.getString("promocoes"), Res.getClasspathImage("modulo_promocao30px30px.png")) {
			@Override
			public void doAction() {
				if (!Main.allow(UsuarioPermissaoTO.SERVICO_VISUALIZAR_PROMOCAO)) {
					// se não possui permissão para visualizar, retorna
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				ServicoPromocao view = new ServicoPromocao();
				view.show();
			}
		}.getButton());
		actions.add(new MenuRightActionButton(Res.getString("pacotes"), Res.getClasspathImage("modulo_pacote30px30px.png")) {
			@Override
			public void doAction() {
				if (!Main.allow(UsuarioPermissaoTO.SERVICO_VISUALIZAR_PACOTE)) {
					// se não possui permissão para visualizar, retorna
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				PacotePesquisar view = new PacotePesquisar();
				view.show();
			}
		}.getButton());

		actions.add(new MenuRightActionButton(Res.getString("grupos_servicos"), Res.getClasspathImage("modulo_grupos30x30x.png")) {
			@Override
			public void doAction() {
				if (!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_GRUPO_SERVICO)) {
					// se não possui permissão para visualizar, retorna
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				GrupoServicoPesquisar view = new GrupoServicoPesquisar();
				view.show();
			}
		}.getButton());
		return actions;
	}
	// endregion

	// region Task *************************************************************
	class BuscandoServicos extends Task<ArrayList<ServicoTO>> {
		/**
		 * Set by loadBD and onClosed before cancel(); succeeded and failed check it and return
		 * early, so a superseded task leaves the screen alone.
		 */
		public boolean cancel = false;

		public BuscandoServicos() {
			// The constructor runs on the caller's thread, the FX thread through loadBD. It shows
			// the progress placeholder and disposes what weak holds under pesquisa, the key under
			// which succeeded registers the search listener, before the next one is added.
			tblServicos.setPlaceholder(progress);
			weak.dispose("pesquisa");
		}

		@Override
		protected ArrayList<ServicoTO> call() throws Exception {
			Servico dao = new Servico();
			// Runs on the background thread and touches only the DAO; all UI work waits for
			// succeeded or failed, which run on the FX thread.
			return dao.pesquisar();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}
			ArrayList<ServicoTO> result = getValue();
			// A null result is handled like a failure and offers reload; an empty list leaves the
			// noContent placeholder in view.
			if (result == null) {
				tblServicos.setPlaceholder(reload);
			} else {
				tblServicos.setPlaceholder(noContent);
				// The reload drops the selection; the service open in the detail is selected again below.
				ServicoTO selecionado = listServicos.getSelectionModel().getSelectedItem();
				observableList.clear();
				observableList.addAll(result);

				// define padrao de pesquisa
				filteredData = new FilteredList<>(observableList, p -> true);
				// The listener reads the field filteredData when the text changes, so it always
				// filters the newest list. The categories come from the current selection.
				weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar().textProperty(), (observable, oldValue, newValue) -> filteredData.setPredicate(p
					-> getFilter(p, newValue, listCategorias.getSelectionModel().getSelectedItems()
					)));
				// The table and the list share this SortedList, so both show the same filtered
				// services.
				SortedList<ServicoTO> sortedData = new SortedList<>(filteredData);

				listServicos.setItems(sortedData);
				listServicos.setCellFactory(new Callback<ListView<ServicoTO>, ListCell<ServicoTO>>() {
					@Override
					public ListCell<ServicoTO> call(ListView<ServicoTO> listView) {
						return new ListServicoFactory();
					}
				});
				tblServicos.setItems(sortedData);
				// result holds new objects, so the earlier selection is found by id; selecting it
				// in the list reloads the detail through the list's listener.
				if (selecionado != null) {
					result.stream().filter(s -> selecionado.getId().equals(s.getId())).findFirst().ifPresent(s -> listServicos.getSelectionModel().select(s));
				}
			}

		}

		@Override
		protected void failed() {
			super.failed();
			if (cancel) {
				return;
			}
			// errors is a counter kept outside this task. The first failure only shows the reload
			// placeholder; later ones are also reported through ExceptionView.
			errors++;
			if (errors > 1) {
				ExceptionView.relatar(getException(), ServicoPesquisar.class.getName());
			}
			tblServicos.setPlaceholder(reload);
		}
	}
	// endregion

	// region ListFactoty ******************************************************
	class ListCategoriaServicoFactory extends ListCell<String> {
		/**
		 * One item view per cell, reused for each string the cell is given.
		 */
		ListCategoriaServicoItem view = new ListCategoriaServicoItem();
		public ListCategoriaServicoFactory() {
			// Category rows have a fixed height of 70 px.
			setPrefHeight(70);
			setMaxHeight(70);
		}

		@Override
		protected void updateItem(String item, boolean empty) {
			super.updateItem(item, empty);

			if (item == null || empty) {
				setGraphic(null);
				setText(null);
			} else {
				view.setData(item);
				setGraphic(view.getRoot());
			}
		}
	}

	class ListServicoFactory extends ListCell<ServicoTO> {
		/**
		 * Same reuse pattern as the category cell, for ServicoTO rows.
		 */
		ServicoPesquisarItemList view = new ServicoPesquisarItemList();

		@Override
		protected void updateItem(ServicoTO item, boolean empty) {
			super.updateItem(item, empty);

			if (item == null || empty) {
				setGraphic(null);
				setText(null);
			} else {
				view.setData(item);
				setGraphic(view.getRoot());
			}
		}
	}
	// endregion

}
