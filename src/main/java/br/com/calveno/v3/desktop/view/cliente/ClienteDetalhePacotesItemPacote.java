/*
 * Builds one package card for a client's package list. The constructor loads the FXML layout with
 * this object as controller, and setData fills the labels, the finished overlay and the progress
 * bar from a ClientePacoteViewData. ClientePacoteViewData is a plain mutable holder of the package
 * name, purchase date and open, cancelled and done session counts, changed through its increment
 * and decrement methods. setData reads it once and keeps no reference to it.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ClienteDetalhePacotesItemPacote {
    
    /**
     * The counters have no lower bound, so the decrement methods can take them below zero.
     */
    static class ClientePacoteViewData {
        
        public String pacote;
        public int sessoesRealizadas;
        public int sessoesCanceladas;
        public int sessoesAberto;
        
        public Date data;
        
        public void incrementaSessaoAberta() {
            sessoesAberto++;
        }
        
        public void incrementaSessaoRealizada() {
            sessoesRealizadas++;
        }
        
        public void incrementaSessaoCancelada() {
            sessoesCanceladas++;
        }
        
        public void diminuiSessaoAberta() {
            sessoesAberto--;
        }
        
        public void diminuiSessaoRealizada() {
            sessoesRealizadas--;
        }
        
        public void diminuiSessaoCancelada() {
            sessoesCanceladas--;
        }
        
        /**
         * A package counts as finished once no session is open, and a negative open count is also
         * treated as finished.
         */
        public boolean isFinalizado() {
            if( sessoesAberto <= 0 ) {
                return true;
            }
            
            return false;
        }
        
    }
    
    @FXML
    private VBox panelSessoes;
    
    @FXML
    private Label txtPacote;
    
    @FXML
    private Label txtSessoesAberto;
    
    @FXML
    private Label txtSessoesCanceladas;
    
    @FXML
    private Label txtSessoesRealizadas;
    
    @FXML
    private Label txtData;
    
    @FXML
    private StackPane panelFinalizado;
    
    @FXML
    private ProgressBar progressFinalizado;
    
    @FXML
    private Label txtFinalizado;
    
    private Parent root;
    
    public ClienteDetalhePacotesItemPacote() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader( "cliente/cliente_detalhe_pacotes_item_pacote.fxml" );
        fxmlLoader.setController( this );
        try {
            root = (Parent) fxmlLoader.load();
        } catch ( IOException e ) {
            throw new RuntimeException( e );
        }
    }
    
    public void setData( ClientePacoteViewData data ) {
        txtPacote.setText( data.pacote );

        txtSessoesAberto.setText( Res.getString( "x_sessoes_em_aberto",
                data.sessoesAberto ) );
        txtSessoesCanceladas.setText( Res.getString( "x_sessoes_canceladas",
                data.sessoesCanceladas ) );
        
        //Se não tem nenhuma cancelada e não esta finalizado remove do view
        if( data.sessoesCanceladas <= 0 && !data.isFinalizado() ) {
            panelSessoes.getChildren().remove( txtSessoesCanceladas );
            
        }else {
            // Re-adding appends the label at the end of panelSessoes, so after a removal it may
            // not return to its earlier position. The contains check stops a second add of the
            // same child, which JavaFX would reject.
            if( !panelSessoes.getChildren().contains( txtSessoesCanceladas ) ) {
                panelSessoes.getChildren().add( txtSessoesCanceladas );
            }
        }
        
        txtSessoesRealizadas.setText( Res.getString( "x_sessoes_realizadas",
                data.sessoesRealizadas ) );
        
        // The overlay is set on every call in both directions, so a card given new data shows the
        // latest state.
        if( data.isFinalizado() ) {
            panelFinalizado.setVisible( true );
        }else {
            panelFinalizado.setVisible( false );
        }
        
        txtData.setText( Res.getString( "comprado_dia_x", DataHoraUtils.dateToString( data.data ) ) );
        
        // The percentage uses integer arithmetic before it is stored as a double. For 2 cancelled,
        // 1 done and 4 open, 3 * 100 / 7 gives 42, so the bar gets 0.42 and the label is built
        // from 42.
        final int qtdSessoesTotal = data.sessoesAberto + data.sessoesCanceladas + data.sessoesRealizadas;
        final int qtdSessoesNaoAberto = data.sessoesCanceladas + data.sessoesRealizadas;
        double percentFinalizado = qtdSessoesNaoAberto * 100 / qtdSessoesTotal;
        
        // ProgressBar takes a fraction from 0 to 1, so the whole-number percentage is divided by
        // 100.
        progressFinalizado.setProgress( percentFinalizado / 100 );
        txtFinalizado.setText( Res.getString( "x_percent_finalizado",
                NumberUtils.percentPrintToString( percentFinalizado ) ) );
        
    }
    
    /**
     * @return the root
     */
    public Parent getRoot() {
        // Set only by the constructor and holds the loaded layout to be placed in a parent
        // container.
        return root;
    }
    
}
