/*
 * Shows every client as a card grid beside a list with a detail panel. A background Task loads the
 * clients into one observable list, which feeds a FilteredList and SortedList built once in
 * onCreate; the grid and the list view both show the sorted view. A map from id to client lets
 * edits, deletions and inserts replace the exact stored object, whether they come from the detail
 * panel, the register dialog or the MainLoggedUpdate callbacks. Progress, no-content and reload
 * placeholders are swapped in on top of the grid as the load state changes. Single-id lookups run
 * on their own tasks and retry every 5000 ms while the view is open.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.ClienteTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.MainLoggedUpdate;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.HashMap;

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
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;
import javafx.util.Duration;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

public class ClientePesquisar extends ViewLogged implements
    MainLoggedTitleBar,
        MainLoggedUpdate<ClienteTO>{

    //---------------------------- PLACEHOLDERS CONTENT ----------------------------//
    private Node noContent,progress, reload;

    @FXML private Button btnCadastrar;

    private ClientePesquisarTitleBar titleBar;

    //------------------------ ClientePesquisar ------------------------------
    private ObservableList<ClienteTO> observableList;
    /**
     * The search action replaces the predicate of filteredData. sortedData has no comparator set
     * in this code, so it keeps the order of observableList.
     */
    private FilteredList<ClienteTO> filteredData;
    private SortedList<ClienteTO> sortedData;

    //------------------------ TASK ------------------------------
    class BuscandoClientes extends Task<ArrayList<ClienteTO>> {
        /**
         * succeeded and failed check this flag before touching the UI. loadBD and onClosed set it,
         * so a search that has been replaced or closed leaves the view unchanged even if its
         * result is already queued.
         */
        public boolean cancel = false;

        /**
         * Built on the calling thread before its worker starts. It shows the progress placeholder
         * and disposes the handlers registered with weak under "lista", which the previous load's
         * search action and grid cells used.
         */
        public BuscandoClientes(){
            setPlaceHolder(progress);
            weak.dispose("lista");
        }

        @Override
        protected ArrayList<ClienteTO> call() throws Exception {
            // Runs on the worker thread. A null return from the DAO leads succeeded to show the
            // reload placeholder.
            Cliente dao = new Cliente();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if(cancel){
                return;
            }
            // Runs on the FX application thread, as Task callbacks do. For example, an empty
            // result shows noContent, and 3 clients clear the placeholders and refill both the
            // list and the map.
            ArrayList<ClienteTO> result = getValue();
            if(result != null){
                if(result.isEmpty()){
                    setPlaceHolder(noContent);
                }else{
                    setPlaceHolder(null);
                }
                observableList.clear();
                observableList.addAll(result);
                // The map is rebuilt from scratch on each load. For a duplicate id the map keeps
                // the last client, while observableList keeps all of them.
                map.clear();
                for (ClienteTO cliente : result) {
                    map.put(cliente.getId(),cliente);
                }
                // 1. The FilteredList over observableList is made once, in onCreate.

                // 2. Set the filter Predicate whenever the filter changes.
                titleBar.getTxtPesquisar().setOnAction(weak.addEventHandler("lista",(event) -> {
                    // The predicate reads the search text each time it is tested. Filtering
                    // therefore changes only when the field fires its action, not while typing.
                    filteredData.setPredicate(cliente -> {
                        // If filter text is empty, display all persons.
                        String newValue = titleBar.getTxtPesquisar().getText();
                        if (newValue == null || newValue.isEmpty()) {
                            return true;
                        }
                        return ClienteTO.equalsString(cliente,newValue);
                    });
                }));

                // setItensGrid installs cells that register their click handlers under "lista",
                // and the next load disposes those handlers.
                gridClientes.setItems(sortedData);
                setItensGrid();
                listClientes.setItems(sortedData);
                // List cells have no click handler. Selecting a row updates panelDetalhe through
                // the selection listener added in onCreate.
                listClientes.setCellFactory(new Callback<ListView<ClienteTO>, ListCell<ClienteTO>>() {
                    @Override
                    public ListCell<ClienteTO> call(ListView<ClienteTO> listView) {
                        return new ListClienteFactory();
                    }
                });
            }else{
                setPlaceHolder(reload);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            if(cancel){
                return;
            }
            // Only the reload placeholder appears on the first failure. Once errors is above 1,
            // the exception is also reported through ExceptionView.
            errors++;
            if(errors > 1){
                ExceptionView.relatar(getException(), ClientePesquisar.class.getName());
            }
            setPlaceHolder(reload);
        }
    }

    /**
     * Each cell reuses a single item view for whatever client it shows. A click passes the cell's
     * current item to goTo.
     */
    class GridClienteFactory extends GridCell<ClienteTO> {
        ClientePesquisarItemCode view = new ClientePesquisarItemCode();
        public GridClienteFactory() {
            super();
            setOnMouseClicked(weak.addEventHandler("lista",
                new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        goTo(getItem());
                    }
            }));
        }
        @Override
        protected void updateItem(ClienteTO item, boolean empty) {
            super.updateItem(item, empty);
            // Empty or recycled cells drop their graphic so they do not keep showing a previous
            // client.
            if (item != null && !empty) {
                view.setData(item);
                setGraphic(view);
            } else {
                setGraphic(null);
            }

        }
    }

    class ListClienteFactory extends ListCell<ClienteTO> {
        ClientePesquisarItemCode view = new ClientePesquisarItemCode();
        @Override
        protected void updateItem(ClienteTO item, boolean empty) {
            super.updateItem(item, empty);
            if (item != null && !empty) {
                view.setData(item);
                setGraphic(view);
            } else {
                setGraphic(null);
            }
        }
    }

    /**
     * Built in code in onCreate rather than injected from FXML.
     */
    private GridView<ClienteTO> gridClientes;
    @FXML private StackPane contentGrid;
    //------------------------ List ------------------------------
    @FXML private HBox contentList;
    @FXML private StackPane panelList;
    @FXML private ListView<ClienteTO> listClientes;
    @FXML private StackPane panelBotoesInList;
    @FXML private ImageView imgToogle;
    //------------------------ DETALHE ------------------------------
    @FXML private StackPane contentDetalhe;
    private ClienteDetalhe panelDetalhe;

    //------------------------ TASK ------------------------------
    private BuscandoClientes taskPesquisa;

    public ClientePesquisar() {
        super("cliente.node","cliente/cliente_pesquisar.fxml");
    }

    /**
     * The order matters. observableList and the three placeholders must exist before loadBD,
     * because the BuscandoClientes constructor calls setPlaceHolder(progress) and succeeded fills
     * observableList.
     */
    @Override
    public void onCreate() {
        //TITLE BAR
        titleBar = new ClientePesquisarTitleBar();

        //PANEL DETALHE
        panelDetalhe = new ClienteDetalhe();
        // Edits and deletions made in the detail panel go through onUpdate and onDelete, so the
        // list and the map stay in step.
        panelDetalhe.setOnAction(new ClienteDetalhe.OnAction() {
            @Override
            public void onUpdate(ClienteTO cliente) {
                ClientePesquisar.this.onUpdate(cliente);
            }

            @Override
            public void onDelete(ClienteTO cliente) {
                ClientePesquisar.this.onDelete(cliente);
            }
        });
        // Index 0 places the detail panel beneath the other children of contentDetalhe.
        contentDetalhe.getChildren().add(0, panelDetalhe.getRoot());

        //GRID CLIENTES
        contentGrid.setCache(true);
        contentGrid.setCacheHint(CacheHint.QUALITY);
        contentDetalhe.setCache(true);
        contentDetalhe.setCacheHint(CacheHint.QUALITY);
        gridClientes = new GridView<>();
        gridClientes.setCellWidth(310);
        gridClientes.setVerticalCellSpacing(5);
        gridClientes.setHorizontalCellSpacing(5);
        gridClientes.getStylesheets().add(Res.getClasspathStyle("grid-cell-like-panel.css"));
        // Index 0 keeps the grid beneath the placeholders and the other children of contentGrid.
        contentGrid.getChildren().add(0,gridClientes);


        // LISTENER
        weak.addChangeListener(listClientes.getSelectionModel().selectedItemProperty(), new ChangeListener<ClienteTO>() {
            @Override
            public void changed(ObservableValue<? extends ClienteTO> observable, ClienteTO oldValue, ClienteTO newValue) {
                // newValue is null when the selection is cleared.
                panelDetalhe.setData(newValue);
            }
        });

        //DATA
        observableList = FXCollections.observableArrayList();
        // One FilteredList and one SortedList serve every load, and the grid gets its list before
        // its skin exists: GridView ignores setItems with a list equal to its current one (same
        // items, e.g. both empty) and would stay on the old list, deaf to the filter.
        filteredData = new FilteredList<>(observableList, p -> true);
        sortedData = new SortedList<>(filteredData);
        gridClientes.setItems(sortedData);

        //----------PLACE HOLDERS----------//
        //--- NO CONTENT ---//
        noContent = BubbleFXMLLoader.getRootNodeFromFxml("cliente/cliente_pesquisar_clientes_no_content.fxml");
        //--- PROGRESS ---//
        progress = ResGraphic.getProgressPesquisa();
        //--- RELOAD ---//
        reload = new NoContentRecarregar() {
            // The reload placeholder's button starts a fresh search through loadBD.
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();
        //BUSCANDO CLIENTES
        loadBD();
    }

    @Override
    public Node getTitleBar() {
        return titleBar.getRoot();
    }

    @Override
    protected void onShow() {
        // Reopening the view re-enables the retry logic of PesquisandoCliente and shows the detail
        // action again if a row is still selected.
        super.onShow();
        closed = false;
        //Panel Detalhe
        if(listClientes.getSelectionModel().getSelectedIndex() >= 0){
            MainLogged.setAction(panelDetalhe,true);
        }
        //MainLoggedUpdate
        if(forceUpdateStatic || observableList == null || observableList.isEmpty()){
            // This covers three cases: a pending forceUpdateStatics, a failure of
            // PesquisandoCliente while the view was closed, and a list that is still empty.
            loadBD();
            forceUpdateStatic = false;
        }
        panelDetalhe.onShow();
        // This puts the selected client back into the detail panel after it has been shown again.
        ClienteTO cliente = listClientes.getSelectionModel().getSelectedItem();
        if(!BHObjectUtils.isNull(cliente)){
            panelDetalhe.setData(cliente);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        panelDetalhe.onPause();
    }

    @Override
    protected void onClosed() {
        // Setting closed makes pending lookup retries set forceUpdateStatic instead of running
        // again. A running search is flagged and cancelled.
        super.onClosed();
        closed = true;
        if(taskPesquisa != null && taskPesquisa.isRunning()){
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        panelDetalhe.onClosed();
    }

    private void loadBD(){
        // Only one search runs at a time; the old one is flagged so a late result is ignored
        // (also when isRunning() is still false: a task just started or whose result is queued).
        if(taskPesquisa != null) taskPesquisa.cancel = true;
        if(taskPesquisa != null && taskPesquisa.isRunning()){
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        // Each call starts its own plain thread. The new task's constructor shows the progress
        // placeholder before that thread starts.
        taskPesquisa = new BuscandoClientes();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    /**
     * Passing null asks for no placeholder. The progress placeholder is removed only when another
     * node is requested. Each placeholder is added at index size-1, just below the last child,
     * when it is the one requested and is not yet present.
     */
    private void setPlaceHolder(Node placeHolder){
        //----------PLACE HOLDERS----------//
        //--- NO CONTENT ---//
        if(placeHolder == noContent && !contentGrid.getChildren().contains(noContent)){
            contentGrid.getChildren().add(contentGrid.getChildren().size()-1,noContent);
        }else if(contentGrid.getChildren().contains(noContent)){
            contentGrid.getChildren().remove(noContent);
        }
        //--- PROGRESS ---//
        if(placeHolder == progress && !contentGrid.getChildren().contains(progress)){
            contentGrid.getChildren().add(contentGrid.getChildren().size()-1,progress);
        }else if(placeHolder != progress && contentGrid.getChildren().contains(progress)){
            contentGrid.getChildren().remove(progress);
        }
        //--- RELOAD ---//
        if(placeHolder == reload && !contentGrid.getChildren().contains(reload)){
            contentGrid.getChildren().add(contentGrid.getChildren().size()-1,reload);
        }else if(contentGrid.getChildren().contains(reload)){
            contentGrid.getChildren().remove(reload);
        }
    }

    /**
     * Every grid cell created by this factory is a new GridClienteFactory, whose click handler is
     * registered under "lista".
     */
    private void setItensGrid(){
        gridClientes.setCellFactory(new Callback<GridView<ClienteTO>, GridCell<ClienteTO>>() {
            @Override
            public GridCell<ClienteTO> call(GridView<ClienteTO> listView) {

                GridClienteFactory cell = new GridClienteFactory();

                return cell;
            }
        });
    }

    /**
     * Selecting the item in the list makes the listener load it into panelDetalhe. The grid is
     * then moved left by its own width and hidden. When loadEfeitosGraficos is true this happens
     * at once; otherwise a 400 ms slide runs with a SPEED cache hint, which is set back to QUALITY
     * when it ends.
     */
    private void goTo(ClienteTO item){
        listClientes.scrollTo(item);
        listClientes.getSelectionModel().select(item);
        if (PreferencesConfigSistema.loadEfeitosGraficos()) {
            contentGrid.setTranslateX(-contentGrid.getLayoutBounds().getWidth());
            contentGrid.setVisible(false);
            MainLogged.setAction(panelDetalhe, true);
        } else {
            contentGrid.setCacheHint(CacheHint.SPEED);
            TranslateTransition animation = new TranslateTransition(Duration.millis((double) 400), contentGrid);
            animation.setToX(-contentGrid.getLayoutBounds().getWidth());

            EventHandler<ActionEvent> onFinished =
                    new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent t) {
                            contentGrid.setCacheHint(CacheHint.QUALITY);
                            contentGrid.setVisible(false);
                            MainLogged.setAction(panelDetalhe, true);
                        }
                    };
            // The finish handler is registered temporarily under "goto".
            animation.setOnFinished(weak.addEventHandlerTemp("goto",onFinished));
            animation.play();
        }
    }

    //---------- ACTION EVENTS ----------
    //---------- CADASTRAR ----------//
    @FXML
    protected void cadastrar(ActionEvent event){
        // Without the register permission, only a toast appears and no view opens.
        if(!Main.allow(UsuarioPermissaoTO.CLIENTE_CADASTRAR)){
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        ClienteCadastrar viewCadastrar = new ClienteCadastrar();
        viewCadastrar.setAction(new ClienteCadastrar.OnAction() {
            @Override
            public void onAction(ClienteTO cliente) {
                // The new client is added first, so goTo can select it in the list and show its
                // detail.
                onCadastrar(cliente);
                goTo(cliente);
            }
        });
        viewCadastrar.show();
    }

    /**
     * The stored object is found by id because the incoming client may be a different instance.
     * The list index is then found by equals. An id missing from the map is ignored. An id in the
     * map but not found in the list is appended through onCadastrar.
     */
    private void onUpdate(ClienteTO cliente){
        ClienteTO old = map.get(cliente.getId());
        if(old == null){
            return;
        }
        int indice = observableList.indexOf(old);
        if(indice >= 0){
            observableList.set(indice,cliente);
            map.replace(cliente.getId(),cliente);
        }else{
            onCadastrar(cliente);
        }
    }

    /**
     * Only the id of the argument is used, so a bare ClienteTO with just an id (as from
     * forceRemoveStatics) removes the stored client. When the last client goes, noContent is shown
     * and the grid is brought back.
     */
    private void onDelete(ClienteTO cliente){
        ClienteTO old = map.get(cliente.getId());
        if(old == null){
            return;
        }
        observableList.remove(old);
        map.remove(cliente.getId());
        if(observableList.isEmpty()){
            setPlaceHolder(noContent);
            visualizarGrade();
        }
    }

    /**
     * There is no duplicate check. Adding the same id twice puts two rows in the list, and the map
     * points to the second. The cell factory is reinstalled when the list grows from 0 to 1.
     */
    private void onCadastrar(ClienteTO cliente){
        setPlaceHolder(null);
        observableList.add(cliente);
        map.put(cliente.getId()	,cliente);
        if(observableList.size()==1) {
            setItensGrid();
        }
    }

    /**
     * Maps client id to the exact instance held in observableList, so set and remove work on the
     * right element.
     */
    private HashMap<String,ClienteTO> map = new HashMap<>();

    @FXML
    protected void visualizarGrade(ActionEvent event){
        visualizarGrade();
    }

    /**
     * Does nothing while the grid is already visible. Otherwise the grid starts one width to the
     * left, then either jumps or slides over 400 ms back to 0, after which the MainLogged action
     * is cleared.
     */
    private void visualizarGrade(){
        if(!contentGrid.isVisible()){

            contentGrid.setTranslateX((-contentGrid.getLayoutBounds().getWidth()));
            contentGrid.setVisible(true);

            if(PreferencesConfigSistema.loadEfeitosGraficos()){
                contentGrid.setTranslateX(0);
                MainLogged.setAction(null,true);
            }else{

                contentGrid.setCacheHint(CacheHint.SPEED);
                TranslateTransition animation = new TranslateTransition(Duration.millis((double) 400), contentGrid);
                animation.setToX(0);

                EventHandler<ActionEvent> onFinished =
                        new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent t) {
                                contentGrid.setCacheHint(CacheHint.QUALITY);
                                MainLogged.setAction(null,true);
                            }
                        };
                animation.setOnFinished(weak.addEventHandlerTemp("seegrade",onFinished));
                animation.play();
            }
        }
    }

    //---------- TOOGLE LIST ----------//

    private boolean hide = false;

    @FXML
    protected void toogleList(ActionEvent event){
        if(!hide){
            // Fixing the current width as the minimum gives the width change a starting value.
            contentDetalhe.setMinWidth(contentDetalhe.getLayoutBounds().getWidth());

            if(PreferencesConfigSistema.loadEfeitosGraficos()){
                // contentDetalhe widens to the width of contentList, the icon turns 180 degrees,
                // and the list buttons are removed.
                contentDetalhe.setMinWidth(contentList.getLayoutBounds().getWidth());
                imgToogle.setRotate(180);
            }else{
                contentDetalhe.setCacheHint(CacheHint.SPEED);
                KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), contentList.getLayoutBounds().getWidth());
                // The same 500 ms key frame also sets the cache hint back to QUALITY at its end.
                KeyFrame keyrame = new KeyFrame(Duration.millis(500), xValuepref,new KeyValue(contentDetalhe.cacheHintProperty(),CacheHint.QUALITY));
                Timeline timeline = new Timeline(keyrame);

                RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
                imgToogleRotation.setToAngle(180);
                ParallelTransition animation = new ParallelTransition(timeline,imgToogleRotation);
                animation.play();
            }
            panelList.getChildren().remove(panelBotoesInList);
            hide = true;
        }else{
            if(PreferencesConfigSistema.loadEfeitosGraficos()){
                // A min width of -1 is Region.USE_COMPUTED_SIZE, so contentDetalhe returns to its
                // computed size and the icon turns back to 0.
                contentDetalhe.setMinWidth(-1);
                imgToogle.setRotate(0);
            }else{
                contentDetalhe.setCacheHint(CacheHint.SPEED);
                KeyValue xValuepref = new KeyValue(contentDetalhe.minWidthProperty(), -1.0);
                KeyFrame keyrame = new KeyFrame(Duration.millis(500), xValuepref,new KeyValue(contentDetalhe.cacheHintProperty(),CacheHint.QUALITY));
                Timeline timeline = new Timeline(keyrame);

                RotateTransition imgToogleRotation = new RotateTransition(Duration.millis(500), imgToogle);
                imgToogleRotation.setToAngle(0);
                ParallelTransition animation = new ParallelTransition(timeline,imgToogleRotation);
                animation.play();
            }
            // The buttons panel is appended again as the last child of panelList.
            panelList.getChildren().add(panelBotoesInList);
            hide = false;
        }

    }

    //---------- MainLoggedUpdate ----------
    private boolean forceUpdateStatic = false;

    @Override
    public void forceUpdateStatics(){
        // The flag is consumed by onShow, which reloads the whole list.
        forceUpdateStatic = true;
    }


    @Override
    public void forceInsertStaticsObject(ClienteTO obj) {
        // Null objects are ignored here and in the update and remove variants.
        if(obj == null){
            return;
        }
        onCadastrar(obj);
    }

    @Override
    public void forceUpdateStaticsObject(ClienteTO obj) {
        if(obj == null){
            return;
        }
        onUpdate(obj);
    }

    @Override
    public void forceRemoveStaticsObject(ClienteTO obj) {
        if(obj == null){
            return;
        }
        onDelete(obj);
    }


    /**
     * op is matched against these values with equals. Any other op is ignored in succeeded.
     */
    private static final String INSERT="INSERT",UPDATE="UPDATE";
    /**
     * Set by onShow and onClosed. Read by the PesquisandoCliente retry logic.
     */
    private boolean closed = false;
    /**
     * Fetches one client by id, using a ClienteTOP search with only the id set, on a worker
     * thread. It then applies the result as an update or an insert.
     */
    class PesquisandoCliente extends Task<ClienteTO> {
        private String op;
        private String id;
        public PesquisandoCliente(String op, String id){
            this.op = op;
            this.id = id;
        }

        @Override
        protected ClienteTO call() throws Exception {
            Cliente dao = new Cliente();
            ClienteTOP pesquisa = new ClienteTOP();
            pesquisa.setId(id);
            ArrayList<ClienteTO> clientes = dao.pesquisar(pesquisa);
            if(clientes != null && !clientes.isEmpty()){
                // When more than one client matches, the first is used. When none matches, null is
                // returned.
                return clientes.get(0);
            }
            return null;
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            ClienteTO result = getValue();
            // A client that is not found changes nothing, even for UPDATE.
            if(result != null){
                if(UPDATE.equals(op)){
                    onUpdate(result);
                }else if(INSERT.equals(op)){
                    onCadastrar(result);
                }
            }

        }

        @Override
        protected void failed() {
            super.failed();
            // While closed the lookup is not retried; the whole list reloads on the next onShow.
            if(closed){
                forceUpdateStatic = true;
                return;
            }
            // Waits 5000 ms without blocking the UI thread, then retries with the same op and id.
            // Retries go on for as long as the lookup keeps failing and the view is open.
            Timeline retry = new Timeline(new KeyFrame(Duration.millis(5000), (ActionEvent event) -> {
                if(closed){
                    forceUpdateStatic = true;
                    return;
                }
                // A finished Task cannot run again, so the retry uses a new one
                Thread th = new Thread(new PesquisandoCliente(op, id));
                th.start();
            }));
            retry.play();
        }
    };

    @Override
    public void forceUpdateStatics(String id) {
        // Each call starts its own thread, and nothing merges repeated calls for the same id.
        PesquisandoCliente pesquisando = new PesquisandoCliente(UPDATE,id);
        Thread th = new Thread(pesquisando);
        th.start();
    }

    @Override
    public void forceInsertStatics(String id) {
        PesquisandoCliente pesquisando = new PesquisandoCliente(INSERT,id);
        Thread th = new Thread(pesquisando);
        th.start();
    }

    @Override
    public void forceRemoveStatics(String id) {
        // onDelete needs only the id, so no lookup is done.
        ClienteTO cliente = new ClienteTO();
        cliente.setId(id);
        onDelete(cliente);
    }

}
