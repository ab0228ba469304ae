/*
 * Shows the financial search screen: a title bar whose search runs a query on a background thread,
 * a summary panel and a statement panel that both receive the same result list, and a filter panel
 * that fades in and out. Each new query cancels the previous task and flags it so its late outcome
 * is ignored. It then swaps a progress, empty or retry placeholder into the root stack according
 * to the result. The view string records which of the two panels is active, and switching slides
 * the summary panel off or back on. Side menu buttons open related screens after a permission
 * check.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.financeiro.caixabanco.FinanceiroCaixaBancoPesquisar;
import br.com.calveno.v3.desktop.view.financeiro.despesas.FinanceiroDespesaPesquisar;
import br.com.calveno.v3.desktop.view.financeiro.formapagamento.FinanceiroFormaPagamentoPesquisar;
import br.com.calveno.v3.desktop.view.grupo.GrupoFinanceiroPesquisar;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.animation.FadeTransition;
import javafx.animation.TranslateTransition;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class FinanceiroPesquisar extends ViewLogged implements MainLoggedTitleBar, MainLoggedAction {
  /**
   * The three placeholder nodes below are built once in onCreate and only ever added through
   * setPlaceholder, which removes the others, so at most one of them sits in the root at a time.
   */
  private Node noContent;
  private StackPane progress;
  private Node reload;
  private StackPane rootNode;

  @FXML private Text txtChangeView;

  private FinanceiroPesquisarTitleBar titleBar;

  @FXML private VBox contentMaisOpcoesPesquisa;

  @FXML private StackPane contResumo;
  private FinanceiroPesquisarResumo resumo;

  @FXML private StackPane contExtrato;
  private FinanceiroPesquisarExtrato extrato;
  /**
   * Kept so visualizarResumo can stop a slide-out that is still running before sliding the summary
   * back in.
   */
  private TranslateTransition animacaoExtrato;

  // buscando
  private BuscandoFinanceiros taskPesquisa;

  private final String RESUMO = "resumo";
  private final String EXTRATO = "extrato";
  /**
   * Current mode, RESUMO or EXTRATO; changeView compares against it to skip a switch to the mode
   * already active.
   */
  private String view = RESUMO;

  public FinanceiroPesquisar() {
    super("financeiro.node", "financeiro/financeiro_pesquisar.fxml");
    // Cast to StackPane because setPlaceholder inserts placeholders into this root's children by
    // index.
    rootNode = (StackPane) root;
  }

  @Override
  protected void onCreate() {
    super.onCreate();

    titleBar = new FinanceiroPesquisarTitleBar();
    // A search from the title bar reloads data, hides the filter panel and switches to the
    // statement; if the statement is already active, changeView returns without animating.
    titleBar.setAction(new FinanceiroPesquisarTitleBar.onAction() {
      @Override
      public void onPesquisar(FinanceiroTOP pesquisa) {
        loadBD(pesquisa);

        fecharOpcaoPesquisa();

        changeView(EXTRATO);
      }

      @Override
      public void onMaisOpcoes() {
        exibirMaisOpcoesPesquisa();
      }
    });

    contResumo.setCache(true);
    contResumo.setCacheHint(CacheHint.QUALITY);
    resumo = new FinanceiroPesquisarResumo();
    contResumo.getChildren().add(resumo.getRoot());

    extrato = new FinanceiroPesquisarExtrato();
    contExtrato.getChildren().add(extrato.getRoot());

    // The filter panel starts invisible and lets clicks pass through; opacity exactly 0 or 1 is
    // also what the open and close methods test to know its state.
    contentMaisOpcoesPesquisa.setOpacity(0);
    contentMaisOpcoesPesquisa.setMouseTransparent(true);
    contentMaisOpcoesPesquisa.setCache(true);
    contentMaisOpcoesPesquisa.setCacheHint(CacheHint.QUALITY);
    // The title bar's filter controls live inside this panel, so they appear and disappear with
    // it.
    contentMaisOpcoesPesquisa.getChildren().add(titleBar.getFiltro().getRoot());

    // no content
    noContent = new PanelNoContent(
            Res.getClasspathImage("no_content_financeiro.png"),
            Res.getString("no_content_financeiro"),
            Res.getString("no_content_financeiro_dica")
    ).getRoot();
    // progresso
    progress = new StackPane();
    // The white background keeps content underneath from showing through while the query runs.
    progress.setStyle("-fx-background-color:#FFFFFF");
    progress.getChildren().add(ResGraphic.getProgressPesquisa());
    // tentar recarregar
    reload = new NoContentRecarregar() {
      @Override
      protected void reload(ActionEvent event) {
        // Retry repeats the search with whatever criteria the title bar holds at the moment of the
        // click.
        super.reload(event);

        // recarrega dados
        loadBD(titleBar.getPesquisaData());
      }
    }.getRoot();

  }

  @Override
  protected void onShow() {
    super.onShow();

    // Runs the query each time the view is shown, using the title bar's current criteria.
    loadBD(titleBar.getPesquisaData());
  }

  private void loadBD(FinanceiroTOP pesquisa) {
    // The old task gets both the flag and a Task cancel; the flag makes its succeeded and failed
    // handlers return early, so a slower earlier query cannot overwrite the newer result or
    // placeholder.
    if (taskPesquisa != null) {
      taskPesquisa.cancel = true;
      taskPesquisa.cancel();
    }

    // The task constructor shows the progress placeholder at once on the caller's thread; the new
    // thread runs call(), while succeeded and failed come back on the JavaFX thread.
    taskPesquisa = new BuscandoFinanceiros(pesquisa);
    Thread th = new Thread(taskPesquisa);
    th.start();
  }

  @Override
  protected void onClosed() {
    super.onClosed();

    // cancelar a pesquisa
    if (taskPesquisa != null && taskPesquisa.isRunning()) {
      taskPesquisa.cancel = true;
      taskPesquisa.cancel();
    }
  }

  @Override
  public Node getTitleBar() {
    return titleBar.getRoot();
  }

  private void exibirMaisOpcoesPesquisa() {
    // Toggle: fully hidden opens, any other opacity goes to the close path.
    if(contentMaisOpcoesPesquisa.getOpacity() == 0) {
      abrirOpcaoPesquisa();
    } else {
      fecharOpcaoPesquisa();
    }
  }

  private void abrirOpcaoPesquisa() {
    // Acts only when fully hidden; mid-fade the opacity lies between 0 and 1, so both this and
    // fecharOpcaoPesquisa ignore clicks until the fade ends.
    if(contentMaisOpcoesPesquisa.getOpacity() == 0) {
      // When this preference returns true the panel appears at once; otherwise it fades in over
      // 500 ms.
      if (PreferencesConfigSistema.loadEfeitosGraficos()) {
        contentMaisOpcoesPesquisa.setOpacity(1);
        contentMaisOpcoesPesquisa.setMouseTransparent(false);
      } else {
        // amimacao para exibir
        FadeTransition fadePanelOut = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
        // Clicks stay blocked until the fade-in has finished.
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

  private void fecharOpcaoPesquisa() {
    // Acts only when fully shown, mirroring the open check.
    if(contentMaisOpcoesPesquisa.getOpacity() == 1.0) {
      if (PreferencesConfigSistema.loadEfeitosGraficos()) {
        contentMaisOpcoesPesquisa.setOpacity(0);
        contentMaisOpcoesPesquisa.setMouseTransparent(true);
      } else {
        FadeTransition fadePanelIn = new FadeTransition(Duration.millis(500), contentMaisOpcoesPesquisa);
        // Clicks are blocked only after the fade-out completes, so the panel can still be hit
        // while fading.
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

  /**
   * Each of the three nodes is added if it is the one passed and removed otherwise, so passing
   * null clears them all. Insertion at size minus 2 keeps the root's last two children above the
   * placeholder: with children [a, b, c, d] it goes to index 2, giving [a, b, X, c, d]. The root
   * must already hold at least two children for this index to be valid.
   */
  private void setPlaceholder(Node placeHolder) {
    if(placeHolder == noContent) {
      if (!rootNode.getChildren().contains(noContent))
        rootNode.getChildren().add(rootNode.getChildren().size() - 2, noContent);

    } else {
      if(rootNode.getChildren().contains(noContent))
        rootNode.getChildren().remove(noContent);
    }
    if(placeHolder == progress) {
      if (!rootNode.getChildren().contains(progress))
        rootNode.getChildren().add(rootNode.getChildren().size() - 2, progress);

    } else {
      if(rootNode.getChildren().contains(progress))
        rootNode.getChildren().remove(progress);
    }

    if(placeHolder == reload) {
      if (!rootNode.getChildren().contains(reload))
        rootNode.getChildren().add(rootNode.getChildren().size() - 2, reload);

    } else {
      if(rootNode.getChildren().contains(reload))
        rootNode.getChildren().remove(reload);
    }
  }

  @FXML
  protected void cadastrar(ActionEvent event) {
    // validar permissao
    if(!Main.allow(UsuarioPermissaoTO.FINANCEIRO_CADASTRAR)) {
      Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
      return;
    }

    FinanceiroCadastrar viewCadastrar = new FinanceiroCadastrar();
    viewCadastrar.setAction(new FinanceiroCadastrar.OnAction() {
      @Override
      public void onAction(FinanceiroTO financeiro) {

      }
    });
    viewCadastrar.show();
  }

  @FXML
  protected void changeView(MouseEvent event) {
    // Flips between the two modes; any other value of view would make the click do nothing.
    if(RESUMO.equals(view)) {
      changeView(EXTRATO);
    } else if(EXTRATO.equals(view)) {
      changeView(RESUMO);
    }
  }

  private void changeView(String view) {
    // Switching to the mode already active is a no-op, so no animation restarts.
    if(this.view.equals(view))
      return;

    this.view = view;

    if(RESUMO.equals(view)) {
      visualizarResumo();

    } else if(EXTRATO.equals(view)) {
      visualizarExtrato();
    }
  }

  private void visualizarResumo() {
    // Stopping the slide-out also prevents its finish handler from hiding the summary after it has
    // been shown again.
    if(animacaoExtrato != null)
      animacaoExtrato.stop();

    // Starts one panel width off to the left: with width 300 the panel sits at -300 and, when
    // animated, slides to 0 over 400 ms.
    contResumo.setTranslateX(-contResumo.getLayoutBounds().getWidth());
    contResumo.setVisible(true);

    if(PreferencesConfigSistema.loadEfeitosGraficos()) {
      contResumo.setTranslateX(0);

    } else {
      // SPEED caching is used while the panel moves and QUALITY is restored when the slide ends.
      contResumo.setCacheHint(CacheHint.SPEED);
      TranslateTransition animation = new TranslateTransition(Duration.millis(400), contResumo);
      animation.setOnFinished(v -> {
        contResumo.setCacheHint(CacheHint.QUALITY);
      });
      animation.setToX(0);
      animation.play();
    }

    txtChangeView.setText(Res.getString("exibir_extrato_financeiro"));
  }

  private void visualizarExtrato() {
    // With the preference true the summary is moved off and hidden instantly, without animation.
    if(PreferencesConfigSistema.loadEfeitosGraficos()) {
      contResumo.setTranslateX(-contResumo.getLayoutBounds().getWidth());
      contResumo.setVisible(false);

    } else {
      contResumo.setCacheHint(CacheHint.SPEED);
      final TranslateTransition animation = new TranslateTransition(Duration.millis(400), contResumo);
      animacaoExtrato = animation;
      // The target is minus the panel's own width, placing it just outside the left edge.
      animation.setToX(-contResumo.getLayoutBounds().getWidth());

      EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
          contResumo.setCacheHint(CacheHint.QUALITY);
          // The panel is hidden only after the slide ends, so it stays visible while moving.
          contResumo.setVisible(false);
        }
      };
      animation.setOnFinished(weak.addEventHandlerTemp("visualizarextrato", onFinished));
      animation.play();
    }

    txtChangeView.setText(Res.getString("exibir_resumo_caixa"));
  }

  @Override
  public ArrayList<Node> getActions() {
    ArrayList<Node> actions = new ArrayList<Node>();
    // Each button checks its own permission first and shows a toast instead of opening the screen
    // when it is denied.
    actions.add(new MenuRightActionButton(Res.getString("contas_fixas_boletos"), Res.getClasspathImage("modulo_despesa30px30px.png")) {
      @Override
      public void doAction() {
        // validar permissao
        if(!Main.allow(UsuarioPermissaoTO.FINANCEIRO_DESPESAS)) {
          Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
          return;
        }

        FinanceiroDespesaPesquisar view = new FinanceiroDespesaPesquisar();
        view.show();
      }
    }.getButton());
    actions.add(new MenuRightActionButton(Res.getString("formas_pagamento"), Res.getClasspathImage("modulo_forma_pagamento30px30px.png")) {
      @Override
      public void doAction() {
        // validar permissao
        if(!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_FORMAS_DE_PAGAMENTO)) {
          Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
          return;
        }

        FinanceiroFormaPagamentoPesquisar view = new FinanceiroFormaPagamentoPesquisar();
        view.show();
      }
    }.getButton());
    actions.add(new MenuRightActionButton(Res.getString("caixas_bancos"), Res.getClasspathImage("modulo_caixa_banco30px30px.png")) {
      @Override
      public void doAction() {
        // validar permissao
        if(!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_CAIXA_BANCO)) {
          Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
          return;
        }

        FinanceiroCaixaBancoPesquisar view = new FinanceiroCaixaBancoPesquisar();
        view.show();
      }
    }.getButton());
    actions.add(new MenuRightActionButton(Res.getString("grupos_financeiros"), Res.getClasspathImage("modulo_grupos30x30x.png")) {
      @Override
      public void doAction() {
        // validar permissao
        if(!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_GRUPO_FINANCEIRO)) {
          Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
          return;
        }

        GrupoFinanceiroPesquisar view = new GrupoFinanceiroPesquisar();
        view.show();
      }
    }.getButton());
    return actions;
  }

  /**
   * BUSCANDO financeiros
   */
  class BuscandoFinanceiros extends Task<ArrayList<FinanceiroTO>> {
    /**
     * Set by the outer view when this task is replaced or the view closes; succeeded and failed
     * check it before touching the screen.
     */
    public boolean cancel = false;
    private FinanceiroTOP pesquisa;

    public BuscandoFinanceiros(FinanceiroTOP pesquisa) {
      this.pesquisa = pesquisa;

      // Runs on the thread building the task, before the query starts, so the progress placeholder
      // shows immediately.
      setPlaceholder(progress);
    }

    @Override
    protected ArrayList<FinanceiroTO> call() throws Exception {
      // Runs on the background thread, so it only queries and returns the list; all screen updates
      // wait for succeeded.
      Financeiro dao = new Financeiro();
      return dao.pesquisar(pesquisa);
    }

    @Override
    protected void succeeded() {
      super.succeeded();

      if(cancel)
        return;

      ArrayList<FinanceiroTO> result = getValue();
      // A null list is treated like a failure and offers retry, leaving the panels' previous data
      // unchanged.
      if(result == null) {
        setPlaceholder(reload);

      } else {
        // An empty list shows the empty placeholder, a non-empty one clears all placeholders;
        // either way both panels receive the same list.
        if(result.isEmpty()){
          setPlaceholder(noContent);

        } else {
          setPlaceholder(null);
        }

        // resumo
        resumo.setData(result);
        extrato.setData(result);
      }
    }

    @Override
    protected void failed() {
      super.failed();

      if(cancel)
        return;

      // The first failure only offers retry; from the second one on, each failure is also reported
      // through ExceptionView.
      errors++;

      // relatar somente da segunda vez
      if(errors > 1) {
        ExceptionView.relatar(getException(), FinanceiroPesquisar.class.getName());
      }

      setPlaceholder(reload);
    }
  }
}
