/*
 * Shows the expense list in a JavaFX table, searching in the background and rebuilding the columns
 * for whichever expense type the title bar selects. Showing the view, the retry placeholder and
 * any change to the title bar's type or open-only control all go through loadBD. loadBD flags and
 * cancels the previous search and starts a new BuscandoFinanceiroDespesas on its own thread. That
 * task takes a snapshot of the criteria from getPesquisa, and on success picks initTableBoleto or
 * initTableConta and puts the rows into observableList. The row menus built by ColCrud and
 * ColContaCrud lead to alterar, baixar and remover, which, like the create callback in cadastrar,
 * change observableList in place so the table redraws without a new search.
 */
package br.com.calveno.v3.desktop.view.financeiro.despesas;

import br.com.calveno.v3.desktop.modelo.FinanceiroDespesa;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroDespesaTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResDespesa;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioDetalheComissao;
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
import java.util.Date;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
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

/**
 * View for the expense search screen. As a MainLoggedTitleBar it also supplies the title bar node
 * whose controls start each new search.
 */
public class FinanceiroDespesaPesquisar extends ViewLogged implements MainLoggedTitleBar {
    
    /**
     * Placeholder set once a search succeeds. TableView shows a placeholder only while it has no
     * rows, so this panel appears when the result list is empty.
     */
    private Node noContent;
    /**
     * Placeholder set by each new search task as it is built, before its result arrives.
     */
    private ProgressIndicator progress;
    /**
     * Placeholder with a retry action, set when the search returns null or fails. Its reload
     * override in init runs loadBD again.
     */
    private Node reload;
    
    @FXML
    private Button btnCadastrar;

    /**
     * Holds the type selector and the open-only check box that getPesquisa reads and getTitleBar
     * watches.
     */
    private FinanceiroDespesaPesquisarTitleBar titleBar;
    
    /**
     * Rows of the latest successful search, passed to setItems so that edits to this list show in
     * the table. It is null until the first success and is replaced by each later success.
     * alterar, baixar, remover and cadastrar change it in place.
     */
    private ObservableList<FinanceiroDespesaTO> observableList;
    
    @FXML
    private TableView<FinanceiroDespesaTO> tblFinanceiroDespesas;
    
    /**
     * Boleto columns, created afresh each time initTableBoleto runs after a boleto search.
     */
    private TableColumn<FinanceiroDespesaTO, String> colBoletoDescricao;
    private TableColumn<FinanceiroDespesaTO, String> colBoletoStatus;
    private TableColumn<FinanceiroDespesaTO, Double> colBoletoValor;
    private TableColumn<FinanceiroDespesaTO, Date> colBoletoVencimento;
    private TableColumn<FinanceiroDespesaTO, Integer> colBoletoNotBH;
    private TableColumn<FinanceiroDespesaTO, Integer> colBoletoNotEmail;
    private TableColumn<FinanceiroDespesaTO, Integer> colBoletoNotSms;
    private TableColumn<FinanceiroDespesaTO, Object> colBoletoCrud;
    
    /**
     * Fixed-bill columns, created afresh by initTableConta. Unlike the boleto set they have no
     * status column, and they show a due day number instead of a due date.
     */
    private TableColumn<FinanceiroDespesaTO, String> colContaDescricao;
    private TableColumn<FinanceiroDespesaTO, Double> colContaValor;
    private TableColumn<FinanceiroDespesaTO, Integer> colContaVencimento;
    private TableColumn<FinanceiroDespesaTO, Integer> colContaNotBH;
    private TableColumn<FinanceiroDespesaTO, Integer> colContaNotEmail;
    private TableColumn<FinanceiroDespesaTO, Integer> colContaNotSms;
    private TableColumn<FinanceiroDespesaTO, Object> colContaCrud;

    /**
     * Latest search task. loadBD and onClosed use it to stop a search that a newer one replaces or
     * that is no longer wanted.
     */
    private BuscandoFinanceiroDespesas taskPesquisa;

    public FinanceiroDespesaPesquisar() {
        // ViewLogged receives the node key and the FXML path. init runs afterwards to build the
        // placeholder nodes that the search task swaps into the table.
        super("financeiro.node", "financeiro/financeiro_despesa_pesquisar.fxml");
        
        init();
    }

    /**
     * Este método é responsável por instanciar todos os componentes visuais
     * dessa view
     */
    private void init() {
        
        // Created in the constructor, so getTitleBar and getPesquisa always find it set.
        titleBar = new FinanceiroDespesaPesquisarTitleBar();

        // Only the root node of the empty-state panel is kept, because setPlaceholder takes a
        // Node.
        noContent = new PanelNoContent(
            Res.getClasspathImage("no_content_financeiro_despesa.png"),
            Res.getString("seus_financeiros_despesa_aparecerao_aqui"),
            Res.getString("seus_financeiros_despesa_aparecerao_aqui_dica")
        ).getRoot();

        progress = ResGraphic.getProgressPesquisa();

        // Anonymous subclass, so that the retry button first does its own handling in super.reload
        // and then starts a fresh search through the outer view's loadBD.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                FinanceiroDespesaPesquisar.this.loadBD();
            }
        }.getRoot();

    }
    
    @Override
    protected void onShow() {
        super.onShow();

        // Every time the view is shown a fresh search runs, so the table follows the current title
        // bar criteria and database state.
        loadBD();
    }
    
    @Override
    protected void onClosed() {
        super.onClosed();

        // Only a running search is stopped here. The cancel field is set as well as calling
        // Task.cancel because succeeded and failed check that field first and return without
        // touching the table or placeholder.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }

    private void loadBD() {

        // cancela a pesquisa anterior antes de iniciar uma nova
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }

        // The task constructor runs here, on the caller's thread. It sets the progress
        // placeholder, disposes the old menu handlers and captures the criteria, all before the
        // worker thread starts.
        taskPesquisa = new BuscandoFinanceiroDespesas();
        // A plain new thread for each search. Only call runs on it, while Task delivers succeeded
        // and failed on the JavaFX application thread, where the table may be touched.
        Thread th = new Thread(taskPesquisa);
        th.start();
    }
    
    /**
     * Background search. call returns the DAO's result for the criteria captured at construction.
     * succeeded and failed then update the table, unless cancel was set by a newer search or by
     * closing the view.
     */
    class BuscandoFinanceiroDespesas extends Task<ArrayList<FinanceiroDespesaTO>> {
        
        /**
         * Set by loadBD and onClosed next to Task.cancel. It is checked at the start of succeeded
         * and failed.
         */
        public boolean cancel = false;

        /**
         * Criteria captured when the task is built. Because of this, the type used to pick columns
         * in succeeded is the one that was searched, even if the title bar changed in the
         * meantime.
         */
        private FinanceiroDespesaTOP pesquisa;

        public BuscandoFinanceiroDespesas() {
            
            // The progress indicator becomes the placeholder while the new search runs.
            tblFinanceiroDespesas.setPlaceholder(progress);

            // Releases the menu handlers that the crud cells of the previous table build
            // registered under these two keys. The cells of the next build register their own
            // handlers under the same keys.
            weak.dispose("pesquisaboleto");
            weak.dispose("pesquisaconta");

            // The title bar is read here, on the thread that builds the task, so call, which runs
            // on the worker thread, only uses the captured object.
            pesquisa = getPesquisa();
        }

        @Override
        protected ArrayList<FinanceiroDespesaTO> call() throws Exception {

            // A new DAO for each run. Its return value, which may be null, becomes getValue in
            // succeeded.
            FinanceiroDespesa dao = new FinanceiroDespesa();


            return dao.pesquisar(pesquisa);
        }

        @Override
        protected void succeeded() {
            super.succeeded();

            // A search that was replaced or closed must not overwrite the current table or
            // placeholder.
            if (cancel) {
                return;
            }
            
            ArrayList<FinanceiroDespesaTO> result = getValue();
            
            // A null result is treated like a failure and offers the retry placeholder. An empty
            // list is not null, so it goes to the other branch and shows the empty-state panel.
            if (result == null) {
                
                tblFinanceiroDespesas.setPlaceholder(reload);
                
            } else {

                // The placeholder is set before the rows, so it is already in place if the result
                // is empty.
                tblFinanceiroDespesas.setPlaceholder(noContent);

                // Columns follow the searched type: boleto gets initTableBoleto and fixed bill
                // gets initTableConta. A type that matches neither keeps whatever columns the
                // table already has.
                if (ResDespesa.isBoleto(pesquisa.getTipo())) {
                    initTableBoleto();
                    
                } else if (ResDespesa.isContaFixa(pesquisa.getTipo())) {
                    initTableConta();
                    
                }
                
                // The result is wrapped in a new observable list. Later edits made through
                // observableList fire change events that the table shows.
                observableList = FXCollections.observableArrayList(result);

                tblFinanceiroDespesas.setItems(observableList);
            }
        }
        
        @Override
        protected void failed() {
            super.failed();
            
            if (cancel) {
                return;
            }
            
            // errors is a counter that lives beyond one search. When it reaches 1 only the retry
            // placeholder appears. At 2 or more the exception is also reported through
            // ExceptionView.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), FinanceiroDespesaPesquisar.class.getName());
            }
            
            tblFinanceiroDespesas.setPlaceholder(reload);
        }
    }
    
    /**
     * Rebuilds the table for boleto results. It clears the existing columns, then adds
     * description, status, due date, value, a notification group with three day-count subcolumns,
     * and the row menu. Each call creates new column and cell factory objects.
     */
    private void initTableBoleto() {
        
        tblFinanceiroDespesas.getColumns().clear();
        
        colBoletoDescricao = new TableColumn<>(Res.getString("descricao"));
        colBoletoDescricao.getStyleClass().add("header-left");
        colBoletoDescricao.setMinWidth(100);
        // PropertyValueFactory looks up the named property on FinanceiroDespesaTO by reflection,
        // so each name passed here must match a getter there, or the cells receive null.
        colBoletoDescricao.setCellValueFactory(new PropertyValueFactory<>("descricao"));
        colBoletoDescricao.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, String>, TableCell<FinanceiroDespesaTO, String>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, String> call(TableColumn<FinanceiroDespesaTO, String> param) {
                
                TableCell<FinanceiroDespesaTO, String> cell = new TableCell<FinanceiroDespesaTO, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        
                        super.updateItem(item, empty);
                        // Cells are reused across rows while scrolling, so an empty or null cell
                        // clears both text and graphic to drop what an earlier row left behind.
                        if (empty == false && item != null) {
                            
                            setText(item);
                            
                            getStyleClass().add("table-cell-left");
                            
                        } else {
                            
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                
                return cell;
            }
        });
        
        colBoletoStatus = new TableColumn<>(Res.getString("status"));
        colBoletoStatus.getStyleClass().add("header-left");
        colBoletoStatus.setMinWidth(100);
        colBoletoStatus.setMaxWidth(100);
        // The status text itself comes from ResDespesa rather than straight from this value. The
        // value is used only for the paid check below.
        colBoletoStatus.setCellValueFactory(new PropertyValueFactory<>("status"));
        colBoletoStatus.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, String>, TableCell<FinanceiroDespesaTO, String>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, String> call(TableColumn<FinanceiroDespesaTO, String> param) {
                
                TableCell<FinanceiroDespesaTO, String> cell = new TableCell<FinanceiroDespesaTO, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        
                        if (empty == false && item != null) {
                            
                            // How the status looks depends on the whole row, not only on the
                            // status text, so the row item is read here.
                            FinanceiroDespesaTO despesa = getTableRow().getItem();
                            
                            setText(ResDespesa.getStatusDescricao(despesa));
                            
                            // Overdue is checked on the whole row before paid is checked on the
                            // status text, so an overdue row always gets the negative style. A
                            // paid row gets the positive and strike-line styles. Any other status
                            // has the negative, positive and strike-line styles removed.
                            if (ResDespesa.isVencido(despesa)) {
                                // removeAll drops both paid styles in one call. The negative style
                                // is added only when absent, so repeated updates do not stack it.
                                getStyleClass().removeAll("text-valor-positivo", "text-strike-line");
                                
                                if (!getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().add("text-valor-negativo");
                                }
                                
                            } else if (ResDespesa.isPago(item)) {
                                getStyleClass().remove("text-valor-negativo");
                                
                                if (!getStyleClass().contains("text-valor-positivo")) {
                                    getStyleClass().add("text-valor-positivo");
                                }
                                
                                if (!getStyleClass().contains("text-strike-line")) {
                                    getStyleClass().add("text-strike-line");
                                }
                                
                            } else {
                                
                                // The row is neither overdue nor paid. All three status styles are
                                // removed, so a reused cell does not keep the look of a previous
                                // row.
                                if (getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().remove("text-valor-negativo");
                                }
                                
                                getStyleClass().remove("text-strike-line");
                                if (getStyleClass().contains("text-valor-positivo")) {
                                    getStyleClass().remove("text-valor-positivo");
                                }
                                
                            }
                            
                            getStyleClass().add("table-cell-left");
                            
                        } else {
                            
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                
                return cell;
            }
        });
        
        colBoletoVencimento = new TableColumn<>(Res.getString("vencimento"));
        colBoletoVencimento.setMinWidth(100);
        colBoletoVencimento.setMaxWidth(100);
        // The value is a Date formatted by DataHoraUtils. The fixed-bill table uses an integer day
        // instead.
        colBoletoVencimento.setCellValueFactory(new PropertyValueFactory<>("vencimento"));
        colBoletoVencimento.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Date>, TableCell<FinanceiroDespesaTO, Date>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Date> call(TableColumn<FinanceiroDespesaTO, Date> param) {

                TableCell<FinanceiroDespesaTO, Date> cell = new TableCell<FinanceiroDespesaTO, Date>() {
                    @Override
                    public void updateItem(Date item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {

                            setText(DataHoraUtils.dateToString(item));
                            
                            getStyleClass().add("table-cell-center");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });
        
        colBoletoValor = new TableColumn<>(Res.getString("valor"));
        colBoletoValor.getStyleClass().add("header-right");
        colBoletoValor.setMinWidth(120);
        colBoletoValor.setMaxWidth(120);
        colBoletoValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
        colBoletoValor.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Double>, TableCell<FinanceiroDespesaTO, Double>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Double> call(TableColumn<FinanceiroDespesaTO, Double> param) {

                TableCell<FinanceiroDespesaTO, Double> cell = new TableCell<FinanceiroDespesaTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {
                            
                            // Exactly zero is shown as the variavel label instead of an amount.
                            // For example, 0.0 gives that label, while 150.0 goes through
                            // NumberUtils.realToString.
                            if (item == 0d) {
                                setText(Res.getString("variavel"));
                            } else {
                                setText(NumberUtils.realToString(item));
                            }
                            
                            getStyleClass().add("table-cell-right");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });
        
        // Raw-typed group column with no value factory. It only heads the three notification
        // subcolumns, and its fixed width of 300 equals their three fixed widths of 100.
        TableColumn colBoletoNotificacao = new TableColumn<>(Res.getString("notificacao"));
        colBoletoNotificacao.getStyleClass().add("header-half");
        colBoletoNotificacao.setMinWidth(300);
        colBoletoNotificacao.setMaxWidth(300);
        
        colBoletoNotBH = new TableColumn<>(Res.getString("bubble_hair"));
        colBoletoNotBH.getStyleClass().add("header-half");
        colBoletoNotBH.getStyleClass().add("header-center");
        colBoletoNotBH.setMinWidth(100);
        colBoletoNotBH.setMaxWidth(100);
        // Day count for the first notification channel, read from notBubbleHairDias.
        colBoletoNotBH.setCellValueFactory(new PropertyValueFactory<>("notBubbleHairDias"));
        colBoletoNotBH.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Integer>, TableCell<FinanceiroDespesaTO, Integer>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Integer> call(TableColumn<FinanceiroDespesaTO, Integer> param) {

                TableCell<FinanceiroDespesaTO, Integer> cell = new TableCell<FinanceiroDespesaTO, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {
                            
                            // Maps the day count to text. Any negative value reads desativado, 0
                            // reads no_dia, and 1 uses the singular x_dia with "1". Larger counts
                            // use x_dias, so 3 gives x_dias with "3".
                            if (item < 0) {
                                
                                setText(Res.getString("desativado"));
                                
                            } else if (item == 0) {
                                
                                setText(Res.getString("no_dia"));
                                
                            } else if (item == 1) {
                                
                                setText(Res.getString("x_dia", String.valueOf(item)));
                                
                            } else {
                                
                                setText(Res.getString("x_dias", String.valueOf(item)));
                            }
                            
                            // The negative style marks exactly -1 only. A value of -2 still reads
                            // desativado but has the style removed. The style is added at most
                            // once and taken off again when a reused cell gets another value.
                            if (-1 == item) {
                                
                                if (!getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().add("text-valor-negativo");
                                }
                                
                            } else {
                                if (getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().remove("text-valor-negativo");
                                }
                            }
                            
                            getStyleClass().add("table-cell-center");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });
        
        colBoletoNotEmail = new TableColumn<>(Res.getString("email"));
        colBoletoNotEmail.getStyleClass().add("header-center");
        colBoletoNotEmail.getStyleClass().add("header-half");
        colBoletoNotEmail.setMinWidth(100);
        colBoletoNotEmail.setMaxWidth(100);
        // Same day-count text and -1 styling as the previous column, fed from notEmailDias.
        colBoletoNotEmail.setCellValueFactory(new PropertyValueFactory<>("notEmailDias"));
        colBoletoNotEmail.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Integer>, TableCell<FinanceiroDespesaTO, Integer>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Integer> call(TableColumn<FinanceiroDespesaTO, Integer> param) {

                TableCell<FinanceiroDespesaTO, Integer> cell = new TableCell<FinanceiroDespesaTO, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {
                            
                            if (item < 0) {
                                
                                setText(Res.getString("desativado"));
                                
                            } else if (item == 0) {
                                
                                setText(Res.getString("no_dia"));
                                
                            } else if (item == 1) {
                                
                                setText(Res.getString("x_dia", String.valueOf(item)));
                                
                            } else {
                                
                                setText(Res.getString("x_dias", String.valueOf(item)));
                            }
                            
                            if (-1 == item) {
                                
                                if (!getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().add("text-valor-negativo");
                                }
                                
                            } else {
                                if (getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().remove("text-valor-negativo");
                                }
                            }
                            
                            getStyleClass().add("table-cell-center");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });
        
        colBoletoNotSms = new TableColumn<>(Res.getString("sms"));
        colBoletoNotSms.getStyleClass().add("header-center");
        colBoletoNotSms.getStyleClass().add("header-half");
        colBoletoNotSms.setMinWidth(100);
        colBoletoNotSms.setMaxWidth(100);
        // Same day-count text and -1 styling as the previous two columns, fed from notSmsDias.
        colBoletoNotSms.setCellValueFactory(new PropertyValueFactory<>("notSmsDias"));
        colBoletoNotSms.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Integer>, TableCell<FinanceiroDespesaTO, Integer>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Integer> call(TableColumn<FinanceiroDespesaTO, Integer> param) {

                TableCell<FinanceiroDespesaTO, Integer> cell = new TableCell<FinanceiroDespesaTO, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {
                            
                            if (item < 0) {
                                
                                setText(Res.getString("desativado"));
                                
                            } else if (item == 0) {
                                
                                setText(Res.getString("no_dia"));
                                
                            } else if (item == 1) {
                                
                                setText(Res.getString("x_dia", String.valueOf(item)));
                                
                            } else {
                                
                                setText(Res.getString("x_dias", String.valueOf(item)));
                            }
                            
                            if (-1 == item) {
                                
                                if (!getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().add("text-valor-negativo");
                                }
                                
                            } else {
                                if (getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().remove("text-valor-negativo");
                                }
                            }

                            getStyleClass().add("table-cell-center");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });
        
        // The three day-count columns become subcolumns, so the header shows notificacao above
        // them.
        colBoletoNotificacao.getColumns().addAll(
            colBoletoNotBH,
            colBoletoNotEmail,
            colBoletoNotSms
        );
        
        colBoletoCrud = new TableColumn<>("");
        // The id is bound as the cell value, but ColCrud ignores it and decides whether to show
        // the menu from the row item.
        colBoletoCrud.setCellValueFactory(new PropertyValueFactory<>("id"));
        colBoletoCrud.setMinWidth(50);
        colBoletoCrud.setMaxWidth(50);
        colBoletoCrud.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Object>, TableCell<FinanceiroDespesaTO, Object>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Object> call(TableColumn<FinanceiroDespesaTO, Object> param) {
                
                return new ColCrud();
            }
        });
        
        // Column order here is the order on screen. The group column brings its three subcolumns
        // with it.
        tblFinanceiroDespesas.getColumns().addAll(
            colBoletoDescricao,
            colBoletoStatus,
            colBoletoVencimento,
            colBoletoValor,
            colBoletoNotificacao,
            colBoletoCrud
        );
    }
    
    /**
     * Cell that shows a menu with alterar, baixar and remover for boleto rows. The menu is built
     * once per cell and then reused for every row that cell displays.
     */
    private class ColCrud extends TableCell<FinanceiroDespesaTO, Object> {
        
        StackPane panel;
        
        public ColCrud() {

            MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(
                40,
                Res.getClasspathImage("ic_more_vert_blue20x20x.png"),
                Res.getString("mais_opcoes_para_boleto")
            );

            MenuItem itemAlterar = new MenuItem();
            // Each handler reads the row item when clicked, not when built, so it acts on
            // whichever row the reused cell shows at that moment. Handlers are registered on weak
            // under pesquisaboleto, and the next search disposes that key.
            itemAlterar.setOnAction(weak.addEventHandler("pesquisaboleto", (ActionEvent event) -> {
                
                FinanceiroDespesaTO despesa = getTableRow().getItem();
                alterar(despesa);
            }));
            itemAlterar.setText(Res.getString("alterar"));
            btn.getItems().add(itemAlterar);

            MenuItem itemBaixar = new MenuItem();
            itemBaixar.setOnAction(weak.addEventHandler("pesquisaboleto", (ActionEvent event) -> {
                
                FinanceiroDespesaTO despesa = getTableRow().getItem();
                baixar(despesa);
            }));
            itemBaixar.setText(Res.getString("baixar"));
            btn.getItems().add(itemBaixar);

            MenuItem itemRemover = new MenuItem();
            itemRemover.setOnAction(weak.addEventHandler("pesquisaboleto", (ActionEvent event) -> {

                FinanceiroDespesaTO despesa = getTableRow().getItem();
                remover(despesa);
            }));
            itemRemover.setText(Res.getString("remover"));
            btn.getItems().add(itemRemover);
            
            panel = new StackPane(btn);
            panel.setAlignment(Pos.CENTER);
        }
        
        @Override
        public void updateItem(Object item, boolean empty) {
            
            super.updateItem(item, empty);
            // The menu appears only in a non-empty cell whose row holds an item. Otherwise the
            // cell is cleared, so a reused cell leaves no stray button on a blank row.
            if (empty == false && getTableRow() != null && getTableRow().getItem() != null) {
                
                setGraphic(panel);
                
            } else {
                
                setGraphic(null);
                setText(null);
            }
        }
    }
    
    /**
     * Rebuilds the table for fixed-bill results, following the same pattern as initTableBoleto. It
     * has no status column, shows a due day column, and uses a menu with no baixar entry.
     */
    private void initTableConta() {

        tblFinanceiroDespesas.getColumns().clear();

        colContaDescricao = new TableColumn<>(Res.getString("descricao"));
        colContaDescricao.getStyleClass().add("header-left");
        colContaDescricao.setMinWidth(100);
        colContaDescricao.setCellValueFactory(new PropertyValueFactory<>("descricao"));
        colContaDescricao.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, String>, TableCell<FinanceiroDespesaTO, String>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, String> call(TableColumn<FinanceiroDespesaTO, String> param) {

                TableCell<FinanceiroDespesaTO, String> cell = new TableCell<FinanceiroDespesaTO, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {

                            setText(item);

                            getStyleClass().add("table-cell-left");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });

        colContaVencimento = new TableColumn<>(Res.getString("vencimento_dia"));
        colContaVencimento.setMinWidth(130);
        colContaVencimento.setMaxWidth(130);
        // diaVencimento is an integer day of the month, not a date.
        colContaVencimento.setCellValueFactory(new PropertyValueFactory<>("diaVencimento"));
        colContaVencimento.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Integer>, TableCell<FinanceiroDespesaTO, Integer>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Integer> call(TableColumn<FinanceiroDespesaTO, Integer> param) {

                TableCell<FinanceiroDespesaTO, Integer> cell = new TableCell<FinanceiroDespesaTO, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {

                            // The day is shown as plain digits, for example 10 shows as "10".
                            setText(item + "");

                            getStyleClass().add("table-cell-center");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });

        colContaValor = new TableColumn<>(Res.getString("valor"));
        colContaValor.getStyleClass().add("header-right");
        colContaValor.setMinWidth(120);
        colContaValor.setMaxWidth(120);
        colContaValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
        colContaValor.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Double>, TableCell<FinanceiroDespesaTO, Double>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Double> call(TableColumn<FinanceiroDespesaTO, Double> param) {

                TableCell<FinanceiroDespesaTO, Double> cell = new TableCell<FinanceiroDespesaTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {

                            // As in the boleto table, exactly zero shows the variavel label and
                            // any other amount goes through NumberUtils.realToString.
                            if (item == 0d) {
                                setText(Res.getString("variavel"));
                            } else {
                                setText(NumberUtils.realToString(item));
                            }

                            getStyleClass().add("table-cell-right");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });

        // Header-only group column, 300 wide to match its three subcolumns of 100.
        TableColumn colContaNotificacao = new TableColumn<>(Res.getString("notificacao"));
        colContaNotificacao.getStyleClass().add("header-half");
        colContaNotificacao.setMinWidth(300);
        colContaNotificacao.setMaxWidth(300);

        colContaNotBH = new TableColumn<>(Res.getString("bubble_hair"));
        colContaNotBH.getStyleClass().add("header-center");
        colContaNotBH.getStyleClass().add("header-half");
        colContaNotBH.setMinWidth(100);
        colContaNotBH.setMaxWidth(100);
        // Same day-count text and -1 styling as the boleto notification columns, fed from
        // notBubbleHairDias.
        colContaNotBH.setCellValueFactory(new PropertyValueFactory<>("notBubbleHairDias"));
        colContaNotBH.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Integer>, TableCell<FinanceiroDespesaTO, Integer>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Integer> call(TableColumn<FinanceiroDespesaTO, Integer> param) {

                TableCell<FinanceiroDespesaTO, Integer> cell = new TableCell<FinanceiroDespesaTO, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {

                            if (item < 0) {

                                setText(Res.getString("desativado"));

                            } else if (item == 0) {

                                setText(Res.getString("no_dia"));

                            } else if (item == 1) {

                                setText(Res.getString("x_dia", String.valueOf(item)));

                            } else {

                                setText(Res.getString("x_dias", String.valueOf(item)));
                            }

                            if (-1 == item) {
                                
                                if (!getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().add("text-valor-negativo");
                                }

                            } else {
                                if (getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().remove("text-valor-negativo");
                                }
                            }

                            getStyleClass().add("table-cell-center");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });

        colContaNotEmail = new TableColumn<>(Res.getString("email"));
        colContaNotEmail.getStyleClass().add("header-center");
        colContaNotEmail.getStyleClass().add("header-half");
        colContaNotEmail.setMinWidth(100);
        colContaNotEmail.setMaxWidth(100);
        // Same rendering as the column before, fed from notEmailDias.
        colContaNotEmail.setCellValueFactory(new PropertyValueFactory<>("notEmailDias"));
        colContaNotEmail.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Integer>, TableCell<FinanceiroDespesaTO, Integer>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Integer> call(TableColumn<FinanceiroDespesaTO, Integer> param) {

                TableCell<FinanceiroDespesaTO, Integer> cell = new TableCell<FinanceiroDespesaTO, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {

                            if (item < 0) {

                                setText(Res.getString("desativado"));

                            } else if (item == 0) {

                                setText(Res.getString("no_dia"));

                            } else if (item == 1) {

                                setText(Res.getString("x_dia", String.valueOf(item)));

                            } else {

                                setText(Res.getString("x_dias", String.valueOf(item)));
                            }

                            if (-1 == item) {

                                if (!getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().add("text-valor-negativo");
                                }

                            } else {
                                if (getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().remove("text-valor-negativo");
                                }
                            }

                            getStyleClass().add("table-cell-center");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });

        colContaNotSms = new TableColumn<>(Res.getString("sms"));
        colContaNotSms.getStyleClass().add("header-center");
        colContaNotSms.getStyleClass().add("header-half");
        colContaNotSms.setMinWidth(100);
        colContaNotSms.setMaxWidth(100);
        // Same rendering as the two columns before, fed from notSmsDias.
        colContaNotSms.setCellValueFactory(new PropertyValueFactory<>("notSmsDias"));
        colContaNotSms.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Integer>, TableCell<FinanceiroDespesaTO, Integer>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Integer> call(TableColumn<FinanceiroDespesaTO, Integer> param) {

                TableCell<FinanceiroDespesaTO, Integer> cell = new TableCell<FinanceiroDespesaTO, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty == false && item != null) {

                            if (item < 0) {

                                setText(Res.getString("desativado"));

                            } else if (item == 0) {

                                setText(Res.getString("no_dia"));

                            } else if (item == 1) {

                                setText(Res.getString("x_dia", String.valueOf(item)));

                            } else {

                                setText(Res.getString("x_dias", String.valueOf(item)));
                            }

                            if (-1 == item) {

                                if (!getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().add("text-valor-negativo");
                                }

                            } else {
                                if (getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().remove("text-valor-negativo");
                                }
                            }

                            getStyleClass().add("table-cell-center");

                        } else {

                            setText(null);
                            setGraphic(null);
                        }
                    }
                };

                return cell;
            }
        });

        colContaNotificacao.getColumns().addAll(
            colContaNotBH,
            colContaNotEmail,
            colContaNotSms
        );

        colContaCrud = new TableColumn<>("");
        colContaCrud.setCellValueFactory(new PropertyValueFactory<>("id"));
        colContaCrud.setMinWidth(50);
        colContaCrud.setMaxWidth(50);
        colContaCrud.setCellFactory(new Callback<TableColumn<FinanceiroDespesaTO, Object>, TableCell<FinanceiroDespesaTO, Object>>() {
            @Override
            public TableCell<FinanceiroDespesaTO, Object> call(TableColumn<FinanceiroDespesaTO, Object> param) {

                // A new ColContaCrud for each cell the table creates. Each cell builds its own
                // menu once.
                return new ColContaCrud();
            }
        });

        tblFinanceiroDespesas.getColumns().addAll(
            colContaDescricao,
            colContaVencimento,
            colContaValor,
            colContaNotificacao,
            colContaCrud
        );
    }

    /**
     * Works like ColCrud but offers only alterar and remover. Its handlers are grouped under
     * pesquisaconta, which the next search disposes.
     */
    private class ColContaCrud extends TableCell<FinanceiroDespesaTO, Object> {

        StackPane panel;

        public ColContaCrud() {

            MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(
                40,
                Res.getClasspathImage("ic_more_vert_blue20x20x.png"),
                Res.getString("mais_opcoes_para_conta_fixa")
            );

            MenuItem itemAlterar = new MenuItem();
            itemAlterar.setOnAction(weak.addEventHandler("pesquisaconta", (ActionEvent event) -> {

                // The row item is read at click time, so the action follows whatever row the
                // reused cell shows then.
                FinanceiroDespesaTO despesa = getTableRow().getItem();
                alterar(despesa);
            }));
            itemAlterar.setText(Res.getString("alterar"));
            btn.getItems().add(itemAlterar);

            MenuItem itemRemover = new MenuItem();
            itemRemover.setOnAction(weak.addEventHandler("pesquisaconta", (ActionEvent event) -> {

                FinanceiroDespesaTO despesa = getTableRow().getItem();
                remover(despesa);
            }));
            itemRemover.setText(Res.getString("remover"));
            btn.getItems().add(itemRemover);

            panel = new StackPane(btn);
            panel.setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(Object item, boolean empty) {

            super.updateItem(item, empty);
            // Shows the menu only for a cell whose row has an item, and clears the cell otherwise.
            if (empty == false && getTableRow() != null && getTableRow().getItem() != null) {

                setGraphic(panel);

            } else {

                setGraphic(null);
                setText(null);
            }
        }
    }
    
    /**
     * Opens the edit view for one row. The callback writes the returned object back at the index
     * found by indexOf, which compares with equals.
     */
    private void alterar(FinanceiroDespesaTO despesa) {

        FinanceiroDespesaAlterar view = new FinanceiroDespesaAlterar(despesa);
        view.setAction(new FinanceiroDespesaAlterar.OnAction() {
            @Override
            public void onAction(FinanceiroDespesaTO despesa) {

                int indice = observableList.indexOf(despesa);
                if (indice >= 0) {

                    // Setting the object at its own index fires a change on the list, so the table
                    // redraws that row. If indexOf returns -1, the list is left as it is.
                    observableList.set(indice, despesa);
                }
            }
        });
        view.show();
    }
    
    /**
     * Marks an expense as paid in the table first, then hands the database write to a background
     * process, along with an undo step that puts the row back to em_aberto.
     */
    private void baixar(FinanceiroDespesaTO despesa) {

        // The status changes on the object held in the list right away, before any database work,
        // so the table shows it as paid at once.
        despesa.setStatus("pago");

        int indice = observableList.indexOf(despesa);
        if (indice >= 0) {
            // Setting the same object at the same index fires a list change, so the status cell
            // redraws with the paid style.
            observableList.set(indice, despesa);
        }

        // The task is not started in this method. It is given, with a description and the undo
        // step, to MainLoggedProcess.newProcess, and the result goes to MainLogged.setProcess.
        Baixando task = new Baixando(despesa);
        MainLogged.setProcess(
            MainLoggedProcess.newProcess(
                Res.getString("process_despesa_baixar", despesa.getDescricao()),
                task,
                () -> {
                    // This puts the row back to em_aberto, writing at wherever the row is now in
                    // the current list, if it is still there.
                    despesa.setStatus("em_aberto");
                    int atual = observableList.indexOf(despesa);
                    if (atual >= 0) {
                        observableList.set(atual, despesa);
                    }
                }
            )
        );
    }
    
    /**
     * Writes one expense's status through the DAO and returns the DAO's Boolean result.
     */
    class Baixando extends Task<Boolean> {

        private FinanceiroDespesaTO despesa;

        public Baixando(FinanceiroDespesaTO despesa) {

            this.despesa = despesa;
        }

        @Override
        protected Boolean call() throws Exception {

            FinanceiroDespesa dao = new FinanceiroDespesa();
            // The status sent is the one baixar already set on the object, since the same instance
            // is passed in.
            return dao.alterarStatus(despesa);
        }

        @Override
        protected void failed() {
            super.failed();

            // Reports the exception together with a context text built from the id, description
            // and type. This method does not restore the row status; the only code here that sets
            // it back to em_aberto is the undo step passed in baixar.
            ExceptionView.relatar(
                getException(),
                FinanceiroDespesaPesquisar.class.getName(),
                "Baixando uma despesa.",
                new StringBuilder("Despesa ")
                    .append(despesa.getId())
                    .append("Descrição ")
                    .append(despesa.getDescricao())
                    .append("Tipo ")
                    .append(despesa.getTipo())
                    .toString()
            );
        }
    }
    
    /**
     * Asks for confirmation first. The DAO removal runs only inside doAction, when the user
     * confirms.
     */
    private void remover(FinanceiroDespesaTO despesa) {

        ResDialog.showConfirmacao(
            Res.getString("confirma_exclusao_despesa"),
            Res.getString("confirma_exclusao_despesa_msg"),
            new ResDialog.OnButtonAction() {

                @Override
                public void doAction() {

                    FinanceiroDespesa dao = new FinanceiroDespesa();
                    // The DAO call runs directly inside doAction, not in a Task, on whatever
                    // thread the dialog calls it from.
                    boolean removido = dao.remover(despesa);
                    
                    // If the DAO returns false the row stays and a long toast shows. If it returns
                    // true the row is removed from observableList, matched with equals.
                    if (!removido) {
                        Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                    } else {

                        // removido com sucesso
                        observableList.remove(despesa);
                    }
                }

            },
            null
        );
    }

    /**
     * Wires the title bar before returning its root. A change of the type selection or of the
     * open-only box starts a new search through loadBD, which cancels any search still running.
     * Each call registers another pair of listeners through weak.
     */
    @Override
    public Node getTitleBar() {
        
        weak.addChangeListener(
            titleBar.getTipoCombo().getSelectionModel().selectedItemProperty(),
            new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    loadBD();
                }
            }
        );
        
        // Ticking or clearing the box always starts a search, but getPesquisa applies the box only
        // to boleto searches.
        weak.addChangeListener(
            titleBar.getCheckBoxSomenteAberto().selectedProperty(),
            new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    loadBD();
                }
            }
        );
        
        return titleBar.getRoot();
    }
    
    /**
     * Builds the search criteria from the title bar. The open-only filter applies only to boleto.
     * For any other type it is forced to false, so with the box ticked and a fixed bill selected
     * the search still asks for all records of that type.
     */
    public FinanceiroDespesaTOP getPesquisa() {

        FinanceiroDespesaTOP dados = new FinanceiroDespesaTOP();
        dados.setTipo(titleBar.getTipo());
        
        if (ResDespesa.isBoleto(dados.getTipo())) {
            dados.setSomenteAberto(titleBar.getSomenteAberto());
        } else {
            dados.setSomenteAberto(false);
        }
        
        return dados;
    }

    /**
     * Opens the create view. The callback adds the new record to the table only when its type
     * matches the type now selected.
     */
    @FXML
    protected void cadastrar(ActionEvent event) {

        FinanceiroDespesaCadastrar viewCadastrar = new FinanceiroDespesaCadastrar();

        viewCadastrar.setAction(new FinanceiroDespesaCadastrar.OnAction() {
            @Override
            public void onAction(FinanceiroDespesaTO financeiroDespesa) {
                
                // Appends only once a search has set observableList. Relies on the title bar
                // returning a non-null type. The open-only filter is not checked here, so a new
                // record of the searched type is always appended.
                if (observableList != null && titleBar.getTipo().equals(financeiroDespesa.getTipo())) { // se a despesa é do tipo pesquisado
                    
                    observableList.add(financeiroDespesa);

                    // Scrolls to the new row and selects it so it is visible. Both calls locate it
                    // by the object just added.
                    tblFinanceiroDespesas.scrollTo(financeiroDespesa);
                    tblFinanceiroDespesas.getSelectionModel().select(financeiroDespesa);
                }
            }
        });
        
        // The callback above runs only when the create view invokes it; nothing changes in this
        // view until then.
        viewCadastrar.show();
    }
}
