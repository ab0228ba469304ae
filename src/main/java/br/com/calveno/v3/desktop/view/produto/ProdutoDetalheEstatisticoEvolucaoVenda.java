/*
 * Displays a product's sales over a sliding window of whole months as a line chart, and reloads
 * whenever the product, the window or the zoom changes. The window is held in the shared calendars
 * primeiro and ultimo. The navigation buttons shift both by one month, and the zoom slider widens
 * or narrows the span between them, with ultimo never moving past the current month. Every change
 * ends in loadBD, which cancels the previous background task and starts a new BuscandoDados. That
 * task reads the calendars on its own thread and, back on the FX thread, fills the chart or swaps
 * in the progress, empty or reload placeholder.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.EstatisticoProduto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoEvolucaoVendaTOS;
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
import java.util.ArrayList;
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

public class ProdutoDetalheEstatisticoEvolucaoVenda {

	/**
	 * Chart point handlers are registered under the "chart" key, so each new task can dispose all
	 * of the previous ones in one call.
	 */
	private WeakAdapter weak = new WeakAdapter();
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;

	private StackPane root;

	@FXML
	private LineChart<String, Number> grafico;

	private ProdutoTO produto;

	private BuscandoDados taskPesquisa;

	/**
	 * Counts failed loads that were not cancelled, across all tasks, and is never reset; errors
	 * are reported only from the second one on.
	 */
	private int errors = 0;

	@FXML
	private Button btnVerProximo;
	@FXML
	private Button btnVerAnterior;
	private SliderPlusMinus sliderZoom;

	/**
	 * Current window length in months; it starts at 6 to match the initial primeiro to ultimo span
	 * and the slider's lower bound.
	 */
	private int zoom = 6;
	/**
	 * primeiro is kept on the first day of its month and ultimo on the last day of its month, so
	 * the query always covers whole months.
	 */
	private Calendar primeiro, ultimo;

	public ProdutoDetalheEstatisticoEvolucaoVenda() {
		// Setting this instance as controller injects the @FXML fields during load, so init, which
		// uses grafico and the buttons, must run after it.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_detalhe_estatistico_evolucao_venda.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	public StackPane getRoot() {
		return root;
	}

	private void init() {
		noContent = PanelNoContent.getEstatistico().getRoot();
		progress = ResGraphic.getProgressPesquisa();
		// Clicking reload reruns the query with the current product and window.
		reload = new NoContentRecarregar() {

			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();

		ChartUtils.setTickLabelFormatterInteger((NumberAxis) (Object) grafico.getYAxis());

		sliderZoom = new SliderPlusMinus(Res.getString("meses"));
		sliderZoom.setAction(new SliderPlusMinus.OnAction() {

			@Override
			public void set(double value) {
				changeZoom(value);
			}
		});

		// The navigation controls stay hidden until the pointer enters the slider.
		sliderZoom.setOnMouseEntered(weak.addEventHandler(event -> {
			mostrarNavigation(event);
		}));
		sliderZoom.setMenor(6);
		sliderZoom.setMaior(12);
		StackPane.setAlignment(sliderZoom, Pos.TOP_LEFT);
		StackPane.setMargin(sliderZoom, new Insets(0, 0, 0, 40));
		root.getChildren().add(sliderZoom);

		// Initial window of six whole months ending in the current month: if today is 15 March,
		// primeiro becomes 1 October of the previous year and ultimo 31 March.
		primeiro = Calendar.getInstance();
		primeiro.add(Calendar.MONTH, -5);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo = Calendar.getInstance();
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));

		// Next starts disabled because the window already ends in the current month.
		btnVerProximo.setDisable(true);
		btnVerAnterior.setVisible(false);
		btnVerProximo.setVisible(false);
		sliderZoom.setVisible(false);
	}

	/**
	 * Turns the slider value into a whole number of months and resizes the window. Growing first
	 * moves ultimo forward toward the current month and takes only the remainder from primeiro;
	 * shrinking keeps ultimo and recomputes primeiro.
	 */
	private void changeZoom(double newValue) {
		int novoZoom = (int) newValue;
		if (novoZoom == zoom) {
			return;
		}
		if (novoZoom >= zoom) {
			// Example: going from 6 to 9 with ultimo two months behind today moves ultimo forward
			// twice, which leaves more at 1, so primeiro goes back one month.
			int more = novoZoom - zoom;
			Calendar hoje = Calendar.getInstance();
			// Extends the end of the period up to the current month before going further back
			while ((ultimo.get(Calendar.MONTH) < hoje.get(Calendar.MONTH) || ultimo.get(Calendar.YEAR) < hoje.get(Calendar.YEAR)) && more > 0) {
				ultimo.add(Calendar.MONTH, 1);
				ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
				more--;
			}
			if (hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)) {
				btnVerProximo.setDisable(true);
			}
			if (more > 0) {
				primeiro.add(Calendar.MONTH, -more);
			}
		} else {
			// Anchors primeiro on ultimo's month, then steps back novoZoom - 1 months so the
			// window spans exactly novoZoom months; with ultimo in June and novoZoom 7, primeiro
			// lands on 1 December of the previous year.
			primeiro.set(Calendar.MONTH, ultimo.get(Calendar.MONTH));
			primeiro.set(Calendar.YEAR, ultimo.get(Calendar.YEAR));
			primeiro.add(Calendar.MONTH, -novoZoom + 1);
		}
		loadBD();
		// zoom is updated only after the reload; the early return above compares against this
		// value.
		zoom = novoZoom;
	}

	public void setData(ProdutoTO produto) {
		this.produto = produto;
		loadBD();
	}

	/**
	 * Empties the chart first so stale points never show while the new query runs, then replaces
	 * the running task with a new one on a fresh thread.
	 */
	private void loadBD() {
		grafico.getData().clear();

		if (taskPesquisa != null) {
			// The flag makes a superseded task's succeeded or failed callback return without
			// touching the view, which now belongs to the new task.
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		// The task constructor runs here on the calling thread: it shows the progress indicator
		// and disposes the previous points' handlers.
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * Leaves only the given node among noContent, progress and reload in root and removes the
	 * others; null removes all three. The contains checks keep a node from being added twice.
	 */
	private void setPlaceHolder(Node noContent2) {
		if (noContent2 == noContent && !root.getChildren().contains(noContent)) {
			root.getChildren().add(noContent);
		} else if (root.getChildren().contains(noContent)) {
			root.getChildren().remove(noContent);
		}
		if (noContent2 == progress && !root.getChildren().contains(progress)) {
			root.getChildren().add(progress);
		} else if (noContent2 != progress && root.getChildren().contains(progress)) {
			root.getChildren().remove(progress);
		}
		if (noContent2 == reload && !root.getChildren().contains(reload)) {
			root.getChildren().add(reload);
		} else if (root.getChildren().contains(reload)) {
			root.getChildren().remove(reload);
		}
	}

	/**
	 * Background query for the current product and window; Task delivers its succeeded and failed
	 * callbacks on the FX application thread.
	 */
	class BuscandoDados extends Task<ArrayList<ProdutoEvolucaoVendaTOS>> {

		public boolean cancel = false;

		public BuscandoDados() {
			setPlaceHolder(progress);
			weak.dispose("chart");
		}

		@Override
		protected ArrayList<ProdutoEvolucaoVendaTOS> call() throws Exception {
			EstatisticoProduto dao = new EstatisticoProduto();
			return dao.getEvolucaoVenda(produto, primeiro.getTime(), ultimo.getTime());
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}
			ArrayList<ProdutoEvolucaoVendaTOS> result = getValue();
			// A null result is treated as a failed load and offers reload; an empty list shows the
			// no-content panel instead.
			if (result == null) {
				setPlaceHolder(reload);
				return;
			}
			if (result.isEmpty()) {
				setPlaceHolder(noContent);
				return;
			}
			setPlaceHolder(null);
			if (result != null) {
				XYChart.Series<String, Number> series = new XYChart.Series<>();
				series.setName(produto.getDescricao());
				for (ProdutoEvolucaoVendaTOS tos : result) {
					// Each key becomes an x-axis category. The node shows the formatted value on
					// mouse enter and is registered under "chart", so the next task disposes it.
					XYChart.Data<String, Number> data = new XYChart.Data<>(tos.getKey(), Double.valueOf(tos.getValue()));
					data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", NumberUtils.integerToString(tos.getValue()), 0));
					series.getData().add(data);
				}
				grafico.getData().add(series);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// The trace is printed even for cancelled tasks, but only failures that were not
			// cancelled count toward errors.
			getException().printStackTrace();
			if (cancel) {
				return;
			}
			errors++;
			// The first failure only offers reload; from the second on, the exception is also
			// reported.
			if (errors > 1) {
				ExceptionView.relatar(getException(), ProdutoDetalheEstatisticoEvolucaoVenda.class.getName());
			}

			setPlaceHolder(reload);
		}
	}

	@FXML
	protected void verProximo(ActionEvent event) {
		// Shifts the window one month forward. The day is set again because adding a month clamps
		// it: ultimo on 28 February plus one month gives 28 March, which is then moved to 31
		// March.
		primeiro.add(Calendar.MONTH, 1);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo.add(Calendar.MONTH, 1);
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));

		Calendar hoje = Calendar.getInstance();
		if (hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)) {
			btnVerProximo.setDisable(true);
		}
		loadBD();
	}

	@FXML
	protected void verAnterior(ActionEvent event) {
		// Same one-month shift backward; ultimo then falls before the current month, so next is
		// enabled again.
		primeiro.add(Calendar.MONTH, -1);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo.add(Calendar.MONTH, -1);
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));

		btnVerProximo.setDisable(false);
		loadBD();
	}

	@FXML
	protected void mostrarNavigation(MouseEvent event) {
		// Shows both buttons and the slider together; esconderNavigation hides the same three.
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

	public void onShow() {
	}

	public void onPause() {
	}

	public void onClosed() {
		// Cancels the query only while it runs, so its callbacks do not update a closed view.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
