/*
 * Shows a bar chart of the employees with the highest values for one product, loaded off the FX
 * thread. setData stores the product and calls loadBD, which clears the chart, cancels any running
 * BuscandoDados and starts a new one on its own thread. The task's callbacks then either fill the
 * chart or swap an overlay node in the root StackPane. setPlaceHolder keeps at most one overlay
 * (progress, no content or reload) on top of the chart, and the reload overlay calls loadBD again.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.EstatisticoProduto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoTopFuncionariosTOS;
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

public class ProdutoDetalheEstatisticoTopFuncionarios {

	/**
	 * call() fetches the top ten rows on a worker thread, while succeeded and failed run on the FX
	 * thread. Both callbacks return early once the public cancel flag is set, so a task replaced
	 * by a newer loadBD cannot overwrite the newer results.
	 */
	class BuscandoDados extends Task<ArrayList<ProdutoTopFuncionariosTOS>> {

		public boolean cancel = false;

		/**
		 * Runs on the caller's thread when loadBD builds the task, so the progress overlay appears
		 * and the WeakAdapter entries under the "chart" key are disposed before the worker starts.
		 * The ChartUtils calls below register under that same key.
		 */
		public BuscandoDados() {
			setPlaceHolder(progress);

			weak.dispose("chart");
		}

		@Override
		protected ArrayList<ProdutoTopFuncionariosTOS> call() throws Exception {

			EstatisticoProduto dao = new EstatisticoProduto();

			return dao.getTopFuncionarios(produto, 10);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			if (cancel)
				return;

			ArrayList<ProdutoTopFuncionariosTOS> values = getValue();

			if (values != null) {

				// A non-null but empty list shows the no-content panel, while a null result falls
				// through to the reload panel.
				if (values.isEmpty()) {

					setPlaceHolder(noContent);
				} else {

					setPlaceHolder(null);
					XYChart.Series<String, Number> series = new XYChart.Series<>();

					for (ProdutoTopFuncionariosTOS tos : values) {

						// The bar category is the nickname cut by TextUtils.getStringLimit to 20
						// characters, while the tooltip gets the full name, so long names stay
						// readable on hover.
						XYChart.Data<String, Number> data = new XYChart.Data<>(TextUtils.getStringLimit(FuncionarioUtils.getApelido(tos.getFuncionario()), 20), tos.getValue());

						ChartUtils.showLabelForDataBarChart(weak, "chart", data);
						ChartUtils.showTooltipForColumnBarChart(weak, "chart", data, FuncionarioUtils.getNome(tos.getFuncionario()));

						series.getData().add(data);
					}

					grafico.getData().add(series);
					ChartUtils.setTickLabelFormatterInteger((NumberAxis) grafico.getYAxis());
				}

			} else
				setPlaceHolder(reload);
		}

		@Override
		protected void failed() {
			super.failed();

			getException().printStackTrace();

			if (cancel)
				return;

			// errors counts failures over the life of this view. The first failure only shows the
			// reload overlay; the second and later ones are also reported through ExceptionView.
			++errors;

			if (errors > 1)
				ExceptionView.relatar(getException(), ProdutoDetalheEstatisticoTopFuncionarios.class.getName());

			setPlaceHolder(reload);
		}
	}

	private WeakAdapter weak = new WeakAdapter();

	private Node noContent, reload;

	private ProgressIndicator progress;
	@FXML
	private BarChart<String, Number> grafico;
	private ProdutoTO produto;
	private StackPane root;
	private BuscandoDados taskPesquisa;

	public ProdutoDetalheEstatisticoTopFuncionarios() {

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_detalhe_estatistico_top_funcionarios.fxml");
		fxmlLoader.setController(this);

		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}

	private void init() {

		this.noContent = PanelNoContent.getEstatistico().getRoot();
		this.progress = ResGraphic.getProgressPesquisa();
		this.reload = new NoContentRecarregar() {

			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);

				loadBD();
			}
		}.getRoot();

		// The cast requires the FXML to declare a NumberAxis as the y axis. init runs after load
		// because grafico is injected by the FXMLLoader.
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) grafico.getYAxis());
	}

	public StackPane getRoot() {
		return root;
	}

	public void setData(ProdutoTO produto) {

		this.produto = produto;

		loadBD();
	}

	private void loadBD() {

		// Before the series are dropped, the children of each data node's parent Group are
		// cleared, removing what was attached next to the bars.
		for (XYChart.Series<String, Number> series : grafico.getData())
			for (XYChart.Data<String, Number> value : series.getData()) {
				Group parentGroup = (Group) value.getNode().getParent();

				if (parentGroup != null)
					parentGroup.getChildren().clear();
			}

		grafico.getData().clear();

		if (taskPesquisa != null) {

			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}

		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * Adds the given node to root if it is missing and removes the other two, and passing null
	 * removes all three. For example, setPlaceHolder(progress) after noContent was shown removes
	 * noContent and appends progress, which as the last StackPane child sits over the chart.
	 */
	private void setPlaceHolder(Node noContent2) {

		if (noContent2 == noContent && !root.getChildren().contains(noContent))
			root.getChildren().add(noContent);
		else if (noContent2 != noContent && root.getChildren().contains(noContent))
			root.getChildren().remove(noContent);

		if (noContent2 == progress && !root.getChildren().contains(progress))
			root.getChildren().add(progress);
		else if (noContent2 != progress && root.getChildren().contains(progress))
			root.getChildren().remove(progress);

		if (noContent2 == reload && !root.getChildren().contains(reload))
			root.getChildren().add(reload);
		else if (noContent2 != reload && root.getChildren().contains(reload))
			root.getChildren().remove(reload);
	}

	private int errors = 0;

	public void onShow() {
	}

	public void onPause() {
	}

	public void onClosed() {

		// Cancels only a task that is still running, and sets the flag first so succeeded and
		// failed return early even if they still run.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {

			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
