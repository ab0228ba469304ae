/*
 * Loads the title bar's FXML layout with this object as controller and exposes its search field.
 * GrupoProdutoPesquisar listens to that field's text to filter its table rows.
 */
package br.com.calveno.v3.desktop.view.grupo;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class GrupoProdutoPesquisarTitleBar {

    @FXML private TextField txtPesquisar;
    
    private HBox root;

    public GrupoProdutoPesquisarTitleBar() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("grupo/grupo_produto_title_bar.fxml");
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
     * Filled in by load() during construction; GrupoProdutoPesquisar attaches its search listener
     * to this field's text property.
     */
    public TextField getTxtPesquisar() {
        return txtPesquisar;
    }

}
