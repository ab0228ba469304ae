/*
 * Runs a screen that lists comandas in a grid and opens one by a typed or camera-scanned code. The
 * constructor loads the FXML layout, builds the grid and the three overlay nodes, then starts the
 * first load on a background thread. Every load, lookup and re-fetch is a Task on its own thread,
 * and its succeeded or failed callback updates the view. When the list is not empty, its last
 * element is a blank VendaComandaTO that the cells draw as the register-new control, and the add
 * and remove helpers keep it last. The public force methods let outside code insert, refresh or
 * remove one entry without reloading the whole list.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.VendaComanda;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaComandaTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.CameraCapture;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;
import javafx.util.Duration;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

/**
 * Registered as a key shortcut source so the logged-in main view can route F5 and Escape here.
 */
public class VendaPesquisarComandas implements MainLoggedKeyShortcut {

    /**
     * The three overlay nodes are built in init and compared by identity in setPlaceHolder, so
     * each field must keep the same instance.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;

    @FXML
    private StackPane panelComandas;

    /**
     * Stays null until the first load gets a non-null result, and the force methods return early
     * until then. After that it is replaced on each load and is the grid's item list.
     */
    private ObservableList<VendaComandaTO> observableList;
    private GridView<VendaComandaTO> gridComandas;

    @FXML
    private StackPane panelImgQrCodeReader;
    private CameraCapture imgQrCodeReader;

    @FXML
    private StackPane panelQuickAccess;
    @FXML
    private TextField txtQuickAccessComanda;
    @FXML
    private ProgressIndicator progressQuickAccess;
    @FXML
    private Label txtQuickAccessError;

    private Parent root;
    /**
     * The current full-list load. loadBD starts a new one only when this is null or done.
     */
    private BuscandoComandas taskAtualizando;

    /**
     * Looks up one comanda by its code on a worker thread and returns the first match or null. Its
     * callbacks run on the FX thread and either open the comanda or show the error label.
     */
    class BuscandoComanda extends Task<VendaComandaTO> {

        String codigo;

        public BuscandoComanda(String codigo) {
            this.codigo = codigo;
        }

        @Override
        protected VendaComandaTO call() throws Exception {
            VendaComanda dao = new VendaComanda();
            VendaComandaTOP pesquisa = new VendaComandaTOP();
            pesquisa.setCodigo(codigo);
            ArrayList<VendaComandaTO> comandas = dao.pesquisar(pesquisa);
            // No match gives null rather than an exception, so succeeded shows the error label
            // instead of failed counting an error.
            if (comandas == null || comandas.isEmpty()) {
                return null;
            }
            return comandas.get(0);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            VendaComandaTO result = getValue();
            if (result == null) {
                txtQuickAccessError.setVisible(true);
            } else {
                openComanda(result);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // The counter is shared by all lookups and is never reset. The first failure only
            // shows the label, and from the second failure onward the exception is also reported.
            errorsGetComanda++;
            if (errorsGetComanda > 1) {
                ExceptionView.relatar(getException(), VendaPesquisarComandas.class.getName());
            }
            txtQuickAccessError.setVisible(true);
        }
    }

    /**
     * Loads every comanda. Its constructor shows the progress overlay on the thread that creates
     * it, which is the caller of loadBD.
     */
    class BuscandoComandas extends Task<ArrayList<VendaComandaTO>> {

        /**
         * Set by onClosed so that a load finishing after the screen closes leaves the view
         * untouched.
         */
        public boolean cancel = false;

        public BuscandoComandas() {
            setPlaceHolder(progress);
        }

        @Override
        protected ArrayList<VendaComandaTO> call() throws Exception {
            VendaComanda dao = new VendaComanda();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if (cancel) {
                return;
            }
            ArrayList<VendaComandaTO> result = getValue();
            // A null result keeps the previous list and shows the reload overlay. An empty result
            // still replaces the list, with no blank entry added.
            if (result == null) {
                setPlaceHolder(reload);
            } else {
                if (result.isEmpty()) {
                    setPlaceHolder(noContent);
                } else {
                    // The extra blank entry becomes the register-new cell at the end of the grid.
                    // For example, [A, B] becomes [A, B, blank].
                    result.add(new VendaComandaTO());
                    setPlaceHolder(null);
                }
                // A new list and a new cell factory are set on every successful load, so cells
                // from the old list are discarded.
                observableList = FXCollections.observableArrayList(result);
                gridComandas.setItems(observableList);
                gridComandas.setCellFactory(new Callback<GridView<VendaComandaTO>, GridCell<VendaComandaTO>>() {
                    @Override
                    public GridCell<VendaComandaTO> call(GridView<VendaComandaTO> listView) {
                        return new GridComandaFactory();
                    }
                });
            }
        }

        @Override
        protected void failed() {
            super.failed();
            if (cancel) {
                return;
            }
            // Same rule as the lookup counter: only the second failure and later ones are
            // reported.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), VendaPesquisarComandas.class.getName());
            }
            setPlaceHolder(reload);
        }
    }

    /**
     * One grid cell. It reuses a single item view for each comanda it shows and creates the
     * register view only the first time it shows the blank entry.
     */
    class GridComandaFactory extends GridCell<VendaComandaTO> {

        VendaPesquisarComandasItemCode viewItem = new VendaPesquisarComandasItemCode();
        VendaPesquisarComandaCadastrar viewCadastrar;

        public GridComandaFactory() {

            viewItem.setAction(new VendaPesquisarComandasItemCode.OnAction() {
                @Override
                public boolean canRemove() {
                    // Only the last real comanda, at index size-2 just before the blank entry, may
                    // be removed. For [A, B, blank] (size 3), only B's cell answers true.
                    if (observableList != null && observableList.size() > 1 && getItem() != null && observableList.get(observableList.size() - 2).getId() == getItem().getId()) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onAbrir(VendaComandaTO comanda) {
                    openComanda(comanda);
                }

                @Override
                public void onRemove(VendaComandaTO comanda) {
                    removeComandaGrid(comanda);
                }

                @Override
                public void onLimpar(VendaComandaTO comanda) {
                    // Setting the same object back at its own index fires a replace change, so the
                    // grid redraws that cell.
                    int pos = observableList.indexOf(comanda);
                    observableList.set(pos, comanda);
                }

                @Override
                public void onLimparDesfazer(VendaComandaTO comanda) {
                    updateComandaInGrid(comanda);
                }
            });
        }

        @Override
        protected void updateItem(VendaComandaTO item, boolean empty) {
            super.updateItem(item, empty);
            if (item == null || empty) {
                setGraphic(null);
                setText(null);
            } else {
                // Entries with an id show the comanda view. Entries without an id show the
                // register control, whose button calls addComanda.
                if (item.getId() != null) {
                    viewItem.setData(item);
                    setGraphic(viewItem);
                } else {
                    if (viewCadastrar == null) {
                        viewCadastrar = new VendaPesquisarComandaCadastrar();
                        viewCadastrar.setAction(new VendaPesquisarComandaCadastrar.OnAction() {
                            @Override
                            public void onCadastrar() {
                                addComanda();
                            }
                        });
                    }
                    setGraphic(viewCadastrar.getRoot());
                }
            }
        }
    }

    /**
     * Re-fetches one comanda by id and then applies op. UPDATE puts the fresh copy in
     * vendaComanda's slot, INSERT appends it, and REMOVE drops vendaComanda. A null result changes
     * nothing.
     */
    class PesquisandoVenda extends Task<VendaComandaTO> {

        private String op;
        private String id;
        private VendaComandaTO vendaComanda;

        public PesquisandoVenda(String op, String id, VendaComandaTO vendaComanda) {
            this.op = op;
            this.id = id;
            this.vendaComanda = vendaComanda;
        }

        @Override
        protected VendaComandaTO call() throws Exception {
            VendaComanda dao = new VendaComanda();
            VendaComandaTOP pesquisa = new VendaComandaTOP();
            pesquisa.setId(id);
            ArrayList<VendaComandaTO> comandas = dao.pesquisar(pesquisa);
            if (comandas == null || comandas.isEmpty()) {
                return null;
            }
            return comandas.get(0);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            VendaComandaTO result = getValue();
            if (result != null) {
                if (UPDATE.equals(op)) {
                    int pos = observableList.indexOf(vendaComanda);
                    observableList.set(pos, result);
                } else if (INSERT.equals(op)) {
                    addComandaGrid(result);
                } else if (REMOVE.equals(op)) {
                    removeComandaGrid(vendaComanda);
                }
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // On failure, a copy of this task with the same arguments runs on a new thread after 5
            // seconds. A retry that also fails schedules another one, so retries go on until one
            // succeeds or the sleep is interrupted.
            final PesquisandoVenda retry = new PesquisandoVenda(op, id, vendaComanda);
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    retry.run();
                }
            });
            th.start();
        }
    }

    public VendaPesquisarComandas() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_comandas.fxml");
        fxmlLoader.setController(this);

        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        init();
    }

    private void init() {
        txtQuickAccessError.setVisible(false);
        progressQuickAccess.setVisible(false);

        gridComandas = new GridView<>();
        gridComandas.setCellWidth(150);
        gridComandas.setCellHeight(170);
        gridComandas.setVerticalCellSpacing(5);
        gridComandas.setHorizontalCellSpacing(5);
        gridComandas.getStylesheets().add(Res.getClasspathStyle("grid_cell_no_effect_no_click.css"));

        // Index 0 puts the grid at the bottom of the StackPane, so the overlays added later by
        // setPlaceHolder are drawn over it.
        panelComandas.getChildren().add(0, gridComandas);

        VendaPesquisarComandaNoContent noContentControl = new VendaPesquisarComandaNoContent();
        noContentControl.setAction(new VendaPesquisarComandaNoContent.OnAction() {
            @Override
            public void onCadastrar() {
                addComanda();
            }
        });
        noContent = noContentControl.getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // The reload overlay's button starts a new load through loadBD, and loadBD ignores the
        // press if a load is already running.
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
     * The camera is created lazily, the first time the quick-access panel is shown.
     */
    private void initCam() {
        imgQrCodeReader = CameraCapture.getCodeReader();
        imgQrCodeReader.setAction(new CameraCapture.OnAction() {
            @Override
            public void onInicialized() {
                // The camera can finish starting after the panel has been closed, so it plays only
                // if the panel is still showing.
                if (showingQuickAccess) {
                    imgQrCodeReader.play();
                }
            }

            @Override
            public void getCode(String code) {
                // A scanned code fills the text field and starts the same lookup as typing the
                // code and confirming it.
                txtQuickAccessComanda.setText(code);
                goToComanda(code);
            }
        });
        panelImgQrCodeReader.getChildren().add(imgQrCodeReader);
    }

    @FXML
    protected void atualizar(ActionEvent event) {
        loadBD();
    }

    /**
     * Ignores the call while a load is running, so repeated presses never start parallel loads.
     */
    private void loadBD() {
        if (taskAtualizando == null || taskAtualizando.isDone()) {
            taskAtualizando = new BuscandoComandas();
            Thread th = new Thread(taskAtualizando);
            th.start();
        }
    }

    /**
     * Keeps at most one overlay on the pane. The node passed in is added if absent and the other
     * two are removed, and null removes all three. For example, setPlaceHolder(reload) removes
     * progress and noContent and adds reload.
     */
    private void setPlaceHolder(Node noContent2) {
        if (noContent2 == noContent && !panelComandas.getChildren().contains(noContent)) {
            panelComandas.getChildren().add(noContent);
        } else if (panelComandas.getChildren().contains(noContent)) {
            panelComandas.getChildren().remove(noContent);
        }

        if (noContent2 == progress && !panelComandas.getChildren().contains(progress)) {
            panelComandas.getChildren().add(progress);
        } else if (panelComandas.getChildren().contains(progress)) {
            panelComandas.getChildren().remove(progress);
        }

        if (noContent2 == reload && !panelComandas.getChildren().contains(reload)) {
            panelComandas.getChildren().add(reload);
        } else if (panelComandas.getChildren().contains(reload)) {
            panelComandas.getChildren().remove(reload);
        }
    }

    private int errors = 0;

    public Parent getRoot() {
        return root;
    }

    /**
     * Needs the register permission and otherwise shows a toast. The dao call is made directly on
     * the calling thread, not in a Task, and its result goes to the end of the grid.
     */
    private void addComanda() {
        if (!Main.allow(UsuarioPermissaoTO.VENDA_CADASTRAR_COMANDA)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        VendaComanda dao = new VendaComanda();
        VendaComandaTO comanda = dao.cadastrar();
        addComandaGrid(comanda);
    }

    /**
     * Expects observableList to be non-null. Example: [A, blank] drops the blank, becomes [A, C],
     * then [A, C, blank]. An empty list becomes [C, blank], which is the size 2 case below.
     */
    private void addComandaGrid(VendaComandaTO comanda) {
        if (!observableList.isEmpty()) {
            int pos = observableList.size() - 1;
            observableList.remove(pos);
        }
        observableList.add(comanda);
        observableList.add(new VendaComandaTO());
        // A GridView that started with an empty list draws no cells for items added later; the
        // list is set again so the first comanda shows.
        if (observableList.size() == 2) {
            gridComandas.setItems(null);
            gridComandas.setItems(observableList);
        }
        // Clears any overlay, such as no-content after the first comanda is added.
        setPlaceHolder(null);
    }

    /**
     * Drops the blank entry and the comanda, then appends a fresh blank entry. Example: removing A
     * from [A, B, blank] gives [A, B], then [B], then [B, blank].
     */
    private void removeComandaGrid(VendaComandaTO comanda) {
        observableList.remove(observableList.size() - 1);
        observableList.remove(comanda);
        observableList.add(new VendaComandaTO());
    }

    private boolean showingQuickAccess = false;

    @FXML
    protected void quickAccess(ActionEvent event) {
        if (!showingQuickAccess) {
            showQuickAccess();
        } else {
            hideQuickAccess();
        }
    }

    /**
     * Slides the panel up by its own height. If loadEfeitosGraficos returns true the move is
     * instant; otherwise it is animated over 400 ms.
     */
    private void hideQuickAccess() {
        if (showingQuickAccess) {
            // close
            if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                panelQuickAccess.setTranslateY(-panelQuickAccess.getLayoutBounds().getHeight());
            } else {
                TranslateTransition animation = new TranslateTransition(Duration.millis(400), panelQuickAccess);
                animation.setToY(-panelQuickAccess.getLayoutBounds().getHeight());
                animation.play();
            }
            showingQuickAccess = false;
        }
        // The camera is paused even when the panel was already hidden.
        if (imgQrCodeReader != null) {
            imgQrCodeReader.pause();
        }
    }

    private void showQuickAccess() {
        if (imgQrCodeReader == null) {
            initCam();
        }
        if (!showingQuickAccess) {
            // The panel is first placed at the hidden offset, so the slide always starts from
            // above.
            panelQuickAccess.setTranslateY(-panelQuickAccess.getLayoutBounds().getHeight());
            // open
            if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                panelQuickAccess.setTranslateY(0);
            } else {
                TranslateTransition animation = new TranslateTransition(Duration.millis(400), panelQuickAccess);
                animation.setToY(0);
                animation.play();
            }
            // The focus request is deferred with runLater until the current event has been
            // handled.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    txtQuickAccessComanda.requestFocus();
                }
            });
            showingQuickAccess = true;
        }
        // The camera is played on every call, even when the panel was already showing.
        imgQrCodeReader.play();
    }

    @FXML
    protected void hideQuickAccess(ActionEvent event) {
        hideQuickAccess();
    }

    @FXML
    protected void goToComanda(ActionEvent event) {
        goToComanda(txtQuickAccessComanda.getText());
    }

    /**
     * Starts a lookup only if none is running. It hides the old error and binds the progress
     * indicator's visibility to the new task's running state.
     */
    private void goToComanda(String codigo) {
        if (taskBuscandoComanda == null || taskBuscandoComanda.isDone()) {
            taskBuscandoComanda = new BuscandoComanda(codigo);
            txtQuickAccessError.setVisible(false);
            progressQuickAccess.visibleProperty().unbind();
            progressQuickAccess.visibleProperty().bind(taskBuscandoComanda.runningProperty());
            Thread th = new Thread(taskBuscandoComanda);
            th.start();
        }
    }

    /**
     * Replaces the entry equal to comanda. If there is none, it replaces the first entry with the
     * same id, skipping null entries and a null argument. If neither is found, the list is
     * unchanged.
     */
    public void updateComandaInGrid(VendaComandaTO comanda) {
        int indiceObj = observableList.indexOf(comanda);
        if (indiceObj >= 0) {
            observableList.set(indiceObj, comanda);
        } else {
            // verificar por id
            for (VendaComandaTO comandaTemp : observableList) {
                if (comandaTemp == null || comanda == null) {
                    continue;
                }
                if (Objects.equals(comandaTemp.getId(), comanda.getId())) {
                    int indice = observableList.indexOf(comandaTemp);
                    if (indice >= 0) {
                        observableList.set(indice, comanda);
                    }
                    break;
                }
            }
        }
    }

    private BuscandoComanda taskBuscandoComanda;
    private int errorsGetComanda = 0;

    private EventHandler<KeyEvent> keyShortcut;

    /**
     * Operation codes passed to PesquisandoVenda to choose what succeeded does with the fetched
     * comanda.
     */
    private static final String REMOVE = "REMOVE";
    private static final String UPDATE = "UPDATE";
    private static final String INSERT = "INSERT";

    /**
     * Opens the comanda in a dialog. Edits made there come back through updateComandaInGrid, and
     * clearing closes the dialog.
     */
    private void openComanda(VendaComandaTO comanda) {
        VendaPesquisarComandasDetalhe view = MainLoggedViewFactory.getDialog(VendaPesquisarComandasDetalhe.class);
        view.setData(comanda);
        view.setAction(new VendaPesquisarComandasDetalhe.OnAction() {
            @Override
            public void onUpdate(VendaComandaTO comanda) {
                updateComandaInGrid(comanda);
            }

            @Override
            public void onLimpar() {
                view.close();
            }
        });
        view.showInDialog();
    }

    /**
     * The handler is created once and cached, so every call returns the same instance.
     */
    @Override
    public EventHandler<KeyEvent> onKeyShortcut() {
        if (keyShortcut == null) {
            keyShortcut = new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    if (event.getCode() == KeyCode.F5) {
                        showQuickAccess();
                    } else if (event.getCode() == KeyCode.ESCAPE) {
                        hideQuickAccess();
                    }
                }
            };
        }
        return keyShortcut;
    }

    public void onPause() {

    }

    /**
     * The flag is set before cancel() so that the task's callbacks, if they still run, return
     * without touching the view.
     */
    public void onClosed() {
        if (taskAtualizando != null && taskAtualizando.isRunning()) {
            taskAtualizando.cancel = true;
            taskAtualizando.cancel();
        }
    }

    public void forceUpdateStatic() {
        loadBD();
    }

    /**
     * Does nothing before the first load or when an equal entry, by BHObjectUtils.isEquals, is
     * already present. Otherwise the comanda is fetched by id on a new thread and appended.
     */
    public void forceInsertStatic(VendaComandaTO vendaComanda) {
        if (observableList == null) {
            return;
        }
        boolean jaExiste = false;
        for (VendaComandaTO vendaComandaTemp : observableList) {
            if (BHObjectUtils.isEquals(vendaComanda, vendaComandaTemp)) {
                jaExiste = true;
                break;
            }
        }
        if (!jaExiste) {
            PesquisandoVenda pesquisando = new PesquisandoVenda(INSERT, vendaComanda.getId(), null);
            Thread th = new Thread(pesquisando);
            th.start();
        }
    }

    /**
     * Only the first matching entry is re-fetched, and its object is passed as the slot to
     * replace.
     */
    public void forceUpdateStatic(VendaComandaTO vendaComanda) {
        if (observableList == null) {
            return;
        }
        for (VendaComandaTO vendaComandaTemp : observableList) {
            if (BHObjectUtils.isEquals(vendaComanda, vendaComandaTemp)) {
                PesquisandoVenda pesquisando = new PesquisandoVenda(UPDATE, vendaComanda.getId(), vendaComandaTemp);
                Thread th = new Thread(pesquisando);
                th.start();
                break;
            }
        }
    }

    /**
     * Removes the entry without re-fetching it. The change is posted with runLater, so it runs on
     * the FX thread after the loop has ended.
     */
    public void forceRemoveStatic(final VendaComandaTO vendaComanda) {
        if (observableList == null) {
            return;
        }
        for (final VendaComandaTO vendaComandaTemp : observableList) {
            if (BHObjectUtils.isEquals(vendaComanda, vendaComandaTemp)) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        removeComandaGrid(vendaComandaTemp);
                    }
                });
                break;
            }
        }
    }
}
