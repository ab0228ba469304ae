/*
 * Builds the search bar for the title area from FXML, with itself as controller; the search view
 * reads and listens to its text field.
 */
package br.com.calveno.v3.desktop.view.financeiro.formapagamento;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class FinanceiroFormaPagamentoPesquisarTitleBar {

    @FXML
    private TextField txtPesquisar;

    private HBox root;

    public FinanceiroFormaPagamentoPesquisarTitleBar() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_fp_title_bar.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * Returns the injected field, which stays the same instance for this bar's whole life, so
     * listeners added to it stay in effect.
     */
    public TextField getTxtPesquisar() {
        return txtPesquisar;
    }
}
