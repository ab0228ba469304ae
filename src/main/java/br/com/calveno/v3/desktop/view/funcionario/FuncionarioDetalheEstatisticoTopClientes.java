package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.EstatisticoFuncionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopClientesTOS;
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

/**
 * Bar chart of the funcionário's clients with the most services, with one bar per client.
 */
public class FuncionarioDetalheEstatisticoTopClientes {

	private WeakAdapter weak = new WeakAdapter();
	private Node noContent;// Node responsável por exibir quando não tem dados para exibir.
	private ProgressIndicator progress;// Node responsável por exibir enquanto os dados estão sendo buscados.
	private Node reload;// Node responsável por exibir quando não foi possível buscar os dados.
	private StackPane root;// Layout principal.
	@FXML
	private BarChart<String, Number> grafico;

	private FuncionarioTO funcionario;// Funcionário.
	private BuscandoDados taskPesquisa;// Task para buscar os dados estatísticos dos clientes com mais serviços feitos.

	/**
	 * The FXML has to be loaded before init(), because init() uses the grafico field injected by
	 * the load. A load failure is rethrown unchecked.
	 */
	public FuncionarioDetalheEstatisticoTopClientes() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_estatistico_top_clientes.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	private void init() {
		// Inicializando os nós.
		noContent = PanelNoContent.getEstatistico().getRoot();
		progress = ResGraphic.getProgressPesquisa();
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
		// Configurando o gráfico.
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) grafico.getYAxis());
	}

	/**
	 * Nó principal do componente.
	 */
	public StackPane getRoot() {
		return root;
	}

	/**
	 * Define os dados iniciais para o componente.
	 * 
	 * @param funcionario Funcionário.
	 */

	public void setData(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
		loadBD();
	}

	/**
	 * Iniciar o carregamento dos dados.
	 */

	private void loadBD() {
		// Removendo os tooltip.
		XYChart.Series<String, Number> series;
		// Before the data is cleared, the Group holding each bar's node is emptied. Each data node
		// must be non-null, and its parent must be a Group or null. Any other parent type throws
		// ClassCastException.
		for (int i = 0; i < grafico.getData().size(); i++) {
			series = grafico.getData().get(i);
			XYChart.Data<String, Number> value;
			for (int j = 0; j < series.getData().size(); j++) {
				value = series.getData().get(j);
				Group parentGroup = (Group) value.getNode().getParent();
				if (parentGroup != null)
					parentGroup.getChildren().clear();
			}
		}
		// Limpando o gráfico.
		grafico.getData().clear();
		// Cancelar alguma pesquisa que já exista e está sendo realizada.
		if (taskPesquisa != null) {
			// The flag makes succeeded() and failed() ignore this task's outcome even if they
			// still run after cancel().
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		// Iniciando o carregamento do banco de dados para obter os dados estatísticos.
		taskPesquisa = new BuscandoDados();
		// The task's constructor has already run on the calling thread. It showed progress and
		// released the previous chart handlers.
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * Definir o node a ser exibido.
	 * 
	 * @param placeHolder Node.
	 */

	private void setPlaceHolder(Node placeHolder) {
		// At most one placeholder is a child of root at a time. Null removes all three so the
		// chart shows.
		if (placeHolder == noContent && !root.getChildren().contains(noContent))
			root.getChildren().add(noContent);
		else if (root.getChildren().contains(noContent))
			root.getChildren().remove(noContent);
		if (placeHolder == progress) {
			if (!root.getChildren().contains(progress))
				root.getChildren().add(progress);
		} else if (root.getChildren().contains(progress))
			root.getChildren().remove(progress);
		if (placeHolder == reload && !root.getChildren().contains(reload))
			root.getChildren().add(reload);
		else if (root.getChildren().contains(reload))
			root.getChildren().remove(reload);
	}

	/**
	 * Task responsável por carregar os dados do banco de dados para o uso na tela.
	 *
	 */

	class BuscandoDados extends Task<ArrayList<FuncionarioTopClientesTOS>> {
		// Indica que o resultado desta pesquisa deve ser ignorado.
		public boolean cancel = false;

		/**
		 * This must run on the FX thread, because it changes the scene.
		 */
		public BuscandoDados() {
			// Exibindo o progresso e liberando os eventos do gráfico.
			setPlaceHolder(progress);
			weak.dispose("chart");
		}

		@Override
		protected ArrayList<FuncionarioTopClientesTOS> call() throws Exception {
			// Pegando os dados sobre os clientes com mais serviços feito.
			EstatisticoFuncionario dao = new EstatisticoFuncionario();
			// Asks for the top 10 clients. funcionario is read on the worker thread when call()
			// runs.
			ArrayList<FuncionarioTopClientesTOS> list = dao.getTopClientes(funcionario, 10);
			return list;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// Havendo uma solicitação de cancelamento, isso será dispensado.
			if (cancel)
				return;
			// Verificando se há sucesso ou não.
			ArrayList<FuncionarioTopClientesTOS> values = getValue();
			// A null list shows reload. An empty list shows the no-content panel.
			if (values == null)
				setPlaceHolder(reload);
			else {
				// Verificando se há algum dado para exibir ou não.
				if (values.isEmpty())
					setPlaceHolder(noContent);
				else {
					// Exibindo o gráfico.
					setPlaceHolder(null);
					// Montando a série de valores.
					XYChart.Series<String, Number> series = new XYChart.Series();
					for (FuncionarioTopClientesTOS tos : values) {
						// The category is the first name cut to 20 characters, and the tooltip
						// holds the full name. Two clients whose shortened names match land on the
						// same category.
						XYChart.Data<String, Number> data = new XYChart.Data(TextUtils.getStringLimit(ClienteUtils.getNomeFirst(tos.getCliente()), 20), tos.getValue());
						ChartUtils.showLabelForDataBarChart(weak, "chart", data);
						ChartUtils.showTooltipForColumnBarChart(weak, "chart", data, ClienteUtils.getNome(tos.getCliente()));
						series.getData().add(data);
					}
					// Adicionando a série no gráfico.
					grafico.getData().add(series);
				}
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// The stack trace prints even when the task was cancelled. The error can be reported
			// only from the second failure on.
			getException().printStackTrace();
			// Havendo uma solicitação e cancelamento, isso será dispensado.
			if (cancel)
				return;
			// Informando que houve um erro.
			errors++;
			// Permitindo que o usuário possa relatar esse erro.
			if (errors > 1)
				ExceptionView.relatar(getException(), FuncionarioDetalheEstatisticoTopClientes.class.getName());
			// Informando que houve uma falha.
			setPlaceHolder(reload);
		}
	}

	/**
	 * Counts failures across every load of this view. The shown code never resets it.
	 */
	private int errors = 0;

	public void onShow() {

	}

	public void onPause() {

	}

	/**
	 * Stops a running search so its result does not reach a closed view.
	 */
	public void onClosed() {
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
