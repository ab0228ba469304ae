/*
 * Shows a list of financial entries as a statement table built from an FXML layout, with one cell
 * renderer per column and a per-row menu for viewing cheque history, editing, settling or
 * reopening, and removing. The constructor loads the layout with this object as controller, so the
 * injected table exists before the columns are added. setData copies the caller's list into the
 * observable list that every row action later searches and updates. After an action succeeds, the
 * entry is written back to its own index to redraw the row, and the OnAction listener is told.
 * Settling runs as a Task that changes the entry first and restores it if saving fails or reports
 * false.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.FormaPagamentoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.res.ResGrupoFinanceiro;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarDate;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class FinanceiroPesquisarExtrato {
    
    /**
     * Every menu handler built in ColCrud is registered through this single adapter under the same
     * key "table".
     */
    private WeakAdapter weak = new WeakAdapter();
    
    /**
     * Receives onUpdate or onRemove after a row action succeeds; it stays null until setAction is
     * called, and each notification checks for null first.
     */
    private OnAction action;
    
    /**
     * Rebuilt by updateData as a copy of lista. Row actions find an entry with indexOf, which
     * relies on FinanceiroTO equality, and then set the same object back at that index; the
     * replace change makes the table redraw that row's cells.
     */
    private ObservableList<FinanceiroTO> observableListExtrato;

    @FXML
    private TableView<FinanceiroTO> tblExtrato;
    private TableColumn<FinanceiroTO, Date> colData;
    private TableColumn<FinanceiroTO, FinanceiroFormaPagamentoTO> colFormaPagamento;
    private TableColumn<FinanceiroTO, String> colStatus;
    private TableColumn<FinanceiroTO, GrupoFinanceiroTO> colGrupo;
    private TableColumn<FinanceiroTO, Object> colCrud;
    private TableColumn<FinanceiroTO, Object> colDescricao;
    private TableColumn<FinanceiroTO, Double> colValor;
    private TableColumn<FinanceiroTO, Double> colValorTotal;
    
    /**
     * The list last passed to setData; removals made through remover change only the observable
     * copy, not this list.
     */
    private ArrayList<FinanceiroTO> lista;

    private Parent root;

    /**
     * load() must finish before initExtratoTable, because that method adds columns to tblExtrato,
     * which only exists once the FXML has been injected. IOException is rethrown unchecked, so
     * callers of the constructor handle no checked exception.
     */
    public FinanceiroPesquisarExtrato() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_pesquisar_extrato.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        initExtratoTable();
    }
    
    private void initExtratoTable(){
        
        // Date column. For a settled entry it shows the settlement date instead of the issue date:
        // an entry issued on one day and settled three days later shows the later day.
        colData = new TableColumn<>(Res.getString("data"));
        colData.setMinWidth(100);
        colData.setMaxWidth(100);
        colData.setCellValueFactory(new PropertyValueFactory<>("emissao"));
        colData.setCellFactory(new Callback<TableColumn<FinanceiroTO, Date>, TableCell<FinanceiroTO, Date>>() {
            @Override
            public TableCell<FinanceiroTO, Date> call(TableColumn<FinanceiroTO, Date> param) {
                TableCell<FinanceiroTO, Date> cell = new TableCell<FinanceiroTO, Date>(){
                    @Override
                    public void updateItem(Date item, boolean empty) {
                        super.updateItem(item, empty);
                        // The cell is treated as blank when it is empty, has a null value, or is
                        // not yet bound to a row item; clearing both text and graphic stops a
                        // reused cell from showing the previous row's data.
                        if (!empty && item != null && getTableRow() != null && getTableRow().getItem() != null) {
                            FinanceiroTO financeiro = getTableRow().getItem();
                            if(FinanceiroUtils.isBaixado(financeiro)){
                                setText(DataHoraUtils.dateToString(financeiro.getBaixa()));
                            }else{
                                setText(DataHoraUtils.dateToString(item));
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

        // Shows the payment method's name; the same null and row guards as the date column leave
        // the cell blank when there is no payment method.
        colFormaPagamento = new TableColumn<>(Res.getString("forma_pagamento"));
        colFormaPagamento.getStyleClass().add("header-left");
        colFormaPagamento.setMinWidth(200);
        colFormaPagamento.setMaxWidth(250);
        colFormaPagamento.setCellValueFactory(new PropertyValueFactory<>("formaPagamento"));
        colFormaPagamento.setCellFactory(new Callback<TableColumn<FinanceiroTO, FinanceiroFormaPagamentoTO>, TableCell<FinanceiroTO, FinanceiroFormaPagamentoTO>>() {
            @Override
            public TableCell<FinanceiroTO, FinanceiroFormaPagamentoTO> call(TableColumn<FinanceiroTO, FinanceiroFormaPagamentoTO> param) {
                TableCell<FinanceiroTO, FinanceiroFormaPagamentoTO> cell = new TableCell<FinanceiroTO, FinanceiroFormaPagamentoTO>(){
                    @Override
                    public void updateItem(FinanceiroFormaPagamentoTO item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null && getTableRow() != null && getTableRow().getItem() != null) {
                            setText(item.getNome());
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

        // Status column. The colour style classes are switched on each update because cells are
        // reused across rows. Each contains check keeps at most one copy of a class and removes
        // the other colour when the cell moves to a different row.
        colStatus = new TableColumn<>(Res.getString("status"));
        colStatus.getStyleClass().add("header-left");
        colStatus.setMinWidth(100);
        colStatus.setMaxWidth(100);
        colStatus.setCellValueFactory(new PropertyValueFactory<>("status"));
        colStatus.setCellFactory(new Callback<TableColumn<FinanceiroTO, String>, TableCell<FinanceiroTO, String>>() {
            @Override
            public TableCell<FinanceiroTO, String> call(TableColumn<FinanceiroTO, String> param) {
                TableCell<FinanceiroTO, String> cell = new TableCell<FinanceiroTO, String>(){
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null && getTableRow() != null && getTableRow().getItem() != null) {
                            FinanceiroTO financeiro = getTableRow().getItem();
                            
                            // isAtrasado is tested first, so an entry that matches both checks
                            // gets the negative colour.
                            if (FinanceiroUtils.isAtrasado(financeiro)) {
                                if(!getStyleClass().contains("text-valor-negativo")){
                                    getStyleClass().add("text-valor-negativo");
                                }
                                if(getStyleClass().contains("text-valor-positivo")){
                                    getStyleClass().remove("text-valor-positivo");
                                }
                            }else if (FinanceiroUtils.isBaixado(financeiro)) {
                                if(getStyleClass().contains("text-valor-negativo")){
                                    getStyleClass().remove("text-valor-negativo");
                                }
                                if(!getStyleClass().contains("text-valor-positivo")){
                                    getStyleClass().add("text-valor-positivo");
                                }
                            }else {
                                // Neither overdue nor settled: both colour classes are removed, so
                                // a reused cell falls back to the default text colour.
                                if(getStyleClass().contains("text-valor-negativo")){
                                    getStyleClass().remove("text-valor-negativo");
                                }
                                if(getStyleClass().contains("text-valor-positivo")){
                                    getStyleClass().remove("text-valor-positivo");
                                }
                            }
                            
                            // The text comes from the situation that FinanceiroUtils derives from
                            // the whole entry, not from the raw status string bound to the cell;
                            // that string only decides whether the cell counts as empty.
                            setText(ResFinanceiro.getStatusDescricao(FinanceiroUtils.getStatusSituacao(financeiro)));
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

        // Group column. Only the empty flag is checked here, so a row whose group is null still
        // passes null to ResGrupoFinanceiro.getCodigo.
        colGrupo = new TableColumn<>(Res.getString("grupo"));
        colGrupo.getStyleClass().add("header-left");
        colGrupo.setMinWidth(100);
        colGrupo.setMaxWidth(150);
        colGrupo.setCellValueFactory(new PropertyValueFactory<>("grupo"));
        colGrupo.setCellFactory(new Callback<TableColumn<FinanceiroTO, GrupoFinanceiroTO>, TableCell<FinanceiroTO, GrupoFinanceiroTO>>() {
            @Override
            public TableCell<FinanceiroTO, GrupoFinanceiroTO> call(TableColumn<FinanceiroTO, GrupoFinanceiroTO> param) {
                TableCell<FinanceiroTO, GrupoFinanceiroTO> cell = new TableCell<FinanceiroTO, GrupoFinanceiroTO>(){
                    @Override
                    public void updateItem(GrupoFinanceiroTO item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty) {
                            setText(ResGrupoFinanceiro.getCodigo(item));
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

        // Has no cell value factory, so the cell's item is always null. For that reason the guard
        // does not test item; the text is built from the whole row entry by
        // ResFinanceiro.getResumo.
        colDescricao = new TableColumn<>(Res.getString("descricao"));
        colDescricao.getStyleClass().add("header-left");
        colDescricao.setMinWidth(100);
        colDescricao.setCellFactory(new Callback<TableColumn<FinanceiroTO, Object>, TableCell<FinanceiroTO, Object>>() {
            @Override
            public TableCell<FinanceiroTO, Object> call(TableColumn<FinanceiroTO, Object> param) {
                TableCell<FinanceiroTO, Object> cell = new TableCell<FinanceiroTO, Object>() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                            FinanceiroTO financeiro = getTableRow().getItem();
                            setText(ResFinanceiro.getResumo(financeiro));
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

        // The header has no text; each cell is a ColValor, which shows a graphic instead of text.
        colValor = new TableColumn<>();
        colValor.getStyleClass().add("header-right");
        colValor.setMinWidth(150);
        colValor.setMaxWidth(150);
        colValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
        colValor.setCellFactory(new Callback<TableColumn<FinanceiroTO, Double>, TableCell<FinanceiroTO, Double>>() {
            @Override
            public TableCell<FinanceiroTO, Double> call(TableColumn<FinanceiroTO, Double> param) {
                return new ColValor();
            }
        });

        // Shows the entry's "total" property formatted by NumberUtils.realToString. It only needs
        // the cell value, so it does not check the table row.
        colValorTotal = new TableColumn<>(Res.getString("valor"));
        colValorTotal.getStyleClass().add("header-right");
        colValorTotal.setMinWidth(120);
        colValorTotal.setMaxWidth(120);
        colValorTotal.setCellValueFactory(new PropertyValueFactory<>("total"));
        colValorTotal.setCellFactory(new Callback<TableColumn<FinanceiroTO, Double>, TableCell<FinanceiroTO, Double>>() {
            @Override
            public TableCell<FinanceiroTO, Double> call(TableColumn<FinanceiroTO, Double> param) {
                TableCell<FinanceiroTO, Double> cell = new TableCell<FinanceiroTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            setText(NumberUtils.realToString(item));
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

        // Action column with an empty header and no value factory; ColCrud reads the row's entry
        // directly.
        colCrud = new TableColumn<>("");
        colCrud.setMinWidth(50);
        colCrud.setMaxWidth(50);
        colCrud.setCellFactory(new Callback<TableColumn<FinanceiroTO, Object>, TableCell<FinanceiroTO, Object>>() {
            @Override
            public TableCell<FinanceiroTO, Object> call(TableColumn<FinanceiroTO, Object> param) {
                return new ColCrud();
            }
        });
        // The order of addAll is the left-to-right display order, with the menu column placed
        // between the group and the description.
        tblExtrato.getColumns().addAll(colData, colFormaPagamento, colStatus, colGrupo, colCrud, colDescricao, colValor, colValorTotal);

    }

    /**
     * Each cell owns one FinanceiroPesquisarExtratoValor view, created once and refilled through
     * setData whenever the cell shows another row.
     */
    private class ColValor extends TableCell<FinanceiroTO, Double> {

        FinanceiroPesquisarExtratoValor view = new FinanceiroPesquisarExtratoValor();

        @Override
        public void updateItem(Double item, boolean empty) {
            super.updateItem(item, empty);
            if (!empty && item != null && getTableRow() != null && getTableRow().getItem() != null) {
                FinanceiroTO financeiro = getTableRow().getItem();
                // The detail graphic is shown only when there is a discount or interest. With
                // desconto 0 and juros 0 the cell stays blank; with desconto 5 and juros 0 the
                // view is filled and shown. Negative amounts count as none.
                if (financeiro.getDesconto() <= 0 && financeiro.getJuros() <= 0) {
                    setText(null);
                    setGraphic(null);
                    return;
                }
                view.setData(financeiro);
                setText(null);
                setGraphic(view.getRoot());
            } else {
                setText(null);
                setGraphic(null);
            }
        }

    }

    /**
     * Per-cell menu button. The items are created once per cell, and each handler reads
     * getTableRow().getItem() when it is clicked, so it acts on whichever entry the reused cell is
     * showing at that moment.
     */
    private class ColCrud extends TableCell<FinanceiroTO, Object> {

        StackPane panel;
        MenuItem itemBaixar;
        MenuItem itemVerHistorico;

        public ColCrud() {
            MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(40, Res.getClasspathImage("ic_more_vert_blue20x20x.png"), Res.getString("mais_opcoes_para_financeiro"));

            itemVerHistorico = new MenuItem();
            // The history item is shown only for cheque payments; updateItem sets its visibility
            // for each row.
            itemVerHistorico.setOnAction(weak.addEventHandler("table", event -> {
                FinanceiroTO financeiro = getTableRow().getItem();
                verHistorico(financeiro);
            }));
            itemVerHistorico.setText(Res.getString("ver_historico"));
            btn.getItems().add(itemVerHistorico);

            MenuItem itemAlterar = new MenuItem();
            itemAlterar.setOnAction(weak.addEventHandler("table", event -> {
                FinanceiroTO financeiro = getTableRow().getItem();
                alterar(financeiro);
            }));
            itemAlterar.setText(Res.getString("alterar"));
            btn.getItems().add(itemAlterar);

            // text is set in updateItem, depending on the row's status
            itemBaixar = new MenuItem();
            itemBaixar.setOnAction(weak.addEventHandler("table", event -> {
                FinanceiroTO financeiro = getTableRow().getItem();
                baixarAbrir(financeiro);
            }));
            btn.getItems().add(itemBaixar);

            MenuItem itemRemover = new MenuItem();
            itemRemover.setOnAction(weak.addEventHandler("table", event -> {
                FinanceiroTO financeiro = getTableRow().getItem();
                remover(financeiro);
            }));
            itemRemover.setText(Res.getString("remover"));
            btn.getItems().add(itemRemover);

            // Wraps the button so it sits centred in the fixed 50-pixel column.
            panel = new StackPane(new Node[]{btn});
            panel.setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                FinanceiroTO financeiro = getTableRow().getItem();

                // Visibility is set on every update because the item is shared by all rows this
                // cell displays.
                if(FormaPagamentoUtils.isCheque(financeiro.getFormaPagamento())){
                    itemVerHistorico.setVisible(true);
                }else{
                    itemVerHistorico.setVisible(false);
                }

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
     * Optional; without it the row actions still update the table but notify no one.
     */
    public void setAction(OnAction action){
        this.action = action;
    }

    /**
     * Opens the cheque history for the entry with no permission check. When it reports a
     * reconciliation, the row is redrawn and the listener gets onUpdate; the reconciliation date
     * is not used here.
     */
    private void verHistorico(FinanceiroTO financeiro) {
        FinanceiroChequeHistorico view = new FinanceiroChequeHistorico(financeiro);
        view.setAction(new FinanceiroChequeHistorico.OnAction() {
            @Override
            public void onConciliado(Date data) {
                int indice = observableListExtrato.indexOf(financeiro);
                if(indice >= 0){
                    observableListExtrato.set(indice, financeiro);
                }
                if(action != null){
                    action.onUpdate(financeiro);
                }
            }
        });
        ResDialog.showDialogCustomPane(view.getRoot());
    }
    
    /**
     * Requires FINANCEIRO_ALTERAR. The editor's callback passes back its own entry, which hides
     * the parameter; if that object is not equal to any row, indexOf returns -1 and no row is
     * replaced, but the listener is still notified.
     */
    private void alterar(FinanceiroTO financeiro) {
        if (!Main.allow(UsuarioPermissaoTO.FINANCEIRO_ALTERAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        FinanceiroAlterar view = new FinanceiroAlterar(financeiro);
        view.setAction(new FinanceiroAlterar.OnAction() {
            @Override
            public void onAction(FinanceiroTO financeiro) {
                int indice = observableListExtrato.indexOf(financeiro);
                if(indice >= 0){
                    observableListExtrato.set(indice, financeiro);
                }
                if(action != null){
                    action.onUpdate(financeiro);
                }
            }
        });
        view.show();
    }

    /**
     * Settling and reopening both need FINANCEIRO_ALTERAR; the current state of the entry picks
     * which dialog opens.
     */
    private void baixarAbrir(FinanceiroTO financeiro) {
        if (!Main.allow(UsuarioPermissaoTO.FINANCEIRO_ALTERAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (FinanceiroUtils.isBaixado(financeiro)) {
            abrir(financeiro);
        } else {
            baixar(financeiro);
        }
    }

    /**
     * After confirmation the entry is changed in place before saving, because dao.baixarAbrir
     * stores whatever state the object holds. If it returns false, the old status and settlement
     * date are put back so the object matches what is stored, and an error toast is shown.
     */
    private void abrir(FinanceiroTO financeiro) {
        ResDialog.showConfirmacao(Res.getString("confirma_abrir_financeiro"), Res.getString("confirma_abrir_financeiro_msg"), new ResDialog.OnButtonAction() {
            @Override
            public void doAction() {
                String statusAnterior = financeiro.getStatus();
                Date baixaAnterior = financeiro.getBaixa();
                // Status "ABERTO" together with a null settlement date is the reopened state that
                // gets saved.
                financeiro.setStatus("ABERTO");
                financeiro.setBaixa(null);
                
                Financeiro dao = new Financeiro();
                boolean aberto = dao.baixarAbrir(financeiro);
                
                if (!aberto) {
                    financeiro.setStatus(statusAnterior);
                    financeiro.setBaixa(baixaAnterior);
                    Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                } else {
                    int indice = observableListExtrato.indexOf(financeiro);
                    if (indice >= 0) {
                        observableListExtrato.set(indice, financeiro);
                    }
                    if(action != null){
                        action.onUpdate(financeiro);
                    }
                }
            }
        }, null);
    }

    /**
     * Asks for a settlement date, defaulting to the current date; the validator rejects an empty
     * picker. onConfirmar hands back a Baixando task for the chosen date, doConfirmar redraws the
     * row, notifies the listener and closes the dialog, and doCancelar only closes it.
     */
    private void baixar(FinanceiroTO financeiro) {        
        BubbleDialog dialog = new BubbleDialog();
        AlterarDate view = new AlterarDate(Res.getString("dialog_baixar_financeiro"), new Date());
        view.getValidationSupport().registerValidator(ErrorValidatorFactory.newEmptyDatePicker(view.getDatePicker(), Res.getString("dialog_baixar_financeiro")));
        view.setAction(new AlterarDate.OnAction() {
            @Override
            public Task<?> onConfirmar(Date newValue) {
                return new Baixando(financeiro, newValue);
            }
            @Override
            public void doConfirmar(Date newValue) {
                int indice = observableListExtrato.indexOf(financeiro);
                if(indice >= 0){
                    observableListExtrato.set(indice, financeiro);
                }
                if(action != null){
                    action.onUpdate(financeiro);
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
    
    /**
     * Saves a settlement. The constructor records the old status and date, then marks the entry
     * "BAIXADO" with the new date at once, on the thread that creates the task and before call()
     * runs. call() only persists that state.
     */
    class Baixando  extends Task<Boolean> {

        private FinanceiroTO financeiro;
        private Date data;
        private String statusAnterior;
        private Date baixaAnterior;
        
        public Baixando(FinanceiroTO financeiro, Date data){
            this.financeiro = financeiro;
            this.data = data;
            this.statusAnterior = financeiro.getStatus();
            this.baixaAnterior = financeiro.getBaixa();
            financeiro.setStatus("BAIXADO");
            financeiro.setBaixa(data);
        }
        
        /**
         * Puts back the values saved in the constructor and rewrites the row so the table shows
         * the restored state. It runs from succeeded or failed, which Task calls on the JavaFX
         * application thread.
         */
        private void restaurar() {
            financeiro.setStatus(statusAnterior);
            financeiro.setBaixa(baixaAnterior);
            int indice = observableListExtrato.indexOf(financeiro);
            if (indice >= 0) {
                observableListExtrato.set(indice, financeiro);
            }
        }
        
        @Override
        protected Boolean call() throws Exception {
            Financeiro dao = new Financeiro();
            return dao.baixarAbrir(financeiro);
        }
        
        @Override
        protected void succeeded() {
            super.succeeded();
            // Boolean.TRUE.equals treats both false and a null result as a failed save, so in
            // either case the entry is restored.
            if (!Boolean.TRUE.equals(getValue())) {
                restaurar();
            }
        }
        
        @Override
        protected void failed() {
            // On an exception the entry is restored first; then the error is reported with the
            // entry id and the settlement date that was tried.
            super.failed();
            restaurar();
            ExceptionView.relatar(getException(), FinanceiroPesquisarExtrato.class.getName(),
                    "Baixou um financeiro manualmente.", 
                    new StringBuilder("Financeiro ").append(financeiro.getId()).append(" /// ").append("Nova baixa: ").append(DataHoraUtils.dateToString(data)).toString()
            );
        }
    }

    /**
     * Requires FINANCEIRO_REMOVER and a confirmation. If deletion fails, only an error toast is
     * shown and the table is unchanged. On success the row is removed from the observable copy and
     * the listener gets onRemove.
     */
    private void remover(FinanceiroTO financeiro) {
        if (!Main.allow(UsuarioPermissaoTO.FINANCEIRO_REMOVER)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        ResDialog.showConfirmacao(Res.getString("confirma_exclusao_financeiro"), Res.getString("confirma_exclusao_financeiro_msg"), new ResDialog.OnButtonAction() {
            @Override
            public void doAction() {
                Financeiro dao = new Financeiro();
                boolean removido = dao.remover(financeiro);

                if (!removido) {
                    Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                } else {
                    int indice = observableListExtrato.indexOf(financeiro);
                    if (indice >= 0) {
                        observableListExtrato.remove(indice);
                    }
                    if(action != null){
                        action.onRemove(financeiro);
                    }
                }
            }
        }, null);
    }

    /**
     * Callbacks fired after a row action has been saved: onUpdate receives the changed entry and
     * onRemove the deleted one.
     */
    public interface OnAction {

        public void onUpdate(FinanceiroTO financeiro);

        public void onRemove(FinanceiroTO financeiro);
    }
    
    /**
     * The node loaded from the FXML, with the table already configured, ready to be placed in a
     * scene.
     */
    public Parent getRoot() {
        return root;
    }
    
    /**
     * Replaces the table contents; each call builds a fresh observable copy, so rows removed
     * earlier come back if the same list is passed again.
     */
    public void setData(ArrayList<FinanceiroTO> lista){
        this.lista = lista;
        updateData();
    }
    
    /**
     * Creates a new observable list rather than refilling the old one, then binds it to the table;
     * row actions always use this latest list.
     */
    private void updateData(){
        observableListExtrato = FXCollections.observableArrayList(lista);
        tblExtrato.setItems(observableListExtrato);
    }

}
