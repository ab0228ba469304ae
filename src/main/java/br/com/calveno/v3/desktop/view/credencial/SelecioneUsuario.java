/*
 * Lists the salon's users as clickable tiles and opens LoginMulti for the one clicked. When FXML
 * initialization runs, loadBD reads the salon from Preferences and starts BuscandoUsuarios on a
 * new thread. That task asks SalaoAuth for the users and, when the answer is null or empty, can
 * fall back to the local H2 Usuario table. Tile click handlers are registered in the weak
 * adapter's "pesquisa" group, which each new search disposes first.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Utils;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.obj.SalaoObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.Credentials;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.ViewIn;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.FlowPane;

public class SelecioneUsuario  extends ViewIn implements Initializable {

   private WeakAdapter weak = new WeakAdapter();
   
   @FXML
   protected FlowPane panelUsuarios;
   
   private SalaoTO salao;
   
   public SelecioneUsuario() {
      super("credencial/selecione_usuario.fxml");
   }
   
   
   @Override
   public void initialize(URL url, ResourceBundle rb) {
      loadBD();
   }
   
   private void loadBD() {
      salao = Preferences.loadSalao();
      
      BuscandoUsuarios task = new BuscandoUsuarios();
      Thread th = new Thread(task);
      th.start();
   }
   
   class BuscandoUsuarios extends Task<ArrayList<SalaoUsuarioTO>> {
      /**
       * Runs on the thread that creates the task, before the worker starts. It swaps the panel's
       * content for a progress graphic and disposes click handlers left from an earlier search.
       */
      public BuscandoUsuarios() {
         panelUsuarios.getChildren().clear();
         panelUsuarios.getChildren().add(ResGraphic.getProgressPesquisa());
         weak.dispose("pesquisa");
      }
      
      @Override
      protected ArrayList<SalaoUsuarioTO> call() throws Exception {
         SalaoAuth salaoCredencialDAO = new SalaoAuth();
         ArrayList<SalaoUsuarioTO> usuarios = salaoCredencialDAO.getUsuarios(salao.getUsuario());
         if (usuarios==null || usuarios.isEmpty()) {
            // carregar os dados do Banco H2
            SalaoUsuarioTokenTO token = Credentials.load();
            // The local list is used only when the loaded token passes hasTokenExt and the H2
            // tables report as synced; otherwise the null or empty server result is returned
            // unchanged.
            if (SalaoObjectUtils.hasTokenExt(token) && CalveNoH2Utils.isTablesSync()) {
               Usuario usuarioDAO = new Usuario();
               usuarios = usuarioDAO.pesquisar();
            }
         }
         return usuarios;
      }
      
      @Override
      protected void succeeded() {
         super.succeeded();
         ArrayList<SalaoUsuarioTO> result = getValue();
         // An empty list clears the panel and shows no tiles and no toast; only a null result
         // shows the network error.
         if (result!=null) {
            panelUsuarios.getChildren().clear();
            
            for(SalaoUsuarioTO usuario:result) {
               SelecioneUsuarioItem view = new SelecioneUsuarioItem();
               view.setData(usuario);
               // Each handler is tied to the "pesquisa" group, so the next search's dispose
               // releases it.
               view.getPageContent().setOnMouseClicked(weak.addEventHandler("pesquisa", event -> {
                  selecionarUsuario(usuario);
               }));
               ParentUtils.addStyle(view.getPageContent(), "panel-inside-click");
               panelUsuarios.getChildren().add(view.getPageContent());
            }
         } else {
            Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
         }
      }
      
      @Override
      protected void failed() {
         super.failed();
         // DAO and other errors show the same toast. The stack trace is printed for every failure.
         if(getException() instanceof ErrorDAOException) {
            Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
         } else {
            Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
         }
         getException().printStackTrace();
      }
   }
   
   private void selecionarUsuario(SalaoUsuarioTO usuario) {
      // Opens a separate LoginMulti view for the chosen user; a null user is ignored.
      if (usuario!=null) {
         LoginMulti view = new LoginMulti(usuario);
         view.show();
      }
   }
}
