/*
 * Shows as a bar chart the top services that EstatisticoCliente returns for a client when asked
 * for 10, querying on a separate thread. setData keeps the client and calls loadBD. loadBD wipes
 * the drawn bars, cancels the previous BuscandoDados and starts another. When that task ends, it
 * either draws one series or leaves one of three overlay nodes on the root StackPane through
 * setPlaceHolder. The reload overlay runs loadBD again, and onClosed stops a task that has not
 * finished.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.EstatisticoCliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopServicosTOS;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

public class ClienteDetalheEstatisticoTopServicos {

	/**
	 * Handed, with the key "chart", to the ChartUtils helpers that add bar labels and tooltips;
	 * each new BuscandoDados calls dispose on that key first.
	 */
	private WeakAdapter weak = new WeakAdapter();
	/**
	 * Overlay nodes created in init; the chart stays under them in the same StackPane.
	 */
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	
	private StackPane root;
	@FXML
	private BarChart<String, Number> grafico;

	private ClienteTO cliente;

	public ClienteDetalheEstatisticoTopServicos() {
		// This controller receives grafico from the FXML, whose root must be a StackPane for the
		// cast to succeed; a load IOException becomes an unchecked exception.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_estatistico_top_servicos.fxml");
		fxmlLoader.setController(this);

		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		// Must follow load, since init uses the injected grafico.
		init();
	}
	
	private void init() {
		noContent = PanelNoContent.getEstatistico().getRoot();
		
		progress =ResGraphic.getProgressPesquisa();
		
		// Overrides reload so the retry button, after its own handling, queries again with the
		// stored client.
		reload = new NoContentRecarregar() {
			
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
		
		// Integer tick labels on the value axis.
		ChartUtils.setTickLabelFormatterInteger((NumberAxis)grafico.getYAxis());
		
	}

	public StackPane getRoot(){
		return root;
	}

	/**
	 * Replaces the client and always restarts the query, whether or not the client changed.
	 */
	public void setData(ClienteTO cliente) {
		this.cliente = cliente;
		loadBD();
	}
	
	private void loadBD() {
		
		
		// Clears all children of each bar node's parent Group, which removes more than the bar
		// itself, before dropping the series.
		for(XYChart.Series<String, Number> series : grafico.getData())
			for(XYChart.Data<String, Number> value : series.getData()){
				Group parentGroup = (Group)value.getNode().getParent();
				if(parentGroup != null)
					parentGroup.getChildren().clear();
			}
		grafico.getData().clear();
		
		// cancel() does nothing on a task that is already done, so the flag is set too; it makes
		// the old task's pending callbacks return early instead of drawing stale data.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		// Creating the task shows the progress overlay on this thread before the query begins on a
		// new Thread.
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	/**
	 * Passing null clears every overlay; passing progress shows it and removes the other two if
	 * they are present.
	 */
	private void setPlaceHolder(Node placeHolder) {

		if (placeHolder == noContent && !root.getChildren().contains(noContent))
			root.getChildren().add(noContent);
		else if (root.getChildren().contains(noContent))
			root.getChildren().remove(noContent);

		if (placeHolder == progress && !root.getChildren().contains(progress))
			root.getChildren().add(progress);
		else if (placeHolder != progress && root.getChildren().contains(progress))
			root.getChildren().remove(progress);
		
		if (placeHolder == reload && !root.getChildren().contains(reload))
			root.getChildren().add(reload);
		else if (root.getChildren().contains(reload))
			root.getChildren().remove(reload);
	}

	class BuscandoDados extends Task<ArrayList<ClienteTopServicosTOS>>{
		
		/**
		 * Raised together with cancel() by the owner; when true, succeeded and failed return
		 * before changing the view.
		 */
		public boolean cancel = false;
		
		public BuscandoDados() {
			setPlaceHolder(progress);
			weak.dispose("chart");
		}
		
		@Override
		protected ArrayList<ClienteTopServicosTOS> call() throws Exception {
			EstatisticoCliente dao = new EstatisticoCliente();
			return dao.getTopServicos(cliente, 10);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			if(cancel)
				return;
			ArrayList<ClienteTopServicosTOS> values = getValue();
			if(values != null){
				if(values.isEmpty()){
					setPlaceHolder(noContent);
					return;
				}
				setPlaceHolder(null);

				XYChart.Series<String, Number> series = new XYChart.Series<String, Number>();
				
				XYChart.Data<String, Number> data;
				
				for(ClienteTopServicosTOS tos : values){
					// The axis category is the service name passed through getStringLimit with 20,
					// and the hover tooltip shows the name unchanged.
					data = new XYChart.Data<String, Number>(TextUtils.getStringLimit(ServicoUtils.getNome(tos.getServico()), 20), tos.getValue());
					ChartUtils.showLabelForDataBarChart(weak, "chart", data);
					ChartUtils.showTooltipForColumnBarChart(weak, "chart", data, ServicoUtils.getNome(tos.getServico()));
					series.getData().add(data);
				}
				
				// Adding the complete series at once gives the chart a single update.
				grafico.getData().add(series);
			}else
				setPlaceHolder(reload);
			
		}
		
		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			if(cancel)
				return;
			errors++;
			if(errors > 1)
				ExceptionView.relatar(getException(), ClienteDetalheEstatisticoTopServicos.class.getName());
			setPlaceHolder(reload);
		}
	}
	
	
	private BuscandoDados taskPesquisa;
	private int errors = 0;
	
	public void onShow(){
		
	}
	
	public void onPause() {
		
	}
	
	/**
	 * A task that is not running is left alone; setData starts a new one when needed.
	 */
	public void onClosed(){
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}

}
