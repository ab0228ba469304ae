/*
 * Shows the saved payment methods as a grid of cards with text search, loading them off the UI
 * thread each time the view is shown or reloaded. loadBD cancels any earlier
 * BuscandoFinanceiroFormaPagamentos task and starts a new one. The task's success handler fills
 * observableList, which feeds the grid through a FilteredList and SortedList built once in init.
 * setPlaceHolder swaps the progress, empty and reload panels over the grid. Cards remove
 * themselves from observableList after a delete, and cadastrar appends newly registered items. The
 * title bar's search field drives the filter predicate through getFilter.
 */
package br.com.calveno.v3.desktop.view.financeiro.formapagamento;

import br.com.calveno.v3.desktop.modelo.FinanceiroFormaPagamento;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.util.ArrayList;

import javafx.beans.value.ObservableValue;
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

public class FinanceiroFormaPagamentoPesquisar extends ViewLogged implements MainLoggedTitleBar {


    /**
     * Panel shown when the loaded list is empty or the last card is removed; built in init.
     */
    private Node noContent;
    private ProgressIndicator progress;
    /**
     * Panel shown when loading fails or returns null; its button calls loadBD again.
     */
    private Node reload;


    @FXML
    private Button btnCadastrar;

    //binds
    private FinanceiroFormaPagamentoPesquisarTitleBar titleBar;
    /**
     * Source list that every load, removal and registration edits; the grid reads it only through
     * filteredData.
     */
    private ObservableList<FinanceiroFormaPagamentoTO> observableList;
    /**
     * Its predicate is replaced rather than mutated whenever the search text changes, so the
     * FilteredList re-evaluates every item each time.
     */
    private FilteredList<FinanceiroFormaPagamentoTO> filteredData;
    private GridView<FinanceiroFormaPagamentoTO> gridFinanceiroFormaPagamentos;

    @FXML
    private ListView<String> listCategorias;

    @FXML
    private StackPane panelGrid;

    @FXML
    private StackPane contentGrid;

    //tasks
    private BuscandoFinanceiroFormaPagamentos taskPesquisa;


    /**
     * Background load of every payment method; created only by loadBD, which marks the previous
     * instance cancelled first.
     */
    class BuscandoFinanceiroFormaPagamentos extends Task<ArrayList<FinanceiroFormaPagamentoTO>> {
        /**
         * Checked by both handlers, so a task replaced by loadBD or stopped by onClosed leaves the
         * view untouched even if its handler still runs.
         */
        public boolean cancel = false;

        public BuscandoFinanceiroFormaPagamentos() {
            // Runs on the calling thread, so the progress indicator is shown before the background
            // thread starts.
            setPlaceHolder(progress);
            // Releases whatever is held under the "pesquisa" key, the same key succeeded uses for
            // the search listener, before this task can register under it again.
            weak.dispose("pesquisa");
        }

        @Override
        protected ArrayList<FinanceiroFormaPagamentoTO> call() throws Exception {
            // Runs on the background thread; a null result is handled by succeeded the same way as
            // a failed load, by offering reload.
            FinanceiroFormaPagamento dao = new FinanceiroFormaPagamento();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            // succeeded and failed run on the JavaFX Application Thread, so the list and the
            // placeholders can be changed here.
            super.succeeded();
            if (cancel) {
                return;
            }
            ArrayList<FinanceiroFormaPagamentoTO> result = getValue();
            // A null result keeps the old items and offers reload; an empty one clears the list
            // and shows noContent; otherwise the placeholders are removed.
            if (result == null) {
                setPlaceHolder(reload);
            } else {
                if (result.isEmpty()) {
                    setPlaceHolder(noContent);
                } else {
                    setPlaceHolder(null);
                }
                observableList.clear();
                observableList.addAll(result);
                // The filter follows the search text already in the title bar, if there is one.
                String texto = titleBar == null ? "" : titleBar.getTxtPesquisar().getText();
                // The category is read from listCategorias each time the predicate runs, which
                // happens when setPredicate is called.
                filteredData.setPredicate(formaPagamento -> getFilter(formaPagamento, texto, listCategorias.getSelectionModel().getSelectedItem()));
                if (titleBar != null) {
                    // Each edit installs a new predicate with the new text, e.g. typing "a" then
                    // "ab" filters twice, the second time with "ab".
                    weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar().textProperty(), (observable, oldValue, newValue) -> {
                        filteredData.setPredicate(formaPagamento -> getFilter(formaPagamento, newValue, listCategorias.getSelectionModel().getSelectedItem()));
                    });
                }
                // Also reached with an empty result, so the cell factory is already in place when
                // cadastrar adds the first item.
                setItensGrid();
            }
        }

        @Override
        protected void failed() {
            super.failed();

            if (cancel) {
                return;
            }
            // errors is incremented on each failure and is not reset in this class; the first
            // failure only offers reload, and the exception is reported only once errors exceeds
            // 1.
            errors++;

            if (errors > 1) {
                ExceptionView.relatar(getException(), FinanceiroFormaPagamentoPesquisar.class.getName());
            }
            setPlaceHolder(reload);
        }
    }

    /**
     * Grid cell that builds one item view when it is created and reuses that view for every item
     * the cell later shows.
     */
    class GridFinanceiroFormaPagamentoFactory extends GridCell<FinanceiroFormaPagamentoTO> {

        FinanceiroFormaPagamentoPesquisarItem view;

        public GridFinanceiroFormaPagamentoFactory() {
            view = new FinanceiroFormaPagamentoPesquisarItem();

            view.setAction(new FinanceiroFormaPagamentoPesquisarItem.OnAction() {
                @Override
                public void onRemover(FinanceiroFormaPagamentoTO formaPagamento) {
                    // Called only after the database removal succeeded; removing from the source
                    // list also drops the card from the filtered and sorted view.
                    observableList.remove(formaPagamento);
                    // Only the full list counts: if the search hides every card but some items
                    // remain, noContent is not shown.
                    if (observableList.isEmpty()) {
                        setPlaceHolder(noContent);
                    }
                }
            });
        }

        @Override
        protected void updateItem(FinanceiroFormaPagamentoTO item, boolean empty) {
            super.updateItem(item, empty);
            // Empty or recycled cells must clear their graphic, otherwise a reused cell keeps
            // showing the previous card.
            if (item != null && !empty) {
                view.setData(item);
                setGraphic(view.getRoot());
            } else {
                setGraphic(null);
                setText(null);
            }
        }
    }

    public FinanceiroFormaPagamentoPesquisar() {
        super("financeiro.node", "financeiro/financeiro_fp_pesquisar.fxml");
        // init uses the FXML-injected panes, so it relies on the super constructor having loaded
        // the layout.
        init();
    }

    private void init() {
        // The grid keeps one sorted view of one filtered list for its whole life: a new list with the
        // same items equals the old one, so GridView.setItems would not switch to it.
        observableList = FXCollections.observableArrayList();
        filteredData = new FilteredList<>(observableList, p -> true);
        // A SortedList with no comparator keeps the filtered order unchanged.
        gridFinanceiroFormaPagamentos = new GridView<>(new SortedList<>(filteredData));
        gridFinanceiroFormaPagamentos.setCellWidth(250);
        gridFinanceiroFormaPagamentos.setCellHeight(160);
        gridFinanceiroFormaPagamentos.setVerticalCellSpacing(5);
        gridFinanceiroFormaPagamentos.setHorizontalCellSpacing(5);
        gridFinanceiroFormaPagamentos.getStylesheets().add(Res.getClasspathStyle("grid-cell-like-panel.css"));
        // Index 0 puts the grid beneath every other child of panelGrid.
        panelGrid.getChildren().add(0, gridFinanceiroFormaPagamentos);

        noContent = new PanelNoContent(Res.getClasspathImage("no_content_financeiro_forma_pagamento.png"), Res.getString("suas_formas_pagamento_aparecerao_aqui")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // The reload button reruns loadBD after the base reload handler.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Every showing starts a fresh load and cancels any load still in flight.
        loadBD();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClosed() {
        super.onClosed();
        // The flag and Task.cancel are both set, so neither a late success nor a late failure
        // touches the closed view.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }

    private void loadBD() {
        // The previous task is cancelled even if it has finished; cancel on a finished Task has no
        // effect, and the flag keeps its handlers quiet.
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        taskPesquisa = new BuscandoFinanceiroFormaPagamentos();
        // One plain thread per load; the Task runs its handlers back on the FX thread by itself.
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    @Override
    public Node getTitleBar() {
        // Creates a new title bar on each call; the field keeps the latest one, which is the bar
        // succeeded reads and listens to.
        titleBar = new FinanceiroFormaPagamentoPesquisarTitleBar();
        return titleBar.getRoot();
    }

    /**
     * Inserts the requested panel at size()-1, just under the topmost child of contentGrid, so
     * that child stays above it; passing null removes all three panels.
     */
    private void setPlaceHolder(Node placeholder) {
        if (placeholder == noContent && !contentGrid.getChildren().contains(noContent)) {
            contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, noContent);
        } else if (contentGrid.getChildren().contains(noContent)) {
            contentGrid.getChildren().remove(noContent);
        }

        if (placeholder == progress && !contentGrid.getChildren().contains(progress)) {
            contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, progress);
        } else if (placeholder != progress && contentGrid.getChildren().contains(progress)) {
            contentGrid.getChildren().remove(progress);
        }

        if (placeholder == reload && !contentGrid.getChildren().contains(reload)) {
            contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, reload);
        } else if (contentGrid.getChildren().contains(reload)) {
            contentGrid.getChildren().remove(reload);
        }
    }

    private void setItensGrid() {
        // Each new cell gets its own GridFinanceiroFormaPagamentoFactory, whose removal callback
        // edits observableList.
        gridFinanceiroFormaPagamentos.setCellFactory(new Callback<GridView<FinanceiroFormaPagamentoTO>, GridCell<FinanceiroFormaPagamentoTO>>() {
            @Override
            public GridCell<FinanceiroFormaPagamentoTO> call(GridView<FinanceiroFormaPagamentoTO> listView) {
                return new GridFinanceiroFormaPagamentoFactory();
            }
        });
    }

    @FXML
    protected void cadastrar(ActionEvent event) {
        // The new item is appended to observableList, so it appears only if the current predicate
        // accepts it.
        FinanceiroFormaPagamentoCadastrar viewCadastrar = new FinanceiroFormaPagamentoCadastrar();
        viewCadastrar.setAction(new FinanceiroFormaPagamentoCadastrar.OnAction() {
            @Override
            public void onAction(FinanceiroFormaPagamentoTO formaPagamento) {
                // A successful registration clears any placeholder; at size 1 the cell factory is
                // set, in case no load has set it yet.
                setPlaceHolder(null);
                observableList.add(formaPagamento);
                if (observableList.size() == 1) {
                    setItensGrid();
                }
            }
        });
        viewCadastrar.show();
    }

    /**
     * Returns true when both the text and the category are empty; otherwise only the text matters:
     * empty text gives true, and non-empty text gives
     * FinanceiroFormaPagamentoTO.equalsString(formaPagamento, text).
     */
    public boolean getFilter(FinanceiroFormaPagamentoTO formaPagamento, String newValue, String categoria) {
        if (TextUtils.isEmpty(newValue) && TextUtils.isEmpty(categoria)) {
            return true;
        }

        boolean filterPesquisa = true;

        if (!TextUtils.isEmpty(newValue)) {
            filterPesquisa = FinanceiroFormaPagamentoTO.equalsString(formaPagamento, newValue);
        }

        return filterPesquisa;
    }
}
