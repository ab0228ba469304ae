/*
 * Builds the search title bar from its FXML with this object as controller, so the loader injects
 * txtPesquisar. The layout root must be an HBox, and a load failure leaves the constructor as a
 * RuntimeException.
 */
package br.com.calveno.v3.desktop.view.grupo;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class GrupoServicoPesquisarTitleBar {

    @FXML
    private TextField txtPesquisar;

    private HBox root;

    public GrupoServicoPesquisarTitleBar() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("grupo/grupo_servico_title_bar.fxml"); //$NON-NLS-1$
        fxmlLoader.setController(this);

        try {
            root = (HBox) fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * Set only by FXML injection, so it is null if the layout has no matching field.
     */
    public TextField getTxtPesquisar() {
        return txtPesquisar;
    }
}
