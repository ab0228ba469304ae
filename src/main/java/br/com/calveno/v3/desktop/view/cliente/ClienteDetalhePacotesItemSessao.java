/*
 * Renders one session row in a client's package list and lets the user cancel an open session or
 * reopen a cancelled one. setData picks the label text and which buttons stay in the row from the
 * session state. Each button handler starts AlterandoCancelar on a new thread with the stored
 * session id, then calls the optional ClientePacoteSessaoViewAction. setData must be called first,
 * since the handlers read its id.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import java.io.IOException;
import java.util.Date;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class ClienteDetalhePacotesItemSessao {
    
    /**
     * Wraps the single id in a ClientePacoteServicoTO, so the DAO receives a session object
     * instead of an id list. The boolean picks cancel or reopen.
     */
    class AlterandoCancelar
            extends
            Task<Boolean> {
        
        private String id;
        
        private boolean cancelar;
        
        public AlterandoCancelar( String id, boolean cancelar ) {
            this.id = id;
            this.cancelar = cancelar;
        }
        
        @Override
        protected Boolean call() throws Exception {
            Cliente dao = new Cliente();
            
            ClientePacoteServicoTO sessao = new ClientePacoteServicoTO();
            sessao.setId( id );
            
            if( cancelar ) {
                return dao.removerPacoteServico( sessao );
            }else {
                return dao.reabrirPacoteServico( sessao );
            }
        }
        
        /**
         * Runs on the JavaFX thread when call throws and reports the exception with the session id
         * and flag.
         */
        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar( getException(), ClienteDetalhePacotesItemSessao.class.getName(),
                    "Cancelar/Reabriu uma sessao de pacote de um cliente",
                    new StringBuilder( "Sessao " ).append( id ).append( "Cancelar " )
                            .append( cancelar ).toString() );
        }
        
    }
    
    interface ClientePacoteSessaoViewAction {
        
        void doCancelar();
        
        void doReabrir();
        
    }
    
    /**
     * The constructor leaves data unset; it is read only when the session is done, for the label
     * date. pos is the number shown in the row text.
     */
    static class ClientePacoteSessaoViewData {
        
        public int pos;
        public String idSessao;
        public Date data;
        
        /**
         * Se for true os botoes de reabrir e cancelar nao aparecem
         */
        public boolean realizado;
        
        /**
         * Cancelado
         */
        public boolean cancelado;
        
        public ClientePacoteSessaoViewData( int pos, String idSessao,
                boolean realizado, boolean cancelado ) {
            this.pos = pos;
            this.idSessao = idSessao;
            this.realizado = realizado;
            this.cancelado = cancelado;
        }
        
    }
    
    @FXML
    private Label txtSessao;
    
    @FXML
    private Button btnReabrirSessao;
    
    @FXML
    private Button btnCancelarSessao;
    
    private HBox root;
    
    private ClientePacoteSessaoViewAction action;
    
    private ClientePacoteSessaoViewData data;
    
    public ClienteDetalhePacotesItemSessao() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader( "cliente/cliente_detalhe_pacotes_item_sessao.fxml" );
        fxmlLoader.setController( this );
        try {
            root = (HBox) fxmlLoader.load();
        } catch ( IOException e ) {
            throw new RuntimeException( e );
        }
    }
    
    /**
     * realizado is checked first, so a session flagged both done and cancelled shows as done with
     * no buttons. A cancelled session keeps only the reopen button and an open one keeps only
     * cancel. A button removed by an earlier call is appended back at the end of the row, and the
     * contains checks stop duplicate children.
     */
    public void setData( ClientePacoteSessaoViewData data ) {
        this.data = data;
        
        if( data.realizado ) {
            this.txtSessao.setText( Res.getString( "x_sessao_realizada_dia_x",
                    data.pos, DataHoraUtils.dateToString( data.data ) ) );
            // removeAll ignores a button that is already gone, so calling this again for the same
            // row is harmless.
            root.getChildren().removeAll( new Node[] { this.btnCancelarSessao,
                    this.btnReabrirSessao } );
            
        }else if( data.cancelado ) {
            this.txtSessao.setText( Res.getString( "x_sessao_cancelada", data.pos ) );
            root.getChildren().remove( this.btnCancelarSessao );
            if( !root.getChildren().contains( this.btnReabrirSessao ) ) {
                root.getChildren().add( this.btnReabrirSessao );
            }
            
        }else {
            this.txtSessao.setText( Res.getString( "x_sessao_em_aberto",
                    data.pos ) );
            root.getChildren().remove( this.btnReabrirSessao );
            if( !root.getChildren().contains( this.btnCancelarSessao ) ) {
                root.getChildren().add( this.btnCancelarSessao );
            }
        }
    }
    
    public void setAction( ClientePacoteSessaoViewAction action ) {
        this.action = action;
    }
    
    @FXML
    protected void cancelarSessao( ActionEvent event ) {
        // The listener runs right after the thread starts, before the task's result is known.
        final AlterandoCancelar task = new AlterandoCancelar( this.data.idSessao, true );
        final Thread th = new Thread( task );
        th.start();
        
        if( action != null ) {
            action.doCancelar();
        }
    }
    
    @FXML
    protected void reabrirSessao( ActionEvent event ) {
        // Reopening follows the same order, with the flag false.
        final AlterandoCancelar task = new AlterandoCancelar( this.data.idSessao, false );
        final Thread th = new Thread( task );
        th.start();
        
        if( action != null ) {
            action.doReabrir();
        }
    }
    
    /**
     * @return the root
     */
    public Parent getRoot() {
        // The root is loaded as an HBox so setData can edit its children, but it is exposed only
        // as a Parent.
        return root;
    }
    
}
