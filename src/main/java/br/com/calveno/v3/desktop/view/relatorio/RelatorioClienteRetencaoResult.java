/*
 * Builds a client retention report view from a list of report rows and a date filter. updateData
 * walks the rows once and counts distinct clients attended once versus more than once. In the same
 * pass it classifies clients registered inside the filter range by presence count, and tallies
 * single-visit attendances per employee per month and per procedure. It then writes the totals to
 * labels and fills two pie charts, a monthly area chart, a per-employee line chart and a top-ten
 * bar chart. The totals and the row list stay in fields so the print path (getPrintParams,
 * getPrintData, getReport) and the Excel path (prepareToMsExcel, then getMsExcelData) can reuse
 * them after updateData has run.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteRetencaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteRetencaoTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.MsExcelUtils;
import br.com.calveno.v3.desktop.view.utils.RelatorioResultUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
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
import javafx.scene.chart.AreaChart;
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
 * Typed to the retention filter and a list of result rows; weak and filtrosHtml used below are
 * inherited from the superclass, which also receives the FXML name.
 */
public class RelatorioClienteRetencaoResult extends RelatorioResult<RelatorioClienteRetencaoTOP, ArrayList<RelatorioClienteRetencaoTOR>> {

	@FXML protected Label txtTotalAtendidos;
	@FXML protected Label txtTotalAtendidosMais1;
	@FXML protected Label txtTotalAtendidos1;
	@FXML protected Label txtTotalAtendidosNao;
	@FXML protected PieChart chartAtendimentos;
	
	@FXML protected Label txtTotalNovos;
	@FXML protected Label txtTotalNovosNunca;
	@FXML protected Label txtTotalNovosNao;
	@FXML protected Label txtTotalNovosSim;
	@FXML protected PieChart chartNovosClientes;
	
	@FXML protected AreaChart<String, Number> chartEvolucaoMensal;
	@FXML protected LineChart<String, Number> chartAtendidos1Funcionario;
	@FXML protected BarChart<String, Number> chartAtendidos1Servico;
	/**
	 * Rows from the last updateData call, reused unchanged as the print data source and as the
	 * Excel detail sheet, one line per row.
	 */
	private ArrayList<RelatorioClienteRetencaoTOR> data;
	/**
	 * Totals from updateData, shared with getPrintParams and getMsExcelData: totalAtendidos is
	 * totalAtendidos1 plus totalAtendidosMais1, and totalAtendidosNao is the distinct clients in
	 * the rows minus totalAtendidos.
	 */
	private int totalAtendidos; 
	private int totalAtendidosMais1; 
	private int totalAtendidos1; 
	private int totalAtendidosNao; 
	/**
	 * Clients whose registration date falls inside the filter range, counted once per client from
	 * its first row; Nunca, Nao and Sim split it by presence count <= 0, == 1 and > 1, so the
	 * three always add up to totalNovos.
	 */
	private int totalNovos; 
	private int totalNovosNunca; 
	private int totalNovosNao; 
	private int totalNovosSim; 
	
	public RelatorioClienteRetencaoResult() {
		super("relatorio_cliente_retencao_result.fxml");
		// init dereferences the @FXML chart fields, so it runs only after super(...) has been
		// given the FXML name.
		init();
	}
	
	/**
	 * Sets integer tick labels on the Y axes of the three XY charts, since every value plotted on
	 * them is a count.
	 */
	private void init() {
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartEvolucaoMensal.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartAtendidos1Funcionario.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartAtendidos1Servico.getYAxis());
	}
	
	@Override
	public void updateData(RelatorioClienteRetencaoTOP filtro, ArrayList<RelatorioClienteRetencaoTOR> data) {
		this.data = data;
		// Releases what was registered under the "rel" key, the same key every chart helper call
		// below passes together with weak.
		weak.dispose("rel");
		totalAtendidos = 0;
		totalAtendidosMais1 = 0;
		totalAtendidos1 = 0;
		totalAtendidosNao = 0;
		// Keys are the client id concatenated with the formatted row date, so a second row for the
		// same client on the same day does not reclassify that client.
		HashMap<String,String> mapClienteAtendimentoDia = new HashMap<>();
		// Both maps are keyed by client id, so each holds a client at most once; their sizes
		// become totalAtendidosMais1 and totalAtendidos1.
		HashMap<String,RelatorioClienteRetencaoTOR> mapAtendidosMais1 = new HashMap<>();
		HashMap<String,RelatorioClienteRetencaoTOR> mapAtendidos1 = new HashMap<>();
		HashMap<String,ClienteTO> mapClientesTodos = new HashMap<>();
		totalNovos = 0;
		totalNovosNunca = 0;
		totalNovosNao = 0;
		totalNovosSim = 0;
		// Per-month counts of new clients by registration month, all with MM/yyyy keys;
		// mapMesesZero is the all-zero template copied for each employee.
		HashMap<String,Integer> mapEvolucaoMensalTodos = new HashMap<>();
		HashMap<String,Integer> mapEvolucaoMensalMais1 = new HashMap<>();
		HashMap<String,Integer> mapEvolucaoMensal1 = new HashMap<>();
		HashMap<String,Integer> mapEvolucaoMensalNunca = new HashMap<>();
		HashMap<String,Integer> mapMesesZero = new HashMap<>();
		HashMap<String, HashMap<String,Integer>> mapAtendidos1Funcionario = new HashMap<>();
		HashMap<String,String> mapFuncionario = new HashMap<>();
		// Month key to its 0-based position in the range, given to RelatorioResultUtils.getIndice
		// because HashMap iteration order is not chronological.
		HashMap<String, Integer> mapEvolucaoPosicao = new HashMap<>();
		// Both bounds are moved to day 1 so the loop steps whole months: a range from the 15th of
		// January to the 10th of March yields 01, 02 and 03 at positions 0, 1 and 2; if dataDe is
		// after dataAte the loop never runs and every month map starts empty.
		Calendar mesInit = Calendar.getInstance();
		mesInit.setTime(filtro.getDataDe());
		mesInit.set(Calendar.DAY_OF_MONTH, 1);
		Calendar mesFim = Calendar.getInstance();
		mesFim.setTime(filtro.getDataAte());
		mesFim.set(Calendar.DAY_OF_MONTH, 1);
		int posicao = 0;
		while (DataHoraUtils.compareDatas(mesInit, mesFim) <= 0) {
			String mesAno = DataHoraUtils.dateToString(mesInit.getTime(), "MM/yyyy");
			mapEvolucaoMensalTodos.put(mesAno, 0);
			mapEvolucaoMensalMais1.put(mesAno, 0);
			mapEvolucaoMensal1.put(mesAno, 0);
			mapEvolucaoMensalNunca.put(mesAno, 0);
			mapMesesZero.put(mesAno, 0);
			// mesAno was formatted before this step, so the position stored next belongs to the
			// month just seeded, not to the following one.
			mesInit.add(Calendar.MONTH, 1);
			mapEvolucaoPosicao.put(mesAno, posicao);
			posicao++;
		}
		
		HashMap<String, Integer> mapAtendidos1Servico = new HashMap<>();
		HashMap<String,String> mapServico = new HashMap<>();
		for (RelatorioClienteRetencaoTOR item : data) {
			ClienteTO cliente = item.getCliente();
			// Rows without a date never count as attended; a client seen again on another day is
			// put again, which replaces the stored row without changing the map size.
			if (item.getData() != null && !mapClienteAtendimentoDia.containsKey(cliente.getId() + DataHoraUtils.dateToString(item.getData()))) {
				if (item.getQuantidadePresenca() > 1) {
					mapAtendidosMais1.put(cliente.getId(), item);
				} else {
					mapAtendidos1.put(cliente.getId(), item);
				}
				mapClienteAtendimentoDia.put(cliente.getId() + DataHoraUtils.dateToString(item.getData()), "");
			}
			
			// Only rows with a date and exactly one presence feed the employee and procedure
			// charts.
			if (item.getData() != null && item.getQuantidadePresenca() == 1) {
				if (!mapAtendidos1Funcionario.containsKey(item.getIdFuncionario())) {
					// The first row for an employee seeds that employee's month map from the
					// filter range. Later rows for the same employee reuse it. These are the months seeded
					// above: getMapMesAno would widen a one-day range to months mapEvolucaoPosicao lacks.
					mapAtendidos1Funcionario.put(item.getIdFuncionario(), new HashMap<>(mapMesesZero));
					mapFuncionario.put(item.getIdFuncionario(), item.getNomeFuncionario());
				}
				String mesAno = DataHoraUtils.dateToString(item.getData(), "MM/yyyy");
				HashMap<String,Integer> mesAnoFuncionario = mapAtendidos1Funcionario.get(item.getIdFuncionario());
				// getOrDefault lets a row whose month lies outside the seeded range add a new key
				// instead of failing.
				int qtd = mesAnoFuncionario.getOrDefault(mesAno, 0);
				qtd++;
				mesAnoFuncionario.put(mesAno, qtd);
				
				// Procedure counts are not split by month; mapServico keeps the last name seen for
				// each procedure id.
				int qtdServico = mapAtendidos1Servico.getOrDefault(item.getIdProcedimento(), 0);
				qtdServico++;
				mapAtendidos1Servico.put(item.getIdProcedimento(), qtdServico);
				mapServico.put(item.getIdProcedimento(), item.getNomeProcedimento());
			}
			
			//verificar cliente novos
			if (DataHoraUtils.compareDatas(cliente.getDataCadastro(), filtro.getDataDe()) >= 0 && DataHoraUtils.compareDatas(cliente.getDataCadastro(), filtro.getDataAte()) <= 0) {
				if (!mapClientesTodos.containsKey(cliente.getId())) {
					totalNovos++;
					//verificar presença de cliente novo
					if (item.getQuantidadePresenca() <= 0) {
						totalNovosNunca++;
					} else if (item.getQuantidadePresenca() == 1) {
						totalNovosNao++;
					} else {
						totalNovosSim++;
					}
					
					String mesAno = DataHoraUtils.dateToString(cliente.getDataCadastro(), "MM/yyyy");
					if (item.getQuantidadePresenca() > 1) {
						int qtdMesAno = mapEvolucaoMensalMais1.getOrDefault(mesAno, 0);
						qtdMesAno++;
						mapEvolucaoMensalMais1.put(mesAno, qtdMesAno);
					} else if (item.getQuantidadePresenca() == 1) {
						int qtdMesAno = mapEvolucaoMensal1.getOrDefault(mesAno, 0);
						qtdMesAno++;
						mapEvolucaoMensal1.put(mesAno, qtdMesAno);
					} else {
						int qtdMesAno = mapEvolucaoMensalNunca.getOrDefault(mesAno, 0);
						qtdMesAno++;
						mapEvolucaoMensalNunca.put(mesAno, qtdMesAno);
					}
					int qtdMesAnoTotal = mapEvolucaoMensalTodos.getOrDefault(mesAno, 0);
					qtdMesAnoTotal++;
					mapEvolucaoMensalTodos.put(mesAno, qtdMesAnoTotal);
				}
			}
			mapClientesTodos.put(cliente.getId(), cliente);
		}
		totalAtendidosMais1 = mapAtendidosMais1.size();
		totalAtendidos1 = mapAtendidos1.size();
		totalAtendidos = totalAtendidos1 + totalAtendidosMais1;
		// Every client in the rows, including those whose rows had no date, minus the attended
		// ones; 10 distinct clients with 4 attended once and 3 attended more give 7 attended and 3
		// not.
		totalAtendidosNao = mapClientesTodos.size() - totalAtendidos;
		
		txtTotalAtendidos.setText(NumberUtils.integerToString(totalAtendidos));
		txtTotalAtendidosMais1.setText(NumberUtils.integerToString(totalAtendidosMais1));
		txtTotalAtendidos1.setText(NumberUtils.integerToString(totalAtendidos1));
		txtTotalAtendidosNao.setText(NumberUtils.integerToString(totalAtendidosNao));
		
		txtTotalNovos.setText(NumberUtils.integerToString(totalNovos));
		txtTotalNovosSim.setText(NumberUtils.integerToString(totalNovosSim));
		txtTotalNovosNao.setText(NumberUtils.integerToString(totalNovosNao));
		txtTotalNovosNunca.setText(NumberUtils.integerToString(totalNovosNunca));
		
		// The guard keeps the integer percentages from dividing by zero, and with a zero total the
		// pie keeps whatever data it already had; the percentage truncates, so 2 of 3 gives
		// 100*2/3 = 66 and slices may sum below 100.
		if (totalAtendidos > 0) {
			ObservableList<PieChart.Data> atendimentoPieChartData = FXCollections.observableArrayList();
			PieChart.Data atendimentoFixoData = new PieChart.Data(Res.getString("clientes_fixos") + " " + NumberUtils.percentPrintToString(100 * totalAtendidosMais1 / totalAtendidos), totalAtendidosMais1);
			atendimentoPieChartData.add(atendimentoFixoData);
			PieChart.Data atendimentoNovoData = new PieChart.Data(Res.getString("nao_voltaram") + " " + NumberUtils.percentPrintToString(100 * totalAtendidos1 / totalAtendidos), totalAtendidos1);
			atendimentoPieChartData.add(atendimentoNovoData);
			chartAtendimentos.setData(atendimentoPieChartData);
		}
		
		// Same guard and truncation for the three new-client slices, whose counts always add up to
		// totalNovos.
		if (totalNovos > 0) {
			ObservableList<PieChart.Data> novosClientesPieChartData = FXCollections.observableArrayList();
			PieChart.Data novosClientesNuncaData = new PieChart.Data(Res.getString("nunca_compareceram") + " " + NumberUtils.percentPrintToString(100 * totalNovosNunca / totalNovos), totalNovosNunca);
			novosClientesPieChartData.add(novosClientesNuncaData);
			PieChart.Data novosClientesSimData = new PieChart.Data(Res.getString("retornaram_outros_dias") + " " + NumberUtils.percentPrintToString(100 * totalNovosSim / totalNovos), totalNovosSim);
			novosClientesPieChartData.add(novosClientesSimData);
			PieChart.Data novosClientesNaoData = new PieChart.Data(Res.getString("nao_voltaram") + " " + NumberUtils.percentPrintToString(100 * totalNovosNao / totalNovos), totalNovosNao);
			novosClientesPieChartData.add(novosClientesNaoData);
			chartNovosClientes.setData(novosClientesPieChartData);
		}
		
		// Series index 0 to 3, following the order the series are added to the area chart, passed
		// along with each point's value.
		int indiceSeriesEvolucaoMensal = 0;
		XYChart.Series<String, Number> dataEvolucaoMensalTodos = new XYChart.Series<String, Number>();
		dataEvolucaoMensalTodos.setName(Res.getString("novos_clientes"));
		for (Map.Entry<String,Integer> value : mapEvolucaoMensalTodos.entrySet()) {
			XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(), value.getValue());
			dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensal));
			// getIndice gets the month positions and the points added so far to decide where each
			// point goes, while entries arrive in HashMap order.
			dataEvolucaoMensalTodos.getData().add(RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataEvolucaoMensalTodos.getData(), value.getKey()), dataChart);
		}
		chartEvolucaoMensal.getData().add(dataEvolucaoMensalTodos);
		indiceSeriesEvolucaoMensal++;
		
		XYChart.Series<String, Number> dataEvolucaoMensalMais1 = new XYChart.Series<String, Number>();
		dataEvolucaoMensalMais1.setName(Res.getString("foram_atendidos_retornaram"));
		for (Map.Entry<String,Integer> value : mapEvolucaoMensalMais1.entrySet()) {
			XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(), value.getValue());
			dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensal));
			dataEvolucaoMensalMais1.getData().add(dataChart);
		}
		chartEvolucaoMensal.getData().add(dataEvolucaoMensalMais1);
		indiceSeriesEvolucaoMensal++;
		
		XYChart.Series<String, Number> dataEvolucaoMensal1 = new XYChart.Series<String, Number>();
		dataEvolucaoMensal1.setName(Res.getString("foram_atendidos_nao_voltaram"));
		for (Map.Entry<String,Integer> value : mapEvolucaoMensal1.entrySet()) {
			XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(), value.getValue());
			dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensal));
			dataEvolucaoMensal1.getData().add(dataChart);
		}
		chartEvolucaoMensal.getData().add(dataEvolucaoMensal1);
		indiceSeriesEvolucaoMensal++;
		
		XYChart.Series<String, Number> dataEvolucaoMensalNunca = new XYChart.Series<String, Number>();
		dataEvolucaoMensalNunca.setName(Res.getString("nunca_compareceram"));
		for (Map.Entry<String,Integer> value : mapEvolucaoMensalNunca.entrySet()) {
			XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(), value.getValue());
			dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensal));
			dataEvolucaoMensalNunca.getData().add(dataChart);
		}
		chartEvolucaoMensal.getData().add(dataEvolucaoMensalNunca);
		indiceSeriesEvolucaoMensal++;
		
		// One line series per employee, in HashMap order; the index counts series for the value
		// pop-up the same way as in the area chart.
		int indiceSeries1Funcionario = 0;
		for (Map.Entry<String, HashMap<String, Integer>> valueAtendido1Funcionario : mapAtendidos1Funcionario.entrySet()) {
			XYChart.Series<String, Number> dataAtendido1Funcionario = new XYChart.Series<String, Number>();
			// Falls back to the employee id when mapFuncionario has no entry for it.
			dataAtendido1Funcionario.setName(mapFuncionario.getOrDefault(valueAtendido1Funcionario.getKey(), valueAtendido1Funcionario.getKey()));
			for (Map.Entry<String,Integer> value : valueAtendido1Funcionario.getValue().entrySet()) {
				XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(), value.getValue());
				dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeries1Funcionario));
				// Each employee map is a copy of mapMesesZero plus any months added through
				// getOrDefault, so every seeded month gets a point, zero included.
				dataAtendido1Funcionario.getData().add(RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataAtendido1Funcionario.getData(), value.getKey()), dataChart);
			}
			chartAtendidos1Funcionario.getData().add(dataAtendido1Funcionario);
			indiceSeries1Funcionario++;
		}
		
		
		XYChart.Series<String, Number> servicosData = new XYChart.Series<String, Number>();
		List<String> servicosOrder = new ArrayList<>(mapAtendidos1Servico.keySet());
		// s2 is compared to s1, which sorts by count descending: counts A=5, B=9, C=2 give B, A,
		// C; Collections.sort is stable, so ties keep the key set's order.
		Collections.sort(servicosOrder, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				Integer popularity1 = mapAtendidos1Servico.get(s2);
				Integer popularity2 = mapAtendidos1Servico.get(s1);
				return popularity1.compareTo(popularity2);
			}
		});
		// At most the ten most frequent procedures are plotted.
		for (int x = 0; x < servicosOrder.size() && x < 10; x++) {
			String key = servicosOrder.get(x);
			String keyDescricao = mapServico.get(key);
			Integer value = mapAtendidos1Servico.get(key);
			// The category label is the name cut by getStringLimit with limit 20; the full name
			// goes to the tooltip below.
			XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
			ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
			ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
			servicosData.getData().add(dataChart);
		}
		chartAtendidos1Servico.getData().add(servicosData);
	}

	@Override
	protected boolean hasPrint() {
		return true;
	}
	
	@Override
	protected boolean hasExportToPdf() {
		return true;
	}

	@Override
	protected HashMap<String, Object> getPrintParams() {
		// Keys are handed to the report exactly as written, so the never-attended new-client total
		// is sent under totalNovosNuca.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("totalAtendidos", totalAtendidos);
		params.put("totalAtendidosMais1", totalAtendidosMais1);
		params.put("totalAtendidos1", totalAtendidos1);
		params.put("totalAtendidosNao", totalAtendidosNao);
		params.put("totalNovos", totalNovos);
		params.put("totalNovosNuca", totalNovosNunca);
		params.put("totalNovosSim", totalNovosSim);
		params.put("totalNovosNao", totalNovosNao);
		// Each chart is captured from its current node state and converted to a BufferedImage; the
		// three XY charts also go through BHFileUtils.rotateImage90graus, the two pies do not.
		params.put("chart_atendimentos", SwingFXUtils.fromFXImage(chartAtendimentos.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_novos_clientes", SwingFXUtils.fromFXImage(chartNovosClientes.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_evolucao_mensal", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartEvolucaoMensal.snapshot(new SnapshotParameters(), null), null)));
		params.put("chart_atendidos_1_funcionario", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartAtendidos1Funcionario.snapshot(new SnapshotParameters(), null), null)));
		params.put("chart_atendidos_1_servico", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartAtendidos1Servico.snapshot(new SnapshotParameters(), null), null)));
		return params;
	}

	@Override
	protected JRBeanCollectionDataSource getPrintData() {
		// Passes the full row list from updateData, one bean per row, not the per-client totals.
		return new JRBeanCollectionDataSource(data);
	}

	@Override
	protected String getReport() {
		return "cliente/cliente_retencao.jasper";
	}

	@Override
	protected String getTitulo() {
		return Res.getString("rel_cliente_retencao");
	}

	@Override
	protected String getSubtitulo() {
		// filtrosHtml comes from the superclass.
		return filtrosHtml;
	}
	
	@Override
	protected boolean hasExportToExcel() {
		return true;
	}

	/**
	 * Column indexes of the detail sheet, used by both headers and cells; COL_ULTIMA_PRESENCA also
	 * bounds the auto-filter, so reordering columns changes which ones get a filter.
	 */
	private final int COL_NOME = 0;
	private final int COL_SEXO = 1;
	private final int COL_ANIVERSARIO = 2;
	private final int COL_CPF_CNPJ = 3;
	private final int COL_PROFISSAO = 4;
	private final int COL_POSSUI_FILHO = 5;
	private final int COL_COMO_CHEGOU = 6;
	private final int COL_TELEFONES = 7;
	private final int COL_EMAILS = 8;
	private final int COL_CEP = 9;
	private final int COL_LOGRADOURO = 10;
	private final int COL_NUMERO = 11;
	private final int COL_COMPLEMENTO = 12;
	private final int COL_BAIRRO = 13;
	private final int COL_CIDADE = 14;
	private final int COL_UF = 15;
	private final int COL_FUNCIONARIO = 16;
	private final int COL_PROCEDIMENTO = 17;
	private final int COL_ULTIMA_PRESENCA = 18;
	private final int COL_OBSERVACAO = 19;
	
	@Override
	protected XSSFWorkbook getMsExcelData() {
		// Builds a detail sheet and five chart sheets from data, the totals and the images
		// captured in prepareToMsExcel; if that method has not run, those image fields are still
		// null.
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet firstSheet = workbook.createSheet(getTitulo());
		int rowIndex = 0;
		XSSFRow cab = firstSheet.createRow(rowIndex);
		cab.setHeightInPoints(30);
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_NOME), Res.getString("rel.nome"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_SEXO), Res.getString("rel.sexo"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_ANIVERSARIO), Res.getString("rel.aniversario"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CPF_CNPJ), Res.getString("rel.cpf_cnpj"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PROFISSAO), Res.getString("rel.profissao"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_POSSUI_FILHO), Res.getString("rel.possui_filho"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_COMO_CHEGOU), Res.getString("rel.como_chegou"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_TELEFONES), Res.getString("rel.telefones"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_EMAILS), Res.getString("rel.emails"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CEP), Res.getString("rel.cep"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_LOGRADOURO), Res.getString("rel.logradouro"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_NUMERO), Res.getString("rel.numero"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_COMPLEMENTO), Res.getString("rel.complemento"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_BAIRRO), Res.getString("rel.bairro"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CIDADE), Res.getString("rel.cidade"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_UF), Res.getString("rel.uf"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_FUNCIONARIO), Res.getString("rel.funcionario"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PROCEDIMENTO), Res.getString("rel.procedimento"));
		// Only this header has its returned cell style set to centered, matching the date column
		// beneath it.
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_ULTIMA_PRESENCA), Res.getString("rel.ultima_presenca")).getCellStyle().setAlignment(HorizontalAlignment.CENTER);
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_OBSERVACAO), Res.getString("rel.observacao"));
		
		
		// One line per report row, not per client, so a client with several rows appears several
		// times.
		for (RelatorioClienteRetencaoTOR value : this.data) {
			rowIndex++;
			XSSFRow row = firstSheet.createRow(rowIndex);

			// This local data is the row's ClienteTO and hides the data field inside the loop,
			// which is why the list is read through this.data.
			ClienteTO data = value.getCliente();
			row.createCell(COL_NOME).setCellValue(data.getNome());
			row.createCell(COL_SEXO).setCellValue(ResStringStatics.getSexo(data.getSexo()));
			row.createCell(COL_ANIVERSARIO).setCellValue(Mask.getAniversario(data));
			row.createCell(COL_CPF_CNPJ).setCellValue(Mask.cpfCnpj(data.getCpfCnpj()));
			row.createCell(COL_PROFISSAO).setCellValue(data.getProfissao());
			row.createCell(COL_POSSUI_FILHO).setCellValue(data.getPossuiFilho());
			row.createCell(COL_COMO_CHEGOU).setCellValue(data.getComoChegou());
			row.createCell(COL_TELEFONES).setCellValue(value.getTelefones());
			row.createCell(COL_EMAILS).setCellValue(value.getEmails());
			row.createCell(COL_CEP).setCellValue(data.getCep());
			row.createCell(COL_LOGRADOURO).setCellValue(data.getLogradouro());
			row.createCell(COL_NUMERO).setCellValue(data.getNumero());
			row.createCell(COL_COMPLEMENTO).setCellValue(data.getComplemento());
			row.createCell(COL_BAIRRO).setCellValue(data.getBairro());
			row.createCell(COL_CIDADE).setCellValue(data.getCidade());
			row.createCell(COL_UF).setCellValue(data.getUf());
			row.createCell(COL_FUNCIONARIO).setCellValue(value.getNomeFuncionario());
			row.createCell(COL_PROCEDIMENTO).setCellValue(value.getNomeProcedimento());
			// Rows without a date get a text cell instead of a date cell, so this column mixes
			// dates and text.
			if (value.getData() != null) {
				MsExcelUtils.newDateCell(workbook, row.createCell(COL_ULTIMA_PRESENCA), value.getData());
			} else {
				row.createCell(COL_ULTIMA_PRESENCA).setCellValue(Res.getString("rel.nunca_veio"));
			}
			MsExcelUtils.newWraptextCell(workbook, row.createCell(COL_OBSERVACAO), data.getObservacao());
		}
		
		// The filter spans the header down to the last written row and columns 0 through
		// COL_ULTIMA_PRESENCA, leaving the observation column out; with no rows it covers only the
		// header.
		firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, 0, (short)COL_ULTIMA_PRESENCA));
		// Widths are taken from the header row's cells, then the header row is frozen.
		MsExcelUtils.autoWidthRow(firstSheet, cab);
		MsExcelUtils.freezeFirstRow(firstSheet);
		
		
		// Summary layout: the count in column 0 and its label in column 1, one row per total, with
		// the matching pie image added to the sheet.
		XSSFSheet atendimentoSheet = workbook.createSheet(Res.getString("atendimentos"));
		XSSFRow totalAtendidosRow = atendimentoSheet.createRow(0);
		totalAtendidosRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalAtendidosRow.createCell(0), true).setCellValue(totalAtendidos);
		MsExcelUtils.newResumoCell(workbook, totalAtendidosRow.createCell(1), false).setCellValue(Res.getString("clientes_atendidos"));
		XSSFRow totalAtendidosMais1Row = atendimentoSheet.createRow(1);
		totalAtendidosMais1Row.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalAtendidosMais1Row.createCell(0), true).setCellValue(totalAtendidosMais1);
		MsExcelUtils.newResumoCell(workbook, totalAtendidosMais1Row.createCell(1), false).setCellValue(Res.getString("clientes_atendidos_mais_uma_vez"));
		XSSFRow totalAtendidos1Row = atendimentoSheet.createRow(2);
		totalAtendidos1Row.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalAtendidos1Row.createCell(0), true).setCellValue(totalAtendidos1);
		MsExcelUtils.newResumoCell(workbook, totalAtendidos1Row.createCell(1), false).setCellValue(Res.getString("clientes_atendidos_uma_vez"));
		// The fourth row shows totalAtendidosNao under the not-attended label.
		XSSFRow totalAtendidosNuncaRow = atendimentoSheet.createRow(3);
		totalAtendidosNuncaRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalAtendidosNuncaRow.createCell(0), true).setCellValue(totalAtendidosNao);
		MsExcelUtils.newResumoCell(workbook, totalAtendidosNuncaRow.createCell(1), false).setCellValue(Res.getString("clientes_nao_compareceram_periodo"));
		MsExcelUtils.autoWidthRow(atendimentoSheet, totalAtendidosRow);
		MsExcelUtils.newSheetImage(workbook, atendimentoSheet, 5, chartAtendimentosMsExcel);
		
		
		// Same four-row layout for the new-client totals; Nao and Sim are labelled as attended
		// without and with return.
		XSSFSheet novosClientesSheet = workbook.createSheet(Res.getString("novos_clientes"));
		XSSFRow totalNovosRow = novosClientesSheet.createRow(0);
		totalNovosRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalNovosRow.createCell(0), true).setCellValue(totalNovos);
		MsExcelUtils.newResumoCell(workbook, totalNovosRow.createCell(1), false).setCellValue(Res.getString("novos_clientes_cadastrados"));
		XSSFRow totalNovosNuncaRow = novosClientesSheet.createRow(1);
		totalNovosNuncaRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalNovosNuncaRow.createCell(0), true).setCellValue(totalNovosNunca);
		MsExcelUtils.newResumoCell(workbook, totalNovosNuncaRow.createCell(1), false).setCellValue(Res.getString("nunca_compareceram"));
		XSSFRow totalNovosNaoRow = novosClientesSheet.createRow(2);
		totalNovosNaoRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalNovosNaoRow.createCell(0), true).setCellValue(totalNovosNao);
		MsExcelUtils.newResumoCell(workbook, totalNovosNaoRow.createCell(1), false).setCellValue(Res.getString("foram_atendidos_nao_voltaram"));
		XSSFRow totalNovosSimRow = novosClientesSheet.createRow(3);
		totalNovosSimRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalNovosSimRow.createCell(0), true).setCellValue(totalNovosSim);
		MsExcelUtils.newResumoCell(workbook, totalNovosSimRow.createCell(1), false).setCellValue(Res.getString("foram_atendidos_retornaram"));
		MsExcelUtils.autoWidthRow(novosClientesSheet, totalNovosRow);
		MsExcelUtils.newSheetImage(workbook, novosClientesSheet, 5, chartNovosClientesMsExcel);
		
		
		// These three sheets hold only the XY chart images, captured unrotated in
		// prepareToMsExcel, unlike the rotated copies sent to the report.
		XSSFSheet evolucaoMensalSheet = workbook.createSheet(Res.getString("evolucao_retencao_mensal"));
		MsExcelUtils.newSheetImage(workbook, evolucaoMensalSheet, chartEvolucaoMensalMsExcel);
		XSSFSheet atendidos1FuncionarioSheet = workbook.createSheet(Res.getString("atendidos_uma_funcionario"));
		MsExcelUtils.newSheetImage(workbook, atendidos1FuncionarioSheet, chartAtendidos1FuncionarioMsExcel);
		XSSFSheet atendidos1ServicoSheet = workbook.createSheet(Res.getString("atendidos_uma_servico"));
		MsExcelUtils.newSheetImage(workbook, atendidos1ServicoSheet, chartAtendidos1ServicoMsExcel);
		
		
		return workbook;
	}
	
	
	/**
	 * Chart images filled by prepareToMsExcel and read by getMsExcelData; they stay null until the
	 * first capture and keep the last captured images afterwards.
	 */
	BufferedImage chartAtendimentosMsExcel = null;
	BufferedImage chartNovosClientesMsExcel = null;
	BufferedImage chartEvolucaoMensalMsExcel = null;
	BufferedImage chartAtendidos1FuncionarioMsExcel = null;
	BufferedImage chartAtendidos1ServicoMsExcel = null;

	@Override
	protected void prepareToMsExcel() {
		// Node.snapshot must run on the JavaFX application thread, so capturing here leaves
		// getMsExcelData working only on BufferedImages; the images show the charts as last drawn
		// after updateData.
		chartAtendimentosMsExcel = SwingFXUtils.fromFXImage(chartAtendimentos.snapshot(new SnapshotParameters(), null), null);
		chartNovosClientesMsExcel = SwingFXUtils.fromFXImage(chartNovosClientes.snapshot(new SnapshotParameters(), null), null);
		chartEvolucaoMensalMsExcel = SwingFXUtils.fromFXImage(chartEvolucaoMensal.snapshot(new SnapshotParameters(), null), null);
		chartAtendidos1FuncionarioMsExcel = SwingFXUtils.fromFXImage(chartAtendidos1Funcionario.snapshot(new SnapshotParameters(), null), null);
		chartAtendidos1ServicoMsExcel = SwingFXUtils.fromFXImage(chartAtendidos1Servico.snapshot(new SnapshotParameters(), null), null);
	}

}
