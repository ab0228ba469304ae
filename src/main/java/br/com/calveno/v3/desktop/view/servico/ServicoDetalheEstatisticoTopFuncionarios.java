/*
 * Shows a bar chart of the employees that EstatisticoServico ranks for one service, with the view
 * loaded from FXML into a StackPane root. setData stores the service and calls loadBD, which
 * empties the chart, stops any earlier search and starts a BuscandoDados task on a new thread.
 * While the task runs a progress indicator covers the chart. When it ends, the task either fills
 * one series, shows a no-content panel for an empty list, or shows a reload panel for a null
 * result or an error. That reload panel calls loadBD again.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.EstatisticoServico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTopFuncionariosTOS;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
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

public class ServicoDetalheEstatisticoTopFuncionarios {
	
	/**
	 * Background search for the current service. The constructor runs on the caller's thread, so
	 * the progress placeholder and the disposal of the "chart" entries in weak happen before the
	 * thread starts.
	 */
	class BuscandoDados extends Task<ArrayList<ServicoTopFuncionariosTOS>> {
		// Set when a newer search replaces this one; its results are then ignored
		public boolean cancel = false;
		
		public BuscandoDados() {
			setPlaceHolder(progress);
			weak.dispose("chart");
		}
		
		@Override
		protected ArrayList<ServicoTopFuncionariosTOS> call() throws Exception {
			EstatisticoServico dao = new EstatisticoServico();
			// Runs on the worker thread; the other overrides update the scene after it finishes.
			return dao.getTopFuncionarios(servico, 10);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			// Task.cancel() cannot stop a completion that is already queued, so this flag keeps a
			// replaced search from adding a stale series.
			if (cancel) return;
			
			ArrayList<ServicoTopFuncionariosTOS> values = this.getValue();
			if (values != null) {
				if (values.isEmpty()) {
					setPlaceHolder(noContent);
					return;
				}
				
				// null removes all three placeholders, leaving only the chart visible.
				setPlaceHolder(null);
				
				XYChart.Series<String, Number> series = new XYChart.Series<String, Number>();
				for (ServicoTopFuncionariosTOS tos : values) {
					// The category label is the nickname cut to 20 characters, while the tooltip
					// below shows the full name.
					XYChart.Data<String, Number> data = 
							new XYChart.Data<String, Number>(
									TextUtils.getStringLimit(FuncionarioUtils.getApelido(tos.getFuncionario()), 20), 
									tos.getValue()
									);
					ChartUtils.showLabelForDataBarChart(weak, "chart", data);
					ChartUtils.showTooltipForColumnBarChart(weak, "chart", data, FuncionarioUtils.getNome(tos.getFuncionario()));
					series.getData().add(data);
				}
				grafico.getData().add(series);
				
			} else {
				// A null list is treated like a failure and offers a retry.
				setPlaceHolder(reload);
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			this.getException().printStackTrace();
			if (cancel) return;
			
			// The first failure only shows the reload panel. From the second failure on, which is
			// counted across every load of this view, the exception is also reported.
			errors++;
			if (errors > 1)
				ExceptionView.relatar(this.getException(), ServicoDetalheEstatisticoTopFuncionarios.class.getName());
			
			setPlaceHolder(reload);
		}
		
	}
	

	private WeakAdapter weak = new WeakAdapter();
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	private StackPane root;
	@FXML private BarChart<String, Number> grafico;
	
	private ServicoTO servico;
	
	private BuscandoDados taskPesquisa;
	
	public ServicoDetalheEstatisticoTopFuncionarios() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_estatistico_top_funcionarios.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
		
	}
	
	
	private void init() {
		noContent = PanelNoContent.getEstatistico().getRoot();
		progress = ResGraphic.getProgressPesquisa();
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
		
		// Makes the Y axis tick labels show whole numbers.
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) grafico.getYAxis());
	}
	
	
	public StackPane getRoot() {
		return root;
	}
	
	
	public void setData(ServicoTO servico) {
		this.servico = servico;
		loadBD();
	}
	
	
	private void loadBD() {
		// Clears the extra nodes (labels) added to each bar's parent group
		for (XYChart.Series<String, Number> series : grafico.getData())
		for (XYChart.Data<String, Number> value : series.getData()) {
			Group parentGroup = (Group) value.getNode().getParent();
			if (parentGroup != null)
				parentGroup.getChildren().clear();
		}
		grafico.getData().clear();
		
		// The flag is set before cancel() so that a success or failure already in flight is
		// ignored.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	
	/**
	 * Each of the three placeholder nodes is added only if it is the one passed and removed
	 * otherwise, so at most one of them is in the root at a time. Nodes are compared by identity.
	 */
	private void setPlaceHolder(Node placeHolder) {
		if (placeHolder == noContent) {
			if (!root.getChildren().contains(noContent))
				root.getChildren().add(noContent);
		} else if (root.getChildren().contains(noContent))
			root.getChildren().remove(noContent);
		
		if (placeHolder == progress) {
			if (!root.getChildren().contains(progress))
				root.getChildren().add(progress);
		} else if (root.getChildren().contains(progress))
			root.getChildren().remove(progress);
		
		if (placeHolder == reload) {
			if (!root.getChildren().contains(reload))
				root.getChildren().add(reload);
		} else if (root.getChildren().contains(reload))
			root.getChildren().remove(reload);
	}
	
	

	/**
	 * Never reset, so one early error followed by a later one still triggers a report.
	 */
	private int errors = 0;
	public void onShow() {
	}
	
	public void onPause() {
	}
	
	public void onClosed() {
		// Only a running search is cancelled; a finished one has nothing left to update.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
	
	
}
