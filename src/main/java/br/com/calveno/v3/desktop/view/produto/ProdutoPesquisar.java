/*
 * Shows the product list as a sortable table and a side list, loads the products on a background
 * task and opens a detail panel for the one picked. Each load clears and refills one master list,
 * which is wrapped in a filtered list driven by the search box in the title bar and then in a
 * sorted list tied to the table's sort order. The table and the list view show that same sorted
 * list, so filtering and sorting act on both at once. Clicking a table row selects the same
 * product in the list, which feeds the detail panel and slides the table out. Edits, deletes and
 * new products made elsewhere come back through callbacks that change the master list.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoProduto;
import br.com.calveno.v3.desktop.res.ResProduto;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.grupo.GrupoProdutoPesquisar;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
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

public class ProdutoPesquisar extends ViewLogged implements MainLoggedTitleBar, MainLoggedAction {

	/**
	 * Placeholder for the table once a load has succeeded, seen only while the table has no rows.
	 */
	private Node noContent;
	/**
	 * Placeholder shown while a search task is running; each new task sets it in its constructor.
	 */
	private ProgressIndicator progress;
	/**
	 * Placeholder shown when a load fails or returns null; its reload button starts a new load.
	 */
	private Node reload;
	
	@FXML
	private Button btnCadastrar;
	private ProdutoPesquisarTitleBar titleBar;
	/**
	 * Master list of loaded products; every other list and view here reads through it, so changes
	 * made here reach both the table and the list view.
	 */
	private ObservableList<ProdutoTO> observableList;
	/**
	 * Rebuilt on each successful load, so it stays null until the first load finishes.
	 */
	private FilteredList<ProdutoTO> filteredData;
	
	@FXML
	private TableView<ProdutoTO> tblProdutos;
	private TableColumn<ProdutoTO, String> colCodigo;
	private TableColumn<ProdutoTO, GrupoProdutoTO> colGrupo;
	private TableColumn<ProdutoTO, String> colMarca;
	private TableColumn<ProdutoTO, String> colCor;
	private TableColumn<ProdutoTO, String> colComposicao;
	private TableColumn<ProdutoTO, String> colVolume;
	private TableColumn<ProdutoTO, ProdutoEstoqueTO> colEstoque;
	private TableColumn<ProdutoTO, Double> colPrecoVenda;
	
	@FXML StackPane contentTable;
	
	//Panel Lista
	@FXML
	private ProgressIndicator progressProdutos;
	@FXML
	private HBox contentList;
	@FXML
	private StackPane panelList;
	@FXML
	private ListView<ProdutoTO> listProdutos;
	@FXML
	private StackPane panelBotoesInList;
	@FXML
	private ImageView imgToogle;
	
	@FXML
	private StackPane contentDetalhe;
	
	//Detalhe
	ProdutoDetalhe panelDetalhe;
	
	/**
	 * Latest search task, kept so a newer load or closing the view can cancel it.
	 */
	private BuscandoProdutos taskPesquisa;
	
	/**
	 * True while the detail panel is widened over the list and the list buttons are removed;
	 * toogleList flips it.
	 */
	private boolean hide = false;
	
	public ProdutoPesquisar() {
		super("produto.node","produto/produto_pesquisar.fxml");
	}
	@Override
	protected void onCreate() {
		titleBar = new ProdutoPesquisarTitleBar();
		panelDetalhe = new ProdutoDetalhe();
		// Changes made in the detail panel are written back to the master list, and through it to
		// the table and list.
		panelDetalhe.setOnAction(new ProdutoDetalhe.OnAction() {
			@Override
			public void onUpdate(ProdutoTO produto) {
				// indexOf uses equals, so a product the list does not hold gives -1 and the update
				// is ignored.
				int indice = observableList.indexOf(produto);
				if(indice >= 0) {
					observableList.set(indice, produto);
				}
			}
			@Override
			public void onDelete(ProdutoTO produto) {
				observableList.remove(produto);
				// When the last product is deleted nothing is left to show in detail, so the view
				// returns to the table.
				if(observableList.isEmpty()) {
					visualizarTable();
				}
			}
		});
		// Index 0 puts the detail panel at the back of the StackPane, under any child declared in
		// the FXML.
		contentDetalhe.getChildren().add(0, panelDetalhe.getRoot());
		// Both panes are cached at QUALITY while still; the animations switch to SPEED while
		// running and back afterwards.
		contentTable.setCache(true);
		contentTable.setCacheHint(CacheHint.QUALITY);
		contentDetalhe.setCache(true);
		contentDetalhe.setCacheHint(CacheHint.QUALITY);
		initTable();
		
		// The list selection is what drives the detail panel, including null when the selection is
		// cleared.
		weak.addChangeListener((ObservableValue<ProdutoTO>)listProdutos.getSelectionModel().selectedItemProperty(), new ChangeListener<ProdutoTO>() {
			@Override
			public void changed(ObservableValue<? extends ProdutoTO> observable, ProdutoTO oldValue,
					ProdutoTO newValue) {
				panelDetalhe.setData(newValue);
			}
		});
		
		observableList = FXCollections.observableArrayList();
		
		noContent = BubbleFXMLLoader.getRootNodeFromFxml("produto/produto_pesquisar_no_content.fxml");
		progress = ResGraphic.getProgressPesquisa();
		// The retry button first runs the parent's reload step, then starts a new load.
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(javafx.event.ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
	}
	/**
	 * A running search is marked cancelled before a new one starts, so only the newest task may
	 * fill the table. The task runs on its own thread; its succeeded and failed handlers run on
	 * the FX thread.
	 */
	private void loadBD() {
		if(taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoProdutos();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	/**
	 * Builds the eight columns in display order and the click handler that opens the detail panel.
	 */
	private void initTable() {
		colCodigo = new TableColumn<>(Res.getString("codigo"));
		colCodigo.getStyleClass().add("header-left");
		// Equal min and max widths fix this column at 100 px; columns with no limits share what is
		// left.
		colCodigo.setMinWidth(100);
		colCodigo.setMaxWidth(100);
		colCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
		colCodigo.setCellFactory(new Callback<TableColumn<ProdutoTO, String>, TableCell<ProdutoTO, String>>() {
			@Override
			public TableCell<ProdutoTO, String> call(TableColumn<ProdutoTO, String> param) {
				final TableCell<ProdutoTO, String> cell = new TableCell<ProdutoTO,String>(){
					@Override
					public void updateItem(String item,boolean empty){
						super.updateItem(item, empty);
						// Empty or null cells clear text and graphic, because cells are reused and
						// would otherwise keep an older row's value.
						if(empty || item == null){
							setText(null);
							setGraphic(null);
						} else{
							setText(item);
							getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});
		
		colGrupo = new TableColumn<>(Res.getString("grupo"));
		colGrupo.getStyleClass().add("header-left");
		colGrupo.setMinWidth(100);
		colGrupo.setMaxWidth(150);
		// PropertyValueFactory looks for a grupoProperty() method on the product first and falls
		// back to getGrupo().
		colGrupo.setCellValueFactory(new PropertyValueFactory<>("grupo"));
		colGrupo.setCellFactory(new Callback<TableColumn<ProdutoTO, GrupoProdutoTO>, TableCell<ProdutoTO, GrupoProdutoTO>>() {
			@Override
			public TableCell<ProdutoTO, GrupoProdutoTO> call(TableColumn<ProdutoTO, GrupoProdutoTO> param) {
				final TableCell<ProdutoTO, GrupoProdutoTO> cell = new TableCell<ProdutoTO,GrupoProdutoTO>(){
					@Override
					public void updateItem(GrupoProdutoTO item,boolean empty){
						super.updateItem(item, empty);
						// The blank test looks at the row's item, not at the cell value, so a row
						// whose product has a null group still passes that null to
						// ResGrupoProduto.getCodigo.
						if(empty || getTableRow() == null || getTableRow().getItem() == null){
							setText(null);
							setGraphic(null);
						} else{
							setText(ResGrupoProduto.getCodigo(item));
							getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});
		
		colMarca = new TableColumn<>(Res.getString("marca"));
		colMarca.getStyleClass().add("header-left");
		colMarca.setCellValueFactory(new PropertyValueFactory<>("marca"));
		colMarca.setCellFactory(new Callback<TableColumn<ProdutoTO, String>, TableCell<ProdutoTO, String>>() {
			@Override
			public TableCell<ProdutoTO, String> call(TableColumn<ProdutoTO, String> param) {
				final TableCell<ProdutoTO, String> cell = new TableCell<ProdutoTO,String>(){
					@Override
					public void updateItem(String item,boolean empty){
						super.updateItem(item, empty);
						if(empty || item == null){
							setText(null);
							setGraphic(null);
						} else{
							setText(item);
							getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});
		
		colCor = new TableColumn<>(Res.getString("cor"));
		colCor.getStyleClass().add("header-left");
		colCor.setCellValueFactory(new PropertyValueFactory<>("cor"));
		colCor.setCellFactory(new Callback<TableColumn<ProdutoTO, String>, TableCell<ProdutoTO, String>>() {
			@Override
			public TableCell<ProdutoTO, String> call(TableColumn<ProdutoTO, String> param) {
				final TableCell<ProdutoTO, String> cell = new TableCell<ProdutoTO,String>(){
					@Override
					public void updateItem(String item,boolean empty){
						super.updateItem(item, empty);
						if(empty || item == null){
							setText(null);
							setGraphic(null);
						} else{
							setText(item);
							getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});
		
		colComposicao = new TableColumn<>(Res.getString("composicao"));
		colComposicao.getStyleClass().add("header-left");
		colComposicao.setCellValueFactory(new PropertyValueFactory<>("composicao"));
		colComposicao.setCellFactory(new Callback<TableColumn<ProdutoTO, String>, TableCell<ProdutoTO, String>>() {
			@Override
			public TableCell<ProdutoTO, String> call(TableColumn<ProdutoTO, String> param) {
				final TableCell<ProdutoTO, String> cell = new TableCell<ProdutoTO,String>(){
					@Override
					public void updateItem(String item,boolean empty){
						super.updateItem(item, empty);
						if(empty || item == null){
							setText(null);
							setGraphic(null);
						} else{
							setText(item);
							getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});
		
		colVolume = new TableColumn<>(Res.getString("volume"));
		colVolume.getStyleClass().add("header-left");
		colVolume.setCellValueFactory(new PropertyValueFactory<>("volume"));
		colVolume.setCellFactory(new Callback<TableColumn<ProdutoTO, String>, TableCell<ProdutoTO, String>>() {
			@Override
			public TableCell<ProdutoTO, String> call(TableColumn<ProdutoTO, String> param) {
				final TableCell<ProdutoTO, String> cell = new TableCell<ProdutoTO,String>(){
					@Override
					public void updateItem(String item,boolean empty){
						super.updateItem(item, empty);
						if(empty || item == null){
							setText(null);
							setGraphic(null);
						} else{
							setText(item);
							getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});
		
		colEstoque = new TableColumn<>(Res.getString("estoque"));
		colEstoque.getStyleClass().add("header-left");
		colEstoque.setMinWidth(150);
		colEstoque.setMaxWidth(150);
		// Reads the estoqueAtual property; ResProduto.descricaoEstoque turns the stock object into
		// the shown text.
		colEstoque.setCellValueFactory(new PropertyValueFactory<>("estoqueAtual"));
		colEstoque.setCellFactory(new Callback<TableColumn<ProdutoTO, ProdutoEstoqueTO>, TableCell<ProdutoTO, ProdutoEstoqueTO>>() {
			@Override
			public TableCell<ProdutoTO, ProdutoEstoqueTO> call(TableColumn<ProdutoTO, ProdutoEstoqueTO> param) {
				final TableCell<ProdutoTO, ProdutoEstoqueTO> cell = new TableCell<ProdutoTO,ProdutoEstoqueTO>(){
					@Override
					public void updateItem(ProdutoEstoqueTO item,boolean empty){
						super.updateItem(item, empty);
						if(empty || item == null){
							setText(null);
							setGraphic(null);
						} else{
							setText(ResProduto.descricaoEstoque(item));
							getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});
		
		colPrecoVenda = new TableColumn<>(Res.getString("preco_venda"));
		colPrecoVenda.getStyleClass().add("header-right");
		colPrecoVenda.setMinWidth(120);
		colPrecoVenda.setMaxWidth(120);
		colPrecoVenda.setCellValueFactory(new PropertyValueFactory<>("precoVenda"));
		colPrecoVenda.setCellFactory(new Callback<TableColumn<ProdutoTO, Double>, TableCell<ProdutoTO, Double>>() {
			@Override
			public TableCell<ProdutoTO, Double> call(TableColumn<ProdutoTO, Double> param) {
				final TableCell<ProdutoTO, Double> cell = new TableCell<ProdutoTO,Double>(){
					@Override
					public void updateItem(Double item,boolean empty){
						super.updateItem(item, empty);
						if(empty || item == null){
							setText(null);
							setGraphic(null);
						} else{
							// A price of exactly 0 shows as a blank cell; any other value, such as
							// 12.5, is formatted by NumberUtils.realToString.
							if(item == 0) {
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
		
		// The table and the list share one sorted list, so sorting by a header also reorders the
		// list view.
		tblProdutos.getColumns().addAll(colCodigo, colGrupo, colMarca, colCor, colComposicao, colVolume, colEstoque, colPrecoVenda);
		// A click mirrors the table's selection into the list, which feeds the detail panel
		// through the selection listener, then hides the table. A click that selects nothing, such
		// as one on an empty area, does nothing.
		tblProdutos.setOnMouseClicked(weak.addEventHandler(event->{
					ProdutoTO newValue = tblProdutos.getSelectionModel().getSelectedItem();
					if(newValue == null) {
						return;
					}
					listProdutos.scrollTo(newValue);
					listProdutos.getSelectionModel().select(newValue);
					// When loadEfeitosGraficos returns true, the table jumps off screen at once;
					// otherwise it slides left over 400 ms. Either way it is moved left by its own
					// width, for example -800 for an 800 px table, and hidden, and then the detail
					// panel's actions are shown.
					if(PreferencesConfigSistema.loadEfeitosGraficos()) {
						contentTable.setTranslateX(-contentTable.getLayoutBounds().getWidth());
						contentTable.setVisible(false);
						MainLogged.setAction(panelDetalhe,true);
					} else {
						// SPEED caching during the slide; the finish handler restores QUALITY.
						contentTable.setCacheHint(CacheHint.SPEED);
						TranslateTransition animation = new TranslateTransition(Duration.millis(400),contentTable);
						animation.setToX(-contentTable.getLayoutBounds().getWidth());
						
						EventHandler<ActionEvent>onFinished = new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent t) {
								contentTable.setCacheHint(CacheHint.QUALITY);
								contentTable.setVisible(false);
								MainLogged.setAction(panelDetalhe,true);
							}
						};
						// Registered under the "select" key with weak, matching the other
						// temporary handlers here.
						animation.setOnFinished(weak.addEventHandlerTemp("select",onFinished));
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
		if(listProdutos.getSelectionModel().getSelectedIndex() >= 0) {
			MainLogged.setAction(panelDetalhe,true);
		}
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
		// Only a running task is cancelled; setting the flag as well makes any late succeeded or
		// failed call return without touching the view.
		if(taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		// The detail panel gets its own pause and close calls, since it is not a view in its own
		// right.
		panelDetalhe.onClosed();
	}
	@FXML
	protected void cadastrar(ActionEvent event) {
		// The permission is checked on each click; without it a short toast is shown and no form
		// opens.
		if(!Main.allow(UsuarioPermissaoTO.PRODUTO_CADASTRAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		ProdutoCadastrar viewCadastrar = new ProdutoCadastrar();
		viewCadastrar.setAction(new ProdutoCadastrar.OnAction() {
			@Override
			public void onAction(ProdutoTO produto) {
				// A new product goes into the master list, so the filter and sort place it in both
				// views; selecting it in the list also loads it into the detail panel.
				observableList.add(produto);
				tblProdutos.scrollTo(produto);
				tblProdutos.getSelectionModel().select(produto);
				listProdutos.scrollTo(produto);
				listProdutos.getSelectionModel().select(produto);
			}
		});
		viewCadastrar.show();
	}
	/**
	 * Loads all products off the FX thread and installs the result in the table and list.
	 */
	class BuscandoProdutos extends Task<ArrayList<ProdutoTO>> {
		
		/**
		 * Set together with Task.cancel so the handlers can tell that a newer load or closing the
		 * view has replaced this task.
		 */
		public boolean cancel = false;
		
		public BuscandoProdutos() {
			// The constructor runs on the thread calling loadBD, so it can change the table before
			// the task starts. Disposing the "pesquisa" key releases what an earlier load
			// registered under the same key as the search-box listener, so those listeners do not
			// pile up.
			tblProdutos.setPlaceholder(progress);
			weak.dispose("pesquisa");
		}
		
		@Override
		protected ArrayList<ProdutoTO> call() throws Exception {
			Produto dao = new Produto();
			return dao.pesquisar();
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void succeeded() {
			super.succeeded();
			if(cancel) {
				return;
			}
			ArrayList<ProdutoTO> result = getValue();
			// A null result is treated like a failure and shows the reload placeholder; an empty
			// list shows the no-content placeholder.
			if(result == null) {
				tblProdutos.setPlaceholder(reload);
			} else {
				tblProdutos.setPlaceholder(noContent);
				observableList.clear();
				observableList.addAll(result);
				// The new filtered list starts by accepting every product; the predicate changes
				// only when the search text changes.
				filteredData = new FilteredList<>(observableList, p -> true);
				// Every change of the search text sets a new predicate that checks each product
				// against the new text through getFilter.
				weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar().textProperty(), (observable,oldValue,newValue)->filteredData.setPredicate(produto -> getFilter(produto, newValue)));
				SortedList<ProdutoTO> sortedData = new SortedList<>(filteredData);
				// Binding to the table's comparator makes header sorting apply to the data shared
				// with the list.
				sortedData.comparatorProperty().bind(tblProdutos.comparatorProperty());
				listProdutos.setItems(sortedData);
				listProdutos.setCellFactory(new Callback<ListView<ProdutoTO>, ListCell<ProdutoTO>>(){
					@Override
					public ListCell<ProdutoTO> call(ListView<ProdutoTO> listView) {
						return new ListProdutoFactory();
					}
				});
				tblProdutos.setItems(sortedData);
			}
		}
		@Override
		protected void failed() {
			super.failed();
			if(cancel) {
				return;
			}
			// The first failure only shows the reload placeholder; from the second counted failure
			// on, the exception is also sent to ExceptionView.
			errors++;
			if(errors > 1) {
				ExceptionView.relatar(getException(), ProdutoPesquisar.class.getName());
			}
			tblProdutos.setPlaceholder(reload);
		}
	}
	/**
	 * Empty search text matches every product; any other text is checked with
	 * ProdutoTO.equalsString.
	 */
	public boolean getFilter(ProdutoTO produto, String newValue) {
		if(TextUtils.isEmpty(newValue)) {
			return true;
		}
		boolean filterPesquisa = true;
		if(!TextUtils.isEmpty(newValue)) {
			filterPesquisa = ProdutoTO.equalsString(produto, newValue);
		}
		return filterPesquisa;
	}
	/**
	 * Each cell builds one item view and reuses it for whatever product the cell is showing at the
	 * time.
	 */
	class ListProdutoFactory extends ListCell<ProdutoTO> {
		ProdutoPesquisarItemList view = new ProdutoPesquisarItemList();
		@Override
		protected void updateItem(ProdutoTO item, boolean empty) {
			super.updateItem(item, empty);
			if(item != null && !empty) {
				view.setData(item);
				setGraphic(view.getRoot());
			} else {
				// Empty cells drop the graphic so a recycled cell does not show an older product.
				setGraphic(null);
				setText(null);
			}
		}
	}
	@FXML
	protected void visualizarTable(ActionEvent event) {
		visualizarTable();
	}
	/**
	 * Does nothing if the table is already visible. Otherwise the table is placed one width to the
	 * left, shown, then moved back to 0 at once or over 400 ms, and this view's actions are
	 * restored.
	 */
	private void visualizarTable() {
		if(!contentTable.isVisible()) {
			contentTable.setTranslateX(-contentTable.getLayoutBounds().getWidth());
			contentTable.setVisible(true);
			if(PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentTable.setTranslateX(0);
				MainLogged.setAction(this,false);
			} else {
				contentTable.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(400),contentTable);
				animation.setToX(0);
				
				EventHandler<ActionEvent>onFinished = new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent t) {
						contentTable.setCacheHint(CacheHint.QUALITY);
						MainLogged.setAction(ProdutoPesquisar.this,false);
					}
				};
				animation.setOnFinished(weak.addEventHandlerTemp("visualizartable", onFinished));
				animation.play();
			}
		}
	}
	@FXML
	protected void toogleList(ActionEvent event) {
		if(!hide) {
			// Fixing the current width as the minimum first gives the animation its starting
			// value.
			contentDetalhe.setMinWidth(contentDetalhe.getLayoutBounds().getWidth());
			if(PreferencesConfigSistema.loadEfeitosGraficos()) {
				// The detail panel's minimum width becomes the width of the whole list-and-detail
				// row, so it covers the list; the arrow turns 180 degrees. This happens at once
				// when loadEfeitosGraficos returns true, otherwise over 500 ms.
				contentDetalhe.setMinWidth(contentList.getLayoutBounds().getWidth());
				imgToogle.setRotate(180);
			} else {
				contentDetalhe.setCacheHint(CacheHint.SPEED);
				KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(),contentList.getLayoutBounds().getWidth());
				// The same key frame returns the cache hint to QUALITY at the end of the 500 ms.
				KeyFrame keyrame = new KeyFrame(Duration.millis(500),xValuepref,new KeyValue(contentDetalhe.cacheHintProperty(),CacheHint.QUALITY));
				Timeline timeline = new Timeline(keyrame);
				
				RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500),imgToogle);
				imgToogleRotation.setToAngle(180);
				
				ParallelTransition animation = new ParallelTransition(timeline,imgToogleRotation);
				animation.play();
			}
			// The list's buttons are removed while it is hidden and added back when it is shown
			// again.
			panelList.getChildren().remove(panelBotoesInList);
			hide = true;
		} else {
			if(PreferencesConfigSistema.loadEfeitosGraficos()) {
				// -1 is Region.USE_COMPUTED_SIZE, so the detail panel goes back to its computed
				// minimum width.
				contentDetalhe.setMinWidth(-1);
				imgToogle.setRotate(0);
			} else {
				contentDetalhe.setCacheHint(CacheHint.SPEED);
				KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(),-1.0);
				KeyFrame keyrame = new KeyFrame(Duration.millis(500),xValuepref,new KeyValue(contentDetalhe.cacheHintProperty(),CacheHint.QUALITY));
				Timeline timeline = new Timeline(keyrame);
				
				RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500),imgToogle);
				imgToogleRotation.setToAngle(0);
				
				ParallelTransition animation = new ParallelTransition(timeline,imgToogleRotation);
				animation.play();
			}
			panelList.getChildren().add(panelBotoesInList);
			hide = false;
		}
	}
	@Override
	public ArrayList<Node> getActions() {
		ArrayList<Node> actions = new ArrayList<Node>();
		actions.add(new MenuRightActionButton(Res.getString("grupos_produtos"),Res.getClasspathImage("modulo_grupos30x30x.png")) {
			@Override
			public void doAction() {
				if(!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_GRUPO_PRODUTO)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				GrupoProdutoPesquisar view = new GrupoProdutoPesquisar();
				view.show();
			}
		}.getButton());
		return actions;
	}
}
