/*
 * Shows a line chart of one client's spending per month, with series for services, packages,
 * products and a computed total, over a window of months from primeiro to ultimo. setData stores
 * the client and calls loadBD, which cancels any earlier BuscandoDados task and starts a new one
 * on a fresh thread. The task queries EstatisticoCliente in the background, then fills the chart
 * or swaps in a placeholder overlay. The previous and next buttons shift the window by one month,
 * and the zoom slider resizes it between 6 and 12 months; each change ends in loadBD.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.EstatisticoCliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.tos.ClienteEvolucaoGastoTOS;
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
import java.util.HashMap;
import java.util.Map;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

public class ClienteDetalheEstatisticoEvolucaoGasto {
	
	/**
	 * Holds the mouse handlers created here, including the per-point handlers registered under the
	 * "chart" key that each new task disposes.
	 */
	private WeakAdapter weak;

	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	private StackPane root;
	@FXML private LineChart<String, Number> grafico;
	private ClienteTO cliente;
	private BuscandoDados taskPesquisa;
	/**
	 * Counts failed loads over the life of this view; only the second and later failures are
	 * reported through ExceptionView.
	 */
	private int errors = 0;
	@FXML private Button btnVerProximo;
	@FXML private Button btnVerAnterior;
	private SliderPlusMinus sliderZoom;
	/**
	 * Current window width in months; it starts at 6 to match the window built in init.
	 */
	private int zoom = 6;
	
	/**
	 * The window's first month, kept at day 1; ultimo is its last month, kept at the month's last
	 * day.
	 */
	private Calendar primeiro;
	private Calendar ultimo;
	
	public ClienteDetalheEstatisticoEvolucaoGasto() {
		weak = new WeakAdapter();
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_estatistico_evolucao_gasto.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
	}
	
	public Parent getRoot() {
		return root;
	}

	private void init() {
		noContent = PanelNoContent.getEstatistico().getRoot();
		progress = ResGraphic.getProgressPesquisa();
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				ClienteDetalheEstatisticoEvolucaoGasto.this.loadBD();
			}
		}.getRoot();
		
		NumberAxis yAxis = (NumberAxis) grafico.getYAxis();
		ChartUtils.setTickLabelFormatterReal(yAxis);
		
		sliderZoom = new SliderPlusMinus(Res.getString("meses"));
		sliderZoom.setAction(new SliderPlusMinus.OnAction() {
			@Override
			public void set(double value) {
				changeZoom(value);
			}
		});
		sliderZoom.setOnMouseEntered(weak.addEventHandler(
				event -> mostrarNavigation(event)));
		sliderZoom.setMenor(6);
		sliderZoom.setMaior(12);
		StackPane.setAlignment(sliderZoom, Pos.TOP_LEFT);
		StackPane.setMargin(sliderZoom, new Insets(0, 0, 0, 40));
		root.getChildren().add(sliderZoom);
		
		// Builds a six-month window ending in the current month. For example, if the current month
		// is July, primeiro becomes February 1 and ultimo July 31.
		primeiro = Calendar.getInstance();
		primeiro.add(Calendar.MONTH, -5);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo = Calendar.getInstance();
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		// Next starts disabled because the window already ends at the current month.
		btnVerProximo.setDisable(true);
		btnVerAnterior.setVisible(false);
		btnVerProximo.setVisible(false);
		sliderZoom.setVisible(false);
	}
	
	/**
	 * Widening first moves ultimo forward toward the current month and spends any remaining months
	 * on moving primeiro back. Narrowing keeps ultimo and recomputes primeiro from it.
	 */
	private void changeZoom(double newValue) {
		int novoZoom = (int) newValue;
		if (novoZoom == zoom) {
			return;
		}
		if (novoZoom >= zoom) {
			int more = novoZoom - zoom;
			Calendar hoje = Calendar.getInstance();
			// extend forward up to the current month first, then backwards with what is left
			while ((ultimo.get(Calendar.MONTH) < hoje.get(Calendar.MONTH)
					|| ultimo.get(Calendar.YEAR) < hoje.get(Calendar.YEAR)) && more > 0) {
				ultimo.add(Calendar.MONTH, 1);
				ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
				more--;
			}
			if (hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH)
					&& hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)) {
				btnVerProximo.setDisable(true);
			}
			if (more > 0) {
				primeiro.add(Calendar.MONTH, -more);
			}
		} else {
			// Example: ultimo is July and the new zoom is 6. primeiro is set to July, then moved
			// back 5 months to February, which gives six months again.
			primeiro.set(Calendar.MONTH, ultimo.get(Calendar.MONTH));
			primeiro.set(Calendar.YEAR, ultimo.get(Calendar.YEAR));
			primeiro.add(Calendar.MONTH, -novoZoom + 1);
		}
		loadBD();
		zoom = novoZoom;
	}
	
	public void setData(ClienteTO cliente) {
		this.cliente = cliente;
		loadBD();
	}
	
	/**
	 * Clears the old series before the new task runs. The day fields are reset because month
	 * arithmetic elsewhere can leave primeiro off day 1 or ultimo short of the month's end.
	 */
	private void loadBD() {
		grafico.getData().clear();
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		if (taskPesquisa != null) {
			// The flag is set as well as cancelling the Task, so that callbacks of the old task
			// that still arrive return early and do not draw over the new load.
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	/**
	 * Shows at most one of the three overlays: the one passed in is added and the others are
	 * removed. Passing null removes all of them so the chart is visible.
	 */
	private void setPlaceHolder(Node content) {
		if (content == noContent && !root.getChildren().contains(noContent)) {
			root.getChildren().add(noContent);
		} else if (root.getChildren().contains(noContent)) {
			root.getChildren().remove(noContent);
		}
		
		if (content == progress && !root.getChildren().contains(progress)) {
			root.getChildren().add(progress);
		} else if (content != progress && root.getChildren().contains(progress)) {
			root.getChildren().remove(progress);
		}
		
		if (content == reload && !root.getChildren().contains(reload)) {
			root.getChildren().add(reload);
		} else if (root.getChildren().contains(reload)) {
			root.getChildren().remove(reload);
		}
	}
	
	//Methods FXML
	@FXML protected void verProximo(ActionEvent event) {
		// After moving forward, next is disabled once ultimo reaches the current month.
		primeiro.add(Calendar.MONTH, 1);
		ultimo.add(Calendar.MONTH, 1);
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		Calendar hoje = Calendar.getInstance();
		if (hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH)
				&& hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)) {
			btnVerProximo.setDisable(true);
		}
		
		loadBD();
	}
	
	@FXML protected void verAnterior(ActionEvent event) {
		primeiro.add(Calendar.MONTH, -1);
		ultimo.add(Calendar.MONTH, -1);
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		// Moving back always leaves at least one later month, so next is enabled again.
		btnVerProximo.setDisable(false);
		loadBD();
	}
	
	@FXML protected void mostrarNavigation(MouseEvent event) {
		btnVerProximo.setVisible(true);
		btnVerAnterior.setVisible(true);
		sliderZoom.setVisible(true);
	}
	
	@FXML protected void esconderNavigation(MouseEvent event) {
		btnVerProximo.setVisible(false);
		btnVerAnterior.setVisible(false);
		sliderZoom.setVisible(false);
	}
	
	////////////////////////
	///  Workers Threads  /
	////////////////////////
	class BuscandoDados extends Task<ClienteEvolucaoGastoTOS> {

		public boolean cancel = false;
		private HashMap<String, Double> mapTotal;
		
		/**
		 * Created from loadBD, so the progress overlay appears at once. The old "chart" handlers
		 * are disposed before succeeded registers new ones.
		 */
		public BuscandoDados() {
			setPlaceHolder(progress);
			weak.dispose("chart");
		}

		@Override
		protected ClienteEvolucaoGastoTOS call() throws Exception {
			EstatisticoCliente dao = new EstatisticoCliente();
			// Runs off the UI thread and reads primeiro and ultimo at the moment it executes.
			return dao.getEvolucaoGastoPorMes(cliente, primeiro.getTime(), ultimo.getTime());
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}

			ClienteEvolucaoGastoTOS result = getValue();
			// A null result or any null list is treated like an error and shows reload. An empty
			// services list shows the no-content panel, even when packages or products have
			// entries.
			if (result == null || result.getServicos() == null
					|| result.getPacotes() == null || result.getProdutos() == null) {
				setPlaceHolder(reload);
				return;
			}
			
			if (result.getServicos().isEmpty()) {
				setPlaceHolder(noContent);
				return;
			}
			setPlaceHolder(null);

			mapTotal = new HashMap<>();
			
			if (result.getServicos() != null) {
				Series<String, Number> series = new Series<>();
				series.setName(Res.getString("servicos"));
				for (ClienteEvolucaoGastoTOS.Value tos : result.getServicos()) {
					// The last argument passed to ChartUtils follows the order the series are
					// added, 0 to 3.
					Data<String, Number> data = new Data<>(tos.getKey(), tos.getValue());
					data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", 
							NumberUtils.realToString(tos.getValue()), 0));
					series.getData().add(data);
					addToMapTotal(tos);
				}
				grafico.getData().add(series);
			}

			if (result.getPacotes() != null) {
				Series<String, Number> series = new Series<>();
				series.setName(Res.getString("pacotes"));
				for (ClienteEvolucaoGastoTOS.Value tos : result.getPacotes()) {
					Data<String, Number> data = new Data<>(tos.getKey(), tos.getValue());
					data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", 
							NumberUtils.realToString(tos.getValue()), 1));
					series.getData().add(data);
					addToMapTotal(tos);
				}
				grafico.getData().add(series);
			}

			if (result.getProdutos() != null) {
				Series<String, Number> series = new Series<>();
				series.setName(Res.getString("produtos"));
				for (ClienteEvolucaoGastoTOS.Value tos : result.getProdutos()) {
					Data<String, Number> data = new Data<>(tos.getKey(), tos.getValue());
					data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", 
							NumberUtils.realToString(tos.getValue()), 2));
					series.getData().add(data);
					addToMapTotal(tos);
				}
				grafico.getData().add(series);
			}
			
			// The total series sums every key across the three lists. HashMap does not keep an
			// order, so its points are added in no defined month order.
			Series<String, Number> series = new Series<>();
			series.setName(Res.getString("total"));
			for (Map.Entry<String, Double> mapValue : mapTotal.entrySet()) {
				Data<String, Number> data = new Data<>(mapValue.getKey(), mapValue.getValue());
				data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", 
						NumberUtils.realToString(mapValue.getValue().doubleValue()), 3));
				series.getData().add(data);
			}
			grafico.getData().add(series);
		}
		
		/**
		 * Adds a point's value to the running sum for its key. For example, "Jan" with services
		 * 100 and packages 50 gives a total of 150.
		 */
		private void addToMapTotal(ClienteEvolucaoGastoTOS.Value data) {
			double valor = 0;
			if (mapTotal.containsKey(data.getKey())) {
				valor = mapTotal.get(data.getKey());
				valor += data.getValue();
			} else {
				valor = data.getValue();
			}
			mapTotal.put(data.getKey(), valor);
		}

		@Override
		protected void failed() {
			// The stack trace is printed even for cancelled tasks. Only the cancel flag stops the
			// overlay change and the error count.
			super.failed();
			getException().printStackTrace();
			
			if (cancel) {
				return;
			}
			
			errors++;
			
			if (errors > 1) {
				ExceptionView.relatar(getException(), ClienteDetalheEstatisticoEvolucaoGasto.class.getName());
			}
			
			setPlaceHolder(reload);
		}
		
	}
	
	//Extend Methods
	public void onShow() {
		
	}
	
	public void onPause() {
		
	}
	
	/**
	 * Only a running task is cancelled; a finished task needs nothing more.
	 */
	public void onClosed() {
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
