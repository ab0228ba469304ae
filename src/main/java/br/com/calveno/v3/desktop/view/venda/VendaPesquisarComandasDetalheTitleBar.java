/*
 * Builds the title bar of the comanda detail view from FXML and hands the root node to its owner.
 * Its Finalizar, Limpar and Fechar buttons forward to the single registered onAction listener, and
 * a click does nothing when no listener is set. The progress indicator starts hidden and is
 * exposed through getProgress so the owner can show it while it works.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.HBox;

public class VendaPesquisarComandasDetalheTitleBar {

    private onAction action;

    @FXML
    private ProgressIndicator progress;

    private HBox root;

    public VendaPesquisarComandasDetalheTitleBar() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_comandas_detalhe_title_bar.fxml");
        fxmlLoader.setController(this);

        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        init();
    }

    private void init() {
        progress.setVisible(false);
    }

    public ProgressIndicator getProgress() {
        return progress;
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(onAction action) {
        this.action = action;
    }

    @FXML
    protected void finalizar(ActionEvent event) {
        if (action != null) {
            action.onFinalizar();
        }
    }

    @FXML
    protected void limpar(ActionEvent event) {
        if (action != null) {
            action.onLimpar();
        }
    }

    @FXML
    protected void fechar(ActionEvent event) {
        if (action != null) {
            action.onFechar();
        }
    }

    /**
     * Receives the three button clicks. Setting a new listener replaces the previous one.
     */
    public interface onAction {

        public void onFinalizar();

        public void onLimpar();

        public void onFechar();
    }
}
