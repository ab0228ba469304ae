/*
 * Shows a pie chart of a client's values per key, each slice labelled with a resource text for its
 * key and its percentage of the total. The constructor loads the FXML with this object as
 * controller, then init builds the progress, no-content and reload overlays. setData stores the
 * client and calls loadBD, which marks any earlier BuscandoDados as cancelled and runs a new one
 * on its own thread. The task fetches the list in the background, and on the FX thread it picks an
 * overlay or fills the chart and hooks the caption label to it.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.EstatisticoCliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.tos.ClienteFormaGanhoMaisLucrativaTOS;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

public class ClienteDetalheEstatisticoFormaGanhoMaisLucrativa {
    
    /*Elementos da Tela*/
    private WeakAdapter weak = new WeakAdapter();
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;
    private StackPane root;
    @FXML private Label lblCaptionChart;
    @FXML private PieChart grafico;  
    private ClienteTO cliente;
    /**
     * Only the most recent task is kept, so a new load can cancel it.
     */
    private BuscandoDados taskPesquisa;
    
    public ClienteDetalheEstatisticoFormaGanhoMaisLucrativa(){
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_estatistico_forma_ganho_mais_lucrativa.fxml");
        fxmlLoader.setController(this);
        try {
            root = (StackPane)fxmlLoader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        // init runs after load so the injected chart and label exist when a load starts.
        init();
    }
    
    private void init(){
        noContent = PanelNoContent.getEstatistico().getRoot();
        progress = ResGraphic.getProgressPesquisa(); 
        reload = new NoContentRecarregar(){

            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                // The reload overlay's button reruns the load for the current client.
                loadBD();                
            }             
        }.getRoot();
    }
    
    public StackPane getRoot() {
        return root;
    }

    public void setData(ClienteTO cliente) {
        this.cliente = cliente;
        loadBD();
    }
    
    private void loadBD(){
        // The old slices are cleared immediately while the progress overlay is shown.
        grafico.getData().clear();
        
        //Cancela tasks anteriores
        if(taskPesquisa != null){
            // The flag makes the replaced task's callbacks return early even if it has already
            // finished, so its results never overwrite newer data.
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();  
        }
        taskPesquisa = new BuscandoDados();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    /**
     * Passing null removes every overlay. The progress branch also checks placeholder != progress,
     * so asking for progress while it is shown leaves it in place.
     */
    private void setPlaceHolder(Node placeholder){
        if(placeholder == noContent && !root.getChildren().contains(noContent))
            root.getChildren().add(noContent);
        else if(root.getChildren().contains(noContent))
            root.getChildren().remove(noContent);     
        
        if(placeholder == progress && !root.getChildren().contains(progress))
            root.getChildren().add(progress);
        else if(placeholder != progress && root.getChildren().contains(progress))
            root.getChildren().remove(progress);  
        
        if(placeholder == reload && !root.getChildren().contains(reload))
            root.getChildren().add(reload);
        else if(root.getChildren().contains(reload))
            root.getChildren().remove(reload); 
    }
    
    /**
     * Counts failures that were not cancelled and is never reset. Only the second and later
     * failures are reported through ExceptionView.
     */
    private int errors = 0;
    
    public void onShow(){        
    }    
    public void onPause(){
        
    }    
    public void onClosed(){
        //Cancela tasks anteriores
        if(taskPesquisa != null && taskPesquisa.isRunning()){
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();  
        }
    }

    class BuscandoDados extends Task<ArrayList<ClienteFormaGanhoMaisLucrativaTOS>>{
        
        public boolean cancel = false;
        
        /**
         * Runs on the caller's thread: it shows progress and disposes the hover handlers
         * registered under "chart" by the previous chart.
         */
        public BuscandoDados(){
            setPlaceHolder(progress);
            weak.dispose("chart");
        }
        
        @Override
        protected ArrayList<ClienteFormaGanhoMaisLucrativaTOS> call() throws Exception {
            EstatisticoCliente dao = new EstatisticoCliente();
            return dao.getFormaGanhoMaisLucrativa(cliente);
        }
        
        @Override
        protected void succeeded() {
            super.succeeded();
            
            // Results of a replaced or closed task are dropped.
            if(cancel) return;
            
            ArrayList<ClienteFormaGanhoMaisLucrativaTOS> values = getValue();
            
            // A null list is treated as a failed load and offers reload; an empty list falls
            // through to the total check.
            if(values == null){
                setPlaceHolder(reload);
                return;
            }
            //###################### Os dados
            
            ObservableList<PieChart.Data> pieChartData = FXCollections.observableArrayList();
            
            double total = 0;
            
            for(ClienteFormaGanhoMaisLucrativaTOS tos : values){
                total += tos.getValue();
            }
            
            // An empty list, or values summing to zero or less, shows the no-content overlay
            // instead of an empty pie.
            if(total <= 0){
                setPlaceHolder(noContent);
                return;
            }
            
            setPlaceHolder(null);
            
            for(ClienteFormaGanhoMaisLucrativaTOS tos : values){
                // Each label's percentage is 100 × value / total; values 1 and 3 give a total of
                // 4, so the slices read 25 and 75 percent. The raw value stays the slice size.
                PieChart.Data data = new PieChart.Data(ResStringStatics.getClienteFormaGanhoMaisLucrativaTOS(tos.getKey()) + " " + NumberUtils.percentPrintToString(100d * tos.getValue() / total),tos.getValue());
                pieChartData.add(data);
            }
            
            grafico.setData(pieChartData);
            
            // Registered under "chart" so that the next task's constructor can dispose these
            // handlers.
            ChartUtils.showValueInRealPieChart(weak,"chart", grafico, lblCaptionChart); 
            
        }
                
        @Override
        protected void failed() {
            super.failed();
            // The trace is printed before the cancel check, so cancelled tasks print it too.
            getException().printStackTrace();
            
            if(cancel) return;
            
            errors++;
            if(errors > 1){
                ExceptionView.relatar(getException(),ClienteDetalheEstatisticoFormaGanhoMaisLucrativa.class.getName());
            }
            // Every failure that was not cancelled ends with the reload overlay, whether or not it
            // was reported.
            setPlaceHolder(reload);
        }                 
    }    
}
