/*
 * Loads a box with a heading label and a vertical list of items, letting the caller set the
 * heading text and append or clear item nodes.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class ClienteDetalheResumoTop {
    
    @FXML
    private Label txtTop;
    
    @FXML
    private VBox panelItens;
    
    private Parent root;
    
    public ClienteDetalheResumoTop() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader( "cliente/cliente_detalhe_resumo_top_cliente.fxml" );
        fxmlLoader.setController( this );
        try {
            root = (Parent) fxmlLoader.load();
        } catch ( IOException e ) {
            throw new RuntimeException( e );
        }
    }
    
    public void setTop( String top ) {
        this.txtTop.setText( top );
    }
    
    /**
     * Items appear in the order they are added. JavaFX rejects adding the same node twice to this
     * list.
     */
    public void addItem( Parent item ) {
        this.panelItens.getChildren().add( item );
    }
    
    /**
     * Empties the list so it can be refilled.
     */
    public void clearItens() {
        this.panelItens.getChildren().clear();
    }
    
    /**
     * @return the root
     */
    public Parent getRoot() {
        return root;
    }
    
}
