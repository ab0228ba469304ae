/*
 * Asks EstatisticoCliente for a client's top products, passing 10, and shows them as a bar chart,
 * running the query on a background thread. setData stores the client and calls loadBD. loadBD
 * clears the old bars, cancels any pending BuscandoDados task and starts a new one. The task's
 * callbacks either fill the chart or use setPlaceHolder to lay a progress, no-content or reload
 * node over the chart on the root StackPane. The reload node calls loadBD again, and onClosed
 * cancels a task that is still running.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.EstatisticoCliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopProdutosTOS;
import br.com.calveno.v3.desktop.obj.ProdutoUtils;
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

public class ClienteDetalheEstatisticoTopProdutos {

	/**
	 * Passed with the key "chart" to the ChartUtils label and tooltip helpers, and BuscandoDados
	 * calls dispose on that key before each load.
	 */
	private WeakAdapter weak = new WeakAdapter();
	/**
	 * The three overlay nodes built in init: setPlaceHolder adds the one it is given over the
	 * chart, and given null it removes all three.
	 */
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;

	private StackPane root;
	@FXML
	private BarChart<String, Number> grafico;

	private ClienteTO cliente;

	public ClienteDetalheEstatisticoTopProdutos() {
		// The FXML must inject grafico and have a StackPane root, or the cast below throws
		// ClassCastException; an IOException is rethrown unchecked, so construction fails.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_estatistico_top_produtos.fxml");
		fxmlLoader.setController(this);

		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Runs after load because it reads grafico, which is only injected once the FXML is
		// loaded.
		init();
	}

	private void init() {
		noContent = PanelNoContent.getEstatistico().getRoot();

		progress = ResGraphic.getProgressPesquisa();

		// Anonymous subclass, so pressing reload runs the base handling and then starts a fresh
		// query for the same client.
		reload = new NoContentRecarregar() {

			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
		
		// Formats the value axis tick labels as integers.
		ChartUtils.setTickLabelFormatterInteger((NumberAxis)grafico.getYAxis());

	}

	public StackPane getRoot() {
		return root;
	}

	/**
	 * Each call replaces the client and restarts the query, even when the same client is passed
	 * again.
	 */
	public void setData(ClienteTO cliente) {
		this.cliente = cliente;
		loadBD();
	}

	private void loadBD() {

		// Empties the whole Group that parents each current bar node, not only the bar, before the
		// series list itself is cleared.
		for (XYChart.Series<String, Number> series : grafico.getData())
			for (XYChart.Data<String, Number> value : series.getData()) {
				Group parentGroup = (Group) value.getNode().getParent();
				if (parentGroup != null)
					parentGroup.getChildren().clear();
			}
		grafico.getData().clear();

		// Both the flag and cancel() are set because cancel() has no effect on a task that has
		// already finished; the flag keeps a replaced task's queued succeeded or failed from
		// touching the chart.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		// The constructor runs here on the calling thread, so the progress overlay is shown before
		// the query starts on a plain new thread.
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * Given progress, this adds it if absent and removes noContent and reload if present; given
	 * null, it removes all three, as done just before bars are drawn.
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

	class BuscandoDados extends Task<ArrayList<ClienteTopProdutosTOS>> {

		/**
		 * Set by the owner together with cancel(); once it is true, succeeded and failed return
		 * without changing the view.
		 */
		public boolean cancel = false;

		public BuscandoDados() {
			setPlaceHolder(progress);
			weak.dispose("chart");
		}

		@Override
		protected ArrayList<ClienteTopProdutosTOS> call() throws Exception {
			// Runs on the background thread, and any exception thrown here ends in failed instead
			// of succeeded.
			EstatisticoCliente dao = new EstatisticoCliente();
			return dao.getTopProdutos(cliente, 10);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel)
				return;
			ArrayList<ClienteTopProdutosTOS> values = getValue();
			if (values != null) {
				if (values.isEmpty()) {
					setPlaceHolder(noContent);
					return;
				}
				setPlaceHolder(null);

				XYChart.Series<String, Number> series = new XYChart.Series<>();

				XYChart.Data<String, Number> data;

				for (ClienteTopProdutosTOS tos : values) {
					// The axis category is the product name passed through getStringLimit with 20,
					// while the tooltip below gets the full name.
					data = new XYChart.Data<>(TextUtils.getStringLimit(ProdutoUtils.getNome(tos.getProduto()), 20), tos.getValue());
					ChartUtils.showLabelForDataBarChart(weak, "chart", data);
					ChartUtils.showTooltipForColumnBarChart(weak, "chart", data, ProdutoUtils.getNome(tos.getProduto()));
					series.getData().add(data);
				}

				// The series is added only after all its points are built, so the chart receives
				// it in a single change.
				grafico.getData().add(series);
			} else
				setPlaceHolder(reload);

		}

		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			if (cancel)
				return;
			errors++;
			if (errors > 1)
				ExceptionView.relatar(getException(), ClienteDetalheEstatisticoTopProdutos.class.getName());
			setPlaceHolder(reload);
		}
	}

	private BuscandoDados taskPesquisa;
	private int errors = 0;

	public void onShow() {
	}

	public void onPause() {

	}

	/**
	 * Only a task that is still running is cancelled; a finished one needs nothing, and a later
	 * setData starts a new task.
	 */
	public void onClosed() {
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}

}
