/*
 * Shows a JavaFX table of one supplier's pending entries, with a total label and an options button
 * that both follow two running totals. setData stores the supplier and calls loadBD, which starts
 * a BuscandoPendencias task on its own thread. A successful search fills the table and recomputes
 * the totals from scratch. A delete button removes a row and lowers the totals at once, then hands
 * a RemovendoPendencia task to the main process with a callback that can restore the row. Paying
 * opens a FornecedorDetalheFinanceiroPendenciaPagar dialog, and a confirmed entry is appended
 * while the totals rise by its values.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFornecedor;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class FornecedorDetalheFinanceiroPendencia {

    /**
     * Background search for the supplier's entries, created by loadBD. Its constructor touches the
     * table, so it must be built on the FX thread, and Task runs succeeded and failed on that
     * thread too.
     */
    class BuscandoPendencias extends Task<ArrayList<FornecedorPendenciaTO>> {

        // set when a newer search replaces this one, so its results are ignored
        public boolean cancel;

        public BuscandoPendencias() {
            cancel = false;
            // The progress indicator is the placeholder while loadBD keeps the table empty during
            // the search.
            tblPendencia.setPlaceholder(progress);
            // Disposes the handlers registered under the "pesquisa" key.
            weak.dispose("pesquisa");
        }

        @Override
        protected ArrayList<FornecedorPendenciaTO> call() throws Exception {
            Fornecedor dao = new Fornecedor();
            return dao.getPendencias(fornecedor);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // A search replaced by a newer one ends here, so it cannot overwrite the newer table
            // or totals.
            if (cancel) {
                return;
            }
            ArrayList<FornecedorPendenciaTO> result = getValue();
            if (result != null) {
                // A non-null list, even an empty one, gets the no-content placeholder; only a null
                // result gets the reload placeholder.
                tblPendencia.setPlaceholder(noContent);
                observableList = FXCollections.observableArrayList(result);
                tblPendencia.setItems(observableList);
                double pendente;
                // The totals restart at zero, so a search replaces the earlier values instead of
                // adding to them. For example, entries with pendente 100 and 0 and
                // valorPendentePago 0 and 40 give setTotal(100, 40).
                double totalPendente = 0;
                double totalAcumulado = 0;
                for (FornecedorPendenciaTO pendencia : result) {
                    pendente = pendencia.getPendente();

                    totalPendente += pendente;
                    totalAcumulado += pendencia.getValorPendentePago();

                }
                FornecedorDetalheFinanceiroPendencia.this.setTotal(totalPendente, totalAcumulado);

                if (!tblPendencia.getItems().isEmpty()) {
                    tblPendencia.scrollTo(tblPendencia.getItems().size() - 1);
                }
            } else {
                tblPendencia.setPlaceholder(reload);
            }
        }

        @Override
        protected void failed() {
            // The first failure only shows the reload placeholder; from the second failure on, the
            // exception is also reported. The count is kept across searches of this screen.
            super.failed();
            if (cancel) {
                return;
            }
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), FornecedorDetalheFinanceiroPendencia.class.getName());
            }
            tblPendencia.setPlaceholder(reload);
        }
    }

    /**
     * Deletes one entry in the background. The button handler has already taken the row out and
     * lowered the totals before this runs, and a failure report names the entry's id and value.
     */
    class RemovendoPendencia extends Task<Boolean> {

        private FornecedorPendenciaTO pendencia;

        public RemovendoPendencia(FornecedorPendenciaTO pendencia) {
            this.pendencia = pendencia;
        }

        @Override
        protected Boolean call() throws Exception {
            Fornecedor dao = new Fornecedor();
            return dao.removerPendencia(pendencia);
        }

        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(), FornecedorDetalheFinanceiroPendencia.class.getName(),
                    "Removeu uma Pendencia.", new StringBuilder().append("ID ").append(pendencia.getId())
                            .append("Valor ")
                            .append(pendencia.getValor()).toString());
        }

    }

    protected WeakAdapter weak;
    /**
     * Placeholders: noContent after a search that returns a list, progress while a search runs,
     * and reload after a failure or a null result.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;
    private FornecedorTO fornecedor;

    /**
     * List set by the last successful search; the pay dialog appends confirmed entries to it.
     */
    private ObservableList<FornecedorPendenciaTO> observableList;
    @FXML
    private TableView<FornecedorPendenciaTO> tblPendencia;
    @FXML
    private TableColumn<FornecedorPendenciaTO, Date> colData;
    @FXML
    private TableColumn<FornecedorPendenciaTO, Double> colPendente;
    @FXML
    private TableColumn<FornecedorPendenciaTO, Double> colPago;
    @FXML
    private TableColumn<FornecedorPendenciaTO, Object> colCancelar;
    @FXML
    private TableColumn<FornecedorPendenciaTO, Object> colDescricao;
    @FXML
    private Label txtTotal;
    @FXML
    private MenuButton btnOpcoes;

    private Parent root;
    /**
     * Latest search; loadBD flags and cancels it before replacing it.
     */
    private BuscandoPendencias taskPesquisa;

    public FornecedorDetalheFinanceiroPendencia() {
        weak = new WeakAdapter();
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_detalhe_financeiro_pendencia.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        init();
        initTable();
    }

    private void init() {
        noContent = new PanelNoContent(
                Res.getClasspathImage("no_content_fornecedor_pendencia.png"),
                Res.getString("nenhum_pendencia_fornecedor"),
                Res.getString("nenhum_pendencia_fornecedor_dica")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // The reload placeholder's button starts the search again for the same supplier.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();
    }

    private void initTable() {

        // PropertyValueFactory reads the "data" property of each row item by reflection.
        colData.setCellValueFactory(new PropertyValueFactory<FornecedorPendenciaTO, Date>("data"));
        colData.setCellFactory(new Callback<TableColumn<FornecedorPendenciaTO, Date>, TableCell<FornecedorPendenciaTO, Date>>() {
            @Override
            public TableCell<FornecedorPendenciaTO, Date> call(TableColumn<FornecedorPendenciaTO, Date> param) {
                TableCell<FornecedorPendenciaTO, Date> cell = new TableCell<FornecedorPendenciaTO, Date>() {
                    @Override
                    public void updateItem(Date item, boolean empty) {
                        super.updateItem(item, empty);
                        // The style is added only when a date is shown and is not removed when the
                        // cell empties.
                        if (!(empty || item == null)) {
                            ParentUtils.addStyle(this, "table-cell-center");
                            setText(DataHoraUtils.dateToString(item));
                        } else {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });

        colPendente.setCellValueFactory(new PropertyValueFactory<FornecedorPendenciaTO, Double>("pendente"));
        colPendente.setCellFactory(new Callback<TableColumn<FornecedorPendenciaTO, Double>, TableCell<FornecedorPendenciaTO, Double>>() {
            @Override
            public TableCell<FornecedorPendenciaTO, Double> call(TableColumn<FornecedorPendenciaTO, Double> param) {
                TableCell<FornecedorPendenciaTO, Double> cell = new TableCell<FornecedorPendenciaTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!(empty || item == null)) {
                            // A zero amount is shown as a blank cell rather than a formatted zero.
                            if (item == 0d) {
                                setText("");
                            } else {
                                setText(NumberUtils.realToString(item));
                            }
                            ParentUtils.addStyle(this, "table-cell-right");
                        } else {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        colPago.setCellValueFactory(new PropertyValueFactory<FornecedorPendenciaTO, Double>("pago"));
        colPago.setCellFactory(new Callback<TableColumn<FornecedorPendenciaTO, Double>, TableCell<FornecedorPendenciaTO, Double>>() {
            @Override
            public TableCell<FornecedorPendenciaTO, Double> call(TableColumn<FornecedorPendenciaTO, Double> param) {
                TableCell<FornecedorPendenciaTO, Double> cell = new TableCell<FornecedorPendenciaTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!(empty || item == null)) {
                            if (item == 0d) {
                                setText("");
                            } else {
                                setText(NumberUtils.realToString(item));
                            }
                            ParentUtils.addStyle(this, "table-cell-right");
                            // Unlike the pending column, the paid column also gets the
                            // negative-value style.
                            ParentUtils.addStyle(this, "text-valor-negativo");
                        } else {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        // No value factory is set, so the cell reads its row item itself.
        colCancelar.setCellFactory(new Callback<TableColumn<FornecedorPendenciaTO, Object>, TableCell<FornecedorPendenciaTO, Object>>() {
            @Override
            public TableCell<FornecedorPendenciaTO, Object> call(TableColumn<FornecedorPendenciaTO, Object> param) {
                return new ColCancelar();
            }
        });
        colDescricao.setCellFactory(new Callback<TableColumn<FornecedorPendenciaTO, Object>, TableCell<FornecedorPendenciaTO, Object>>() {
            @Override
            public TableCell<FornecedorPendenciaTO, Object> call(TableColumn<FornecedorPendenciaTO, Object> param) {
                TableCell<FornecedorPendenciaTO, Object> cell = new TableCell<FornecedorPendenciaTO, Object>() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!(empty)) {
                            // The text is built from the whole row item, not from the cell value.
                            FornecedorPendenciaTO pendencia = getTableRow().getItem();
                            setText(ResFornecedor.getPendenciaDescricao(pendencia));
                            ParentUtils.addStyle(this, "table-cell-left");
                        } else {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        tblPendencia.getColumns().addAll(colData, colPendente, colPago, colCancelar, colDescricao);
    }

    /**
     * One button per cell instance; it is reused as the table recycles cells for other rows.
     */
    private class ColCancelar extends TableCell<FornecedorPendenciaTO, Object> {

        Button btn;

        public ColCancelar() {
            btn = ResGraphic.getButtonOnlyImageTransparent(30,
                    Res.getClasspathImage("ic_delete_20x20x.png"),
                    Res.getString("remover"));
            btn.setOnAction(event -> {
                // The row item is read at click time, so the entry is the one the cell shows then.
                // Its index is taken before removal so the callback can reinsert it at that
                // position.
                FornecedorPendenciaTO pendencia = ColCancelar.this.getTableRow().getItem();
                final int indiceOfRow = tblPendencia.getItems().indexOf(pendencia);
                final ObservableList<FornecedorPendenciaTO> lista = tblPendencia.getItems();

                final RemovendoPendencia task = new RemovendoPendencia(pendencia);
                // The callback given to the process puts the entry back at its old index, unless a
                // reload has replaced the list (the new search already holds the entry).
                MainLogged.setProcess(MainLoggedProcess.newProcess(
                        Res.getString("process_fornecedor_pendencia_removido", NumberUtils.realToString(pendencia.getValorPendentePago())),
                        task, () -> {
                            if (lista == tblPendencia.getItems()) {
                                lista.add(indiceOfRow, pendencia);
                                setTotal(totalPendente + pendencia.getPendente(), totalAcumulado + pendencia.getValorPendentePago());
                            }
                        }));

                // The row leaves the table at once, without waiting for the removal task, and the
                // totals drop by its values.
                tblPendencia.getItems().remove(pendencia);
                // For example, totals of 150 and 60 with a removed entry of pendente 100 and pago
                // 0 become 50 and 60.
                setTotal(totalPendente - pendencia.getPendente(), totalAcumulado - pendencia.getValorPendentePago());
            });
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            // The row or its item can be null while cells are created or recycled, so no button is
            // shown then.
            if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                setGraphic(null);
                setText(null);
            } else {
                setGraphic(btn);
            }
        }
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * Each call replaces any running search with a new one for this supplier.
     */
    public void setData(FornecedorTO fornecedor) {
        this.fornecedor = fornecedor;
        loadBD();
    }

    private void loadBD() {
        // Emptying the table removes the old rows and lets the progress placeholder show.
        tblPendencia.setItems(FXCollections.observableArrayList());
        if (taskPesquisa != null) {
            // The flag is set before cancel() so that a callback which still arrives from the old
            // task is ignored.
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        taskPesquisa = new BuscandoPendencias();
        final Thread th = new Thread(taskPesquisa);
        th.start();
    }

    public void onShow() {
    }

    public void onPause() {
    }

    private int errors = 0;
    private double totalPendente = 0;
    private double totalAcumulado = 0;

    /**
     * Stores the totals, then refreshes the label and the button from them.
     */
    private void setTotal(double totalPendente, double totalAcumulado) {
        this.totalPendente = totalPendente;
        this.totalAcumulado = totalAcumulado;
        setTotal();
    }

    private void setTotal() {
        // With 100 and 0 the label shows the no-open text and the button hides. With 100 and 40 it
        // shows the open total of 40 and the button appears. With 0 and 40 the label is blank but
        // the button is still visible.
        if (totalPendente <= 0) {
            txtTotal.setText("");
        } else {
            if (totalAcumulado == 0) {
                txtTotal.setText(Res.getString("nao_possui_pendencia_aberto"));
            } else {
                txtTotal.setText(Res.getString("total_x_aberto_para_ser_pago", NumberUtils.realToString(totalAcumulado)));
            }
        }
        if (totalAcumulado <= 0) {
            btnOpcoes.setVisible(false);
        } else {
            btnOpcoes.setVisible(true);
        }
    }

    @FXML
    protected void pagarValorPendente(ActionEvent event) {
        pagarValorPendente();
    }

    private void pagarValorPendente() {
        BubbleDialog dialog = new BubbleDialog();
        // The dialog receives totalAcumulado as the amount to pay.
        FornecedorDetalheFinanceiroPendenciaPagar view = new FornecedorDetalheFinanceiroPendenciaPagar(fornecedor, totalAcumulado);
        view.setAction(new AlterarCustomPanel.OnAction<FornecedorPendenciaTO>() {
            @Override
            public void doConfirmar(FornecedorPendenciaTO newValue) {
                //inserir registro
                if (newValue != null) {
                    observableList.add(newValue);
                    totalPendente += newValue.getPendente();
                    totalAcumulado += newValue.getValorPendentePago();
                    setTotal();
                }
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    public void onClosed() {
        // The same flag and cancel() pair as in loadBD, applied only while the search is running.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }
}
