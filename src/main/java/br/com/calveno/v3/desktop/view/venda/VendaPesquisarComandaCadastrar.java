/*
 * Loads its own FXML layout with itself as controller and forwards the addComanda button action to
 * an optional OnAction listener.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

public class VendaPesquisarComandaCadastrar {
    
    private Parent root;
    
    public VendaPesquisarComandaCadastrar() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_comandas_cadastrar.fxml");
        fxmlLoader.setController(this);
        try {
            root = (Parent)fxmlLoader.load();
        } catch(IOException e) {
            // A failed load is rethrown unchecked, so construction fails instead of leaving root
            // null.
            throw new RuntimeException(e);
        }
    }
    
    public Parent getRoot() {
        return root;
    }
    
    private OnAction action;
    public void setAction(OnAction action) {
        this.action = action;
    }
    
    @FXML
    protected void addComanda(ActionEvent event) {
        // With no listener set, the click is silently ignored.
        if(action != null) {
            action.onCadastrar();
        }
    }
    
    public static interface OnAction {
        public void onCadastrar();
    }

}
