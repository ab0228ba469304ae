/*
 * Lists commission payments in a TreeView, using criteria from a PagamentoComissaoTitleBar whose
 * filter panel is shown or hidden by opacity. setData cancels any running search and starts a
 * BuscandoPagamentoComissaos task on a new thread; it queries through PagamentoComissao.pesquisar
 * and builds the whole tree off the FX thread, and its succeeded or failed callback installs the
 * tree or a placeholder. Each payment node gets a flat list of children: one "ITEM" header if it
 * has any service, package or product, then those items, then a financial header, then its
 * financial entries. The StackPane contentTree shows at most one placeholder at a time: progress,
 * no-content or reload. TreePagamentoComissaoFactory chooses each row's graphic by the runtime
 * type of its item.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.PagamentoComissao;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoTOP;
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

public class PagamentoComissaoPesquisar extends ViewLogged implements MainLoggedTitleBar {

  private PagamentoComissaoTitleBar titleBar;

  @FXML
  private VBox contentMaisOpcoesPesquisa;
  private Node noContent;
  private ProgressIndicator progress;
  private Node reload;

  @FXML
  private StackPane contentTree;

  @FXML
  private TreeView<Object> treePagamentos;

  private PagamentoComissaoTOP pesquisa;
  private BuscandoPagamentoComissaos taskPesquisa;

  /**
   * Counts failed searches over the whole life of the screen and is never reset; the first failure
   * only shows the reload placeholder, and every later one also reports the exception.
   */
  private int errors = 0;
  /**
   * Marker stored as a tree item for the items header row; the cell compares it with equals.
   */
  private final String ITEM = "ITEM";

  public PagamentoComissaoPesquisar() {
    super("PagamentoComissao.node", "pagamento_comissao/pagamento_comissao_pesquisar.fxml");
  }

  @Override
  protected void onCreate() {
    super.onCreate();

    titleBar = new PagamentoComissaoTitleBar();
    // A search from the title bar runs at once and closes the filter panel.
    titleBar.setAction(new PagamentoComissaoTitleBar.onAction() {

      @Override
      public void onPesquisar(PagamentoComissaoTOP pesquisa) {
        setData(pesquisa);
        fecharOpcaoPesquisa();
      }

      @Override
      public void onMaisOpcoes() {
        exibirMaisOpcoesPesquisa();
      }
    });

    noContent = new PanelNoContent(Res.getClasspathImage("no_content_pagamento_comissao.png"), Res.getString("nenhum_pagamento_comissao"), Res.getString("nenhum_pagamento_comissao_dica")).getRoot();
    progress = ResGraphic.getProgressPesquisa();
    // Reloading repeats the last search, using the criteria stored in pesquisa.
    reload = new NoContentRecarregar() {
      @Override
      protected void reload(ActionEvent event) {
        super.reload(event);
        setData(pesquisa);
      }
    }.getRoot();

    // The panel starts hidden. Mouse transparency stops the invisible panel from catching clicks,
    // and an opacity of exactly 0 or 1 serves as the closed or open state read by the toggle.
    contentMaisOpcoesPesquisa.setOpacity(0);
    contentMaisOpcoesPesquisa.setMouseTransparent(true);
    contentMaisOpcoesPesquisa.setCache(true);
    contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);

    contentMaisOpcoesPesquisa.getChildren().add(titleBar.getFiltro().getRoot());

    // The first search runs with whatever criteria the title bar holds initially.
    setData(titleBar.getPesquisaData());
  }

  @Override
  public Node getTitleBar() {
    return titleBar.getRoot();
  }

  /**
   * Only opacity exactly 0 counts as closed; any other value, including mid-fade, goes to
   * fecharOpcaoPesquisa.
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
      // When the preference returns true the panel appears at once; otherwise it fades in over 500
      // ms.
      if (PreferencesConfigSistema.loadEfeitosGraficos()) {
        contentMaisOpcoesPesquisa.setOpacity(1);
        contentMaisOpcoesPesquisa.setMouseTransparent(false);
      } else {
        // The SPEED cache hint is used during the fade and QUALITY is restored when it finishes;
        // clicks are enabled only once the fade is complete.
        contentMaisOpcoesPesquisa.setCacheHint(CacheHint.SPEED);
        FadeTransition fadePanelOut = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
        fadePanelOut.setOnFinished(weak.addEventHandlerTemp("abrirpesquisa", (event) -> {
          contentMaisOpcoesPesquisa.setMouseTransparent(false);
          contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
        }));
        fadePanelOut.setFromValue(0.0);
        fadePanelOut.setToValue(1.0);
        fadePanelOut.play();
      }
    }
  }

  private void fecharOpcaoPesquisa() {
    // Acts only when fully open. For example, toggling at opacity 0.4 during a fade calls this
    // method, which does nothing because 0.4 is not 1.
    if (contentMaisOpcoesPesquisa.getOpacity() == 1) {
      if (PreferencesConfigSistema.loadEfeitosGraficos()) {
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
        fadePanelIn.setFromValue(1.0);
        fadePanelIn.setToValue(0.0);
        fadePanelIn.play();
      }
    }
  }

  @FXML
  protected void cadastrar(ActionEvent event) {
    // Without the register permission, a toast is shown and no form opens.
    if (!Main.allow(UsuarioPermissaoTO.PAGAMENTO_COMISSAO_CADASTRAR)) {
      Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
      return;
    }

    PagamentoComissaoCadastrar viewCadastrar = new PagamentoComissaoCadastrar();
    viewCadastrar.setAction(new PagamentoComissaoCadastrar.OnAction() {
      // Holds the node added on confirmation so a later cancellation can remove it; if nothing was
      // confirmed, a cancellation removes nothing.
      TreeItem<Object> added;

      @Override
      public void onConfirmar(PagamentoComissaoTO pagamentoComissao) {
        added = addTreeItem(pagamentoComissao);
      }

      @Override
      public void onConfirmarCancelar(PagamentoComissaoTO pagamentoComissao) {
        if (added != null) {
          if (treePagamentos.getRoot() != null) {
            // The root check matters because removeTreeItem reads the root's children without a
            // null test.
            PagamentoComissaoPesquisar.this.removeTreeItem(added);
          }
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
    // The flag is set as well as calling cancel(), because succeeded and failed check it and
    // return early, so a stale task leaves the view alone.
    if (taskPesquisa != null) {
      if (taskPesquisa.isRunning()) {
        taskPesquisa.cancel = true;
        taskPesquisa.cancel();
      }
    }
  }

  public void setData(PagamentoComissaoTOP pesquisa) {
    this.pesquisa = pesquisa;
    // Clears the old results at once, so they are not shown while the new search runs.
    treePagamentos.setRoot(null);

    if (taskPesquisa != null) {
      if (taskPesquisa.isRunning()) {
        taskPesquisa.cancel = true;
        taskPesquisa.cancel();
      }
    }

    // The task's constructor runs here on the calling thread and shows the progress placeholder;
    // call() then runs on the new thread.
    taskPesquisa = new BuscandoPagamentoComissaos();
    Thread th = new Thread(taskPesquisa);
    th.start();
  }

  /**
   * Passing noContent, progress or reload adds that node when it is absent and removes the other
   * two; passing null removes all three.
   */
  private void setPlaceHolder(Node noContent2) {
    if (noContent2 == noContent && !contentTree.getChildren().contains(noContent)) {
      contentTree.getChildren().add(noContent);
    } else if (contentTree.getChildren().contains(noContent)) {
      contentTree.getChildren().remove(noContent);
    }

    if (noContent2 == progress && !contentTree.getChildren().contains(progress)) {
      contentTree.getChildren().add(progress);
    } else if (noContent2 != progress && contentTree.getChildren().contains(progress)) {
      contentTree.getChildren().remove(progress);
    }

    if (noContent2 == reload && !contentTree.getChildren().contains(reload)) {
      contentTree.getChildren().add(reload);
    } else if (contentTree.getChildren().contains(reload)) {
      contentTree.getChildren().remove(reload);
    }
  }

  /**
   * All rows are direct children of the payment node. For example, two services, one product and
   * one financial entry give six children: ITEM, the two services, the product, the financial
   * header and the entry. The header is added once, by whichever list is first non-empty, and the
   * financial header is always added, even with no entries. Each list must be non-null, or the
   * for-each loop throws.
   */
  public TreeItem<Object> getNodeToRootTree(PagamentoComissaoTO pagamentoComissao) {
    TreeItem<Object> treeItemPagamentoComissao = new TreeItem<Object>(pagamentoComissao);

    boolean addCabItem = false;

    for (PagamentoComissaoServicoTO pagamentoComissaoServico : pagamentoComissao.getServicos()) {
      if (!addCabItem) {
        TreeItem<Object> treeItemPagamentoComissaoItemCab = new TreeItem<Object>(ITEM);
        treeItemPagamentoComissao.getChildren().add(treeItemPagamentoComissaoItemCab);
        addCabItem = true;
      }

      TreeItem<Object> treeItemPagamentoComissaoServico = new TreeItem<Object>(pagamentoComissaoServico);
      treeItemPagamentoComissao.getChildren().add(treeItemPagamentoComissaoServico);
    }

    for (PagamentoComissaoPacoteTO pagamentoComissaoPacote : pagamentoComissao.getPacotes()) {
      if (!addCabItem) {
        TreeItem<Object> treeItemPagamentoComissaoItemCab = new TreeItem<Object>(ITEM);
        treeItemPagamentoComissao.getChildren().add(treeItemPagamentoComissaoItemCab);
        addCabItem = true;
      }

      TreeItem<Object> treeItemPagamentoComissaoPacote = new TreeItem<Object>(pagamentoComissaoPacote);
      treeItemPagamentoComissao.getChildren().add(treeItemPagamentoComissaoPacote);
    }

    for (PagamentoComissaoProdutoTO pagamentoComissaoProduto : pagamentoComissao.getProdutos()) {
      if (!addCabItem) {
        TreeItem<Object> treeItemPagamentoComissaoProdutoCab = new TreeItem<Object>(ITEM);
        treeItemPagamentoComissao.getChildren().add(treeItemPagamentoComissaoProdutoCab);
        addCabItem = true;
      }

      TreeItem<Object> treeItemPagamentoComissaoProduto = new TreeItem<Object>(pagamentoComissaoProduto);
      treeItemPagamentoComissao.getChildren().add(treeItemPagamentoComissaoProduto);
    }

    // The payment is wrapped so the cell can tell this header from the payment row itself, which
    // holds the same PagamentoComissaoTO.
    TreeItem<Object> treeItemFinanceiroCab = new TreeItem<Object>(new PagamentoComissaoFinanceiroView(pagamentoComissao));
    treeItemPagamentoComissao.getChildren().add(treeItemFinanceiroCab);
    for (FinanceiroTO financeiro : pagamentoComissao.getFinanceiros()) {
      TreeItem<Object> treeItemPagamentoComissaoFinanceiro = new TreeItem<Object>(financeiro);

      treeItemPagamentoComissao.getChildren().add(treeItemPagamentoComissaoFinanceiro);
    }

    return treeItemPagamentoComissao;
  }

  /**
   * A null payment returns null without touching the view. Otherwise any placeholder is cleared
   * and, if the tree has no root yet, an empty one is created before the node is appended and
   * selected.
   */
  public TreeItem<Object> addTreeItem(PagamentoComissaoTO pagamentoComissao) {
    if (pagamentoComissao == null) {
      return null;
    }

    setPlaceHolder(null);

    if (treePagamentos.getRoot() == null) {
      treePagamentos.setRoot(new TreeItem<Object>());
    }

    TreeItem<Object> added = getNodeToRootTree(pagamentoComissao);
    treePagamentos.getRoot().getChildren().add(added);
    // getRow gives the node's visible row index, which is used to select the row and scroll to it.
    int indice = treePagamentos.getRow(added);
    treePagamentos.getSelectionModel().select(indice);
    treePagamentos.scrollTo(indice);
    return added;
  }

  /**
   * Requires a non-null root. Removing the last payment shows the no-content placeholder.
   */
  public void removeTreeItem(TreeItem<Object> item) {
    if (treePagamentos.getRoot().getChildren().contains(item)) {
      treePagamentos.getRoot().getChildren().remove(item);
    }

    if (treePagamentos.getRoot().getChildren().isEmpty()) {
      setPlaceHolder(noContent);
    }
  }

  class BuscandoPagamentoComissaos extends Task<TreeItem<Object>> {

    public boolean cancel = false;

    public BuscandoPagamentoComissaos() {
      setPlaceHolder(progress);
    }

    @Override
    protected TreeItem<Object> call() throws Exception {

      // Runs off the FX thread, building detached TreeItems that are attached only in succeeded.
      PagamentoComissao pagamentoComissaoDAO = new PagamentoComissao();
      ArrayList<PagamentoComissaoTO> pagamentoComissaos = pagamentoComissaoDAO.pesquisar(pesquisa);

      // Now create the whole tree 
      TreeItem<Object> rootNode = new TreeItem<Object>();
      for (PagamentoComissaoTO pagamentoComissao : pagamentoComissaos) {

        rootNode.getChildren().add(getNodeToRootTree(pagamentoComissao));
      }

      return rootNode;
    }

    @Override
    protected void succeeded() {
      // Task runs succeeded and failed on the FX application thread, so the placeholders and the
      // tree can be touched here.
      super.succeeded();
      if (cancel) {
        return;
      }

      TreeItem<Object> result = getValue();
      // A null value means no tree to show, so the reload placeholder is offered; an empty root
      // means the search found nothing.
      if (result == null) {
        setPlaceHolder(reload);
      } else {
        if (result.getChildren().isEmpty()) {
          setPlaceHolder(noContent);
        } else {
          setPlaceHolder(null);
        }

        treePagamentos.setRoot(result);

        // Installed after each successful search, so every row renders through
        // TreePagamentoComissaoFactory.
        treePagamentos.setCellFactory(new Callback<TreeView<Object>, TreeCell<Object>>() {
          @Override
          public TreeCell<Object> call(TreeView<Object> treeView) {
            return new TreePagamentoComissaoFactory();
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
      errors++;

      if (errors > 1) {
        ExceptionView.relatar(getException(), PagamentoComissaoPesquisar.class.getName());
      }

      setPlaceHolder(reload);
    }
  }

  /**
   * Marker type for the financial header row; its field is not read by the cell.
   */
  private static class PagamentoComissaoFinanceiroView {

    public PagamentoComissaoTO pagamentoComissao;

    public PagamentoComissaoFinanceiroView(PagamentoComissaoTO pagamentoComissao) {
      this.pagamentoComissao = pagamentoComissao;
    }
  }

  /**
   * JavaFX reuses cells across items, so each cell caches one view per row type and refills it,
   * instead of building a new view on every update.
   */
  class TreePagamentoComissaoFactory extends TreeCell<Object> {

    PagamentoComissaoPesquisarItem viewItem;
    Object viewItemPagamento;
    PagamentoComissaoPesquisarItemItens viewItemItens;

    PagamentoComissaoPesquisarItemFinanceiroCab viewFinanceiroCab;
    PagamentoComissaoPesquisarItemFinanceiro viewFinanceiro;

    Parent cabItem = BubbleFXMLLoader.getRootNodeFromFxml("pagamento_comissao/pagamento_comissao_pesquisar_item_itens_cab.fxml");

    public TreePagamentoComissaoFactory() {
      super();
    }

    @Override
    protected void updateItem(Object item, boolean empty) {
      super.updateItem(item, empty);
      if (item != null && !empty) {
        if (item instanceof PagamentoComissaoTO) {

          // The payment view is rebuilt only when this cell's item is a different object from the
          // one last shown, compared by reference.
          if (viewItem == null || viewItemPagamento != item) {
            viewItemPagamento = item;
            viewItem = new PagamentoComissaoPesquisarItem((PagamentoComissaoTO) getItem());
            viewItem.setAction(new PagamentoComissaoPesquisarItem.OnAction() {
              @Override
              public void onDelete(PagamentoComissaoTO pagamentoComissao) {
                // Deletion removes whichever tree item the cell holds at the time of the callback.
                removeTreeItem(getTreeItem());
              }
            });
          }

          setGraphic(viewItem.getPageContent());
        } else if (item instanceof PagamentoComissaoServicoTO) {
          if (viewItemItens == null) {
            viewItemItens = new PagamentoComissaoPesquisarItemItens();
          }
          viewItemItens.setData((PagamentoComissaoServicoTO) item);
          setGraphic(viewItemItens.getPageContent());
        } else if (item instanceof PagamentoComissaoPacoteTO) {
          if (viewItemItens == null) {
            viewItemItens = new PagamentoComissaoPesquisarItemItens();
          }

          viewItemItens.setData((PagamentoComissaoPacoteTO) item);
          setGraphic(viewItemItens.getPageContent());
        } else if (item instanceof PagamentoComissaoProdutoTO) {
          if (viewItemItens == null) {
            viewItemItens = new PagamentoComissaoPesquisarItemItens();
          }

          viewItemItens.setData((PagamentoComissaoProdutoTO) item);
          setGraphic(viewItemItens.getPageContent());
        } else if (item instanceof PagamentoComissaoFinanceiroView) {
          if (viewFinanceiroCab == null) {
            viewFinanceiroCab = new PagamentoComissaoPesquisarItemFinanceiroCab();
          }
          // The financial header view receives no data; it shows the same content for every
          // payment.
          setGraphic(viewFinanceiroCab);
        } else if (item instanceof FinanceiroTO) {
          if (viewFinanceiro == null) {
            viewFinanceiro = new PagamentoComissaoPesquisarItemFinanceiro();
          }
          viewFinanceiro.setData((FinanceiroTO) item);
          setGraphic(viewFinanceiro);
        } else if (item instanceof String) {
          String tela = (String) item;
          if (ITEM.equals(tela)) {
            setGraphic(cabItem);
          }
        }
      } else {
        // Clearing the graphic keeps a reused empty cell from showing a previous row's view.
        setGraphic(null);
      }
    }
  }
}
