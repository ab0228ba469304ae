/*
 * Provides the search title bar: a multi-value search control plus a filter object, both working
 * on one FinanceiroTOP owned here. Typing, removing a chip, a filter change and the search button
 * each pass that same object to onAction.onPesquisar. updateSearchControl redraws the control from
 * the fields the filter reports as set. init runs after the FXML load because it adds the control
 * to the injected panelPesquisa.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.node.SearchMultiDataControl;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class FinanceiroPesquisarTitleBar {
    /**
     * Listener for the title bar. It is optional: every call site checks it for null first.
     */
    public static interface onAction {
        void onPesquisar(FinanceiroTOP pesquisaData);

        void onMaisOpcoes();
    }

    private onAction action;
    @FXML
    private StackPane panelPesquisa;
    private SearchMultiDataControl pesquisa;
    private FinanceiroPesquisarFiltro filtro;

    private FinanceiroTOP pesquisaData;

    private HBox root;

    public FinanceiroPesquisarTitleBar() {
        final FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_title_bar.fxml");
        fxmlLoader.setController(this);
        try {
            this.root = (HBox) fxmlLoader.load();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
        this.init();
    }

    private void init() {
        // The initial search range runs from the current date to the current date.
        pesquisaData = new FinanceiroTOP();
        pesquisaData.setDataDe(new Date());
        pesquisaData.setDataAte(new Date());
        pesquisa = new SearchMultiDataControl();
        pesquisa.setAction(new SearchMultiDataControl.OnAction() {
            @Override
            public void onTextAction(final String text) {
                // A search fires only when the text differs from the stored keyword. Empty text is
                // removed through the filter instead of being stored as an empty keyword.
                if (text == null) {
                    return;
                }
                if (!text.equals(pesquisaData.getPalavraChave())) {
                    if (TextUtils.isEmpty(text)) {
                        // filtro is assigned further down in init, so this callback relies on
                        // being invoked only after init has finished.
                        filtro.clear(pesquisaData, "palavraChave");
                    } else {
                        pesquisaData.setPalavraChave(text);
                    }
                    if (action != null) {
                        action.onPesquisar(pesquisaData);
                    }
                }
            }

            @Override
            public void onRemove(final String data) {
                // The removed chip's key is the field name, because updateSearchControl adds each
                // chip with its field name as key and label.
                filtro.clear(pesquisaData, data);
                if (action != null) {
                    action.onPesquisar(pesquisaData);
                }
            }
        });
        panelPesquisa.getChildren().add(pesquisa);
        pesquisa.getEditor().setPromptText(Res.getString("procurar_financeiro"));

        filtro = new FinanceiroPesquisarFiltro();
        // The filter is loaded from the shared search data before its listener is attached.
        filtro.fromObject(pesquisaData);
        filtro.setAction(new FinanceiroPesquisarFiltro.OnAction() {
            @Override
            public void onPesquisar(final FinanceiroTOP pesquisaData) {
                // The chips are redrawn before the listener is notified, so the control already
                // shows the new filter when the search runs.
                updateSearchControl();
                if (action != null) {
                    action.onPesquisar(pesquisaData);
                }
            }
        });
        this.updateSearchControl();
    }

    private void updateSearchControl() {
        // Rebuilds the control from scratch. The palavraChave field becomes the editor text, and
        // every other set field becomes a chip named after the field.
        pesquisa.clearData();
        for (final String field : filtro.getFiels(pesquisaData)) {
            if ("palavraChave".equals(field)) {
                pesquisa.setText(filtro.getPalavraChave());
            } else {
                pesquisa.addValue(field, field);
            }
        }
    }

    public SearchMultiDataControl getPesquisa() {
        return pesquisa;
    }

    public FinanceiroTOP getPesquisaData() {
        return pesquisaData;
    }

    public FinanceiroPesquisarFiltro getFiltro() {
        return filtro;
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(final onAction action) {
        this.action = action;
    }

    @FXML
    protected void maisOpcoes(final ActionEvent event) {
        // Refreshes the filter from the current search data before the listener opens the
        // extra-options view.
        filtro.fromObject(pesquisaData);
        if (action != null) {
            action.onMaisOpcoes();
        }
    }

    @FXML
    protected void pesquisar(final ActionEvent event) {
        if (action != null) {
            action.onPesquisar(pesquisaData);
        }
    }

}
