/*
 * Shows one service line inside a client package, with totals of open, done and cancelled
 * sessions, and offers three actions. Realizing a session opens a dialog that records it for the
 * stored client and service. Cancelling or reopening runs AlterandoCancelar on a new thread, which
 * hands every session id in the data's list to the Cliente DAO in one call. After each action the
 * optional OnAction listener is notified. setData must run before any button handler, because the
 * handlers read the stored data.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.venda.VendaCadastrarAdicionarSessaoFuncionariosAvulso;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class ClienteDetalhePacotesItemServico {
    
    /**
     * Background task for the batch change. The cancelar flag picks removerPacoteServico or
     * reabrirPacoteServico, and the task's Boolean result is whatever the DAO returns.
     */
    class AlterandoCancelar
            extends
            Task<Boolean> {
        
        private ArrayList<String> sessoes;
        private boolean cancelar;
        
        public AlterandoCancelar( ArrayList<String> sessoes, boolean cancelar ) {
            this.sessoes = sessoes;
            this.cancelar = cancelar;
        }
        
        @Override
        protected Boolean call() throws Exception {
            Cliente dao = new Cliente();
            
            if( cancelar ) {
                return dao.removerPacoteServico( sessoes );
            }else {
                return dao.reabrirPacoteServico( sessoes );
            }
        }
        
        /**
         * Task calls failed on the JavaFX application thread, so the report can be shown from
         * here. It carries the id list and the flag as context.
         */
        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar( getException(), ClienteDetalhePacotesItemSessao.class.getName(),
                    "Cancelar/Reabriu uma sessao de pacote de um cliente",
                    new StringBuilder( "Sessao " ).append( sessoes )
                            .append( "Cancelar " ).append( cancelar )
                            .toString() );
        }
        
    }
    
    /**
     * Holds one service's counts and the ids of its sessions. The sessoes list is what the batch
     * cancel and reopen receive, and the counters have no lower bound.
     */
    static class ClientePacoteServicoViewData {

        public ServicoTO servico;
        public int sessoesCanceladas;
        public int sessoesRealizadas;
        public int sessoesAberto;
        
        public ArrayList<String> sessoes = new ArrayList<String>();
        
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
        
    }
    
    /**
     * Callbacks to the owner after each action. setAction may never be called, so every handler
     * checks for null first.
     */
    public interface OnAction {
        
        public void doRealizarSessao();
        
        public void doCancelarSessoes();
        
        public void doReabrirSessoes();
        
    }
    
    @FXML
    private Label txtServico;
    
    @FXML
    private Label txtSessoesAberto;
    
    @FXML
    private Label txtSessoesCanceladas;
    
    @FXML
    private Label txtSessoesRealizadas;
    
    private Parent root;
    
    private ClienteTO cliente;
    
    private ClientePacoteServicoViewData data;
    
    private OnAction action;
    
    public ClienteDetalhePacotesItemServico( ClienteTO cliente ) {
        this.cliente = cliente;
        
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader( "cliente/cliente_detalhe_pacotes_item_servico.fxml" );
        fxmlLoader.setController( this );
        try {
            root = (Parent) fxmlLoader.load();
        } catch ( IOException e ) {
            throw new RuntimeException( e );
        }
    }
    
    /**
     * Keeps the data for the handlers. The heading total is the sum of the three counters: 2 open,
     * 1 cancelled and 3 done give 6 sessions of the service.
     */
    public void setData( ClientePacoteServicoViewData data ) {
        this.data = data;
        txtServico.setText( Res.getString( "x_sessoes_de_x",
                data.sessoesAberto + data.sessoesCanceladas + data.sessoesRealizadas,
                data.servico.getNome() ) );
        
        txtSessoesAberto.setText( Res.getString( "x_em_aberto",
                data.sessoesAberto ) );
        txtSessoesRealizadas.setText( Res.getString( "x_realizadas",
                data.sessoesRealizadas ) );
        txtSessoesCanceladas.setText( Res.getString( "x_canceladas",
                data.sessoesCanceladas ) );
        
        // The cancelled label is hidden, not removed, so it stays a child of its container and
        // keeps its layout slot.
        if( data.sessoesCanceladas <= 0 ) {
            txtSessoesCanceladas.setVisible( false );
        }else {
            txtSessoesCanceladas.setVisible( true );
        }
    }
    
    @FXML
    protected void realizarSessao( ActionEvent event ) {
        // With no open session left there is nothing to realize, so no dialog opens.
        if( this.data.sessoesAberto <= 0 ) {
            return;
        }
        
        final BubbleDialog dialog = new BubbleDialog();
        final VendaCadastrarAdicionarSessaoFuncionariosAvulso view = new VendaCadastrarAdicionarSessaoFuncionariosAvulso(
                this.cliente, this.data.servico );
        // The listener is told only on confirm; cancelling the dialog just closes it.
        view.setAction( new VendaCadastrarAdicionarSessaoFuncionariosAvulso.OnAction() {
            
            @Override
            public void onConfirmar( VendaTO venda ) {
                Toast.make( Res.getString( "sessao_realizada" ), Toast.LENGTH_SHORT ).show();
                
                if( action != null ) {
                    action.doRealizarSessao();
                }
                
                dialog.close();
            }
            
            @Override
            public void onCancelar() {
                dialog.close();
            }
            
        } );
        ResDialog.showDialogCustomPane( dialog, view );
    }
    
    @FXML
    protected void cancelarSessoes( ActionEvent event ) {
        // The list itself is handed to the task without a copy, so the background thread reads it
        // when call runs. The listener below runs right after the thread starts, without waiting
        // for the task's result.
        final AlterandoCancelar task = new AlterandoCancelar( this.data.sessoes, true );
        final Thread th = new Thread( task );
        th.start();
        
        if( action != null ) {
            action.doCancelarSessoes();
        }
    }
    
    @FXML
    protected void reabrirSessoes( ActionEvent event ) {
        // Same path as cancelling, with the flag false so the DAO reopens the sessions.
        final AlterandoCancelar task = new AlterandoCancelar( this.data.sessoes, false );
        final Thread th = new Thread( task );
        th.start();
        
        if( action != null ) {
            action.doReabrirSessoes();
        }
    }
    
    public void setAction( OnAction action ) {
        this.action = action;
    }
    
    /**
     * @return the root
     */
    public Parent getRoot() {
        return root;
    }
    
}
