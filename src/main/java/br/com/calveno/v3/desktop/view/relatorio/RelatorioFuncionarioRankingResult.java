/*
 * Builds an employee ranking report from a list of rows, each a service, package or product entry
 * with an employee, date, quantity and total. updateData walks the rows once, summing quantities
 * and values per kind, per employee, per weekday and per month. It then fills the summary labels,
 * two pie charts, a monthly line chart and four bar charts. The totals it accumulates live in
 * fields that getPrintParams and getMsExcelData read later, so updateData has to run before either
 * export. Printing snapshots the live charts when its parameters are requested, while the Excel
 * path needs prepareToMsExcel to cache chart images first, because getMsExcelData draws only from
 * that cache, the stored rows and the totals.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioRankingTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.MsExcelUtils;
import br.com.calveno.v3.desktop.view.utils.RelatorioResultUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The generic arguments fix the filter type as RelatorioFuncionarioRankingTOP and the row list as
 * an ArrayList of RelatorioFuncionarioRankingTOR, which is exactly what updateData receives.
 */
public class RelatorioFuncionarioRankingResult extends RelatorioResult<RelatorioFuncionarioRankingTOP, ArrayList<RelatorioFuncionarioRankingTOR>> {

	@FXML
	protected Label txtTotalServicosRealizados;

	@FXML
	protected Label txtTotalPacotesVendidos;

	@FXML
	protected Label txtTotalProdutosVendidos;

	@FXML
	protected PieChart chartProcedimentos;

	@FXML
	protected Label txtTotalValorServicos;

	@FXML
	protected Label txtTotalValorPacotes;

	@FXML
	protected Label txtTotalValorProdutos;

	@FXML
	protected PieChart chartLucroBruto;

	/**
	 * Each employee becomes one series here, with x values as MM/yyyy strings built in updateData.
	 */
	@FXML
	protected LineChart<String /* Mes/Ano */, Number /* Quantidade */> chartEvolucaoMensalFuncionario;

	/**
	 * Holds up to three series (services, packages, products), each with weekday names as
	 * categories.
	 */
	@FXML
	protected BarChart<String /* Dia da Semana */, Number /* Quantidade */> chartTopDiaSemana;

	/**
	 * Categories are employee names passed through TextUtils.getStringLimit with 20, and at most
	 * ten bars are added per call; the same holds for the package and product charts below.
	 */
	@FXML
	protected BarChart<String /* Funcionário */, Number /* Quantidade */> chartTopServicos;

	@FXML
	protected BarChart<String /* Funcionário */, Number /* Quantidade */> chartTopPacotes;

	@FXML
	protected BarChart<String /* Funcionário */, Number /* Quantidade */> chartTopProdutos;

	public RelatorioFuncionarioRankingResult() {
		// The layout name goes to the superclass first, and init runs only afterwards because it
		// reads chart fields that the layout supplies.
		super("relatorio_funcionario_ranking_result.fxml");

		init();
	}

	// -----------------------------------------------------------------------------------------------------
	// INICIALIZACAO
	// -----------------------------------------------------------------------------------------------------

	private void init() {

		// The y axes of the five XY charts show counts, so they get whole-number tick labels; the
		// cast requires each chart to be declared with a NumberAxis in the layout, otherwise it
		// throws ClassCastException.
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartEvolucaoMensalFuncionario.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopDiaSemana.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopServicos.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopPacotes.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopProdutos.getYAxis());
	}

	// -----------------------------------------------------------------------------------------------------
	// DATA
	// -----------------------------------------------------------------------------------------------------

	int totalServicosRealizados = 0;
	/**
	 * Together with totalServicosRealizados above and the three value totals below, these sums
	 * start at zero and updateData only adds to them, never resetting them; getPrintParams and
	 * getMsExcelData read them afterwards.
	 */
	int totalPacotesVendidos = 0;
	int totalProdutosVendidos = 0;

	/**
	 * Money totals summed from getTotal, while the counts above sum getQuantidade; each group
	 * feeds its own pie chart.
	 */
	double totalValorServicos = 0;
	double totalValorPacotes = 0;
	double totalValorProdutos = 0;

	/**
	 * Rows of the latest updateData call; getPrintData hands them to the report and getMsExcelData
	 * writes one sheet row for each.
	 */
	private ArrayList<RelatorioFuncionarioRankingTOR> data;

	/**
	 * Fills local maps in one pass over the rows, then renders every widget from them. Example
	 * with two service rows for the same employee, quantities 3 and 1: totalServicosRealizados
	 * grows by 4, that employee's service ranking count by 2, and the weekday map by 3 and by 1 at
	 * each row's weekday index.
	 */
	@Override
	public void updateData(RelatorioFuncionarioRankingTOP filtro, ArrayList<RelatorioFuncionarioRankingTOR> data) {
		// Releases what was kept under the "rel" key, the same key every ChartUtils call below
		// passes, so handlers from an earlier rendering are dropped before new ones are attached.
		weak.dispose("rel");

		// On null or empty data nothing changes: labels, charts and this.data keep whatever an
		// earlier call left.
		// Except this.data: an empty run is kept, so the spreadsheet export writes no rows instead of failing on null.
		this.data = data;
		if (data != null && !data.isEmpty()) {
			this.data = data;

			// Maps employee id to name; a later row with the same id overwrites the name, so the
			// last name seen is the one shown.
			HashMap<String, String> mapFuncionario = new HashMap<>();
			// Per employee, a month/year map pre-filled by RelatorioResultUtils.getMapMesAno;
			// mapEvolucaoPosicao is passed to both that call and getIndice, tying each month label
			// to an insert position.
			HashMap<String, HashMap<String, Integer>> mapEvolucaoMensalFuncionario = new HashMap<>();
			// Per-employee counts for the top-ten bar charts, one map per kind; each row adds one
			// regardless of its quantity.
			HashMap<String, Integer> mapFuncionarioServicos = new HashMap<>();
			HashMap<String, Integer> mapFuncionarioPacotes = new HashMap<>();
			HashMap<String, Integer> mapFuncionarioProdutos = new HashMap<>();
			// Weekday index from DataHoraUtils.getDayOfWeekIndice mapped to summed quantity, one
			// map per kind.
			HashMap<Integer, Integer> mapDiaSemanaServicos = new HashMap<>();
			HashMap<Integer, Integer> mapDiaSemanaPacotes = new HashMap<>();
			HashMap<Integer, Integer> mapDiaSemanaProdutos = new HashMap<>();
			HashMap<String, Integer> mapEvolucaoPosicao = new HashMap<>();
			for (RelatorioFuncionarioRankingTOR item : data) {

				String idFuncionario = item.getIdFuncionario();
				mapFuncionario.put(idFuncionario, item.getNomeFuncionario());

				// Evolucao Mensal Funcionario
				{
					// The month map is created the first time an employee id appears and reused
					// for that employee's later rows.
					if (!mapEvolucaoMensalFuncionario.containsKey(idFuncionario)) {
						// Popula todas as datas do periodo com ZERO antes, ele
						// ja ordena tbm.
						mapEvolucaoMensalFuncionario.put(idFuncionario,
								RelatorioResultUtils.getMapMesAno(filtro.getDataDe(), filtro.getDataAte(), 12, mapEvolucaoPosicao));
					}
					String mesAno = DataHoraUtils.dateToString(item.getData(), "MM/yyyy");
					final HashMap<String, Integer> mesAnoFuncionario = mapEvolucaoMensalFuncionario.get(idFuncionario);
					// Only months already present as keys are counted; a row whose MM/yyyy is not
					// among the prepared months is left out of the line chart, though it still
					// counts in the totals below.
					if (mesAnoFuncionario.containsKey(mesAno)) {
						int qtdEvolucaoMensal = mesAnoFuncionario.getOrDefault(mesAno, 0);
						qtdEvolucaoMensal += item.getQuantidade();
						mesAnoFuncionario.put(mesAno, qtdEvolucaoMensal);
					}
				}

				// Servico
				if (item.isServico()) {
					// Kinds are tested in the order service, package, product and only the first
					// match counts; a row matching none adds to no total or bar chart, only to the
					// monthly line.
					totalServicosRealizados += item.getQuantidade();
					totalValorServicos += item.getTotal();

					// Top Funcionario
					int qtdServico = mapFuncionarioServicos.getOrDefault(idFuncionario, 0);
					// Counts rows, not quantity: an employee with two rows of quantity 3 ranks
					// with 2 here while the total grows by 6.
					qtdServico++;
					mapFuncionarioServicos.put(idFuncionario, qtdServico);

					// Top Dia Semana
					int diaSemana = DataHoraUtils.getDayOfWeekIndice(item.getData());
					// The weekday chart, unlike the ranking, sums quantities.
					int qtdDiaSemana = mapDiaSemanaServicos.getOrDefault(diaSemana, 0);
					qtdDiaSemana += item.getQuantidade();
					mapDiaSemanaServicos.put(diaSemana, qtdDiaSemana);
				}
				// Pacote
				else if (item.isPacote()) {
					// Same steps as the service branch, feeding the package totals and maps.
					totalPacotesVendidos += item.getQuantidade();
					totalValorPacotes += item.getTotal();

					// Top Funcionario
					int qtdPacote = mapFuncionarioPacotes.getOrDefault(idFuncionario, 0);
					qtdPacote++;
					mapFuncionarioPacotes.put(idFuncionario, qtdPacote);

					// Top Dia Semana
					int diaSemana = DataHoraUtils.getDayOfWeekIndice(item.getData());
					int qtdDiaSemana = mapDiaSemanaPacotes.getOrDefault(diaSemana, 0);
					qtdDiaSemana += item.getQuantidade();
					mapDiaSemanaPacotes.put(diaSemana, qtdDiaSemana);
				}
				// Produto
				else if (item.isProduto()) {
					// Same steps again for products.
					totalProdutosVendidos += item.getQuantidade();
					totalValorProdutos += item.getTotal();

					// Top Funcionario
					int qtdProduto = mapFuncionarioProdutos.getOrDefault(idFuncionario, 0);
					qtdProduto++;
					mapFuncionarioProdutos.put(idFuncionario, qtdProduto);

					// Top Dia Semana
					int diaSemana = DataHoraUtils.getDayOfWeekIndice(item.getData());
					int qtdDiaSemana = mapDiaSemanaProdutos.getOrDefault(diaSemana, 0);
					qtdDiaSemana += item.getQuantidade();
					mapDiaSemanaProdutos.put(diaSemana, qtdDiaSemana);
				}
			}

			// Resumo
			{
				// Labels show the accumulated field totals, so they include sums from any earlier
				// updateData call on this instance.
				txtTotalServicosRealizados.setText(NumberUtils.integerToString(totalServicosRealizados));
				txtTotalPacotesVendidos.setText(NumberUtils.integerToString(totalPacotesVendidos));
				txtTotalProdutosVendidos.setText(NumberUtils.integerToString(totalProdutosVendidos));

				txtTotalValorServicos.setText(NumberUtils.realToString(totalValorServicos));
				txtTotalValorPacotes.setText(NumberUtils.realToString(totalValorPacotes));
				txtTotalValorProdutos.setText(NumberUtils.realToString(totalValorProdutos));
			}

			// Grafico Procedimentos
			{
				// Summed as a double so the percentage divisions below are floating point; e.g. 6
				// services, 3 packages and 1 product give 10.0 and labels of 60, 30 and 10
				// percent.
				double totalProcedimentos = (totalServicosRealizados + totalPacotesVendidos + totalProdutosVendidos);
				// Guards the divisions: when all three counts are zero the pie is not replaced and
				// keeps its earlier data.
				if (totalProcedimentos > 0) {
					ObservableList<PieChart.Data> procedimentosPieChartData = FXCollections.observableArrayList();

					PieChart.Data procedimentoServicosData = new PieChart.Data(Res.getString("servicos_realizados") + " "
							+ NumberUtils.percentToString((totalServicosRealizados * 100 / totalProcedimentos)), totalServicosRealizados);
					procedimentosPieChartData.add(procedimentoServicosData);

					PieChart.Data procedimentoPacotesData = new PieChart.Data(Res.getString("pacotes_vendidos") + " "
							+ NumberUtils.percentToString((totalPacotesVendidos * 100 / totalProcedimentos)), totalPacotesVendidos);
					procedimentosPieChartData.add(procedimentoPacotesData);

					PieChart.Data procedimentoProdutosData = new PieChart.Data(Res.getString("produtos_vendidos") + " "
							+ NumberUtils.percentToString((totalProdutosVendidos * 100 / totalProcedimentos)), totalProdutosVendidos);
					procedimentosPieChartData.add(procedimentoProdutosData);

					// setData replaces the pie's whole list, unlike the XY charts below, which
					// append series.
					chartProcedimentos.setData(procedimentosPieChartData);
				}
			}

			// Grafico Lucro Bruto
			{
				// Same scheme on money: values 150.0, 50.0 and 0.0 sum to 200.0 and give 75, 25
				// and 0 percent.
				double totalLucroBruto = (totalValorServicos + totalValorPacotes + totalValorProdutos);
				if (totalLucroBruto > 0) {
					ObservableList<PieChart.Data> lucroBrutoPieChartData = FXCollections.observableArrayList();

					PieChart.Data lucroBrutoServicosData = new PieChart.Data(Res.getString("servicos_realizados") + " "
							+ NumberUtils.percentToString((totalValorServicos * 100 / totalLucroBruto)), totalValorServicos);
					lucroBrutoPieChartData.add(lucroBrutoServicosData);

					PieChart.Data procedimentoPacotesData = new PieChart.Data(Res.getString("pacotes_vendidos") + " "
							+ NumberUtils.percentToString((totalValorPacotes * 100 / totalLucroBruto)), totalValorPacotes);
					lucroBrutoPieChartData.add(procedimentoPacotesData);

					PieChart.Data lucroBrutoProdutosData = new PieChart.Data(Res.getString("produtos_vendidos") + " "
							+ NumberUtils.percentToString((totalValorProdutos * 100 / totalLucroBruto)), totalValorProdutos);
					lucroBrutoPieChartData.add(lucroBrutoProdutosData);

					chartLucroBruto.setData(lucroBrutoPieChartData);
				}
			}

			// Grafico  Evolucao Mensal Funcionario
			{
				// Counts series as they are added and passes that index to each hover node, so
				// every series' markers carry their own index; series order follows HashMap
				// iteration, which has no defined order.
				int indiceSeriesEvolucaoMensalFuncionario = 0;
				for (Map.Entry<String, HashMap<String, Integer>> valueEvolucaoMensalFuncionario : mapEvolucaoMensalFuncionario.entrySet()) {
					XYChart.Series<String, Number> dataEvolucaoMensalFuncionario = new XYChart.Series<>();
					// Falls back to the raw id when no name is stored, though every id in this map
					// was also put into mapFuncionario.
					dataEvolucaoMensalFuncionario.setName(mapFuncionario.getOrDefault(valueEvolucaoMensalFuncionario.getKey(), valueEvolucaoMensalFuncionario.getKey()));

					for (Map.Entry<String, Integer> value : valueEvolucaoMensalFuncionario.getValue().entrySet()) {

						XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(), value.getValue());
						// Each point gets a node that shows its value on mouse entry, registered
						// under the "rel" key released at the top of this method.
						dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensalFuncionario));
						// The insert position is computed by RelatorioResultUtils.getIndice from
						// mapEvolucaoPosicao and the points already in the series, instead of
						// appending in the month map's undefined iteration order.
						dataEvolucaoMensalFuncionario.getData().add(RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataEvolucaoMensalFuncionario.getData(), value.getKey()), dataChart);
					}
					// Appends to the chart's existing series rather than replacing them.
					chartEvolucaoMensalFuncionario.getData().add(dataEvolucaoMensalFuncionario);
					indiceSeriesEvolucaoMensalFuncionario++;
				}
			}

			// Grafico Top Dia Semana
			{
				XYChart.Series<String, Number> dataTopDiaSemanaServico = new XYChart.Series<>();
				dataTopDiaSemanaServico.setName(Res.getString("servicos"));
				// Weekday indexes are sorted ascending so bars follow index order, not HashMap
				// order.
				List<Integer> diaSemanaServicoOrder = new ArrayList<>(mapDiaSemanaServicos.keySet());
				Collections.sort(diaSemanaServicoOrder, new Comparator<Integer>() {
					public int compare(Integer s1, Integer s2) {
						return s1.compareTo(s2);
					}
				});
				for (int x = 0; x < diaSemanaServicoOrder.size(); x++) {
					final int key = diaSemanaServicoOrder.get(x);
					// getDayOfWeek turns the index into its display name; the full name goes to
					// the tooltip and the text cut by getStringLimit with 20 to the axis.
					String keyDescricao = DataHoraUtils.getDayOfWeek(key);
					Integer value = mapDiaSemanaServicos.get(key);
					// A weekday whose summed quantity is exactly zero gets no bar.
					if (value != 0) {
						XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
						ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
						ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
						dataTopDiaSemanaServico.getData().add(dataChart);
					}
				}
				// The three weekday series share one chart, added in the order services, packages,
				// products.
				chartTopDiaSemana.getData().add(dataTopDiaSemanaServico);
			}

			{
				XYChart.Series<String, Number> dataTopDiaSemanaPacote = new XYChart.Series<>();
				dataTopDiaSemanaPacote.setName(Res.getString("pacotes"));

				// Same weekday steps as the service series, over the package map.
				List<Integer> diaSemanaPacoteOrder = new ArrayList<>(mapDiaSemanaPacotes.keySet());
				Collections.sort(diaSemanaPacoteOrder, new Comparator<Integer>() {
					public int compare(Integer s1, Integer s2) {
						return s1.compareTo(s2);
					}
				});
				for (int x = 0; x < diaSemanaPacoteOrder.size(); x++) {
					final int key = diaSemanaPacoteOrder.get(x);
					String keyDescricao = DataHoraUtils.getDayOfWeek(key);
					Integer value = mapDiaSemanaPacotes.get(key);
					if (value != 0) {
						XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
						ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
						ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
						dataTopDiaSemanaPacote.getData().add(dataChart);
					}
				}
				chartTopDiaSemana.getData().add(dataTopDiaSemanaPacote);
			}

			{
				XYChart.Series<String, Number> dataTopDiaSemanaProduto = new XYChart.Series<>();
				dataTopDiaSemanaProduto.setName(Res.getString("produtos"));

				// Same weekday steps again, over the product map.
				List<Integer> diaSemanaProdutoOrder = new ArrayList<>(mapDiaSemanaProdutos.keySet());
				Collections.sort(diaSemanaProdutoOrder, new Comparator<Integer>() {
					public int compare(Integer s1, Integer s2) {
						return s1.compareTo(s2);
					}
				});
				for (int x = 0; x < diaSemanaProdutoOrder.size(); x++) {
					final int key = diaSemanaProdutoOrder.get(x);
					String keyDescricao = DataHoraUtils.getDayOfWeek(key);
					Integer value = mapDiaSemanaProdutos.get(key);
					if (value != 0) {
						XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
						ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
						ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
						dataTopDiaSemanaProduto.getData().add(dataChart);
					}
				}
				chartTopDiaSemana.getData().add(dataTopDiaSemanaProduto);
			}

			// Grafico Servicos Top 10
			{
				XYChart.Series<String, Number> servicosData = new XYChart.Series<>();

				// Employee ids are ranked by row count, highest first.
				List<String> servicosOrder = new ArrayList<>(mapFuncionarioServicos.keySet());
				Collections.sort(servicosOrder, new Comparator<String>() {
					public int compare(String s1, String s2) {
						// The arguments are read swapped, s2 before s1, which makes the order
						// descending: with A=5 and B=2, compare(A, B) compares 2 with 5, negative,
						// so A comes first. Collections.sort is stable, so ties keep the key set's
						// order.
						Integer popularity1 = mapFuncionarioServicos.get(s2);
						Integer popularity2 = mapFuncionarioServicos.get(s1);
						return popularity1.compareTo(popularity2);
					}
				});
				// Stops at ten bars or at the number of employees, whichever is smaller.
				for (int x = 0; x < servicosOrder.size() && x < 10; x++) {
					String key = servicosOrder.get(x);
					String keyDescricao = mapFuncionario.get(key);
					Integer value = mapFuncionarioServicos.get(key);

					XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
					ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
					ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
					servicosData.getData().add(dataChart);
				}
				// This series gets no name, unlike the weekday series.
				chartTopServicos.getData().add(servicosData);
			}

			// Grafico Pacotes Top 10
			{
				XYChart.Series<String, Number> pacotesData = new XYChart.Series<>();
				List<String> pacotesOrder = new ArrayList<>(mapFuncionarioPacotes.keySet());
				// Same descending row-count sort as for services.
				Collections.sort(pacotesOrder, new Comparator<String>() {
					public int compare(String s1, String s2) {
						Integer popularity1 = mapFuncionarioPacotes.get(s2);
						Integer popularity2 = mapFuncionarioPacotes.get(s1);
						return popularity1.compareTo(popularity2);
					}
				});
				for (int x = 0; x < pacotesOrder.size() && x < 10; x++) {
					String key = pacotesOrder.get(x);
					String keyDescricao = mapFuncionario.get(key);
					Integer value = mapFuncionarioPacotes.get(key);

					XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
					ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
					ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
					pacotesData.getData().add(dataChart);
				}
				chartTopPacotes.getData().add(pacotesData);
			}

			// Grafico Produtos Top 10
			{
				XYChart.Series<String, Number> produtosData = new XYChart.Series<>();
				List<String> produtosOrder = new ArrayList<>(mapFuncionarioProdutos.keySet());
				// Same descending row-count sort, over the product counts.
				Collections.sort(produtosOrder, new Comparator<String>() {
					public int compare(String s1, String s2) {
						Integer popularity1 = mapFuncionarioProdutos.get(s2);
						Integer popularity2 = mapFuncionarioProdutos.get(s1);
						return popularity1.compareTo(popularity2);
					}
				});
				for (int x = 0; x < produtosOrder.size() && x < 10; x++) {
					String key = produtosOrder.get(x);
					String keyDescricao = mapFuncionario.get(key);
					Integer value = mapFuncionarioProdutos.get(key);

					XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
					ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
					ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
					produtosData.getData().add(dataChart);
				}
				chartTopProdutos.getData().add(produtosData);
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------
	// MENU
	// -----------------------------------------------------------------------------------------------------

	@Override
	protected boolean hasExportToPdf() {
		// All three flags return true, enabling PDF export, Excel export and printing for this
		// report.
		return true;
	}

	@Override
	protected boolean hasExportToExcel() {
		return true;
	}

	@Override
	protected boolean hasPrint() {
		return true;
	}

	// -----------------------------------------------------------------------------------------------------
	// PRINT
	// -----------------------------------------------------------------------------------------------------

	@Override
	protected HashMap<String, Object> getPrintParams() {
		// Keys are the names under which the report from getReport looks up its parameters; the
		// totals are the fields summed by updateData.
		HashMap<String, Object> params = new HashMap<>();
		// Resumo
		params.put("totalServicosRealizados", totalServicosRealizados);
		params.put("totalPacotesVendidos", totalPacotesVendidos);
		params.put("totalProdutosVendidos", totalProdutosVendidos);

		params.put("totalValorServicos", totalValorServicos);
		params.put("totalValorPacotes", totalValorPacotes);
		params.put("totalValorProdutos", totalValorProdutos);

		// Charts are snapshotted here, at call time, and converted to BufferedImage by
		// SwingFXUtils; snapshot is a JavaFX scene call, so this method has to run on the FX
		// application thread.
		params.put("chart_procedimentos", SwingFXUtils.fromFXImage(chartProcedimentos.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_lucro_bruto", SwingFXUtils.fromFXImage(chartLucroBruto.snapshot(new SnapshotParameters(), null), null));
		// The line chart and weekday chart images are turned 90 degrees by
		// BHFileUtils.rotateImage90graus before being passed; the other five go as captured.
		params.put("chart_evolucao_mensal_funcionario", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartEvolucaoMensalFuncionario.snapshot(new SnapshotParameters(), null), null)));
		params.put("chart_top_dia_semana", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null)));
		params.put("chart_top_servicos", SwingFXUtils.fromFXImage(chartTopServicos.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_top_pacotes", SwingFXUtils.fromFXImage(chartTopPacotes.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_top_produtos", SwingFXUtils.fromFXImage(chartTopProdutos.snapshot(new SnapshotParameters(), null), null));

		return params;
	}

	@Override
	protected JRBeanCollectionDataSource getPrintData() {
		// Rows reach the report as beans, one record per item, in the order updateData received
		// them.
		return new JRBeanCollectionDataSource(data);
	}

	@Override
	protected String getReport() {
		return "funcionario/funcionario_ranking.jasper";
	}

	@Override
	protected String getTitulo() {
		return Res.getString("rel_funcionario_ranking");
	}

	@Override
	protected String getSubtitulo() {
		// filtrosHtml comes from the superclass; this report adds nothing to it.
		return filtrosHtml;
	}

	// -----------------------------------------------------------------------------------------------------
	// MS EXCEL
	// -----------------------------------------------------------------------------------------------------

	private final int COL_FUNCIONARIO = 0;
	/**
	 * Column positions on the first sheet; COL_FUNCIONARIO and COL_VALOR are the first and last,
	 * and the auto filter spans from one to the other, so a new column outside that range would
	 * fall outside the filter.
	 */
	private final int COL_TIPO = 1;
	private final int COL_DATA = 2;
	private final int COL_CLIENTE = 3;
	private final int COL_PROCEDIMENTO = 4;
	private final int COL_VALOR = 5;

	/**
	 * Builds the workbook only from data, the total fields and the images cached by
	 * prepareToMsExcel, reading no live chart, so prepareToMsExcel has to run before this method
	 * for the image sheets to reflect the current charts.
	 */
	@Override
	protected XSSFWorkbook getMsExcelData() {
		XSSFWorkbook workbook = new XSSFWorkbook();
		// The first sheet is named after the report title from getTitulo.
		XSSFSheet firstSheet = workbook.createSheet(getTitulo());
		int rowIndex = 0;
		// Row 0 holds the headers; data rows start at 1.
		XSSFRow cab = firstSheet.createRow(rowIndex);
		cab.setHeightInPoints(30);
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_FUNCIONARIO), Res.getString("rel.funcionario"));
		// The type column's header is left blank.
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_TIPO), "");
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DATA), Res.getString("rel.data"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CLIENTE), Res.getString("rel.cliente"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PROCEDIMENTO), Res.getString("rel.procedimento"));
		// newHeaderCell returns the cell, and only the value header's style is then set to right
		// alignment.
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR), Res.getString("rel.valor")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);

		for (RelatorioFuncionarioRankingTOR value : data) {
			rowIndex++;
			XSSFRow row = firstSheet.createRow(rowIndex);
			row.createCell(COL_FUNCIONARIO).setCellValue(value.getNomeFuncionario());
			// Rows that are neither service nor package are labeled as product.
			row.createCell(COL_TIPO).setCellValue(value.isServico() ? Res.getString("rel.servico") : (value.isPacote() ? Res.getString("rel.pacote") : Res.getString("rel.produto")));
			// Date and money cells go through MsExcelUtils helpers that take the workbook as well
			// as the cell.
			MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), value.getData());
			row.createCell(COL_CLIENTE).setCellValue(value.getNomeCliente());
			row.createCell(COL_PROCEDIMENTO).setCellValue(value.getNomeProcedimento());
			MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), value.getTotal());
		}

		// rowIndex now points at the last data row, so with 3 rows the filter covers rows 0 to 3
		// and columns 0 to 5; with no rows it covers just the header.
		firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, COL_FUNCIONARIO, COL_VALOR));

		// Column widths are fitted using the header row's cells, and that row stays frozen while
		// scrolling.
		MsExcelUtils.autoWidthRow(firstSheet, cab);
		MsExcelUtils.freezeFirstRow(firstSheet);

		// TotalServicosRealizados
		XSSFSheet procedimentosSheet = workbook.createSheet(Res.getString("procedimentos"));
		// Each summary sheet lists a total in column 0 and its label in column 1, one kind per
		// row, followed by the matching cached pie chart image.
		XSSFRow totalServicosRealizadosRow = procedimentosSheet.createRow(0);
		totalServicosRealizadosRow.setHeightInPoints(25);
		// The boolean passed to newResumoCell tells the value cell apart from its label cell.
		MsExcelUtils.newResumoCell(workbook, totalServicosRealizadosRow.createCell(0), true).setCellValue(totalServicosRealizados);
		MsExcelUtils.newResumoCell(workbook, totalServicosRealizadosRow.createCell(1), false).setCellValue(Res.getString("servicos_realizados"));

		// TotalPacotesVendidos
		XSSFRow totalPacotesVendidosRow = procedimentosSheet.createRow(1);
		totalPacotesVendidosRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalPacotesVendidosRow.createCell(0), true).setCellValue(totalPacotesVendidos);
		MsExcelUtils.newResumoCell(workbook, totalPacotesVendidosRow.createCell(1), false).setCellValue(Res.getString("pacotes_vendidos"));

		// TotalProdutosVendidos
		XSSFRow totalProdutosVendidosRow = procedimentosSheet.createRow(2);
		totalProdutosVendidosRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalProdutosVendidosRow.createCell(0), true).setCellValue(totalProdutosVendidos);
		MsExcelUtils.newResumoCell(workbook, totalProdutosVendidosRow.createCell(1), false).setCellValue(Res.getString("produtos_vendidos"));

		MsExcelUtils.autoWidthRow(procedimentosSheet, totalServicosRealizadosRow);
		MsExcelUtils.newSheetImage(workbook, procedimentosSheet, 5, chartProcedimentosMsExcel);

		// Same layout as the sheet above, with the money totals.
		XSSFSheet lucroBrutoSheet = workbook.createSheet(Res.getString("lucro_bruto_procedimento"));
		// TotalValorServicos
		XSSFRow totalValorServicosRow = lucroBrutoSheet.createRow(0);
		totalValorServicosRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalValorServicosRow.createCell(0), true).setCellValue(totalValorServicos);
		MsExcelUtils.newResumoCell(workbook, totalValorServicosRow.createCell(1), false).setCellValue(Res.getString("total_recebido_servicos"));

		// TotalValorPacotes
		XSSFRow totalValorPacotesRow = lucroBrutoSheet.createRow(1);
		totalValorPacotesRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalValorPacotesRow.createCell(0), true).setCellValue(totalValorPacotes);
		MsExcelUtils.newResumoCell(workbook, totalValorPacotesRow.createCell(1), false).setCellValue(Res.getString("total_recebido_pacotes"));

		// TotalValorProdutos
		XSSFRow totalValorProdutosRow = lucroBrutoSheet.createRow(2);
		totalValorProdutosRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalValorProdutosRow.createCell(0), true).setCellValue(totalValorProdutos);
		MsExcelUtils.newResumoCell(workbook, totalValorProdutosRow.createCell(1), false).setCellValue(Res.getString("total_recebido_produtos"));

		MsExcelUtils.autoWidthRow(lucroBrutoSheet, totalValorServicosRow);
		MsExcelUtils.newSheetImage(workbook, lucroBrutoSheet, 5, chartLucroBrutoMsExcel);

		// The remaining sheets each carry only one cached chart image, using the newSheetImage
		// overload without the numeric argument.
		XSSFSheet evolucaoMensalFuncionarioSheet = workbook.createSheet(Res.getString("evolucao_funcionario_servicos_mensal"));
		MsExcelUtils.newSheetImage(workbook, evolucaoMensalFuncionarioSheet, chartEvolucaoMensalFuncionarioMsExcel);

		XSSFSheet topDiaSemanaSheet = workbook.createSheet(Res.getString("top_procedimentos_por_dia_semana"));
		MsExcelUtils.newSheetImage(workbook, topDiaSemanaSheet, chartTopDiaSemanaMsExcel);

		XSSFSheet topServicosSheet = workbook.createSheet(Res.getString("top_funcionarios_servico_short"));
		MsExcelUtils.newSheetImage(workbook, topServicosSheet, chartTopServicosMsExcel);

		XSSFSheet topPacotesSheet = workbook.createSheet(Res.getString("top_funcionarios_pacote_short"));
		MsExcelUtils.newSheetImage(workbook, topPacotesSheet, chartTopPacotesMsExcel);

		XSSFSheet topProdutosSheet = workbook.createSheet(Res.getString("top_funcionarios_produto_short"));
		MsExcelUtils.newSheetImage(workbook, topProdutosSheet, chartTopProdutosMsExcel);

		return workbook;
	}

	// Charts MsExcel
	BufferedImage chartProcedimentosMsExcel = null;
	/**
	 * Images cached by prepareToMsExcel for getMsExcelData; they stay null until that method runs
	 * and hold the charts as they looked at that moment, so a later updateData shows up only after
	 * it runs again.
	 */
	BufferedImage chartLucroBrutoMsExcel = null;
	BufferedImage chartEvolucaoMensalFuncionarioMsExcel = null;
	BufferedImage chartTopDiaSemanaMsExcel = null;
	BufferedImage chartTopServicosMsExcel = null;
	BufferedImage chartTopPacotesMsExcel = null;
	BufferedImage chartTopProdutosMsExcel = null;

	/**
	 * Unlike getPrintParams, these snapshots are not rotated, so the Excel sheets get every chart
	 * as captured; like it, the snapshot calls need the FX application thread.
	 */
	@Override
	protected void prepareToMsExcel() {
		// Guarda as imagens para não pegar em segunda threads
		chartProcedimentosMsExcel = SwingFXUtils.fromFXImage(chartProcedimentos.snapshot(new SnapshotParameters(), null), null);
		chartLucroBrutoMsExcel = SwingFXUtils.fromFXImage(chartLucroBruto.snapshot(new SnapshotParameters(), null), null);
		chartEvolucaoMensalFuncionarioMsExcel = SwingFXUtils.fromFXImage(chartEvolucaoMensalFuncionario.snapshot(new SnapshotParameters(), null), null);
		chartTopDiaSemanaMsExcel = SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null);
		chartTopServicosMsExcel = SwingFXUtils.fromFXImage(chartTopServicos.snapshot(new SnapshotParameters(), null), null);
		chartTopPacotesMsExcel = SwingFXUtils.fromFXImage(chartTopPacotes.snapshot(new SnapshotParameters(), null), null);
		chartTopProdutosMsExcel = SwingFXUtils.fromFXImage(chartTopProdutos.snapshot(new SnapshotParameters(), null), null);
	}
}
