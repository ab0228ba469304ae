/*
 * Displays as a bar chart the client data returned by the top-clients query for one product, with
 * a value label on each bar and a tooltip holding the full client name. setData stores the product
 * and calls loadBD, which removes the previous bars and labels, cancels any earlier BuscandoDados
 * and starts a new one on its own thread. The task shows the progress indicator when it is created
 * and runs the query in the background. Back on the FX thread, it either draws one series or shows
 * the empty or reload placeholder; cancelled tasks leave the view untouched.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.EstatisticoProduto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoTopClientesTOS;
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

public class ProdutoDetalheEstatisticoTopClientes {

	/**
	 * Labels and tooltips are registered under the "chart" key, so each new task can dispose all
	 * of the previous ones together.
	 */
	private WeakAdapter weak = new WeakAdapter();
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;

	private StackPane root;

	@FXML
	private BarChart<String, Number> grafico;

	private ProdutoTO produto;

	private BuscandoDados taskPesquisa;

	public ProdutoDetalheEstatisticoTopClientes() {
		// Setting this instance as controller injects grafico during load, so init must run only
		// after it.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_detalhe_estatistico_top_clientes.fxml");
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
		// Clicking reload reruns the query for the current product.
		reload = new NoContentRecarregar() {

			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
		
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) (Object) grafico.getYAxis());
	}

	public StackPane getRoot() {
		return root;
	}

	public void setData(ProdutoTO produto) {
		this.produto = produto;
		loadBD();
	}

	private void loadBD() {
		// Removes the labels added to each bar's group before clearing the chart
		for (XYChart.Series<String, Number> series : grafico.getData()) {
			for (XYChart.Data<String, Number> value : series.getData()) {
				// Each bar node is cast to a Group parent; a node not attached to a parent is
				// skipped.
				Group parentGroup = (Group) value.getNode().getParent();
				if (parentGroup != null) {
					parentGroup.getChildren().clear();
				}
			}
		}
		grafico.getData().clear();
		// The cancel flag keeps a superseded task's callbacks from touching the view.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * Keeps only the given node among noContent, progress and reload in root; null removes all
	 * three.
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

	class BuscandoDados extends Task<ArrayList<ProdutoTopClientesTOS>> {
		public boolean cancel = false;

		/**
		 * Runs on the calling thread, so the progress indicator appears and old handlers are
		 * disposed before the query starts.
		 */
		public BuscandoDados() {
			setPlaceHolder(progress);
			weak.dispose("chart");
		}

		@Override
		protected ArrayList<ProdutoTopClientesTOS> call() throws Exception {
			EstatisticoProduto dao = new EstatisticoProduto();
			// Runs on the worker thread; 10 is passed together with the product.
			return dao.getTopClientes(produto, 10);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}
			ArrayList<ProdutoTopClientesTOS> values = getValue();
			// A null result means the load failed and offers reload; an empty list shows the
			// no-content panel instead.
			if (values != null) {
				if (values.isEmpty()) {
					setPlaceHolder(noContent);
				} else {
					setPlaceHolder(null);
					XYChart.Series<String, Number> series = new XYChart.Series<>();
					for (ProdutoTopClientesTOS tos : values) {
						XYChart.Data<String, Number> data;
						// The category is the client's first name cut to 20 characters, while the
						// tooltip below shows the full name.
						data = new XYChart.Data<String, Number>(TextUtils.getStringLimit(ClienteUtils.getNomeFirst(tos.getCliente()), 20), tos.getValue());

						ChartUtils.showLabelForDataBarChart(weak, "chart", data);
						ChartUtils.showTooltipForColumnBarChart(weak, "chart", data, ClienteUtils.getNome(tos.getCliente()));

						series.getData().add(data);
					}
					grafico.getData().add(series);
				}
			} else {
				setPlaceHolder(reload);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			if (cancel) {
				return;
			}
			// errors is shared by all tasks and never reset: the first failure only offers reload,
			// and later ones are also reported.
			errors++;
			if (errors > 1) {
				ExceptionView.relatar(getException(), ProdutoDetalheEstatisticoTopClientes.class.getName());
			}
			setPlaceHolder(reload);
		}
	}

	/**
	 * Counts failed loads that were not cancelled.
	 */
	private int errors = 0;

	public void onShow() {
	}

	public void onPause() {
	}

	public void onClosed() {
		// Cancels the query only while it runs, so its callbacks leave the closed view alone.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
