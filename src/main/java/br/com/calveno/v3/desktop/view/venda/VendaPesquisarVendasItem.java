/*
 * Shows one sale as a row loaded from FXML and carries that row's actions: printing, changing the
 * date or observation, recalculating commission, editing and removing. setData must run before any
 * action, since every handler and each inner Task reads the shared venda field, and editing calls
 * setData again with the sale the form returns. The date and observation tasks change venda inside
 * call() and put the old value back when the save fails, while commission recalculation runs on a
 * thread of its own. Every action but print first checks a permission through Main.allow and shows
 * a toast when it is denied. Edits and removal are passed on to the OnAction listener when one is
 * set.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Venda;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.res.ResVenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarDate;
import br.com.calveno.v3.desktop.view.dialog.AlterarTextarea;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class VendaPesquisarVendasItem {
    //views
    @FXML
    private StackPane panelFotoCliente;
    @FXML
    private Label txtCliente;
    @FXML
    private Label txtData;
    @FXML
    private HBox panelFinanceiro;
    @FXML
    private Label txtStatusPagamento;
    @FXML
    private Label txtServicos;
    @FXML
    private Label txtValor;
    @FXML
    private Label txtObservacao;
    
    //objects
    private VendaTO venda;
    
    //utils
    private VBox pageContent;
    private OnAction action;
    
    /**
     * Task handed to the date dialog through onConfirmar; it saves a new emission date for the
     * row's sale through a new Venda dao.
     */
    class AlterandoData extends Task<Boolean> {
        private Date data;

        public AlterandoData(Date data) {
            this.data = data;
        }

        @Override
        protected Boolean call() throws Exception {
            Venda dao = new Venda();
            // The shared venda is changed before the DAO call. If the call throws or returns
            // false, the row's object gets its previous date back.
            Date anterior = venda.getEmissao();
            venda.setEmissao(data);
            boolean salvo = false;
            try {
                salvo = dao.alterarData(venda);
                return salvo;
            } finally {
                if (!salvo) {
                    venda.setEmissao(anterior);
                }
            }
        }
        /**
         * Reports the exception with the sale's id and the date that was attempted, not the date
         * venda holds again after call() restored it.
         */
        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(), VendaPesquisarVendasItem.class.getName(),
                    "Alterou a data de uma venda.",
                    new StringBuilder("Venda ").append(venda.getId()).append(" /// ")
                    .append("Nova data: ").append(DataHoraUtils.datetimeToString(data)).toString());
        }
    }
    
    /**
     * Same pattern as AlterandoData, for the observation text: venda takes the new text before the
     * dao call and gets the previous one back when the save returns false or throws.
     */
    class AlterandoObservacao extends Task<Boolean> {
        private String observacao;

        public AlterandoObservacao(String observacao) {
            this.observacao = observacao;
        }

        @Override
        protected Boolean call() throws Exception {
            Venda dao = new Venda();
            String anterior = venda.getObservacao();
            venda.setObservacao(observacao);
            boolean salvo = false;
            try {
                salvo = dao.alterarObservacao(venda);
                return salvo;
            } finally {
                if (!salvo) {
                    venda.setObservacao(anterior);
                }
            }
        }
        @Override
        protected void failed() {
            super.failed();
            // The attempted observation is reported; call() put venda's previous one back.
            ExceptionView.relatar(getException(), VendaPesquisarVendasItem.class.getName(),
                    "Alterou a observação de uma venda.",
                    new StringBuilder("Venda ").append(venda.getId()).append(" /// ")
                    .append("Nova observação: ").append(observacao).toString());
        }
    }
        
    /**
     * onDelete fires only after the dao reports a removal; onUpdate fires with the sale the edit
     * form hands back, after the row has been redrawn with it.
     */
    public static interface OnAction {
        public void onDelete(VendaTO venda);
        public void onUpdate(VendaTO venda);
    }
    
    /**
     * Task that asks the dao to recalculate the sale's commission; recalcularComissao() starts it
     * on a fresh thread, and succeeded() and failed() then run on the JavaFX application thread to
     * show the outcome.
     */
    class RecalculandoComissao extends Task<Boolean> {
        @Override
        protected Boolean call() throws Exception {
            Venda dao = new Venda();
            return dao.recalcularComissao(venda);
        }
        @Override
        protected void succeeded() {
            super.succeeded();
            // A false return is shown as an internal-error toast; only a thrown exception reaches
            // failed() and ExceptionView.
            boolean result = getValue();
            if (result) {
                Toast.make(Res.getString("venda_recalculada_comissao"), Toast.LENGTH_LONG).show();
            } else {
                Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(), VendaPesquisarVendasItem.class.getName(),
                    "Recalculou a comissão de uma venda.", new StringBuilder("Venda ").append(venda.getId()).toString());
        }
    }
    
    public VendaPesquisarVendasItem() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_vendas_item.fxml");
        fxmlLoader.setController(this);
        try {
            pageContent = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Redraws every part of the row from the given sale, so one instance can be reused for another
     * sale; the sale must not be null, and neither may its financeiros list, which is iterated
     * below.
     */
    public void setData(final VendaTO venda) {
        this.venda = venda;
        
        // Client text and photo are cleared first, so a sale without a client shows neither
        // instead of the previous sale's.
        txtCliente.setText("");
        panelFotoCliente.getChildren().clear();
        if(venda.getCliente() != null) {
            txtCliente.setText(venda.getCliente().getNome());
            ImagePerfilPessoa fotoPerfil = new ImagePerfilPessoa(FotoUtils.get50x50(venda.getCliente().getFotoPerfil()), new Dimension(50, 50));
            panelFotoCliente.getChildren().add(fotoPerfil.getPageContent());
        }
        
        txtData.setText(DataHoraUtils.dateToString(venda.getEmissao()));
        
        // Clearing removes the old status label and icons; the label is then added back as the
        // first child, followed by the payment icons and any marker.
        panelFinanceiro.getChildren().clear();
        String status = VendaUtils.getStatusPagamento(venda);
        // No payment and partial payment get the negative style; any other status removes it,
        // since a reused label may still carry it from an earlier sale.
        if (VendaTO.VENDA_SEM_PAGAMENTO.equals(status) || VendaTO.VENDA_PAGO_PARCIAL.equals(status)) {
            ParentUtils.addStyle(txtStatusPagamento, "text-valor-negativo");
        } else {
            ParentUtils.removeStyle(txtStatusPagamento, "text-valor-negativo");
        }
        txtStatusPagamento.setText(status);
        panelFinanceiro.getChildren().add(txtStatusPagamento);
        // one icon per payment method
        HashMap<String, String> fpAdded = new HashMap<>();
        for (FinanceiroTO financeiro : venda.getFinanceiros()) {
            // Entries that are null or have no payment method are skipped, and the map is keyed by
            // method id, so for entries with methods A, A and B only two icons are added.
            if (financeiro != null && financeiro.getFormaPagamento() != null && !fpAdded.containsKey(financeiro.getFormaPagamento().getId())) {
                ImageView fp = new ImageView();
                fp.setImage(ResFormaPagamento.getTipoImage(financeiro.getFormaPagamento().getTipo(), 40));
                panelFinanceiro.getChildren().add(fp);
                fpAdded.put(financeiro.getFormaPagamento().getId(), "");
            }
        }
        
        // Totals are compared in whole cents to absorb floating-point noise: 49.999999 and 50.00
        // both round to 5000 and add no marker. When they differ, a vale label takes precedence
        // over the tip icon, and the negotiation icon is used when neither employee is set.
        if (Math.round(venda.getTotalGeral() * 100) != Math.round(venda.getTotalFinanceiro() * 100)) {
            if (!BHObjectUtils.isNull(venda.getFuncionarioFinanceiro())) {
                Label valePara = new Label(Res.getString("gerou_vale_para_x", venda.getFuncionarioFinanceiro().getNome()));
                panelFinanceiro.getChildren().add(valePara);
            } else if (!BHObjectUtils.isNull(venda.getFuncionarioGorjeta())) {
                ImageView gorjeta = new ImageView(Res.getClasspathImage("ic_funcionario_gorjeta30x30x.png"));
                panelFinanceiro.getChildren().add(gorjeta);
            } else {
                ImageView neg = new ImageView();
                neg.setImage(ResFormaPagamento.getTipoImage("Negociação", 40));
                panelFinanceiro.getChildren().add(neg);
            }
        }
        
        txtValor.setText(NumberUtils.realToString(venda.getTotalGeral()));
        
        txtServicos.setText(ResVenda.getDescricaoQuick(venda));
        
        // A null or empty observation gives a blank label, which also clears text left from a
        // previous sale.
        if(!TextUtils.isEmpty(venda.getObservacao())) {
            txtObservacao.setText(venda.getObservacao());
        } else {
            txtObservacao.setText("");
        }
    }
    
    public Parent getPageContent() {
        return this.pageContent;
    }
    
    /**
     * Prints the A4 sale report with no parameters and a data source that holds only this row's
     * sale.
     */
    @FXML
    protected void print(ActionEvent event) {
        HashMap<String, Object> params = new HashMap<>();
        BPrintUtils.print("impressao/venda_a4.jasper", params, new BPrintUtils.DoProcessPrint() {
            @Override
            public JRBeanCollectionDataSource getPrintData() {
                // The list is built each time getPrintData is called, so it holds venda as it is
                // at that moment.
                ArrayList<VendaTO> list = new ArrayList<>();
                list.add(venda);
                return new JRBeanCollectionDataSource(list);
            }
        });
    }
    
    /**
     * Opens a date dialog seeded with the sale's current emission date; the dialog gets the save
     * task from onConfirmar, and doConfirmar refreshes only the date label from the new value and
     * closes the dialog, without calling the OnAction listener.
     */
    @FXML
    protected void alterarData(ActionEvent event) {
        if(!Main.allow(UsuarioPermissaoTO.VENDA_ALTERAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        final BubbleDialog dialog = new BubbleDialog();
        final AlterarDate view = new AlterarDate(Res.getString("dialog_alterar_venda_data"), venda.getEmissao());
        view.setAction(new AlterarDate.OnAction() {
            @Override
            public Task<?> onConfirmar(Date newValue) {
                return new AlterandoData(newValue);
            }

            @Override
            public void doConfirmar(Date newValue) {
                txtData.setText(DataHoraUtils.dateToString(newValue));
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
     * Same flow as alterarData, for the observation: a text area seeded with the current
     * observation, AlterandoObservacao as the save task, and only the observation label refreshed
     * on confirm.
     */
    @FXML
    protected void alterarObservacao(ActionEvent event) {
        if(!Main.allow(UsuarioPermissaoTO.VENDA_ALTERAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        final BubbleDialog dialog = new BubbleDialog();
        final AlterarTextarea view = new AlterarTextarea(Res.getString("dialog_alterar_venda_observacao"), venda.getObservacao());
        MaskFieldUtil.changeFocusOnTabTextArea(view.getWeak(), view.getTextarea());
        view.setAction(new AlterarTextarea.OnAction() {
            @Override
            public Task<?> onConfirmar(String newValue) {
                return new AlterandoObservacao(newValue);
            }

            @Override
            public void doConfirmar(String newValue) {
                txtObservacao.setText(newValue);
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }
    
    @FXML
    protected void recalcularComissao(ActionEvent event) {
        recalcularComissao();
    }
    
    /**
     * Gated by VENDA_ALTERAR like the other edits; the short toast shows at once, and the result
     * toast comes later from the task's succeeded().
     */
    private void recalcularComissao() {
        if(!Main.allow(UsuarioPermissaoTO.VENDA_ALTERAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        Toast.make(Res.getString("venda_recalculando_comissao"), Toast.LENGTH_SHORT).show();
        RecalculandoComissao task = new RecalculandoComissao();
        // Each call creates its own task and its own thread.
        Thread th = new Thread(task);
        th.start();
    }
    
    @FXML
    protected void alterar(ActionEvent event) {
        alterar();
    }
    
    /**
     * Opens the sale form from MainLoggedViewFactory with this row's sale; both callbacks, confirm
     * and cancel, take the sale the form returns, redraw the row with it and pass it to the
     * listener's onUpdate.
     */
    private void alterar() {
        if(!Main.allow(UsuarioPermissaoTO.VENDA_ALTERAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        VendaCadastrar again = MainLoggedViewFactory.getInstance(VendaCadastrar.class);
        again.setAction(new VendaCadastrar.OnAction() {
            @Override
            public void onConfirmarCancelar(VendaTO venda) {
                VendaPesquisarVendasItem.this.venda = venda;
                VendaPesquisarVendasItem.this.setData(venda);
                if (action != null) {
                    action.onUpdate(venda);
                }
            }
            @Override
            public void onConfirmar(VendaTO venda) {
                VendaPesquisarVendasItem.this.venda = venda;
                VendaPesquisarVendasItem.this.setData(venda);
                if (action != null) {
                    action.onUpdate(venda);
                }
            }
        });
        again.setVenda(venda);
        again.show();
        again.goToAuto();
    }
    
    @FXML
    protected void remover(ActionEvent event) {
        remover();
    }
    
    /**
     * Removal needs the separate VENDA_REMOVER permission and a confirmation; the dao call runs
     * inside the confirmation callback, and the row only reports success through onDelete, leaving
     * any change to the list to the listener.
     */
    private void remover() {
        if(!Main.allow(UsuarioPermissaoTO.VENDA_REMOVER)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        ResDialog.showConfirmacao(Res.getString("confirma_exclusao_venda"), Res.getString("confirma_exclusao_venda_msg"), new ResDialog.OnButtonAction(){
            @Override
            public void doAction() {
                Venda dao = new Venda();
                boolean removido = dao.remover(venda);
                if (removido) {
                    if(action != null) {
                        action.onDelete(venda);
                    }
                } else {
                    // A false return from the dao shows the internal-error toast, and the listener
                    // is not called.
                    Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                }
            }
        }, null);
    }
    
    /**
     * The listener may stay null; each place that uses it checks for null first.
     */
    public void setAction(OnAction action) {
        this.action = action;
    }
}
