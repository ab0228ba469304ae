/*
 * A JavaFX view for one employee's gorjeta records: it loads its FXML layout, lists the records in
 * a table with a footer total, and lets the user add or remove records. setData stores the
 * employee and calls loadBD, which empties the table and runs a BuscandoGorjetas task on a new
 * thread. That task's succeeded fills the table and computes the totals, and its failed shows a
 * reload placeholder. The totalRecebido and totalAcumulado fields are shared by the load, removal,
 * undo and register paths, and each path changes them through setTotal. Removal takes the row out
 * of the table at once and hands a RemovendoGorjeta task, with an undo callback, to MainLogged.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFuncionario;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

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
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class FuncionarioDetalheGorjeta {

    /**
     * Background search for the current funcionario's records. The public cancel flag is set by
     * loadBD and onClosed before Task.cancel(), so succeeded and failed ignore a task that was
     * replaced or closed even if its result still arrives.
     */
    class BuscandoGorjetas extends Task<ArrayList<FuncionarioGorjetaTO>> {

        public boolean cancel = false;

        public BuscandoGorjetas() {
            // The constructor runs on the caller's thread, which is the FX thread when it comes
            // from loadBD, so it may touch the table; the progress indicator shows while the
            // emptied table has no rows.
            tblGorjeta.setPlaceholder(progress);
            // Releases the handlers kept under the "pesquisa" key.
            weak.dispose("pesquisa");
        }

        @Override
        protected ArrayList<FuncionarioGorjetaTO> call() throws Exception {
            Funcionario dao = new Funcionario();
            // Runs off the FX thread, so it only queries the DAO and touches no controls.
            return dao.getGorjetas(funcionario);
        }

        @Override
        protected void succeeded() {
            // succeeded runs on the FX thread, so the table and labels can be updated here.
            super.succeeded();
            if (cancel) {
                return;
            }
            ArrayList<FuncionarioGorjetaTO> result = getValue();
            // A null result is treated like a failure and gets the reload placeholder; an empty
            // list is a valid result and shows the noContent placeholder instead.
            if (result != null) {
                tblGorjeta.setPlaceholder(noContent);
                observableList = FXCollections.observableArrayList(result);
                tblGorjeta.setItems(observableList);

                // Both totals are sums over every record, for example rows with recebido 50 and 30
                // give totalRecebido 80, while getValorRecebidoPago values are summed into
                // totalAcumulado.
                double totalAcumulado = 0;
                double totalRecebido = 0;
                for (FuncionarioGorjetaTO gorjeta : result) {
                    totalRecebido += gorjeta.getRecebido();
                    totalAcumulado += gorjeta.getValorRecebidoPago();
                }

                // Scrolls to the last row; the emptiness check avoids calling scrollTo with index
                // -1.
                if (!tblGorjeta.getItems().isEmpty()) {
                    tblGorjeta.scrollTo(tblGorjeta.getItems().size() - 1);
                }
                setTotal(totalRecebido, totalAcumulado);
            } else {
                tblGorjeta.setPlaceholder(reload);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            if (cancel) {
                return;
            }
            // errors counts failures over the life of this view and is never reset: the first
            // failure only shows the reload placeholder, and the second and later ones are also
            // reported, e.g. a failed load followed by a failed reload reaches errors 2 and
            // reports.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), FuncionarioDetalheGorjeta.class.getName());
            }
            tblGorjeta.setPlaceholder(reload);
        }

    }

    /**
     * Cell with a delete button. The removal is applied to the table and totals at once, while the
     * actual delete is a task handed to the process bar together with an undo callback.
     */
    private class ColCancelar extends TableCell<FuncionarioGorjetaTO, Integer> {

        Button btn = ResGraphic.getButtonOnlyImageTransparent(30, Res.getClasspathImage("ic_delete_20x20x.png"), Res.getString("remover"));

        public ColCancelar() {
            btn.setOnAction(event -> {

                // Without the FUNCIONARIO_REMOVER_VALE permission, only a toast is shown and
                // nothing is removed.
                if (!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_REMOVER_VALE)) {
                    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
                    return;
                }

                FuncionarioGorjetaTO gorjeta = getTableRow().getItem();
                // The index is captured before removal, so the undo callback can put the row back
                // where it was, in the same list: a reloaded table already shows the row again.
                ObservableList<FuncionarioGorjetaTO> itens = tblGorjeta.getItems();
                int indiceOfRow = itens.indexOf(gorjeta);

                // The task is not started here; it is passed to MainLoggedProcess.newProcess
                // together with the message and the undo callback.
                RemovendoGorjeta task = new RemovendoGorjeta(gorjeta);
                MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_funcionario_gorjeta_removido",
                        ResFuncionario.getGorjetaDescricao(gorjeta),
                        NumberUtils.realToString(gorjeta.getValorRecebidoPago())
                ), task, () -> {
                    if (tblGorjeta.getItems() == itens) {
                        itens.add(indiceOfRow, gorjeta);
                        // Undo adds back to the current field values rather than to captured ones,
                        // so totals changed in the meantime are kept, e.g. totalRecebido 50 after
                        // removing 30 goes back to 80.
                        setTotal(totalRecebido + gorjeta.getRecebido(), totalAcumulado + gorjeta.getValorRecebidoPago());
                    }
                }));

                // The row leaves the table only after the process is registered; the totals are
                // then lowered by the same amounts, e.g. totalRecebido 80 minus a recebido of 30
                // gives 50.
                tblGorjeta.getItems().remove(gorjeta);
                setTotal(totalRecebido - gorjeta.getRecebido(), totalAcumulado - gorjeta.getValorRecebidoPago());

            });
        }

        @Override
        public void updateItem(Integer item, boolean empty) {
            super.updateItem(item, empty);
            // colCancelar has no cell value factory, so item is always null; the row's item is
            // what decides whether the button is shown.
            if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                setGraphic(null);
                setText(null);
            } else {
                setGraphic(btn);
            }
        }
    }

    /**
     * Deletes one record through the DAO; on failure, the record's id, description and value go
     * into the report.
     */
    class RemovendoGorjeta extends Task<Boolean> {

        private FuncionarioGorjetaTO gorjeta;

        public RemovendoGorjeta(FuncionarioGorjetaTO gorjeta) {
            this.gorjeta = gorjeta;
        }

        @Override
        protected Boolean call() throws Exception {
            Funcionario dao = new Funcionario();
            return dao.removerGorjeta(gorjeta);
        }

        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(), FuncionarioDetalheGorjeta.class.getName(), "Removeu uma Gorjeta."
                    , new StringBuilder("ID ").append(gorjeta.getId())
                            .append("Descricao ").append(gorjeta.getDescricao())
                            .append("Valor ").append(gorjeta.getValor()).toString());
        }

    }

    /**
     * Holds listeners registered under keys; the "pesquisa" key is released each time a new search
     * task is built.
     */
    private WeakAdapter weak = new WeakAdapter();
    /**
     * These three placeholders are built once in init and swapped into tblGorjeta: progress while
     * loading, noContent after a successful load, and reload after a failure or null result.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;

    private FuncionarioTO funcionario;
    /**
     * The list last set by a successful load; cadastrar and ColCancelar work on
     * tblGorjeta.getItems(), which is this same list until loadBD replaces it.
     */
    private ObservableList<FuncionarioGorjetaTO> observableList;
    @FXML
    private TableView<FuncionarioGorjetaTO> tblGorjeta;
    @FXML
    private TableColumn<FuncionarioGorjetaTO, Date> colData;
    @FXML
    private TableColumn<FuncionarioGorjetaTO, Double> colRecebido;
    @FXML
    private TableColumn<FuncionarioGorjetaTO, Double> colPago;
    @FXML
    private TableColumn<FuncionarioGorjetaTO, Integer> colCancelar;
    @FXML
    private TableColumn<FuncionarioGorjetaTO, String> colDescricao;
    @FXML
    private Label txtTotal;
    @FXML
    private MenuButton btnOpcoes;
    @FXML
    private MenuItem itemPagarGorjetasAberto;

    private Parent root;

    public FuncionarioDetalheGorjeta() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_gorjeta.fxml");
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
        noContent = new PanelNoContent(Res.getClasspathImage("no_content_funcionario_gorjeta.png"), Res.getString("nenhum_gorjeta_funcionario"), Res.getString("nenhum_gorjeta_funcionario_dica")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // Clicking reload runs the base handler first and then starts a fresh search.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();
    }

    private void initTable() {
        // PropertyValueFactory reads the "data" property by reflection, and the cell formats the
        // Date with DataHoraUtils.
        colData.setCellValueFactory(new PropertyValueFactory<>("data"));
        colData.setCellFactory(new Callback<TableColumn<FuncionarioGorjetaTO, Date>, TableCell<FuncionarioGorjetaTO, Date>>() {
            @Override
            public TableCell<FuncionarioGorjetaTO, Date> call(TableColumn<FuncionarioGorjetaTO, Date> param) {
                TableCell<FuncionarioGorjetaTO, Date> cell = new TableCell<FuncionarioGorjetaTO, Date>() {
                    @Override
                    public void updateItem(Date item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item == null || empty) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            ParentUtils.addStyle(this, "table-cell-center");
                            setText(DataHoraUtils.dateToString(item));
                        }
                    }
                };
                return cell;
            }
        });

        colRecebido.setCellValueFactory(new PropertyValueFactory<>("recebido"));
        colRecebido.setCellFactory(new Callback<TableColumn<FuncionarioGorjetaTO, Double>, TableCell<FuncionarioGorjetaTO, Double>>() {
            @Override
            public TableCell<FuncionarioGorjetaTO, Double> call(TableColumn<FuncionarioGorjetaTO, Double> param) {
                TableCell<FuncionarioGorjetaTO, Double> cell = new TableCell<FuncionarioGorjetaTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item == null || empty) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            // A zero amount shows as an empty cell instead of a formatted zero;
                            // colPago below uses the same logic and also adds the
                            // text-valor-negativo style.
                            if (item == 0) {
                                setText("");
                            } else {
                                setText(NumberUtils.realToString(item));
                            }
                            ParentUtils.addStyle(this, "table-cell-right");
                        }
                    }
                };
                return cell;
            }
        });

        colPago.setCellValueFactory(new PropertyValueFactory<>("pago"));
        colPago.setCellFactory(new Callback<TableColumn<FuncionarioGorjetaTO, Double>, TableCell<FuncionarioGorjetaTO, Double>>() {
            @Override
            public TableCell<FuncionarioGorjetaTO, Double> call(TableColumn<FuncionarioGorjetaTO, Double> param) {
                TableCell<FuncionarioGorjetaTO, Double> cell = new TableCell<FuncionarioGorjetaTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item == null || empty) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            if (item == 0) {
                                setText("");
                            } else {
                                setText(NumberUtils.realToString(item));
                            }
                            ParentUtils.addStyle(this, "table-cell-right");
                            ParentUtils.addStyle(this, "text-valor-negativo");
                        }
                    }
                };
                return cell;
            }
        });

        // The button cell needs no value, so this column has no cell value factory.
        colCancelar.setCellFactory(new Callback<TableColumn<FuncionarioGorjetaTO, Integer>, TableCell<FuncionarioGorjetaTO, Integer>>() {
            @Override
            public TableCell<FuncionarioGorjetaTO, Integer> call(TableColumn<FuncionarioGorjetaTO, Integer> param) {
                return new ColCancelar();
            }
        });

        // No cell value factory either; the text is built from the whole row item by
        // ResFuncionario.getGorjetaDescricao, which is why the row item is checked for null.
        colDescricao.setCellFactory(new Callback<TableColumn<FuncionarioGorjetaTO, String>, TableCell<FuncionarioGorjetaTO, String>>() {
            @Override
            public TableCell<FuncionarioGorjetaTO, String> call(TableColumn<FuncionarioGorjetaTO, String> param) {
                TableCell<FuncionarioGorjetaTO, String> cell = new TableCell<FuncionarioGorjetaTO, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            FuncionarioGorjetaTO gorjeta = getTableRow().getItem();
                            setText(ResFuncionario.getGorjetaDescricao(gorjeta));
                            ParentUtils.addStyle(this, "table-cell-left");
                        }
                    }
                };
                return cell;
            }
        });
    }

    public Parent getRoot() {
        return root;
    }

    public void onShow() {

    }

    public void onPause() {

    }

    /**
     * Sets the flag before cancelling, so a search finishing while the view closes does not update
     * it; a search that has already finished is left alone.
     */
    public void onClosed() {
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }

    /**
     * Nothing loads until this is called; until then funcionario is null.
     */
    public void setData(FuncionarioTO funcionario) {
        this.funcionario = funcionario;
        loadBD();
    }

    private BuscandoGorjetas taskPesquisa;

    private int errors = 0;

    private void loadBD() {
        // A new empty list is set first, so an undo callback holding the old list fails its
        // identity check and does not add rows to the reloaded table.
        tblGorjeta.setItems(FXCollections.observableArrayList());
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        taskPesquisa = new BuscandoGorjetas();
        // Each load runs on its own new thread; a previous search is only flagged and cancelled,
        // not joined.
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    /**
     * Running totals from the last load, adjusted in place by removals, undos and new records.
     */
    private double totalRecebido = 0;
    private double totalAcumulado = 0;

    private void setTotal(double totalRecebido, double totalAcumulado) {
        this.totalRecebido = totalRecebido;
        this.totalAcumulado = totalAcumulado;
        setTotal();
    }

    /**
     * Shows nothing while totalRecebido is at most 0. Otherwise it shows the no-open message when
     * totalAcumulado is exactly 0, and the formatted totalAcumulado when it is not, e.g. 80 and 0
     * gives the message, and 80 and 25 shows 25.
     */
    private void setTotal() {
        if (totalRecebido <= 0) {
            txtTotal.setText("");
        } else if (totalAcumulado == 0) {
            txtTotal.setText(Res.getString("nao_possui_gorjeta_aberto"));
        } else {
            txtTotal.setText(Res.getString("total_x_aberto_para_ser_recebido", NumberUtils.realToString(totalAcumulado)));
        }
    }

    @FXML
    protected void cadastrarGorjeta(ActionEvent event) {
        cadastrar();
    }

    private void cadastrar() {
        // Without the FUNCIONARIO_CADASTRAR_VALE permission, only a toast is shown and no dialog
        // opens.
        if (!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_CADASTRAR_VALE)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }

        BubbleDialog dialog = new BubbleDialog();
        FuncionarioDetalheGorjetaCadastrar view = new FuncionarioDetalheGorjetaCadastrar(funcionario);
        view.setAction(new AlterarCustomPanel.OnAction<FuncionarioGorjetaTO>() {
            @Override
            public void doConfirmar(FuncionarioGorjetaTO newValue) {
                // A null value only closes the dialog; a new record is appended to the current
                // list, and its amounts are added to both totals without reloading.
                if (newValue != null) {
                    tblGorjeta.getItems().add(newValue);
                    totalRecebido += newValue.getRecebido();
                    totalAcumulado += newValue.getValorRecebidoPago();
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

}
