/*
 * Runs a three-step wizard for entering a sale. Three part views sit in stacked containers, and
 * changeView brings one container in while the others slide out. On each switch it moves keyboard
 * shortcuts to the visible part and rewires the title bar arrows to that part's voltar and
 * avancar. All parts share the one VendaTO held here, which is passed in on every switch. When
 * part 3 advances, the totals are computed and any gap between the amount due and the amount paid
 * is confirmed in a dialog. salvar then closes the view and hands a background save task to the
 * main window's process runner. VendaItemModel turns services, packages and products into
 * observable table rows.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Venda;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.TitleBarNavigationArrow;
import br.com.calveno.v3.desktop.view.utils.Toast;

import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class VendaCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

    /**
     * Title bar whose text and arrow handlers are replaced on every step switch.
     */
    private TitleBarNavigationArrow titleBar;

    @FXML
    private StackPane contParte1;
    private VendaCadastrarParte1 parte1;

    @FXML
    private StackPane contParte2;
    private VendaCadastrarParte2 parte2;

    @FXML
    private StackPane contParte3;
    private VendaCadastrarParte3 parte3;

    private VendaTO venda;
    /**
     * Step identifiers compared by changeView. view starts at 0, which matches no step, so the
     * first changeView call always runs.
     */
    private final int PARTE1 = 1;
    private final int PARTE2 = 2;
    private final int PARTE3 = 3;
    private int view = 0;
    /**
     * Optional listener told when a save is handed off. It may stay null, and every use checks for
     * that.
     */
    private OnAction action;

    public VendaCadastrar() {
        super("venda.node", "venda/venda_cadastrar.fxml");
        loadStylesheet();
        // init reads the @FXML containers, so they must already be set when the superclass
        // constructor returns.
        init();
    }

    private void loadStylesheet() {
        Res.addStylesheet(root, "view_venda_pesquisar.css");
    }

    private void init() {
        titleBar = new TitleBarNavigationArrow(Res.getString("titlebar_cadastrar_venda_parte1"), false, true);

        // Containers stay cached at QUALITY while idle. The slide animations switch them to SPEED
        // and then back.
        contParte1.setCache(true);
        contParte1.setCacheHint(CacheHint.QUALITY);

        contParte2.setCache(true);
        contParte2.setCacheHint(CacheHint.QUALITY);

        contParte3.setCache(true);
        contParte3.setCacheHint(CacheHint.QUALITY);

        parte1 = new VendaCadastrarParte1();
        // Each part only reports navigation requests. This view decides which step to show next.
        parte1.setAction(new VendaCadastrarParte1.OnAction() {
            @Override
            public void onAvancar(VendaTO venda) {
                changeView(PARTE2);
            }
        });

        parte2 = new VendaCadastrarParte2();
        parte2.setAction(new VendaCadastrarParte2.OnAction() {
            @Override
            public void onVoltar(VendaTO venda) {
                changeView(PARTE1);
            }

            @Override
            public void onAvancar(VendaTO venda) {
                changeView(PARTE3);
            }
        });

        parte3 = new VendaCadastrarParte3();
        parte3.setAction(new VendaCadastrarParte3.OnAction() {
            @Override
            public void onAlterarParte1(VendaTO venda) {
                changeView(PARTE1);
            }

            @Override
            public void onAlterarParte2(VendaTO venda) {
                changeView(PARTE2);
            }

            @Override
            public void onAvancar(VendaTO venda) {
                // Prepares the sale and its totals before the comparison below reads getTotalPagar
                // and getTotalFinanceiro.
                VendaUtils.setDataForCreate(venda);
                VendaUtils.calculaTotais(venda);
                VendaUtils.calculaTotalFinanceiro(venda);

                // verificar se o cliente ou o funcionairo ira pagar o valor
                if (venda.getTotalPagar() > venda.getTotalFinanceiro()) {
                    // Due exceeds paid, for example 100 due and 80 paid. If a financial employee
                    // is set, the 20 is presented as that employee's vale. Otherwise it is
                    // presented as the client's pendencia.
                    if (!BHObjectUtils.isNull(venda.getFuncionarioFinanceiro())) {
                        ResDialog.showConfirmacao(
                                Res.getString("Venda_confirmacao_salvar"),
                                Res.getString("funcionario_x_ficara_x_vale", FuncionarioUtils.getNomeFirst(venda.getFuncionarioFinanceiro()), NumberUtils.realToString(venda.getTotalPagar() - venda.getTotalFinanceiro())),
                                new ResDialog.OnButtonAction() {
                                    @Override
                                    public void doAction() {
                                        salvar();
                                    }
                                },
                                new ResDialog.OnButtonAction() {
                                    @Override
                                    public void doAction() {
                                        // Declining clears the financial employee, so confirming
                                        // this step again takes the client branch.
                                        venda.setFuncionarioFinanceiro(null);
                                    }
                                });
                    } else {
                        // No decline handler is given for the client case.
                        ResDialog.showConfirmacao(
                                Res.getString("Venda_confirmacao_salvar"),
                                Res.getString("cliente_x_ficara_x_pendencia", venda.getCliente().getNome(), NumberUtils.realToString(venda.getTotalPagar() - venda.getTotalFinanceiro())),
                                new ResDialog.OnButtonAction() {
                                    @Override
                                    public void doAction() {
                                        salvar();
                                    }
                                },
                                null);
                    }
                } // ou o funcionarioe ganhara essa diferença em forma de gorjeta
                else if (venda.getTotalPagar() < venda.getTotalFinanceiro()) {
                    // Paid exceeds due, for example 80 due and 100 paid. The 20 goes to the tip
                    // employee as a gorjeta if one is set, otherwise to the client as credit.
                    // Declining the tip clears that employee.
                    if (!BHObjectUtils.isNull(venda.getFuncionarioGorjeta())) {
                        ResDialog.showConfirmacao(
                                Res.getString("Venda_confirmacao_salvar"),
                                Res.getString("funcionario_x_ficara_x_gorjeta", FuncionarioUtils.getNomeFirst(venda.getFuncionarioGorjeta()), NumberUtils.realToString(venda.getTotalFinanceiro() - venda.getTotalPagar())),
                                new ResDialog.OnButtonAction() {
                                    @Override
                                    public void doAction() {
                                        salvar();
                                    }
                                },
                                new ResDialog.OnButtonAction() {
                                    @Override
                                    public void doAction() {
                                        venda.setFuncionarioGorjeta(null);
                                    }
                                });
                    } else {
                        ResDialog.showConfirmacao(
                                Res.getString("Venda_confirmacao_salvar"),
                                Res.getString("cliente_x_ficara_x_credito", venda.getCliente().getNome(), NumberUtils.realToString(venda.getTotalFinanceiro() - venda.getTotalPagar())),
                                new ResDialog.OnButtonAction() {
                                    @Override
                                    public void doAction() {
                                        salvar();
                                    }
                                },
                                null);
                    }
                } else {
                    // Totals that match exactly save without any confirmation.
                    salvar();
                }
            }
        });
    }

    private void goToParte1() {
        changeView(PARTE1);
    }

    private void goToParte2() {
        changeView(PARTE2);
    }

    private void goToParte3() {
        changeView(PARTE3);
    }

    public void changeView(int view) {
        // Asking for the current step does nothing, so the part is neither reloaded nor
        // re-animated.
        if (this.view == view) {
            return;
        }
        this.view = view;
        if (PARTE1 == view) {
            visualizarParte1();
        } else {
            if (PARTE2 == view) {
                visualizarParte2();
            } else {
                if (PARTE3 == view) {
                    visualizarParte3();
                }
            }
        }
    }

    private void visualizarParte1() {
        if (!contParte1.getChildren().contains(parte1)) {
            contParte1.getChildren().add(parte1);
        }

        // The shared sale is pushed into the part each time it is shown, so the part works on the
        // current sale.
        parte1.setVenda(venda);
        // The other containers are hidden and their shortcuts removed before this one opens, so
        // only the visible part handles keys.
        closeRootNode(contParte2);
        closeRootNode(contParte3);
        closeNode(parte2);
        closeNode(parte3);
        openRootNode(contParte1);
        openNode(parte1);
        titleBar.setData(Res.getString("titlebar_cadastrar_venda_parte1"), true, true);
        // Handlers are replaced on every switch so the arrows drive the visible part. On part 1,
        // cancel also closes the view.
        titleBar.setAction(new TitleBarNavigationArrow.OnAction() {
            @Override
            public void onCancelar() {
                close();
            }

            @Override
            public void onVoltar() {
                // parte1 é a primeira, então voltar fecha a tela
                close();
            }

            @Override
            public void onAvancar() {
                parte1.avancar();
            }
        });
    }

    private void visualizarParte2() {
        if (!contParte2.getChildren().contains(parte2)) {
            contParte2.getChildren().add(parte2);
        }

        closeRootNode(contParte1);
        closeRootNode(contParte3);
        closeNode(parte1);
        closeNode(parte3);

        parte2.setVenda(venda);
        openRootNode(contParte2);
        openNode(parte2);
        titleBar.setData(Res.getString("titlebar_cadastrar_venda_parte2"), true, true);
        titleBar.setAction(new TitleBarNavigationArrow.OnAction() {
            @Override
            public void onCancelar() {
                close();
            }

            @Override
            public void onVoltar() {
                // Back and forward are delegated to the part, which reports through its OnAction
                // and ends up in changeView.
                parte2.voltar();
            }

            @Override
            public void onAvancar() {
                parte2.avancar();
            }
        });
    }

    private void visualizarParte3() {
        if (!contParte3.getChildren().contains(parte3)) {
            contParte3.getChildren().add(parte3);
        }

        closeRootNode(contParte1);
        closeRootNode(contParte2);

        closeNode(parte1);
        closeNode(parte2);

        // Unlike the other parts, part 3 also receives the window.
        parte3.setVenda(getWindow(), venda);
        openRootNode(contParte3);
        openNode(parte3);
        titleBar.setData(Res.getString("titlebar_cadastrar_venda_parte3"), true, true);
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

    private void closeRootNode(Parent close) {
        // When the preference returns true, the container jumps off-screen and hides at once.
        // Otherwise it slides left by its own width over 400 ms and is hidden only when the slide
        // ends.
        if (PreferencesConfigSistema.loadEfeitosGraficos()) {
            close.setTranslateX(-close.getLayoutBounds().getWidth());
            close.setVisible(false);
        } else {
            close.setCacheHint(CacheHint.SPEED);
            TranslateTransition animation = new TranslateTransition(Duration.millis(400), close);
            animation.setToX(-close.getLayoutBounds().getWidth());
            EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {

                    close.setCacheHint(CacheHint.QUALITY);
                    close.setVisible(false);
                }
            };
            // The finish handler is registered through weak under the key "close" before it is set
            // on the animation.
            animation.setOnFinished(weak.addEventHandlerTemp("close", onFinished));
            animation.play();
        }
    }

    private void openRootNode(Parent open) {
        // The container starts one width to the left and is made visible, so it either snaps to 0
        // or slides in from the left.
        open.setTranslateX(-open.getLayoutBounds().getWidth());
        open.setVisible(true);
        if (PreferencesConfigSistema.loadEfeitosGraficos()) {
            open.setTranslateX(0);
        } else {
            open.setCacheHint(CacheHint.SPEED);
            TranslateTransition animation = new TranslateTransition(Duration.millis(400), open);
            animation.setOnFinished(weak.addEventHandlerTemp("open", event -> open.setCacheHint(CacheHint.QUALITY)));
            animation.setToX(0);
            animation.play();
        }
    }

    private void closeNode(Parent close) {
        // Only parts that implement MainLoggedKeyShortcut are unregistered. Any other node is
        // ignored.
        if (close instanceof MainLoggedKeyShortcut) {
            MainLogged.removeKeyShortcut((MainLoggedKeyShortcut) close);
        }
    }

    private void openNode(Parent open) {
        if (open instanceof MainLoggedKeyShortcut) {
            MainLogged.addKeyShortcut((MainLoggedKeyShortcut) open);
        }
        // Focus is requested later on the FX thread, after this switch has finished.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                open.requestFocus();
            }
        });
    }

    private void salvar() {
        // Captures the sale so the task and the callback below both use the same object, even
        // after close.
        final VendaTO vendaTemp = venda;
        SalvandoVenda task = new SalvandoVenda(vendaTemp);
        // The view closes and onConfirmar fires before the save runs. The task runs under the
        // process started below.
        close();
        if (action != null) {
            action.onConfirmar(vendaTemp);
        }
        MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("venda_salva_finalizada"), task, () -> {
            // When the process invokes this callback, a view is taken from the factory and loaded
            // with the same sale. It is moved to the step the data reaches and shown, and then the
            // listener receives onConfirmarCancelar.
            VendaCadastrar again = MainLoggedViewFactory.getInstance(VendaCadastrar.class);
            again.setVenda(vendaTemp);
            again.goToAuto();
            again.show();
            if (action != null) {
                action.onConfirmarCancelar(vendaTemp);
            }
        }));
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    public void setVenda(VendaTO venda) {
        // reset runs immediately, so all parts are reloaded with the new sale and part 1 is
        // requested.
        this.venda = venda;
        reset();
    }

    /**
     * Picks the first incomplete step: with no client it goes to part 1, with a client but no
     * items to part 2, and otherwise to part 3. A null sale leaves the view unchanged.
     */
    public void goToAuto() {
        if (venda == null) {
            return;
        }
        if (BHObjectUtils.isNull(venda.getCliente())) {
            goToParte1();
        } else {
            if (VendaUtils.isEmptyItens(venda)) {
                goToParte2();
            } else {
                goToParte3();
            }
        }
    }

    public void reset() {
        // A null sale is replaced by a new VendaTO, so the parts never receive null.
        if (venda == null) {
            this.venda = new VendaTO();
        }
        parte1.reset(this.venda);
        parte2.reset(this.venda);
        parte3.reset(this.venda);
        // If part 1 is already the current step, changeView returns early and part 1 is not shown
        // again.
        changeView(PARTE1);
    }

    @Override
    public Node getTitleBar() {
        return titleBar;
    }

    @Override
    public EventHandler<KeyEvent> onKeyShortcut() {
        return titleBar.onKeyShortcut();
    }

    @Override
    protected void dispose() {
        // The parts are disposed after the superclass.
        super.dispose();
        parte1.dispose();
        parte2.dispose();
        parte3.dispose();
    }

    /**
     * onConfirmar fires when a save is handed off. onConfirmarCancelar is called from the process
     * callback in salvar.
     */
    public interface OnAction {

        public void onConfirmar(VendaTO venda);

        public void onConfirmarCancelar(VendaTO venda);
    }

    /**
     * Background save that creates a sale with no id and updates one that already has an id.
     */
    class SalvandoVenda extends Task<String> {

        private VendaTO venda;

        public SalvandoVenda(VendaTO venda) {
            this.venda = venda;
        }

        @Override
        protected String call() throws Exception {
            Venda dao = new Venda();
            // A null id means a new sale, and the result of cadastrar is returned. An update
            // returns the existing id.
            if (venda.getId() == null) {
                return dao.cadastrar(venda);
            }
            dao.alterar(venda);
            return venda.getId();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            String result = getValue();
            // A null result shows a network error toast. Nothing else is reported on success.
            if (result == null) {
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // Failures are reported with the sale's emission date, observation, service and
            // package descriptions, and product descriptions as context.
            ExceptionView.relatar(getException(), VendaCadastrar.class.getName(), "Cadastrando venda.",
                    new StringBuilder("Venda ")
                            .append(DataHoraUtils.dateToString(venda.getEmissao())).append(" /// ")
                            .append("Observação ").append(venda.getObservacao()).append(" /// ")
                            .append("Serviços e Pacotes ").append(venda.getServicosDescricao()).append(" /// ")
                            .append("Produtos ").append(venda.getProdutosDescricao())
                            .toString());
        }
    }

    /**
     * Row adapter for one sale item. The source TO goes in object, tipo holds SERVICO, PACOTE or
     * PRODUTO, and the total is the quantity times the unit value.
     */
    public static class VendaItemModel {

        public final static String SERVICO = "servico";
        public final static String PACOTE = "pacote";
        public final static String PRODUTO = "produto";

        private SimpleObjectProperty object = new SimpleObjectProperty();
        private SimpleStringProperty tipo = new SimpleStringProperty();
        private SimpleStringProperty id = new SimpleStringProperty();
        private SimpleStringProperty item = new SimpleStringProperty();
        private SimpleStringProperty funcionarios = new SimpleStringProperty();
        private IntegerProperty quantidade = new SimpleIntegerProperty();
        private DoubleProperty valor = new SimpleDoubleProperty();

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

        public String getId() {
            return id.get();
        }

        public void setId(String id) {
            this.id.set(id);
        }

        public String getItem() {
            return item.get();
        }

        public void setItem(String item) {
            this.item.set(item);
        }

        public String getFuncionarios() {
            return funcionarios.get();
        }

        public void setFuncionarios(String funcionarios) {
            this.funcionarios.set(funcionarios);
        }

        public int getQuantidade() {
            return quantidade.get();
        }

        public void setQuantidade(int quantidade) {
            this.quantidade.set(quantidade);
        }

        public double getValor() {
            return valor.get();
        }

        public void setValor(double valor) {
            this.valor.set(valor);
        }

        public double getTotal() {
            // Computed on each call rather than stored: a quantity of 3 and a value of 12.50 give
            // 37.50.
            return getQuantidade() * getValor();
        }

        public static VendaItemModel factoryServico(VendaServicoTO servico) {
            return VendaItemModel.factoryServico(new VendaItemModel(), servico);
        }

        /**
         * Fills the given row in place and returns it. A service always counts as 1, and a sale
         * value of zero or less falls back to the catalog service value.
         */
        public static VendaItemModel factoryServico(VendaItemModel item, VendaServicoTO servico) {
            item.setObject(servico);
            item.setTipo(SERVICO);
            item.setId(servico.getId());
            item.setItem(servico.getServico().getNome());
            item.setFuncionarios(VendaUtils.getNomesFuncionarios(servico));
            item.setQuantidade(1);
            item.setValor(servico.getValor() <= 0 ? servico.getServico().getValor() : servico.getValor());
            return item;
        }

        public static VendaItemModel factoryPacote(VendaPacoteTO pacote) {
            return VendaItemModel.factoryPacote(new VendaItemModel(), pacote);
        }

        /**
         * Same rules as a service: when the sale value is zero or less, the package's own value is
         * used.
         */
        public static VendaItemModel factoryPacote(VendaItemModel item, VendaPacoteTO pacote) {
            item.setObject(pacote);
            item.setTipo(PACOTE);
            item.setId(pacote.getId());
            item.setItem(pacote.getPacote().getNome());
            item.setFuncionarios(VendaUtils.getNomesFuncionarios(pacote));
            item.setQuantidade(1);
            item.setValor(pacote.getValor() <= 0 ? pacote.getPacote().getValor() : pacote.getValor());
            return item;
        }

        public static VendaItemModel factoryProduto(VendaProdutoTO produto) {
            return VendaItemModel.factoryProduto(new VendaItemModel(), produto);
        }

        /**
         * A quantity of zero or less falls back to 1, and a value of zero or less falls back to
         * the product's sale price. For example, quantity 0, value 0 and price 12.50 give a total
         * of 12.50.
         */
        public static VendaItemModel factoryProduto(VendaItemModel item, VendaProdutoTO produto) {
            item.setObject(produto);
            item.setTipo(PRODUTO);
            item.setId(produto.getId());
            item.setItem(produto.getProduto().getDescricao());
            item.setFuncionarios(VendaUtils.getNomesFuncionarios(produto));
            item.setQuantidade(produto.getQuantidade() <= 0 ? 1 : produto.getQuantidade());
            item.setValor(produto.getValor() <= 0 ? produto.getProduto().getPrecoVenda() : produto.getValor());
            return item;
        }
    }
}
