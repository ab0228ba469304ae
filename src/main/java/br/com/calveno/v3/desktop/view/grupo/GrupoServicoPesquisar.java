/*
 * Shows the service groups in a searchable, sortable table and lets the user add, edit or remove
 * them. A background task loads the groups into one backing list. A filtered view, driven by the
 * title bar's search text, and a sorted view, tied to the table's column sort, sit on top of that
 * list, so every add, edit or removal made on it shows in the table at once. Removal takes the row
 * out first and restores it at its old index if the removal is rolled back or reports false. Each
 * new load cancels the previous one, and the table placeholder switches between a progress
 * indicator, an empty-state panel and a reload panel.
 */
package br.com.calveno.v3.desktop.view.grupo;

import br.com.calveno.v3.desktop.modelo.GrupoServico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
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
import javafx.event.Event;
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
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class GrupoServicoPesquisar extends ViewLogged implements MainLoggedTitleBar {

    /**
     * One of three placeholders swapped into the table: progress while a load runs, reload after a
     * failed or null load, and this empty-state panel when a loaded list leaves no rows to show.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;

    @FXML
    private Button btnCadastrar;
    private GrupoServicoPesquisarTitleBar titleBar;

    /**
     * Backing list that every edit mutates. The table sees it only through filteredData and a
     * SortedList, so the indexes used by alterar and remover refer to this list, not to the
     * displayed order.
     */
    private ObservableList<GrupoServicoTO> observableList;
    private FilteredList<GrupoServicoTO> filteredData;

    @FXML
    private TableView<GrupoServicoTO> tblGrupos;
    private TableColumn<GrupoServicoTO, String> colCategoria;
    private TableColumn<GrupoServicoTO, Object> colCrud;
    private TableColumn<GrupoServicoTO, String> colCodigo;
    private TableColumn<GrupoServicoTO, String> colDescricao;

    @FXML
    private StackPane contentTable;
    /**
     * The most recent load; loadBD and onClosed cancel it so that only one load updates the table.
     */
    private BuscandoGrupoServicos taskPesquisa;

    public GrupoServicoPesquisar() {
        super("produto.node", "grupo/grupo_servico_pesquisar.fxml"); //$NON-NLS-1$
        // init uses tblGrupos, so the FXML fields have to be injected by the time it runs.
        init();
    }

    private void init() {
        titleBar = new GrupoServicoPesquisarTitleBar();
        initTable();
        observableList = FXCollections.observableArrayList();
        noContent = new PanelNoContent(
                Res.getClasspathImage("no_content_grupo.png"),
                Res.getString("seus_grupos_servico_aparecerao_aqui"), //$NON-NLS-1$
                Res.getString("seus_grupos_servico_aparecerao_aqui_dica")).getRoot(); //$NON-NLS-1$
        progress = ResGraphic.getProgressPesquisa();
        // The reload panel retries through loadBD after its own reload handler has run.
        reload = new NoContentRecarregar() {

            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }

        }.getRoot();
        loadBD();
    }

    private void loadBD() {
        // Both the flag and cancel() are set. cancel() asks the running task to stop, and the flag
        // makes succeeded and failed return early, so a late result from the old task cannot
        // overwrite the list loaded by the new one.
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        // The task constructor runs here on the calling thread, so the progress placeholder is set
        // before the worker starts. call() runs on the new thread, and succeeded and failed come
        // back on the JavaFX Application Thread.
        taskPesquisa = new BuscandoGrupoServicos();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }


    private void initTable() {
        colCategoria = new TableColumn<GrupoServicoTO, String>(""); //$NON-NLS-1$
        colCategoria.setMinWidth(50);
        colCategoria.setMaxWidth(50);
        // The value is only the category string; ColCategoria reads the category from the row item
        // itself to pick the image.
        colCategoria.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue().getCategoria()));
        colCategoria.setCellFactory(new Callback<TableColumn<GrupoServicoTO, String>, TableCell<GrupoServicoTO, String>>() {
            @Override
            public TableCell<GrupoServicoTO, String> call(TableColumn<GrupoServicoTO, String> param) {
                return new ColCategoria();
            }

        });

        colCrud = new TableColumn<GrupoServicoTO, Object>(""); //$NON-NLS-1$
        colCrud.setMinWidth(50);
        colCrud.setMaxWidth(50);
        // Each row's own value, so a cell left empty by a removal redraws when undo puts the row back.
        colCrud.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue()));
        colCrud.setCellFactory(new Callback<TableColumn<GrupoServicoTO, Object>, TableCell<GrupoServicoTO, Object>>() {

            @Override
            public TableCell<GrupoServicoTO, Object> call(TableColumn<GrupoServicoTO, Object> param) {
                return new ColCrud();
            }
        });

        colCodigo = new TableColumn<GrupoServicoTO, String>(Res.getString("codigo")); //$NON-NLS-1$
        colCodigo.setMinWidth(150);
        colCodigo.setMaxWidth(200);
        colCodigo.getStyleClass().add("header-left"); //$NON-NLS-1$
        // PropertyValueFactory looks up the codigo property or getter on each row item by
        // reflection.
        colCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo")); //$NON-NLS-1$

        colCodigo.setCellFactory(new Callback<TableColumn<GrupoServicoTO, String>, TableCell<GrupoServicoTO, String>>() {
            @Override
            public TableCell<GrupoServicoTO, String> call(TableColumn<GrupoServicoTO, String> param) {
                TableCell<GrupoServicoTO, String> cell = new TableCell<GrupoServicoTO, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        // Cells are reused while scrolling, so an empty or null update must clear
                        // whatever a previous row left behind.
                        if (empty || item == null) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            setText(item);
                            getStyleClass().add("table-cell-left"); //$NON-NLS-1$
                        }
                    }
                };
                return cell;
            }
        });

        colDescricao = new TableColumn<GrupoServicoTO, String>(Res.getString("descricao")); //$NON-NLS-1$
        colDescricao.getStyleClass().add("header-left"); //$NON-NLS-1$
        colDescricao.setCellValueFactory(new PropertyValueFactory<>("descricao")); //$NON-NLS-1$
        colDescricao.setCellFactory(new Callback<TableColumn<GrupoServicoTO, String>, TableCell<GrupoServicoTO, String>>() {
            @Override
            public TableCell<GrupoServicoTO, String> call(TableColumn<GrupoServicoTO, String> param) {
                TableCell<GrupoServicoTO, String> cell = new TableCell<GrupoServicoTO, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            setText(item);
                            getStyleClass().add("table-cell-left"); //$NON-NLS-1$
                        }
                    }
                };
                return cell;
            }

        });

        // The order added here is the on-screen order: category icon, actions menu, code,
        // description.
        tblGrupos.getColumns().addAll(colCategoria, colCrud, colCodigo, colDescricao);
    }

    /**
     * The category is drawn from the row's item.
     */
    private class ColCategoria extends TableCell<GrupoServicoTO, String> {

        StackPane panel;
        ImageView img = new ImageView();

        public ColCategoria() {
            panel = new StackPane(img);
            panel.setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(String item, boolean empty) {
            super.updateItem(item, empty);
            // getTableRow() can be null or hold no item while the cell is unattached or its row is
            // empty, so the icon is drawn only when a row item exists.
            if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                GrupoServicoTO row = getTableRow().getItem();
                img.setImage(ResCategoriaServico.getImage(row.getCategoria(), 40));
                setGraphic(panel);
            } else {
                setGraphic(null);
                setText(null);
            }
        }

    }

    private class ColCrud extends TableCell<GrupoServicoTO, Object> {

        StackPane panel;

        public ColCrud() {
            MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(40, Res.getClasspathImage("ic_more_vert_blue20x20x.png"), Res.getString("mais_opcoes_para_grupo")); //$NON-NLS-1$ //$NON-NLS-2$
            MenuItem itemAlterar = new MenuItem();
            // Each action reads the row item when it is clicked, so a reused cell always acts on
            // the group it currently shows. These handlers use the same "pesquisa" key that every
            // new load disposes.
            itemAlterar.setOnAction(weak.addEventHandler("pesquisa", (EventHandler<ActionEvent>) event -> { // $NON-NLS-1$
                GrupoServicoTO grupo = getTableRow().getItem();
                alterar(grupo);
            }));
            itemAlterar.setText(Res.getString("alterar")); //$NON-NLS-1$
            btn.getItems().add(itemAlterar);

            MenuItem itemRemover = new MenuItem();
            itemRemover.setOnAction(weak.addEventHandler("pesquisa", (EventHandler<ActionEvent>) event -> { // $NON-NLS-1$
                GrupoServicoTO grupo = getTableRow().getItem();
                remover(grupo);
            }));
            itemRemover.setText(Res.getString("remover")); //$NON-NLS-1$
            btn.getItems().add(itemRemover);

            panel = new StackPane(btn);
            panel.setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            // The menu appears only on rows holding an item, so empty filler rows offer no
            // actions.
            if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                setGraphic(panel);
            } else {
                setGraphic(null);
                setText(null);
            }
        }
    }

    private void alterar(GrupoServicoTO grupo) {
        BubbleDialog dialog = new BubbleDialog();
        GrupoServicoAlterar viewCadastrar = new GrupoServicoAlterar(grupo);
        viewCadastrar.setAction(new GrupoServicoAlterar.OnAction() {
            @Override
            public void doConfirmar(GrupoServicoTO grupo) {
                // indexOf matches by the TO's equals. If the group is no longer in the list, for
                // example because it was removed meanwhile, nothing is set. Setting the element
                // fires a replace change, so the row redraws with the edited values.
                int indice = observableList.indexOf(grupo);
                if (indice >= 0) {
                    observableList.set(indice, grupo);
                }
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });

        // Each dialog gets its own scene, and the shared styles are added before it is shown.
        Scene scene = new Scene(viewCadastrar.getRoot());
        Res.addStylePatterns(scene);
        dialog.setScene(scene);
        dialog.show();
        dialog.centraliza();
    }

    private void remover(GrupoServicoTO grupo) {
        // The row leaves the list before the server call, so the table updates at once, and indice
        // records where it was. Example: with the list [A, B, C], removing B gives indice 1 and
        // leaves [A, C].
        int indice = observableList.indexOf(grupo);
        if (indice >= 0) {
            observableList.remove(indice);
        }
        RemovendoGrupoServico task = new RemovendoGrupoServico(grupo);
        // Stored on the task so that a false result can put the row back in the same place.
        task.indice = indice;
        MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_grupo_remover", grupo.getCodigo()), task, () -> { // $NON-NLS-1$
            //rollback remove
            observableList.add(indice, grupo);
            // Once reinserted at its old index, which gives [A, B, C] again in the example, the
            // group is scrolled into view and selected.
            tblGrupos.scrollTo(grupo);
            tblGrupos.getSelectionModel().select(grupo);
        }));
    }

    class RemovendoGrupoServico extends Task<Boolean> {

        private GrupoServicoTO grupo;
        int indice = -1;

        public RemovendoGrupoServico(GrupoServicoTO grupo) {
            this.grupo = grupo;
        }

        @Override
        protected Boolean call() throws Exception {
            GrupoServico dao = new GrupoServico();
            // Runs off the JavaFX thread; the Boolean it returns is what succeeded() reads.
            return dao.remover(grupo);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // A false result shows a toast and puts the row back in the list.
            boolean result = getValue();
            if (!result) {
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show(); //$NON-NLS-1$
                // The contains check keeps the row from being added twice if the rollback already
                // restored it. Math.min keeps the index in range when the list has shrunk
                // meanwhile: indice 3 with two rows left inserts at 2, the end.
                if (indice >= 0 && !observableList.contains(grupo)) {
                    observableList.add(Math.min(indice, observableList.size()), grupo);
                }
            }
        }
    }

    /**
     * The title bar built once in init(), the one the search listener is bound to.
     */
    @Override
    public Node getTitleBar() {
        return titleBar.getRoot();
    }

    /**
     * Handler named in the FXML for the add action. It opens the form in a dialog and closes the
     * dialog on either outcome.
     */
    @FXML
    protected void cadastrar(ActionEvent event) {
        BubbleDialog dialog = new BubbleDialog();
        GrupoServicoCadastrar viewCadastrar = new GrupoServicoCadastrar();
        viewCadastrar.setAction(new GrupoServicoCadastrar.OnAction() {
            @Override
            public void doConfirmar(GrupoServicoTO grupo) {
                // A new group goes to the end of the backing list. The sorted view still places it
                // by the current column sort, and scrollTo and select work on the displayed list.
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

    class BuscandoGrupoServicos extends Task<ArrayList<GrupoServicoTO>> {

        public boolean cancel = false;

        /**
         * Runs on the thread that creates the task, which in loadBD is the JavaFX thread, before
         * the worker starts. It calls dispose on the "pesquisa" key, the key under which both the
         * search listener and the menu handlers are registered.
         */
        public BuscandoGrupoServicos() {
            tblGrupos.setPlaceholder(progress);
            weak.dispose("pesquisa"); //$NON-NLS-1$
        }

        @Override
        protected ArrayList<GrupoServicoTO> call() throws Exception {
            GrupoServico dao = new GrupoServico();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if (cancel) {
                return;
            }
            ArrayList<GrupoServicoTO> result = getValue();
            // A null result is treated like a failure and offers the reload panel instead of an
            // empty list.
            if (result == null) {
                tblGrupos.setPlaceholder(reload);
            } else {
                tblGrupos.setPlaceholder(noContent);

                // The same list instance is cleared and refilled, so edits from the other methods
                // keep reaching the list the table shows.
                observableList.clear();
                observableList.addAll(result);

                // A new filter starts by accepting every row. The listener replaces the predicate
                // on each text change and reads the filteredData field when it fires, so it acts
                // on the list built by this load.
                filteredData = new FilteredList<>(observableList, b -> true);

                if (titleBar != null) {
                    weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar().textProperty(), (observable, oldValue, newValue) -> //$NON-NLS-1$
                    filteredData.setPredicate(servico ->
                    GrupoServicoTO.equalsString(servico, newValue)));
                }

                SortedList<GrupoServicoTO> sortedData = new SortedList<>(filteredData);
                // Binding to the table's comparator makes header clicks sort only the SortedList,
                // which leaves observableList in load order for the index-based edits.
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
            // The first failure only shows the reload placeholder; once the counter exceeds one,
            // the exception is reported as well.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), GrupoServicoPesquisar.class.getName());
            }
            tblGrupos.setPlaceholder(reload);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClosed() {
        super.onClosed();
        // The same two-step cancel as loadBD, so a load still running when the view closes never
        // touches the table.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }
}
