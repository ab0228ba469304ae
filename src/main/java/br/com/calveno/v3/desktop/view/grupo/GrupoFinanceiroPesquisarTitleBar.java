/*
 * Loads the search title bar from FXML with this object as controller and exposes its root and its
 * search field, whose text GrupoFinanceiroPesquisar uses to filter the table.
 */
package br.com.calveno.v3.desktop.view.grupo;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class GrupoFinanceiroPesquisarTitleBar {

    @FXML
    private TextField txtPesquisar;

    private HBox root;
    
    public GrupoFinanceiroPesquisarTitleBar(){
        
        FXMLLoader fxmlLoader = BubbleFXMLLoader
                .getFxmlLoader("grupo/grupo_financeiro_title_bar.fxml");
        fxmlLoader.setController(this);
        try {
            // The FXML root must be an HBox or this cast fails; an IOException during loading is
            // rethrown as a RuntimeException.
            this.root = (HBox) fxmlLoader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public Parent getRoot() {
        return root;
    }
    
    public TextField getTxtPesquisar(){
        return this.txtPesquisar;
    }
}
