/*
 * Launcher screen that loads its own FXML as both root and controller, then compares the local
 * version with the official one from the server on a background task. When no update is needed or
 * the check fails, it closes its window through the OnAction callback and starts the desktop app.
 * When changes are listed, it replaces the content panel with an UpdateView, which opens the app
 * when it finishes. A missing or non-positive local id counts as a first install. The bundled bin
 * folder is copied first, and the changes go through setMudancasDir instead of setMudancas.
 */
package br.com.calveno.v3.bin.view.main;

import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.bin.modelo.VersaoBH;
import br.com.calveno.v3.bin.modelo.to.BinVersaoMudancaTO;
import br.com.calveno.v3.bin.modelo.to.BinVersaoTO;
import br.com.calveno.v3.bin.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.bin.server.control.ConfigBubbleWS;
import br.com.calveno.v3.bin.utils.BubbleDesktopLaunch;
import br.com.calveno.v3.bin.utils.VersaoLocalFile;
import br.com.calveno.v3.bin.view.update.UpdateView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.layout.StackPane;

public class Main extends StackPane implements Initializable {

    @FXML private StackPane panelContent;
    
    public Main() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("main/main.fxml");
        // setController and setRoot must come before load so that fx:root and the @FXML fields
        // bind to this instance. initialize then runs during load.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }
    public void openNow(){
        // Closes the launcher window first. The app still starts because BubbleBinV3App turns
        // implicit exit off.
        close();
        BubbleDesktopLaunch.callCalveNo();
    }
    public void close(){
        // With no action set, close does nothing and the window stays open.
        if(action != null){
            action.close();
        }
    }
    //inicia a atualização de versão
    public void updateVersao(ArrayList<BinVersaoMudancaTO> mudancas, BinVersaoTO versaoOficial,boolean dir){
        UpdateView view = new UpdateView();
        view.setAction(new UpdateView.OnAction(){
            @Override public void finish(){
                openNow();
            }
        });
        // Clearing first leaves the update view as the only content.
        panelContent.getChildren().clear();
        panelContent.getChildren().add(view.getRoot());
        if(dir){
            view.setMudancasDir(mudancas, versaoOficial);
        }else{
            view.setMudancas(mudancas, versaoOficial);
        }
    }
    @Override
    public void initialize(URL url, ResourceBundle rb){
        BinVersaoTO versaoLocalBH = VersaoLocalFile.getVersao();
        // The copy happens before the task starts, so the task reads the local version again after
        // the copy.
        if(versaoLocalBH == null || versaoLocalBH.getId() <= 0){
            LocalFile.copyClassPathBinDir();
        }
        VerificaVersao task = new VerificaVersao();
        // The network check runs on a plain thread. Task calls succeeded and failed on the JavaFX
        // thread, where the UI is changed.
        Thread th = new Thread(task);
        th.start();
    }
    class VerificaVersao extends Task<ArrayList<BinVersaoMudancaTO>>{
        private BinVersaoTO versaoLocalBH;
        private BinVersaoTO versaoOficialBH;
        @Override 
        protected ArrayList<BinVersaoMudancaTO> call() throws Exception{
            VersaoBH versaoDAO = new VersaoBH();
            versaoLocalBH = VersaoLocalFile.getVersao();
            versaoOficialBH = versaoDAO.getVersao();
            // From here on getPathServerFiles returns the server's base, or the built-in URL when
            // this is null.
            ConfigBubbleWS.server_download = versaoDAO.getServerDownload();
            if(requerMudancaBH()){
                return versaoDAO.getMudancas(versaoLocalBH);
            }
            return null;
        }
        @Override protected void succeeded(){
            super.succeeded();
            ArrayList<BinVersaoMudancaTO> result= getValue();
            // Null means no update is needed.
            if(result == null){
                openNow();
                return;
            }
            if(isPrimeiraInstalacao()){
                updateVersao(result, versaoOficialBH, true);
            }else{
                updateVersao(result, versaoOficialBH, false);
            }
        }
        @Override protected void failed(){
            super.failed();
            // Any failure, such as an unreachable server, still opens the app with the local
            // files.
            getException().printStackTrace();
            openNow();
        }
        private boolean isPrimeiraInstalacao(){
            if(versaoLocalBH == null){
                return true;
            }
            if(versaoLocalBH.getId() <= 0){
                return true;
            }
            return false;
        }
        /**
         * No local version always requires an update, and no official version never does.
         * Otherwise a lower local id does. Example: local 12 and official 14 give true, while 14
         * and 14 give false.
         */
        private boolean requerMudancaBH(){
            if(versaoLocalBH == null){
                return true;
            }
            if(versaoOficialBH == null){
                return false;
            }
            if(versaoLocalBH.getId() < versaoOficialBH.getId()){
                return true;
            }
            return false;
        }
    }
    
    //OBSERVER ACTION CLOSE
    public interface OnAction{
        void close();
    }
    private OnAction action;
    public void setAction(OnAction action){
        this.action = action;
    }
}
