/*
 * Loads one package card from FXML with itself as controller and fills its labels from a PacoteTO;
 * grid and list cells each keep one instance and call setData whenever they are reused.
 */
package br.com.calveno.v3.desktop.view.pacote;

import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

public class PacotePesquisarItem {

    @FXML
    private ImageView imgGrupo;
    @FXML
    private Label txtNome;
    @FXML
    private Label txtValor;
    @FXML
    private Label txtSessoes;
    @FXML
    private StackPane panelFotoPerfil;

    private Parent root;

    public PacotePesquisarItem() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pacote/pacote_pesquisar_item.fxml");
        fxmlLoader.setController(this);

        try {
            root = fxmlLoader.load();

        } catch (IOException e) {
            // An unreadable or missing FXML fails the constructor with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public void setData(PacoteTO data) {
        txtNome.setText(data.getNome());
        txtValor.setText(NumberUtils.realToString(data.getValor()));
        txtSessoes.setText(PacoteTO.getSessoes(data));

        // The group icon, 40 px from the group's category, is set only when the package has a
        // group.
        if (!BHObjectUtils.isNull(data.getGrupo())) {
            imgGrupo.setImage(ResCategoriaServico.getImage(data.getGrupo().getCategoria(), 40));
        }
    }

    public Parent getRoot() {
        return root;
    }
}
