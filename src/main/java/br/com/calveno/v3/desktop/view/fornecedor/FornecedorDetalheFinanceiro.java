/*
 * Financial tab of the supplier details. It loads its FXML layout with itself as controller, then
 * uses a combo box to switch between a pending-items view and an open-cheques view. The chosen
 * view is created on first use, given the stored supplier, and placed as the only child of
 * contentExibindo. exibindo holds the label of the view being shown.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;

public class FornecedorDetalheFinanceiro {

    /**
     * The combo selection listener is registered through this adapter.
     */
    protected WeakAdapter weak = new WeakAdapter();

    private FornecedorTO fornecedor;

    @FXML
    private ComboBox<String> cmbExibindo;
    @FXML
    private StackPane contentExibindo;

    /**
     * Placeholder values. init replaces them with localized labels, which serve both as combo
     * items and as the values compared against exibindo.
     */
    private String PENDENCIAS = "pendencias";
    private String CHEQUES_ABERTO = "cheques_aberto";

    private String exibindo = PENDENCIAS;

    private Parent root;

    private FornecedorDetalheFinanceiroPendencia viewPendencia;
    private FornecedorDetalheFinanceiroCheques viewCheques;

    public FornecedorDetalheFinanceiro() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_detalhe_financeiro.fxml");
        fxmlLoader.setController(this);
        try {
            // @FXML fields are filled during load, so init must run after it. A load failure is
            // rethrown as RuntimeException, and the constructor fails.
            root = fxmlLoader.load();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        init();
    }

    private void init() {
        PENDENCIAS = Res.getString("exibir_pendencias");
        CHEQUES_ABERTO = Res.getString("exibir_cheques_aberto");
        exibindo = PENDENCIAS;

        cmbExibindo.getItems().addAll(PENDENCIAS, CHEQUES_ABERTO);
        // Selecting index 0 before the listener is added fires nothing. No view is shown until
        // setData is called.
        cmbExibindo.getSelectionModel().select(0);
        weak.addChangeListener(cmbExibindo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // A cleared selection reports null and is ignored.
                if (newValue == null) {
                    return;
                }
                setExibindo(oldValue, newValue, false);
            }
        });
    }


    public Parent getRoot() {
        return root;
    }

    public void setData(FornecedorTO fornecedor) {
        // A null supplier is ignored and the previous one stays.
        if (fornecedor == null) {
            return;
        }

        this.fornecedor = fornecedor;
        // forceUpdate true reloads the current view even when it is already on screen. An oldView
        // of null means that view is not closed first.
        setExibindo(null, exibindo, true);
    }

    private void setExibindo(String oldView, String newView, boolean forceUpdate) {
        // Example: exibindo is PENDENCIAS, the pending view is displayed and the user selects
        // PENDENCIAS again with force false, so nothing happens.
        if (exibindo.equals(newView) && contentExibindo.getChildren().size() > 0 && forceUpdate == false) {
            return;
        }

        if (oldView != null) {
            if (PENDENCIAS.equals(oldView)) {
                if (viewPendencia != null) {
                    viewPendencia.onClosed();
                }
            } else if (CHEQUES_ABERTO.equals(oldView)) {
                if (viewCheques != null) {
                    viewCheques.onClosed();
                }
            }
        }
        // Clearing first keeps a single child in the pane.
        contentExibindo.getChildren().clear();

        if (PENDENCIAS.equals(newView)) {
            // Views are created once and kept after switching away, so returning to one reuses it.
            if (viewPendencia == null) {
                viewPendencia = new FornecedorDetalheFinanceiroPendencia();
            }
            viewPendencia.setData(fornecedor);
            contentExibindo.getChildren().add(viewPendencia.getRoot());
        } else if (CHEQUES_ABERTO.equals(newView)) {
            if (viewCheques == null) {
                viewCheques = new FornecedorDetalheFinanceiroCheques();
            }
            viewCheques.setData(fornecedor);
            contentExibindo.getChildren().add(viewCheques.getRoot());
        }
        // Updated last, so the early check above compares against the previous view.
        exibindo = newView;
    }

    public void onPause() {
        if (viewPendencia != null) {
            viewPendencia.onPause();
        }
        if (viewCheques != null) {
            viewCheques.onPause();
        }
    }

    public void onClosed() {
        if (viewPendencia != null) {
            viewPendencia.onClosed();
        }
        if (viewCheques != null) {
            viewCheques.onClosed();
        }
    }

}
