/*
 * Draws one employee's monthly profitability as a line chart, with series for services, packages
 * and products plus a total computed here, over a month window from primeiro to ultimo. setData,
 * the retry placeholder, the zoom slider and the previous/next buttons all end in loadBD. loadBD
 * clears the chart, cancels the previous BuscandoDados and starts a new one on its own thread. The
 * task queries EstatisticoFuncionario in the background and builds the series in succeeded. The
 * window starts as the last six months, can widen to twelve, and cannot move past the current
 * month. setPlaceHolder swaps the progress, no-content and reload overlays on the root stack pane.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.EstatisticoFuncionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioEvolucaoLucratividadeTOS;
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
import java.util.Date;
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
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

public class FuncionarioDetalheEstatisticoEvolucaoLucratividade {

	private WeakAdapter weak = new WeakAdapter();

	/**
	 * Overlay nodes; setPlaceHolder keeps at most one of them on the root.
	 */
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	private StackPane root;
	@FXML
	private LineChart<String, Number> grafico;

	private FuncionarioTO funcionario;
	private BuscandoDados taskPesquisa;
	/**
	 * Counts non-cancelled failures and is never reset. Errors are reported from the second
	 * failure on.
	 */
	private int errors = 0;

	@FXML
	private Button btnVerProximo;
	@FXML
	private Button btnVerAnterior;

	private SliderPlusMinus sliderZoom;
	/**
	 * Current window length in months. It matches the initial window built in init, which counts
	 * the current month and the five before it.
	 */
	private int zoom = 6;

	/**
	 * primeiro is the first day of the first month and ultimo the last day of the last month. Both
	 * are changed in place by the zoom and navigation methods.
	 */
	private Calendar primeiro;
	private Calendar ultimo;

	public FuncionarioDetalheEstatisticoEvolucaoLucratividade() {
		final FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_estatistico_evolucao_lucratividade.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		} catch (final IOException e) {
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
		// The retry placeholder calls loadBD after its own handling, so pressing it starts a fresh
		// fetch.
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(final ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();

		ChartUtils.setTickLabelFormatterReal((NumberAxis) grafico.getYAxis());

		sliderZoom = new SliderPlusMinus(Res.getString("meses"));
		sliderZoom.setAction(new SliderPlusMinus.OnAction() {

			@Override
			public void set(final double value) {
				changeZoom(value);
			}

		});
		// Hovering the slider also reveals the buttons and the slider, the same as the FXML-bound
		// mostrarNavigation handler.
		sliderZoom.setOnMouseEntered(weak.addEventHandler(event -> {
			mostrarNavigation(event);
		}));
		// The zoom range is 6 to 12 months.
		sliderZoom.setMenor(6);
		sliderZoom.setMaior(12);
		StackPane.setAlignment(sliderZoom, Pos.TOP_LEFT);
		StackPane.setMargin(sliderZoom, new Insets(0, 0, 0, 40));
		root.getChildren().add(sliderZoom);
		// Example: in March, subtracting five months and moving to day 1 gives 1 October of the
		// previous year, so October through March is six months, matching zoom.
		primeiro = Calendar.getInstance();
		primeiro.add(Calendar.MONTH, -5);

		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo = Calendar.getInstance();
		// ultimo becomes the last day of the current month, for example 31 March.
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));

		// disabilitando botao para proximo, pois nao permite ver futuro para o
		// resultado
		btnVerProximo.setDisable(true);
		
		// The navigation controls stay hidden until the mouse reveals them.
		btnVerAnterior.setVisible(false);
		btnVerProximo.setVisible(false);
		sliderZoom.setVisible(false);
	}

	/**
	 * Widening first moves ultimo forward toward the current month and then moves primeiro back by
	 * whatever is left. Narrowing keeps ultimo and recomputes primeiro from it. Example: going
	 * from 6 to 9 months with ultimo two months before today moves ultimo forward two months and
	 * primeiro back one. Going from 12 to 8 with ultimo in March sets primeiro to the previous
	 * July.
	 */
	private void changeZoom(final double newValue) {
		final int novoZoom = (int) newValue;
		if (novoZoom == this.zoom) {
			return;
		}
		if (novoZoom >= this.zoom) {
			int more = novoZoom - this.zoom;
			final Calendar hoje = Calendar.getInstance();
			// Loops while ultimo is before the current month and extra months remain. Each step
			// also resets the day to the new month's last day.
			while ((ultimo.get(Calendar.MONTH) < hoje.get(Calendar.MONTH) || ultimo.get(Calendar.YEAR) < hoje.get(Calendar.YEAR)) && more > 0) {
				more--;
				ultimo.add(Calendar.MONTH, 1);
				ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
			if (more > 0) {
				primeiro.add(Calendar.MONTH, -more);
			}
			// Once the window ends in the current month, moving forward is disabled.
			if (hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)) {
				btnVerProximo.setDisable(true);
			}
		} else {
			primeiro.set(Calendar.MONTH, ultimo.get(Calendar.MONTH));
			primeiro.set(Calendar.YEAR, ultimo.get(Calendar.YEAR));
			primeiro.add(Calendar.MONTH, -novoZoom + 1);
		}

		// zoom is updated only after the fetch starts. The task has already copied the updated
		// dates, so this order does not affect the query.
		loadBD();
		this.zoom = novoZoom;
	}

	public void setData(final FuncionarioTO funcionario) {
		this.funcionario = funcionario;
		loadBD();
	}

	private void loadBD() {
		// Clears the old series at once, so stale data never stays visible while the new fetch
		// runs.
		grafico.getData().clear();

		if (this.taskPesquisa != null) {
			// Setting the field makes the old task's succeeded and failed return early, so its
			// result or error never reaches the chart. Task.cancel also stops it if it is still
			// running.
			this.taskPesquisa.cancel = true;
			this.taskPesquisa.cancel();
		}
		this.taskPesquisa = new BuscandoDados();
		final Thread th = new Thread(this.taskPesquisa);
		th.start();
	}

	/**
	 * Passing one of the three overlays shows it and removes the other two, and null removes all
	 * three. Example: setPlaceHolder(reload) removes noContent and progress and adds reload.
	 */
	private void setPlaceHolder(final Node placeholder) {
		if (placeholder == noContent && !root.getChildren().contains(noContent)) {
			root.getChildren().add(noContent);
		} else if (root.getChildren().contains(noContent)) {
			root.getChildren().remove(noContent);
		}
		if (placeholder == progress && !root.getChildren().contains(progress)) {
			root.getChildren().add(progress);
		} else if (placeholder != progress && root.getChildren().contains(progress)) {
			root.getChildren().remove(progress);
		}
		if (placeholder == reload && !root.getChildren().contains(reload)) {
			root.getChildren().add(reload);
		} else if (root.getChildren().contains(reload)) {
			root.getChildren().remove(reload);
		}
	}

	@FXML
	protected void verProximo(final ActionEvent event) {
		this.primeiro.add(Calendar.MONTH, 1);
		this.ultimo.add(Calendar.MONTH, 1);
		// The window keeps its length. The day is reset because adding a month to 30 April gives
		// 30 May, which would leave out 31 May.
		this.ultimo.set(Calendar.DAY_OF_MONTH, this.ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		final Calendar hoje = Calendar.getInstance();
		if (hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)) {
			//nao permitir que veja mais que o mes atual
			btnVerProximo.setDisable(true);
		}
		loadBD();
	}

	@FXML
	protected void verAnterior(final ActionEvent event) {
		// Going back always makes forward movement possible again, so the button is re-enabled
		// without checking.
		this.primeiro.add(Calendar.MONTH, -1);
		this.ultimo.add(Calendar.MONTH, -1);
		this.ultimo.set(Calendar.DAY_OF_MONTH, this.ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		// aqui habilitar
		btnVerProximo.setDisable(false);
		loadBD();
	}

	@FXML
	protected void mostrarNavigation(final MouseEvent event) {
		btnVerProximo.setVisible(true);
		btnVerAnterior.setVisible(true);
		sliderZoom.setVisible(true);
	}

	@FXML
	protected void esconderNavigation(final MouseEvent event) {
		btnVerProximo.setVisible(false);
		btnVerAnterior.setVisible(false);
		sliderZoom.setVisible(false);
	}

	public void onShow() {

	}

	public void onPause() {

	}

	/**
	 * Only a running task is cancelled. The flag makes any late callbacks do nothing.
	 */
	public void onClosed() {
		if (this.taskPesquisa != null && this.taskPesquisa.isRunning()) {
			this.taskPesquisa.cancel = true;
			this.taskPesquisa.cancel();
		}
	}

	/**
	 * Fetches and draws one window. It is created on the FX thread in loadBD and run on a new
	 * thread.
	 */
	class BuscandoDados extends Task<FuncionarioEvolucaoLucratividadeTOS> {

		public boolean cancel = false;
		/**
		 * Sums the value for each month key across the three series to build the total series.
		 */
		private HashMap<String, Double> mapTotal;
		// Copied on the FX thread; the buttons and the slider change primeiro and ultimo.
		private final Date dataInicio = primeiro.getTime(), dataFim = ultimo.getTime();

		public BuscandoDados() {
			// Shows the progress overlay as soon as the task is built. It also disposes the
			// "chart" key that succeeded passes to ChartUtils for each point node.
			setPlaceHolder(progress);
			weak.dispose("chart");
		}

		@Override
		protected FuncionarioEvolucaoLucratividadeTOS call() throws Exception {
			final EstatisticoFuncionario dao = new EstatisticoFuncionario();

			// Runs off the FX thread and uses the copied dates. funcionario is read from the outer
			// object when the task runs.
			return dao.getEvolucaoLucratividade(funcionario, dataInicio, dataFim);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}
			final FuncionarioEvolucaoLucratividadeTOS result = getValue();

			// Any null list is treated like a failure and shows the reload overlay. Only an empty
			// services list shows no-content, so if services are empty but products are not,
			// nothing is drawn.
			if (result == null || result.getServicos() == null || result.getPacotes() == null || result.getProdutos() == null) {
				setPlaceHolder(reload);
				return;
			}

			if (result.getServicos().isEmpty()) {
				setPlaceHolder(noContent);
				return;
			}

			// Null removes every overlay before the series are added.
			setPlaceHolder(null);
			mapTotal = new HashMap<>();
			if (result.getServicos() != null) {
				final XYChart.Series<String, Number> series = new XYChart.Series<>();
				series.setName(Res.getString("servicos"));
				// Each point gets a hover node from ChartUtils with the series index (0 to 3), and
				// each value is added into mapTotal.
				for (final FuncionarioEvolucaoLucratividadeTOS.Value tos : result.getServicos()) {
					final XYChart.Data<String, Number> data = new XYChart.Data<String, Number>(tos.getKey(), tos.getValue());
					data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", NumberUtils.realToString(tos.getValue()), 0));
					series.getData().add(data);
					addToMapTotal(tos);
				}
				grafico.getData().add(series);
			}

			if (result.getPacotes() != null) {
				final XYChart.Series<String, Number> series = new XYChart.Series<>();
				series.setName(Res.getString("pacotes"));
				for (final FuncionarioEvolucaoLucratividadeTOS.Value tos : result.getPacotes()) {
					final XYChart.Data<String, Number> data = new XYChart.Data<String, Number>(tos.getKey(), tos.getValue());
					data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", NumberUtils.realToString(tos.getValue()), 1));
					series.getData().add(data);
					addToMapTotal(tos);
				}
				grafico.getData().add(series);
			}

			if (result.getProdutos() != null) {
				final XYChart.Series<String, Number> series = new XYChart.Series<>();
				series.setName(Res.getString("produtos"));
				for (final FuncionarioEvolucaoLucratividadeTOS.Value tos : result.getProdutos()) {
					final XYChart.Data<String, Number> data = new XYChart.Data<String, Number>(tos.getKey(), tos.getValue());
					data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", NumberUtils.realToString(tos.getValue()), 2));
					series.getData().add(data);
					addToMapTotal(tos);
				}
				grafico.getData().add(series);
			}

			// The total series walks a HashMap, so its points are added in hash order, not in the
			// order of the month lists.
			final XYChart.Series<String, Number> series = new XYChart.Series<>();
			series.setName(Res.getString("total"));
			for (final Map.Entry<String, Double> mapValue : mapTotal.entrySet()) {
				final XYChart.Data<String, Number> data = new XYChart.Data<String, Number>(mapValue.getKey(), mapValue.getValue());
				data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", NumberUtils.realToString(mapValue.getValue()), 3));
				series.getData().add(data);
			}
			grafico.getData().add(series);
		}

		/**
		 * Example: services January 100 and packages January 50 give a January total of 150. A
		 * month that appears in only one list keeps that single value.
		 */
		private void addToMapTotal(final FuncionarioEvolucaoLucratividadeTOS.Value data) {
			double valor = 0;
			if (this.mapTotal.containsKey(data.getKey())) {
				valor = this.mapTotal.get(data.getKey());
				valor += data.getValue();
			} else {
				valor = data.getValue();
			}
			this.mapTotal.put(data.getKey(), valor);
		}

		@Override
		protected void failed() {
			super.failed();
			// The stack trace is printed even for a cancelled task, because the cancel check comes
			// after it.
			getException().printStackTrace();
			if (cancel) {
				return;
			}
			errors++;

			// The first failure only shows the reload overlay. Every later failure is also
			// reported through ExceptionView.
			if (errors > 1) {
				ExceptionView.relatar(getException(), FuncionarioDetalheEstatisticoEvolucaoLucratividade.class.getName());
			}
			setPlaceHolder(reload);
		}
	}
}
