/*
 * Controller for the side panel shown when no user is logged in. When FXML initializes it, it
 * fills in the salon name and the salon's profile and cover photos from the stored preferences.
 * Its handlers close the panel, start the login flow, or log out. Logging out saves empty salon,
 * sync-token and user records and then redisplays the main window.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.obj.SalaoFotoUtils;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.view.utils.ImageSalaoCapa;
import br.com.calveno.v3.desktop.view.utils.ImageSalaoPerfil;

import java.awt.Dimension;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class LeftIn implements Initializable {

    @FXML
    private StackPane panelFotoCapa;

    @FXML
    private StackPane panelFotoPerfil;

    @FXML
    private Label txtNome;

    /**
     * Salon read from Preferences during initialize and only used there.
     */
    private SalaoTO                       salao;

    @FXML
    protected void hideLeft(ActionEvent evento) {
        // The panel is closed through Main.showLeft; this class has no separate hide call.
        Main.showLeft();
    }

    @FXML
    protected void sair(ActionEvent evento) {
        // Logout overwrites the stored salon, the sync token and the current user with new empty
        // objects and an empty list, all before Main.show runs, so the redisplayed window sees the
        // cleared state.
        Main.saveNewSalao(new SalaoTO());
        Main.saveNewTokenSync(new SalaoTO(), new SalaoUsuarioTokenTO());
        Main.setUsuario(new SalaoUsuarioTO(), new ArrayList<>());
        Main.show();
    }

    @FXML
    protected void fazerLogin(ActionEvent evento) {
        Main.toIn();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // FXMLLoader calls this after injecting the @FXML fields; loadSalao must return a non-null
        // salon because getNome is called on it directly.
        salao = Preferences.loadSalao();

        txtNome.setText(salao.getNome());

        ImageSalaoPerfil fotoPerfil = new ImageSalaoPerfil();
        // The profile source is requested at 100x100 and shown at 90x90. The cover is requested at
        // 350x156 and shown at 300x133, keeping roughly the same aspect ratio (about 2.24 against
        // 2.26).
        fotoPerfil.setFoto(SalaoFotoUtils.get100x100(salao.getFotoPerfil()), new Dimension(90, 90));
        panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());

        ImageSalaoCapa fotoCapa = new ImageSalaoCapa();
        fotoCapa.setFoto(SalaoFotoUtils.get350x156(salao.getFotoCapa()), new Dimension(300, 133));
        panelFotoCapa.getChildren().add(fotoCapa.getPageContent());
    }

}
