package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.EstatisticoFuncionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioEvolucaoResultadoTOS;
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
import java.util.Calendar;
import java.util.Date;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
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

/**
 * Chart of a funcionário's results per month over a period of whole months, with services,
 * packages and products as three lines. The period runs from the first day of primeiro's month to
 * the last day of ultimo's month.
 */
public class FuncionarioDetalheEstatisticoEvolucaoResultado {

	private WeakAdapter weak = new WeakAdapter();
	private Node noContent;// Node responsável por exibir quando não tem dados para exibir.
	private ProgressIndicator progress;// Node responsável por exibir enquanto os dados estão sendo buscados.
	private Node reload;// Node responsável por exibir quando não foi possível buscar os dados.
	private StackPane root;// Layout principal.
	@FXML
	private LineChart<String, Number> grafico;
	@FXML
	private ProgressIndicator progressGrafico;

	private FuncionarioTO funcionario;// Funcionário.
	private BuscandoDados taskPesquisa;// Task para buscar os dados estatísticos de evolução.

	public FuncionarioDetalheEstatisticoEvolucaoResultado() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_estatistico_evolucao_resultado.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	public StackPane getRoot() {
		return root;
	}

	@FXML
	private Button btnVerProximo;
	@FXML
	private Button btnVerAnterior;
	private SliderPlusMinus sliderZoom;
	/**
	 * This must match the span set in init(): five months back plus the current month makes six.
	 */
	private int zoom = 6;// 6 meses de zoom.
	private Calendar primeiro, ultimo;// Representa o primeiro e o último dia do período selecionado.

	/**
	 * Creates the placeholders and the zoom slider, then sets the first period. Example: in June
	 * the period is January 1 to June 30.
	 */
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
		// Configurando o slider de zoom.
		sliderZoom = new SliderPlusMinus(Res.getString("meses"));
		sliderZoom.setAction(new SliderPlusMinus.OnAction() {
			@Override
			public void set(double value) {
				changeZoom(value);
			}
		});
		sliderZoom.setOnMouseEntered(weak.addEventHandler((EventHandler<Event>) event -> {
			mostrarNavigation((MouseEvent) event);
		}));
		// The zoom runs from 6 to 12 months.
		sliderZoom.setMenor(6);
		sliderZoom.setMaior(12);
		StackPane.setAlignment(sliderZoom, Pos.TOP_LEFT);
		StackPane.setMargin(sliderZoom, new Insets(0, 0, 0, 40));
		root.getChildren().add(sliderZoom);
		// Configurando as datas iniciais para a pesquisa.
		primeiro = Calendar.getInstance();
		primeiro.add(Calendar.MONTH, -5);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		// The first period ends in the current month, so moving forward starts disabled.
		ultimo = Calendar.getInstance();
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Configurando botão de navegação entre os meses.
		btnVerProximo.setDisable(true);
		// Escondendo os botões.
		btnVerAnterior.setVisible(false);
		btnVerProximo.setVisible(false);
		sliderZoom.setVisible(false);
	}

	/**
	 * Altera o zoom da pesquisa.
	 * 
	 * @param newValue tempo em meses.
	 */
	private void changeZoom(double newValue) {
		// This updates primeiro and ultimo and reloads. The zoom field changes only after loadBD()
		// is called.
		int novoZoom = (int) newValue;
		// Ignorar por que nenhuma alteração foi feita.
		if (novoZoom == zoom)
			return;
		if (novoZoom >= zoom) {
			// Growing the zoom first moves the end forward while its month or year is behind
			// today's. Only the months left over move the start back. Example: going from 6 to 9
			// with the end two months behind today moves the end forward two months and the start
			// back one.
			int more = novoZoom - zoom;// Quantos meses a mais?
			// Preciso verificar se a data do último dia do intervalor já não está na data
			// atual.
			Calendar hoje = Calendar.getInstance();
			while ((ultimo.get(Calendar.MONTH) < hoje.get(Calendar.MONTH) || ultimo.get(Calendar.YEAR) < hoje.get(Calendar.YEAR)) && more > 0) {
				ultimo.add(Calendar.MONTH, 1);
				ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
				more--;
			}
			if (hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR))
				btnVerProximo.setDisable(true);
			// Adicionando os meses na data do primeiro dia do intervalo.
			if (more > 0)
				primeiro.add(Calendar.MONTH, -more);
		} else {
			// Shrinking keeps the end and rebuilds the start from the end's month and year.
			// Example: the end in June with a new zoom of 4 gives a start in March.
			primeiro.set(Calendar.MONTH, ultimo.get(Calendar.MONTH));
			primeiro.set(Calendar.YEAR, ultimo.get(Calendar.YEAR));
			primeiro.add(Calendar.MONTH, -novoZoom + 1);
		}
		loadBD();
		zoom = novoZoom;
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
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * Definir o node a ser exibido.
	 * 
	 * @param placeHolder Node.
	 */

	private void setPlaceHolder(Node placeHolder) {
		// At most one of the three placeholders is ever a child of root. A null argument removes
		// them all so the chart shows.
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

	@FXML
	protected void verProximo(ActionEvent event) {
		primeiro.add(Calendar.MONTH, 1);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo.add(Calendar.MONTH, 1);
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Configurando o botão de navegação.
		Calendar hoje = Calendar.getInstance();
		// Moving forward stops once the period ends in the current month.
		if (hoje.get(Calendar.MONTH) == ultimo.get(Calendar.MONTH) && hoje.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR))
			btnVerProximo.setDisable(true);
		loadBD();
	}

	@FXML
	protected void verAnterior(ActionEvent event) {
		// Going back always re-enables moving forward.
		primeiro.add(Calendar.MONTH, -1);
		primeiro.set(Calendar.DAY_OF_MONTH, primeiro.getMinimum(Calendar.DAY_OF_MONTH));
		ultimo.add(Calendar.MONTH, -1);
		ultimo.set(Calendar.DAY_OF_MONTH, ultimo.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Configurando os botões de navegação.
		btnVerProximo.setDisable(false);
		loadBD();
	}

	@FXML
	protected void mostrarNavigation(MouseEvent event) {
		btnVerProximo.setVisible(true);
		btnVerAnterior.setVisible(true);
		sliderZoom.setVisible(true);
	}

	@FXML
	protected void esconderNavigation(MouseEvent event) {
		btnVerProximo.setVisible(false);
		btnVerAnterior.setVisible(false);
		sliderZoom.setVisible(false);
	}

	/**
	 * Task responsável por carregar os dados do banco de dados para o uso na tela.
	 *
	 */

	class BuscandoDados extends Task<FuncionarioEvolucaoResultadoTOS> {
		// Indica que o resultado desta pesquisa deve ser ignorado.
		public boolean cancel = false;
		private final Date dataInicio = primeiro.getTime(), dataFim = ultimo.getTime();

		/**
		 * This must run on the FX thread, because it changes the scene before the task starts.
		 */
		public BuscandoDados() {
			// Exibindo o progresso e liberando os eventos do gráfico.
			setPlaceHolder(progress);
			weak.dispose("chart");
		}

		@Override
		protected FuncionarioEvolucaoResultadoTOS call() throws Exception {
			// Pegando os dados dos serviços, pacotes e produtos.
			EstatisticoFuncionario dao = new EstatisticoFuncionario();
			// funcionario is read on the worker thread when call() runs; the dates of primeiro and
			// ultimo are copied when the task is created.
			FuncionarioEvolucaoResultadoTOS result = dao.getEvolucaoResultado(funcionario, dataInicio, dataFim);
			return result;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// Havendo uma solicitação de cancelamento, isso será dispensado.
			if (cancel)
				return;
			// Verificando se há sucesso ou não.
			FuncionarioEvolucaoResultadoTOS result = getValue();
			// Any null list shows the reload panel. Three empty lists show the no-content panel.
			// Anything else draws the chart.
			if (result == null || result.getServicos() == null || result.getPacotes() == null || result.getProdutos() == null)
				setPlaceHolder(reload);
			else {
				// Verificando se há algum dado para exibir ou não.
				if (result.getServicos().isEmpty() && result.getPacotes().isEmpty() && result.getProdutos().isEmpty())
					setPlaceHolder(noContent);
				else {
					// Exibindo o gráfico.
					setPlaceHolder(null);
					// Montando a série de valores para os serviços.
					if (result.getServicos() != null) {
						XYChart.Series<String, Number> series = new XYChart.Series();
						series.setName(Res.getString("servicos"));
						for (FuncionarioEvolucaoResultadoTOS.Value tos : result.getServicos()) {
							XYChart.Data<String, Number> data = new XYChart.Data<String, Number>(tos.getKey(), tos.getValue());
							data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", NumberUtils.integerToString(tos.getValue()), 0));
							series.getData().add(data);
						}
						grafico.getData().add(series);
					}
					// Montando a série de valores para os pacotes.
					if (result.getPacotes() != null) {
						XYChart.Series<String, Number> series = new XYChart.Series();
						series.setName(Res.getString("pacotes"));
						for (FuncionarioEvolucaoResultadoTOS.Value tos : result.getPacotes()) {
							XYChart.Data<String, Number> data = new XYChart.Data<String, Number>(tos.getKey(), tos.getValue());
							data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", String.valueOf(tos.getValue()), 1));
							series.getData().add(data);
						}
						grafico.getData().add(series);
					}
					// Montando a série de valores para os produtos.
					if (result.getProdutos() != null) {
						XYChart.Series<String, Number> series = new XYChart.Series();
						series.setName(Res.getString("produtos"));
						for (FuncionarioEvolucaoResultadoTOS.Value tos : result.getProdutos()) {
							XYChart.Data<String, Number> data = new XYChart.Data<String, Number>(tos.getKey(), tos.getValue());
							data.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "chart", String.valueOf(tos.getValue()), 2));
							series.getData().add(data);
						}
						grafico.getData().add(series);
					}
				}
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// The stack trace prints even for a cancelled task. The first failure only shows
			// reload. From the second failure on, the error can also be reported.
			getException().printStackTrace();
			// Havendo uma solicitação e cancelamento, isso será dispensado.
			if (cancel)
				return;
			// Informando que houve um erro.
			errors++;
			// Permitindo que o usuário possa relatar esse erro.
			if (errors > 1)
				ExceptionView.relatar(getException(), FuncionarioDetalheEstatisticoEvolucaoResultado.class.getName());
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
