/*
 * Product group list screen. On construction it builds a three-column table and loads all groups
 * on a background search task. The table placeholder switches between a spinner, a reload panel on
 * error and an empty-state panel. Loaded rows go into observableList, which the table shows
 * through a FilteredList driven by the title bar's search field and a SortedList bound to column
 * sorting. The row menu opens the edit dialog or removes the row at once, handing the delete task
 * to MainLogged with an undo that reinserts it; the create dialog appends new groups. A new search
 * or closing the view flags and cancels the running search.
 */
package br.com.calveno.v3.desktop.view.grupo;

import br.com.calveno.v3.desktop.modelo.GrupoProduto;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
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

public class GrupoProdutoPesquisar
    extends ViewLogged
    implements MainLoggedTitleBar {

    //not weak param
    private Node noContent, reload;
    private ProgressIndicator progress;

    @FXML private Button btnCadastrar;

    private GrupoProdutoPesquisarTitleBar titleBar;
    /**
     * Source list changed by load, edit, create, remove and undo. The table only sees it through
     * filteredData and a SortedList, so every change here shows up still filtered and sorted.
     */
    private ObservableList<GrupoProdutoTO> observableList;
    /**
     * Replaced on each successful search. The search listener reads this field when the text
     * changes, so it always filters the newest wrapper.
     */
    private FilteredList<GrupoProdutoTO> filteredData;
    @FXML private TableView<GrupoProdutoTO> tblGrupos;
    private TableColumn<GrupoProdutoTO, Object> colCrud;
    private TableColumn<GrupoProdutoTO, String> colCodigo;
    private TableColumn<GrupoProdutoTO, String> colDescricao;
    @FXML private StackPane contentTable;

    //process
    private BuscandoGrupoProdutos taskPesquisa;

    public GrupoProdutoPesquisar() {
        super("produto.node", "grupo/grupo_produto_pesquisar.fxml");
        init();
    }

    /**
     * initTable comes first because the search task's constructor sets the table's placeholder.
     * observableList and the panels must exist before loadBD, since the search results are written
     * to them.
     */
    private void init() {
        initTable();

        observableList = FXCollections.observableArrayList();
        noContent = new PanelNoContent(
                Res.getClasspathImage("no_content_grupo.png"),
                Res.getString("seus_grupos_produto_aparecerao_aqui"),
                Res.getString("seus_grupos_produto_aparecerao_aqui_dica")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // Error panel whose reload button starts a fresh search after the base handler runs.
        reload = new NoContentRecarregar() {

            @Override protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();

        loadBD();
    }

    /**
     * Replaces any earlier search. Its cancel flag makes succeeded and failed return early, so a
     * late result cannot overwrite the table. cancel() asks that Task to stop. Each call starts a
     * new plain thread.
     */
    private void loadBD() {
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        // The constructor runs here on the calling thread. It switches the placeholder to the
        // spinner and calls weak.dispose("pesquisa") before the new search adds its listener.
        taskPesquisa = new BuscandoGrupoProdutos();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    class BuscandoGrupoProdutos extends Task<ArrayList<GrupoProdutoTO>> {
        /**
         * Set together with cancel() by loadBD and onClosed, and checked first in succeeded and
         * failed.
         */
        public boolean cancel = false;

        public BuscandoGrupoProdutos() {
            tblGrupos.setPlaceholder(progress);
            weak.dispose("pesquisa");
        }

        @Override protected ArrayList<GrupoProdutoTO> call() throws Exception {
            GrupoProduto dao = new GrupoProduto();
            return dao.pesquisar();
        }

        @Override protected void succeeded() {
            super.succeeded();
            if (cancel) {
                return;
            }

            ArrayList<GrupoProdutoTO> result = getValue();
            // A null result is an error and shows the reload panel. An empty list instead leaves
            // the empty-state panel, which the table displays only while it has no rows.
            if (result == null) {
                //ERRO
                tblGrupos.setPlaceholder(reload);
            } else {
                tblGrupos.setPlaceholder(noContent);
                
                // Clearing before addAll keeps a reload from doubling the rows.
                observableList.clear();
                observableList.addAll(result);
                
                // Starts by showing every row. The predicate only changes when the search text
                // next changes, so text already in the field does not filter a fresh load until it
                // is edited.
                filteredData = new FilteredList<>(observableList, p -> true);

                // titleBar exists only after getTitleBar has been called. If the search finishes
                // first, this load gets no search listener.
                if (GrupoProdutoPesquisar.this.titleBar != null) {
                    // Registered under the same "pesquisa" key that the next search passes to
                    // weak.dispose.
                    weak.addChangeListener("pesquisa",
                        GrupoProdutoPesquisar.this.titleBar.getTxtPesquisar().textProperty(),
                        (observable, oldValue, newValue) -> filteredData.setPredicate(
                            (GrupoProdutoTO produto) -> GrupoProdutoTO.equalsString(produto, newValue)));
                }
                // Sorting lives in this wrapper: binding it to the table comparator makes header
                // clicks reorder the view without reordering observableList.
                SortedList<GrupoProdutoTO> sortedData = new SortedList<>(filteredData);
                sortedData.comparatorProperty().bind(tblGrupos.comparatorProperty());
                tblGrupos.setItems(sortedData);
            }
        }

        @Override protected void failed() {
            super.failed();
            if (cancel) {
                return;
            }
            // errors is only incremented in this class, never reset. For example, the first failed
            // search (0 to 1) only shows the reload panel, and the second and later failures (1 to
            // 2 and up) also report the exception.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), GrupoProdutoPesquisar.class.getName());
            }
            //ERRO
            tblGrupos.setPlaceholder(reload);
        }
    }
    
    /**
     * Three columns: the action menu, the code and the description. The code and description cells
     * read the codigo and descricao properties through PropertyValueFactory.
     */
    private void initTable() {
        colCrud = new TableColumn<>("");
        // Equal minimum and maximum widths fix the menu column at 50.
        colCrud.setMinWidth(50);
        colCrud.setMaxWidth(50);
        // Each row's own value, so a cell left empty by a removal redraws when undo puts the row back.
        colCrud.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue()));
        colCrud.setCellFactory(new Callback<TableColumn<GrupoProdutoTO, Object>, TableCell<GrupoProdutoTO, Object>>() {

            @Override public TableCell<GrupoProdutoTO, Object> call(TableColumn<GrupoProdutoTO, Object> param) {
                // Every cell gets its own ColCrud, with its own menu button and handlers.
                return new ColCrud();
            }
        });
        colCodigo = new TableColumn<>(Res.getString("codigo"));
        colCodigo.setMinWidth(150);
        colCodigo.setMaxWidth(200);
        colCodigo.getStyleClass().add("header-left");
        colCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
        colCodigo.setCellFactory(new Callback<TableColumn<GrupoProdutoTO, String>, TableCell<GrupoProdutoTO, String>>() {

            @Override public TableCell<GrupoProdutoTO, String> call(TableColumn<GrupoProdutoTO, String> param) {
                TableCell<GrupoProdutoTO, String> cell = new TableCell<GrupoProdutoTO, String>() {

                    @Override public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        // Cells are reused while scrolling, so an empty or null row must clear any
                        // text left by the previous one.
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
        colDescricao = new TableColumn<>(Res.getString("descricao"));
        colDescricao.getStyleClass().add("header-left");
        colDescricao.setCellValueFactory(new PropertyValueFactory<>("descricao"));
        colDescricao.setCellFactory(new Callback<TableColumn<GrupoProdutoTO, String>, TableCell<GrupoProdutoTO, String>>() {

            @Override public TableCell<GrupoProdutoTO, String> call(TableColumn<GrupoProdutoTO, String> param) {
                TableCell<GrupoProdutoTO, String> cell = new TableCell<GrupoProdutoTO, String>() {

                    @Override public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        // Same clearing rule as the code column, for reused description cells.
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
        tblGrupos.getColumns().addAll(colCrud, colCodigo, colDescricao);
    }
    
    /**
     * Action cell: each instance builds one menu button with edit and remove items and shows it
     * only on rows that hold a group.
     */
    private class ColCrud extends TableCell<GrupoProdutoTO, Object> {
        StackPane panel;

        public ColCrud() {
            MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(
                    40,
                    Res.getClasspathImage("ic_more_vert_blue20x20x.png"),
                    Res.getString("mais_opcoes_para_grupo"));
            MenuItem itemAlterar = new MenuItem();
            itemAlterar.setOnAction(weak.addEventHandler("pesquisa", (ActionEvent event) -> {
                // The row item is read at click time, not when the cell is built, because the same
                // cell serves different rows as the table scrolls.
                GrupoProdutoTO grupo = getTableRow().getItem();
                alterar(grupo);
            }));
            itemAlterar.setText(Res.getString("alterar"));
            btn.getItems().add(itemAlterar);
            MenuItem itemRemover = new MenuItem();
            itemRemover.setOnAction(weak.addEventHandler("pesquisa", (ActionEvent event) -> {
                GrupoProdutoTO grupo = getTableRow().getItem();
                remover(grupo);
            }));
            itemRemover.setText(Res.getString("remover"));
            btn.getItems().add(itemRemover);

            panel = new StackPane(btn);
            panel.setAlignment(Pos.CENTER);
        }
        
        @Override public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            // Hides the menu while the cell has no row or the row has no item, so neither action
            // can run with a null group.
            if (empty || getTableRow()==null || getTableRow().getItem()==null) {
                setGraphic(null);
                setText(null);
            } else {
                setGraphic(panel);
            }
        }
    }

    /**
     * Abre janela para alterar grupo de produtos
     *
     * @param grupo
     */
    private void alterar(GrupoProdutoTO grupo) {
        final BubbleDialog dialog = new BubbleDialog();
        GrupoProdutoAlterar viewCadastrar = new GrupoProdutoAlterar(grupo);
        viewCadastrar.setAction(new GrupoProdutoAlterar.OnAction() {

            @Override
            public void doConfirmar(GrupoProdutoTO grupo) {
                // The dialog already wrote the edits into this same instance. Setting it back at
                // its index fires a replace change, so the table redraws the row. An index of -1
                // means the row is gone and nothing is replaced.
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
        Scene scene = new Scene(viewCadastrar.getRoot());
        Res.addStylePatterns(scene);
        dialog.setScene(scene);
        dialog.show();
        dialog.centraliza();
    }

    /**
     * Optimistic delete: the row leaves the list before the server call, which runs as a
     * MainLogged process. The undo reinserts the group at its old index; for example, a group
     * removed from index 2 returns at index 2 and is then scrolled to and selected.
     */
    private void remover(GrupoProdutoTO grupo) {
        int indice = observableList.indexOf(grupo);
        if (indice >= 0) {
            observableList.remove(indice);
        }
        // The task is not started here but handed to MainLoggedProcess together with its label and
        // the undo action.
        RemovendoGrupoProduto task = new RemovendoGrupoProduto(grupo);
        MainLogged.setProcess(MainLoggedProcess.newProcess(
                Res.getString("process_grupo_remover", grupo.getCodigo()),
                task,
                () -> {
                    observableList.add(indice, grupo);
                    tblGrupos.scrollTo(grupo);
                    tblGrupos.getSelectionModel().select(grupo);
                }));
    }

    @Override
    public Node getTitleBar() {
        // Builds a new title bar on each call and keeps only the latest. Only the one present when
        // a search succeeds gets the filter listener.
        titleBar = new GrupoProdutoPesquisarTitleBar();
        return titleBar.getRoot();
    }

    @FXML
    protected void cadastrar(ActionEvent event) {
        final BubbleDialog dialog = new BubbleDialog();
        GrupoProdutoCadastrar viewCadastrar = new GrupoProdutoCadastrar();
        viewCadastrar.setAction(new GrupoProdutoCadastrar.OnAction() {

            @Override
            public void doConfirmar(GrupoProdutoTO grupo) {
                // Appended to the source list. The SortedList still places it by the current
                // column order before it is scrolled to and selected.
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
        // Only a search that is still running is flagged and cancelled.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }

    //process
    class RemovendoGrupoProduto extends Task<Boolean> {
        private GrupoProdutoTO grupo;

        public RemovendoGrupoProduto(GrupoProdutoTO grupo) {
            this.grupo = grupo;
        }

        /**
         * A false result from remover counts as failure, shows a toast and puts the row back.
         */
        @Override protected Boolean call() throws Exception {
            GrupoProduto dao = new GrupoProduto();
            return dao.remover(grupo);
        }

        @Override protected void succeeded() {
            super.succeeded();
            // Only a false result needs handling; on true the row was already removed from the
            // list.
            boolean result = getValue();
            if (!result) {
                // The undo may already have put the group back, so the contains check keeps it
                // from appearing twice. Otherwise it is appended at the end, not at its old index.
                if (!observableList.contains(grupo)) {
                    observableList.add(grupo);
                }
                //Erro
                Toast.make(Res.getString("ocorreu_erro_interno_rede"),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
