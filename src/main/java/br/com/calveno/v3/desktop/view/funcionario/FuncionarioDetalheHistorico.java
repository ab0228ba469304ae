/*
 * Shows one employee's commission history in a table, filtered by item kind (all, services,
 * packages or products) and a date range. The constructor loads the FXML layout with this object
 * as controller, then builds the placeholder nodes, the table columns and the filter panel. Every
 * search, whether from setData, the search button or the reload placeholder, goes through loadBD.
 * loadBD clears the table, flags any earlier task as cancelled and starts a new BuscandoHistorico
 * on its own thread. That task reads the filters, fetches values through PagamentoComissao off the
 * UI thread, then fills the rows and the total label, or shows a reload placeholder.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.PagamentoComissao;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoValuesTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.pagamentoComissao.PagamentoComissaoCadastrar.PagamentoComissaoItemModel;
import br.com.calveno.v3.desktop.view.pagamentoComissao.PagamentoComissaoValorBaseCalculo;
import br.com.calveno.v3.desktop.view.pagamentoComissao.PagamentoComissaoValorReceber;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.TableUtils;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Calendar;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class FuncionarioDetalheHistorico {

    /**
     * Passed to MaskFieldUtil.dateField for both date pickers and held in a field, so it stays
     * referenced for as long as this view object.
     */
    private WeakAdapter weak = new WeakAdapter();

    /**
     * Employee whose history is searched. It stays null until setData runs, and getPesquisa passes
     * it into the filter unchanged.
     */
    private FuncionarioTO funcionario;

    /**
     * noContent, progress and reload are swapped in as the table placeholder: progress while a
     * search runs, noContent after a non-null result (visible only when no rows came back), and
     * reload after a failure or a null result.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;
    
    /**
     * Combo labels read from resources in initPanelPesquisa. getPesquisa finds the chosen kind by
     * comparing the selected item to these strings with equals, so the combo items must be exactly
     * these values.
     */
    private String TIPO_TODOS;
    private String TIPO_SERVICOS;
    private String TIPO_PACOTES;
    private String TIPO_PRODUTOS;
    
    @FXML
    private ComboBox<String> cmbTipoHistorio;
    @FXML
    private DatePicker dataDe;
    @FXML
    private DatePicker dataAte;

    @FXML
    private TableView<PagamentoComissaoItemModel> tblHistorico;
    /**
     * The columns are built in code by initTable, not declared in the FXML, and are added to
     * tblHistorico in this order.
     */
    private TableColumn<PagamentoComissaoItemModel, String> colTipo;
    private TableColumn<PagamentoComissaoItemModel, Date> colData;
    private TableColumn<PagamentoComissaoItemModel, String> colItem;
    private TableColumn<PagamentoComissaoItemModel, ClienteTO> colCliente;
    private TableColumn<PagamentoComissaoItemModel, Double> colBaseCalculo;
    private TableColumn<PagamentoComissaoItemModel, Double> colComissao;
    private TableColumn<PagamentoComissaoItemModel,Double> colValorReceber;
    @FXML
    private Label txtTotal;
    
    private Parent root;
    
    /**
     * Most recently started search. loadBD and onClosed flag it as cancelled so a stale result
     * never reaches the table.
     */
    private BuscandoHistorico taskPesquisa;

    public FuncionarioDetalheHistorico() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_historico.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            RuntimeException ex = new RuntimeException(e);
            throw ex;
        }

        noContent = new PanelNoContent(Res.getClasspathImage("no_content_historico_funcionario.png"), Res.getString("nenhum_historico_funcionario"), Res.getString("nenhum_historico_funcionario_dica")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // The reload button calls super.reload and then loadBD, so it reruns the search with
        // whatever filters are currently set.
        reload = new NoContentRecarregar(){
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();
        
        initTable();
        initPanelPesquisa();
    }

    /**
     * Fills the combo with the four kinds and selects index 0 (all), which sets no exclusion flag
     * in getPesquisa. It also sets the default date range.
     */
    private void initPanelPesquisa() {
        TIPO_TODOS = Res.getString("cmb_funcionario_historico_todos");
        TIPO_SERVICOS = Res.getString("cmb_funcionario_historico_servicos");
        TIPO_PACOTES = Res.getString("cmb_funcionario_historico_pacotes");
        TIPO_PRODUTOS = Res.getString("cmb_funcionario_historico_produtos");
        
        cmbTipoHistorio.getItems().addAll(TIPO_TODOS, TIPO_SERVICOS, TIPO_PACOTES, TIPO_PRODUTOS);
        cmbTipoHistorio.getSelectionModel().select(0);
        
        MaskFieldUtil.dateField(weak, dataDe);
        MaskFieldUtil.dateField(weak, dataAte);
        
        // The default range is the current calendar month. For example, if today is 15 March,
        // DAY_OF_MONTH becomes the minimum 1, giving 1 March for dataDe.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, date.getMinimum(Calendar.DAY_OF_MONTH));
        dataDe.setValue(DataHoraUtils.dateToLocalDate(date.getTime()));

        // getActualMaximum depends on the calendar's month and year. For March it is 31, so
        // dataAte is 31 March; in February of a leap year it would be 29.
        date.set(Calendar.DAY_OF_MONTH, date.getActualMaximum(Calendar.DAY_OF_MONTH));
        dataAte.setValue(DataHoraUtils.dateToLocalDate(date.getTime()));        
    }

    /**
     * Each column reads a property of PagamentoComissaoItemModel by name through
     * PropertyValueFactory (tipo, data, item, cliente, baseCalculo, comissao, valorReceber). A
     * name that doesn't match a model getter leaves that column empty.
     */
    private void initTable() {
        colTipo = new TableColumn<>("");
        colTipo.setMinWidth(50);
        colTipo.setMaxWidth(50);
        // Narrow icon-only column with an empty header; ColTipo turns the tipo string into an
        // image.
        colTipo.setCellValueFactory(new PropertyValueFactory<>("tipo"));
        colTipo.setCellFactory(new Callback<TableColumn<PagamentoComissaoItemModel, String>, TableCell<PagamentoComissaoItemModel, String>>() {
            @Override
            public TableCell<PagamentoComissaoItemModel, String> call(TableColumn<PagamentoComissaoItemModel, String> param) {
                return new ColTipo();
            }

        });

        colData = new TableColumn<>(Res.getString("data"));
        colData.setMinWidth(100);
        colData.setMaxWidth(100);
        colData.setCellValueFactory(new PropertyValueFactory<>("data"));
        colData.setCellFactory(new Callback<TableColumn<PagamentoComissaoItemModel, Date>, TableCell<PagamentoComissaoItemModel, Date>>() {
            @Override
            public TableCell<PagamentoComissaoItemModel, Date> call(TableColumn<PagamentoComissaoItemModel, Date> param) {
                TableCell<PagamentoComissaoItemModel, Date> cell = new TableCell<PagamentoComissaoItemModel, Date>() {
                    @Override
                    public void updateItem(Date item, boolean empty) {
                        super.updateItem(item, empty);
                        // TableView reuses cells, so the empty or null branch clears text and
                        // graphic to avoid showing a previous row's value.
                        if (!empty && item != null) {
                            setText(DataHoraUtils.dateToString(item));
                            ParentUtils.addStyle(this, "table-cell-center");
                        } else {
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });

        colItem = new TableColumn<>(Res.getString("item"));
        colItem.getStyleClass().add("header-left");
        colItem.setCellValueFactory(new PropertyValueFactory<>("item"));
        colItem.setCellFactory(new Callback<TableColumn<PagamentoComissaoItemModel, String>, TableCell<PagamentoComissaoItemModel, String>>() {
            @Override
            public TableCell<PagamentoComissaoItemModel, String> call(TableColumn<PagamentoComissaoItemModel, String> param) {
                TableCell<PagamentoComissaoItemModel, String> cell = new TableCell<PagamentoComissaoItemModel, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            setText(item);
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

        colCliente = new TableColumn<>(Res.getString("cliente"));
        colCliente.getStyleClass().add("header-left");
        colCliente.setCellValueFactory(new PropertyValueFactory<>("cliente"));
        colCliente.setCellFactory(new Callback<TableColumn<PagamentoComissaoItemModel, ClienteTO>, TableCell<PagamentoComissaoItemModel, ClienteTO>>() {
            @Override
            public TableCell<PagamentoComissaoItemModel, ClienteTO> call(TableColumn<PagamentoComissaoItemModel, ClienteTO> param) {
                TableCell<PagamentoComissaoItemModel, ClienteTO> cell = new TableCell<PagamentoComissaoItemModel, ClienteTO>() {
                    @Override
                    public void updateItem(ClienteTO item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            // Shows only the client's name; a row with no client gets a blank
                            // cell.
                            setText(item.getNome());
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

        // Headed "valor" with a wrappable header. Its cells are drawn by ColBaseCalculo as a
        // graphic built from the row's object, not from the Double value as text.
        colBaseCalculo = new TableColumn<>(Res.getString("valor"));
        TableUtils.makeHeaderWrappable(colBaseCalculo);
        colBaseCalculo.getStyleClass().add("header-right");
        colBaseCalculo.setMinWidth(100);
        colBaseCalculo.setMaxWidth(120);
        colBaseCalculo.setCellValueFactory(new PropertyValueFactory<>("baseCalculo"));
        colBaseCalculo.setCellFactory(new Callback<TableColumn<PagamentoComissaoItemModel, Double>, TableCell<PagamentoComissaoItemModel, Double>>() {
            @Override
            public TableCell<PagamentoComissaoItemModel, Double> call(TableColumn<PagamentoComissaoItemModel, Double> param) {
                return new ColBaseCalculo();
            }
        });

        colComissao = new TableColumn<>(Res.getString("comissao"));
        colComissao.getStyleClass().add("header-right");
        colComissao.setMinWidth(80);
        colComissao.setMaxWidth(80);
        colComissao.setCellValueFactory(new PropertyValueFactory<>("comissao"));
        colComissao.setCellFactory(new Callback<TableColumn<PagamentoComissaoItemModel, Double>, TableCell<PagamentoComissaoItemModel, Double>>() {
            @Override
            public TableCell<PagamentoComissaoItemModel, Double> call(TableColumn<PagamentoComissaoItemModel, Double> param) {
                TableCell<PagamentoComissaoItemModel, Double> cell = new TableCell<PagamentoComissaoItemModel, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            // The commission value is formatted with
                            // NumberUtils.percentPrintToString and right-aligned.
                            setText(NumberUtils.percentPrintToString(item));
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
        
        // Widest column, because for service rows ColValorReceber puts a whole view inside the
        // cell instead of plain text.
        colValorReceber = new TableColumn<>(Res.getString("a_receber"));
        colValorReceber.getStyleClass().add("header-right");
        colValorReceber.setMinWidth(180);
        colValorReceber.setMaxWidth(200);
        colValorReceber.setCellValueFactory(new PropertyValueFactory<>("valorReceber"));
        colValorReceber.setCellFactory(new Callback<TableColumn<PagamentoComissaoItemModel, Double>, TableCell<PagamentoComissaoItemModel, Double>>() {
            @Override
            public TableCell<PagamentoComissaoItemModel, Double> call(TableColumn<PagamentoComissaoItemModel, Double> param) {
                return new ColValorReceber(); 
            }
        });
        
        // The order passed to addAll is the order the columns appear on screen.
        tblHistorico.getColumns().addAll(colTipo, colData, colItem, colCliente, colBaseCalculo, colComissao, colValorReceber);
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * Search button handler wired from the FXML; it reruns loadBD with the current combo and date
     * values.
     */
    @FXML
    protected void pesquisar(ActionEvent event) {
        loadBD();
    }

    /**
     * Stores the employee and starts a search immediately, so the table loads as soon as the view
     * receives its data.
     */
    public void setData(FuncionarioTO funcionario) {
        this.funcionario = funcionario;

        loadBD();
    }

    /**
     * Clears the rows and the total first, so old results don't stay visible while the new search
     * runs.
     */
    private void loadBD() {
        tblHistorico.setItems(FXCollections.observableArrayList());
        txtTotal.setText("");

        if (taskPesquisa != null) {
            // Setting the flag as well as calling cancel() covers an earlier task that has already
            // finished its work but whose succeeded or failed handler has not run yet; cancel()
            // alone would not stop that handler.
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        // The task's constructor sets the progress placeholder and captures the filters on the
        // calling thread, before the worker thread starts.
        taskPesquisa = new BuscandoHistorico();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    /**
     * Builds the search filter. Every search sets the four descontar flags to false and
     * considerarPagos and considerarSemComissao to true; only the dates, the employee and the kind
     * exclusions vary.
     */
    private PagamentoComissaoValuesTOP getPesquisa() {
        PagamentoComissaoValuesTOP pesquisaValues = new PagamentoComissaoValuesTOP();
        pesquisaValues.setServicosDe(DataHoraUtils.localdateToDate(dataDe.getValue()));
        pesquisaValues.setServicosAte(DataHoraUtils.localdateToDate(dataAte.getValue()));
        pesquisaValues.setFuncionario(funcionario);
        pesquisaValues.setDescontarImposto(false);
        pesquisaValues.setDescontarProduto(false);
        pesquisaValues.setDescontarFormaPagamento(false);
        pesquisaValues.setDescontarCustoProduto(false);
        pesquisaValues.setConsiderarPagos(true);
        pesquisaValues.setConsiderarSemComissao(true);

        // Each kind excludes the other two. For example, choosing services sets
        // naoConsiderarPacote and naoConsiderarProduto. "All", or no selection, matches no branch,
        // so no exclusion is set.
        String tipoHistorico = cmbTipoHistorio.getSelectionModel().getSelectedItem();
        if(TIPO_SERVICOS.equals(tipoHistorico)){
            pesquisaValues.setNaoConsiderarPacote(true);
            pesquisaValues.setNaoConsiderarProduto(true);
        }else if(TIPO_PACOTES.equals(tipoHistorico)){
            pesquisaValues.setNaoConsiderarServico(true);
            pesquisaValues.setNaoConsiderarProduto(true);
        }else if(TIPO_PRODUTOS.equals(tipoHistorico)){
            pesquisaValues.setNaoConsiderarServico(true);
            pesquisaValues.setNaoConsiderarPacote(true);
        }
        
        return pesquisaValues;
    }

    /**
     * Belongs to the outer view, not to a task, so it counts failures across every search made in
     * this view.
     */
    private int errors = 0;

    /**
     * Background search. The constructor runs on the calling thread, call() on the worker thread,
     * and succeeded/failed back on the JavaFX thread.
     */
    class BuscandoHistorico extends Task<PagamentoComissaoTO> {

        /**
         * Public flag set by loadBD and onClosed; both handlers check it before touching the UI.
         */
        public boolean cancel = false;

        /**
         * Captured once at construction, so editing the pickers or combo during a search does not
         * change the running query.
         */
        private final PagamentoComissaoValuesTOP pesquisa;

        public BuscandoHistorico() {
            tblHistorico.setPlaceholder(progress);
            pesquisa = getPesquisa();
        }

        /**
         * Runs off the UI thread and must not touch controls. It hands a fresh PagamentoComissaoTO
         * to dao.getValues and returns whatever that gives back, which succeeded treats as
         * possibly null.
         */
        @Override
        protected PagamentoComissaoTO call() throws Exception {
            PagamentoComissao dao = new PagamentoComissao();
            PagamentoComissaoTO pagamentoComissao = new PagamentoComissaoTO();
            pagamentoComissao = dao.getValues(pagamentoComissao, pesquisa);
            return pagamentoComissao;
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // A superseded search returns here, leaving the table to the newer task.
            if (cancel) {
                return;
            }
            
            PagamentoComissaoTO result = getValue();
            // A non-null result switches to the noContent placeholder before the rows are set, so
            // an empty result shows the "no history" panel instead of the progress indicator.
            if (result != null) {
                tblHistorico.setPlaceholder(noContent);
                ObservableList<PagamentoComissaoItemModel> observableListItem = FXCollections.observableArrayList();
                // Rows are listed services first, then packages, then products, each wrapped by
                // the matching PagamentoComissaoItemModel factory.
                for(PagamentoComissaoServicoTO item : result.getServicos())
                    observableListItem.add(PagamentoComissaoItemModel.factoryServico(item));
                for(PagamentoComissaoPacoteTO item : result.getPacotes())
                    observableListItem.add(PagamentoComissaoItemModel.factoryPacote(item));
                for(PagamentoComissaoProdutoTO item : result.getProdutos()){
                    observableListItem.add(PagamentoComissaoItemModel.factoryProduto(item));
                }
                
                tblHistorico.setItems(observableListItem);
                // Passes the gross total and the amount to pay; setTotal blanks the label when the
                // gross total is zero.
                setTotal(result.getTotalValorBruto(), result.getTotalPagar());
            } else {
                tblHistorico.setPlaceholder(reload);
            }
        }

        @Override
        protected void failed() {
            // Errors from a cancelled search are dropped without counting or reporting.
            super.failed();
            if (cancel) {
                return;
            }

            // Only report once the search has failed more than once
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), FuncionarioDetalheHistorico.class.getName());
            }
            // The reload placeholder is shown on every failure, including the first one that is
            // not reported.
            tblHistorico.setPlaceholder(reload);
        }
    }
    
    /**
     * For rows whose tipo is "servico" it shows a PagamentoComissaoValorReceber view; it casts the
     * row object to PagamentoComissaoServicoTO, so service rows must carry that type. Other rows
     * show the value as currency text.
     */
    private class ColValorReceber extends TableCell<PagamentoComissaoItemModel, Double> {
        PagamentoComissaoValorReceber view;
        
        public ColValorReceber() {
        }
        
        @Override
        public void updateItem(Double item, boolean empty) {
            super.updateItem(item, empty);
            // Needs the row item as well as the value, because how the cell is drawn depends on
            // the row's tipo.
            if (!empty && item != null && getTableRow().getItem() != null) {
                PagamentoComissaoItemModel row = getTableRow().getItem();
                if("servico".equals(row.getTipo())){
                    // The view is created lazily, once per cell, and reused with new data each
                    // time the cell is recycled.
                    if(view == null)
                        view = new PagamentoComissaoValorReceber();
                    
                    view.setData((PagamentoComissaoServicoTO)row.getObject());
                    
                    // Text and graphic are each cleared on the opposite branch, because a reused
                    // cell can switch between a service row and a non-service row.
                    setText(null);
                    setGraphic(view.getRoot());
                }else{
                    setGraphic(null);
                    setText(NumberUtils.realToString(item));
                    ParentUtils.addStyle(this, "table-cell-right");
                }
            } else {
                setText(null);
                setGraphic(null);
            }
        }
    }
    
    /**
     * Each cell holds one ImageView in a centered StackPane and swaps only the image, chosen by
     * the tipo string: servico, pacote or produto.
     */
    private class ColTipo extends TableCell<PagamentoComissaoItemModel, String> {
        StackPane panel;
        ImageView img;
        
        public ColTipo() {
            img = new ImageView();
            panel = new StackPane(img);
            panel.setAlignment(Pos.CENTER);
        }
        
        @Override
        public void updateItem(String item, boolean empty) {
            super.updateItem(item, empty);
            if (!empty && item != null) {
                if("servico".equals(item)){
                    img.setImage(Res.getClasspathImage("ic_venda_item_servico.png"));
                }else if("pacote".equals(item)){
                    img.setImage(Res.getClasspathImage("ic_venda_item_pacote.png"));
                }else if("produto".equals(item)){
                    img.setImage(Res.getClasspathImage("ic_venda_item_produto.png"));
                }
                
                setGraphic(panel);
            } else {
                setGraphic(null);
                setText(null);
            }
        }
    }   
    
    /**
     * The view is created with the cell and reused. The setData overload is picked by the row
     * object's runtime type, and the view's root is shown for all three kinds.
     */
    private class ColBaseCalculo extends TableCell<PagamentoComissaoItemModel, Double> {        
        PagamentoComissaoValorBaseCalculo view = new PagamentoComissaoValorBaseCalculo();
        
        public ColBaseCalculo() {
        }

        @Override
        public void updateItem(Double item, boolean empty) {
            super.updateItem(item, empty);
            if (!empty && item != null && getTableRow().getItem() != null) {
                PagamentoComissaoItemModel row = getTableRow().getItem();
                
                if(row.getObject() instanceof PagamentoComissaoServicoTO)
                    view.setData((PagamentoComissaoServicoTO)row.getObject());
                else if(row.getObject() instanceof PagamentoComissaoPacoteTO)
                    view.setData((PagamentoComissaoPacoteTO)row.getObject());
                else if(row.getObject() instanceof PagamentoComissaoProdutoTO)
                    view.setData((PagamentoComissaoProdutoTO)row.getObject());
                    
                setText(null);
                setGraphic(view.getRoot());
            } else {
                setText(null);
                setGraphic(null);
            }
        }
    };
    
    /**
     * Zero is compared exactly. For a total of 150 and a commission of 15, the resource string is
     * filled with NumberUtils.realToString of each value.
     */
    private void setTotal(double total, double totalComissao) {
        if (total == 0) {
            txtTotal.setText("");
        } else {            
            txtTotal.setText(Res.getString("total_x_comissao_receber_x_sem_desconto",NumberUtils.realToString(total), NumberUtils.realToString(totalComissao)));
        }
}
    
    /**
     * onShow and onPause are empty hooks; opening or pausing the view starts or stops nothing.
     */
    public void onShow() {
    }
    public void onPause() {
    }
    /**
     * Only a task that is still running is cancelled and flagged. A finished task is left alone,
     * since its handlers have either run or will find nothing to change.
     */
    public void onClosed() {
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }
}
