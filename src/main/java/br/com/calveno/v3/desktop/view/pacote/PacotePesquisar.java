/*
 * Shows packages in two views: a grid of cards, and a list beside a detail panel. A background
 * task loads them into observableList, which feeds the single FilteredList and SortedList shared
 * by grid and list; text typed in the title bar's search field sets the filter predicate. Clicking
 * a card selects that package in the list, which fills the detail panel, and slides the grid out
 * of view; visualizarGrade brings it back. Updates, deletions and newly registered packages are
 * written to observableList, so both views follow; contentGrid shows a progress, empty or reload
 * placeholder by load state.
 */
package br.com.calveno.v3.desktop.view.pacote;

import br.com.calveno.v3.desktop.modelo.Pacote;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.util.ArrayList;

import javafx.animation.Animation;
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
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;
import javafx.util.Duration;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

public class PacotePesquisar extends ViewLogged implements MainLoggedTitleBar {

    /**
     * Placeholders that setPlaceHolder stacks into contentGrid: noContent for an empty result,
     * progress while loading, reload after a failed or null load.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;

    @FXML
    private Button btnCadastrar;

    private PacotePesquisarTitleBar titleBar;

    /**
     * Every change to the packages goes through observableList; grid and list read it only through
     * sortedData, which wraps filteredData.
     */
    private ObservableList<PacoteTO> observableList;
    private FilteredList<PacoteTO> filteredData;
    private SortedList<PacoteTO> sortedData;

    private GridView<PacoteTO> gridPacotes;

    @FXML
    private StackPane panelGrid;
    @FXML
    private StackPane contentGrid;

    @FXML
    private HBox contentList;
    @FXML
    private StackPane panelList;
    @FXML
    private ListView<PacoteTO> listPacotes;
    @FXML
    private Button btnCadastrarInList;

    @FXML
    private ImageView imgToogle;

    @FXML
    private StackPane contentDetalhe;
    private PacoteDetalhe panelDetalhe;

    /**
     * Most recent load; loadBD and onClosed cancel it before it is replaced or the screen closes.
     */
    private BuscandoPacotes taskPesquisa;

    /**
     * Loads packages off the FX thread with Pacote.pesquisar. The public cancel flag, set before
     * Task.cancel, makes succeeded and failed return at once when a newer load or closing has
     * superseded this one.
     */
    class BuscandoPacotes extends Task<ArrayList<PacoteTO>> {
        public boolean cancel = false;

        public BuscandoPacotes() {
            // Runs where the task is created, so the progress placeholder appears before the
            // thread starts. Dispose is called on the "pesquisa" key, under which the search
            // listener and grid-cell click handlers are registered, before this load registers
            // them again.
            setPlaceHolder(progress);

            weak.dispose("pesquisa");
        }

        @Override
        protected ArrayList<PacoteTO> call() throws Exception {
            Pacote dao = new Pacote();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if (cancel) return;

            ArrayList<PacoteTO> result = getValue();

            // A null result shows the reload panel and leaves the current items; an empty list
            // shows noContent but still runs the binding steps below.
            if (result == null) {
                setPlaceHolder(reload);
            } else {
                if (result.isEmpty()) setPlaceHolder(noContent);
                else setPlaceHolder(null);

                // Replacing the contents, not the list, keeps filteredData and sortedData
                // attached.
                observableList.clear();
                observableList.addAll(result);

                // Each change of the search text replaces the predicate, so filtering is
                // recomputed on every keystroke.
                weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar().textProperty(), (observable, oldValue, newValue) -> {
                    filteredData.setPredicate(pacote -> getFilter(pacote, newValue));
                });

                // Items and cell factories are set again on each successful load; sortedData is
                // the same instance the grid received in init.
                gridPacotes.setItems(sortedData);
                setItensGrid();

                listPacotes.setItems(sortedData);
                // List cells have no click handler; selecting a row reaches the detail panel
                // through the selection listener in init.
                listPacotes.setCellFactory(new Callback<ListView<PacoteTO>, ListCell<PacoteTO>>() {
                    @Override
                    public ListCell<PacoteTO> call(ListView<PacoteTO> listView) {
                        return new ListPacoteFactory();
                    }
                });

            }
        }

        @Override
        protected void failed() {
            super.failed();
            if (cancel) return;
            // Only from the second failure on is the exception reported; the first failure just
            // shows the reload panel.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), PacotePesquisar.class.getName());
            }
            setPlaceHolder(reload);
        }
    }

    /**
     * Each grid cell keeps one card view and refills it on reuse; a click opens that cell's
     * package through goTo.
     */
    class GridPacoteFactory extends GridCell<PacoteTO> {

        PacotePesquisarItem view;

        public GridPacoteFactory() {
            view = new PacotePesquisarItem();

            setOnMouseClicked(weak.addEventHandler("pesquisa", new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    goTo(getItem());
                }
            }));
        }

        @Override
        protected void updateItem(PacoteTO item, boolean empty) {
            super.updateItem(item, empty);
            // Empty cells clear their graphic so the card of a previous item is not left showing.
            if (item != null && !empty) {
                view.setData(item);
                setGraphic(view.getRoot());
            } else {
                setGraphic(null);
                setText(null);
            }
        }
    }

    /**
     * Same card as the grid; row clicks change the list selection rather than calling goTo.
     */
    class ListPacoteFactory extends ListCell<PacoteTO> {
        PacotePesquisarItem view;

        public ListPacoteFactory() {
            view = new PacotePesquisarItem();
        }

        @Override
        protected void updateItem(PacoteTO item, boolean empty) {
            super.updateItem(item, empty);
            if (item != null && !empty) {
                view.setData(item);
                setGraphic(view.getRoot());
            } else {
                setGraphic(null);
                setText(null);
            }
        }
    }

    public PacotePesquisar() {
        super("servico.node", "pacote/pacote_pesquisar.fxml");
        init();
    }

    private void init() {
        titleBar = new PacotePesquisarTitleBar();

        //panelDetalhe
        panelDetalhe = new PacoteDetalhe();
        // The detail panel reports edits and deletions here; both act on observableList so grid
        // and list update together.
        panelDetalhe.setOnAction(new PacoteDetalhe.OnAction() {
            @Override
            public void onUpdate(PacoteTO pacote) {
                // indexOf matches by PacoteTO.equals; setting that index makes the filtered and
                // sorted views, and so grid and list, refresh the entry. A package not in the list
                // is ignored.
                int indice = observableList.indexOf(pacote);
                if (indice >= 0 ) observableList.set(indice, pacote);
            }

            @Override
            public void onDelete(PacoteTO pacote) {
                observableList.remove(pacote);
                // Deleting the last package shows the empty placeholder and slides the grid back,
                // since nothing is left to detail.
                if (observableList.isEmpty()) {
                    setPlaceHolder(noContent);
                    visualizarGrade();
                }
            }
        });
        // Inserted at index 0 so the children declared in the FXML stay above it in the stack.
        contentDetalhe.getChildren().add(0, panelDetalhe.getRoot());

        //gridPacotes
        gridPacotes = new GridView<>();

        // Cards are 310 px wide with 5 px gaps in both directions.
        gridPacotes.setCellWidth(310);
        gridPacotes.setVerticalCellSpacing(5);
        gridPacotes.setHorizontalCellSpacing(5);
        gridPacotes.getStylesheets().add(Res.getClasspathStyle("grid-cell-like-panel.css"));

        panelGrid.getChildren().add(0, gridPacotes);

        //listPacotes
        weak.addChangeListener(listPacotes.getSelectionModel().selectedItemProperty(), new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                panelDetalhe.setData((PacoteTO) newValue);
            }
        });

        //outros
        observableList = FXCollections.observableArrayList();
        // One FilteredList and one SortedList serve every load, and the grid gets its list before
        // its skin exists: GridView ignores setItems with a list equal to its current one (same
        // items, e.g. both empty) and would stay on the old list, deaf to the search and to edits.
        filteredData = new FilteredList<>(observableList, p -> true);
        sortedData = new SortedList<>(filteredData);
        gridPacotes.setItems(sortedData);

        noContent = new PanelNoContent(Res.getClasspathImage("no_content_pacote.png"), Res.getString("seus_pacotes_aparecerao_aqui"), Res.getString("seus_pacotes_aparecerao_aqui_dica")).getRoot();

        progress = ResGraphic.getProgressPesquisa();

        // The reload panel's button runs its own handling, then starts a fresh load.
        reload = new NoContentRecarregar() {
            @Override protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();

        // Must stay last in init: the task constructor shows progress, and succeeded and failed
        // use observableList, the filtered lists, noContent and reload, all set above.
        loadBD();
    }

    private void loadBD() {
        // The flag is set before Task.cancel so a task whose call already finished does not push
        // stale results; each load runs on its own new thread.
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }

        taskPesquisa = new BuscandoPacotes();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    @Override
    public Node getTitleBar() {
        return titleBar.getRoot();
    }

    @Override
    protected void onShow() {
        super.onShow();

        // When coming back to this screen with a package still selected and the grid hidden, its
        // detail actions are restored.
        if (listPacotes.getSelectionModel().getSelectedIndex() >= 0 && !contentGrid.isVisible()) {
            MainLogged.setAction(panelDetalhe, true);
        }
    }

    private void setPlaceHolder(Node placeHolder) {

        // Each placeholder, when chosen, is inserted at size - 1, just under the topmost child of
        // contentGrid, and removed when another is chosen; null removes all three.
        if (placeHolder == noContent && !contentGrid.getChildren().contains(noContent))
            contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, noContent);
        else if (contentGrid.getChildren().contains(noContent))
            contentGrid.getChildren().remove(noContent);

        if (placeHolder == progress && !contentGrid.getChildren().contains(progress))
            contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, progress);
        else if (placeHolder != progress && contentGrid.getChildren().contains(progress))
            contentGrid.getChildren().remove(progress);

        if (placeHolder == reload && !contentGrid.getChildren().contains(reload))
            contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, reload);
        else if (contentGrid.getChildren().contains(reload))
            contentGrid.getChildren().remove(reload);
    }

    private void setItensGrid() {
        gridPacotes.setCellFactory(new Callback<GridView<PacoteTO>, GridCell<PacoteTO>>() {
            @Override public GridCell<PacoteTO> call(GridView<PacoteTO> listView) {
                return new GridPacoteFactory();
            }
        });
    }

    /**
     * Selecting the item fires the list listener that loads it into the detail panel; the grid
     * then moves left by its own width, is hidden, and the detail actions are shown.
     */
    private void goTo(PacoteTO item) {
        listPacotes.scrollTo(item);
        listPacotes.getSelectionModel().select(item);

        // When loadEfeitosGraficos returns true the move is immediate; otherwise a 400 ms slide
        // runs and hides the grid when it ends.
        if (PreferencesConfigSistema.loadEfeitosGraficos()) {
            contentGrid.setTranslateX(-contentGrid.getLayoutBounds().getWidth());
            contentGrid.setVisible(false);
            MainLogged.setAction(panelDetalhe, true);
        } else {
            TranslateTransition animation = new TranslateTransition(Duration.millis(400), contentGrid);
            animation.setToX(-contentGrid.getLayoutBounds().getWidth());
            EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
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
        PacoteCadastrar viewCadastrar = new PacoteCadastrar();
        viewCadastrar.setAction(new PacoteCadastrar.OnAction() {
            @Override
            public void onAction(PacoteTO pacote) {
                setPlaceHolder(null);

                observableList.add(pacote);
                // With a single item the grid cell factory is installed here, covering a failed or
                // null load that never reached setItensGrid.
                if (observableList.size() == 1) setItensGrid();

                goTo(pacote);
            }
        });
        viewCadastrar.show();
    }

    public boolean getFilter(PacoteTO pacote, String newValue) {
        // An empty search lets every package through; otherwise PacoteTO.equalsString decides the
        // match.
        if (TextUtils.isEmpty(newValue)) return true;

        boolean filterPesquisa = true;
        if (!TextUtils.isEmpty(newValue)) filterPesquisa = PacoteTO.equalsString(pacote, newValue);

        return filterPesquisa;
    }

    @FXML
    protected void visualizarGrade(ActionEvent event) {
        visualizarGrade();
    }

    private void visualizarGrade() {
        // Acts only while the grid is hidden: it is placed one width to the left, shown, moved to
        // 0 instantly or by a 400 ms slide, and the detail actions are cleared with
        // setAction(null, true).
        if (!contentGrid.isVisible()) {
            contentGrid.setTranslateX(-contentGrid.getLayoutBounds().getWidth());
            contentGrid.setVisible(true);

            if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                contentGrid.setTranslateX(0);
                MainLogged.setAction(null, true);
            } else {
                TranslateTransition animation = new TranslateTransition(Duration.millis(400), contentGrid);
                animation.setToX(0);
                EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent t) { MainLogged.setAction(null, true); }
                };
                animation.setOnFinished(weak.addEventHandlerTemp("visualizargrade", onFinished));
                animation.play();
            }
        }
    }

    /**
     * True while the detail panel is widened over the list by toogleList.
     */
    private boolean hide = false;

    @FXML
    protected void toogleList(ActionEvent event) {
        if (!hide) {
            // Pinning minWidth to the current width gives the timeline a start value; it then
            // grows to contentList's width, the toggle icon turns 180 degrees, and the in-list
            // register button is removed.
            contentDetalhe.setMinWidth(contentDetalhe.getLayoutBounds().getWidth());
            if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                contentDetalhe.setMinWidth(contentList.getLayoutBounds().getWidth());
                imgToogle.setRotate(180);
            } else {
                KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), contentList.getLayoutBounds().getWidth());
                KeyFrame keyrame = new KeyFrame(Duration.millis(500), xValuepref);
                Timeline timeline = new Timeline(keyrame);

                RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
                imgToogleRotation.setToAngle(180);

                ParallelTransition animation = new ParallelTransition(timeline, imgToogleRotation);
                animation.play();
            }

            panelList.getChildren().remove(btnCadastrarInList);

            hide = true;
        } else {
            if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                // -1 is Region.USE_COMPUTED_SIZE, so the detail panel returns to its computed
                // minimum; the register button is appended back at the end of panelList.
                contentDetalhe.setMinWidth(-1);
                imgToogle.setRotate(0);
            } else {
                KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), -1);
                KeyFrame keyrame = new KeyFrame(Duration.millis(500), xValuepref);
                Timeline timeline = new Timeline(keyrame);

                RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
                imgToogleRotation.setToAngle(0);

                ParallelTransition animation = new ParallelTransition(timeline, imgToogleRotation);
                animation.play();
            }

            panelList.getChildren().add(btnCadastrarInList);

            hide = false;
        }
    }

    @Override protected void onPause() {
        super.onPause();

        panelDetalhe.onPause();
    }

    @Override
    protected void onClosed() {
        super.onClosed();

        // Only a running task is cancelled, flag first so its callbacks do nothing; the detail
        // panel then gets the close event as it got the pause one.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }

        panelDetalhe.onClosed();
    }
}
