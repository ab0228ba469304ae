/*
 * Lets the user view, add and remove the products consumed by one service item of a sale, kept in
 * the VendaServicoTO passed to the constructor. Loading the FXML wires the @FXML controls, then
 * init builds the product selector and validators, hides the entry form and starts a background
 * load, and initTable adds the three columns. The load uses the sale item's own list when it
 * already has entries; otherwise it asks Servico for the service's products, and it stores the
 * result back on the sale item. Every add or removal then updates both that list and the table's
 * separate observable copy. Enter works in two steps: first it reveals the form, then it adds an
 * entry.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlProduto;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class VendaCadastrarAdicionarServicoProdutoConsumo extends VBox implements MainLoggedKeyShortcut {
    /**
     * The load task calls dispose on this adapter with the key "pesquisa" before each load.
     */
    private WeakAdapter weak = new WeakAdapter();
    // table
    private Node noContent;
    /**
     * Used as the table placeholder while the load task runs. After a successful load, noContent
     * replaces it when there are no rows, and reload replaces it after a failure.
     */
    private ProgressIndicator progress;
    private Node reload;
    @FXML
    private TableView<ServicoProdutoConsumoTO> tblProdutos;
    // table col
    private TableColumn<ServicoProdutoConsumoTO, ProdutoTO> colProduto;
    private TableColumn<ServicoProdutoConsumoTO, Integer> colQuantidade;
    private TableColumn<ServicoProdutoConsumoTO, Object> colCrud;

    @FXML
    private Hyperlink btnAddProduto;

    @FXML
    private Label lblProduto;
    @FXML
    private StackPane panelProduto;
    private SelectObjectControlProduto selectProduto;

    @FXML
    private Label lblQuantidade;
    @FXML
    private TextField txtQuantidade;

    @FXML
    private Button btnRealizarOperacao;
    @FXML
    private ProgressIndicator progressConfirmar;

    /**
     * Holds the product and quantity rules registered in init; realizaOperacao adds nothing while
     * any of them reports an error.
     */
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

    private Parent root;

    /**
     * The sale item whose produtosConsumo list is edited in place, so the caller sees the changes
     * through this same object.
     */
    private VendaServicoTO vendaServico;

    /**
     * init needs the controls injected by load, so the load must come first.
     */
    public VendaCadastrarAdicionarServicoProdutoConsumo(VendaServicoTO vendaServico) {
        this.vendaServico = vendaServico;

        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_adicionar_servico_produto_consumo.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A missing or unreadable FXML file surfaces as an unchecked exception from the
            // constructor.
            throw new RuntimeException(e);
        }

        init();
        initTable();
    }

    public Parent getRoot() {
        return root;
    }

    private void init() {
        // panel
        selectProduto = new SelectObjectControlProduto();
        // The selector counts as invalid while no product is chosen.
        validationSupport.registerValidator(selectProduto, Res.getString("campo_obrigatorio_venda_servico_produto_consumo"), new ErrorValidator.ErrorValidatorRule() {
            @Override
            public boolean hasError() {
                return BHObjectUtils.isNull(selectProduto.getValue());
            }
        });
        panelProduto.getChildren().add(selectProduto);
        MaskFieldUtil.integerField(weak, txtQuantidade);
        // The quantity must be non-empty numeric text.
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtQuantidade, Res.getString("campo_obrigatorio_venda_servico_produto_consumo_quantidade")));
        // Starts the quantity at 1 for the first entry.
        txtQuantidade.setText(NumberUtils.integerToString(1.0));

        noContent = new PanelNoContent(null, Res.getString("nenhum_venda_servico_produto_consumo"), Res.getString("nenhum_venda_servico_produto_consumo_dica")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // The reload placeholder runs its base handling and then starts a fresh load, so a failed
        // load can be retried from the table itself.
        reload = new NoContentRecarregar() {
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            };
        }.getRoot();

        // Started before the form is hidden and before initTable adds the columns; the rows arrive
        // later through the task's succeeded callback.
        loadBD();

        // Initial mode: only the add link is visible. The link's visibility also serves as the
        // mode flag that addOrRealizaOperacao reads.
        btnAddProduto.setVisible(true);
        lblProduto.setVisible(false);
        panelProduto.setVisible(false);
        lblQuantidade.setVisible(false);
        txtQuantidade.setVisible(false);

        btnRealizarOperacao.setVisible(false);
        progressConfirmar.setVisible(false);
    }

    private void loadBD() {
        // Clears the table at once so stale rows are not shown while the new load runs.
        tblProdutos.setItems(FXCollections.observableArrayList());

        // The task's constructor runs here on the calling thread and switches the placeholder to
        // the progress indicator.
        BuscandoProdutosConsumo task = new BuscandoProdutosConsumo();
        // call runs on this new thread, while Task delivers succeeded and failed back on the FX
        // application thread.
        Thread th = new Thread(task);
        th.start();
    }

    private void initTable() {
        colProduto = new TableColumn<>(Res.getString("produto"));
        colProduto.getStyleClass().add("header-left");
        colProduto.setMinWidth(100);
        // Reads each row's produto through the property name "produto"; the cell below shows its
        // description.
        colProduto.setCellValueFactory(new PropertyValueFactory<ServicoProdutoConsumoTO, ProdutoTO>("produto"));
        colProduto.setCellFactory(new Callback<TableColumn<ServicoProdutoConsumoTO, ProdutoTO>, TableCell<ServicoProdutoConsumoTO, ProdutoTO>>() {
            public TableCell<ServicoProdutoConsumoTO, ProdutoTO> call(TableColumn<ServicoProdutoConsumoTO, ProdutoTO> param) {
                TableCell<ServicoProdutoConsumoTO, ProdutoTO> cell = new TableCell<ServicoProdutoConsumoTO, ProdutoTO>() {
                    public void updateItem(ProdutoTO item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            setText(item.getDescricao());
                            ParentUtils.addStyle(this, "table-cell-left");
                        } else {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            };
        });

        colQuantidade = new TableColumn<>(Res.getString("quantidade"));
        colQuantidade.setMinWidth(100);
        colQuantidade.setMaxWidth(100);
        // The quantity is read as an Integer through the "quantidade" property and formatted by
        // NumberUtils for display.
        colQuantidade.setCellValueFactory(new PropertyValueFactory<ServicoProdutoConsumoTO, Integer>("quantidade"));
        colQuantidade.setCellFactory(new Callback<TableColumn<ServicoProdutoConsumoTO, Integer>, TableCell<ServicoProdutoConsumoTO, Integer>>() {
            public TableCell<ServicoProdutoConsumoTO, Integer> call(TableColumn<ServicoProdutoConsumoTO, Integer> param) {
                TableCell<ServicoProdutoConsumoTO, Integer> cell = new TableCell<ServicoProdutoConsumoTO, Integer>() {
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            setText(NumberUtils.integerToString(item.intValue()));
                            ParentUtils.addStyle(this, "table-cell-center");
                        } else {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            };
        });

        // Has no cell value factory; ColCrud decides what to show from the row's item, not from
        // the cell value.
        colCrud = new TableColumn<>("");
        colCrud.setMinWidth(50);
        colCrud.setMaxWidth(50);
        colCrud.setCellFactory(new Callback<TableColumn<ServicoProdutoConsumoTO, Object>, TableCell<ServicoProdutoConsumoTO, Object>>() {
            public TableCell<ServicoProdutoConsumoTO, Object> call(TableColumn<ServicoProdutoConsumoTO, Object> param) {
                return new ColCrud();
            };
        });

        tblProdutos.getColumns().addAll(colProduto, colQuantidade, colCrud);
    }

    /**
     * Shows a remove button for each row that holds an entry.
     */
    private class ColCrud extends TableCell<ServicoProdutoConsumoTO, Object> {
        StackPane panel;

        public ColCrud() {
            Button btn = ResGraphic.getButtonOnlyImageTransparent(40, Res.getClasspathImage("ic_cancel20x20x.png"), Res.getString("remover"));
            // The handler belongs to the cell, so it keeps working when the table reuses the cell. The
            // row is removed from both the sale's list and the table, because the table holds a
            // separate observable copy.
            btn.setOnAction(event -> {
                ServicoProdutoConsumoTO produto = getTableRow().getItem();
                vendaServico.getProdutosConsumo().remove(produto);
                tblProdutos.getItems().remove(produto);
            });
            panel = new StackPane(btn);
            panel.setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            // The column carries no value, so emptiness is judged from the row: empty rows and
            // rows without an item show nothing.
            if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                setGraphic(panel);
            } else {
                setGraphic(null);
                setText(null);
            }
        }
    }

    @FXML
    protected void addProduto(ActionEvent event) {
        addProduto();
    }

    @FXML
    protected void realizarOperacao(ActionEvent event) {
        realizaOperacao();
    }

    /**
     * Loads the rows for the table; each loadBD call creates a new instance.
     */
    class BuscandoProdutosConsumo extends Task<ArrayList<ServicoProdutoConsumoTO>> {
        public BuscandoProdutosConsumo() {
            tblProdutos.setPlaceholder(progress);
            weak.dispose("pesquisa");
        }

        @Override
        protected ArrayList<ServicoProdutoConsumoTO> call() throws Exception {
            // Returns the sale item's existing list as is when it has entries, so edits made
            // before a reload are not replaced by the service's defaults. Only a null or empty
            // list triggers the Servico query.
            if (vendaServico.getProdutosConsumo() != null && !vendaServico.getProdutosConsumo().isEmpty()) {
                return vendaServico.getProdutosConsumo();
            }
            Servico dao = new Servico();
            return dao.getProdutoConsumo(vendaServico.getServico());
        }

        @Override
        protected void succeeded() {
            super.succeeded();

            ArrayList<ServicoProdutoConsumoTO> result = getValue();
            if (result == null) { // houve erro
                tblProdutos.setPlaceholder(reload);
            } else { // buscou dados
                tblProdutos.setPlaceholder(noContent);

                // The table gets a copy, while result itself is stored on the sale item, so later
                // edits must touch both lists, as ColCrud and realizaOperacao do.
                ObservableList<ServicoProdutoConsumoTO> observableList = FXCollections.observableArrayList(result);
                tblProdutos.setItems(observableList);
                vendaServico.setProdutosConsumo(result);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // errors is a field of the outer view, so the count carries over across reloads. The
            // first failure only shows reload; the second and any later failure are also reported.
            errors++;
            if (errors > 1) { // aguarda mais uma tentativa antes de relatar
                ExceptionView.relatar(getException(), VendaCadastrarAdicionarServicoProdutoConsumo.class.getName());
            }
            tblProdutos.setPlaceholder(reload);
        }
    }

    /**
     * Reveals the entry form and hides the add link, which switches the Enter shortcut to adding
     * entries.
     */
    private void addProduto() {
        btnAddProduto.setVisible(false);
        lblProduto.setVisible(true);
        panelProduto.setVisible(true);
        lblQuantidade.setVisible(true);
        txtQuantidade.setVisible(true);

        btnRealizarOperacao.setVisible(true);

        // Deferred with runLater so that focus is requested after the current event has been
        // handled and the selector, now visible, can take it.
        Platform.runLater(new Runnable() {
            public void run() {
                selectProduto.requestFocus();
            }
        });
    }

    private void realizaOperacao() {
        // Nothing is added while the product is unset or the quantity is empty or not numeric.
        if (validationSupport.hasError()) {
            return;
        }

        ServicoProdutoConsumoTO produtoConsumo = getProdutoConsumo();
        // Added to the sale item's list and to the table's copy separately, because they are
        // distinct lists after a load.
        vendaServico.getProdutosConsumo().add(produtoConsumo);
        tblProdutos.getItems().add(produtoConsumo);

        // Clears the form for the next entry and leaves it open.
        selectProduto.setValue(null);
        txtQuantidade.setText(NumberUtils.integerToString(0.0));

        Platform.runLater(new Runnable() {
            public void run() {
                selectProduto.requestFocus();
            }
        });
    }

    /**
     * Handles Enter: the first press opens the form, and later presses submit it.
     */
    private void addOrRealizaOperacao() {
        if (btnAddProduto.isVisible()) {
            addProduto();
        } else {
            realizaOperacao();
        }
    }

    /**
     * Builds a new entry for the sale item's service from the selected product and the quantity
     * parsed from the text field.
     */
    private ServicoProdutoConsumoTO getProdutoConsumo() {
        ServicoProdutoConsumoTO produtoConsumo = new ServicoProdutoConsumoTO();
        produtoConsumo.setServico(vendaServico.getServico());
        produtoConsumo.setProduto(selectProduto.getValue());
        produtoConsumo.setQuantidade(NumberUtils.getInteger(txtQuantidade.getText()));
        return produtoConsumo;
    }

    /**
     * Counts failed loads since this view was created and is never reset.
     */
    private int errors = 0;
    private EventHandler<KeyEvent> keyShortcut;

    /**
     * Creates the handler once and returns the same instance on later calls.
     */
    public EventHandler<KeyEvent> onKeyShortcut() {
        if (keyShortcut == null) {
            keyShortcut = new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    if (event.getCode() == KeyCode.ENTER) {
                        addOrRealizaOperacao();
                    }
                }
            };
        }
        return keyShortcut;
    }
}
