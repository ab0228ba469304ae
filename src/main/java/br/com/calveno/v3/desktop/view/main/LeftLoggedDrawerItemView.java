/*
 * View for one row of the logged-in side panel's module list. The constructor loads the row's FXML
 * with this object as controller, and setData fills the label and icon from a
 * LeftLoggedDrawerItem. getPageContent returns the loaded root for use as a list cell's graphic.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

public class LeftLoggedDrawerItemView {

    @FXML
    private ImageView                             image;

    @FXML
    private Label                                 txtNome;

    @FXML
    private StackPane                             panelFotoPerfil;

    private Parent                                pageContent;

    public LeftLoggedDrawerItemView() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("main/left_logged_drawer_item.fxml");
        // The controller must be set before load so the @FXML fields are injected into this
        // instance; any load failure is rethrown unchecked, so the constructor either yields a
        // loaded view or throws.
        fxmlLoader.setController(this);
        try {
            pageContent = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setData(LeftLoggedDrawerItem leftLoggedDrawerItem) {
        txtNome.setText(leftLoggedDrawerItem.getNome());
        // The icon name is looked up on the classpath, and when that yields null the ImageView
        // keeps whatever the FXML gave it.
        Image imagem = Res.getClasspathImage(leftLoggedDrawerItem.getImagem());
        if (imagem != null) {
            image.setImage(imagem);
        }
    }

    public Parent getPageContent() {
        return pageContent;
    }
}
