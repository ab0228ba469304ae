/*
 * Builds one row of the client search results: a 50-pixel rounded photo on the left and, beside
 * it, a column with the client's name above a smaller, wrapping observation text. The constructor
 * lays the controls out once, empty, and setData fills them, so the same row can be filled again
 * with another client.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;
import br.com.calveno.v3.desktop.view.utils.ImageUtils;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ClientePesquisarItemCode extends HBox {

    private ImageView image;
    private Label nome = new Label(), obs = new Label();

    public ClientePesquisarItemCode() {

        setAlignment(Pos.CENTER_LEFT);
        setPadding(new Insets(5));
        setSpacing(10);

        image = new ImageView();
        image.setFitHeight(50);
        image.setFitWidth(50);
        ImageUtils.configRoundCorner(image, 50);

        getChildren().add(image);

        VBox box = new VBox();
        box.setAlignment(Pos.CENTER_LEFT);
        // Letting the text column grow gives it the width left after the photo, which is what lets
        // the observation label break into lines.
        HBox.setHgrow(box, Priority.ALWAYS);

        nome.setStyle("-fx-font-size: 13;");
        box.getChildren().add(nome);

        obs.setStyle("-fx-font-size: 11;");
        obs.getStyleClass().add("h0");
        obs.setWrapText(true);
        box.getChildren().add(obs);

        getChildren().add(box);
    }

    /**
     * The client must not be null, since its getters are called directly; the photo is passed
     * through FotoUtils.get50x50 before being drawn at 50x50.
     */
    public void setData(ClienteTO data) {
        ImagePerfilPessoa.setSimpleImage(image, FotoUtils.get50x50(data.getFotoPerfil()), 50, 50, 50);
        nome.setText(data.getNome());
        obs.setText(data.getObservacao());
    }
}
