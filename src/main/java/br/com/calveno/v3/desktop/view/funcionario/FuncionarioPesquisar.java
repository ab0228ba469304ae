/*
 * Shows employees in a searchable grid and a side list with a detail panel, loaded from the
 * Funcionario DAO by a background Task. Loaded items go into observableList and into map, keyed by
 * id. One FilteredList and one SortedList over that list feed both the grid and the list, and the
 * predicate is rebuilt from the title-bar text and the selected category. Clicking a grid cell
 * selects the item in the list and slides the grid away to show the detail panel, and
 * visualizarGrade slides it back. Inserts, updates and deletes from the detail panel, the register
 * form and most MainLoggedUpdate callbacks go through onCadastrar, onUpdate and onDelete, which
 * keep the list and the map in step.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.MainLoggedUpdate;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ListCategoriaServicoItem;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.HashMap;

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
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Duration;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

public class FuncionarioPesquisar extends ViewLogged implements MainLoggedTitleBar, MainLoggedUpdate<FuncionarioTO> {

	/**
	 * Title bar whose search text feeds the filter predicate and whose "more options" action
	 * toggles the category panel.
	 */
	private FuncionarioPesquisarTitleBar titleBar;
		
	@FXML
	private VBox contentMaisOpcoesPesquisa;
	/**
	 * Backing list for both views. filteredData and sortedData wrap it once in onCreate and are
	 * not reassigned later, so items must be changed in place and the list never replaced.
	 */
	private ObservableList<FuncionarioTO> observableList;
	/**
	 * Index from id to the instance held in observableList, so updates and deletes can find the
	 * stored object from a copy, or from a stub that carries only the id.
	 */
	private HashMap<String, FuncionarioTO> map = new HashMap<String, FuncionarioTO>();
	private FilteredList<FuncionarioTO> filteredData;
	private SortedList<FuncionarioTO> sortedData;
	
	private GridView<FuncionarioTO> gridFuncionarios;
	@FXML
	private ListView<String> listCategorias;
	
	@FXML
	private StackPane panelGrid;
	@FXML
	private StackPane contentGrid;
	
	@FXML
	private HBox contentList;
	@FXML
	private StackPane panelList;
	@FXML
	private ListView<FuncionarioTO> listFuncionarios;
	@FXML
	private StackPane panelBotoesInList;
	@FXML
	private ImageView imgToogle;
	
	@FXML
	private StackPane contentDetalhe;
	private FuncionarioDetalhe panelDetalhe;
	
	/**
	 * The most recent full load. loadBD and onClosed set its cancel flag so that a superseded or
	 * late result is discarded.
	 */
	private BuscandoFuncionarios taskPesquisa;
	
	/**
	 * True while toogleList has the list column collapsed.
	 */
	private boolean hide = false;
	/**
	 * Asks for a full reload on the next onShow. It is set by forceUpdateStatics() or by a
	 * single-item lookup that failed while the view was closed.
	 */
	private boolean forceUpdateStatic = false;
	private boolean closed = false;
		
	@FXML
	private Button btnCadastrar;
	
    /**
     * noContent, progress and reload are the three placeholders that setPlaceHolder swaps inside
     * contentGrid.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;
    
    /**
     * Operation codes that tell PesquisandoFuncionario whether its result goes to onUpdate or to
     * onCadastrar.
     */
    private static final String INSERT = "INSERT";
    private static final String UPDATE = "UPDATE";
	
	public FuncionarioPesquisar() {
		super("funcionario.node", "funcionario/funcionario_pesquisar.fxml");
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		
		titleBar = new FuncionarioPesquisarTitleBar();
		titleBar.setAction(new FuncionarioPesquisarTitleBar.onAction() {
			@Override
			public void onMaisOpcoes() {
				exibirMaisOpcoesPesquisa();
			}
		});
		
		panelDetalhe = new FuncionarioDetalhe();
		panelDetalhe.setOnAction(new FuncionarioDetalhe.OnAction() {
			@Override
			public void onUpdate(FuncionarioTO funcionario) {
				FuncionarioPesquisar.this.onUpdate(funcionario);
			}
			
			@Override
			public void onDelete(FuncionarioTO funcionario) {
				FuncionarioPesquisar.this.onDelete(funcionario);
			}
		});
		// Index 0 puts the detail root behind the children the FXML already declares in
		// contentDetalhe.
		contentDetalhe.getChildren().add(0, panelDetalhe.getRoot());
		
		contentGrid.setCache(true);
		contentGrid.setCacheHint(CacheHint.QUALITY);
		contentDetalhe.setCache(true);
		contentDetalhe.setCacheHint(CacheHint.QUALITY);

		// The options panel starts hidden and click-through. An opacity of exactly 0.0 or 1.0 is
		// the closed or open state that exibirMaisOpcoesPesquisa reads.
		contentMaisOpcoesPesquisa.setOpacity(0.0);
		contentMaisOpcoesPesquisa.setMouseTransparent(true);
		contentMaisOpcoesPesquisa.setCache(true);
		contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
		
		ObservableList<String> categorias = FXCollections.observableArrayList(ResCategoriaServico.getCategoriasDescricao());
		listCategorias.setItems(categorias);
		listCategorias.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
			@Override
			public ListCell<String> call(ListView<String> listView) {
				ListCategoriaServicoFactory cell = new ListCategoriaServicoFactory();
				// A press filter on the cell runs before the ListView's own selection handling,
				// which the consume below then stops. This lets one press add or remove a single
				// category without clearing the others.
				cell.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
					listCategorias.requestFocus();
					// check if not the cell is empty
					if (!cell.isEmpty()) {
						int index = cell.getIndex();
						// get the index of the selected cell
						if (listCategorias.getSelectionModel().getSelectedIndices().contains(index)) {
							// if it was already selected, we want to deselect it
							listCategorias.getSelectionModel().clearSelection(index);
						}else {
							// select the current index too
							listCategorias.getSelectionModel().select(index);
						}
						// The predicate is rebuilt after each toggle with the current search text.
						// getFilter receives only getSelectedItem, so it gets one category even
						// when several are selected.
						filteredData.setPredicate(funcionario -> getFilter(funcionario,
								titleBar.getTxtPesquisar().getText(),
								listCategorias.getSelectionModel().getSelectedItem()));
						
						// The options panel is open while the user picks a category, so this call
						// closes it after each choice.
						exibirMaisOpcoesPesquisa();
						event.consume();
					}
				});

				return cell;
			}
		});
		listCategorias.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		
		
		// The grid is built in code with fixed 200x160 cells and added behind the other children
		// of panelGrid.
		gridFuncionarios = new GridView<FuncionarioTO>();
		gridFuncionarios.setCellWidth(200.0);
		gridFuncionarios.setCellHeight(160.0);
		gridFuncionarios.setVerticalCellSpacing(5.0);
		gridFuncionarios.setHorizontalCellSpacing(5.0);
		gridFuncionarios.getStylesheets().add(Res.getClasspathStyle("grid_cell_no_effect.css"));
		panelGrid.getChildren().add(0, gridFuncionarios);
				
		// Selecting a list row shows that employee in the detail panel. A cleared selection passes
		// null.
		listFuncionarios.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FuncionarioTO>() {
            @Override
            public void changed(ObservableValue<? extends FuncionarioTO> observable, FuncionarioTO oldValue, FuncionarioTO newValue) {
            	panelDetalhe.setData(newValue);
            }
        });
		
		observableList = FXCollections.observableArrayList();
		// One FilteredList and one SortedList serve every load, and the grid gets its list before
		// its skin exists: GridView ignores setItems with a list equal to its current one (same
		// items, e.g. both empty) and would stay on the old list, deaf to the predicates.
		filteredData = new FilteredList<FuncionarioTO>(observableList, item -> true);
		sortedData = new SortedList<FuncionarioTO>(filteredData);
		gridFuncionarios.setItems(sortedData);
		
		noContent =  BubbleFXMLLoader.getRootNodeFromFxml("funcionario/funcionario_pesquisar_no_content.fxml");
		progress = ResGraphic.getProgressPesquisa();
		// Placeholder whose reload button starts a new full load.
		reload = new NoContentRecarregar() {
			
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				
				loadBD();
			}
			
		}.getRoot();
		
		loadBD();
	}
	
	/**
	 * Starts a new full load on its own thread after flagging the previous task, so only the
	 * newest task's succeeded or failed acts on the view.
	 */
	private void loadBD() {
		// isRunning() is still false for a task started a moment ago (READY until the FX thread
		// marks it SCHEDULED) or whose result is queued: its result is dropped all the same.
		if(taskPesquisa != null) taskPesquisa.cancel = true;
		// A running task is also cancelled through Task.cancel(), which moves it to CANCELLED so
		// neither succeeded nor failed runs for it.
		if(taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		
		// The task's constructor runs here on the calling thread and shows the progress
		// placeholder at once.
		taskPesquisa = new BuscandoFuncionarios();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
		
	@Override
	public Node getTitleBar() {
		return titleBar.getRoot();
	}
	
	/**
	 * Opacity 0.0 opens the panel and anything else tries to close it. fecharOpcaoPesquisa acts
	 * only at exactly 1.0, so a press in the middle of a fade, for example at 0.4, does nothing.
	 */
	private void exibirMaisOpcoesPesquisa(){
		if(contentMaisOpcoesPesquisa.getOpacity() == 0.0) {
			abrirOpcaoPesquisa();
		}else {
			fecharOpcaoPesquisa();
		}
	}
	
	private void abrirOpcaoPesquisa() {
		if(contentMaisOpcoesPesquisa.getOpacity() == 0.0) {
			// When loadEfeitosGraficos returns true the panel appears at once. Otherwise it fades
			// in over 500 ms and accepts mouse input only when the fade ends.
			if(PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentMaisOpcoesPesquisa.setOpacity(1.0);
				contentMaisOpcoesPesquisa.setMouseTransparent(false);
			}else {
				FadeTransition fadePanelOut = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
				fadePanelOut.setOnFinished(weak.addEventHandlerTemp("abrirpesquisa", event -> {
					contentMaisOpcoesPesquisa.setMouseTransparent(false);
					contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
				}));
				fadePanelOut.setFromValue(0.0);
				fadePanelOut.setToValue(1.0);
				fadePanelOut.play();
			}
		}
	}
	
	private void fecharOpcaoPesquisa() {
		if(contentMaisOpcoesPesquisa.getOpacity() == 1.0) {
			// Mirrors the opening: instant when the preference returns true, otherwise a 500 ms
			// fade that turns the panel click-through only at its end.
			if(PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentMaisOpcoesPesquisa.setOpacity(0.0);
				contentMaisOpcoesPesquisa.setMouseTransparent(true);
			}else {
				FadeTransition fadePanelIn = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
				fadePanelIn.setOnFinished(weak.addEventHandlerTemp("fecharpesquisa", new EventHandler<ActionEvent>() {
					
					@Override
					public void handle(ActionEvent event) {
						contentMaisOpcoesPesquisa.setMouseTransparent(true);
					}
				}));
				fadePanelIn.setFromValue(1.0);
				fadePanelIn.setToValue(0.0);
				fadePanelIn.play();
			}
		}
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		closed = false;
				
		// When the view returns with a row still selected, the detail panel goes back to
		// MainLogged as the current action.
		if(listFuncionarios.getSelectionModel().getSelectedIndex() >= 0) {
			MainLogged.setAction(panelDetalhe, true);
		}
		
		// A set flag or an empty list triggers a full reload, and otherwise the loaded list is
		// kept. For example, after forceUpdateStatics() the next onShow reloads even when 30 items
		// are already loaded.
		if(forceUpdateStatic || observableList == null || observableList.isEmpty()) {
			loadBD();
			forceUpdateStatic = false;
		}
		
		panelDetalhe.onShow();
		
		// After the detail panel's own onShow, the row still selected is given back to it.
		FuncionarioTO funcionario = listFuncionarios.getSelectionModel().getSelectedItem();
		if(!BHObjectUtils.isNull(funcionario)) {
			panelDetalhe.setData(funcionario);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		panelDetalhe.onPause();
	}
	
	@Override
	protected void onClosed() {
		super.onClosed();
		closed = true;
		
		// A search still running when the view closes is cancelled, so its results never reach the
		// view. The flag is also set on a search started but not yet running.
		if(taskPesquisa != null) taskPesquisa.cancel = true;
		if(taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		
		panelDetalhe.onClosed();
	}
	
    /**
     * Shows one of the three placeholders, and null removes any that is present. A new placeholder
     * is inserted at size()-1, just under the topmost child of contentGrid.
     */
    private void setPlaceHolder(Node placeHolder) {
    	if(placeHolder == noContent && !contentGrid.getChildren().contains(noContent)){
    		contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, noContent);
        }else if(contentGrid.getChildren().contains(noContent)){
        	contentGrid.getChildren().remove(noContent);
        }
        
        if(placeHolder == progress && !contentGrid.getChildren().contains(progress)){
        	contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, progress);
        }else if(placeHolder != progress && contentGrid.getChildren().contains(progress)){
        	contentGrid.getChildren().remove(progress);
        }
        
        if(placeHolder == reload && !contentGrid.getChildren().contains(reload)){
        	contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, reload);
        }else if(contentGrid.getChildren().contains(reload)){
        	contentGrid.getChildren().remove(reload);
        }
    }
	
	/**
	 * The cell factory is set again on each full load and whenever the first item arrives after an
	 * empty list.
	 */
	private void setItensGrid() {
		gridFuncionarios.setCellFactory(new Callback<GridView<FuncionarioTO>, GridCell<FuncionarioTO>>() {
			@Override
			public GridCell<FuncionarioTO> call(GridView<FuncionarioTO> listView) {
				return new GridFuncionarioFactory();
			}
		});
	}
	
	/**
	 * Selects the item in the side list, then moves the grid left by its own width, hides it and
	 * makes the detail panel MainLogged's action. When the preference returns true this happens at
	 * once. Otherwise it is a 400 ms slide, and the grid is hidden and the action changed only
	 * when the slide ends.
	 */
	private void goTo(FuncionarioTO item) {
    	listFuncionarios.scrollTo(item);
    	listFuncionarios.getSelectionModel().select(item);
    	
    	if(PreferencesConfigSistema.loadEfeitosGraficos()) {
			contentGrid.setTranslateX(-contentGrid.getLayoutBounds().getWidth());
			contentGrid.setVisible(false);
			MainLogged.setAction(panelDetalhe, true);
		}else {
			contentGrid.setCacheHint(CacheHint.SPEED);
	    	TranslateTransition animation = new TranslateTransition(Duration.millis(400), contentGrid);
			animation.setToX(-contentGrid.getLayoutBounds().getWidth());
			
			EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent t) {
					contentGrid.setCacheHint(CacheHint.QUALITY);
					contentGrid.setVisible(false);
					MainLogged.setAction(panelDetalhe, true);
				}
			};
			animation.setOnFinished(weak.addEventHandlerTemp("goto", onFinished));
			animation.play();
		}
	}
	
	@FXML
	protected void cadastrar(ActionEvent event) {
		// Permission is checked first. Without it a short toast is shown and no form opens.
		if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_CADASTRAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		FuncionarioCadastrar viewCadastrar = new FuncionarioCadastrar();
		viewCadastrar.setAction(new FuncionarioCadastrar.OnAction() {
			
			@Override
			public void onAction(FuncionarioTO funcionario) {
				// The new employee is added before goTo, so the list already holds it when goTo
				// scrolls to it and selects it.
				onCadastrar(funcionario);
				goTo(funcionario);
			}
		});
		viewCadastrar.show();
	}
	
	/**
	 * Handles only ids already in map, and an unknown id is ignored. The stored instance is
	 * replaced in both the list and the map. If the id is in the map but the instance is not in
	 * the list, it is added again through onCadastrar.
	 */
	private void onUpdate(FuncionarioTO funcionario) {
    	FuncionarioTO old = map.get(funcionario.getId());
    	if(old == null) {
    		return;
    	}
    	
        // indexOf looks up the stored instance using FuncionarioTO's equals.
        int indice = observableList.indexOf(old);
        if(indice >= 0){
        	observableList.set(indice, funcionario);
    		map.replace(funcionario.getId(), funcionario);
        }else{
        	onCadastrar(funcionario);
        }
    }
	
	/**
	 * Removes the stored instance found by id, so a stub carrying only the id, as built by
	 * forceRemoveStatics, is enough. When the last item goes, noContent is shown and the grid
	 * slides back in.
	 */
	private void onDelete(FuncionarioTO funcionario) {
    	FuncionarioTO old = map.get(funcionario.getId());
    	if(old == null) {
    		return;
    	}
    	
    	observableList.remove(old);
		map.remove(funcionario.getId());
    	
    	if(observableList.isEmpty()){
	        setPlaceHolder(noContent);
	        visualizarGrade();
    	}
	}
	
	/**
	 * Clears any placeholder and appends the item. An id already in map only replaces the map
	 * entry, while the list gets a second element.
	 */
	private void onCadastrar(FuncionarioTO funcionario) {
		setPlaceHolder(null);
		
		observableList.add(funcionario);
		map.put(funcionario.getId(), funcionario);
		
		// The first item after an empty list gets the grid cell factory set.
		if(observableList.size() == 1){
            setItensGrid();
        }
	}
	
	/**
	 * Both criteria must pass, and an empty criterion always passes. With text "ana" and no
	 * category the result is equalsString's alone. With no text and no category it returns true
	 * before any lookup.
	 */
	public boolean getFilter(FuncionarioTO funcionario, String newValue, String categoria) {
		if(TextUtils.isEmpty(newValue) && TextUtils.isEmpty(categoria)){
	        return true;
	    }
			
		boolean filterPesquisa = true;
		boolean filterCategoria = true;
		if(!TextUtils.isEmpty(newValue)) {
			filterPesquisa = FuncionarioTO.equalsString(funcionario, newValue);
		}
		if(!TextUtils.isEmpty(categoria)) {
			// The category description is turned into its code through ResCategoriaServico before
			// matching.
			filterCategoria = FuncionarioTO.equalsStringCategoria(funcionario, ResCategoriaServico.getCodigo(categoria));
		}
			
		if(filterPesquisa && filterCategoria) {
			return true;
		}
			
		return false;
	}
	
	@FXML
    protected void visualizarGrade(ActionEvent event) {
		visualizarGrade();
    }
	
	/**
	 * Does nothing while the grid is visible. Otherwise the grid is placed at minus its width,
	 * made visible, moved to 0, and MainLogged's action is cleared. This happens at once when the
	 * preference returns true, or else as a 400 ms slide that clears the action when it ends.
	 */
	private void visualizarGrade() {
		if(!contentGrid.isVisible()) {
    		contentGrid.setTranslateX(-contentGrid.getLayoutBounds().getWidth());
			contentGrid.setVisible(true);

    		if(PreferencesConfigSistema.loadEfeitosGraficos()) {
    			contentGrid.setTranslateX(0);
    			MainLogged.setAction(null, true);
    		}else {
    			contentGrid.setCacheHint(CacheHint.SPEED);
    	    	TranslateTransition animation = new TranslateTransition(Duration.millis(400), contentGrid);
    			animation.setToX(0);
    			
    			EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {

    				@Override
    				public void handle(ActionEvent t) {
    					contentGrid.setCacheHint(CacheHint.QUALITY);
    					MainLogged.setAction(null, true);
    				}
    			};
    			animation.setOnFinished(weak.addEventHandlerTemp("visualizargrade", onFinished));
    			animation.play();
    		}
    	}
	}
	
	/**
	 * Collapses or restores the list column by changing contentDetalhe's minimum width and turning
	 * imgToogle. hide records which of the two states is current.
	 */
	@FXML
	protected void toogleList(ActionEvent event) {
		if(!hide) {
			// Fixing the current width as the minimum first gives the timeline a numeric start
			// value to animate from.
			contentDetalhe.setMinWidth(contentDetalhe.getLayoutBounds().getWidth());
			
			if(PreferencesConfigSistema.loadEfeitosGraficos()) {
				// Widens the detail pane to at least contentList's width and turns the toggle
				// image 180 degrees, both at once.
				contentDetalhe.setMinWidth(contentList.getLayoutBounds().getWidth());
				imgToogle.setRotate(180);
			}else {
				contentDetalhe.setCacheHint(CacheHint.SPEED);
				
				KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), contentList.getLayoutBounds().getWidth());
		        KeyFrame keyrame = new KeyFrame(Duration.millis(500),
		        		xValuepref, new KeyValue(contentDetalhe.cacheHintProperty(), CacheHint.QUALITY));
		        
		        Timeline timeline = new Timeline(keyrame);
		        RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
		        imgToogleRotation.setToAngle(180);
		        
		        ParallelTransition  animation = new ParallelTransition (timeline, imgToogleRotation);
		        animation.play();
			}
			
			// The buttons panel is removed while the list is collapsed. On restore it is added
			// back at the end of panelList's children.
			panelList.getChildren().remove(panelBotoesInList);
			hide = true;
		}else{
			if(PreferencesConfigSistema.loadEfeitosGraficos()) {
				// -1 is Region.USE_COMPUTED_SIZE, so the detail pane goes back to its computed
				// minimum width.
				contentDetalhe.setMinWidth(-1);
				imgToogle.setRotate(0);
			}else {
				contentDetalhe.setCacheHint(CacheHint.SPEED);
				
				KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), -1.0);
		        KeyFrame keyrame = new KeyFrame(Duration.millis(500),
		        		xValuepref, new KeyValue(contentDetalhe.cacheHintProperty(), CacheHint.QUALITY));
		        
		        Timeline timeline = new Timeline(keyrame);
		        RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
		        imgToogleRotation.setToAngle(0);
		        
		        ParallelTransition  animation = new ParallelTransition (timeline, imgToogleRotation);
		        animation.play();
			}
			panelList.getChildren().add(panelBotoesInList);
			hide = false;
		}
	}
	
	@Override
	public void forceUpdateStatics() {
		// Only marks the list for reload. The reload itself happens in the next onShow.
		forceUpdateStatic = true;
	}

	@Override
	public void forceInsertStaticsObject(FuncionarioTO obj) {
		if(obj == null) {
			return;
		}
		
		onCadastrar(obj);	
	}

	@Override
	public void forceUpdateStaticsObject(FuncionarioTO obj) {
		if(obj == null) {
			return;
		}
		
		onUpdate(obj);
	}

	@Override
	public void forceRemoveStaticsObject(FuncionarioTO obj) {
		if(obj == null) {
			return;
		}
		
		onDelete(obj);
	}
	
	@Override
	public void forceUpdateStatics(String id) {
		// Looks the employee up by id on a new thread. succeeded then applies the result as an
		// update.
		PesquisandoFuncionario pesquisando = new PesquisandoFuncionario(UPDATE, id);
		Thread th = new Thread(pesquisando);
		th.start();
	}
	
	@Override
	public void forceInsertStatics(String id) {
		// Same lookup as the update case, but the result is appended through onCadastrar.
		PesquisandoFuncionario pesquisando = new PesquisandoFuncionario(INSERT, id);
		Thread th = new Thread(pesquisando);
		th.start();
	}
	
	@Override
	public void forceRemoveStatics(String id) {
		// Removal needs no lookup because onDelete matches on id only.
		FuncionarioTO funcionario = new FuncionarioTO();
		funcionario.setId(id);
		onDelete(funcionario);
	}
	
	/**
	 * Full load task. call runs the DAO query off the FX thread, and Task runs succeeded and
	 * failed on the FX thread, where they apply the result unless cancel was set.
	 */
	class BuscandoFuncionarios extends Task<ArrayList<FuncionarioTO>> {

		public boolean cancel = false;
		
		public BuscandoFuncionarios() {
			setPlaceHolder(progress);
	        // Disposes the "pesquisa" key, the same key that succeeded uses for the search-text
	        // listener and that grid cells use for their click handlers.
	        weak.dispose("pesquisa");
		}
		
        @Override
        protected ArrayList<FuncionarioTO> call() throws Exception {
        	
        	Funcionario dao = new Funcionario();
            return dao.pesquisar();
        }
        
        @Override
        protected void succeeded() {
        	super.succeeded();
        	
        	// cancel may have been set after the query finished but before this callback ran, so
        	// it is checked here too.
        	if(cancel) {
        		return;
        	}
        	
            ArrayList<FuncionarioTO> result = getValue();
            if(result != null){
	            if(result.isEmpty()){
	            	setPlaceHolder(noContent);
	            }else{
	                setPlaceHolder(null);
	            }
	            
	            // The list is refilled in place so the shared filteredData and sortedData stay
	            // attached to it. The map is rebuilt from the same result.
	            observableList.clear();
	            observableList.addAll(result);
	            
	    		map.clear();
	    		for (FuncionarioTO funcionario : result) {
	    			map.put(funcionario.getId(), funcionario);
				}
	    		
	    		// Each change of the search text rebuilds the predicate with the category selected
	    		// at that moment.
	    		weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar().textProperty(), (observable, oldValue, newValue) -> {
	    			filteredData.setPredicate(funcionario -> 
	                		getFilter(funcionario, newValue, listCategorias.getSelectionModel().getSelectedItem()));
	            });
	    		
	    		
	            gridFuncionarios.setItems(sortedData);
	            setItensGrid();
	            
	            listFuncionarios.setItems(sortedData);
	    		listFuncionarios.setCellFactory(new Callback<ListView<FuncionarioTO>, ListCell<FuncionarioTO>>() {
					@Override
					public ListCell<FuncionarioTO> call(ListView<FuncionarioTO> listView) {
						return new ListFuncionarioFactory();
					}
				});
            }else{
            	// A null result from the DAO shows the reload placeholder instead of an empty
            	// list.
            	setPlaceHolder(reload);
            }
        }
        
        @Override
        protected void failed() {
        	super.failed();
        	
        	if(cancel) {
        		return;
        	}
        	
        	// errors comes from ViewLogged and is not reset here. The first failure only shows
        	// reload, and each later one is also reported. For example, errors going 0 to 1 gives
        	// no report, and the next failure makes it 2 and reports.
        	errors++;
        	if(errors > 1) {
        		ExceptionView.relatar(getException(), FuncionarioPesquisar.class.getName());
        	}
        	
        	setPlaceHolder(reload);
        }
    }
	
	/**
	 * Grid cell that keeps one FuncionarioPesquisarItemCode view and reuses it for whichever item
	 * the cell holds.
	 */
	class GridFuncionarioFactory extends GridCell<FuncionarioTO> {

		FuncionarioPesquisarItemCode view = new FuncionarioPesquisarItemCode();
		
		public GridFuncionarioFactory() {
			// A click opens the cell's current item through goTo. The handler is registered under
			// the "pesquisa" key.
			setOnMouseClicked(weak.addEventHandler("pesquisa", new EventHandler<MouseEvent>() {
	            @Override
	            public void handle(MouseEvent event) {
	            	goTo(getItem());
	            }
	        }));
		}
		
		@Override
	    protected void updateItem(FuncionarioTO item, boolean empty) {
			super.updateItem(item, empty);

			if (item == null || empty) {
				setGraphic(null);
				setText(null);
			} else {
				view.setData(item);
				setGraphic(view);
			}
		}

	}
	
	/**
	 * Category row with a fixed height of 70, drawn by one reused ListCategoriaServicoItem.
	 */
	class ListCategoriaServicoFactory extends ListCell<String> {

		ListCategoriaServicoItem view = new ListCategoriaServicoItem();
		
		public ListCategoriaServicoFactory() {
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
	
	/**
	 * Side-list cell that keeps one FuncionarioPesquisarItemListCode view and reuses it for each
	 * item.
	 */
	class ListFuncionarioFactory extends ListCell<FuncionarioTO> {

		FuncionarioPesquisarItemListCode view = new FuncionarioPesquisarItemListCode();
		
		@Override
	    protected void updateItem(FuncionarioTO item, boolean empty) {
			super.updateItem(item, empty);

			if (item == null || empty) {
				setGraphic(null);
				setText(null);
			} else {
				view.setData(item);
				setGraphic(view);
			}
		}

	}
	
	/**
	 * Fetches one employee by id and, by op, hands it to onUpdate or onCadastrar. A null result,
	 * meaning no match, changes nothing.
	 */
	class PesquisandoFuncionario extends Task<FuncionarioTO> {

		private String op;
		private String id;
		
		public PesquisandoFuncionario(String op, String id) {
			this.op = op;
			this.id = id;
		}
		
        @Override
        protected FuncionarioTO call() throws Exception {
        	Funcionario dao = new Funcionario();
        	
        	FuncionarioTOP pesquisa = new FuncionarioTOP();
        	pesquisa.setId(id);
        	ArrayList<FuncionarioTO> funcionarios = dao.pesquisar(pesquisa);
            if(funcionarios != null && !funcionarios.isEmpty()) {
            	// When several employees match, only the first is used.
            	return funcionarios.get(0);
            }
            
            return null;
        }
        
        @Override
        protected void succeeded() {
        	super.succeeded();
        	
            FuncionarioTO result = getValue();
            if(result != null){
            	if(UPDATE.equals(op)) {
            		onUpdate(result);
            	}else if(INSERT.equals(op)) {
            		onCadastrar(result);
            	}
            }
        }
        
        @Override
        protected void failed() {
        	super.failed();
        	// While closed the lookup is not retried; the whole list reloads on the next onShow.
        	if(closed) {
        		forceUpdateStatic = true;
        		return;
        	}
        	//Tenta pesquisar novamente em 5s, sem bloquear a thread da interface
        	Timeline retry = new Timeline(new KeyFrame(Duration.millis(5000), (ActionEvent event) -> {
        		if(closed) {
        			forceUpdateStatic = true;
        			return;
        		}
				// a Task só executa uma vez; a nova tentativa precisa de uma nova instância
				Thread th = new Thread(new PesquisandoFuncionario(op, id));
				th.start();
        	}));
        	retry.play();
        }
    }
}
