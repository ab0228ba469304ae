/*
 * Shows in a bar chart the result of EstatisticoServico.getTopClientes for one service, one bar
 * per returned client. setData stores the service and calls loadBD, which clears the chart,
 * cancels any previous BuscandoDados task and runs a new one on its own thread. The task's
 * handlers then either fill the chart or leave exactly one of three overlays (progress, no
 * content, reload) on the root StackPane.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.EstatisticoServico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTopClientesTOS;
import br.com.calveno.v3.desktop.obj.ClienteUtils;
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

public class ServicoDetalheEstatisticoTopClientes {
	
	private WeakAdapter weak = new WeakAdapter();
	private Node noContent, reload;
	private ProgressIndicator progress;
	private StackPane root;
	@FXML private BarChart<String, Number> grafico;
	@FXML private ProgressIndicator progressGrafico;
	
	private ServicoTO servico;
	private BuscandoDados taskPesquisa;
	
	public ServicoDetalheEstatisticoTopClientes() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_estatistico_top_clientes.fxml");
		fxmlLoader.setController(this);
		try { root = (StackPane) fxmlLoader.load(); } 
		catch (IOException ex) { throw new RuntimeException(ex); }
		init();
	}
	
	private void init() {
		noContent = PanelNoContent.getEstatistico().getRoot();
		progress = ResGraphic.getProgressPesquisa();
		// The reload overlay reruns the search for the stored service.
		reload = new NoContentRecarregar() {
			@Override protected void reload(ActionEvent evt) {
				super.reload(evt);
				loadBD();
			}
		}.getRoot();
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) grafico.getYAxis());
	}
	
	public StackPane getRoot() { return root; }
	
	public void setData(ServicoTO servico) {
		this.servico = servico;
		loadBD();
	}
	
	private void loadBD() {
		// Before the series are dropped, the children of the Group holding each bar's node are
		// cleared; the parent is cast to Group, so bars must sit inside one.
		for(XYChart.Series<String, Number> series : grafico.getData()) {
			for(XYChart.Data<String, Number> value : series.getData()) {
				Group parentGroup = (Group) value.getNode().getParent();
				if(parentGroup != null) parentGroup.getChildren().clear();
			}
		}
		grafico.getData().clear();
		if(taskPesquisa != null) {
			// The flag makes a superseded task ignore its own result or failure.
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	/**
	 * Leaves only the requested overlay of the three in root; null removes all of them.
	 */
	private void setPlaceHolder(Node placeHolder) {
		if(placeHolder == noContent && !root.getChildren().contains(noContent)) root.getChildren().add(noContent);
		else if(placeHolder != noContent && root.getChildren().contains(noContent)) root.getChildren().remove(noContent);
		if(placeHolder == progress && !root.getChildren().contains(progress)) root.getChildren().add(progress);
		else if(placeHolder != progress && root.getChildren().contains(progress)) root.getChildren().remove(progress);
		if(placeHolder == reload && !root.getChildren().contains(reload)) root.getChildren().add(reload);
		else if(placeHolder != reload && root.getChildren().contains(reload)) root.getChildren().remove(reload);
	}
	
	/**
	 * Failed searches over this view's lifetime; it is not reset in this class.
	 */
	private int errors = 0;
	
	public void onShow() { }
	public void onPause() { }
	public void onClosed() {
		if(taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
	
	class BuscandoDados extends Task<ArrayList<ServicoTopClientesTOS>> {
		public boolean cancel = false;
		
		/**
		 * Runs on the thread calling loadBD: shows progress and disposes the previous bars' label
		 * and tooltip handlers, registered under "chart".
		 */
		public BuscandoDados() {
			setPlaceHolder(progress);
			weak.dispose("chart");
		}
		
		@Override
		protected ArrayList<ServicoTopClientesTOS> call() throws Exception {
			EstatisticoServico dao = new EstatisticoServico();
			// 10 is passed as the second argument of getTopClientes.
			return dao.getTopClientes(servico, 10);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			if(cancel) return;
			final ArrayList<ServicoTopClientesTOS> values = getValue();
			
			if(values == null) {
				setPlaceHolder(reload);
				return;
			}
			else if(values.isEmpty()) {
				setPlaceHolder(noContent);
				return;
			}
			
			setPlaceHolder(null);
			XYChart.Series<String, Number> series = new XYChart.Series<>();
			XYChart.Data<String, Number> data = null;
			for(ServicoTopClientesTOS cliente : values) {
				// The category text is the ClienteUtils.getNomeFirst value cut by
				// TextUtils.getStringLimit with 20, while the tooltip gets ClienteUtils.getNome;
				// both handlers are kept under "chart" for disposal.
				data = new XYChart.Data<>(TextUtils.getStringLimit(ClienteUtils.getNomeFirst(cliente.getCliente()), 20), cliente.getValue());
				ChartUtils.showLabelForDataBarChart(weak, "chart", data);
				ChartUtils.showTooltipForColumnBarChart(weak, "chart", data, ClienteUtils.getNome(cliente.getCliente()));
				series.getData().add(data);
			}
			grafico.getData().add(series);
		}
		
		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			// A cancelled task still prints its trace but leaves the counter and overlay
			// untouched.
			if(cancel) return;
			errors++;
			// A first failure only shows the reload overlay; later ones are also reported through
			// ExceptionView.
			if(errors > 1) ExceptionView.relatar(getException(), ServicoDetalheEstatisticoTopClientes.class.getName());
			setPlaceHolder(reload);
		}
	}
	
}
