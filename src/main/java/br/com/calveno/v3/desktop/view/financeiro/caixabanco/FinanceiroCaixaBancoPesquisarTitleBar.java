/*
 * Loads the search title bar's FXML layout with this object as controller, then exposes its root
 * node and the search text field. The field is injected only by load, so it is usable once the
 * constructor returns, and a load failure surfaces as a RuntimeException.
 */
package br.com.calveno.v3.desktop.view.financeiro.caixabanco;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class FinanceiroCaixaBancoPesquisarTitleBar {
    @FXML private TextField txtPesquisar;
    private HBox root;

    public FinanceiroCaixaBancoPesquisarTitleBar() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_ct_title_bar.fxml");
        fxmlLoader.setController(this);
        try {
            this.root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Parent getRoot() {
        return root;
    }

    public TextField getTxtPesquisar() {
        return txtPesquisar;
    }
}
