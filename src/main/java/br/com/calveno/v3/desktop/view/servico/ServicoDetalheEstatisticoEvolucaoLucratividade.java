/*
 * Draws a line chart of a service's profitability per month over the window from primeiro to
 * ultimo, fetched in the background. Every load goes through loadBD, whether it comes from
 * setData, the navigation buttons, the zoom slider or the reload panel. loadBD clears the chart,
 * cancels the previous BuscandoDados task and starts a new one on its own thread. The task's
 * constructor shows the progress overlay, and its succeeded or failed handler replaces it with the
 * chart, the empty panel or the reload panel through setPlaceHolder.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.EstatisticoServico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.ServicoEvolucaoLucratividadeTOS;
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
import javafx.scene.Parent;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

public class ServicoDetalheEstatisticoEvolucaoLucratividade {
	private WeakAdapter weak = new WeakAdapter();

	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	private StackPane root;
	@FXML private LineChart<String, Number> grafico;
	
	private ServicoTO servico;
	private BuscandoDados taskPesquisa;
	/**
	 * Counts failed loads over the object's life; it is never reset, so only the first failure
	 * goes unreported.
	 */
	private int errors = 0;

	@FXML private Button btnVerProximo;
	@FXML private Button btnVerAnterior;
	private SliderPlusMinus sliderZoom;
	/**
	 * Width of the window in months, matching the six months set up in init.
	 */
	private int zoom = 6;
	private Calendar primeiro;
	private Calendar ultimo;
	
	
	public ServicoDetalheEstatisticoEvolucaoLucratividade() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_estatistico_evolucao_lucratividade.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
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
				loadBD();
			}
		}.getRoot();
		
		ChartUtils.setTickLabelFormatterReal((NumberAxis)grafico.getYAxis());
		sliderZoom = new SliderPlusMinus(Res.getString("meses"));
		sliderZoom.setAction(new SliderPlusMinus.OnAction() {
			@Override
			public void set(double value) {
				changeZoom(value);				
			}
		});
		sliderZoom.setOnMouseEntered(weak.addEventHandler(event -> mostrarNavigation(event)));
		sliderZoom.setMenor(6);
		sliderZoom.setMaior(12);
		StackPane.setAlignment(sliderZoom, Pos.TOP_LEFT);
		StackPane.setMargin(sliderZoom, new Insets(0, 0, 0, 40));
		root.getChildren().add(sliderZoom);

        // The initial window covers six months ending with the current one: if the current month
        // is M, primeiro is day 1 of M minus 5 and ultimo the last day of M. Because the window
        // already ends in the current month, the next button starts disabled below.
        primeiro = Calendar.getInstance();
        primeiro.add(Calendar.MONTH, -5);
        primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
        ultimo = Calendar.getInstance();
        ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		// OCULTA OU DESAATIVA BOTOES DE NAVEGACAO
		btnVerProximo.setDisable(true);
		btnVerAnterior.setVisible(false);
		btnVerProximo.setVisible(false);
		sliderZoom.setVisible(false);
	}
	
	private void changeZoom(double newValue) {
		int novoZoom = (int) newValue;
		if (novoZoom == zoom) {
			return;
		}
		// Growing first pushes ultimo forward one month at a time while it is before the current
		// month, then moves primeiro back by the leftover months. From 6 to 9 with ultimo in the
		// current month, more is 3, the loop does nothing and primeiro moves back 3. With ultimo
		// two months behind, ultimo advances 2 and primeiro moves back 1.
		if (novoZoom >= zoom) {
			int more = novoZoom - zoom;
			Calendar hoje = Calendar.getInstance();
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
			// Shrinking keeps ultimo and rebuilds primeiro from its month: going to 7 months puts
			// primeiro 6 months before ultimo's month, 7 months counted inclusively.
			primeiro.set(Calendar.MONTH, ultimo.get(Calendar.MONTH));
			primeiro.set(Calendar.YEAR, ultimo.get(Calendar.YEAR));
			primeiro.add(Calendar.MONTH, -novoZoom + 1);
		}
		loadBD();
		zoom = novoZoom;
	}
	
	public void setData(ServicoTO servico) {
		this.servico = servico;
		loadBD(); 
	}
	
	/**
	 * The public cancel flag is set along with Task.cancel() so that an earlier task's succeeded
	 * and failed handlers return without touching the chart or the overlays.
	 */
	private void loadBD() {
		grafico.getData().clear();
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoDados();
		Thread thread = new Thread(taskPesquisa);
		thread.start();
	}
	
	/**
	 * Keeps at most one of the three overlays on root: the given one is added if missing and the
	 * other two removed if present; null removes all three.
	 */
	private void setPlaceHolder(Node content) {
		if (content == noContent && !root.getChildren().contains(noContent)) {
			root.getChildren().add(noContent);
		} else if (content != noContent && root.getChildren().contains(noContent)) {
			root.getChildren().remove(noContent);
		}
		
		if (content == progress && !root.getChildren().contains(progress)) {
			root.getChildren().add(progress);
		} else if (content != progress && root.getChildren().contains(progress)) {
			root.getChildren().remove(progress);
		}
		
		if (content == reload && !root.getChildren().contains(reload)) {
			root.getChildren().add(reload);
		} else if (content != reload && root.getChildren().contains(reload)) {
			root.getChildren().remove(reload);
		}
	}
	
	@FXML protected void verProximo(ActionEvent event) {
		primeiro.add(Calendar.MONTH, 1);
		ultimo.add(Calendar.MONTH, 1);
		// The day is reset after the shift so the window still ends on the month's last day when
		// month lengths differ, such as 30 versus 31.
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		// se nao tiver mais proximo
		Calendar hoje = Calendar.getInstance();
		// Reaching the current month disables next, so this button cannot move the window past it.
		if (hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR)) {
			btnVerProximo.setDisable(true);
		}
		loadBD();
	}
	
	@FXML protected void verAnterior(ActionEvent event) {
		primeiro.add(Calendar.MONTH, -1);
		ultimo.add(Calendar.MONTH, -1);
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Moving back always leaves a later month to return to, so next is enabled again.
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
	
	public void onShow() {}
	
	public void onPause() {}
	
	public void onClosed() {
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
	
	/**
	 * Built by loadBD, so the constructor runs on the caller's thread. It shows the progress
	 * overlay and disposes the listeners registered under the "chart" key for the previous points.
	 */
	class BuscandoDados extends Task<ArrayList<ServicoEvolucaoLucratividadeTOS>> {
		public boolean cancel = false;
		
		public BuscandoDados() {
			setPlaceHolder(progress);
			weak.dispose("chart");
		}
		
		@Override
		protected ArrayList<ServicoEvolucaoLucratividadeTOS> call() throws Exception {
			EstatisticoServico dao = new EstatisticoServico();
			return dao.getEvolucaoLucratividade(servico, primeiro.getTime(), ultimo.getTime());
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) return;
			ArrayList<ServicoEvolucaoLucratividadeTOS> result = getValue();
			// A null result shows the reload panel and an empty list the empty panel.
			if (result == null) {
				setPlaceHolder(reload);
			} else if (result.isEmpty()) {
				setPlaceHolder(noContent);
			} else {
				setPlaceHolder(null);
				if (result != null) {
					// Builds one series named after the service, with one point per result item,
					// using its key as the category and its value as the y value. Each point's
					// node shows the formatted value on mouse enter and is registered under
					// "chart" so the next task can dispose it.
					XYChart.Series<String, Number> series = new XYChart.Series<>();
					series.setName(servico.getNome());
					for (ServicoEvolucaoLucratividadeTOS tos : result) {
						XYChart.Data<String, Number> data = new XYChart.Data<String, Number>(tos.getKey(), tos.getValue());
						data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", NumberUtils.realToString(tos.getValue()), 0));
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
			if (cancel) return;
			// The first failure only shows the reload panel; from the second on, the exception is
			// also reported.
			errors++;
			if (errors > 1) {
				ExceptionView.relatar(getException(), ServicoDetalheEstatisticoEvolucaoLucratividade.class.getName());
			}
			setPlaceHolder(reload);
		}
	}
}
