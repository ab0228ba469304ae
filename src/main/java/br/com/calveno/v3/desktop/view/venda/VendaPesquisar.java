/*
 * A screen that switches between a comanda panel and a sales panel. A title bar's search feeds the
 * sales panel, and its filter sits in an options panel that can be shown or hidden. The comanda
 * container is slid left out of view and back, and view records which panel is current so repeat
 * requests are skipped. Each time the screen is shown, permission checks decide whether the toggle
 * text is enabled, and they may force the sales view. Lifecycle, key shortcuts and forced-update
 * callbacks are forwarded to the comanda or sales sub-views.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.MainLoggedUpdate;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.Toast;

import javafx.animation.FadeTransition;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class VendaPesquisar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut, MainLoggedUpdate<VendaComandaTO>  {
    
    @FXML
    private Text txtChangeView;
    
    private VendaPesquisarTitleBar titleBar;
    
    @FXML
    private VBox contentMaisOpcoesPesquisa;
    
    @FXML
    private StackPane contComandas;
    private VendaPesquisarComandas comandas;
    
    @FXML
    private StackPane contVendas;
    private VendaPesquisarVendas vendas;
    
    private final String COMANDAS = "comandas";
    private final String VENDAS = "vendas";
    /**
     * view starts at COMANDAS, and the shown code only ever assigns it one of these two constants,
     * which are compared with equals.
     */
    private String view = COMANDAS;
    
    public VendaPesquisar() {
        super("venda.node", "venda/venda_pesquisar.fxml");
        
        loadStylesheet();
        // init dereferences the @FXML containers, so it must run after the superclass constructor,
        // which is given the FXML path.
        init();
    }
    
    private void loadStylesheet() {
        Res.addStylesheet(root, "view_venda_pesquisar.css");
    }
    
    private void init() {
        titleBar = new VendaPesquisarTitleBar();
        titleBar.setAction(new VendaPesquisarTitleBar.onAction() {
            
            @Override
            public void onPesquisar(VendaTOP pesquisa) {
                // A search replaces the sales data, hides the options panel and then switches to
                // sales; changeView does nothing if sales is already shown.
                vendas.setData(pesquisa);
                fecharOpcaoPesquisa();
                changeView(VENDAS);
            }
            
            @Override
            public void onMaisOpcoes() {
                exibirMaisOpcoesPesquisa();
            }
            
        });
        
        // The container is cached with QUALITY while idle; the slide animations switch to SPEED
        // while playing and restore QUALITY when they finish.
        contComandas.setCache(true);
        contComandas.setCacheHint(CacheHint.QUALITY);
        
        comandas = new VendaPesquisarComandas();
        contComandas.getChildren().add(comandas.getRoot());
        
        vendas = new VendaPesquisarVendas();
        contVendas.getChildren().add(vendas.getRoot());
        // The sales panel is loaded with the title bar's initial search data, so it has content
        // before any search is run.
        vendas.setData(titleBar.getPesquisaData());
        
        // The filter panel starts invisible and mouse transparent, so it neither shows nor catches
        // clicks until opened; opacity 0 and 1 are the exact states the open and close methods
        // test for.
        contentMaisOpcoesPesquisa.setOpacity(0);
        contentMaisOpcoesPesquisa.setMouseTransparent(true);
        contentMaisOpcoesPesquisa.setCache(true);
        contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
        contentMaisOpcoesPesquisa.getChildren().add(titleBar.getFiltro().getRoot());
    }
    
    @Override
    protected void onShow() {
        super.onShow();
        // Permissions are rechecked every time the screen is shown, not only once at construction.
        checkPermissions();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle events are passed on to both sub-views, whichever one is visible.
        comandas.onPause();
        vendas.onPause();
    }
    
    @Override
    protected void onClosed() {
        super.onClosed();
        comandas.onClosed();
        vendas.onClosed();
    }
    
    private void checkPermissions() {
        // Example: a user with VENDA_VISUALIZAR but without VENDA_VISUALIZAR_COMANDA gets a
        // disabled toggle and is moved to the sales view; with both permissions the toggle is
        // enabled and the current view is kept.
        if(Main.allow(UsuarioPermissaoTO.VENDA_VISUALIZAR) && 
                      Main.allow(UsuarioPermissaoTO.VENDA_VISUALIZAR_COMANDA)) {
            txtChangeView.setDisable(false);
        } else {
            txtChangeView.setDisable(true);
        }
        if(!Main.allow(UsuarioPermissaoTO.VENDA_VISUALIZAR_COMANDA)) {
            changeView(VENDAS);
        }
    }
    
    @Override
    public Node getTitleBar() {
        return titleBar.getRoot();
    }
    
    private void exibirMaisOpcoesPesquisa() {
        // Opacity doubles as the open state. During a fade it lies between 0 and 1, so this call
        // reaches fecharOpcaoPesquisa, which needs exactly 1 and so does nothing until the fade
        // ends.
        if(contentMaisOpcoesPesquisa.getOpacity() == 0)
            abrirOpcaoPesquisa();
        else fecharOpcaoPesquisa();
    }
    
    private void abrirOpcaoPesquisa() {
        if(contentMaisOpcoesPesquisa.getOpacity() == 0) {
            // When the preference returns true the panel appears at once; otherwise it fades in
            // over 500 ms and accepts mouse input only after the fade finishes.
            if(PreferencesConfigSistema.loadEfeitosGraficos()) {
                contentMaisOpcoesPesquisa.setOpacity(1);
                contentMaisOpcoesPesquisa.setMouseTransparent(false);
            } else {
                contentMaisOpcoesPesquisa.setCacheHint(CacheHint.SPEED);
                FadeTransition fadePanelOut = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
                fadePanelOut.setOnFinished(weak.addEventHandlerTemp("abrirpesquisa", (ActionEvent event) -> {
                    contentMaisOpcoesPesquisa.setMouseTransparent(false);
                    contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
                }));
                fadePanelOut.setFromValue(0);
                fadePanelOut.setToValue(1);
                fadePanelOut.play();  
            }
        }
    }
    
    private void fecharOpcaoPesquisa() {
        if(contentMaisOpcoesPesquisa.getOpacity() == 1) {
            // Mirrors the opening: an instant hide when the preference is true, otherwise a 500 ms
            // fade-out, with mouse transparency restored only once it ends.
            if(PreferencesConfigSistema.loadEfeitosGraficos()) {
                contentMaisOpcoesPesquisa.setOpacity(0);
                contentMaisOpcoesPesquisa.setMouseTransparent(true);
            } else {
                FadeTransition fadePanelIn = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
                fadePanelIn.setOnFinished(weak.addEventHandlerTemp("fecharpesquisa", new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        contentMaisOpcoesPesquisa.setMouseTransparent(true);
                    }
                    
                }));
                fadePanelIn.setFromValue(1);
                fadePanelIn.setToValue(0);
                fadePanelIn.play();  
            }  
        }
    }
    
    @FXML
    protected void cadastrar(ActionEvent event) {
        // Without VENDA_CADASTRAR, a short toast is shown and no registration view is opened.
        if (!Main.allow(UsuarioPermissaoTO.VENDA_CADASTRAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The registration view comes from the factory and is handed a fresh VendaTO on each call.
        VendaCadastrar viewCadastrar = MainLoggedViewFactory.getInstance(VendaCadastrar.class);
        viewCadastrar.setVenda(new VendaTO());
        viewCadastrar.setAction(new VendaCadastrar.OnAction() {
            
            // Holds the row added on confirmation so a later cancel removes exactly that row; if
            // cancel arrives before any confirm it stays null and nothing is removed.
            TreeItem<Object> added;

            @Override
            public void onConfirmar(VendaTO venda) {
                // A confirmed sale switches to the sales view first, so the new row is added where
                // it can be seen.
                if(!VENDAS.equals(view))
                    changeView(VENDAS);
                added = vendas.addTreeItem(venda);
            }

            @Override
            public void onConfirmarCancelar(VendaTO venda) {
                if(added != null)
                    vendas.removeTreeItem(added);
            }
            
        });
        viewCadastrar.show();
    }
    
    @FXML
    protected void changeView(MouseEvent event) {
        // JavaFX delivers no mouse events to a disabled node, so this toggle only runs while
        // checkPermissions has left the text enabled.
        if(COMANDAS.equals(view)) {
            changeView(VENDAS);
        } else if(VENDAS.equals(view)) {
            changeView(COMANDAS);
        }
    }
    
    private void changeView(String view) {
        // Requests for the view already shown return early, so the slide animation is not
        // replayed.
        if(this.view.equals(view))
            return;
        
        this.view = view;
        if(COMANDAS.equals(view)) {
            visualizarComandas();
        } else if(VENDAS.equals(view)) {
            visualizarVendas();
        }
    }
    
    private void visualizarComandas() {
        // The panel is first moved one full width to the left, then snapped or slid to 0 over 400
        // ms. Example: an 800 px wide panel starts at translateX -800 and animates to 0.
        contComandas.setTranslateX(-contComandas.getLayoutBounds().getWidth());
        contComandas.setVisible(true);
        if(PreferencesConfigSistema.loadEfeitosGraficos()) {
            contComandas.setTranslateX(0);
        } else {
            contComandas.setCacheHint(CacheHint.SPEED);

            TranslateTransition animation = new TranslateTransition(Duration.millis(400), contComandas);
            animation.setOnFinished(weak.addEventHandlerTemp("visualizarcomandas", (ActionEvent event) -> {
                contComandas.setCacheHint(CacheHint.QUALITY);
            }));
            animation.setToX(0);
            animation.play();
        }
        // The toggle text always names the view that is not currently shown.
        txtChangeView.setText(Res.getString("exibir_vendas_realizadas"));
    }
    
    private void visualizarVendas() {
        // Hiding either sets the offset and visibility at once, or slides the panel to minus its
        // width over 400 ms and makes it invisible only when the slide finishes.
        if(PreferencesConfigSistema.loadEfeitosGraficos()) {
            contComandas.setTranslateX(-contComandas.getLayoutBounds().getWidth());
            contComandas.setVisible(false);
        } else {
            contComandas.setCacheHint(CacheHint.SPEED);

            TranslateTransition animation = new TranslateTransition(Duration.millis(400), contComandas);
            animation.setToX(-contComandas.getLayoutBounds().getWidth());
            EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    contComandas.setCacheHint(CacheHint.QUALITY);
                    contComandas.setVisible(false);
                }
            };
            animation.setOnFinished(weak.addEventHandlerTemp("visualizarvendas", onFinished));
            animation.play();
        }
        txtChangeView.setText(Res.getString("exibir_comandas_eletronicas"));
    }

    @Override
    public EventHandler<KeyEvent> onKeyShortcut() {
        // Key shortcuts come only from the comanda sub-view, whichever panel is showing.
        return comandas.onKeyShortcut();
    }
    
    @Override
    public void forceUpdateStatics() {
        comandas.forceUpdateStatic();
    }

    @Override
    public void forceInsertStaticsObject(VendaComandaTO obj) {
        // Null objects are ignored here, whereas the id-based variants below always pass a new
        // object on, even for a null id.
        if(obj == null)
            return;
        comandas.forceInsertStatic(obj);
    }

    @Override
    public void forceUpdateStaticsObject(VendaComandaTO obj) {
        if(obj == null)
            return;
        comandas.forceUpdateStatic(obj);
    }

    @Override
    public void forceRemoveStaticsObject(VendaComandaTO obj) {
        if(obj == null)
            return;
        comandas.forceRemoveStatic(obj);
    }
    
    @Override
    public void forceInsertStatics(String id) {
        // The object passed on carries only the id; this class sets none of its other fields.
        VendaComandaTO vendaComanda = new VendaComandaTO();
        vendaComanda.setId(id);
        comandas.forceInsertStatic(vendaComanda);
    }

    @Override
    public void forceUpdateStatics(String id) {
        VendaComandaTO vendaComanda = new VendaComandaTO();
        vendaComanda.setId(id);
        comandas.forceUpdateStatic(vendaComanda);
    }

    @Override
    public void forceRemoveStatics(String id) {
        VendaComandaTO vendaComanda = new VendaComandaTO();
        vendaComanda.setId(id);
        comandas.forceRemoveStatic(vendaComanda);
    }
    
}
