/*
 * Drives a three-step wizard for entering or editing a purchase (`CompraTO`) and saves it at the
 * end. One shared `compra` object is handed to all three part views. `changeView` shows one part
 * at a time: it slides the other containers out and the chosen one in, moves keyboard shortcuts to
 * the visible part, and rewires the title bar arrows to that part's `voltar`/`avancar`. When part
 * 3 advances, totals are computed and the user may be asked to confirm a pending balance. Then
 * `salvar` closes the view and hands a `SalvandoCompra` task to the main process area.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.Compra;
import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.obj.CompraUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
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

/**
 * The three parts report navigation through their `OnAction` callbacks, and this class answers by
 * calling `changeView`. The title bar is also exposed as this view's key-shortcut source.
 */
public class CompraCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut
{
    private TitleBarNavigationArrow titleBar;
    
    @FXML
    private StackPane contParte1;
    
    private CompraCadastrarParte1 parte1;
    
    @FXML
    private StackPane contParte2;
    
    private CompraCadastrarParte2 parte2;
    
    @FXML
    private StackPane contParte3;

    private CompraCadastrarParte3 parte3;
    
    private CompraTO compra;
    
    /**
     * Step identifiers used by `changeView`. `view` starts at 0 so that the first
     * `changeView(PARTE1)` in `init` is not skipped by the same-view guard.
     */
    private final int PARTE1 = 1;
    private final int PARTE2 = 2;
    private final int PARTE3 = 3;
    private int view = 0;    
    private OnAction action;

    /**
     * Table row model that can wrap either a free-text purchase item (`ITEM`) or a purchased
     * product (`PRODUTO`). `tipo` tells which one, and `object` keeps the original TO so it can be
     * recovered from a row.
     */
    public static class CompraItemModel
    {
        public static final String ITEM    = "item";
        public static final String PRODUTO = "produto";

        private SimpleObjectProperty object     = new SimpleObjectProperty();             
        private SimpleStringProperty tipo       = new SimpleStringProperty();
        private SimpleStringProperty id         = new SimpleStringProperty();
        private SimpleStringProperty item       = new SimpleStringProperty();
        private IntegerProperty      quantidade = new SimpleIntegerProperty();
        private DoubleProperty       valor      = new SimpleDoubleProperty();
        
        public Object getObject()
        {
            return object.get();
        }
        public void setObject(Object object)
        {
            this.object.set(object);
        }
        public String getTipo()
        {
            return tipo.get();
        }
        public void setTipo(String tipo)
        {
            this.tipo.set(tipo);
        }
        public String getId()
        {
            return id.get();
        }
        public void setId(String id)
        {
            this.id.set(id);
        }
        public String getItem()
        {
            return item.get();
        }
        public void setItem(String item)
        {
            this.item.set(item);
        }        
        public int getQuantidade()
        {
            return quantidade.get();
        }
        public void setQuantidade(int quantidade)
        {
            this.quantidade.set(quantidade);
        }
        public double getValor()
        {
            return valor.get();
        }
        public void setValor(double valor)
        {
            this.valor.set(valor);
        }     
        /**
         * Row total is quantity times unit value, computed on each call and never stored, e.g. 3 ×
         * 2.50 = 7.50.
         */
        public double getTotal()
        {
            return getQuantidade() * getValor();
        }

        public static CompraItemModel factoryItem(CompraItemTO compraItem)
        {
            return factoryItem(new CompraItemModel(), compraItem);
        }

        /**
         * Fills an existing model in place, so a row can be refreshed without being replaced. A
         * quantity of zero or below is shown as 1.
         */
        public static CompraItemModel factoryItem(CompraItemModel item, CompraItemTO compraItem)
        {
            item.setObject(compraItem);
            item.setTipo(ITEM);
            item.setId(compraItem.getId());
            item.setItem(compraItem.getDescricao());
            item.setQuantidade(compraItem.getQuantidade() <= 0 ? 1 : compraItem.getQuantidade());
            item.setValor(compraItem.getValor());
            return item;
        }
        public static CompraItemModel factoryProduto(CompraProdutoTO produto)
        {
            return factoryProduto(new CompraItemModel(), produto);
        }

        /**
         * Same as the item variant, but the description comes from the linked product. A value of
         * zero or below falls back to the product's cost price, e.g. value 0 and cost 12.90 give
         * 12.90.
         */
        public static CompraItemModel factoryProduto(CompraItemModel item, CompraProdutoTO produto)
        {
            item.setObject(produto);
            item.setTipo(PRODUTO);
            item.setId(produto.getId());
            item.setItem(produto.getProduto().getDescricao());
            item.setQuantidade(produto.getQuantidade() <= 0 ? 1 : produto.getQuantidade());
            item.setValor(produto.getValor() <= 0.0 ? produto.getProduto().getPrecoCusto() : produto.getValor());
            return item;
        }
    }
    
    public CompraCadastrar()
    {
        this(new CompraTO());
    }

    /**
     * The view is loaded from FXML by the superclass before `init` runs, because `init` uses the
     * injected `contParte*` containers.
     */
    public CompraCadastrar(CompraTO compra)
    {
        super("Compra.node", "compra/compra_cadastrar.fxml");

        this.compra = compra;

        init();
    }

    private void init()
    {
        // The title bar is replaced by each `visualizarParte*` call; this initial instance is only
        // the placeholder that gets updated.
        titleBar = new TitleBarNavigationArrow(Res.getString("titlebar_cadastrar_compra_parte1"), false, true);

        // Caching the containers lets the slide animations move bitmaps.
        // `closeRootNode`/`openRootNode` switch the hint to SPEED during a slide and back to
        // QUALITY afterwards.
        contParte1.setCache(true);
        contParte1.setCacheHint(CacheHint.QUALITY);

        contParte2.setCache(true);
        contParte2.setCacheHint(CacheHint.QUALITY);

        contParte3.setCache(true);
        contParte3.setCacheHint(CacheHint.QUALITY);

        // All three parts receive the same `compra` instance, so edits made in any step are
        // visible to the others.
        parte1 = new CompraCadastrarParte1(compra);
        parte1.setAction(new CompraCadastrarParte1.OnAction()
        {
            @Override
            public void onAvancar(CompraTO compra)
            {
                changeView(PARTE2);
            }
        });

        parte2 = new CompraCadastrarParte2(compra);
        parte2.setAction(new CompraCadastrarParte2.OnAction()
        {
            @Override
            public void onVoltar(CompraTO compra)
            {
                changeView(PARTE1);
            }
            @Override
            public void onAvancar(CompraTO compra)
            {
                changeView(PARTE3);
            }
        });

        parte3 = new CompraCadastrarParte3(compra);
        parte3.setAction(new CompraCadastrarParte3.OnAction()
        {
            @Override
            public void onAlterarParte1(CompraTO compra)
            {
                changeView(PARTE1);
            }
            @Override
            public void onAlterarParte2(CompraTO compra)
            {
                changeView(PARTE2);
            }
            // Final step: the creation data and totals are filled in before comparing what is owed
            // against what the financial entries cover.
            @Override
            public void onAvancar(CompraTO compra)
            {
                CompraUtils.setDataForCreate(compra);
                CompraUtils.calculaTotais(compra);
                CompraUtils.calculaTotalFinanceiro(compra);
                
                // If the financial entries cover less than the total, the user must confirm the
                // remaining debt before saving, e.g. total 500.00 and financial 300.00 gives a
                // 200.00 pending amount with the supplier. Otherwise the purchase is saved
                // immediately.
                if (compra.getTotalPagar() > compra.getTotalFinanceiro())
                {
                    ResDialog.showConfirmacao(
                            Res.getString("compra_confirmacao_salvar"),
                            Res.getString("voce_ficara_x_pendencia_com_fornecedor_x", NumberUtils.realToString(compra.getTotalPagar() - compra.getTotalFinanceiro()), compra.getFornecedor().getNomeFantasia()),
                            new ResDialog.OnButtonAction()
                            {
                                @Override
                                public void doAction()
                                {
                                    salvar();
                                }
                            },
                            null);
                }
                else
                {
                    salvar();
                }
            }
        });

        changeView(PARTE1);
    }

    public void goToParte1()
    {
        changeView(PARTE1);
    }

    public void goToParte2()
    {
        changeView(PARTE2);
    }

    public void goToParte3()
    {
        changeView(PARTE3);
    }

    /**
     * Returns early when the requested step is already shown, so repeated clicks do not restart
     * animations. The field is updated before dispatching, so a value other than 1–3 is stored but
     * shows nothing.
     */
    public void changeView(int view)
    {
        if (this.view == view)
        {
            return;
        }

        this.view = view;

        if (PARTE1 == view)
        {
            visualizarParte1();
        }
        else if (PARTE2 == view)
        {
            visualizarParte2();
        }
        else if (PARTE3 == view)
        {
            visualizarParte3();
        }
    }

    /**
     * The part is added to its container only on the first visit and reused afterwards. Part 1 is
     * not given `setData` here; it works on the `compra` passed to its constructor.
     */
    private void visualizarParte1()
    {
        if (!contParte1.getChildren().contains(parte1))
        {
            contParte1.getChildren().add(parte1);
        }
        closeRootNode(contParte2);
        closeRootNode(contParte3);
        closeNode(parte2);
        closeNode(parte3);
        openRootNode(contParte1);
        openNode(parte1);
        // On the first step both the back arrow and cancel close the whole view, and forward
        // delegates to the part's own validation in `avancar`.
        titleBar.setData(Res.getString("titlebar_cadastrar_compra_parte1"), false, true);
        titleBar.setAction(new TitleBarNavigationArrow.OnAction()
        {
            @Override
            public void onCancelar()
            {
                close();
            }
            @Override
            public void onVoltar()
            {
                close();
            }
            @Override
            public void onAvancar()
            {
                parte1.avancar();
            }
        });
    }

    private void visualizarParte2()
    {
        if (!contParte2.getChildren().contains(parte2))
        {
            contParte2.getChildren().add(parte2);
        }
        closeRootNode(contParte1);
        closeRootNode(contParte3);
        closeNode(parte1);
        closeNode(parte3);
        // `setData` is called on every visit, so part 2 reflects changes made in part 1 since it
        // was last shown.
        parte2.setData(compra);
        openRootNode(contParte2);
        openNode(parte2);
        titleBar.setData(Res.getString("titlebar_cadastrar_compra_parte2"), true, true);
        titleBar.setAction(new TitleBarNavigationArrow.OnAction()
        {
            @Override
            public void onCancelar()
            {
                close();
            }
            @Override
            public void onVoltar()
            {
                parte2.voltar();
            }
            @Override
            public void onAvancar()
            {
                parte2.avancar();
            }
        });
    }
    
    private void visualizarParte3()
    {
        if (!contParte3.getChildren().contains(parte3))
        {
            contParte3.getChildren().add(parte3);
        }        
        closeRootNode(contParte1);
        closeRootNode(contParte2);
        closeNode(parte1);
        closeNode(parte2);
        // Refreshes part 3 with the current purchase so its summary includes edits from parts 1
        // and 2.
        parte3.setData(compra);
        openRootNode(contParte3);
        openNode(parte3);
        titleBar.setData(Res.getString("titlebar_cadastrar_compra_parte3"), true, true);
        titleBar.setAction(new TitleBarNavigationArrow.OnAction()
        {
            @Override
            public void onCancelar()
            {
                close();
            }
            @Override
            public void onVoltar()
            {
                parte3.voltar();
            }
            @Override
            public void onAvancar()
            {
                parte3.avancar();
            }
        });
    }
    
    /**
     * Hides a step container by moving it left by its own width. When the graphics-effects
     * preference returns true this happens instantly; otherwise a 400 ms slide runs and the node
     * is hidden only when the slide finishes.
     */
    private void closeRootNode(final Parent close)
    {
        if (PreferencesConfigSistema.loadEfeitosGraficos())
        {
            close.setTranslateX(-close.getLayoutBounds().getWidth());
            close.setVisible(false);
        }
        else
        {
            close.setCacheHint(CacheHint.SPEED);
            TranslateTransition animation = new TranslateTransition(Duration.millis(400), close);
            animation.setToX(-close.getLayoutBounds().getWidth());
            EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
            {
                @Override
                public void handle(ActionEvent t)
                {
                    close.setCacheHint(CacheHint.QUALITY);
                    close.setVisible(false);
                }
            };
            // The handler is registered through `weak` under the key "close"; the animation
            // receives whatever `addEventHandlerTemp` returns.
            animation.setOnFinished(weak.addEventHandlerTemp("close", onFinished));
            animation.play();
        }
    }
    
    /**
     * Mirror of `closeRootNode`: the container is made visible at the left offset first, so the
     * slide back to 0 is visible on screen.
     */
    private void openRootNode(final Parent open)
    {
        if (PreferencesConfigSistema.loadEfeitosGraficos())
        {
            open.setTranslateX(0);       
            open.setVisible(true);
        }
        else
        {
            open.setCacheHint(CacheHint.SPEED);
            open.setTranslateX(-open.getLayoutBounds().getWidth());
            open.setVisible(true);

            TranslateTransition animation = new TranslateTransition(Duration.millis(400), open);
            animation.setOnFinished(weak.addEventHandlerTemp("open", event -> open.setCacheHint(CacheHint.QUALITY)));
            animation.setToX(0);
            animation.play();
        }
    }
    
    /**
     * Detaches the part's keyboard shortcuts from the main window so hidden steps no longer react
     * to keys.
     */
    private void closeNode(Parent close)
    {
        if (close instanceof MainLoggedKeyShortcut)
        {
            MainLogged.removeKeyShortcut((MainLoggedKeyShortcut)close);
        }
    }
    
    /**
     * Focus is requested through `Platform.runLater` so it happens after the current event has
     * been handled and the node is visible.
     */
    private void openNode(final Parent open)
    {
        if (open instanceof MainLoggedKeyShortcut)
        {
            MainLogged.addKeyShortcut((MainLoggedKeyShortcut)open);
        }
               
        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                open.requestFocus();
            }
        });
    }
    
    /**
     * Lets the caller react to a save: `onConfirmar` fires as soon as the save starts, and
     * `onConfirmarCancelar` fires from the callback passed to the process.
     */
    public interface OnAction 
    {
        void onConfirmar(CompraTO compra);
        void onConfirmarCancelar(CompraTO compra);
    }
    
    public void setAction(OnAction action)
    {
        this.action = action;
    }
    
    /**
     * The view is closed and the caller notified before the save task is handed over. The callback
     * given to `MainLoggedProcess` reopens a new wizard on step 3 with the same `compra`.
     */
    private void salvar()
    {
        SalvandoCompra task = new SalvandoCompra();
        
        close();

        if (action != null)
        {
            action.onConfirmar(compra);
        }
        
        MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("compra_salva_finalizada"), task, () -> 
        { 
            CompraCadastrar again = new CompraCadastrar(compra);                
            again.goToParte3();
            again.show(); 

            if (action != null)
            {
                action.onConfirmarCancelar(compra);
            }
        }));        
    }
    
    /**
     * Saves the shared purchase. A null id means a new record, and the id returned by `cadastrar`
     * is the result. Otherwise the record is updated and its existing id is returned.
     */
    class SalvandoCompra extends Task<String>
    {
        @Override
        protected String call() throws Exception
        {
            Compra dao = new Compra();
            
            if (compra.getId() == null)
            {
                return dao.cadastrar(compra);
            }
            else
            {
                dao.alterar(compra);
                return compra.getId();
            }
        }        

        @Override
        protected void succeeded()
        {
            super.succeeded();
            
            String result = getValue();
            
            // A null result is treated as a failed save and shown as a network or internal error
            // toast.
            if (result == null)
            {
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
            }
        }
        
        @Override
        protected void failed()
        {
            super.failed();
            
            // Reports the exception with a summary of emission date, notes, items and products,
            // separated by " /// ", to help identify the purchase.
            ExceptionView.relatar(
                    getException(), 
                    CompraCadastrar.class.getName(), "Cadastrando compra.", 
                    new StringBuilder("Compra ").append(DataHoraUtils.dateToString(compra.getEmissao())).append(" /// ")
                    .append("Observação ").append(compra.getObservacao()).append(" /// ")
                    .append("Itens ").append(compra.getItensDescricao()).append(" /// ")
                    .append("Produtos ").append(compra.getProdutosDescricao())
                    .toString());
        }
    }
    
    @Override
    public Node getTitleBar()
    {
        return titleBar;
    }

    @Override
    public EventHandler<KeyEvent> onKeyShortcut()
    {
        return titleBar.onKeyShortcut();
    }
}
