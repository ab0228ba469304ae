/*
 * Shows a line chart of monthly values for one client, plus an average series and a best series,
 * over a month window held in primeiro and ultimo. The constructor loads the FXML with this object
 * as controller and then builds the overlays, the zoom slider and a six-month window ending in the
 * current month. The navigation buttons and the slider move or resize the window and call loadBD.
 * loadBD replaces any earlier BuscandoDados with a new one on its own thread. The task's FX-thread
 * callbacks swap the overlays and add the series. setData supplies the client and starts the first
 * load.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.EstatisticoCliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.tos.ClienteEvolucaoVendasTOS;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.SliderPlusMinus;

import java.io.IOException;
import java.util.Calendar;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

public class ClienteDetalheEstatisticoEvolucaoVendas {   
    
    /*Elementos da Tela*/
    private WeakAdapter weak = new WeakAdapter();
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;
    private StackPane root;
    @FXML private LineChart<String, Number> grafico;  
    private ClienteTO cliente;
    private BuscandoDados taskPesquisa;
    /**
     * Counts failed loads that were not cancelled and is never reset. The first failure only shows
     * the reload overlay; the second and later ones are also reported through ExceptionView.
     */
    private int errors = 0; 
    @FXML private Button btnVerProximo;
    @FXML private Button btnVerAnterior;
    private SliderPlusMinus sliderZoom;
    /**
     * Current window width in months, starting at 6 to match the slider's lower bound and the
     * initial window.
     */
    private int zoom = 6;
    /**
     * primeiro is kept on the first day of the window's first month and ultimo on the last day of
     * its last month, so the query covers whole months.
     */
    private Calendar primeiro;
    private Calendar ultimo;    
    
    public ClienteDetalheEstatisticoEvolucaoVendas(){
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_estatistico_evolucao_vendas.fxml");
        fxmlLoader.setController(this);
        try {
            root = (StackPane)fxmlLoader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        // init must run after load because it uses the fields injected during load, such as
        // grafico and the buttons.
        init();
    }
    
    public StackPane getRoot() {
        return root;
    }   
    
    private void init(){
        noContent = PanelNoContent.getEstatistico().getRoot();
        progress = ResGraphic.getProgressPesquisa(); 
        reload = new NoContentRecarregar(){

            @Override
            protected void reload(ActionEvent event) {
                // After the base handling, the reload button reruns the whole load with the
                // current client and window.
                super.reload(event);
                loadBD();                
            }             
        }.getRoot();
        
        ChartUtils.setTickLabelFormatterInteger((NumberAxis)grafico.getYAxis());            
        //Slider
        sliderZoom = new SliderPlusMinus(Res.getString("meses"));
        sliderZoom.setAction(new SliderPlusMinus.OnAction(){
            @Override
            public void set(double value) {
                changeZoom(value);
            }
        });
        // Hovering the slider shows the navigation controls; the handler is registered through the
        // weak adapter.
        sliderZoom.setOnMouseEntered(weak.addEventHandler((MouseEvent event)->{mostrarNavigation(event);}));
        sliderZoom.setMenor(6);
        sliderZoom.setMaior(12);
        StackPane.setAlignment(sliderZoom, Pos.TOP_LEFT);
        StackPane.setMargin(sliderZoom,new Insets(0,0,0,40));
        root.getChildren().add(sliderZoom);
        
        primeiro = Calendar.getInstance();
        // In June, primeiro becomes January 1 and ultimo June 30, giving six months; Calendar.add
        // carries the year back when needed.
        primeiro.add(Calendar.MONTH, -5);  
        primeiro.set(Calendar.DATE, primeiro.getMinimum(Calendar.DATE));
        ultimo = Calendar.getInstance();
        ultimo.set(Calendar.DATE, ultimo.getActualMaximum(Calendar.DATE));   
        
        // Next starts disabled because ultimo is already in the current month.
        btnVerProximo.setDisable(true);
        btnVerAnterior.setVisible(false);
        btnVerProximo.setVisible(false);
        sliderZoom.setVisible(false);        
    }
    
    /**
     * Widening first pushes ultimo forward toward the current month, then adds any months left
     * over to the start of the window. For example, going from 6 to 9 with ultimo two months
     * before today moves ultimo by 2 and primeiro back by 1. Narrowing rebuilds primeiro from
     * ultimo's month: a width of 6 puts primeiro five months before ultimo.
     */
    private void changeZoom(double newValue){
        // The slider value is truncated, so only whole-month changes count.
        int novoZoom = (int)newValue;
        
        if(novoZoom == zoom){
            return;
        }        
        //zoom++
        if(novoZoom >= zoom){
            int more = novoZoom - zoom;
            Calendar hoje = Calendar.getInstance();

            // Advances one month at a time while ultimo is in an earlier month than today and
            // extra months remain.
            while((ultimo.get(Calendar.MONTH) < hoje.get(Calendar.MONTH) || ultimo.get(Calendar.YEAR) < hoje.get(Calendar.YEAR)) && more > 0){
                ultimo.add(Calendar.MONTH, 1);
                more--;
            }                                                  
            // The day is reset after adding months because Calendar.add keeps the old day, e.g.
            // February 28 plus one month gives March 28.
            ultimo.set(Calendar.DATE, ultimo.getActualMaximum(Calendar.DATE));
            if(hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)){
                btnVerProximo.setDisable(true);
            }
            
            if(more > 0){
               primeiro.add(Calendar.MONTH, -more);
            }
        }
        //zoom --
        else{
            primeiro.set(Calendar.MONTH, ultimo.get(Calendar.MONTH));
            primeiro.set(Calendar.YEAR, ultimo.get(Calendar.YEAR));
            primeiro.add(Calendar.MONTH, -novoZoom + 1);
        }
          
        // zoom is updated after the reload so that the next slider change is compared with this
        // width.
        loadBD();
        
        zoom = novoZoom;
    }

    public void setData(ClienteTO cliente) {
        this.cliente = cliente;
        loadBD();
    }
    
    private void loadBD(){
        // Clearing first means the old series disappear while the progress overlay is shown.
        grafico.getData().clear();
        
        //Cancela tasks anteriores
        if(taskPesquisa != null){
            // The flag makes the replaced task's succeeded and failed return early even if it has
            // already finished, where cancel() would have no effect, so stale results are never
            // drawn.
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();  
        }
        taskPesquisa = new BuscandoDados();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    /**
     * Passing null removes all three overlays. Passing progress adds it if it is absent and leaves
     * it if it is present.
     */
    private void setPlaceHolder(Node placeholder){
        if(placeholder == noContent && !root.getChildren().contains(noContent))
            root.getChildren().add(noContent);
        else if(root.getChildren().contains(noContent))
            root.getChildren().remove(noContent);     
        
        if(placeholder == progress){
            if(!root.getChildren().contains(progress))
                root.getChildren().add(progress);
        }
        else if(root.getChildren().contains(progress))
            root.getChildren().remove(progress);  
        
        if(placeholder == reload && !root.getChildren().contains(reload))
            root.getChildren().add(reload);
        else if(root.getChildren().contains(reload))
            root.getChildren().remove(reload); 
    }
    
    @FXML
    protected void verProximo(ActionEvent event) {
        // Both ends move forward one month, and the days are reset because months differ in
        // length.
        primeiro.add(Calendar.MONTH, 1);
        primeiro.set(Calendar.DATE, primeiro.getMinimum(Calendar.DATE));
        ultimo.add(Calendar.MONTH, 1);
        ultimo.set(Calendar.DATE, ultimo.getActualMaximum(Calendar.DATE));
        
        Calendar hoje = Calendar.getInstance();
        // Disabling Next once ultimo reaches the current month keeps the window from going past
        // today.
        if(hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)){
            btnVerProximo.setDisable(true);
        }        
        loadBD();
    }    
    @FXML
    protected void verAnterior(ActionEvent event) {
        primeiro.add(Calendar.MONTH, -1);
        primeiro.set(Calendar.DATE, primeiro.getMinimum(Calendar.DATE));
        ultimo.add(Calendar.MONTH, -1);
        ultimo.set(Calendar.DATE, ultimo.getActualMaximum(Calendar.DATE));
        
        // Moving back always leaves a later month to return to, so Next is re-enabled.
        btnVerProximo.setDisable(false);
        loadBD();
    }    
    @FXML
    protected void mostrarNavigation(MouseEvent event) {
        btnVerProximo.setVisible(true);
        btnVerAnterior.setVisible(true);
        sliderZoom.setVisible(true);
    }    
    @FXML
    protected void esconderNavigation(MouseEvent event) {
        btnVerProximo.setVisible(false);
        btnVerAnterior.setVisible(false);
        sliderZoom.setVisible(false);
    }
    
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
    
    /**
     * Fetches the client, average and best monthly series. The constructor runs on the caller's
     * thread, shows the progress overlay and disposes the hover handlers registered under "chart"
     * by the previous series.
     */
    class BuscandoDados extends Task<ClienteEvolucaoVendasTOS>{
        
        public boolean cancel = false;
        
        public BuscandoDados(){
            setPlaceHolder(progress);
            weak.dispose("chart");
        }
        
        @Override
        protected ClienteEvolucaoVendasTOS call() throws Exception {
            EstatisticoCliente dao = new EstatisticoCliente();
            // Runs on the background thread and reads cliente and the window as they are at that
            // moment.
            return dao.getEvolucaoVendasPorMes(cliente,primeiro.getTime(),ultimo.getTime());
        }
        
        @Override
        protected void succeeded() {
            super.succeeded();
            
            if(cancel) return;
            
            ClienteEvolucaoVendasTOS result = getValue();
            
            // A null result or a missing client series means the load went wrong, so the reload
            // overlay is shown. An empty client series instead shows the no-content overlay.
            if(result == null || result.getMe() == null){
                setPlaceHolder(reload);
                return;
            }
            //###################### Os dados
            if(result.getMe().isEmpty()){
                setPlaceHolder(noContent);
                return;
            }
            
            setPlaceHolder(null);
            
            if(result.getMe()!=null){
                XYChart.Series<String, Number> series = new XYChart.Series<>();
                series.setName(Res.getString("presencas_de_x", cliente.getNome()));   
                for (ClienteEvolucaoVendasTOS.Value tos :  result.getMe()) {
                    XYChart.Data<String, Number> data = 
                    new XYChart.Data<>(tos.getKey(), tos.getValue());
                    // Each point gets a node that shows its value on hover, registered under
                    // "chart" so the next task can dispose it. Client values are formatted as
                    // integers; the other two series concatenate the raw value.
                    data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak,"chart",NumberUtils.integerToString(tos.getValue()),0));
                    series.getData().add(data);                
                }
                grafico.getData().add(series);
            }
                 
            //###################### A media
            if(result.getMedia()!=null){
                XYChart.Series<String, Number> series = new XYChart.Series<>();
                series.setName(Res.getString("media_de_presenca_todos_clientes"));   
                for (ClienteEvolucaoVendasTOS.Value tos :  result.getMedia()) {
                    XYChart.Data<String, Number> data = 
                    new XYChart.Data<>(tos.getKey(), tos.getValue());
                    data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak,"chart",""+tos.getValue(),1));
                    series.getData().add(data);                
                }
                grafico.getData().add(series);
            }                        
                      
            //###################### O melhor
            if(result.getMelhor()!=null){
                
                XYChart.Series<String, Number> series = new XYChart.Series<>();
                series.setName(Res.getString("cliente_mais_presenca"));   
                for (ClienteEvolucaoVendasTOS.Value tos :  result.getMelhor()) {
                    XYChart.Data<String, Number> data = 
                    new XYChart.Data<>(tos.getKey(), tos.getValue());
                    data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak,"chart",""+tos.getValue(),2));
                    series.getData().add(data);                
                }
                grafico.getData().add(series);
            }
            
            
        }
                
        @Override
        protected void failed() {
            super.failed();
            // The stack trace is printed even for cancelled tasks, before the cancel check.
            getException().printStackTrace();
            
            if(cancel) return;
            
            errors++;
            // A single failure only offers reload; reporting starts from the second one.
            if(errors > 1){
                ExceptionView.relatar(getException(),ClienteDetalheEstatisticoEvolucaoVendas.class.getName());
            }
            setPlaceHolder(reload);
        }                 
    }  
}
