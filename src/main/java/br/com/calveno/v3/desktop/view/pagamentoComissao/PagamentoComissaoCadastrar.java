/*
 * Runs a three-step JavaFX wizard that registers a commission payment. Three part views each sit
 * in their own StackPane and edit one shared PagamentoComissaoTO; changeView slides the chosen
 * container in, slides the others out and points the title bar's cancel, back and forward actions
 * at that part. The parts report back through their OnAction callbacks, which call changeView. The
 * third part's forward action recalculates totals, may ask for confirmation when the financial
 * total falls short, then offers save or print. Saving closes the screen, notifies the caller and
 * hands a background Task that persists the object to MainLogged, together with a callback that
 * reopens the wizard on part three.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.PagamentoComissao;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.obj.PagamentoComissaoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResPagamentoComissao;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.DialogMessageButton;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.TitleBarNavigationArrow;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Both host interfaces are served by delegating to the single TitleBarNavigationArrow built in
 * init, so the bar shown and the keyboard handling always belong to the same object, whose actions
 * are rebound on every step change.
 */
public class PagamentoComissaoCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut{
    
    /**
     * Created once in init and reused for all three steps; each visualizarParteN call replaces its
     * title text, flags and action listener rather than building a new bar.
     */
    private TitleBarNavigationArrow titleBar;

    @FXML
    private StackPane contParte1;
    /**
     * Part views are built once in init and kept for the life of the screen; they are attached to
     * their containers lazily, the first time their step is shown.
     */
    private PagamentoComissaoCadastrarParte1 parte1;
    
    @FXML
    private StackPane contParte2;
    private PagamentoComissaoCadastrarParte2 parte2;
    
    @FXML
    private StackPane contParte3;
    private PagamentoComissaoCadastrarParte3 parte3;

    /**
     * The same reference is handed to all three parts, to their setData calls and to the save
     * task, print routine and reopen callback, so it is the single object the wizard fills in and
     * finally persists.
     */
    private PagamentoComissaoTO pagamentoComissao;
    
    /**
     * Step identifiers accepted by changeView; any other value matches none of its branches.
     */
    private final int PARTE1 = 1;
    private final int PARTE2 = 2;
    private final int PARTE3 = 3;
    /**
     * Starts at 0, which matches no step, so the first changeView(PARTE1) made by init passes the
     * same-view guard and actually shows part one.
     */
    private int view = 0;
    
    /**
     * Optional caller listener; salvando checks it for null before each notification, so the
     * screen also works with no listener set.
     */
    private OnAction action;

    public PagamentoComissaoCadastrar() {
        // Starts the wizard on a brand-new, empty payment object.
        this(new PagamentoComissaoTO());
    }
    
    public PagamentoComissaoCadastrar(PagamentoComissaoTO pagamentoComissao) {
        super("PagamentoComissao.node", "pagamento_comissao/pagamento_comissao_cadastrar.fxml");
        
        this.pagamentoComissao = pagamentoComissao;
        
        // init reads contParte1, contParte2 and contParte3 directly, so those FXML-injected
        // containers must already be set by the time this call runs.
        init();
    }

    private void init(){
        titleBar = new TitleBarNavigationArrow(Res.getString("titlebar_cadastrar_pagamento_comissao_parte1"), false, true);
        
        // Containers are cached with QUALITY while at rest; the slide methods switch the hint to
        // SPEED during an animation and back to QUALITY when it finishes.
        contParte1.setCache(true);
        contParte1.setCacheHint(CacheHint.QUALITY);

        contParte2.setCache(true);
        contParte2.setCacheHint(CacheHint.QUALITY);

        contParte3.setCache(true);
        contParte3.setCacheHint(CacheHint.QUALITY);

        parte1 = new PagamentoComissaoCadastrarParte1(pagamentoComissao);
        // Part one only moves forward; leaving the wizard from this step is handled by the title
        // bar actions set in visualizarParte1.
        parte1.setAction(new PagamentoComissaoCadastrarParte1.OnAction(){
            @Override
            public void onAvancar(PagamentoComissaoTO pagamentoComissao) {
                changeView(PARTE2);
            }
        });

        parte2 = new PagamentoComissaoCadastrarParte2(pagamentoComissao);
        parte2.setAction(new PagamentoComissaoCadastrarParte2.OnAction(){
            @Override
            public void onVoltar(PagamentoComissaoTO pagamentoComissao) {
                changeView(PARTE1);
            }

            @Override
            public void onAvancar(PagamentoComissaoTO pagamentoComissao) {
                changeView(PARTE3);
            }
        });

        parte3 = new PagamentoComissaoCadastrarParte3(pagamentoComissao);
        // Part three can jump back to either earlier step for edits, or move forward to the save
        // flow.
        parte3.setAction(new PagamentoComissaoCadastrarParte3.OnAction(){

            @Override
            public void onAlterarParte1(PagamentoComissaoTO pagamentoComissao) {
                changeView(PARTE1);
            }

            @Override
            public void onAlterarParte2(PagamentoComissaoTO pagamentoComissao) {
                changeView(PARTE2);
            }

            @Override
            public void onAvancar(PagamentoComissaoTO pagamentoComissao) {
                //Dados
                PagamentoComissaoUtils.setDataForCreate(pagamentoComissao);
                //Calculo de totais
                PagamentoComissaoUtils.calculaTotais(pagamentoComissao);
                //Calculo Financeiro
                PagamentoComissaoUtils.calculaTotalFinanceiro(pagamentoComissao);
                
                // getRealDouble is applied to both totals before they are compared; the branches
                // below pick one of three outcomes.
                double valorPagar = NumberUtils.getRealDouble(pagamentoComissao.getTotalPagar());
                double valorFinanceiro = NumberUtils.getRealDouble(pagamentoComissao.getTotalFinanceiro());
                
                //Nao tem financeiro
                if(valorPagar > 0 && valorFinanceiro <= 0){
                    //Dialog message
                    ResDialog.showConfirmacao(
                        Res.getString("pagamento_comissao_confirmacao_salvar"), 
                        Res.getString("pagamento_comissao_salvar_sem_financeiro"), 
                        new ResDialog.OnButtonAction() {
                            @Override
                            public void doAction() {
                                salvar();
                            }
                        }, 
                        null);
                //Financeiro diferente do total
                }else if(valorPagar > valorFinanceiro){
                    //Dialog message
                    ResDialog.showConfirmacao(
                        Res.getString("pagamento_comissao_confirmacao_salvar"), 
                        Res.getString("pagamento_comissao_salvar_diferente_financeiro"), 
                        new ResDialog.OnButtonAction() {
                            @Override
                            public void doAction() {
                                salvar();
                            }
                        }, 
                        null);
                //Tudo certo
                }else{
                    salvar();
                }
            }
        });
        
        changeView(PARTE1);        
    }

    public void goToParte1(){
        changeView(PARTE1);
    }
    
    public void goToParte2(){
        changeView(PARTE2);
    }
    
    public void goToParte3(){
        changeView(PARTE3);
    }
    
    /**
     * Selecting the step that is already shown returns early, so the slide animations never replay
     * and the title bar listener is not rebuilt. The field is updated before the view switch, so
     * callbacks fired during the switch already see the new step.
     */
    public void changeView(int view){
        if(this.view == view){
            return;
        }
        
        this.view = view;

        if(PARTE1 == view){
            visualizarParte1();
        }else if(PARTE2 == view){
            visualizarParte2();
        }else if(PARTE3 == view){
            visualizarParte3();
        }
    }
    
    private void visualizarParte1(){
        // Parts are added to their container only once; later visits reuse the node already
        // attached.
        if(!contParte1.getChildren().contains(parte1)){
            contParte1.getChildren().add(parte1);
        }

        // Both other containers slide out and their parts drop their key shortcuts before part one
        // slides in and registers its own, so only the visible part receives shortcuts.
        closeRootNode(contParte2);
        closeRootNode(contParte3);
        closeNode(parte2);
        closeNode(parte3);
        openRootNode(contParte1);
        openNode(parte1);
        
        // On the first step, both back and cancel close the whole screen, since there is no
        // earlier step to return to. Forward delegates to the part, which fires onAvancar only if
        // it chooses to.
        titleBar.setData(Res.getString("titlebar_cadastrar_pagamento_comissao_parte1"), false, true);
            titleBar.setAction(new TitleBarNavigationArrow.OnAction() {
                @Override
                public void onCancelar() {
                    close();
                }

                @Override
                public void onVoltar() {
                    close();
                }

                @Override
                public void onAvancar() {
                    parte1.avancar();
                }
            
            });
    }

    private void visualizarParte2(){
        if(!contParte2.getChildren().contains(parte2)){
            contParte2.getChildren().add(parte2);
        }
        
        closeRootNode(contParte1);
        closeRootNode(contParte3);
        closeNode(parte1);
        closeNode(parte3);
        
        // setData is called on every visit to part two, unlike part one, so it can refresh from
        // changes made to the shared object on other steps.
        parte2.setData(pagamentoComissao);
        openRootNode(contParte2);
        openNode(parte2);

        titleBar.setData(Res.getString("titlebar_cadastrar_pagamento_comissao_parte2"), true, true);
            titleBar.setAction(new TitleBarNavigationArrow.OnAction() {
                @Override
                public void onCancelar() {
                    close();
                }

                // Back goes through the part, which triggers its own onVoltar callback and from
                // there changeView(PARTE1), rather than switching steps here directly.
                @Override
                public void onVoltar() {
                    parte2.voltar();
                }

                @Override
                public void onAvancar() {
                    parte2.avancar();
                }

            });
    }

    private void visualizarParte3(){
        if(!contParte3.getChildren().contains(parte3)){
            contParte3.getChildren().add(parte3);
        }

        closeRootNode(contParte1);
        closeRootNode(contParte2);
        closeNode(parte1);
        closeNode(parte2);
        
        // Part three is refreshed from the shared object on every visit, so the summary reflects
        // edits made after returning to parts one or two.
        parte3.setData(pagamentoComissao);
        openRootNode(contParte3);
        openNode(parte3);
        
        titleBar.setData(Res.getString("titlebar_cadastrar_pagamento_comissao_parte3"), true, true);
            titleBar.setAction(new TitleBarNavigationArrow.OnAction() {
                @Override
                public void onCancelar() {
                    close();

                }

                @Override
                public void onVoltar() {
                    parte3.voltar();
                }

                @Override
                public void onAvancar() {
                    parte3.avancar();
                }

            });
    }
    
    //Fecha parte
    private void closeRootNode(final Parent close){
        close.setCacheHint(CacheHint.SPEED);
        
        //Sem efeitos
        if(PreferencesConfigSistema.loadEfeitosGraficos()){
            // Example: for a container 800 pixels wide, translateX becomes -800, which is the same
            // position the animated branch ends at.
            close.setTranslateX(-close.getLayoutBounds().getWidth());
            close.setVisible(false);
        //Com efeito
        }else{
            TranslateTransition animation = new TranslateTransition(Duration.millis(400), close);
            animation.setToX(-close.getLayoutBounds().getWidth());
            //Parte fechada
            EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    // The hint goes back to QUALITY and the node is hidden only once the slide has
                    // ended, so the container stays visible while it moves.
                    close.setCacheHint(CacheHint.QUALITY);
                    close.setVisible(false);
                }
            };
            // The finish handler is wrapped by the inherited weak helper under the key "close"
            // before being set on the animation.
            animation.setOnFinished(weak.addEventHandlerTemp("close", onFinished));
            animation.play();
        }        
    }
    
    //Abre parte
    private void openRootNode(final Parent open){
        //Sem efeitos
        if(PreferencesConfigSistema.loadEfeitosGraficos()){
            open.setTranslateX(0D);
            open.setVisible(true);
        //Com efeito
        }else{
            open.setCacheHint(CacheHint.SPEED);
            open.setTranslateX(-open.getLayoutBounds().getWidth());
            // The node is positioned off-screen before being made visible, so it never flashes at
            // its final place before the animation starts.
            open.setVisible(true);

            TranslateTransition animation = new TranslateTransition(Duration.millis(400), open);
            animation.setOnFinished(weak.addEventHandlerTemp("open", event -> {
                open.setCacheHint(CacheHint.QUALITY);
            }));
            animation.setToX(0D);
            animation.play();
        }
    }
    
    /**
     * Only removes keyboard shortcuts from the host; the node itself stays attached to its
     * container.
     */
    private void closeNode(Parent close){
        if(close instanceof MainLoggedKeyShortcut){
            MainLogged.removeKeyShortcut((MainLoggedKeyShortcut) close);
        }
    }
    
    /**
     * Registers the part's shortcuts with MainLogged when it supports them, then asks for focus.
     */
    private void openNode(final Parent open){
        if(open instanceof MainLoggedKeyShortcut){
            MainLogged.addKeyShortcut((MainLoggedKeyShortcut) open);
        }

        // Focus is requested in a later pulse through runLater, after the current event handling
        // has finished, so the newly visible part can receive it.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                open.requestFocus();
            }
        });
    }

    /*
     * Acoes de retornos
     */
    public void setAction(OnAction action) {
        this.action = action;
    }

    /**
     * onConfirmar is sent right after the screen closes on save. onConfirmarCancelar is sent from
     * the callback that reopens the wizard on part three.
     */
    public interface OnAction{
        public void onConfirmar(PagamentoComissaoTO pagamentoComissao);
        public void onConfirmarCancelar(PagamentoComissaoTO pagamentoComissao);
    }
    
    /************************
     * Dialog para confirmar
     ***********************/
    private void salvar(){
        //Dialog para cadastrar
        final BubbleDialog dialog = new BubbleDialog();
        
        Button btnSalvar = ResGraphic.getButton(0, null, Res.getString("salvar_pagamento_comissao"), "button2", true);
            btnSalvar.setOnAction(dialog.getWeak().addEventHandler(event -> {
                    salvando();
                    dialog.close();
                }));
        
        Button btnImprimir = ResGraphic.getButton(0, null, Res.getString("imprimir_pagamento_comissao"), "button2", true);
            btnImprimir.setOnAction(dialog.getWeak().addEventHandler(event -> {
                print();
            }));

        DialogMessageButton content = new DialogMessageButton(
            Res.getString("salvar_pagamento_comissao_plus"), 
            Res.getString("salvar_pagamento_comissao_plus_pergunta"), 
            Res.getClasspathImage("dialog_pergunta.png"), 
                btnSalvar,
                btnImprimir);

        // The dialog is centred after show, once its scene has been attached.
        Scene scene = new Scene(content.getRoot());
        dialog.setScene(scene);
        dialog.show();
        dialog.centraliza();
    }

    /**
     * Closes the screen and notifies the caller before the persistence task has run, so
     * onConfirmar reports the object as it was submitted, not the outcome of the save.
     */
    private void salvando(){
        //Chamada para salvar Banco Dados
        SalvandoPagamentoComissao task = new SalvandoPagamentoComissao();

        //Fecha a tela de Pagamento de Comissão
        close();
        //Devolve o objeto
        if(action!=null){
            action.onConfirmar(pagamentoComissao);
        }
        
        // Running the task is left to MainLogged's process mechanism. The lambda passed with it
        // builds a fresh wizard around the same payment object, moves it from part one to part
        // three, shows it and sends onConfirmarCancelar.
        MainLogged.setProcess(MainLoggedProcess.newProcess(
                Res.getString("pagamento_comissao_salva_finalizada"), task,
                //Reabre a tela na parte 3 com o mesmo pagamento
                () -> {
                    PagamentoComissaoCadastrar again = new PagamentoComissaoCadastrar(pagamentoComissao);
                    again.goToParte3();
                    again.show();
                    if(action!=null){
                        action.onConfirmarCancelar(pagamentoComissao);
                    }
                }));
    }
    
    /**
     * Prints the payment as a Jasper report: the period summary goes in as the "periodo"
     * parameter, and the rows come from a data source holding only this payment.
     */
    private void print(){
        final HashMap<String, Object> params = new HashMap<>();
            params.put("periodo", ResPagamentoComissao.getResumo(pagamentoComissao));

        BPrintUtils.print(
            "impressao/pagamento_comissao.jasper", 
            params, 
            new BPrintUtils.DoProcessPrint() {
                @Override
                public JRBeanCollectionDataSource getPrintData() {
                    final ArrayList<PagamentoComissaoTO> list = new ArrayList<>();
                    list.add(pagamentoComissao);
                    return new JRBeanCollectionDataSource(list);
                }
            });
    }

    /**********************
     * Salva pagamento de comissao
     **********************/
    class SalvandoPagamentoComissao extends Task<String>{
        @Override
        protected String call() throws Exception {
            PagamentoComissao dao = new PagamentoComissao();
            return dao.cadastrar(pagamentoComissao);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            String result = getValue();
            // A null result from cadastrar is treated as an internal or network error and shown as
            // a long toast. Any non-null string is taken as success and produces no message.
            if(result==null){
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // The exception is reported with this class name, an action label and a context line
            // joining the payment date, the employee name and the service date range, separated by
            // " /// ".
            ExceptionView.relatar(
                    getException(), 
                    PagamentoComissaoCadastrar.class.getName(),  
                    "Cadastrando Pagamento de Comissao.", 
                    new StringBuilder()
                            .append("PagamentoComissao ").append(DataHoraUtils.dateToString(pagamentoComissao.getData())).append(" /// ")
                            .append("Funcionário ").append(pagamentoComissao.getFuncionario().getNome()).append(" /// ")
                            .append("Serviços de ").append(DataHoraUtils.dateToString(pagamentoComissao.getServicosDe())).append(" / ")
                            .append("até ").append(DataHoraUtils.dateToString(pagamentoComissao.getServicosAte()))
                            .toString());
        }
    }    
    
    /*************************
     * Classes auxiliares
     *************************/
    public static class PagamentoComissaoItemModel{
        
        public static final String SERVICO = "servico";
        public static final String PACOTE = "pacote";
        public static final String PRODUTO = "produto";
        
        /**
         * Untyped holder for the source TO; callers must check tipo before casting the value
         * returned by getObject.
         */
        private SimpleObjectProperty object = new SimpleObjectProperty();
        private SimpleStringProperty tipo = new SimpleStringProperty();
        private SimpleObjectProperty<Date> data = new SimpleObjectProperty();
        private SimpleStringProperty item = new SimpleStringProperty();
        private SimpleObjectProperty<ClienteTO> cliente = new SimpleObjectProperty();
        private DoubleProperty valor = new SimpleDoubleProperty();
        private DoubleProperty descontoImposto = new SimpleDoubleProperty();
        private DoubleProperty descontoProduto = new SimpleDoubleProperty();
        private DoubleProperty descontoFormaPagamento = new SimpleDoubleProperty();
        private DoubleProperty baseCalculo = new SimpleDoubleProperty();
        private DoubleProperty comissao = new SimpleDoubleProperty();
        private DoubleProperty valorReceber = new SimpleDoubleProperty();

        public PagamentoComissaoItemModel() {
        }

        public Object getObject() {
            return object.get();
        }

        public void setObject(Object object) {
            this.object.set(object);
        }
        
        public String getTipo() {
            return tipo.get();
        }

        public void setTipo(String tipo) {
            this.tipo.set(tipo);
        }
        
        public Date getData() {
            return data.get();
        }

        public void setData(Date data) {
            this.data.set(data);
        }

        public String getItem() {
            return item.get();
        }

        public void setItem(String item) {
            this.item.set(item);
        }

        public ClienteTO getCliente() {
            return cliente.get();
        }

        public void setCliente(ClienteTO cliente) {
            this.cliente.set(cliente);
        }

        public double getValor() {
            return valor.get();
        }

        public void setValor(double valor) {
            this.valor.set(valor);
        }

        public double getDescontoImposto() {
            return descontoImposto.get();
        }

        public void setDescontoImposto(double descontoImposto) {
            this.descontoImposto.set(descontoImposto);
        }

        public double getDescontoProduto() {
            return descontoProduto.get();
        }

        public void setDescontoProduto(double descontoProduto) {
            this.descontoProduto.set(descontoProduto);
        }

        public double getDescontoFormaPagamento() {
            return descontoFormaPagamento.get();
        }

        public void setDescontoFormaPagamento(double descontoFormaPagamento) {
            this.descontoFormaPagamento.set(descontoFormaPagamento);
        }

        public double getBaseCalculo() {
            return baseCalculo.get();
        }

        public void setBaseCalculo(double baseCalculo) {
            this.baseCalculo.set(baseCalculo);
        }

        public double getComissao() {
            return comissao.get();
        }

        public void setComissao(double comissao) {
            this.comissao.set(comissao);
        }

        public double getValorReceber() {
            return valorReceber.get();
        }

        public void setValorReceber(double valorReceber) {
            this.valorReceber.set(valorReceber);
        }
        
        /**
         * Each type has two factory overloads: one builds a new row, and the other refills an
         * existing row in place and returns it.
         */
        public static PagamentoComissaoItemModel factoryServico(PagamentoComissaoServicoTO pagamentoComissaoServico){
            return factoryServico(new PagamentoComissaoItemModel(), pagamentoComissaoServico);
        }
        
        public static PagamentoComissaoItemModel factoryServico(
                PagamentoComissaoItemModel item,
                PagamentoComissaoServicoTO pagamentoComissaoServico){
            item.setObject(pagamentoComissaoServico);
            item.setTipo(SERVICO);
            // The row date comes from the related sale's emission date, so the entry must have a
            // sale attached.
            item.setData(pagamentoComissaoServico.getVenda().getEmissao());
            item.setItem(pagamentoComissaoServico.getServico().getNome());
            item.setCliente(pagamentoComissaoServico.getCliente());
            item.setValor(pagamentoComissaoServico.getValorTotal());
            item.setDescontoImposto(pagamentoComissaoServico.getValorDescontoImposto());
            item.setDescontoProduto(pagamentoComissaoServico.getValorDescontoProduto());
            item.setDescontoFormaPagamento(pagamentoComissaoServico.getValorDescontoFormaPagamento());
            item.setBaseCalculo(pagamentoComissaoServico.getBaseCalculo());
            item.setComissao(pagamentoComissaoServico.getComissao());
            // Service rows take the liquid receivable total, while the package and product
            // factories read getValorReceber.
            item.setValorReceber(pagamentoComissaoServico.getValorTotalReceberLiquido());
            return item;
        }

        public static PagamentoComissaoItemModel factoryPacote(PagamentoComissaoPacoteTO pagamentoComissaoPacote){
            return factoryPacote(new PagamentoComissaoItemModel(), pagamentoComissaoPacote);
        }

        public static PagamentoComissaoItemModel factoryPacote(
                PagamentoComissaoItemModel item,
                PagamentoComissaoPacoteTO pagamentoComissaoPacote){
            item.setObject(pagamentoComissaoPacote);
            item.setTipo(PACOTE);
            item.setData(pagamentoComissaoPacote.getVenda().getEmissao());
            item.setItem(pagamentoComissaoPacote.getPacote().getNome());
            item.setCliente(pagamentoComissaoPacote.getCliente());
            item.setValor(pagamentoComissaoPacote.getValorTotal());
            item.setDescontoImposto(pagamentoComissaoPacote.getValorDescontoImposto());
            item.setDescontoProduto(pagamentoComissaoPacote.getValorDescontoProduto());
            item.setDescontoFormaPagamento(pagamentoComissaoPacote.getValorDescontoFormaPagamento());
            item.setBaseCalculo(pagamentoComissaoPacote.getBaseCalculo());
            item.setComissao(pagamentoComissaoPacote.getComissao());
            item.setValorReceber(pagamentoComissaoPacote.getValorReceber());
            return item;
        }

        public static PagamentoComissaoItemModel factoryProduto(PagamentoComissaoProdutoTO pagamentoComissaoProduto){
            return factoryProduto(new PagamentoComissaoItemModel(), pagamentoComissaoProduto);
        }
        
        public static PagamentoComissaoItemModel factoryProduto(
                PagamentoComissaoItemModel item,
                PagamentoComissaoProdutoTO pagamentoComissaoProduto){
            item.setObject(pagamentoComissaoProduto);
            item.setTipo(PRODUTO);
            item.setData(pagamentoComissaoProduto.getVenda().getEmissao());
            // Product rows are labelled with the product's description, whereas service and
            // package rows use their getNome value.
            item.setItem(pagamentoComissaoProduto.getProduto().getDescricao());
            item.setCliente(pagamentoComissaoProduto.getCliente());
            item.setValor(pagamentoComissaoProduto.getValorTotal());
            item.setDescontoImposto(pagamentoComissaoProduto.getValorDescontoImposto());
            item.setDescontoProduto(pagamentoComissaoProduto.getValorDescontoProduto());
            item.setDescontoFormaPagamento(pagamentoComissaoProduto.getValorDescontoFormaPagamento());
            item.setBaseCalculo(pagamentoComissaoProduto.getBaseCalculo());
            item.setComissao(pagamentoComissaoProduto.getComissao());
            item.setValorReceber(pagamentoComissaoProduto.getValorReceber());
            return item;
        }

    }

    /*
     * Titlebar
     */
    @Override
    public Node getTitleBar() {
        return titleBar;
    }
    
    @Override
    public EventHandler<KeyEvent> onKeyShortcut() {
        // Returns the title bar's handler, which fires the cancel, back or forward actions bound
        // by the current visualizarParteN call.
        return titleBar.onKeyShortcut();
    }
}
