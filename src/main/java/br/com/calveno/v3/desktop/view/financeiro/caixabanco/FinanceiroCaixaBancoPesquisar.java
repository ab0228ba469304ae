package br.com.calveno.v3.desktop.view.financeiro.caixabanco;

import br.com.calveno.v3.desktop.modelo.FinanceiroCaixaBanco;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

/**
 * Classe FinanceiroCaixaBancoPesquisar responsável pela tela de pesquisa de Caixas / Bancos
 */
public class FinanceiroCaixaBancoPesquisar extends ViewLogged implements MainLoggedTitleBar {

    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;
    @FXML
    private Button btnCadastrar;
    private FinanceiroCaixaBancoPesquisarTitleBar titleBar;
    private ObservableList<FinanceiroCaixaBancoTO> observableList;
    private FilteredList<FinanceiroCaixaBancoTO> filteredData;
    private GridView<FinanceiroCaixaBancoTO> gridFinanceiroCaixaBancos;

    @FXML private ListView<String> listCategorias;
    @FXML private StackPane panelGrid;
    @FXML private StackPane contentGrid;

    private BuscandoFinanceiroCaixaBancos taskPesquisa;

    /**
     * Task de pesquisa na classe FinanceiroCaixaBancoPesquisar.BuscandoFinanceiroCaixaBancos
     */
    class BuscandoFinanceiroCaixaBancos extends Task<ArrayList<FinanceiroCaixaBancoTO>> {
        /**
         * Set before cancel() so that a superseded or closed task's succeeded/failed callbacks
         * return without touching the view.
         */
        public boolean cancel = false;

        // quando a Task é criada
        public BuscandoFinanceiroCaixaBancos() {
            // Runs on the thread that creates the task (loadBD), so the progress placeholder is
            // shown before the background work starts.
            setPlaceHolder(progress);
            // Same key "pesquisa" that succeeded() uses to register the search-text listener.
            weak.dispose("pesquisa");
        }

        @Override
        protected ArrayList<FinanceiroCaixaBancoTO> call() throws Exception {
            // realiza pesquisa no banco de dados
            FinanceiroCaixaBanco dao = new FinanceiroCaixaBanco();
            // Runs on a background thread. Only the result is returned here; all view updates
            // happen in succeeded/failed.
            return dao.pesquisar();
        }

        @Override
        // a função é chamada quando o método call finanliza seu processamento com sucesso
        protected void succeeded() {
            // Runs on the JavaFX application thread, so nodes and observable lists can be changed
            // directly.
            super.succeeded();

            // verifica se o processo foi cancelado
            if (cancel)
                return;

            // pega o resultado retornado pelo banco de dados
            ArrayList<FinanceiroCaixaBancoTO> result = getValue();
            // A null result shows the reload panel, and the grid keeps whatever items it had. An
            // empty result shows the no-content panel instead.
            if (result == null) {
                // se não existir informações retornadas, a informação foi retornada errada
                setPlaceHolder(reload);
            } else {
                // verifica se o array retornou vázio
                if (result.isEmpty()) {
                    setPlaceHolder(noContent);
                } else {
                    setPlaceHolder(null);
                }

                // limpa o obsevable list e adiciona as informações novas
                observableList.clear();
                // Refilling the same observableList keeps cells' onRemover callbacks pointing at
                // the list the grid shows.
                observableList.addAll(result);

                // The title bar is new on each show, so its empty search shows every item again.
                filteredData.setPredicate(p -> true);

                if (titleBar != null) {
                    // The lambda reads the field filteredData, so it always filters the newest
                    // list rather than the one current when registered.
                    weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar().textProperty(), (observable, oldValue, newValue) ->
                            filteredData.setPredicate(caixaBanco -> getFilter(caixaBanco, newValue,  listCategorias.getSelectionModel().getSelectedItem()))
                    );
                }

                // No comparator, so items keep the database order. Removals from observableList
                // flow through the filtered and sorted lists to the grid.

                setItensGrid();
            }
        }

        @Override
        // a função é acionado quando ocorre uma falha na execução de alguma parte do processo
        protected void failed() {
            super.failed();
            if (cancel)
                return;
            // The exception is reported only when errors exceeds 1 after incrementing. Otherwise
            // only the reload panel is shown.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), FinanceiroCaixaBancoPesquisar.class.getName());
            }

            setPlaceHolder(reload);
        }
    }

    /**
     * Each cell builds one item view and reuses it for every item the grid assigns to it.
     */
    class GridFinanceiroCaixaBancoFactory extends GridCell<FinanceiroCaixaBancoTO> {
        FinanceiroCaixaBancoPesquisarItem view;

        // o construtor cria o item e adiciona as ações ao realizar interações com ele
        public GridFinanceiroCaixaBancoFactory() {
            view = new FinanceiroCaixaBancoPesquisarItem();
            view.setAction(new FinanceiroCaixaBancoPesquisarItem.OnAction() {
                @Override
                public void onRemover(FinanceiroCaixaBancoTO caixaBanco) {
                    // Removing from the source list is enough; the filtered and sorted views and
                    // the grid update from it.
                    observableList.remove(caixaBanco);
                    // verifica se a pesquisa é vázia
                    if (observableList.isEmpty())
                        setPlaceHolder(noContent);
                }
            });
        }

        @Override
        // atualiza o status do item do grid
        protected void updateItem(FinanceiroCaixaBancoTO item, boolean empty) {
            super.updateItem(item, empty);
            // Clears recycled cells so an empty slot never shows a previous item's view.
            if ((item == null) || empty) {
                setGraphic(null);
                setText(null);
            } else {
                // envia o dado
                view.setData(item);
                setGraphic(view.getRoot());
            }
        }
    }

    // construtor responsável apenas por chamar o init
    public FinanceiroCaixaBancoPesquisar() {
        super("financeiro.node", "financeiro/financeiro_ct_pesquisar.fxml");
        init();
    }

    // init responsável por inicializar as variávels
    private void init() {
        // configurar gridview
        // The grid keeps one sorted view of one filtered list for its whole life: a new list with the
        // same items equals the old one, so GridView.setItems would not switch to it.
        observableList = FXCollections.observableArrayList();
        filteredData = new FilteredList<>(observableList, p -> true);
        gridFinanceiroCaixaBancos = new GridView<>(new SortedList<>(filteredData));
        // Sizes are in pixels. Each card is 250x160 with 5 px gaps.
        gridFinanceiroCaixaBancos.setCellWidth(250);
        gridFinanceiroCaixaBancos.setCellHeight(160);
        gridFinanceiroCaixaBancos.setVerticalCellSpacing(5);
        gridFinanceiroCaixaBancos.setHorizontalCellSpacing(5);
        gridFinanceiroCaixaBancos.getStylesheets().add(Res.getClasspathStyle("grid-cell-like-panel.css"));
        // Index 0 puts the grid behind any other children of panelGrid.
        panelGrid.getChildren().add(0, gridFinanceiroCaixaBancos);

        // inicializar placeholder

        // imagem ilustrativa do não conteúdo
        noContent = new PanelNoContent(Res.getClasspathImage("no_content_financeiro_caixa_banco.png"), Res.getString("seus_caixas_bancos_aparecerao_aqui")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                // Retrying starts a fresh task; it does not reuse the failed one.
                loadBD();
            }
        }.getRoot();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Every time the screen is shown, the data is reloaded from the database.
        loadBD();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClosed() {
        super.onClosed();
        // The flag is set first so the cancelled task cannot update a closed screen.
        if ((taskPesquisa != null) && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }

    // realiza a pesquisa no banco de dados
    private void loadBD() {
        // verifica se a a classe taskPesquisa ainda esta ativa no programa, se estiver, ela é cancelada
        if ((taskPesquisa != null) && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }

        // será criado uma nova pesquisa a cada vez que executar o loadBD
        taskPesquisa = new BuscandoFinanceiroCaixaBancos();

        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    @Override
    // responsável pela title bar
    public Node getTitleBar() {
        titleBar = new FinanceiroCaixaBancoPesquisarTitleBar();
        return titleBar.getRoot();
    }

    private void setPlaceHolder(Node placeholder) {
        // verifica se o placeholder já não esta ativo para ativar
        if (placeholder == noContent && !contentGrid.getChildren().contains(noContent)) {
            // Inserted at size() - 1, just below the last child, which stays on top in the
            // StackPane. Each placeholder is added only if absent, so repeated calls never
            // duplicate it.
            contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, noContent);
        } else {
            // Every placeholder not requested is removed, so null clears all three.
            if (contentGrid.getChildren().contains(noContent))
                contentGrid.getChildren().remove(noContent);
        }

        if (placeholder == progress && !contentGrid.getChildren().contains(progress))
            contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, progress);
        else
            if (contentGrid.getChildren().contains(progress))
                contentGrid.getChildren().remove(progress);

        if (placeholder == reload && !contentGrid.getChildren().contains(reload))
            contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, reload);
        else {
            if (contentGrid.getChildren().contains(reload))
                contentGrid.getChildren().remove(reload);
        }
    }

    // define a fábrica de células do grid
    private void setItensGrid() {
        gridFinanceiroCaixaBancos.setCellFactory(new Callback<GridView<FinanceiroCaixaBancoTO>, GridCell<FinanceiroCaixaBancoTO>>() {
            @Override
            public GridCell<FinanceiroCaixaBancoTO> call(GridView<FinanceiroCaixaBancoTO> ft) {
                return new GridFinanceiroCaixaBancoFactory();
            }
        });
    }

    // botão para cadastrar um novo caixa / banco
    @FXML
    protected void cadastrar(ActionEvent event) {
        // abre a tela de cadastro para criar novos Caixas / Bancos
        FinanceiroCaixaBancoCadastrar viewCadastrar = new FinanceiroCaixaBancoCadastrar();
        viewCadastrar.setAction(new FinanceiroCaixaBancoCadastrar.OnAction() {
            @Override
            public void onAction(FinanceiroCaixaBancoTO caixaBanco) {
                // remover o placeHolder, adicione o item no grid e o item será visível
                setPlaceHolder(null);
                observableList.add(caixaBanco);

                // When the list was empty before this add, the cell factory is installed along
                // with the first item.
                if (observableList.size() == 1)
                    setItensGrid();
            }
        });
        viewCadastrar.show();
    }

    // verificar se o caixa / banco passa pelo filtro ativo
    /*
    return true, o caixa / banco passa pelo filtro
    return false, o caixa / banco não corresponde ao texto pesquisado
     */
    public boolean getFilter(FinanceiroCaixaBancoTO caixaBanco, String newValue, String categoria) {
        // No text and no category lets every item pass.
        if (TextUtils.isEmpty(newValue) && TextUtils.isEmpty(categoria))
            return true;

        boolean filterPesquisa = true;
        if (!TextUtils.isEmpty(newValue)) {
            // Only the search text decides the result once it is not empty.
            filterPesquisa = FinanceiroCaixaBancoTO.equalsString(caixaBanco, newValue);
        }

        return filterPesquisa;
    }
}
