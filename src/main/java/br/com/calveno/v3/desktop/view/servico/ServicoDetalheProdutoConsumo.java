/*
 * Shows, for one service, the products it consumes in a table next to a searchable list of the
 * products it does not consume yet, and lets the user move products between the two. The
 * constructor loads the FXML with this object as controller, then builds the placeholders and drag
 * handlers and the table columns. setData stores the service and starts two background Tasks, one
 * filling the product list and one filling the table. Dropping a product from the list onto the
 * table opens a registration dialog, and each row's delete button starts a removal task. Both
 * paths edit the table, listConsumo and the shared observableList together, so a product moves out
 * of one side as it enters the other.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.node.ListCellDragDrop;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;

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
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class ServicoDetalheProdutoConsumo {

    /**
     * Loads every product the service does not consume yet. The constructor runs on the calling
     * thread, so the progress placeholder is already showing when the worker thread starts.
     */
    class BuscandoProduto extends Task<ArrayList<ProdutoTO>> {

        /**
         * Set to true before cancel() by loadBDProdutos and onClosed; succeeded and failed return
         * at once when it is set, so a replaced or closed task never touches the list or its
         * placeholder.
         */
        public boolean cancel = false;

        public BuscandoProduto() {
            listProdutos.setPlaceholder(progressProdutos);
        }

        @Override
        protected ArrayList<ProdutoTO> call() throws Exception {
            // Runs on the worker thread: loads every product, then drops the ones already consumed
            // by the service, matching by id. Example: products with ids 1, 2 and 3 and one
            // consumption of product 2 give a result of 1 and 3. A null from pesquisar is passed
            // through and becomes the reload placeholder in succeeded.
            Produto dao = new Produto();
            ArrayList<ProdutoTO> produtos = dao.pesquisar();
            if (produtos != null && !BHObjectUtils.isNull(servico)) {
                for (ServicoProdutoConsumoTO consumo : new Servico().getProdutoConsumo(servico)) {
                    produtos.removeIf(p -> p.getId().equals(consumo.getProduto().getId()));
                }
            }
            return produtos;
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if (cancel) return;

            ArrayList<ProdutoTO> result = getValue();
            // A null result is treated like a failed load, so the user gets the reload button
            // rather than the empty-list message.
            if (result == null) {
                listProdutos.setPlaceholder(reloadProdutos);
            } else {
                listProdutos.setPlaceholder(noContentProdutos);

                // Stored in the field because the delete button and the drop handler add and
                // remove products here, and those edits flow through the filtered and sorted views
                // into listProdutos.
                observableList = FXCollections.observableArrayList(result);

                FilteredList<ProdutoTO> filteredData = new FilteredList<>(observableList, p -> true);
                // Registered under the key "pesquisa" so updateHistorico can dispose it before the
                // next load builds a new FilteredList, leaving one search listener at a time.
                weak.addChangeListener("pesquisa", txtPesquisar.textProperty(), new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                        filteredData.setPredicate(produto -> {
                            // If filter text is empty, display all products.
                            if (newValue == null || newValue.isEmpty()) {
                                return true;
                            }
                            // Matching is decided by ProdutoTO.equalsString, not by this class.
                            return ProdutoTO.equalsString(produto, newValue);
                        });
                    }
                });
                // No comparator is set, so the sorted view keeps the filtered order; it is the
                // list every cell gets through init.
                SortedList<ProdutoTO> sortedData = new SortedList<>(filteredData);

                listProdutos.setItems(sortedData);
                listProdutos.setCellFactory(new Callback<ListView<ProdutoTO>, ListCell<ProdutoTO>>() {

                    @Override
                    public ListCell<ProdutoTO> call(ListView<ProdutoTO> listView) {
                        ListProdutoFactory cell = new ListProdutoFactory();
                        cell.init(sortedData);
                        return cell;
                    }
                });
            }
        }

        @Override
        protected void failed() {
            super.failed();
            if (cancel) return;
            // The counter is never reset, so only the first failure is silent: it shows just the
            // reload placeholder, and every failure from the second on is also reported. Example:
            // first failure gives 1, not reported; second gives 2, reported.
            errorsProdutos++;
            if (errorsProdutos > 1) {
                ExceptionView.relatar(getException(), ServicoDetalheProdutoConsumo.class.getName());
            }
            listProdutos.setPlaceholder(reloadProdutos);
        }
    }

    class ListProdutoFactory extends ListCellDragDrop<ProdutoTO> {

        /**
         * One Label per cell, reused each time the cell shows another product.
         */
        Label lbl = new Label();

        @Override
        public void updateItem(ProdutoTO item, boolean empty) {

            super.updateItem(item, empty);
            if (item != null && !empty) {

                lbl.setText(item.getDescricao());
                setGraphic(lbl);
            } else {
                // Clearing both text and graphic keeps a recycled cell from showing the
                // description of the product it held before.
                setText(null);
                setGraphic(null);
            }
        }
    }

    class BuscandoProdutoConsumo extends Task<ArrayList<ServicoProdutoConsumoTO>> {

        /**
         * Same role as the flag in BuscandoProduto: set before cancel() so a superseded table load
         * leaves the table alone.
         */
        public boolean cancel = false;

        public BuscandoProdutoConsumo() {
            tblProdutoConsumo.setPlaceholder(progressConsumo);
        }

        @Override
        protected ArrayList<ServicoProdutoConsumoTO> call() throws Exception {
            // With no service there is nothing to query, so an empty list is returned and the
            // table shows the add hint rather than the reload button.
            if (!BHObjectUtils.isNull(servico)) {
                Servico dao = new Servico();
                return dao.getProdutoConsumo(servico);
            }
            return new ArrayList<>();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if (cancel) return;

            ArrayList<ServicoProdutoConsumoTO> result = getValue();
            if (result == null) {
                tblProdutoConsumo.setPlaceholder(reloadConsumo);
            } else {
                // The add hint is the placeholder the drag handlers switch between its drag and
                // normal looks.
                tblProdutoConsumo.setPlaceholder(noContentAdd.getRoot());

                // This local list shadows the field; the table's items are separate from the list
                // of available products.
                ObservableList<ServicoProdutoConsumoTO> observableList = FXCollections.observableArrayList(result);

                tblProdutoConsumo.setItems(observableList);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            if (cancel) return;
            errorsConsumo++;
            if (errorsConsumo > 1) {
                ExceptionView.relatar(getException(), ServicoDetalheProdutoConsumo.class.getName());
            }
            tblProdutoConsumo.setPlaceholder(reloadConsumo);
        }
    }

    /**
     * Event handlers and the search listener are registered through this adapter; the "pesquisa"
     * listener is disposed by key on each reload.
     */
    private WeakAdapter weak = new WeakAdapter();
    private VBox noContentProdutos;
    private ProgressIndicator progressProdutos;
    private Node reloadProdutos;
    private PanelNoContent noContentAdd;
    private ProgressIndicator progressConsumo;
    private Node reloadConsumo;
    private Parent root;

    @FXML
    private TextField txtPesquisar;
    /**
     * Null until the first product load succeeds, which is why the delete button checks it before
     * use.
     */
    private ObservableList<ProdutoTO> observableList;
    @FXML
    private ListView<ProdutoTO> listProdutos;
    @FXML
    private TableView<ServicoProdutoConsumoTO> tblProdutoConsumo;
    private TableColumn<ServicoProdutoConsumoTO, Integer> colQuantidade;
    private TableColumn<ServicoProdutoConsumoTO, ProdutoTO> colProduto;
    private TableColumn<ServicoProdutoConsumoTO, Object> colCrud;

    private ServicoTO servico;
    /**
     * Starts empty and is not filled by the table load: only confirmed drops add to it and the
     * delete button removes from it, so it holds the consumptions added in this view.
     */
    private ArrayList<ServicoProdutoConsumoTO> listConsumo = new ArrayList<>();

    public ServicoDetalheProdutoConsumo() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_produto_consumo.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        init();
        initTable();

    }

    private void initTable() {
        colQuantidade = new TableColumn<>(Res.getString("quantidade"));
        colQuantidade.setMinWidth(100);
        colQuantidade.setMaxWidth(100);
        // PropertyValueFactory reads the "quantidade" property of each row item by reflection.
        colQuantidade.setCellValueFactory(new PropertyValueFactory<>("quantidade"));
        colQuantidade.setCellFactory(new Callback<TableColumn<ServicoProdutoConsumoTO, Integer>, TableCell<ServicoProdutoConsumoTO, Integer>>() {

            @Override
            public TableCell<ServicoProdutoConsumoTO, Integer> call(TableColumn<ServicoProdutoConsumoTO, Integer> param) {
                TableCell<ServicoProdutoConsumoTO, Integer> cell;
                cell = new TableCell<ServicoProdutoConsumoTO, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            setText(NumberUtils.integerToString(item));
                            ParentUtils.addStyle(this, "table-cell-center");
                        } else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        colProduto = new TableColumn<>(Res.getString("produto"));
        colProduto.getStyleClass().add("header-left");
        // The cell shows the product's description, not the ProdutoTO itself.
        colProduto.setCellValueFactory(new PropertyValueFactory<>("produto"));
        colProduto.setCellFactory(new Callback<TableColumn<ServicoProdutoConsumoTO, ProdutoTO>, TableCell<ServicoProdutoConsumoTO, ProdutoTO>>() {

            @Override
            public TableCell<ServicoProdutoConsumoTO, ProdutoTO> call(TableColumn<ServicoProdutoConsumoTO, ProdutoTO> param) {
                TableCell<ServicoProdutoConsumoTO, ProdutoTO> cell;
                cell = new TableCell<ServicoProdutoConsumoTO, ProdutoTO>() {
                    @Override
                    public void updateItem(ProdutoTO item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            setText(item.getDescricao());
                            ParentUtils.addStyle(this, "table-cell-left");
                        } else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        // This column has no cell value factory, so its cell item is always null; ColCrud decides
        // whether to show the button from the row item instead.
        colCrud = new TableColumn<>("");
        colCrud.setMinWidth(50);
        colCrud.setMaxWidth(50);
        colCrud.setCellFactory(new Callback<TableColumn<ServicoProdutoConsumoTO, Object>, TableCell<ServicoProdutoConsumoTO, Object>>() {
            @Override
            public TableCell<ServicoProdutoConsumoTO, Object> call(TableColumn<ServicoProdutoConsumoTO, Object> param) {
                return new ColCrud();
            }
        });

        // Column order in the table is quantity, product, then the delete button.
        tblProdutoConsumo.getColumns().addAll(colQuantidade, colProduto, colCrud);
    }

    private class ColCrud extends TableCell<ServicoProdutoConsumoTO, Object> {

        /**
         * One delete button per cell, created with the cell and reused across rows.
         */
        Button btn = ResGraphic.getButtonOnlyImageTransparent(30, Res.getClasspathImage("ic_delete_20x20x.png"), Res.getString("remover"));

        public ColCrud() {
            btn.setOnAction(weak.addEventHandler((EventHandler<ActionEvent>) event -> {
                // The consumption is taken from the row at click time, so a recycled cell removes
                // whatever row it shows now.
                ServicoProdutoConsumoTO consumo = getTableRow().getItem();
                // Without a service nothing is sent to the database; only the local edits below
                // happen.
                if (!BHObjectUtils.isNull(servico)) {
                    // Row index and list membership are captured before the removals below, so the
                    // callback can put the row back where it was. Example: table A, B, C and a
                    // click on B give index 1; the callback inserts B at 1 again.
                    int indiceOfRow = tblProdutoConsumo.getItems().indexOf(consumo);
                    boolean naLista = listConsumo.contains(consumo);
                    RemovendoProdutoConsumo task = new RemovendoProdutoConsumo(consumo);
                    // The callback reverses the local edits below: it reinserts the row, re-adds
                    // it to listConsumo if it was there, and takes the product out of the
                    // available list again.
                    MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_servico_produto_removido", consumo.getProduto().getDescricao()), task, () -> {
                        tblProdutoConsumo.getItems().add(indiceOfRow, consumo);
                        if (naLista) listConsumo.add(consumo);
                        if (observableList != null) observableList.removeIf(p -> p.getId().equals(consumo.getProduto().getId()));
                    }));
                }
                // The row leaves the table at once, without waiting for the task, and its product
                // goes back into the searchable list.
                tblProdutoConsumo.getItems().remove(consumo);
                listConsumo.remove(consumo);
                if (observableList != null) observableList.add(consumo.getProduto());
            }));
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);

            // Checked through the row because the cell item of this column is always null.
            if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                setGraphic(btn);
            } else {
                setGraphic(null);
                setText(null);
            }
        }
    }

    private void init() {
        // Placeholders are built once here and reused by every load.
        noContentProdutos = new PanelNoContent(Res.getClasspathImage("no_content_produto.png"), Res.getString("nenhum_servico_produto"), Res.getString("nenhum_servico_produto_dica")).getRoot();
        noContentProdutos.setMaxWidth(300);

        progressProdutos = ResGraphic.getProgressPesquisa();
        // The reload button starts a fresh product load, which also cancels any load still
        // running.
        reloadProdutos = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBDProdutos();
            }
        }.getRoot();

        noContentAdd = new PanelNoContent(Res.getClasspathImage("no_content_servico_produto_consumo.png"), "", Res.getString("nenhum_servico_produto_consumo"));
        noContentAdd.getRoot().setMaxWidth(350);
        // Gives the add hint a second image and text that showDrag switches to while a product is
        // dragged over the table.
        noContentAdd.setDataDrag(Res.getClasspathImage("no_content_servico_produto_consumo_dragged.png"), "", Res.getString("nenhum_servico_produto_consumo"));

        progressConsumo = ResGraphic.getProgressPesquisa();
        reloadConsumo = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBDConsumo();
            }
        }.getRoot();

        //DRAG AND DROP
        tblProdutoConsumo.setOnDragEntered(weak.addEventHandler(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                // Only drags that come from elsewhere and carry the list cell format highlight the
                // table.
                if (event.getGestureSource() != tblProdutoConsumo && event.getDragboard().hasContent(ListCellDragDrop.DATA_FORMAT_LIST)) {
                    tblProdutoConsumo.getStyleClass().add("cont-dragged");
                    noContentAdd.showDrag();
                }
                event.consume();
            }
        }));
        tblProdutoConsumo.setOnDragExited(weak.addEventHandler(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                // Exit always restores the normal look, whether or not entry highlighted it.
                tblProdutoConsumo.getStyleClass().remove("cont-dragged");
                noContentAdd.showData();
                event.consume();
            }
        }));
        tblProdutoConsumo.setOnDragOver(weak.addEventHandler(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                /* data is dragged over the target */
                if (event.getGestureSource() != tblProdutoConsumo && event.getDragboard().hasContent(ListCellDragDrop.DATA_FORMAT_LIST)) {
                    // Transfer modes are accepted only under the same check as on entry; other
                    // drags cannot drop on the table.
                    event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                }
                event.consume();
            }
        }));
        tblProdutoConsumo.setOnDragDropped(weak.addEventHandler(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                boolean success = false;
                if (event.getDragboard().hasContent(ListCellDragDrop.DATA_FORMAT_LIST)) {
                    // The drag content is cast to ProdutoTO; the dragged product is not removed
                    // from the list here.
                    ProdutoTO produto = (ProdutoTO) db.getContent(ListCellDragDrop.DATA_FORMAT_LIST);
                    
                    BubbleDialog dialog = new BubbleDialog();
                    
                    // The registration view builds the consumption; the table and lists change
                    // only when it calls doConfirmar.
                    ServicoDetalheProdutoConsumoCadastrar viewCadastrar = new ServicoDetalheProdutoConsumoCadastrar(servico, produto);
                    viewCadastrar.setAction(new ServicoDetalheProdutoConsumoCadastrar.OnAction() {
                        @Override
                        public void doConfirmar(ServicoProdutoConsumoTO consumo) {
                            tblProdutoConsumo.getItems().add(consumo);
                            listConsumo.add(consumo);
                            // The dragboard holds a copy of the product, so it is found by id.
                            observableList.removeIf(p -> p.getId().equals(produto.getId()));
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

                    // The drop counts as completed once the dialog is shown, whether the user
                    // later confirms or cancels.
                    success = true;
                }
                event.setDropCompleted(success);
                event.consume();
            }
        }));
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * Entry point after construction: stores the service and reloads both sides for it.
     */
    public void setData(ServicoTO servico) {
        this.servico = servico;
        updateHistorico();
    }

    private void updateHistorico() {
        // Disposing the old search listener first leaves only the one the next product load
        // registers.
        weak.dispose("pesquisa");
        loadBDProdutos();
        loadBDConsumo();
    }

    private void loadBDProdutos() {

        // Clearing the items hides the previous service's products and lets the progress
        // placeholder show while loading.
        listProdutos.setItems(null);

        // The flag is set before cancel() so that even a task already past call() ignores its
        // result.
        if (taskPesquisaProdutos != null) {
            taskPesquisaProdutos.cancel = true;
            taskPesquisaProdutos.cancel();
        }

        taskPesquisaProdutos = new BuscandoProduto();
        // Each load gets its own plain thread, started right after the task is built on the
        // calling thread.
        Thread threadProdutos = new Thread(taskPesquisaProdutos);
        threadProdutos.start();
    }

    private void loadBDConsumo() {

        // The table gets a new empty list so rows from the previous service disappear during
        // loading.
        tblProdutoConsumo.setItems(FXCollections.observableArrayList());

        if (taskPesquisaConsumo != null) {
            taskPesquisaConsumo.cancel = true;
            taskPesquisaConsumo.cancel();
        }

        taskPesquisaConsumo = new BuscandoProdutoConsumo();
        Thread threadConsumo = new Thread(taskPesquisaConsumo);
        threadConsumo.start();
    }

    /**
     * Removes one consumption on a worker thread; it is only created when a service is set, so
     * failed can read servico.
     */
    class RemovendoProdutoConsumo extends Task<Boolean> {

        private ServicoProdutoConsumoTO consumo;

        public RemovendoProdutoConsumo(ServicoProdutoConsumoTO consumo) {
            this.consumo = consumo;
        }

        @Override
        protected Boolean call() throws Exception {
            Servico dao = new Servico();
            // The result is whatever removerProduto returns; no handler here looks at the Boolean.
            return dao.removerProduto(consumo);
        }

        @Override
        protected void failed() {
            super.failed();
            // Reports the failure with the service id and name and the product id and description,
            // so the report names the pair that could not be removed.
            ExceptionView.relatar(getException(), ServicoDetalheProdutoConsumo.class.getName(), "Removeu um Produto do consumo de um servi\u00e7o.", new StringBuilder("Servi\u00e7o ").append(servico.getId()).append(" - ").append(servico.getNome()).append(" /// ").append("Produto ").append(consumo.getProduto().getId()).append(" - ").append(consumo.getProduto().getDescricao()).toString());
        }

    }

    /**
     * Failure counters for the two loads; they only increase, for the life of this view.
     */
    private int errorsProdutos = 0;
    private BuscandoProduto taskPesquisaProdutos;
    private BuscandoProdutoConsumo taskPesquisaConsumo;
    private int errorsConsumo = 0;

    /**
     * Returns the live list, so the caller sees later additions and removals.
     */
    public ArrayList<ServicoProdutoConsumoTO> getListConsumo() {
        return listConsumo;
    }

    public void onShow() {

    }

    public void onPause() {

    }

    /**
     * Cancels only loads still running, with the flag set first as in the load methods; removal
     * tasks already started are left to finish.
     */
    public void onClosed() {
        if (taskPesquisaProdutos != null && taskPesquisaProdutos.isRunning()) {
            taskPesquisaProdutos.cancel = true;
            taskPesquisaProdutos.cancel();
        }
        if (taskPesquisaConsumo != null && taskPesquisaConsumo.isRunning()) {
            taskPesquisaConsumo.cancel = true;
            taskPesquisaConsumo.cancel();
        }
    }
}
