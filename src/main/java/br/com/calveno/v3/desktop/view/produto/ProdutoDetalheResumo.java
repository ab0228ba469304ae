/*
 * Builds a product summary panel from an FXML layout: a header with description, group, code,
 * barcode and a QR code of the barcode, plus a line chart of stock movements. setData fills the
 * header at once on the calling thread, then starts a GetProduto task on a new thread to load the
 * product's history. When that task succeeds, updateDadosEstatistico replays the entries from a
 * starting stock and plots one point per movement. Only the latest task is kept in taskPesquisa; a
 * new setData or onClosed sets the old task's cancel flag so its late result or error is ignored.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.EstatisticoProduto;
import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ProdutoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoProduto;
import br.com.calveno.v3.desktop.res.ResProduto;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.QRCodeUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

public class ProdutoDetalheResumo {

	/**
	 * Holds listeners that chart nodes register under the "chart" key; each new GetProduto
	 * disposes them before the chart is rebuilt.
	 */
	private WeakAdapter weak = new WeakAdapter();

	private ProdutoTO produto;

	@FXML
	private StackPane panelProgress;
	
	@FXML
	private Label txtTitleDescricao;
	@FXML
	private Label txtTitleGrupo;
	@FXML
	private Label txtTitleCodigo;
	@FXML
	private Label txtTitleCodigoBarras;
	@FXML
	private ImageView imgTitleQRCode;
	@FXML
	private LineChart<String, Number> graficoMovEstoque;

	private Parent root;

	public ProdutoDetalheResumo() {
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_detalhe_resumo.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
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
	 * With a null product the header is still cleared, but the chart and any running task are left
	 * as they were.
	 */
	public void setData(ProdutoTO produto) {
		
		this.produto = produto;

		// Clearing first keeps a previous product's code, barcode or QR image from staying visible
		// when the new product leaves those fields empty.
		limpaContent();

		if (!BHObjectUtils.isNull(this.produto)) {
			
			updateDadosCabecalho();
			
			// The public flag makes succeeded and failed return early even if the old task has
			// already finished its work, and Task.cancel stops one that is still running.
			if (taskPesquisa != null) {
				taskPesquisa.cancel = true;
				taskPesquisa.cancel();
			}
			taskPesquisa = new GetProduto();
			
			Thread th = new Thread(taskPesquisa);
			th.start();
		}
		
	}

	/**
	 * Resets each header label to its placeholder with the "dinamic-empty" style; the group falls
	 * back to the "sem_grupo" text.
	 */
	private void limpaContent() {

		setTextFieldToEmpty(txtTitleDescricao, "");
		setTextFieldToEmpty(txtTitleGrupo, Res.getString("sem_grupo"));
		setTextFieldToEmpty(txtTitleCodigo, "");
		setTextFieldToEmpty(txtTitleCodigoBarras, "");
		imgTitleQRCode.setImage(null);

	}

	/**
	 * Code and barcode are written only when non-empty, so this relies on limpaContent having run
	 * first to supply their placeholders.
	 */
	private void updateDadosCabecalho() {

		setTextField(txtTitleDescricao, produto.getDescricao());
		setTextField(txtTitleGrupo, ResGrupoProduto.getCodigo(produto.getGrupo()));
		if (!TextUtils.isEmpty(produto.getCodigo())) {
			setTextField(txtTitleCodigo, produto.getCodigo());
		}
		if (!TextUtils.isEmpty(produto.getCodigoBarras())) {
			setTextField(txtTitleCodigoBarras, produto.getCodigoBarras());
			try {
				// QR generation errors are only printed, and the image stays null from the earlier
				// clear.
				Image image = new Image(QRCodeUtil.createAndGetQRCode(produto.getCodigoBarras(), 60, 60));
				imgTitleQRCode.setImage(image);
			} catch (WriterException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * setTextFieldToEmpty and setTextField swap the "dinamic" and "dinamic-empty" style classes so
	 * CSS can tell placeholder text from real data.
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
	 * A null list leaves the chart untouched, and an empty list clears it and adds no series. The
	 * starting stock is the first entry's quantity when it is an "estoque_inicial" operation;
	 * otherwise it is queried as of the day before.
	 */
	private void updateDadosEstatistico(ArrayList<ProdutoHistoricoTO> historico) {

		if (historico == null)
			return;

		graficoMovEstoque.getData().clear();

		if (!historico.isEmpty()) {

			ProdutoEstoqueTO estoqueMovimentacoes = new ProdutoEstoqueTO();

			ProdutoHistoricoTO firstHistorico = historico.get(0);
			if ("estoque_inicial".equals(firstHistorico.getOperacao())) {
				estoqueMovimentacoes.setEstoque(firstHistorico.getQuantidade());
			} else {
				// Only the hour is zeroed, so a first entry at 14:30:15 on the 10th gives 00:30:15
				// on the 9th.
				Calendar dataEstoqueAnterior = Calendar.getInstance();
				dataEstoqueAnterior.setTime(firstHistorico.getDataHora());
				dataEstoqueAnterior.add(Calendar.DAY_OF_YEAR, -1);
				dataEstoqueAnterior.set(Calendar.HOUR_OF_DAY, 0);
				
				Produto daoProduto = new Produto();
				// This method runs from succeeded, so this stock query runs on the JavaFX
				// application thread.
				estoqueMovimentacoes = daoProduto.getEstoque(produto, dataEstoqueAnterior.getTime());
			}

			XYChart.Series<String, Number> series = new XYChart.Series<>();
			// The series is labelled with the product's current stock, not with the last plotted
			// value.
			series.setName(Res.getString("estoque_atual_x", ResProduto.descricaoEstoque(produto.getEstoqueAtual())));

			// The index prefix keeps X categories distinct when two movements format to the same
			// date text; undated entries use the operation name instead.
			int cont = 0;
			for (ProdutoHistoricoTO mov : historico) {

				// The running stock is updated before it is read, so each point shows the stock
				// after that movement.
				ProdutoUtils.addRemoveHistorico(produto, estoqueMovimentacoes, mov);

				XYChart.Data<String, Number> data = new XYChart.Data<>();
				if (mov.getDataHora() != null) {
					data.setXValue(cont + " " + DataHoraUtils.dateToString(mov.getDataHora()));
				} else {
					data.setXValue(ResProduto.getOperacaoEstoque(mov.getOperacao()));
				}
				data.setYValue(estoqueMovimentacoes.getEstoque());
				// The node registers its tooltip listener with weak under "chart", which lets the
				// next load dispose it.
				data.setNode(
						ChartUtils.showValueOnMouseEnterLineChart(weak, "chart",
								ResProduto.getOperacaoEstoque(mov.getOperacao()) + " "
										+ NumberUtils.integerToString(mov.getQuantidade()) + " "
										+ ResProduto.getUnidade(mov.getQuantidade(), mov.getUnidade()),
								0));

				series.getData().add(data);

				cont++;
			}
			graficoMovEstoque.getData().add(series);
		}
	}

	public void onShow() {}
	public void onPause() {}
	/**
	 * Only a task that is still running is marked cancelled here.
	 */
	public void onClosed() {
		if(taskPesquisa!=null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}

	/**
	 * The most recent history load, replaced on every setData with a non-null product.
	 */
	private GetProduto taskPesquisa;
	class GetProduto extends Task<ArrayList<ProdutoHistoricoTO>> {

		/**
		 * Set by the owning view; succeeded and failed check it before touching the UI.
		 */
		public boolean cancel = false;

		/**
		 * The constructor runs on the thread that calls setData, so it can show the progress pane
		 * and drop old chart listeners directly.
		 */
		public GetProduto() {
			panelProgress.setVisible(true);
			weak.dispose("chart");
		}

		@Override
		protected ArrayList<ProdutoHistoricoTO> call() throws Exception {
			EstatisticoProduto dao = new EstatisticoProduto();
			return dao.getHistorico(produto, null, null, 10);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			// Returning before hiding the progress pane leaves it visible for the task that
			// replaced this one.
			if (cancel)
				return;

			panelProgress.setVisible(false);

			ArrayList<ProdutoHistoricoTO> result = getValue();
			updateDadosEstatistico(result);
		}

		@Override
		protected void failed() {
			super.failed();

			if (cancel)
				return;

			panelProgress.setVisible(false);

			// Errors are reported with this view's class name.
			ExceptionView.relatar(getException(), ProdutoDetalheResumo.class.getName());
		}
	}
}
