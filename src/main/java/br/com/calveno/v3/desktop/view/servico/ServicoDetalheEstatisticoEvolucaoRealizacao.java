/*
 * Plots the values returned by EstatisticoServico.getEvolucaoRealizacao for one service as a
 * single line chart series, over a month window bounded by primeiro and ultimo. setData stores the
 * service and calls loadBD, which cancels any previous BuscandoDados task and starts a new one on
 * its own thread. The task's handlers then either fill the chart or put one of three overlays
 * (progress, no content, reload) over it. The previous/next buttons shift the window by one month
 * and the zoom slider resizes it between 6 and 12 months, each change running loadBD again. The
 * next button is disabled whenever a move makes ultimo fall in the current month.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.EstatisticoServico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.ServicoEvolucaoRealizacaoTOS;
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

public class ServicoDetalheEstatisticoEvolucaoRealizacao {
	
	/**
	 * Holds the slider hover handler and the chart point handlers, the latter under the key
	 * "chart" so each new search can dispose the previous ones.
	 */
	private WeakAdapter weak = new WeakAdapter();
	private Node noContent, reload;
	private ProgressIndicator progress;
	private StackPane root;
	@FXML private LineChart<String, Number> grafico;
	
	private ServicoTO servico;
	private BuscandoDados taskPesquisa;
	/**
	 * Counts failed searches for the lifetime of this view; it is not reset in this class.
	 */
	private int errors = 0;
	
	@FXML private Button btnVerProximo, btnVerAnterior;
	private SliderPlusMinus sliderZoom;
	/**
	 * Current window length in months; it starts equal to the six-month window built in init and
	 * the slider's lower bound.
	 */
	private int zoom = 6;
	
	/**
	 * Inclusive search window: primeiro is kept on the first day of its month and ultimo on the
	 * last day of its month.
	 */
	private Calendar primeiro, ultimo;
	
	public ServicoDetalheEstatisticoEvolucaoRealizacao() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_estatistico_evolucao_realizacao.fxml");
		fxmlLoader.setController(this);
		// A load failure is rethrown unchecked; init must run after load because it uses the
		// @FXML-injected chart and buttons.
		try { root = (StackPane) fxmlLoader.load(); } 
		catch (IOException ex) { throw new RuntimeException(ex); }
		init();
	}
	
	public StackPane getRoot() { return root; }
	
	private void init() {
		noContent = PanelNoContent.getEstatistico().getRoot();
		progress = ResGraphic.getProgressPesquisa();
		// The reload overlay reruns the whole search with the stored service and current window.
		reload = new NoContentRecarregar() {
			@Override protected void reload(ActionEvent evt) {
				super.reload(evt);
				loadBD();
			}
		}.getRoot();
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) grafico.getYAxis());
		
		this.sliderZoom = new SliderPlusMinus(Res.getString("meses"));
		sliderZoom.setAction(new SliderPlusMinus.OnAction() {
			@Override public void set(double value) { changeZoom(value); }
		});
		sliderZoom.setOnMouseEntered(weak.addEventHandler(e -> {
			mostrarNavigation(e);
		}));
		sliderZoom.setMenor(6);
		sliderZoom.setMaior(12);
		
		StackPane.setAlignment(sliderZoom, Pos.TOP_LEFT);
		StackPane.setMargin(sliderZoom, new Insets(0, 0, 0, 40));
		root.getChildren().add(sliderZoom);
		
		// Initial window is six months ending with the current one: for a current month of June,
		// primeiro is 1 January and ultimo 30 June, so the next button starts disabled.
		primeiro = Calendar.getInstance();
		primeiro.add(Calendar.MONTH, -5);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo = Calendar.getInstance();
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		btnVerProximo.setDisable(true);
		
		btnVerAnterior.setVisible(false);
		btnVerProximo.setVisible(false);
		sliderZoom.setVisible(false);
	}
	
	private void changeZoom(double value) {
		final int v = (int) value;
		if(v == zoom) return;
		// Widening first moves ultimo forward, one month at a time, up to the current month, and
		// spends only the remainder moving primeiro back. Example: window January–June, today in
		// August, zoom 6 to 9: ultimo advances to July and August, then primeiro moves back one
		// month to December.
		if(v >= zoom) {
			int more = v - zoom;
			Calendar hoje = Calendar.getInstance();
			while((ultimo.get(Calendar.MONTH) < hoje.get(Calendar.MONTH) ||
					ultimo.get(Calendar.YEAR) < hoje.get(Calendar.YEAR)) && more > 0) {
				ultimo.add(Calendar.MONTH, 1);
				ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
				more--;
			}
			if(more > 0) primeiro.add(Calendar.MONTH, -more);
			if(hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)) {
				btnVerProximo.setDisable(true);
			}
		}
		else {
			// Narrowing keeps ultimo and puts primeiro v−1 months before ultimo's month, e.g.
			// ultimo in June with v = 6 gives primeiro in January.
			primeiro.set(Calendar.MONTH, ultimo.get(Calendar.MONTH));
			primeiro.set(Calendar.YEAR, ultimo.get(Calendar.YEAR));
			primeiro.add(Calendar.MONTH, -v + 1);
		}
		loadBD();
		zoom = v;
	}
	
	public void setData(ServicoTO servico) {
		this.servico = servico;
		loadBD();
	}
	
	private void loadBD() {
		// Old series are removed before the new task starts so stale points are not shown during
		// the search.
		grafico.getData().clear();
		// The cancel flag makes a superseded task's succeeded and failed handlers do nothing,
		// besides Task.cancel().
		if(taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		// Creating the task runs its constructor on this thread, showing the progress overlay and
		// disposing the old points' handlers before call() starts on the new thread.
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	/**
	 * Swaps the overlay stacked over the chart in root; passing null removes all three overlays.
	 */
	private void setPlaceHolder(Node placeHolder) {
		if(placeHolder == noContent && !root.getChildren().contains(noContent)) root.getChildren().add(noContent);
		else if(root.getChildren().contains(noContent)) root.getChildren().remove(noContent);
		if(placeHolder == progress && !root.getChildren().contains(progress)) root.getChildren().add(progress);
		else if(placeHolder != progress && root.getChildren().contains(progress)) root.getChildren().remove(progress);
		if(placeHolder == reload && !root.getChildren().contains(reload)) root.getChildren().add(reload);
		else if(root.getChildren().contains(reload)) root.getChildren().remove(reload);
	}
	
	@FXML
	protected void verProximo(ActionEvent evt) {
		// Both ends are snapped again after the shift because adding a month to a last day does
		// not always land on the next last day, e.g. 30 June becomes 30 July, then 31 July.
		primeiro.add(Calendar.MONTH, 1);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo.add(Calendar.MONTH, 1);
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		Calendar hoje = Calendar.getInstance();
		if(hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)) {
			btnVerProximo.setDisable(true);
		}
		loadBD();
	}
	
	@FXML
	protected void verAnterior(ActionEvent evt) {
		primeiro.add(Calendar.MONTH, -1);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo.add(Calendar.MONTH, -1);
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Moving back always leaves room to move forward again, so the next button is re-enabled.
		btnVerProximo.setDisable(false);
		loadBD();
	}
	
	@FXML
	protected void mostrarNavigation(MouseEvent evt) {
		btnVerProximo.setVisible(true);
		btnVerAnterior.setVisible(true);
		sliderZoom.setVisible(true);
	}
	
	@FXML
	protected void esconderNavigation(MouseEvent evt) {
		btnVerProximo.setVisible(false);
		btnVerAnterior.setVisible(false);
		sliderZoom.setVisible(false);
	}
	
	public void onShow() { }
	public void onPause() { }
	public void onClosed() {
		if(taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
	
	/**
	 * Search task: its constructor changes the scene, so loadBD is expected on the JavaFX thread;
	 * call() runs on the started thread and succeeded/failed run back on the JavaFX thread.
	 */
	class BuscandoDados extends Task<ArrayList<ServicoEvolucaoRealizacaoTOS>> {
		public boolean cancel = false;
		
		public BuscandoDados() {
			setPlaceHolder(progress);
			weak.dispose("chart");
		}
		
		@Override
		protected ArrayList<ServicoEvolucaoRealizacaoTOS> call() throws Exception {
			EstatisticoServico dao = new EstatisticoServico();
			// The window ends are passed as Dates; a null result is later shown as the reload
			// overlay and an empty list as no content.
			return dao.getEvolucaoRealizacao(servico, primeiro.getTime(), ultimo.getTime());
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			if(cancel) return;
			final ArrayList<ServicoEvolucaoRealizacaoTOS> result = getValue();
			
			if(result == null) setPlaceHolder(reload);
			else if(result.isEmpty()) setPlaceHolder(noContent);
			else {
				setPlaceHolder(null);
				if(result != null) {
					// One series named after the service; each point uses the result key as
					// category and gets a node showing the formatted integer value on mouse enter,
					// registered under "chart".
					XYChart.Series<String, Number> series = new XYChart.Series<>();
					series.setName(servico.getNome());
					XYChart.Data<String, Number> data = null;
					for(ServicoEvolucaoRealizacaoTOS tos : result) {
						data = new XYChart.Data<>(tos.getKey(), tos.getValue());
						data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", NumberUtils.integerToString(tos.getValue()), 0));
						series.getData().add(data);
					}
					grafico.getData().add(series);
				}
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			// The stack trace is printed even for a cancelled task; the counter and overlay are
			// only touched for the current search.
			if(cancel) return;
			errors++;
			// A first failure only offers reload; from the second on, the exception is also passed
			// to ExceptionView.
			if(errors > 1) ExceptionView.relatar(getException(), ServicoDetalheEstatisticoEvolucaoRealizacao.class.getName());
			setPlaceHolder(reload);
		}
	}
	
}
