/*
 * Loads an employee's top servico figures from EstatisticoFuncionario off the UI thread and plots
 * them as one bar series. Every load goes through loadBD, called by setData and by the reload
 * panel: it clears the previous bars, cancels the running BuscandoDados and starts another.
 * Progress appears when a task is built, and its outcome leaves the chart, noContent or reload on
 * top.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.EstatisticoFuncionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopServicosTOS;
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

public class FuncionarioDetalheEstatisticoTopServicos {

	/**
	 * Built on the calling thread, it fetches in call() on a new Thread and reports back through
	 * succeeded or failed on the JavaFX application thread.
	 */
	class BuscandoDados extends Task<ArrayList<FuncionarioTopServicosTOS>> {

		/**
		 * Read by succeeded and failed; once loadBD or onClosed sets it, the task's result is
		 * ignored.
		 */
		public boolean cancel = false;

		public BuscandoDados() {
			// Clearing first is needed because setPlaceHolder removes progress if it is already
			// shown, so the second call then always adds it. For example, on a retry from the
			// error panel, null removes reload and then progress appears.
			setPlaceHolder(null);
			setPlaceHolder(progress);
			// Disposes the entries the last bars registered in weak under "chart".
			weak.dispose("chart");
		}

		@Override
		protected ArrayList<FuncionarioTopServicosTOS> call() throws Exception {
			EstatisticoFuncionario dao = new EstatisticoFuncionario();
			return dao.getTopServicos(funcionario, 10);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel)
				return;
			ArrayList<FuncionarioTopServicosTOS> dados = getValue();
			// A null list is treated as a failed load and an empty list shows noContent; otherwise
			// all overlays go and the bars are drawn.
			if (dados == null) {
				// Erro ao carregar do BD(Gerar novo BuscandoDados e recarregar)
				setPlaceHolder(reload);
			} else {

				if (dados.isEmpty()) {
					// Se esta vazio mostrar labelVazio no lugar da lista
					setPlaceHolder(noContent);
				} else {
					// Se esta rodando isto e pq tem dados para mostrar
					setPlaceHolder(null);

					XYChart.Series<String, Number> s = new XYChart.Series<String, Number>();
					
					for (FuncionarioTopServicosTOS p : dados) {
						
						
						// Category text is capped at 20 by TextUtils.getStringLimit, and the
						// tooltip shows the whole name.
						XYChart.Data<String, Number> data = new XYChart.Data<String, Number>(
								TextUtils.getStringLimit(ServicoUtils.getNome(p.getServico()), 20), p.getValue());
						
						ChartUtils.showLabelForDataBarChart(weak, "chart", data);
						ChartUtils.showTooltipForColumnBarChart(weak, "chart", data, ServicoUtils.getNome(p.getServico()));
						
						s.getData().add(data);
					}
					
					grafico.getData().add(s);
					
				}
			}
		}

		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			if (cancel)
				return;

			// Se der erro mostra label de reload; a partir do segundo erro relata a excecao
			++errors;
			if (errors > 1)
				ExceptionView.relatar(getException(), FuncionarioDetalheEstatisticoTopServicos.class.getName());
			setPlaceHolder(reload);

		}
	}

	/** ATRIBUTOS */
	private WeakAdapter weak = new WeakAdapter();
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	private StackPane root;

	/**
	 * Filled in by the FXML load, since the constructor registers this object as controller.
	 */
	@FXML
	private BarChart<String, Number> grafico;

	private FuncionarioTO funcionario;
	private BuscandoDados taskPesquisa;

	public FuncionarioDetalheEstatisticoTopServicos() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_estatistico_top_servicos.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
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
				// Reloads for the employee set by setData.
				loadBD();
			}
		}.getRoot();
		
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) grafico.getYAxis());
		
	}

	public StackPane getRoot() {
		return root;
	}
	
	public void setData(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
		loadBD();
	}
	
	/**
	 * Annotations are cleared before the data so their nodes can still be reached; the previous
	 * task is flagged and cancelled before its replacement starts.
	 */
	private void loadBD() {
		
		// REMOVE ANOTAÇÕES ANTIGAS
		for (XYChart.Series<String, Number> s : grafico.getData()) {
			for (XYChart.Data<String, Number> d : s.getData()) {
				// Empties the Group that parents each bar node, removing the bar and whatever sits
				// beside it.
				final Group parentGroup = (Group) d.getNode().getParent();
				if (parentGroup != null) {
					parentGroup.getChildren().clear();
				}
			}
		}

		// Limpa dados anteriores do Grafico levando especial atenção com as anotações
		grafico.getData().clear();

		// Anula qualquer Task que possa estar em andamento
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}

		// Cria uma task que ira Buscar o dados
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	/**
	 * Shows at most the requested overlay, and null removes all three; any overlay already present
	 * is taken off, even the one requested.
	 */
	private void setPlaceHolder(Node noContent2) {
		if (noContent2 == noContent && !root.getChildren().contains(noContent)) {
			root.getChildren().add(noContent);
		} else if (root.getChildren().contains(noContent)) {
			root.getChildren().remove(noContent);
		}
		if (noContent2 == progress && !root.getChildren().contains(progress)) {
			root.getChildren().add(progress);
		} else if (root.getChildren().contains(progress)) {
			root.getChildren().remove(progress);
		}
		if (noContent2 == reload && !root.getChildren().contains(reload)) {
			root.getChildren().add(reload);
		} else if (root.getChildren().contains(reload)) {
			root.getChildren().remove(reload);
		}
	}
	
	private int errors = 0;

	public void onShow() {

	}

	public void onPause() {
	}

	public void onClosed() {
		// Only a task that is still running is cancelled.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
	
}
