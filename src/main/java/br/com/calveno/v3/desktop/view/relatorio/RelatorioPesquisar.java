/*
 * Drives a report screen made of a panel of report options, a filter panel for the chosen report
 * and a result area. Clicking an option builds a fresh RelatorioFiltro and passes it to
 * setSelected, which shrinks the options panel into a corner and mounts the filter's root in
 * panelContFiltro. filtrarProcessar then validates that filter, slides the filter panel up and
 * runs a ProcessRelat task on a new thread. The task's succeeded handler places the
 * RelatorioResult in panelRelat. The fields current and process, plus the translate values of
 * relOpcoes and panelFiltro, carry the screen's state between calls, and each step reads them to
 * decide which way to move.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.CacheHint;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class RelatorioPesquisar extends ViewLogged
{

    @FXML
    protected StackPane panelContRelat;
    @FXML
    protected StackPane panelFiltro;
    @FXML
    protected StackPane panelContFiltro;
    @FXML
    protected StackPane panelRelat;
    @FXML
    protected Button btnFiltro;
    @FXML
    protected HBox relSelected;
    @FXML
    protected ImageView relSelectedImg;
    @FXML
    protected Label relSelectedTxt;
    @FXML
    protected ScrollPane relOpcoes;
    @FXML
    protected HBox relClienteLista;
    @FXML
    protected HBox relClienteRetencao;
    @FXML
    protected HBox relFuncionarioServicosComissao;
    @FXML
    protected HBox relFuncionarioRanking;
    @FXML
    protected HBox relServicoLista;
    @FXML
    protected HBox relServicoRanking;
    @FXML
    protected HBox relPacoteLista;
    @FXML
    protected HBox relPacoteRanking;
    @FXML
    protected HBox relProdutoLista;
    @FXML
    protected HBox relProdutoRanking;
    @FXML
    protected HBox relFinanceiroFluxo;
    @FXML
    protected HBox relVendaLista;
    @FXML
    protected HBox relAgendaVolume;
    @FXML
    protected HBox relMarketingRankingFormasDivulgacao;
    /**
     * Group names used to build the icon resource name in setSelected; for example, CLIENTE gives
     * rel_cliente_white20x20x.png.
     */
    private static final String CLIENTE = "cliente";
    private static final String FUNCIONARIO = "funcionario";
    private static final String SERVICO = "servico";
    private static final String PACOTE = "pacote";
    private static final String PRODUTO = "produto";
    private static final String FINANCEIRO = "financeiro";
    private static final String VENDA = "venda";
    private static final String AGENDA = "agenda";
    private static final String MARKETING = "marketing";
    /**
     * Filter of the report last chosen through setSelected. filtrarProcessar validates it and
     * hands it to each new ProcessRelat, so it must be set before the filter button is used.
     */
    private RelatorioFiltro<?, ?> current;
    /**
     * Task that is loading a report, or null before the first run. A new run cancels and flags the
     * old one so that its late outcome is ignored.
     */
    private ProcessRelat process;

    public RelatorioPesquisar()
    {
        super("Relatorio.node", "relatorio/relatorio_pesquisar.fxml");
        loadStylesheet();
    }

    /**
     * Uses the inherited root field, so it is called only after super(...) has run in the
     * constructor.
     */
    private void loadStylesheet()
    {
        Res.addStylesheet(root, "relatorio.css");
    }

    @Override
    protected void onCreate()
    {
        super.onCreate();
        // The report area and the selected-report header stay hidden until setSelected shows them.
        panelContRelat.setVisible(false);
        relSelected.setVisible(false);
        // QUALITY is the resting cache hint. Each animation below switches to SPEED while it runs
        // and restores QUALITY in its onFinished handler.
        panelFiltro.setCache(true);
        panelFiltro.setCacheHint(CacheHint.QUALITY);
        relOpcoes.setCache(true);
        relOpcoes.setCacheHint(CacheHint.QUALITY);

        // One tooltip per report option, with text from the resource bundle under a key ending in
        // _dica. A new option needs its own line here, plus an @FXML field and a click handler.
        Tooltip.install(relClienteLista, BTooltip.getTooltipText(Res.getString("rel_cliente_lista_dica")));
        Tooltip.install(relClienteRetencao, BTooltip.getTooltipText(Res.getString("rel_cliente_retencao_dica")));
        Tooltip.install(relFuncionarioServicosComissao, BTooltip.getTooltipText(Res.getString("rel_funcionario_servicos_comissao_dica")));
        Tooltip.install(relFuncionarioRanking, BTooltip.getTooltipText(Res.getString("rel_funcionario_ranking_dica")));
        Tooltip.install(relServicoLista, BTooltip.getTooltipText(Res.getString("rel_servico_lista_dica")));
        Tooltip.install(relServicoRanking, BTooltip.getTooltipText(Res.getString("rel_servico_ranking_dica")));
        Tooltip.install(relPacoteLista, BTooltip.getTooltipText(Res.getString("rel_pacote_lista_dica")));
        Tooltip.install(relPacoteRanking, BTooltip.getTooltipText(Res.getString("rel_pacote_ranking_dica")));
        Tooltip.install(relProdutoLista, BTooltip.getTooltipText(Res.getString("rel_produto_lista_dica")));
        Tooltip.install(relProdutoRanking, BTooltip.getTooltipText(Res.getString("rel_produto_ranking_dica")));
        Tooltip.install(relFinanceiroFluxo, BTooltip.getTooltipText(Res.getString("rel_financeiro_fluxo_caixa_dica")));
        Tooltip.install(relVendaLista, BTooltip.getTooltipText(Res.getString("rel_venda_lista_dica")));
        Tooltip.install(relAgendaVolume, BTooltip.getTooltipText(Res.getString("rel_agenda_volume_dica")));
        Tooltip.install(relMarketingRankingFormasDivulgacao, BTooltip.getTooltipText(Res.getString("rel_marketing_ranking_formas_divulgacao_dica")));

    }

    /**
     * Shows the chosen report's name and group icon, keeps its filter in current, and then either
     * moves the options aside for the first time or toggles them through showRelats.
     */
    private void setSelected(String grupo, String rel, RelatorioFiltro<?, ?> filtro)
    {
        current = filtro;
        panelContRelat.setVisible(true);
        relSelected.setVisible(true);
        relSelectedTxt.setText(rel);
        relSelectedImg.setImage(Res.getClasspathImage("rel_" + grupo + "_white20x20x.png"));
        // Clears the action held by MainLogged, since no result exists yet for the newly chosen
        // report.
        MainLogged.setAction(null, true);
        // A translateX of zero marks that the options panel has never been moved aside, because
        // only this branch sets X. With root 1000 wide and the options 400 by 300, X becomes
        // -(500-200) = -300 and Y becomes -150+35 = -115. If root and options have the same width,
        // X stays at zero and this branch runs again on the next pick.
        if (relOpcoes.getTranslateX() == 0)
        {
            double widthRoot = root.getBoundsInLocal().getWidth() / 2;
            double widthOpcoes = relOpcoes.getBoundsInLocal().getWidth() / 2;
            double heightOpcoes = relOpcoes.getBoundsInLocal().getHeight() / 2;
            StackPane.setMargin(relOpcoes, new Insets(0, 0, 35, 0));
            // When loadEfeitosGraficos returns true, the end state is set at once. Otherwise the
            // same translate and scale are reached by a 400 ms parallel animation.
            if (PreferencesConfigSistema.loadEfeitosGraficos())
            {
                relOpcoes.setTranslateX(-(widthRoot - widthOpcoes));
                relOpcoes.setTranslateY(-heightOpcoes + 35);

                // Scale 0 and hidden leave the options collapsed at the new spot; showRelats later
                // expands them from there.
                relOpcoes.setScaleX(0);
                relOpcoes.setScaleY(0);
                relOpcoes.setVisible(false);
                panelContFiltro.getChildren().clear();
                panelContFiltro.getChildren().add(filtro.getRoot());
            } else
            {
                relOpcoes.setCacheHint(CacheHint.SPEED);
                TranslateTransition toLeft = new TranslateTransition(Duration.millis(400), relOpcoes);
                toLeft.setToX(-(widthRoot - widthOpcoes));
                toLeft.setToY(-heightOpcoes + 35);
                ScaleTransition toSmall = new ScaleTransition(Duration.millis(400), relOpcoes);
                toSmall.setToY(0);
                toSmall.setToX(0);
                ParallelTransition animation = new ParallelTransition(toLeft, toSmall);
                EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent t)
                    {
                        relOpcoes.setCacheHint(CacheHint.QUALITY);
                        relOpcoes.setVisible(false);
                        panelContFiltro.getChildren().clear();
                        // The filter is mounted only after the animation ends, so the new panel
                        // does not appear while the options are still shrinking.
                        panelContFiltro.getChildren().add(filtro.getRoot());
                    }
                };
                animation.setOnFinished(onFinished);
                animation.play();


            }
        } else
        {
            // A nonzero translateY means the filter panel is slid up and a result is showing. In
            // that state filtrarProcessar slides the panel back and cancels any running task
            // before the new filter is offered.
            if (panelFiltro.getTranslateY() != 0)
            {
                filtrarProcessar();
            }
            // Toggles the options. If they are open, they collapse and the new filter replaces the
            // old one. If they are closed, they open and the filter argument is not used.
            showRelats(filtro);
        }
    }

    /**
     * Click handler that toggles the options panel without changing the mounted filter.
     */
    @FXML
    protected void showRels(MouseEvent event)
    {
        showRelats(null);
    }

    /**
     * Collapses the options if they are visible, mounting filtro when it is not null; otherwise
     * expands them. The visibility of relOpcoes is the only state read to choose the direction.
     */
    private void showRelats(RelatorioFiltro<?, ?> filtro)
    {
        if (relOpcoes.isVisible())
        {
            double heightOpcoes = relOpcoes.getBoundsInLocal().getHeight() / 2;
            if (PreferencesConfigSistema.loadEfeitosGraficos())
            {
                // Only Y is reset here. X keeps the offset from setSelected, so the options
                // collapse and reopen in the same corner.
                relOpcoes.setTranslateY(-heightOpcoes + 35);
                relOpcoes.setScaleX(0);
                relOpcoes.setScaleY(0);
                relOpcoes.setVisible(false);
                // without a new filter the current filter panel stays as it is
                if (filtro != null)
                {
                    panelContFiltro.getChildren().clear();
                    panelContFiltro.getChildren().add(filtro.getRoot());
                }
            } else
            {
                relOpcoes.setCacheHint(CacheHint.SPEED);
                TranslateTransition toLeft = new TranslateTransition(Duration.millis(300), relOpcoes);
                toLeft.setToY(-heightOpcoes + 35);
                ScaleTransition toSmall = new ScaleTransition(Duration.millis(300), relOpcoes);
                toSmall.setToY(0);
                toSmall.setToX(0);
                ParallelTransition animation = new ParallelTransition(toLeft, toSmall);
                EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent t)
                    {
                        relOpcoes.setCacheHint(CacheHint.QUALITY);
                        relOpcoes.setVisible(false);
                        if (filtro != null)
                        {
                            panelContFiltro.getChildren().clear();
                            panelContFiltro.getChildren().add(filtro.getRoot());
                        }
                    }
                };
                animation.setOnFinished(onFinished);
                animation.play();
            }
        } else
        {
            // The panel is made visible first so the scale-up can be seen. Y 35 and scale 1 undo
            // the collapse.
            relOpcoes.setVisible(true);
            if (PreferencesConfigSistema.loadEfeitosGraficos())
            {
                relOpcoes.setTranslateY(35);
                relOpcoes.setScaleX(1);
                relOpcoes.setScaleY(1);
            } else
            {
                relOpcoes.setCacheHint(CacheHint.SPEED);
                TranslateTransition toLeft = new TranslateTransition(Duration.millis(300), relOpcoes);
                toLeft.setToY(35);
                ScaleTransition toSmall = new ScaleTransition(Duration.millis(300), relOpcoes);
                toSmall.setToY(1);
                toSmall.setToX(1);
                ParallelTransition animation = new ParallelTransition(toLeft, toSmall);
                EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent t)
                    {
                        relOpcoes.setCacheHint(CacheHint.QUALITY);
                    }
                };
                animation.setOnFinished(onFinished);
                animation.play();
            }
        }
    }

    /**
     * Button handler that toggles between editing the filter and running the report.
     */
    @FXML
    protected void filtrarProcessar(ActionEvent event)
    {
        filtrarProcessar();
    }

    /**
     * A translateY of zero on panelFiltro means the filter is open. In that case the filter is
     * validated, the panel is hidden and a report run starts; otherwise the panel comes back and
     * the run in progress is cancelled.
     */
    private void filtrarProcessar()
    {
        if (panelFiltro.getTranslateY() == 0)
        {
            // An invalid filter stops here with the panel left open. validate is called on
            // current, so current must have been set.
            if (!current.validate())
            {
                return;
            }
            // The panel moves up by its full height to leave the view, while btnFiltro moves down
            // by its own height.
            double heightFiltro = panelFiltro.getBoundsInLocal().getHeight();
            if (PreferencesConfigSistema.loadEfeitosGraficos())
            {
                panelFiltro.setTranslateY(-heightFiltro);
                btnFiltro.setTranslateY(btnFiltro.getBoundsInLocal().getHeight());
                panelRelat.getChildren().clear();
                panelRelat.getChildren().add(ResGraphic.getProgressPesquisa());
                // Cancelling the old task and setting its flag keeps a slower earlier run from
                // replacing the progress view or the new result.
                if (process != null)
                {
                    process.cancel();
                    process.setCancel(true);
                }
                process = new ProcessRelat(current);
                // The task runs on a plain thread, and Task delivers succeeded and failed back on
                // the JavaFX application thread.
                Thread th = new Thread(process);
                th.start();
            } else
            {
                panelFiltro.setCacheHint(CacheHint.SPEED);
                TranslateTransition toUp = new TranslateTransition(Duration.millis(300), panelFiltro);
                toUp.setToY(-heightFiltro);
                TranslateTransition toDown = new TranslateTransition(Duration.millis(300), btnFiltro);
                toDown.setToY(btnFiltro.getBoundsInLocal().getHeight());
                ParallelTransition animation = new ParallelTransition(toUp, toDown);
                EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent t)
                    {
                        panelFiltro.setCacheHint(CacheHint.QUALITY);
                        panelRelat.getChildren().clear();
                        panelRelat.getChildren().add(ResGraphic.getProgressPesquisa());
                        if (process != null)
                        {
                            process.cancel();
                            process.setCancel(true);
                        }
                        // In the animated path the task starts only after the panel has finished
                        // sliding, and the progress indicator appears at the same moment.
                        process = new ProcessRelat(current);
                        Thread th = new Thread(process);
                        th.start();
                    }
                };
                animation.setOnFinished(onFinished);
                animation.play();
            }
        } else
        {
            // Reopening the filter panel returns both nodes to Y 0, then clears the MainLogged
            // action and cancels any running task.
            if (PreferencesConfigSistema.loadEfeitosGraficos())
            {
                panelFiltro.setTranslateY(0);
                btnFiltro.setTranslateY(0);
            } else
            {
                panelFiltro.setCacheHint(CacheHint.SPEED);
                TranslateTransition toUp = new TranslateTransition(Duration.millis(300), panelFiltro);
                toUp.setToY(0);
                TranslateTransition toDown = new TranslateTransition(Duration.millis(300), btnFiltro);
                toDown.setToY(0);
                ParallelTransition animation = new ParallelTransition(toUp, toDown);
                EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent t)
                    {
                        panelFiltro.setCacheHint(CacheHint.QUALITY);
                    }
                };
                animation.setOnFinished(onFinished);
                animation.play();
            }
            MainLogged.setAction(null, true);
            if (process != null)
            {
                process.cancel();
                process.setCancel(true);
            }
        }
    }

    /**
     * Background load of one report. call asks the filter for its data off the JavaFX thread, and
     * the completion handlers then update panelRelat unless the screen has flagged the task as
     * cancelled.
     */
    public class ProcessRelat extends Task<Object>
    {

        /**
         * Set by the screen on the JavaFX thread, where succeeded and failed also run, so both
         * handlers see it. When it is true, they leave panelRelat alone.
         */
        boolean cancel = false;
        RelatorioFiltro<?, ?> filtro;

        public void setCancel(boolean cancel)
        {
            this.cancel = cancel;
        }

        public ProcessRelat(RelatorioFiltro<?, ?> filtro)
        {
            this.filtro = filtro;
        }

        @Override
        protected Object call() throws Exception
        {
            // Runs off the JavaFX thread. Its return value becomes getValue() in succeeded.
            return filtro.filterProcess();
        }

        @Override
        protected void failed()
        {
            super.failed();
            // On failure the trace is printed, and the progress indicator in panelRelat is replaced
            // by a "could not load the data" label.
            getException().printStackTrace();
            // A flagged run leaves the screen as the newer run or the reopened filter left it.
            if (!cancel)
            {
                panelRelat.getChildren().clear();
                panelRelat.getChildren().add(new Label(Res.getString("erro_carregar_dados")));
            }
        }

        @Override
        protected void succeeded()
        {
            super.succeeded();
            if (!cancel)
            {
                // The filter's result view receives the filter values, the loaded data and the
                // filter summary in HTML. It then replaces the progress indicator and is handed to
                // MainLogged as the current action.
                RelatorioResult result = filtro.getResult();
                result.updateData(filtro.getFilter(), getValue());
                result.setFiltroHtml(filtro.getFiltrosInHtml());
                panelRelat.getChildren().clear();
                panelRelat.getChildren().add(result.getRoot());
                MainLogged.setAction(result, true);
            }
        }
    }

    /**
     * Each option handler builds a new filter instance, so values entered for an earlier pick are
     * not carried over. The group constant picks the icon, and the string key gives the header
     * text.
     */
    @FXML
    protected void relClienteLista(MouseEvent event)
    {
        setSelected(CLIENTE, Res.getString("rel_cliente_lista"), new RelatorioClienteListaFiltro());
    }

    @FXML
    protected void relClienteRetencao(MouseEvent event)
    {
        setSelected(CLIENTE, Res.getString("rel_cliente_retencao"), new RelatorioClienteRetencaoFiltro());
    }

    @FXML
    protected void relFuncionarioServicosComissao(MouseEvent event)
    {
        setSelected(FUNCIONARIO, Res.getString("rel_funcionario_servicos_comissao"), new RelatorioFuncionarioServicoComissaoFiltro());
    }

    @FXML
    protected void relFuncionarioRanking(MouseEvent event)
    {
        setSelected(FUNCIONARIO, Res.getString("rel_funcionario_ranking"), new RelatorioFuncionarioRankingFiltro());
    }

    @FXML
    protected void relServicoLista(MouseEvent event)
    {
        setSelected(SERVICO, Res.getString("rel_servico_lista"), new RelatorioServicoListaFiltro());
    }

    @FXML
    protected void relServicoRanking(MouseEvent event)
    {
        setSelected(SERVICO, Res.getString("rel_servico_ranking"), new RelatorioServicoRankingFiltro());
    }

    @FXML
    protected void relPacoteLista(MouseEvent event)
    {
        setSelected(PACOTE, Res.getString("rel_pacote_lista"), new RelatorioPacoteListaFiltro());
    }

    @FXML
    protected void relPacoteRanking(MouseEvent event)
    {
        setSelected(PACOTE, Res.getString("rel_pacote_ranking"), new RelatorioPacoteRankingFiltro());
    }

    @FXML
    protected void relProdutoLista(MouseEvent event)
    {
        setSelected(PRODUTO, Res.getString("rel_produto_lista"), new RelatorioProdutoListaFiltro());
    }

    @FXML
    protected void relProdutoRanking(MouseEvent event)
    {
        setSelected(PRODUTO, Res.getString("rel_produto_ranking"), new RelatorioProdutoRankingFiltro());
    }

    @FXML
    protected void relFinanceiroFluxo(MouseEvent event)
    {
        setSelected(FINANCEIRO, Res.getString("rel_financeiro_fluxo_caixa"), new RelatorioFinanceiroFluxoCaixaFiltro());
    }

    @FXML
    protected void relVendaLista(MouseEvent event)
    {
        setSelected(VENDA, Res.getString("rel_venda_lista"), new RelatorioVendaListaFiltro());
    }

    @FXML
    protected void relAgendaVolume(MouseEvent event)
    {
        setSelected(AGENDA, Res.getString("rel_agenda_volume"), new RelatorioAgendaVolumeFiltro());
    }

    @FXML
    protected void relMarketingRankingFormasDivulgacao(MouseEvent event)
    {
        // Last of the fourteen options. Like the others it goes through setSelected, and its group
        // constant MARKETING supplies the icon name.
        setSelected(MARKETING, Res.getString("rel_marketing_ranking_formas_divulgacao"), new RelatorioMarketingRankingFormasDivulgacaoFiltro());
    }
}
