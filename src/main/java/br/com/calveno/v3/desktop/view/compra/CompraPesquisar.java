/*
 * Searches purchases on a background JavaFX Task and shows them in a TreeView. Each top-level node
 * is a purchase with flat children: an item header, its items and products, a financial header and
 * its financial entries. The title bar supplies the search criteria and toggles a filter panel.
 * Every search goes through setData, which cancels the previous task and starts a new one. The
 * task's constructor and its succeeded and failed callbacks switch placeholders (progress, no
 * content, reload) inside the tree's stack pane through setPlaceHolder.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.Compra;
import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.CompraTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.animation.FadeTransition;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Duration;

/**
 * Screen shown inside the logged-in main window; getTitleBar hands that window this screen's own
 * search title bar.
 */
public class CompraPesquisar extends ViewLogged implements MainLoggedTitleBar {

    private CompraPesquisarTitleBar titleBar;
    /**
     * Filter panel whose opacity is its open/closed state: the toggle methods treat exactly 0 as
     * closed and exactly 1 as open.
     */
    @FXML
    private VBox contentMaisOpcoesPesquisa;
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;
    @FXML
    private StackPane contentTree;
    @FXML
    private TreeView<Object> treeCompras;
    /**
     * Criteria of the latest search, kept so the reload placeholder can run the same search again.
     */
    private CompraTOP pesquisa;
    /**
     * Only the most recent search task; the previous one is cancelled before this field is
     * replaced.
     */
    private BuscandoCompras taskPesquisa;
    /**
     * Failures counted across every search of this view; nothing in this class resets it, so only
     * the first failure skips the error report.
     */
    private int errors = 0;
    private final String ITEM = "ITEM"; //chave usada para definir o CAB de Item

    public CompraPesquisar() {
        super("Compra.node", "compra/compra_pesquisar.fxml");
        loadStylesheet();
    }

    private void loadStylesheet() {
        Res.addStylesheet(root, "view_compra_pesquisar.css");
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Searching from the title bar reruns the query and closes the filter panel; its
        // more-options action toggles the panel.
        titleBar = new CompraPesquisarTitleBar();
        titleBar.setAction(new CompraPesquisarTitleBar.onAction() {
            @Override
            public void onPesquisar(CompraTOP pesquisa) {
                setData(pesquisa);
                fecharOpcaoPesquisa();
            }

            @Override
            public void onMaisOpcoes() {
                exibirMaisOpcoesPesquisa();
            }
        });

        noContent = new PanelNoContent(Res.getClasspathImage("no_content_compra.png"), Res.getString("nenhum_compra"), Res.getString("nenhum_compra_dica")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // The reload placeholder repeats the last search with the saved criteria.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                setData(pesquisa);
            }
        }.getRoot();

        // The panel starts invisible and ignores the mouse so it does not catch clicks over the
        // tree while hidden.
        contentMaisOpcoesPesquisa.setOpacity(0);
        contentMaisOpcoesPesquisa.setMouseTransparent(true);
        contentMaisOpcoesPesquisa.setCache(true);
        contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
        contentMaisOpcoesPesquisa.getChildren().add(titleBar.getFiltro().getRoot());
        setData(titleBar.getPesquisaData());
    }

    @Override
    public Node getTitleBar() {
        return titleBar.getRoot();
    }

    /**
     * Opens only from fully closed. From any other opacity it tries to close, which does nothing
     * mid-fade because fecharOpcaoPesquisa needs exactly 1.
     */
    private void exibirMaisOpcoesPesquisa() {
        if (contentMaisOpcoesPesquisa.getOpacity() == 0) {
            abrirOpcaoPesquisa();
        } else {
            fecharOpcaoPesquisa();
        }
    }

    private void abrirOpcaoPesquisa() {
        if (contentMaisOpcoesPesquisa.getOpacity() == 0) {
            // When the graphic-effects preference returns true the panel appears at once.
            // Otherwise it fades in over 500 ms with SPEED caching and stays mouse-transparent
            // until the fade ends.
            if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                contentMaisOpcoesPesquisa.setOpacity(1);
                contentMaisOpcoesPesquisa.setMouseTransparent(false);
            } else {
                contentMaisOpcoesPesquisa.setCacheHint(CacheHint.SPEED);
                FadeTransition fadePanelOut = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
                fadePanelOut.setOnFinished(weak.addEventHandlerTemp("abrirpesquisa", event -> {
                    contentMaisOpcoesPesquisa.setMouseTransparent(false);
                    contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
                }));
                fadePanelOut.setFromValue(0);
                fadePanelOut.setToValue(1);
                fadePanelOut.play();
            }
        }
    }

    /**
     * Mirrors abrirOpcaoPesquisa but acts only at opacity exactly 1. During the fade-out the panel
     * still takes mouse input until the finish handler makes it transparent.
     */
    private void fecharOpcaoPesquisa() {
        if (contentMaisOpcoesPesquisa.getOpacity() == 1) {
            if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                contentMaisOpcoesPesquisa.setOpacity(0);
                contentMaisOpcoesPesquisa.setMouseTransparent(true);
            } else {
                contentMaisOpcoesPesquisa.setCacheHint(CacheHint.SPEED);
                FadeTransition fadePanelIn = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
                fadePanelIn.setOnFinished(weak.addEventHandlerTemp("fecharpesquisa", new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        contentMaisOpcoesPesquisa.setMouseTransparent(true);
                        contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
                    }
                }));
                fadePanelIn.setFromValue(1);
                fadePanelIn.setToValue(0);
                fadePanelIn.play();
            }
        }
    }

    /**
     * Permission is checked before the register window is built; without COMPRA_CADASTRAR only a
     * toast is shown.
     */
    @FXML
    protected void cadastrar(ActionEvent event) {
        if (!Main.allow(UsuarioPermissaoTO.COMPRA_CADASTRAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        CompraCadastrar viewCadastrar = new CompraCadastrar();
        viewCadastrar.setAction(new CompraCadastrar.OnAction() {
            
            // Node inserted by the last onConfirmar, kept so that cancelling the same registration
            // removes exactly that node.
            TreeItem<Object> added;
            
            @Override
            public void onConfirmar(CompraTO compra) {
                // Clears any placeholder. Creates an empty root when none is set, for example
                // right after setData cleared the tree.
                setPlaceHolder(null);
                if (treeCompras.getRoot() == null) {
                    treeCompras.setRoot(new TreeItem<>());
                }
                added = getNodeToRootTree(compra);
                treeCompras.getRoot().getChildren().add(added);
                int indice = treeCompras.getRow(added);
                treeCompras.getSelectionModel().select(indice);
                treeCompras.scrollTo(indice);
            }
            
            @Override
            public void onConfirmarCancelar(CompraTO compra) {
                // removeTreeItem reads the root directly, so it is only called when a root exists.
                if (added != null && treeCompras.getRoot() != null) {
                    removeTreeItem(added);
                }
            }
        });
        viewCadastrar.show();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onClosed() {
        super.onClosed();
        // A search still running when the view closes is cancelled so its callbacks do not update
        // a closed view.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }

    /**
     * Runs on the JavaFX thread: it clears the tree, and the task constructor swaps placeholders
     * before the new thread starts.
     */
    public void setData(CompraTOP pesquisa) {
        this.pesquisa = pesquisa;
        treeCompras.setRoot(null);
        // Both the public flag and Task.cancel are set, so a superseded task that still reaches
        // succeeded or failed leaves the view alone.
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        taskPesquisa = new BuscandoCompras();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    /**
     * Adds the requested placeholder when it is absent and removes the other two if they are
     * present; passing null removes all three.
     */
    private void setPlaceHolder(Node placeholder) {

        if (placeholder == noContent && !contentTree.getChildren().contains(noContent)) {
            contentTree.getChildren().add(noContent);
        } else if (contentTree.getChildren().contains(noContent)) {
            contentTree.getChildren().remove(noContent);
        }

        if (placeholder == progress && !contentTree.getChildren().contains(progress)) {
            contentTree.getChildren().add(progress);
        } else if (placeholder != progress && contentTree.getChildren().contains(progress)) {
            contentTree.getChildren().remove(progress);
        }

        if (placeholder == reload && !contentTree.getChildren().contains(reload)) {
            contentTree.getChildren().add(reload);
        } else if (contentTree.getChildren().contains(reload)) {
            contentTree.getChildren().remove(reload);
        }

    }

    /**
     * Builds one top-level node with flat children in a fixed order. Example: 2 items, 1 product
     * and 3 financial entries give 8 children: ITEM header, item, item, product, financial header,
     * then the 3 entries. The background task calls it too; it only creates detached nodes.
     */
    public TreeItem<Object> getNodeToRootTree(CompraTO compra) {
        TreeItem<Object> treeItemCompra = new TreeItem<>(compra);
        boolean addCabItem = false;
        for (CompraItemTO compraItem : compra.getItens()) {
            // The shared flag places a single ITEM header before the first item or product; with
            // neither, no header is added.
            if (!addCabItem) {
                TreeItem<Object> treeItemCompraItemCab = new TreeItem<>(ITEM);
                treeItemCompra.getChildren().add(treeItemCompraItemCab);
                addCabItem = true;
            }
            TreeItem<Object> treeItemCompraItem = new TreeItem<>(compraItem);
            treeItemCompra.getChildren().add(treeItemCompraItem);
        }
        for (CompraProdutoTO compraProduto : compra.getProdutos()) {
            if (!addCabItem) {
                TreeItem<Object> treeItemCompraProdutoCab = new TreeItem<>(ITEM);
                treeItemCompra.getChildren().add(treeItemCompraProdutoCab);
                addCabItem = true;
            }
            TreeItem<Object> treeItemCompraProduto = new TreeItem<>(compraProduto);
            treeItemCompra.getChildren().add(treeItemCompraProduto);
        }
        // The financial header is added even when there are no financial entries; the wrapper lets
        // the cell tell it apart from the purchase row.
        TreeItem<Object> treeItemFinanceiroCab = new TreeItem<>(new CompraFinanceiroView(compra));
        treeItemCompra.getChildren().add(treeItemFinanceiroCab);
        for (FinanceiroTO financeiro : compra.getFinanceiros()) {
            TreeItem<Object> treeItemCompraFinanceiro = new TreeItem<>(financeiro);
            treeItemCompra.getChildren().add(treeItemCompraFinanceiro);
        }
        return treeItemCompra;
    }
    
    /**
     * Requires a non-null root; shows the no-content placeholder once the last top-level node is
     * gone.
     */
    public void removeTreeItem(TreeItem<Object> item) {
        if(treeCompras.getRoot().getChildren().contains(item)) {
            treeCompras.getRoot().getChildren().remove(item);
        }
        if(treeCompras.getRoot().getChildren().isEmpty()) {
            setPlaceHolder(noContent);
        }
    }

    /**
     * Created on the JavaFX thread and run on its own thread by setData. Only call runs off the
     * JavaFX thread; succeeded and failed run on it.
     */
    class BuscandoCompras extends Task<TreeItem<Object>> {

        public boolean cancel = false;

        /**
         * Runs on the creating thread, so the progress placeholder appears before the search
         * starts.
         */
        public BuscandoCompras() {
            setPlaceHolder(progress);
        }

        @Override
        protected TreeItem<Object> call() throws Exception {
            // Uses the pesquisa field as it stands when call runs, and builds the whole tree
            // before handing it to the view.
            Compra compraDAO = new Compra();
            ArrayList<CompraTO> compras = compraDAO.pesquisar(pesquisa);
            TreeItem<Object> rootNode = new TreeItem<>();
            for (CompraTO compra : compras) {
                rootNode.getChildren().add(getNodeToRootTree(compra));
            }
            return rootNode;
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // A superseded search returns without touching the tree, the placeholder or the error
            // count.
            if (cancel) {
                return;
            }
            TreeItem<Object> result = getValue();
            // A null value shows reload. An empty root is still installed, with the no-content
            // placeholder over it.
            if (result == null) {
                setPlaceHolder(reload);
            } else {
                if (result.getChildren().isEmpty()) {
                    setPlaceHolder(noContent);
                } else {
                    setPlaceHolder(null);
                }
                treeCompras.setRoot(result);
                // The cell factory is set together with the result, so rows render through
                // TreeCompraFactory.
                treeCompras.setCellFactory(new Callback<TreeView<Object>, TreeCell<Object>>() {
                    @Override
                    public TreeCell<Object> call(TreeView<Object> treeView) {
                        return new TreeCompraFactory();
                    }
                });
            }
        }

        @Override
        protected void failed() {
            super.failed();
            getException().printStackTrace();
            if (cancel) {
                return;
            }
            // The first failure only offers reload; from the second failure on, the exception is
            // also reported through ExceptionView.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), CompraPesquisar.class.getName());
            }
            setPlaceHolder(reload);
        }
    }

    /**
     * Marker value for the financial header row, carrying the purchase that this header displays.
     */
    private static class CompraFinanceiroView {

        public CompraTO compra;

        public CompraFinanceiroView(CompraTO compra) {
            this.compra = compra;
        }
    }

    /**
     * Each cell builds one instance of every row view and reuses them as JavaFX recycles the cell
     * for different tree items.
     */
    class TreeCompraFactory extends TreeCell<Object> {

        CompraPesquisarComprasItem viewItem = new CompraPesquisarComprasItem();
        CompraPesquisarComprasItemItens viewItemItens;
        CompraPesquisarComprasItemFinanceiroCab viewFinanceiroCab;
        CompraPesquisarComprasItemFinanceiro viewFinanceiro;
        Parent viewCabItem;
        
        public TreeCompraFactory() {
            // Delete removes the node bound to this cell, a top-level purchase node, since
            // viewItem is shown only for CompraTO values.
            viewItem.setAction(new CompraPesquisarComprasItem.OnAction() {
                @Override
                public void onDelete(CompraTO compra) {
                    removeTreeItem(getTreeItem());
                }
            });
            viewItemItens = new CompraPesquisarComprasItemItens();
            viewFinanceiroCab = new CompraPesquisarComprasItemFinanceiroCab();
            viewFinanceiro = new CompraPesquisarComprasItemFinanceiro();
            viewCabItem = BubbleFXMLLoader.getRootNodeFromFxml("compra/compra_pesquisar_compras_item_itens_cab.fxml");
        }

        /**
         * Picks the row view by the item's runtime type; items and products share the same view.
         */
        @Override
        protected void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            if(item != null && !empty) {
                //conforme o objeto será carregado um fxml
                if(item instanceof CompraTO) {
                    viewItem.setData((CompraTO) item);
                    setGraphic(viewItem.getPageContent());
                } else if (item instanceof CompraItemTO) {
                    viewItemItens.setData((CompraItemTO) item);
                    setGraphic(viewItemItens.getPageContent());
                } else if (item instanceof CompraProdutoTO) {
                    viewItemItens.setData((CompraProdutoTO) item);
                    setGraphic(viewItemItens.getPageContent());
                } else if (item instanceof CompraFinanceiroView) {
                    viewFinanceiroCab.setData(((CompraFinanceiroView) item).compra);
                    setGraphic(viewFinanceiroCab);
                } else if (item instanceof FinanceiroTO) {
                    viewFinanceiro.setData((FinanceiroTO) item);
                    setGraphic(viewFinanceiro);
                } else if (item instanceof String) {
                    String tela = (String) item;
                    if (ITEM.equals(tela)) {
                        setGraphic(viewCabItem);
                    }
                }
            } else {
                setGraphic(null);
            }
        }
    }
}
