/*
 * Shows a service's summary panel: the constructor loads an FXML layout with this object as
 * controller and embeds a ServicoDetalheResumoValores breakdown. setData fills the header labels
 * at once, then starts a background GetServico task that fetches ranking statistics. When that
 * task succeeds, its callback fills the ranking, sales count and net value labels, and attaches
 * the product consumption list to the service before handing it to the breakdown. The task's own
 * cancel flag, set by setData and onClosed, stops an older or closed task from touching the panel.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.EstatisticoServico;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTOS;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ServicoDetalheResumo {
	@FXML
	private StackPane panelProgress;
	@FXML
	private Label txtTitleNome;
	@FXML
	private ImageView imgTitleGrupo;
	@FXML
	private Label txtTitleGrupo;
	@FXML
	private Slider sliderRanking;
	@FXML
	private Label txtRankingLast;
	@FXML
	private Label txtPosicao;
	@FXML
	private Label txtQuantidadeRealizado;
	@FXML
	private Label txtValorLiquido;
	/**
	 * Child breakdown view built in init; its total feeds txtValorLiquido.
	 */
	private ServicoDetalheResumoValores valores;
	@FXML
	private StackPane panelValores;
	@FXML
	private VBox panelInfo;

	/**
	 * Service being shown; setData replaces it, and the worker and callbacks read it.
	 */
	private ServicoTO servico;

	private Parent root;
	/**
	 * Latest statistics task, the one setData and onClosed cancel.
	 */
	private GetServico taskPesquisa;

	/**
	 * call runs on the worker thread, while succeeded and failed run on the JavaFX application
	 * thread, so only the callbacks touch the labels.
	 */
	class GetServico extends Task<ServicoTOS> {
		/**
		 * Checked first in each callback, so a task that has been replaced or closed leaves the
		 * progress panel and labels alone.
		 */
		public boolean cancel = false;

		public GetServico() {
			panelProgress.setVisible(true);
		}

		@Override
		protected ServicoTOS call() throws Exception {
			EstatisticoServico daoEstatistico = new EstatisticoServico();

			// Reads the enclosing servico field when the worker runs.
			return daoEstatistico.getResumo(servico);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			// Returning before hiding progress matters, because the newer task's constructor has
			// already shown the panel for its own load.
			if (cancel) {
				return;
			}

			panelProgress.setVisible(false);

			ServicoTOS result = getValue();

			updateResumoEstatistico(result);
		}

		@Override
		protected void failed() {
			super.failed();

			if (cancel) {
				return;
			}

			panelProgress.setVisible(false);

			// Failures are reported with this class's name as the source.
			ExceptionView.relatar(getException(), ServicoDetalheResumo.class.getName());
		}
	}

	public ServicoDetalheResumo() {
		// Loading with this as controller injects the @FXML fields, which init needs; an
		// IOException becomes unchecked and the construction fails.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_resumo.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		loadStylesheet();
		init();
	}

	private void loadStylesheet() {
		Res.addStylesheet(root, "view_detalhe.css");
	}

	private void init() {
		valores = new ServicoDetalheResumoValores();
		panelValores.getChildren().add(valores.getRoot());

		panelProgress.setVisible(false);
	}

	public Parent getRoot() {
		return root;
	}

	public void setData(ServicoTO servico) {
		this.servico = servico;

		// A null service leaves the previous header, statistics and any running task as they are.
		if (BHObjectUtils.isNull(this.servico)) {
			return;
		}

		// The header comes from the service itself and is filled before the task starts.
		updateResumoCabecalho();

		// The previous task is flagged whatever its state: one not yet scheduled, or done with its
		// callback still pending, must not write over the newer service either.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}

		taskPesquisa = new GetServico();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	private void updateResumoCabecalho() {
		// Cleared first so that a service without a grupo shows no icon or code left over from the
		// previous one.
		txtTitleNome.setText("");

		imgTitleGrupo.setImage(null);
		txtTitleGrupo.setText("");

		txtTitleNome.setText(servico.getNome());

		if (!BHObjectUtils.isNull(servico.getGrupo())) {
			txtTitleGrupo.setText(servico.getGrupo().getCodigo());
			imgTitleGrupo.setImage(ResCategoriaServico.getImage(servico.getGrupo().getCategoria(), 40));
		}

		// Info rows are rebuilt, each added only when its text is non-empty; styles stack, so the
		// procedure label gets wrap, h0 and italic.
		panelInfo.getChildren().clear();

		if (!TextUtils.isEmpty(servico.getNomeExterno())) {
			addInfo(getLabel(Res.getString("visualizado_externamente_como_x", servico.getNomeExterno())));
		}
		if (!TextUtils.isEmpty(servico.getDescricao())) {
			addInfo(getLabel2(servico.getDescricao()));
		}
		if (!TextUtils.isEmpty(servico.getProcedimento())) {
			addInfo(getLabel3(servico.getProcedimento()));
		}
	}

	private Label getLabel(String value) {
		Label l = new Label(value);
		l.setWrapText(true);
		return l;
	}

	private Label getLabel2(String value) {
		Label l = getLabel(value);
		ParentUtils.addStyle(l, "h0");
		return l;
	}

	private Label getLabel3(String value) {
		Label l = getLabel2(value);
		ParentUtils.addStyle(l, "italic");
		return l;
	}

	private void addInfo(Node node) {
		panelInfo.getChildren().add(node);
	}

	private void updateResumoEstatistico(ServicoTOS tos) {
		if (tos == null) {
			return;
		}

		// The product consumption list is loaded here and attached to the service before the
		// service is passed to the breakdown.
		Servico daoServ = new Servico();
		ArrayList<ServicoProdutoConsumoTO> produtos = daoServ.getProdutoConsumo(servico);
		servico.setProdutosConsumo(produtos);

		if (tos == null) {
			return;
		}

		txtRankingLast.setText(Res.getString("x_ultima_posicao", tos.getQuantidadeTotalServicos()));
		// Position 3 of 20 services shows "3º" and sets the slider to 3 with a maximum of 20.
		sliderRanking.setMax(tos.getQuantidadeTotalServicos());
		sliderRanking.setValue(tos.getPosicao());
		txtPosicao.setText("" + tos.getPosicao() + "º");

		txtQuantidadeRealizado.setText(Res.getString("realizado_x_vezes", tos.getQuantidadeVenda()));

		// The net value label reads valores.getTotal, so this setData must come first.
		valores.setData(servico);
		txtValorLiquido
				.setText(Res.getString("valor_liquido_ganho_servico_de_x", NumberUtils.realToString(valores.getTotal())));
	}

	public void onShow() {
	}

	public void onPause() {
	}

	/**
	 * Only a running task is flagged here; setData flags the previous task in any state.
	 */
	public void onClosed() {
		if (taskPesquisa != null) {
			if (taskPesquisa.isRunning()) {
				taskPesquisa.cancel = true;
				taskPesquisa.cancel();
			}
		}
	}
}
