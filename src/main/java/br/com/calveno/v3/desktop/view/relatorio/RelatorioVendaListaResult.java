/*
 * Builds the sales-list report screen and its exports. updateData walks the sales once, adding
 * each one's figures to instance fields and, through agrupaTipo, to per-type month and weekday
 * maps. It then fills the labels, two pie charts, a monthly line chart and a weekday bar chart.
 * getPrintParams and getPrintData give those totals, the chart snapshots and the raw list to the
 * Jasper report used for print and PDF. getMsExcelData writes the list and the totals to a
 * workbook, using the chart images that prepareToMsExcel must snapshot first. updateData therefore
 * has to run before any export.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioVendaListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioVendaListaTOR;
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
import java.util.Date;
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
 * The superclass is parameterised with the filter type and the result list, and updateData
 * receives exactly those two. The fields weak and filtrosHtml used below come from the superclass.
 */
public class RelatorioVendaListaResult extends RelatorioResult<RelatorioVendaListaTOP, ArrayList<RelatorioVendaListaTOR>> {

	@FXML
	protected Label txtTotal;
	@FXML
	protected Label txtServicos;
	@FXML
	protected Label txtPacotes;
	@FXML
	protected Label txtProdutos;
	@FXML
	protected PieChart chartReceitas;
	@FXML
	protected Label txtLucroBruto;
	@FXML
	protected Label txtPagRecebidoBaixado;
	@FXML
	protected Label txtPagRecebidoAberto;
	@FXML
	protected Label txtPagCredito;
	@FXML
	protected Label txtPagEmAberto;
	@FXML
	protected PieChart chartPagamentos;
	@FXML
	protected LineChart<String, Number> chartEvolucaoMensalTipo;
	@FXML
	protected BarChart<String, Number> chartTopDiaSemana;
	
	public RelatorioVendaListaResult() {
		super("relatorio_venda_lista_result.fxml");
		init();
	}

	private void init() {
		// The Y axes are cast to NumberAxis, so the FXML has to declare numeric Y axes for these
		// two charts. Otherwise the cast throws a ClassCastException when the screen is built.
		ChartUtils.setTickLabelFormatterReal((NumberAxis) chartEvolucaoMensalTipo.getYAxis());
		ChartUtils.setTickLabelFormatterReal((NumberAxis) chartTopDiaSemana.getYAxis());
	}

	// Dados para o relatório
	public static class RelatorioVendaListaDataTOR {
		/**
		 * Wraps the whole result list in one bean, so the Jasper data source gets a single record
		 * whose result property holds every sale.
		 */
		private ArrayList<RelatorioVendaListaTOR> result;
		public ArrayList<RelatorioVendaListaTOR> getResult() {
			return result;
		}
		public void setResult(ArrayList<RelatorioVendaListaTOR> result) {
			this.result = result;
		}
	}

	/**
	 * total counts sales (one per item), while the other three hold the per-type sums shown in the
	 * labels. All are instance state: updateData adds to them with += and nothing in this class
	 * sets them back to zero. The print and Excel methods read them later.
	 */
	double total = 0;
	double servicos = 0;
	double pacotes = 0;
	double produtos = 0;
	
	/**
	 * These per-type sums equal servicos, pacotes and produtos and are used for the pie slices.
	 * lucroBruto instead sums each sale's getTotalGeral and is the denominator for every
	 * percentage.
	 */
	double lucroServicos = 0;
	double lucroPacotes = 0;
	double lucroProdutos = 0;
	double lucroBruto = 0;
	
	/**
	 * The payment sums come straight from each item's getters. The first three are merged into one
	 * "paid" slice in the payments pie.
	 */
	double pagRecebidoBaixado = 0;
	double pagRecebidoAberto = 0;
	double pagCredito = 0;
	double pagEmAberto = 0;
	
	/**
	 * These keys identify each sale type in the grouping maps. They are also passed to
	 * Res.getString, so they double as the resource keys for the chart series names.
	 */
	private final String SERVICO = "servicos";
	private final String PACOTE = "pacotes";
	private final String PRODUTO = "produtos";
	
	/**
	 * Kept for getPrintData and getMsExcelData. getMsExcelData iterates over it directly.
	 */
	private ArrayList<RelatorioVendaListaTOR> data;
	/**
	 * Called with a filter and the sales it returned. The filter's date range is used only in
	 * agrupaTipo, to seed the monthly buckets.
	 */
	@Override
	public void updateData(RelatorioVendaListaTOP filtro, ArrayList<RelatorioVendaListaTOR> data) {
		// Clears what was registered under the "rel" key. This is the same key that the ChartUtils
		// calls below use for the new points, so earlier runs' registrations are released before
		// new ones are made.
		weak.dispose("rel");

		// On null or empty input the labels, charts and the data kept for printing and Excel are
		// left untouched.
		// Except this.data: an empty run is kept, so the spreadsheet export writes no rows instead of failing on null.
		this.data = data;
		if(data == null || data.isEmpty())
			return;

		this.data = data;
		
		/*
		 * COMEÇA O CALCULO PARA GRÁFICOS
		 */
		// GRÁFICO DE EVOLUÇÃO MENSAL POR TIPO
		HashMap<String, HashMap<String, Double>> mapEvolucaoMensalTipo = new HashMap<>(); // 1ª key: tipo      2ª key: MM/yyyy     value: Double
		// Weekday totals per type, keyed by the index that DataHoraUtils.getDayOfWeekIndice
		// returns for the emission date.
		HashMap<String, HashMap<Integer, Double>> mapDiaSemanaTipo = new HashMap<>();	  // 1ª key: tipo      2ª key: dia da semana     value: Double
		// Shared by every type's monthly map. getMapMesAnoDouble fills it, and getIndice reads it
		// so that points land in month order despite HashMap iteration order.
		HashMap<String, Integer> mapEvolucaoPosicao = new HashMap<>();
		
		for(RelatorioVendaListaTOR item : data) {
			VendaTO venda = item.getVenda();
			
			// This counts one per sale rather than adding a value, which is why its label uses
			// integerToString.
			total++;
			servicos += item.getLucroServicos();
			pacotes += item.getLucroPacotes();
			produtos += item.getLucroProdutos();
			
			lucroServicos += item.getLucroServicos();
			lucroPacotes += item.getLucroPacotes();
			lucroProdutos += item.getLucroProdutos();
			// lucroBruto sums the sale's grand total, not the three per-type sums. The pie
			// percentages can therefore add up to something other than 100 if the two disagree.
			lucroBruto += venda.getTotalGeral();
			
			pagRecebidoBaixado += item.getTotalRecebidoBaixado();
			pagRecebidoAberto += item.getTotalRecebidoAberto();
			pagCredito += item.getPagoCredito();
			pagEmAberto += item.getEmAberto();
			
			// AGRUPA POR TIPO
			agrupaTipo(SERVICO, venda.getEmissao(), item.getLucroServicos(), mapEvolucaoMensalTipo, mapDiaSemanaTipo, mapEvolucaoPosicao, filtro);
			// Each sale is grouped three times under the same emission date, once per type with
			// that type's value. Every type thus gets its own series in both charts.
			agrupaTipo(PACOTE, venda.getEmissao(), item.getLucroPacotes(), mapEvolucaoMensalTipo, mapDiaSemanaTipo, mapEvolucaoPosicao, filtro);
			agrupaTipo(PRODUTO, venda.getEmissao(), item.getLucroProdutos(), mapEvolucaoMensalTipo, mapDiaSemanaTipo, mapEvolucaoPosicao, filtro);
		}
		
		// SETA O VALOR PARA OS LABELS
		txtTotal.setText(NumberUtils.integerToString(total));
		txtServicos.setText(NumberUtils.realToString(servicos));
		txtPacotes.setText(NumberUtils.realToString(pacotes));
		txtProdutos.setText(NumberUtils.realToString(produtos));
		
		txtLucroBruto.setText(NumberUtils.realToString(lucroBruto));
		txtPagRecebidoBaixado.setText(NumberUtils.realToString(pagRecebidoBaixado));
		txtPagRecebidoAberto.setText(NumberUtils.realToString(pagRecebidoAberto));
		txtPagCredito.setText(NumberUtils.realToString(pagCredito));
		txtPagEmAberto.setText(NumberUtils.realToString(pagEmAberto));
		
		// PREENCHE OS GRÁFICOS
		// RECEITAS
		if(lucroBruto > 0) {
			// Runs only when lucroBruto is positive, which keeps the percentage divisions away
			// from zero. For example, lucroServicos 300 and lucroBruto 1200 give a slice labelled
			// with 25. When lucroBruto is zero or negative, both pies keep whatever data they had.
			ObservableList<javafx.scene.chart.PieChart.Data> receitasPieChartData = FXCollections.observableArrayList();
			
			PieChart.Data receitaServicosData = new PieChart.Data(Res.getString("servicos") + " " + NumberUtils.percentPrintToString((100 * lucroServicos) / lucroBruto), lucroServicos);
			receitasPieChartData.add(receitaServicosData);
			
			PieChart.Data receitaPacotesData = new PieChart.Data(Res.getString("pacotes") + " " + NumberUtils.percentPrintToString((100 * lucroPacotes) / lucroBruto), lucroPacotes);
			receitasPieChartData.add(receitaPacotesData);
			
			PieChart.Data receitaProdutosData = new PieChart.Data(Res.getString("produtos") + " " + NumberUtils.percentPrintToString((100 * lucroProdutos) / lucroBruto), lucroProdutos);
			receitasPieChartData.add(receitaProdutosData);
			
			chartReceitas.setData(receitasPieChartData);
			
			// PAGAMENTOS
			ObservableList<javafx.scene.chart.PieChart.Data> pagamentosPieChartData = FXCollections.observableArrayList();

			// The paid slice is the sum of received-and-settled, received-and-open and credit. For
			// example, 500 + 200 + 100 over a lucroBruto of 1000 gives 80, and an open amount of
			// 200 gives the other slice 20.
			PieChart.Data pagoData = new PieChart.Data(Res.getString("pago") + " " + NumberUtils.percentPrintToString((100 * (pagRecebidoBaixado + pagRecebidoAberto + pagCredito)) / lucroBruto), (pagRecebidoBaixado + pagRecebidoAberto + pagCredito));
			pagamentosPieChartData.add(pagoData);
			
			PieChart.Data abertoData = new PieChart.Data(Res.getString("em_aberto") + " " + NumberUtils.percentPrintToString((100 * pagEmAberto) / lucroBruto), pagEmAberto);
			pagamentosPieChartData.add(abertoData);
			
			chartPagamentos.setData(pagamentosPieChartData);
		}				
		
		// GRÁFICO EVOLUÇÃO MENSAL POR TIPO
		int indiceSeriesEvolucaoMensalTipo = 0;
		// The map is a HashMap, so the order of series (and so indiceSeriesEvolucaoMensalTipo,
		// which each point's hover node receives) follows hash order, not a fixed type order.
		for (Map.Entry<String, HashMap<String, Double>> valueEvolucaoMensalTipo : mapEvolucaoMensalTipo.entrySet()) {
			XYChart.Series<String, Number> dataEvolucaoMensalCategoria = new XYChart.Series<>();
			// The type key is resolved through Res to get the legend name.
			dataEvolucaoMensalCategoria.setName(Res.getString(valueEvolucaoMensalTipo.getKey()));
			for (Map.Entry<String, Double> value : valueEvolucaoMensalTipo.getValue().entrySet()) {
				XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(), value.getValue());
				
				// The hover node shows the month's value as currency. It is registered with weak
				// under "rel", so the next updateData call disposes it.
				dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.realToString(value.getValue().doubleValue()), indiceSeriesEvolucaoMensalTipo));

				// Each point is inserted at the index that getIndice derives from the position map
				// and the points already added. This keeps the X categories in calendar order even
				// though the month map is iterated in hash order.
				dataEvolucaoMensalCategoria.getData().add(RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataEvolucaoMensalCategoria.getData(), value.getKey()), dataChart);
			}
			
			// Series are appended to the chart's existing data. This method never removes the
			// series from an earlier call.
			chartEvolucaoMensalTipo.getData().add(dataEvolucaoMensalCategoria);
			indiceSeriesEvolucaoMensalTipo++;
		}
		
		// GRÁFICO TOP POR DIA DA SEMANA POR TIPO
		for (Map.Entry<String, HashMap<Integer, Double>> valueDiaSemanaTipo : mapDiaSemanaTipo.entrySet()) {
			XYChart.Series<String, Number> dataDiaSemanaTipo = new XYChart.Series<>();
			
			// descricao is reused for the series name and as the prefix of every bar tooltip in
			// this series.
			String descricao = Res.getString(valueDiaSemanaTipo.getKey());
			dataDiaSemanaTipo.setName(descricao);
			
			// The weekday keys are sorted ascending, so bars appear in index order. The comparator
			// is plain natural ordering.
			List<Integer> diaSemanaCategoriaOrder = new ArrayList<Integer>(valueDiaSemanaTipo.getValue().keySet());
			Collections.sort(diaSemanaCategoriaOrder, new Comparator<Integer>() {
			    public int compare(Integer s1, Integer s2) {
			        return s1.compareTo(s2);
			    }
			});
			
			for (int x = 0; x < diaSemanaCategoriaOrder.size(); x++) {
				int key = diaSemanaCategoriaOrder.get(x);
				
				String keyDescricao = DataHoraUtils.getDayOfWeek(key);
				
				Double value = valueDiaSemanaTipo.getValue().get(key);
				
				// A weekday whose total is exactly zero gets no bar. For example, a type sold only
				// on two weekdays contributes two bars, even though its map was seeded with every
				// weekday.
				if(value != 0) {
					// Weekday names are cut to at most 20 characters for the category axis. The
					// tooltip keeps the full name.
					XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
					ChartUtils.showLabelInRealForDataBarChart(weak, "rel", dataChart);
					ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, descricao + " - " + keyDescricao);
					 
					dataDiaSemanaTipo.getData().add(dataChart);
				}
			}
			
			// As with the line chart, the series is added to the existing data, and its position
			// follows HashMap order.
			chartTopDiaSemana.getData().add(dataDiaSemanaTipo);
		}
	}

	/**
	 * Adds one value to both grouping maps for a type. Each type's maps are created lazily on
	 * first use, seeded from the filter range and the weekday template.
	 */
	private void agrupaTipo(String tipo, Date data, double valor, HashMap<String, HashMap<String, Double>> mapEvolucaoMensalTipo, 
																  HashMap<String, HashMap<Integer, Double>> mapDiaSemanaTipo,
																  HashMap<String, Integer> mapEvolucaoPosicao, RelatorioVendaListaTOP filtro) {
		// POPULA O MAP DE EVOLUÇÃO MENSAL POR CATEGORIA
		if(!mapEvolucaoMensalTipo.containsKey(tipo))
			mapEvolucaoMensalTipo.put(tipo, RelatorioResultUtils.getMapMesAnoDouble(filtro.getDataDe(), filtro.getDataAte(), 12, mapEvolucaoPosicao));
		
		// The month key is formatted "MM/yyyy", so it must match the format of the keys that
		// getMapMesAnoDouble seeds for the containsKey test below to succeed.
		String mesAno = DataHoraUtils.dateToString(data, "MM/yyyy");
		
		HashMap<String, Double> mesAnoTipo = mapEvolucaoMensalTipo.get(tipo);
		
		// Only months already seeded for the filter range are added to. A sale whose month is not
		// a key is left out of the line chart but still counts in the totals and the weekday
		// chart. The getOrDefault fallback inside is never reached, because the key is known to
		// exist.
		if(mesAnoTipo.containsKey(mesAno)) {
			double qtdEvolucaoMensal = mesAnoTipo.getOrDefault(mesAno, (double) 0);
			qtdEvolucaoMensal = qtdEvolucaoMensal + valor;
			mesAnoTipo.put(mesAno, qtdEvolucaoMensal);
		}
		
		// POPULA O MAP DE DIA DA SEMANA POR CATEGORIA
		if(!mapDiaSemanaTipo.containsKey(tipo))
			mapDiaSemanaTipo.put(tipo, RelatorioResultUtils.getMapDiaSemanaDouble());

		// Unlike the month map, the weekday map takes any index through getOrDefault, so a day
		// missing from the template is added with this value.
		int diaSemana = DataHoraUtils.getDayOfWeekIndice(data);
		HashMap<Integer, Double> diaSemanaCategoria = mapDiaSemanaTipo.get(tipo);
		
		double qtdDiaSemana = diaSemanaCategoria.getOrDefault(diaSemana, (double) 0);
		qtdDiaSemana = qtdDiaSemana + valor;
		diaSemanaCategoria.put(diaSemana, qtdDiaSemana);
	}
	
	/*
	 * MÉTODOS PARA PRINT _____________________________________
	 *                                                          
	 */
	
	@Override
	protected boolean hasExportToPdf() {
		// Turns on the PDF export for this screen. The same flag pattern below enables Excel and
		// print.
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

	@Override
	protected HashMap<String, Object> getPrintParams() {
		HashMap<String, Object> params = new HashMap<>();
		// The param keys must match the parameter names declared in venda/venda_lista.jasper. Each
		// value is the running total from updateData.
		params.put("total", total);
		params.put("servicosAvulso", servicos);
		// servicosPacote is always sent as 0. servicos is sent as servicosAvulso.
		params.put("servicosPacote", 0d);
		params.put("pacotes", pacotes);
		params.put("produtos", produtos);
		
		params.put("lucroBruto", lucroBruto);
		params.put("pagRecebidoBaixado", pagRecebidoBaixado);
		params.put("pagRecebidoAberto", pagRecebidoAberto);
		// The key is spelled pagCreditp and must stay that way for as long as the report reads
		// that name.
		params.put("pagCreditp", pagCredito);
		params.put("pagEmAberto", pagEmAberto);
		
		// Each chart is snapshotted at call time, so the images show whatever updateData last
		// drew.
		params.put("chart_receitas", SwingFXUtils.fromFXImage(chartReceitas.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_pagamentos", SwingFXUtils.fromFXImage(chartPagamentos.snapshot(new SnapshotParameters(), null), null));
		// The line and bar chart images are rotated 90 degrees by BHFileUtils before going to the
		// report. The pie images are passed unrotated.
		params.put("chart_evolucao_mensal_tipo", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartEvolucaoMensalTipo.snapshot(new SnapshotParameters(), null), null)));
		params.put("chart_top_dia_semana", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null)));
		
		return params;
	}
	
	@Override
	protected JRBeanCollectionDataSource getPrintData() {
		// The report gets a single bean whose result property holds the whole list, rather than
		// one record per sale.
		ArrayList<RelatorioVendaListaDataTOR> beanData = new ArrayList<>();
		RelatorioVendaListaDataTOR dataBean = new RelatorioVendaListaDataTOR();
		dataBean.setResult(data);
		beanData.add(dataBean);
		// If data is null, the bean's result is null too.
		return new JRBeanCollectionDataSource(beanData);
	}

	@Override
	protected String getReport() {
		// This path is the compiled report that getPrintParams and getPrintData are shaped for.
		return "venda/venda_lista.jasper";
	}

	@Override
	protected String getTitulo() {
		return Res.getString("rel_venda_lista");
	}

	@Override
	protected String getSubtitulo() {
		// The subtitle is the filter description that the superclass keeps in filtrosHtml.
		return filtrosHtml;
	}

	/*
	 * MÉTODOS PARA MsExcel _____________________________________
	 *                                                          
	 */
	
	// Colunas da planilha
	private final int COL_DATA = 0;
	/**
	 * These column indices are shared by the header, every data row and the auto-filter range,
	 * which spans COL_DATA to COL_OBSERVACAO.
	 */
	private final int COL_CLIENTE = 1;
	private final int COL_SERVICOS = 2;
	private final int COL_PACOTES = 3;
	private final int COL_PRODUTOS = 4;
	private final int COL_FUNCIONARIOS = 5;
	private final int COL_STATUS = 6;
	private final int COL_VALOR = 7;
	private final int COL_OBSERVACAO = 8;

	@Override
	protected XSSFWorkbook getMsExcelData() {
		XSSFWorkbook workbook = new XSSFWorkbook();

		// Lista
		XSSFSheet firstSheet = workbook.createSheet(getTitulo());

		// Nova linha no indice 0
		int rowIndex = 0;
		
		// Cabeçalho
		XSSFRow cab = firstSheet.createRow(rowIndex);
		// The header row sits at index 0, and the data rows start at 1 because rowIndex is
		// incremented before each row is created.
		cab.setHeightInPoints((short) 30);
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DATA), Res.getString("rel.data"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CLIENTE), Res.getString("rel.cliente"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_SERVICOS), Res.getString("rel.servicos"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PACOTES), Res.getString("rel.pacotes"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PRODUTOS), Res.getString("rel.produtos"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_FUNCIONARIOS), Res.getString("rel.funcionarios"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_STATUS), Res.getString("rel.status_pagamento"));
		// Only the value header's style is right-aligned, to sit over the numeric column.
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR), Res.getString("rel.valor")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
		// The observation column gets an empty header cell, so the header styling and the filter
		// still cover it.
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_OBSERVACAO), "");

		// Linhas
		for (RelatorioVendaListaTOR value : data) {
			// Nova linha
			rowIndex++;
			
			// Each row reads the sale, its client's name and the descriptions for each type. A
			// sale with no client would fail on getNome.
			VendaTO venda = value.getVenda();
			XSSFRow row = firstSheet.createRow(rowIndex);

			MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), venda.getEmissao());
			row.createCell(COL_CLIENTE).setCellValue(venda.getCliente().getNome());
			row.createCell(COL_SERVICOS).setCellValue(venda.getQuickServicosDescricao());
			row.createCell(COL_PACOTES).setCellValue(venda.getQuickPacotesDescricao());
			row.createCell(COL_PRODUTOS).setCellValue(venda.getQuickProdutosDescricao());
			row.createCell(COL_FUNCIONARIOS).setCellValue(value.getFuncionarios());
			row.createCell(COL_STATUS).setCellValue(value.getStatus());
			// The value is written through newRealCell, while the text columns use plain
			// setCellValue.
			MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), venda.getTotalGeral());
			MsExcelUtils.newWraptextCell(workbook, row.createCell(COL_OBSERVACAO), venda.getObservacao());
		}
		
		// The filter covers the header through the last data row. With three sales, that is rows 0
		// to 3 and columns 0 to 8. With an empty list, only row 0 is covered.
		firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, COL_DATA, COL_OBSERVACAO));

		// Column widths are fitted to the header row's cells. freezeFirstRow then keeps the header
		// visible when scrolling.
		MsExcelUtils.autoWidthRow(firstSheet, cab);
		MsExcelUtils.freezeFirstRow(firstSheet);
		
		// Aba Receitas
		XSSFSheet receitasSheet = workbook.createSheet(Res.getString("receitas"));
		
		// Each summary row puts the number in column 0 and its label in column 1. The boolean
		// given to newResumoCell is true for the value cell.
		XSSFRow totalRow = receitasSheet.createRow(0);
		totalRow.setHeightInPoints((short) 25);
		// total is the sale count, and the next three rows hold the per-type sums.
		MsExcelUtils.newResumoCell(workbook, totalRow.createCell(0), true).setCellValue(total);
		MsExcelUtils.newResumoCell(workbook, totalRow.createCell(1), false).setCellValue(Res.getString("total_vendas"));
		
		XSSFRow totalCompradoAvulsoRow = receitasSheet.createRow(1);
		totalCompradoAvulsoRow.setHeightInPoints((short) 25);
		MsExcelUtils.newResumoCell(workbook, totalCompradoAvulsoRow.createCell(0), true).setCellValue(servicos);
		MsExcelUtils.newResumoCell(workbook, totalCompradoAvulsoRow.createCell(1), false).setCellValue(Res.getString("servicos_realizados"));
		
		XSSFRow totalPacotesVendidosRow = receitasSheet.createRow(2);
		totalPacotesVendidosRow.setHeightInPoints((short) 25);
		MsExcelUtils.newResumoCell(workbook, totalPacotesVendidosRow.createCell(0), true).setCellValue(pacotes);
		MsExcelUtils.newResumoCell(workbook, totalPacotesVendidosRow.createCell(1), false).setCellValue(Res.getString("pacotes_vendidos"));
		
		XSSFRow totalProdutosVendidosRow = receitasSheet.createRow(3);
		totalProdutosVendidosRow.setHeightInPoints((short) 25);
		MsExcelUtils.newResumoCell(workbook, totalProdutosVendidosRow.createCell(0), true).setCellValue(produtos);
		MsExcelUtils.newResumoCell(workbook, totalProdutosVendidosRow.createCell(1), false).setCellValue(Res.getString("produtos_vendidos"));
		
		MsExcelUtils.autoWidthRow(receitasSheet, totalRow);
		
		// The image is the receitas pie captured by prepareToMsExcel. Until that has run, it is
		// still null.
		MsExcelUtils.newSheetImage(workbook, receitasSheet, 5, chartOrigemMsExcel);
		
		// Aba Pagamentos
		XSSFSheet pagamentosSheet = workbook.createSheet(Res.getString("pagamentos"));
		
		// Row 0 holds lucroBruto, followed by the four payment sums in the same order as the
		// on-screen labels.
		XSSFRow lucroBrutoRow = pagamentosSheet.createRow(0);
		lucroBrutoRow.setHeightInPoints((short) 25);
		MsExcelUtils.newResumoCell(workbook, lucroBrutoRow.createCell(0), true).setCellValue(lucroBruto);
		MsExcelUtils.newResumoCell(workbook, lucroBrutoRow.createCell(1), false).setCellValue(Res.getString("lucro_bruto"));
		
		XSSFRow pagRecebidoBaixadoRow = pagamentosSheet.createRow(1);
		pagRecebidoBaixadoRow.setHeightInPoints((short) 25);
		MsExcelUtils.newResumoCell(workbook, pagRecebidoBaixadoRow.createCell(0), true).setCellValue(pagRecebidoBaixado);
		MsExcelUtils.newResumoCell(workbook, pagRecebidoBaixadoRow.createCell(1), false).setCellValue(Res.getString("total_recebido_baixado"));
		
		XSSFRow pagRecebidoAbertoRow = pagamentosSheet.createRow(2);
		pagRecebidoAbertoRow.setHeightInPoints((short) 25);
		MsExcelUtils.newResumoCell(workbook, pagRecebidoAbertoRow.createCell(0), true).setCellValue(pagRecebidoAberto);
		MsExcelUtils.newResumoCell(workbook, pagRecebidoAbertoRow.createCell(1), false).setCellValue(Res.getString("total_recebido_aberto"));
		
		XSSFRow pagRecebidoCreditoRow = pagamentosSheet.createRow(3);
		pagRecebidoCreditoRow.setHeightInPoints((short) 25);
		MsExcelUtils.newResumoCell(workbook, pagRecebidoCreditoRow.createCell(0), true).setCellValue(pagCredito);
		MsExcelUtils.newResumoCell(workbook, pagRecebidoCreditoRow.createCell(1), false).setCellValue(Res.getString("total_pago_credito"));
		
		XSSFRow pagAbertoRow = pagamentosSheet.createRow(4);
		pagAbertoRow.setHeightInPoints((short) 25);
		MsExcelUtils.newResumoCell(workbook, pagAbertoRow.createCell(0), true).setCellValue(pagEmAberto);
		MsExcelUtils.newResumoCell(workbook, pagAbertoRow.createCell(1), false).setCellValue(Res.getString("total_em_aberto"));
		
		MsExcelUtils.autoWidthRow(pagamentosSheet, lucroBrutoRow);
		
		MsExcelUtils.newSheetImage(workbook, pagamentosSheet, 6, chartPagamentosMsExcel);
		
		// Aba Evolução Mensal Categorias
		XSSFSheet evolucaoMensalServicoSheet = workbook.createSheet(Res.getString("evolucao_venda_lista_mensal"));
		// Like the next sheet, this one holds only a chart image, with no cells.
		MsExcelUtils.newSheetImage(workbook, evolucaoMensalServicoSheet, chartEvolucaoMensalCategoriaMsExcel);
		
		// Aba Top Por Dia Semana
		XSSFSheet topDiaSemanaSheet = workbook.createSheet(Res.getString("top_venda_lista_por_dia_semana"));
		MsExcelUtils.newSheetImage(workbook, topDiaSemanaSheet, chartTopDiaSemanaMsExcel);
		
		return workbook;
	}
	
	/**
	 * These fields are filled only by prepareToMsExcel and read only by getMsExcelData, which
	 * places them on the sheets. Until the snapshot runs, they are null.
	 */
	BufferedImage chartOrigemMsExcel = null;
	BufferedImage chartPagamentosMsExcel = null;
	BufferedImage chartEvolucaoMensalCategoriaMsExcel = null;
	BufferedImage chartTopDiaSemanaMsExcel = null;
	
	@Override
	protected void prepareToMsExcel() {
		// Each chart is snapshotted unrotated, unlike the rotated images sent to the print report.
		chartOrigemMsExcel = SwingFXUtils.fromFXImage(chartReceitas.snapshot(new SnapshotParameters(), null), null);
		chartPagamentosMsExcel = SwingFXUtils.fromFXImage(chartPagamentos.snapshot(new SnapshotParameters(), null), null);
		chartEvolucaoMensalCategoriaMsExcel = SwingFXUtils.fromFXImage(chartEvolucaoMensalTipo.snapshot(new SnapshotParameters(), null), null);
		chartTopDiaSemanaMsExcel = SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null);
	}
	
}
