/*
 * Lists financial groups in a table and lets the user search, create, edit and remove them.
 * Loading runs GrupoFinanceiro.pesquisar on a background Task. Its result refills observableList,
 * which is wrapped in a FilteredList driven by the title bar's search field and in a SortedList
 * bound to the table's sort order. Create and edit open dialogs whose callbacks change
 * observableList. Removal takes the row out at once and hands a removal Task to MainLogged,
 * together with an action that puts the row back.
 */
package br.com.calveno.v3.desktop.view.grupo;

import br.com.calveno.v3.desktop.modelo.GrupoFinanceiro;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class GrupoFinanceiroPesquisar extends ViewLogged
        implements MainLoggedTitleBar{

    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;

    @FXML
    private Button btnCadastrar;
    
    private GrupoFinanceiroPesquisarTitleBar titleBar;

    /**
     * Created once in init and refilled on each reload, so the dialog callbacks and the put-back
     * action always work on the list the table shows.
     */
    private ObservableList<GrupoFinanceiroTO> observableList;
    /**
     * Rebuilt on each successful load; the search listener replaces its predicate.
     */
    private FilteredList<GrupoFinanceiroTO> filteredData;

    @FXML
    private TableView<GrupoFinanceiroTO> tblGrupos;
    private TableColumn<GrupoFinanceiroTO, Object> colCrud;
    private TableColumn<GrupoFinanceiroTO, String> colCodigo;
    private TableColumn<GrupoFinanceiroTO, String> colDescricao;

    @FXML
    private StackPane contentTable;

    /**
     * The current search: loadBD replaces it and onClosed cancels it.
     */
    private BuscandoGrupoFinanceiros taskPesquisa;

    class BuscandoGrupoFinanceiros extends Task<ArrayList<GrupoFinanceiroTO>> {

        /**
         * Read in succeeded and failed so that a search replaced by loadBD or stopped by onClosed
         * leaves the table alone even if it still reaches those callbacks; it is always set
         * together with Task.cancel().
         */
        public boolean cancel = false;

        public BuscandoGrupoFinanceiros() {
            // The constructor runs on the thread that creates the task, which is the FX thread in
            // loadBD, so it can swap the placeholder to the progress graphic before loading
            // starts.
            tblGrupos.setPlaceholder(progress);
            // Clears the "pesquisa" key of the weak adapter, the same key under which succeeded
            // registers the search listener and ColCrud registers its menu handlers.
            weak.dispose("pesquisa");
        }

        @Override
        protected ArrayList<GrupoFinanceiroTO> call() throws Exception {
            GrupoFinanceiro dao = new GrupoFinanceiro();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if (cancel) {
                return;
            }
            ArrayList<GrupoFinanceiroTO> result = getValue();
            if(result == null){
                // A null result is treated as a failed load and shows the retry panel.
                tblGrupos.setPlaceholder(reload);
            }else{
                //substitui o progress pesquisa pelo no content
                tblGrupos.setPlaceholder(noContent);

                // The list is cleared and refilled rather than replaced, so its instance stays the
                // same.
                observableList.clear();
                observableList.addAll(result);

                // Starts with every row visible; the listener below swaps the predicate whenever
                // the search text changes.
                filteredData = new FilteredList<>(observableList, item -> true);

                // realiza busca em tabela
                if (titleBar != null) {
                    // Attached only when getTitleBar has already run. Each text change tests every
                    // row against the new text with GrupoFinanceiroTO.equalsString.
                    weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar()
                            .textProperty(), (observable, oldValue, newValue) -> filteredData
                                    .setPredicate(financeiro -> GrupoFinanceiroTO
                                            .equalsString(financeiro, newValue)));
                }

                // Wrap the FilteredList in a SortedList
                SortedList<GrupoFinanceiroTO> sortedData = new SortedList<>(filteredData);
                // Sorting by column header reorders only this view, not observableList, so the
                // indexes that remover and alterar take from observableList stay in list order.
                sortedData.comparatorProperty().bind(tblGrupos.comparatorProperty());

                tblGrupos.setItems(sortedData);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            if (cancel) {
                return;
            }

            // The first failure only shows the retry panel, and later ones are also reported.
            // Example: starting from 0, a failure takes errors to 1 with no report, and a failed
            // retry takes it to 2 and calls ExceptionView.relatar.
            errors++;

            if (errors > 1) {
                ExceptionView.relatar(getException(),
                        GrupoFinanceiroPesquisar.class.getName());
            }

            tblGrupos.setPlaceholder(reload);
        }
    }

    class RemovendoGrupoFinanceiro extends Task<Boolean> {
        
        private GrupoFinanceiroTO grupo;
        
        public RemovendoGrupoFinanceiro(GrupoFinanceiroTO grupo){
            this.grupo = grupo;
        }
        
        @Override
        protected Boolean call() throws Exception {
            GrupoFinanceiro dao = new GrupoFinanceiro();
            return dao.remover(this.grupo);
        };
        
        @Override
        protected void succeeded() {
            super.succeeded();
            boolean result = getValue();
            // On a false result the row goes back at the end of the list, not at its old index,
            // unless it is already there; the toast then reports the error.
            if(!result){
                if(!observableList.contains(grupo)){
                    observableList.add(grupo);
                }
                Toast.make(Res.getString("ocorreu_erro_interno_rede"),Toast.LENGTH_LONG).show();
            }
        }
    }
    
    public GrupoFinanceiroPesquisar() {
        super("produto.node",
                "grupo/grupo_financeiro_pesquisar.fxml");
       
        init();
    }

    private void init() {

        // initTable only builds the columns, and items are set later by the search task, so it can
        // run before observableList exists.
        initTable();

        observableList = FXCollections.observableArrayList();

        noContent = new PanelNoContent(Res.getClasspathImage("no_content_grupo.png"),
                Res.getString("seus_grupos_financeiro_aparecerao_aqui"),
                Res.getString("seus_grupos_financeiro_aparecerao_aqui_dica"))
                        .getRoot();

        progress = ResGraphic.getProgressPesquisa();

        // Retry panel: its button runs the base behaviour and then starts loadBD again.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();

        // Runs last because the task's callbacks show the placeholders created above.
        loadBD();
    }

    private void loadBD() {

        // An earlier search still in progress is marked and cancelled, so only the newest one
        // updates the table.
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }

        taskPesquisa = new BuscandoGrupoFinanceiros();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    private void initTable() {
        
        this.colCrud = new TableColumn<>("");
        // Minimum and maximum widths are both 50, so this column cannot be resized.
        colCrud.setMinWidth(50);
        colCrud.setMaxWidth(50);
        // Each row's own value, so a cell left empty by a removal redraws when undo puts the row back.
        colCrud.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue()));
        colCrud.setCellFactory(new Callback<TableColumn<GrupoFinanceiroTO, Object>, TableCell<GrupoFinanceiroTO, Object>>() {
            @Override
            public TableCell<GrupoFinanceiroTO, Object> call(TableColumn<GrupoFinanceiroTO, Object> param) {
                return new ColCrud();
            }
        });

        this.colCodigo = new TableColumn<>(Res.getString("codigo"));
        this.colCodigo.setMinWidth(150);
        this.colCodigo.setMaxWidth(200);
        this.colCodigo.getStyleClass().add("header-left");
        // PropertyValueFactory reads the value named codigo from each row object, through a
        // codigoProperty() method or a getCodigo() getter.
        colCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
        colCodigo.setCellFactory(new Callback<TableColumn<GrupoFinanceiroTO, String>, TableCell<GrupoFinanceiroTO, String>>() {
            @Override
            public TableCell<GrupoFinanceiroTO, String> call(TableColumn<GrupoFinanceiroTO, String> param) {
                TableCell<GrupoFinanceiroTO, String> cell = new TableCell<GrupoFinanceiroTO, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        // Cells are reused as rows scroll, so an empty row or a null value must
                        // clear any text left by an earlier row.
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
        
        this.colDescricao = new TableColumn<>(Res.getString("descricao"));
        this.colDescricao.getStyleClass().add("header-left");
        colDescricao.setCellValueFactory(new PropertyValueFactory<>("descricao"));
        colDescricao.setCellFactory(new Callback<TableColumn<GrupoFinanceiroTO, String>, TableCell<GrupoFinanceiroTO, String>>() {
            @Override
            public TableCell<GrupoFinanceiroTO, String> call(TableColumn<GrupoFinanceiroTO, String> param) {
                TableCell<GrupoFinanceiroTO, String> cell = new TableCell<GrupoFinanceiroTO, String>() {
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
        
        
        // The columns appear in the order given here.
        tblGrupos.getColumns().addAll(colCrud, colCodigo, colDescricao);
    }

    private class ColCrud extends TableCell<GrupoFinanceiroTO, Object> {

        /**
         * Built once for each cell and shown again whenever the cell is reused for another row.
         */
        StackPane panel;

        @SuppressWarnings("unchecked")
        public ColCrud() {

            MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(40,
                    Res.getClasspathImage("ic_more_vert_blue20x20x.png"),
                    Res.getString("mais_opcoes_para_grupo"));

            MenuItem itemAlterar = new MenuItem();
            itemAlterar.setOnAction(weak.addEventHandler("pesquisa",
                    (EventHandler<ActionEvent>)event -> {
                        // The row is read at click time, not when the cell is built, because the
                        // cell may show a different row by then.
                        GrupoFinanceiroTO grupo = getTableRow().getItem();
                        alterar(grupo);
                    }));
            itemAlterar.setText(Res.getString("alterar"));
            btn.getItems().add(itemAlterar);

            MenuItem itemRemover = new MenuItem();
            itemRemover.setOnAction(weak.addEventHandler("pesquisa",
                    (EventHandler<ActionEvent>)event -> {
                        GrupoFinanceiroTO grupo = getTableRow().getItem();
                        remover(grupo);
                    }));
            itemRemover.setText(Res.getString("remover"));
            btn.getItems().add(itemRemover);

            panel = new StackPane(btn);
            panel.setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            // The row's item is checked as well as the cell's, so a row with no group shows no
            // menu.
            if (empty || this.getTableRow() == null || this.getTableRow().getItem() == null) {
                setGraphic(null);
                setText(null);
            } else {
                setGraphic(panel);
            }
        }
    }

    private void alterar(GrupoFinanceiroTO grupo) {
        
        BubbleDialog dialog = new BubbleDialog();

        // The edit dialog works on the same object held in observableList.
        GrupoFinanceiroAlterar viewCadastrar = new GrupoFinanceiroAlterar(grupo);
        viewCadastrar.setAction(new GrupoFinanceiroAlterar.OnAction() {

            @Override
            public void doConfirmar(GrupoFinanceiroTO grupo) {
                
                // This grupo is the same object the edit task received, so setting it at its own
                // index reports a replacement and makes the table redraw the row with the edited
                // text. If indexOf returns -1, the row is no longer in the list and nothing
                // changes.
                int indice = observableList.indexOf(grupo);
                if(indice >= 0){
                    observableList.set(indice, grupo);
                }
                
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        
        Scene scene = new Scene(viewCadastrar.getRoot());
        Res.addStylePatterns(scene);

        dialog.setScene(scene);
        dialog.show();
        dialog.centraliza();
    }
    
    private void remover(GrupoFinanceiroTO grupo) {
        
        // The row is taken out before the server is asked, so the table updates at once. Example:
        // with [A, B, C], removing B records index 1 and leaves [A, C]; putting it back inserts at
        // index 1 and restores [A, B, C].
        int indice = observableList.indexOf(grupo);
        if(indice >= 0){
            observableList.remove(indice);
        }

        RemovendoGrupoFinanceiro task = new RemovendoGrupoFinanceiro(grupo);
        // No thread is started here. The task goes to MainLogged.setProcess with a label built
        // from the group code and with the action that reinserts the row at its old index, scrolls
        // to it and selects it.
        MainLogged.setProcess(MainLoggedProcess
                .newProcess(Res.getString("process_grupo_remover", grupo.getCodigo()), task,
                        () -> {
                            observableList.add(indice, grupo);
                            tblGrupos.scrollTo(grupo);
                            tblGrupos.getSelectionModel().select(grupo);
                        }));
    }

    @Override
    public Node getTitleBar() {
        // Each call builds a new bar and replaces the field; BuscandoGrupoFinanceiros.succeeded
        // attaches the search listener to whichever bar is current at that moment.
        titleBar = new GrupoFinanceiroPesquisarTitleBar();
        return titleBar.getRoot();
    }

    @FXML
    protected void cadastrar(ActionEvent event) {
        
        BubbleDialog dialog = new BubbleDialog();

        GrupoFinanceiroCadastrar viewCadastrar = new GrupoFinanceiroCadastrar();
        viewCadastrar.setAction(new GrupoFinanceiroCadastrar.OnAction() {

            @Override
            public void doConfirmar(GrupoFinanceiroTO grupo) {
                
                // Added at the end of observableList; the sorted view places it according to the
                // table's current sort before it is scrolled to and selected.
                observableList.add(grupo);
                tblGrupos.scrollTo(grupo);
                tblGrupos.getSelectionModel().select(grupo);
                
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });

        Scene scene = new Scene(viewCadastrar.getRoot());
        Res.addStylePatterns(scene);

        dialog.setScene(scene);
        dialog.show();
        dialog.centraliza();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClosed() {
        super.onClosed();

        // Only a search that is still running is cancelled; the flag keeps its callbacks from
        // touching the closed view.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }
}
