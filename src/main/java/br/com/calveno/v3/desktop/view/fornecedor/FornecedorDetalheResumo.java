/*
 * Shows a summary panel for one supplier. It loads an FXML layout with this object as controller
 * and fills the header and info lines from the given supplier at once. It then fetches summary
 * statistics on a background thread and renders yes/no flags and a price-history line chart with
 * one line per product. setData drives everything, and each call flags any earlier fetch so only
 * the newest result touches the view. The progress pane and the weak adapter key "chart" are
 * shared between the outer class and the inner task.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.EstatisticoFornecedor;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.tos.FornecedorProdutoPrecosTOS;
import br.com.calveno.v3.desktop.modelo.tos.FornecedorTOS;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class FornecedorDetalheResumo {

	class GetFornecedor extends Task<FornecedorTOS> {

		// set when a newer search replaces this one, so its results are ignored
		public boolean cancel = false;

		/**
		 * Runs on the caller's thread, before the worker starts: it shows the spinner and disposes
		 * tooltip listeners registered under "chart" by the previous render.
		 */
		public GetFornecedor() {
			panelProgress.setVisible(true);
			weak.dispose("chart");
		}

		@Override
		protected FornecedorTOS call() throws Exception {
			// Reads the outer fornecedor field when the worker runs, not when the task was
			// created.
			EstatisticoFornecedor daoEstatistico = new EstatisticoFornecedor();
			return daoEstatistico.getResumo(fornecedor);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}
			panelProgress.setVisible(false);

			FornecedorTOS result = getValue();
			updateResumoEstatistico(result);
		}

		@Override
		protected void failed() {
			super.failed();
			if (cancel) {
				return;
			}
			panelProgress.setVisible(false);
			ExceptionView.relatar(getException(), FornecedorDetalheResumo.class.getName());
		}
	}

	protected WeakAdapter weak = new WeakAdapter();

	private FornecedorTO fornecedor;

	@FXML
	private StackPane panelProgress;
	@FXML
	private Label txtTitleNomeFantasia;
	@FXML
	private Label txtTitleRazaoSocial;
	@FXML
	private VBox panelInfo;
	@FXML
	private VBox panelInfoResumo;
	@FXML
	private LineChart<String, Number> graficoHistoricoPreco;

	private Parent root;
	private GetFornecedor taskPesquisa;

	public FornecedorDetalheResumo() {

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_detalhe_resumo.fxml");
		fxmlLoader.setController(this);

		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		loadStylesheet();
		panelProgress.setVisible(false);
	}

	private void loadStylesheet() {
		Res.addStylesheet(root, "view_detalhe.css");
	}

	public Parent getRoot() {
		return root;
	}

	/**
	 * Touches scene nodes directly, so it belongs on the FX thread. A null supplier clears only
	 * the titles and starts no fetch, so the info list and chart keep their old content.
	 */
	public void setData(FornecedorTO fornecedor) {
		this.fornecedor = fornecedor;

		limpaContent();
		if (BHObjectUtils.isNull(this.fornecedor)) {
			return;
		}

		updateDadosCabecalho();

		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}

		taskPesquisa = new GetFornecedor();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * Only the two titles are reset here; panelInfo is rebuilt in updateDadosCabecalho.
	 */
	private void limpaContent() {
		setTextFieldToEmpty(txtTitleNomeFantasia, "");
		setTextFieldToEmpty(txtTitleRazaoSocial, "");
	}

	private void updateDadosCabecalho() {
		setTextField(txtTitleNomeFantasia, fornecedor.getNomeFantasia());
		// When the razão social is empty, the label keeps the empty text and style set by
		// limpaContent.
		if (!TextUtils.isEmpty(fornecedor.getRazaoSocial())) {
			setTextField(txtTitleRazaoSocial, fornecedor.getRazaoSocial());
		}

		panelInfo.getChildren().clear();

		if (!TextUtils.isEmpty(fornecedor.getTipo())) {
			addInfo(getLabel(Res.getString("fornecedor_tipo_x", fornecedor.getTipo())));
		}

		if (!TextUtils.isEmpty(fornecedor.getRamoAtividade())) {
			addInfo(getLabel(Res.getString("trabalha_com_x", fornecedor.getRamoAtividade())));
		}

		if (!TextUtils.isEmpty(fornecedor.getMarcas())) {
			addInfo(getLabel(Res.getString("atende_marcas_x", fornecedor.getMarcas())));
		}

	}

	private Label getLabel(String value) {
		Label label = new Label(value);
		label.setWrapText(true);

		return label;
	}

	private void addInfo(Node node) {
		panelInfo.getChildren().add(node);
	}

	/**
	 * Swaps between the "dinamic" and "dinamic-empty" style classes so empty and filled labels can
	 * look different.
	 */
	private void setTextFieldToEmpty(Label field, String value) {
		field.getStyleClass().removeAll("dinamic");
		field.getStyleClass().add("dinamic-empty");
		field.setText(value);
	}

	private void setTextField(Label field, String value) {
		field.getStyleClass().removeAll("dinamic-empty");
		field.getStyleClass().add("dinamic");
		field.setText(value);
	}

	/**
	 * A null result leaves the previous summary in place. X values are point indexes, not dates,
	 * so lines align by purchase order. For example, products with 3 and 2 prices give series 0 at
	 * "0","1","2" and series 1 at "0","1".
	 */
	private void updateResumoEstatistico(FornecedorTOS dadosResumo) {
		if (dadosResumo == null) {
			return;
		}

		panelInfoResumo.getChildren().clear();
		graficoHistoricoPreco.getData().clear();

		if (dadosResumo.isAceitaNegociacao()) {
			addInfoResumo(getLabel(Res.getString("fornecedor_aceita_receber_negociacao")));
		}

		if (dadosResumo.isAceitaCheque()) {
			addInfoResumo(getLabel(Res.getString("fornecedor_aceita_receber_cheque")));
		}

		if (dadosResumo.isForneceProdutos()) {
			addInfoResumo(getLabel(Res.getString("fornecedor_fornece_produtos")));
		}

		int contAxis = 0;
		for (FornecedorProdutoPrecosTOS produto : dadosResumo.getHistoricoPreco()) {
			XYChart.Series<String, Number> series = new XYChart.Series<>();
			series.setName(produto.getProduto().getDescricao());
			int cont = 0;
			for (FornecedorProdutoPrecosTOS.PrecoTOS tos : produto.getHistorico()) {
				XYChart.Data<String, Number> data = new XYChart.Data<>(String.valueOf(cont), Double.valueOf(tos.getValor()));
				// The hover text pairs the purchase emission date with the formatted price;
				// contAxis passes the series index.
				data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", DataHoraUtils.dateToString(tos.getCompra().getEmissao()) + " - " + NumberUtils.realToString(tos.getValor()), contAxis));
				series.getData().add(data);
				cont++;
			}
			contAxis++;
			graficoHistoricoPreco.getData().add(series);
		}
	}

	private void addInfoResumo(Node node) {
		panelInfoResumo.getChildren().add(node);
	}

	public void onShow() {
	}

	public void onPause() {
	}

	/**
	 * Only a running task is cancelled; the flag also silences a task that is about to finish.
	 */
	public void onClosed() {
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
