/*
 * Shows a supplier's open cheque entries in a table and keeps a running total of the amounts still
 * to pay. setData stores the supplier and starts BuscandoCheques on a new thread. That task finds
 * the payment forms of type cheque, then the supplier's ABERTO entries paid with them, and its
 * success handler fills the table and rebuilds the total. A menu in each row leads to history,
 * settle or reopen, and remove. Each action saves through the Financeiro DAO, sets the entry back
 * into observableList so its row redraws, and moves the total by the entry's amount. The table
 * placeholder switches between a spinner, a no-content panel and a reload button as searches
 * start, succeed or fail.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.FinanceiroFormaPagamento;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroFormaPagamentoTOP;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarDate;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroChequeHistorico;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.FinanceiroChequeView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

/**
 * Lists a supplier's cheque entries that are still open and lets the user settle, reopen, remove
 * them or view their history. The total of those still open is shown in txtTotal.
 */
public class FornecedorDetalheFinanceiroCheques {
    /**
     * Background task that settles one entry on a chosen date. It changes the entry object in
     * place before saving, so the same object shown in the table carries the new status, and call
     * returns whether the DAO saved it.
     */
    class Baixando extends Task<Boolean> {

        private FinanceiroTO financeiro;
        private Date data;

        public Baixando(FinanceiroTO financeiro, Date data) {
            this.financeiro = financeiro;
            this.data = data;
        }

        @Override
        protected Boolean call() throws Exception {
            Financeiro dao = new Financeiro();
            // The previous status and settle date are kept so they can be put back if the save
            // does not succeed.
            String status = financeiro.getStatus();
            Date baixa = financeiro.getBaixa();
            financeiro.setStatus("BAIXADO");
            financeiro.setBaixa(data);
            // Starts false so that an exception from the DAO also takes the restore path in
            // finally; the exception still propagates and ends up in failed().
            boolean baixado = false;
            try {
                baixado = dao.baixarAbrir(financeiro);
            } finally {
                if (!baixado) {
                    financeiro.setStatus(status);
                    financeiro.setBaixa(baixa);
                }
            }
            return baixado;
        }

        @Override
        protected void failed() {
            super.failed();
            // Reports the failure together with the entry id and the requested settle date,
            // formatted the same way as the table's date column.
            ExceptionView.relatar(getException(), FornecedorDetalheFinanceiroCheques.class.getName(),
                    "Baixou um cheque manualmente.",
                    new StringBuilder("Financeiro ").append(financeiro.getId())
                            .append(" /// ")
                            .append("Nova baixa: ").append(DataHoraUtils.dateToString(data))
                            .toString());
        }
    }

    /**
     * Loads the open cheque entries for the current supplier. loadBD and onClosed set the public
     * cancel flag so that a superseded or closed search leaves the table untouched even if its
     * handlers still run.
     */
    class BuscandoCheques extends Task<ArrayList<FinanceiroTO>> {
        public boolean cancel = false;

        public BuscandoCheques() {
            // The spinner shows while the table is empty during the search. The option cells are
            // reused across reloads, so their "pesquisa" handlers are kept.
            tblCheques.setPlaceholder(progress);
        }

        @Override
        protected ArrayList<FinanceiroTO> call() throws Exception {
            Financeiro dao = new Financeiro();
            // First step: the payment forms whose type is cheque. The second search keeps only the
            // entries paid with one of them.
            FinanceiroFormaPagamentoTOP pesquisaFP = new FinanceiroFormaPagamentoTOP();
            pesquisaFP.setTipo("cheque");
            FinanceiroFormaPagamento fpDAO = new FinanceiroFormaPagamento();
            ArrayList<FinanceiroFormaPagamentoTO> cheques = fpDAO.pesquisar(pesquisaFP);
            FinanceiroTOP pesquisa = new FinanceiroTOP();
            pesquisa.setFormasPagamento(cheques);
            pesquisa.setStatus("ABERTO");
            // The supplier filter is cleared and then given only this view's supplier, so
            // fornecedor must have been set by setData before the task runs.
            pesquisa.getFornecedor().clear();
            pesquisa.getFornecedor().add(FornecedorDetalheFinanceiroCheques.this.fornecedor);
            return dao.pesquisar(pesquisa);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if (cancel) return;
            ArrayList<FinanceiroTO> result = getValue();
            if (result != null) {
                tblCheques.setPlaceholder(noContent);
                observableList = FXCollections.observableArrayList(result);
                tblCheques.setItems(observableList);
                // The total is rebuilt from scratch on each load. For example, entries of 100.0
                // and 50.5 give 150.5, which later actions then move up or down through
                // setTotal(double).
                total = 0;
                for (FinanceiroTO financeiro : result) {
                    total += financeiro.getTotal();
                }
                setTotal();
            } else {
                // A null result is treated like a failure and offers the reload button instead of
                // the no-content panel.
                tblCheques.setPlaceholder(reload);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            if (cancel) return;
            // errors is only ever incremented, so the first failed search shows just the reload
            // button and every failure after it is also reported.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), FornecedorDetalheFinanceiroCheques.class.getName());
            }
            tblCheques.setPlaceholder(reload);
        }
    }

    /**
     * Holds the menu handlers that ColOpcoes registers under the key "pesquisa".
     */
    protected WeakAdapter weak = new WeakAdapter();
    /**
     * Table placeholders: noContent after a successful search, progress while a search runs, and
     * reload after a failed or null search.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;
    private FornecedorTO fornecedor;
    /**
     * The list currently shown. Actions find an entry in it with indexOf and then set or remove it
     * so the rows redraw.
     */
    private ObservableList<FinanceiroTO> observableList;
    @FXML
    private TableView<FinanceiroTO> tblCheques;

    private TableColumn<FinanceiroTO, Object> colOpcoes;
    private TableColumn<FinanceiroTO, Date> colEntrada;
    private TableColumn<FinanceiroTO, Double> colValor;
    private TableColumn<FinanceiroTO, String> colStatus;
    private TableColumn<FinanceiroTO, Object> colCheque;
    @FXML
    private Label txtTotal;
    private Parent root;
    /**
     * Sum of the amounts of the listed entries that are still open. setTotal(double) shifts it by
     * each action's delta.
     */
    double total;
    /**
     * The latest search, kept so that a new load or onClosed can flag and cancel it.
     */
    private BuscandoCheques taskPesquisa;

    public FornecedorDetalheFinanceiroCheques() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_detalhe_financeiro_cheque.fxml");
        // The view is its own controller, so load() injects tblCheques and txtTotal before init
        // and initTable use them; an IOException from loading becomes an unchecked exception.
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
        noContent = new PanelNoContent(Res.getClasspathImage("no_content_smile.png"), Res.getString("nenhum_cheque_aberto_fornecedor")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // The reload placeholder's button starts a fresh search for the same supplier.
        reload = new NoContentRecarregar() {

            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();
    }

    private void initTable() {
        colOpcoes = new TableColumn<>();
        colOpcoes.setMinWidth(50d);
        colOpcoes.setMaxWidth(50d);
        // The options cell ignores its own value and reads the row's entry instead, so no real
        // property is needed here.
        colOpcoes.setCellValueFactory(new PropertyValueFactory<>(""));
        colOpcoes.setCellFactory(new Callback<TableColumn<FinanceiroTO, Object>, TableCell<FinanceiroTO, Object>>() {
            @Override
            public TableCell<FinanceiroTO, Object> call(TableColumn<FinanceiroTO, Object> param) {
                return new ColOpcoes();
            }
        });
        colEntrada = new TableColumn<>(Res.getString("entrada"));
        colEntrada.setMinWidth(100d);
        colEntrada.setMaxWidth(100d);
        colEntrada.setCellValueFactory(new PropertyValueFactory<>("emissao"));
        colEntrada.setCellFactory(new Callback<TableColumn<FinanceiroTO, Date>, TableCell<FinanceiroTO, Date>>() {
            @Override
            public TableCell<FinanceiroTO, Date> call(TableColumn<FinanceiroTO, Date> param) {
                TableCell<FinanceiroTO, Date> cell = new TableCell<FinanceiroTO, Date>() {
                    @Override
                    public void updateItem(Date item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && !empty) {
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
        colValor = new TableColumn<>(Res.getString("valor"));
        colValor.getStyleClass().add("header-right");
        colValor.setMinWidth(120d);
        colValor.setMaxWidth(120d);
        colValor.setCellValueFactory(new PropertyValueFactory<>("total"));
        colValor.setCellFactory(new Callback<TableColumn<FinanceiroTO, Double>, TableCell<FinanceiroTO, Double>>() {
            @Override
            public TableCell<FinanceiroTO, Double> call(TableColumn<FinanceiroTO, Double> param) {
                TableCell<FinanceiroTO, Double> cell = new TableCell<FinanceiroTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && !empty) {
                            // A zero amount shows as an empty cell rather than a formatted zero.
                            if (item == 0) {
                                setText("");
                            } else {
                                setText(NumberUtils.realToString(item));
                            }
                            ParentUtils.addStyle(this, "table-cell-right");
                            ParentUtils.addStyle(this, "text-valor-negativo");
                        } else {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            };
        });
        colStatus = new TableColumn<>(Res.getString("status"));
        colStatus.setMinWidth(120d);
        colStatus.setCellValueFactory(new PropertyValueFactory<>("status"));
        colStatus.setCellFactory(new Callback<TableColumn<FinanceiroTO, String>, TableCell<FinanceiroTO, String>>() {
            @Override
            public TableCell<FinanceiroTO, String> call(TableColumn<FinanceiroTO, String> param) {
                TableCell<FinanceiroTO, String> cell = new TableCell<FinanceiroTO, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && !empty) {
                            ParentUtils.addStyle(this, "table-cell-center");
                            setText(item);
                        } else {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        colCheque = new TableColumn<>(Res.getString("cheque"));
        colCheque.setMinWidth(200d);
        colCheque.setCellValueFactory(new PropertyValueFactory<>("cheque"));
        colCheque.setCellFactory(new Callback<TableColumn<FinanceiroTO, Object>, TableCell<FinanceiroTO, Object>>() {
            @Override
            public TableCell<FinanceiroTO, Object> call(TableColumn<FinanceiroTO, Object> param) {
                TableCell<FinanceiroTO, Object> cell = new TableCell<FinanceiroTO, Object>() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        // The cell value is not used. The cheque view is built from the whole row
                        // entry, and a new FinanceiroChequeView is created on every update.
                        if (!empty
                                && getTableRow() != null
                                && getTableRow().getItem() != null
                        ) {
                            FinanceiroTO financeiro = getTableRow().getItem();
                            FinanceiroChequeView view = new FinanceiroChequeView(financeiro);
                            setGraphic(view.getRoot());
                        } else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });
        tblCheques.getColumns().addAll(colOpcoes, colEntrada, colValor, colStatus, colCheque);
    }

    /**
     * Options cell with a menu for history, settle or reopen, and remove. One cell serves many
     * rows over time, so each handler reads getTableRow().getItem() at click time instead of
     * holding on to an entry.
     */
    private class ColOpcoes extends TableCell<FinanceiroTO, Object> {
        StackPane panel;
        MenuItem itemBaixar;

        public ColOpcoes() {
            MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(40d, Res.getClasspathImage("ic_more_vert_blue20x20x.png"), Res.getString("mais_opcoes_para_cheque"));
            MenuItem itemVerHistorico = new MenuItem();
            // Handlers are registered under the key "pesquisa" and live as long as this cell,
            // which later searches reuse.
            itemVerHistorico.setOnAction(weak.addEventHandler("pesquisa", event -> {
                FinanceiroTO financeiro = getTableRow().getItem();
                verHistorico(financeiro);
            }));
            itemVerHistorico.setText(Res.getString("ver_historico"));
            btn.getItems().add(itemVerHistorico);
            itemBaixar = new MenuItem();
            itemBaixar.setOnAction(weak.addEventHandler("pesquisa", event -> {
                FinanceiroTO financeiro = getTableRow().getItem();
                baixarAbrir(financeiro);
            }));
            btn.getItems().add(itemBaixar);
            MenuItem itemRemover = new MenuItem();
            itemRemover.setOnAction(weak.addEventHandler("pesquisa", event -> {
                FinanceiroTO financeiro = getTableRow().getItem();
                remover(financeiro);
            }));
            itemRemover.setText(Res.getString("remover"));
            btn.getItems().add(itemRemover);
            panel = new StackPane(btn);
            panel.setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            if (!empty
                    && getTableRow() != null
                    && getTableRow().getItem() != null
            ) {
                FinanceiroTO financeiro = getTableRow().getItem();
                // The middle item's label follows the entry's current state. After a settle or
                // reopen, the row must be updated through the list set calls for the label to
                // change.
                if (FinanceiroUtils.isBaixado(financeiro)) {
                    itemBaixar.setText(Res.getString("abrir"));
                } else {
                    itemBaixar.setText(Res.getString("baixar"));
                }
                setGraphic(panel);
            } else {
                setGraphic(null);
                setText(null);
            }
        }
    }

    /**
     * Opens the history dialog for one entry and keeps the table and the total in step when the
     * dialog reports a conciliation.
     */
    private void verHistorico(FinanceiroTO financeiro) {
        FinanceiroChequeHistorico view = new FinanceiroChequeHistorico(financeiro);
        view.setAction(new FinanceiroChequeHistorico.OnAction() {
            // Whether the entry was open when the dialog opened. It is cleared after the first
            // settling, so repeated callbacks do not subtract the amount twice.
            private boolean aberto = !FinanceiroUtils.isBaixado(financeiro);

            @Override
            public void onConciliado(Date data) {
                // Conciliating an open entry settles it, so its amount leaves the total once.
                if (aberto && FinanceiroUtils.isBaixado(financeiro)) {
                    aberto = false;
                    setTotal(financeiro.getTotal() * -1);
                }
                // indexOf returns -1 when the entry is no longer listed, for example after a
                // reload, and then only the total changes.
                int indice = observableList.indexOf(financeiro);
                if (indice >= 0) {
                    // Dispara a observer de alteração
                    observableList.set(indice, financeiro);
                }
            }
        });
        ResDialog.showDialogCustomPane(view.getRoot());
    }

    /**
     * Sends the single menu item to reopen or to settle, depending on the entry's current status.
     */
    private void baixarAbrir(FinanceiroTO financeiro) {
        if (FinanceiroUtils.isBaixado(financeiro)) {
            abrir(financeiro);
        } else {
            baixar(financeiro);
        }
    }

    private void abrir(FinanceiroTO financeiro) {
        ResDialog.showConfirmacao(Res.getString("confirma_abrir_cheque"), Res.getString("confirma_abrir_cheque_msg"), new ResDialog.OnButtonAction() {
            @Override
            public void doAction() {
                // The old status and settle date are kept so that a failed save leaves the entry
                // as it was.
                String status = financeiro.getStatus();
                Date baixa = financeiro.getBaixa();
                financeiro.setStatus("ABERTO");
                financeiro.setBaixa(null);
                Financeiro dao = new Financeiro();
                // This save runs directly inside the confirmation callback, not in a background
                // task as settling does.
                boolean aberto = dao.baixarAbrir(financeiro);
                if (!aberto) {
                    financeiro.setStatus(status);
                    financeiro.setBaixa(baixa);
                    Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                } else {
                    int indice = observableList.indexOf(financeiro);
                    if (indice >= 0) {
                        // Dispara a observer de alteração
                        observableList.set(indice, financeiro);
                    }
                    // Reopening adds the amount back: a total of 100.0 and a reopened entry of
                    // 50.5 give 150.5.
                    setTotal(financeiro.getTotal());
                }
            }
        }, null);
    }

    private void baixar(FinanceiroTO financeiro) {
        BubbleDialog dialog = new BubbleDialog();
        // The date dialog starts at today's date, and its validator refuses an empty date picker.
        AlterarDate view = new AlterarDate(Res.getString("dialog_baixar_cheque"), new Date());
        view.getValidationSupport().registerValidator(
                ErrorValidatorFactory.newEmptyDatePicker(view.getDatePicker(), Res.getString("dialog_baixar_cheque"))
        );
        view.setAction(new AlterarDate.OnAction() {
            @Override
            public Task<?> onConfirmar(Date newValue) {
                // The dialog receives the task to run; Baixando changes the entry and saves it.
                return new Baixando(financeiro, newValue);
            }

            @Override
            public void doConfirmar(Date newValue) {
                // The entry is set back in place so that its status cell and menu label redraw.
                int indice = observableList.indexOf(financeiro);
                if (indice >= 0) {
                    observableList.set(indice, financeiro);
                }
                // Baixando puts the status back when the save fails, so only a settled entry
                // leaves the total.
                if (FinanceiroUtils.isBaixado(financeiro)) {
                    setTotal(financeiro.getTotal() * -1);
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

    private void remover(FinanceiroTO financeiro) {
        ResDialog.showConfirmacao(Res.getString("confirma_exclusao_cheque"), Res.getString("confirma_exclusao_cheque_msg"), new ResDialog.OnButtonAction() {
            @Override
            public void doAction() {
                Financeiro dao = new Financeiro();
                // A failed delete leaves both the list and the total unchanged.
                boolean removido = dao.remover(financeiro);
                if (!removido) {
                    Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                } else {
                    // Removing the entry from the list also drops its row; an entry that is no
                    // longer listed is skipped.
                    int indice = observableList.indexOf(financeiro);
                    if (indice >= 0) {
                        observableList.remove(indice);
                    }
                    // A settled entry already left the total.
                    if (!FinanceiroUtils.isBaixado(financeiro)) {
                        setTotal(financeiro.getTotal() * -1);
                    }
                }
            }
        }, null);
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * Entry point that must be called before anything is shown. Each call starts a new search, so
     * calling it again switches to another supplier.
     */
    public void setData(FornecedorTO fornecedor) {
        this.fornecedor = fornecedor;
        loadBD();
    }

    private void loadBD() {
        // The table is emptied first so the progress placeholder shows. The previous search is
        // flagged and cancelled so its late result cannot overwrite this one.
        tblCheques.setItems(FXCollections.observableArrayList());
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        taskPesquisa = new BuscandoCheques();
        // The search runs on a plain new thread. As with any JavaFX Task, its succeeded and failed
        // handlers run on the JavaFX application thread.
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    private int errors = 0;

    /**
     * Adjusts the running total and refreshes the label.
     */
    private void setTotal(double valor) {
        total += valor;
        setTotal();
    }

    private void setTotal() {
        // A total of exactly zero clears the label, for example after the only open entry is
        // settled.
        if (total == 0) {
            txtTotal.setText("");
        } else {
            txtTotal.setText(Res.getString("total_de_x_a_pagar_em_cheque_fornecedor", NumberUtils.realToString(total)));
        }
    }

    public void onShow() {
    }

    public void onPause() {
    }

    public void onClosed() {
        // Only a running search is cancelled. The flag keeps its handlers from touching the table
        // after the view closes.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }
}
