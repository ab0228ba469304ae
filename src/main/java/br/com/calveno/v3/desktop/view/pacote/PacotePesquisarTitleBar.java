/*
 * Loads the title bar FXML with itself as controller and exposes its root and the search field,
 * whose text PacotePesquisar watches to filter packages.
 */
package br.com.calveno.v3.desktop.view.pacote;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class PacotePesquisarTitleBar {

    @FXML
    private TextField txtPesquisar;

    private HBox root;

    public PacotePesquisarTitleBar() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pacote/pacote_title_bar.fxml");
        fxmlLoader.setController(this);

        try {
            root = fxmlLoader.load();

        } catch (IOException e) {
            // A load failure surfaces as an unchecked exception from the constructor.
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
