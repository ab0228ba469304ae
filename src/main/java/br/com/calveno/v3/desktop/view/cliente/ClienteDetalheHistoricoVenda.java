/*
 * Shows one client's sales history as a JavaFX tree, loading it on a background task and swapping
 * placeholders in a StackPane while it loads. setData stores the client, clears the tree, cancels
 * any earlier search and starts a BuscandoVendas task on a new thread. The task queries that
 * client's sales and builds the tree: sale rows, then item and consumption header rows, then
 * financial rows. On success it installs the tree and a cell factory that picks a view by each
 * value's type. The placeholder nodes progress, noContent and reload are shared with
 * setPlaceHolder, which compares them by identity. print reads the list from the last successful
 * search.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Venda;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.venda.VendaPesquisarVendasItemFinanceiro;
import br.com.calveno.v3.desktop.view.venda.VendaPesquisarVendasItemFinanceiroCab;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ClienteDetalheHistoricoVenda {

    /**
     * Last client given to setData; the reload button and print both read it again later.
     */
    private ClienteTO cliente;
    /**
     * Built once in the constructor and compared by identity in setPlaceHolder, so the same
     * instances must be passed there.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;

    @FXML
    private StackPane cont;
    
    @FXML
    private TreeView<Object> treeVenda;

    /**
     * Assigned only in succeeded, so it stays null until the first search completes and then holds
     * the most recent completed result.
     */
    private ArrayList<VendaTO> vendas;
    
    private Parent root;

    /**
     * Latest search task; setData and onClosed cancel it before it is replaced or the view closes.
     */
    private BuscandoVendas taskPesquisa;

    /**
     * Wraps the sale so the financial header row has its own type. The sale row itself holds the
     * bare VendaTO, and updateItem dispatches on instanceof.
     */
    private static class VendaFinanceiroView {
        public VendaTO venda;
        public VendaFinanceiroView(VendaTO v) {
            venda = v;
        }
    }

    /**
     * One tree cell. It creates each kind of view lazily, on first need, and reuses it when the
     * cell is recycled for another value.
     */
    class TreeVendaFactory extends TreeCell<Object> {

        ClienteDetalheHistoricoVendaItem viewItem;
        ClienteDetalheHistoricoVendaItemItens viewItemItens;
        ClienteDetalheHistoricoVendaItemServicoConsumo viewItemServicoConsumo;
        VendaPesquisarVendasItemFinanceiroCab viewFinanceiroCab;
        VendaPesquisarVendasItemFinanceiro viewFinanceiro;
        Parent viewCabItens;
        Parent viewCabServicoConsumo;

        @Override
        protected void updateItem(Object item, boolean empty) {
            // TreeCell requires the super call so the cell's item and empty state are updated
            // before the graphic is chosen.
            super.updateItem(item, empty);

            if (item != null && !empty) {
                if (item instanceof VendaTO) { // ITEM PRINCIPAL
                    if (viewItem == null) {
                        viewItem = new ClienteDetalheHistoricoVendaItem();
                    }
                    viewItem.setData((VendaTO) item);
                    setGraphic(viewItem.getPageContent());
                } else if (item instanceof VendaServicoTO) { // ITEM ENCADEADO
                    // Services, packages and products share this one view; only the setData
                    // overload differs.
                    if (viewItemItens == null) {
                        viewItemItens = new ClienteDetalheHistoricoVendaItemItens();
                    }
                    viewItemItens.setData((VendaServicoTO) item);
                    setGraphic(viewItemItens.getPageContent());
                } else if (item instanceof ServicoProdutoConsumoTO) { // ITEM ENCADEADO
                    if (viewItemServicoConsumo == null) {
                        viewItemServicoConsumo = new ClienteDetalheHistoricoVendaItemServicoConsumo();
                    }
                    viewItemServicoConsumo.setData((ServicoProdutoConsumoTO) item);
                    setGraphic(viewItemServicoConsumo.getPageContent());
                } else if (item instanceof VendaPacoteTO) { // ITEM ENCADEADO
                    if (viewItemItens == null) {
                        viewItemItens = new ClienteDetalheHistoricoVendaItemItens();
                    }
                    viewItemItens.setData((VendaPacoteTO) item);
                    setGraphic(viewItemItens.getPageContent());
                } else if (item instanceof VendaProdutoTO) { // ITEM ENCADEADO
                    if (viewItemItens == null) {
                        viewItemItens = new ClienteDetalheHistoricoVendaItemItens();
                    }
                    viewItemItens.setData((VendaProdutoTO) item);
                    setGraphic(viewItemItens.getPageContent());
                } else if (item instanceof VendaFinanceiroView) { // ITEM ENCADEADO
                    if (viewFinanceiroCab == null) {
                        viewFinanceiroCab = new VendaPesquisarVendasItemFinanceiroCab();
                    }
                    viewFinanceiroCab.setData(((VendaFinanceiroView) item).venda);
                    setGraphic(viewFinanceiroCab);
                } else if (item instanceof FinanceiroTO) { // ITEM ENCADEADO
                    if (viewFinanceiro == null) {
                        viewFinanceiro = new VendaPesquisarVendasItemFinanceiro();
                    }
                    viewFinanceiro.setData((FinanceiroTO) item);
                    setGraphic(viewFinanceiro);
                } else if (item instanceof String) {
                    String tela = (String) item;
                    if (ITEM.equals(tela)) {
                        if (viewCabItens == null) {
                            viewCabItens = BubbleFXMLLoader.getRootNodeFromFxml("cliente/cliente_detalhe_historico_venda_item_itens_cab.fxml");
                        }
                        setGraphic(viewCabItens);
                    } else if (SERVICO_CONSUMO.equals(tela)) {
                        if (viewCabServicoConsumo == null) {
                            viewCabServicoConsumo = BubbleFXMLLoader.getRootNodeFromFxml("cliente/cliente_detalhe_historico_venda_item_servico_consumo_cab.fxml");
                        }
                        setGraphic(viewCabServicoConsumo);
                    }
                }

            } else {
                // Empty or null cells drop their graphic so a recycled cell shows no stale row.
                setGraphic(null);
            }
        }

    }

    /**
     * The constructor runs on the thread that calls setData. Task runs call on the worker thread,
     * and succeeded or failed on the FX thread.
     */
    class BuscandoVendas extends Task<TreeItem<Object>> {

        /**
         * Set by setData and onClosed before cancel(), so a replaced task returns without changing
         * the view in succeeded or failed.
         */
        public boolean cancel = false;

        private ArrayList<VendaTO> vendasPesquisa;

        public BuscandoVendas() {
            // Shows the progress indicator as soon as the task is created, before the thread
            // starts.
            setPlaceHolder(progress);
        }

        @Override
        protected TreeItem<Object> call() throws Exception {
            Venda vendaDAO = new Venda();

            VendaTOP pesquisa = new VendaTOP();
            // Clears any default client filter and adds only this client, so the search is limited
            // to this client's sales.
            pesquisa.getCliente().clear();
            pesquisa.getCliente().add(cliente);
            // Also kept for print once applied, so print uses the list from the most recent search.
            vendasPesquisa = vendaDAO.pesquisar(pesquisa);

            TreeItem<Object> rootNode = new TreeItem<>();

            for (VendaTO venda : vendasPesquisa) {

                TreeItem<Object> treeItemVenda = new TreeItem<>(venda);
                rootNode.getChildren().add(treeItemVenda);

                // One flag covers services, packages and products, so each sale gets at most one
                // ITEM header, placed before its first item of any kind. For example, a sale with
                // no services, two packages and one product gets ITEM, package, package, product.
                boolean addCabItem = false;
                for (VendaServicoTO vendaServico : venda.getServicos()) { // ITEM ENCADEADO
                    if (!addCabItem) {
                        TreeItem<Object> treeItemVendaServicoCab = new TreeItem<>(ITEM);
                        treeItemVenda.getChildren().add(treeItemVendaServicoCab);
                        addCabItem = true;
                    }

                    TreeItem<Object> treeItemVendaServico = new TreeItem<>(vendaServico);
                    treeItemVenda.getChildren().add(treeItemVendaServico);

                    // Reset for each service, so every service that has consumption entries gets
                    // its own SERVICO_CONSUMO header as its first child.
                    boolean addCabServicoConsumo = false;
                    for (ServicoProdutoConsumoTO vendaServicoConsumo : vendaServico.getProdutosConsumo()) { // ITEM ENCADEADO
                        if (!addCabServicoConsumo) {
                            TreeItem<Object> treeItemVendaServicoConsumoCab = new TreeItem<>(SERVICO_CONSUMO);
                            treeItemVendaServico.getChildren().add(treeItemVendaServicoConsumoCab);
                            addCabServicoConsumo = true;
                        }
                        TreeItem<Object> treeItemVendaServicoConsumo = new TreeItem<>(vendaServicoConsumo);
                        treeItemVendaServico.getChildren().add(treeItemVendaServicoConsumo);
                    }
                }

                for (VendaPacoteTO vendaPacote : venda.getPacotes()) { // ITEM ENCADEADO
                    if (!addCabItem) {
                        TreeItem<Object> treeItemVendaPacoteCab = new TreeItem<>(ITEM);
                        treeItemVenda.getChildren().add(treeItemVendaPacoteCab);
                        addCabItem = true;
                    }
                    TreeItem<Object> treeItemVendaPacote = new TreeItem<>(vendaPacote);
                    treeItemVenda.getChildren().add(treeItemVendaPacote);
                }

                for (VendaProdutoTO vendaProduto : venda.getProdutos()) { // ITEM ENCADEADO
                    if (!addCabItem) {
                        TreeItem<Object> treeItemVendaProdutoCab = new TreeItem<>(ITEM);
                        treeItemVenda.getChildren().add(treeItemVendaProdutoCab);
                        addCabItem = true;
                    }
                    TreeItem<Object> treeItemVendaProduto = new TreeItem<>(vendaProduto);
                    treeItemVenda.getChildren().add(treeItemVendaProduto);
                }

                // Unlike the ITEM header, the financial header is added for every sale, even one
                // with no financial entries.
                TreeItem<Object> treeItemFinanceiroCab = new TreeItem<>(new VendaFinanceiroView(venda));
                treeItemVenda.getChildren().add(treeItemFinanceiroCab);

                // Financial rows are siblings of the header under the sale, not children of the
                // header.
                for (FinanceiroTO financeiro : venda.getFinanceiros()) { // ITEM ENCADEADO
                    TreeItem<Object> treeItemVendaFinanceiro = new TreeItem<>(financeiro);
                    treeItemVenda.getChildren().add(treeItemVendaFinanceiro);
                }
            }

            return rootNode;
        }

        @Override
        protected void succeeded() {
            super.succeeded();

            // A superseded task must not overwrite the tree or the print list of the newer search.
            if (cancel) {
                return;
            }

            // Print data changes only here, so printing always uses the last completed search.
            vendas = vendasPesquisa;

            TreeItem<Object> result = getValue();

            // A null value shows the reload button and leaves the tree as it was.
            if (result == null) {
                setPlaceHolder(reload);
            } else {

                // An empty result shows the no-content panel but still installs the empty root;
                // otherwise every placeholder is removed.
                if (result.getChildren().isEmpty()) {
                    setPlaceHolder(noContent);
                } else {
                    setPlaceHolder(null);
                }

                treeVenda.setRoot(result);

                // A new factory is installed on every success, so cells are rebuilt with fresh
                // cached views.
                treeVenda.setCellFactory(new Callback<TreeView<Object>, TreeCell<Object>>() {

                    @Override
                    public TreeCell<Object> call(TreeView<Object> treeView) {
                        return new TreeVendaFactory();
                    }
                });
            }

        }

        @Override
        protected void failed() {
            super.failed();

            // The stack trace is printed even for a cancelled task, before the cancel check.
            getException().printStackTrace();

            if (cancel) {
                return;
            }

            // Counts failures over the whole life of this view and is never reset. The first
            // failure only shows reload; from the second on, the error is also reported. For
            // example, errors goes 0→1 (reload only), then 1→2 on a failed retry (reported).
            errors++;

            if (errors > 1) {
                ExceptionView.relatar(getException(), ClienteDetalheHistoricoVenda.class.getName());
            }

            setPlaceHolder(reload);
        }

    }

    /**
     * The FXML is loaded with this object as controller, so cont and treeVenda are injected here;
     * setPlaceHolder and setData rely on them. A load error becomes an unchecked RuntimeException.
     */
    public ClienteDetalheHistoricoVenda() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_venda.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        noContent = new PanelNoContent(Res.getClasspathImage("no_content_historico_cliente.png"), Res.getString("nenhum_historico_de_presenca_cliente"),
            Res.getString("nenhum_historico_de_presenca_cliente_dica")).getRoot();

        progress = ResGraphic.getProgressPesquisa();

        // The reload button runs setData again with the stored client, starting a new search.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                setData(cliente);
            }
        }.getRoot();
    }

    /**
     * Adds the requested placeholder to cont if it is missing. Passing null removes progress, and
     * removes noContent and reload if they are present.
     */
    private void setPlaceHolder(Node placeHolder) {
        //NO CONTENT
        if (placeHolder == noContent && !cont.getChildren().contains(noContent)) {
            cont.getChildren().add(noContent);
        } else if (cont.getChildren().contains(noContent)) {
            cont.getChildren().remove(noContent);
        }

        //PROGRESS
        if (placeHolder == progress && !cont.getChildren().contains(progress)) {
            cont.getChildren().add(progress);
        } else if (placeHolder != progress && cont.getChildren().contains(progress)) {
            cont.getChildren().remove(progress);
        }

        //RELOAD BUTTON
        if (placeHolder == reload && !cont.getChildren().contains(reload)) {
            cont.getChildren().add(reload);
        } else if (cont.getChildren().contains(reload)) {
            cont.getChildren().remove(reload);
        }
    }

    public Parent getRoot() {
        return root;
    }

    public void onShow() {
    }

    public void onPause() {
    }

    /**
     * Only a task that is still running is cancelled; a finished one is left alone.
     */
    public void onClosed() {
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }

    public void setData(ClienteTO cliente) {
        this.cliente = cliente;

        // Clears the previous client's sales at once, while the new search runs.
        treeVenda.setRoot(null);

        // The flag is set before cancel() so the old task's callbacks skip the view.
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }

        // If BHObjectUtils treats the client as null, no search starts and the tree stays empty.
        if (!BHObjectUtils.isNull(this.cliente)) {

            taskPesquisa = new BuscandoVendas();
            // Each search gets its own plain thread.
            Thread th = new Thread(taskPesquisa);
            th.start();

        }

    }

    @FXML
    protected void print(ActionEvent e) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cliente", cliente);

        BPrintUtils.print("impressao/cliente_historico_venda.jasper", params,
            new BPrintUtils.DoProcessPrint() {
            @Override
            public JRBeanCollectionDataSource getPrintData() {
                return new JRBeanCollectionDataSource(vendas);
            }
        });
    }

    /**
     * Failure counter read and updated only by BuscandoVendas.failed.
     */
    private int errors = 0;
    /**
     * Marker values stored in the tree by call and matched with equals in updateItem to choose a
     * header view.
     */
    private final String ITEM = "ITEM";
    private final String SERVICO_CONSUMO = "SERVICO_CONSUMO";


}
