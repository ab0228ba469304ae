/*
 * Builds the service ranking report screen from a list of performed-service rows. updateData turns
 * the rows into three total labels, two pie charts, one monthly line chart and one weekday bar
 * chart per category, and top-ten bar charts for services and for groups. The totals and the row
 * list stay in fields, so the print, PDF and spreadsheet exports can reuse them after the screen
 * is filled. Printing snapshots the charts directly into Jasper parameters. The spreadsheet path
 * needs prepareToMsExcel to store chart snapshots in BufferedImage fields before getMsExcelData
 * reads them.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoRankingTOR;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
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
 * Result view for the service ranking report, typed with the filter object
 * RelatorioServicoRankingTOP and the result rows RelatorioServicoRankingTOR that updateData
 * receives.
 */
public class RelatorioServicoRankingResult extends RelatorioResult<RelatorioServicoRankingTOP, ArrayList<RelatorioServicoRankingTOR>> {

	/**
	 * Summary labels that updateData fills with the integer totals; avulso plus pacote always adds
	 * up to realizados, because each row's quantity goes into exactly one of the two.
	 */
	@FXML protected Label txtTotalServicosRealizados;
	@FXML protected Label txtTotalCompradoAvulso;
	@FXML protected Label txtTotalProvenientePacote;

	/**
	 * chartOrigem splits quantities by package versus standalone purchase, and chartPreco splits
	 * them by promotion versus original price.
	 */
	@FXML protected PieChart chartOrigem;
	@FXML protected PieChart chartPreco;

	@FXML protected LineChart<String, Number> chartEvolucaoMensalCategoria;
	@FXML protected BarChart<String, Number> chartTopDiaSemana;

	@FXML protected BarChart<String, Number> chartTopServicos;
	@FXML protected BarChart<String, Number> chartTopGrupos;

	public RelatorioServicoRankingResult() {
		super("relatorio_servico_ranking_result.fxml");
		init();
	}

	/**
	 * Every chart plotted here counts services, so the Y axes get whole-number tick labels; the
	 * cast assumes each chart's Y axis is a NumberAxis.
	 */
	private void init() {
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartEvolucaoMensalCategoria.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopDiaSemana.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopServicos.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopGrupos.getYAxis());
	}

	/**
	 * Running counts filled by updateData and read again by getPrintParams and getMsExcelData;
	 * totalPrecoOriginal and totalPromocaoDesconto only feed chartPreco.
	 */
	int totalServicosRealizados = 0;
	int totalCompradoAvulso = 0;
	int totalProvenientePacote = 0;
	int totalPrecoOriginal = 0;
	int totalPromocaoDesconto = 0;

	/**
	 * Rows from the last updateData call, used by getPrintData and getMsExcelData as the report
	 * detail.
	 */
	private ArrayList<RelatorioServicoRankingTOR> data;

	@Override
	public void updateData(RelatorioServicoRankingTOP filtro, ArrayList<RelatorioServicoRankingTOR> data) {
		// Disposes entries registered under the "rel" key, the same key that the ChartUtils
		// helpers below receive when they attach labels, tooltips and hover nodes.
		weak.dispose("rel");

		// On null or empty input, the labels, charts and this.data all keep their previous
		// contents.
		// Except this.data: an empty run is kept, so the spreadsheet export writes no rows instead of failing on null.
		this.data = data;
		if (data == null || data.isEmpty()) {
			return;
		}
		this.data = data;

		// mapServico and mapGrupo map ids to display names, while mapServicoServicos and
		// mapServicoGrupos map the same ids to summed quantities; the ranking charts join them by
		// id.
		HashMap<String, String> mapServico = new HashMap<>();
		HashMap<String, String> mapGrupo = new HashMap<>();
		HashMap<String, HashMap<String, Integer>> mapEvolucaoMensalCategoria = new HashMap<>();
		HashMap<String, HashMap<Integer, Integer>> mapDiaSemanaCategoria = new HashMap<>();
		HashMap<String, Integer> mapServicoServicos = new HashMap<>();
		HashMap<String, Integer> mapServicoGrupos = new HashMap<>();
		// Shared by every category's month map: getMapMesAno receives it when building each map,
		// and getIndice reads it later to place the points in order.
		HashMap<String, Integer> mapEvolucaoPosicao = new HashMap<>();

		for (RelatorioServicoRankingTOR item : data) {
			String idServico = item.getServico().getId();
			String categoria = item.getCategoria();

			// Each row adds its quantity to the grand total and to one side of each split; for
			// example, a package row with quantity 2 and no promotion adds 2 to realizados, pacote
			// and precoOriginal.
			totalServicosRealizados += item.getQuantidade();
			if (item.isPacote()) {
				totalProvenientePacote += item.getQuantidade();
			} else {
				totalCompradoAvulso += item.getQuantidade();
			}

			if (item.isPromocao()) {
				totalPromocaoDesconto += item.getQuantidade();
			} else {
				totalPrecoOriginal += item.getQuantidade();
			}

			// A category's month map is built the first time that category appears, always from
			// the same filter dates, so every category shares one set of month keys.
			if (!mapEvolucaoMensalCategoria.containsKey(categoria)) {
				mapEvolucaoMensalCategoria.put(categoria, RelatorioResultUtils.getMapMesAno(filtro.getDataDe(), filtro.getDataAte(), 12, mapEvolucaoPosicao));
			}

			String mesAno = DataHoraUtils.dateToString(item.getData(), "MM/yyyy");
			HashMap<String, Integer> mesAnoCategoria = mapEvolucaoMensalCategoria.get(categoria);
			// The quantity is added only when the row's MM/yyyy key already exists in the map; a
			// row whose month is not among the prebuilt keys never reaches the line chart,
			// although it still counts in the totals.
			if (mesAnoCategoria.containsKey(mesAno)) {
				int qtdEvolucaoMensal = mesAnoCategoria.getOrDefault(mesAno, 0);
				qtdEvolucaoMensal += item.getQuantidade();
				mesAnoCategoria.put(mesAno, qtdEvolucaoMensal);
			}

			if (!mapDiaSemanaCategoria.containsKey(categoria)) {
				mapDiaSemanaCategoria.put(categoria, RelatorioResultUtils.getMapDiaSemana());
			}

			// Weekday counts are kept per category and keyed by the integer index from
			// DataHoraUtils; getDayOfWeek turns that index back into a label later.
			int diaSemana = DataHoraUtils.getDayOfWeekIndice(item.getData());
			HashMap<Integer, Integer> diaSemanaCategoria = mapDiaSemanaCategoria.get(categoria);
			int qtdDiaSemana = diaSemanaCategoria.getOrDefault(diaSemana, 0);
			qtdDiaSemana += item.getQuantidade();
			diaSemanaCategoria.put(diaSemana, qtdDiaSemana);

			int qtdServico = mapServicoServicos.getOrDefault(idServico, 0);
			qtdServico += item.getQuantidade();
			mapServicoServicos.put(idServico, qtdServico);
			// When several rows share a service id, the name from the last row wins; the quantity
			// keeps accumulating under that id.
			mapServico.put(idServico, item.getServico().getNome());

			// Rows whose service has no group still count toward the service ranking but are left
			// out of the group ranking; the group label comes from the row's getGrupo, not from
			// the group object.
			if (!BHObjectUtils.isNull(item.getServico().getGrupo())) {
				String idGrupo = item.getServico().getGrupo().getId();
				int qtdGrupo = mapServicoGrupos.getOrDefault(idGrupo, 0);
				qtdGrupo += item.getQuantidade();
				mapServicoGrupos.put(idGrupo, qtdGrupo);
				mapGrupo.put(idGrupo, item.getGrupo());
			}
		}

		txtTotalServicosRealizados.setText(NumberUtils.integerToString(totalServicosRealizados));
		txtTotalCompradoAvulso.setText(NumberUtils.integerToString(totalCompradoAvulso));
		txtTotalProvenientePacote.setText(NumberUtils.integerToString(totalProvenientePacote));

		// The guard avoids division by zero. Percentages use integer division and drop the
		// fraction: with 3 standalone out of 7, 300 / 7 gives 42, and the pacote side gives 400 /
		// 7 = 57, so the labels can sum to less than 100.
		if (totalServicosRealizados > 0) {
			ObservableList<PieChart.Data> origemPieChartData = FXCollections.observableArrayList();

			PieChart.Data procedimentoAvulsoData = new PieChart.Data(Res.getString("avulso") + " " + NumberUtils.percentPrintToString((100 * totalCompradoAvulso) / totalServicosRealizados), totalCompradoAvulso);
			origemPieChartData.add(procedimentoAvulsoData);

			PieChart.Data procedimentoPacoteData = new PieChart.Data(Res.getString("pacote") + " " + NumberUtils.percentPrintToString((100 * totalProvenientePacote) / totalServicosRealizados), totalProvenientePacote);
			origemPieChartData.add(procedimentoPacoteData);

			chartOrigem.setData(origemPieChartData);
		}

		if (totalServicosRealizados > 0) {
			ObservableList<PieChart.Data> precoPieChartData = FXCollections.observableArrayList();

			PieChart.Data precoOriginalData = new PieChart.Data(Res.getString("preco_original") + " " + NumberUtils.percentPrintToString((100 * totalPrecoOriginal) / totalServicosRealizados), totalPrecoOriginal);
			precoPieChartData.add(precoOriginalData);

			PieChart.Data precoPromocaoData = new PieChart.Data(Res.getString("promocao_desconto") + " " + NumberUtils.percentPrintToString((100 * totalPromocaoDesconto) / totalServicosRealizados), totalPromocaoDesconto);
			precoPieChartData.add(precoPromocaoData);

			chartPreco.setData(precoPieChartData);
		}

		// Counts the series, so the hover node helper gets each category's position alongside the
		// value text.
		int indiceSeriesEvolucaoMensalCategoria = 0;
		for (Map.Entry<String, HashMap<String, Integer>> valueEvolucaoMensalCategoria : mapEvolucaoMensalCategoria.entrySet()) {
			XYChart.Series<String, Number> dataEvolucaoMensalCategoria = new XYChart.Series<>();
			dataEvolucaoMensalCategoria.setName(ResCategoriaServico.getDescricao(valueEvolucaoMensalCategoria.getKey()));

			for (Map.Entry<String, Integer> value : valueEvolucaoMensalCategoria.getValue().entrySet()) {
				XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(), value.getValue());
				dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensalCategoria));
				// HashMap iteration does not follow calendar order, so each point is inserted at
				// the index getIndice computes from mapEvolucaoPosicao, not appended.
				dataEvolucaoMensalCategoria.getData().add(RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataEvolucaoMensalCategoria.getData(), value.getKey()), dataChart);
			}

			chartEvolucaoMensalCategoria.getData().add(dataEvolucaoMensalCategoria);
			indiceSeriesEvolucaoMensalCategoria++;
		}

		for (Map.Entry<String, HashMap<Integer, Integer>> valueDiaSemanaCategoria : mapDiaSemanaCategoria.entrySet()) {
			XYChart.Series<String, Number> dataDiaSemanaCategoria = new XYChart.Series<>();
			String descricao = ResCategoriaServico.getDescricao(valueDiaSemanaCategoria.getKey());
			dataDiaSemanaCategoria.setName(descricao);
			// Sorting the keys ascending puts the bars in weekday index order, which HashMap key
			// iteration does not guarantee.
			List<Integer> diaSemanaCategoriaOrder = new ArrayList<>(valueDiaSemanaCategoria.getValue().keySet());
			Collections.sort(diaSemanaCategoriaOrder, new Comparator<Integer>() {
				@Override
				public int compare(Integer s1, Integer s2) {
					return s1.compareTo(s2);
				}
			});
			for (int x = 0; x < diaSemanaCategoriaOrder.size(); x++) {
				int key = diaSemanaCategoriaOrder.get(x);
				String keyDescricao = DataHoraUtils.getDayOfWeek(key);
				Integer value = valueDiaSemanaCategoria.getValue().get(key);
				// Days with zero quantity get no bar, so a category's series can have fewer than
				// seven points.
				if (value != 0) {
					// The axis label is cut to 20 characters; the tooltip keeps the full category
					// and day text.
					XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
					ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
					ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, descricao + " - " + keyDescricao);
					dataDiaSemanaCategoria.getData().add(dataChart);
				}
			}
			chartTopDiaSemana.getData().add(dataDiaSemanaCategoria);
		}

		XYChart.Series<String, Number> servicosData = new XYChart.Series<>();
		List<String> servicosOrder = new ArrayList<>(mapServicoServicos.keySet());
		// Compares s2's count against s1's, which sorts in descending order: with counts A=5 and
		// B=9, B comes first. Collections.sort is stable, so tied ids keep the HashMap iteration
		// order.
		Collections.sort(servicosOrder, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				Integer popularity1 = mapServicoServicos.get(s2);
				Integer popularity2 = mapServicoServicos.get(s1);
				return popularity1.compareTo(popularity2);
			}
		});
		// Only the ten highest-ranked services are plotted; with fewer ids, all of them are shown.
		for (int x = 0; x < servicosOrder.size() && x < 10; x++) {
			String key = servicosOrder.get(x);
			String keyDescricao = mapServico.get(key);
			Integer value = mapServicoServicos.get(key);
			// The bar label is limited to 20 characters, and the tooltip shows the full service
			// name.
			XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
			ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
			ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
			servicosData.getData().add(dataChart);
		}
		chartTopServicos.getData().add(servicosData);

		XYChart.Series<String, Number> gruposData = new XYChart.Series<>();
		List<String> gruposOrder = new ArrayList<>(mapServicoGrupos.keySet());
		// Same descending ranking as the services, using the group quantities.
		Collections.sort(gruposOrder, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				Integer popularity1 = mapServicoGrupos.get(s2);
				Integer popularity2 = mapServicoGrupos.get(s1);
				return popularity1.compareTo(popularity2);
			}
		});
		// Also capped at ten bars. Labels come from mapGrupo, which is filled only for rows whose
		// service has a group.
		for (int x = 0; x < gruposOrder.size() && x < 10; x++) {
			String key = gruposOrder.get(x);
			String keyDescricao = mapGrupo.get(key);
			Integer value = mapServicoGrupos.get(key);
			XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
			ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
			ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
			gruposData.getData().add(dataChart);
		}
		chartTopGrupos.getData().add(gruposData);
	}

	/**
	 * The three flags turn on PDF export, spreadsheet export and printing for this report.
	 */
	@Override
	protected boolean hasExportToPdf() {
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
		// Parameters for the Jasper report: the three totals plus one image per chart.
		HashMap<String, Object> params = new HashMap<>();
		params.put("totalServicosRealizados", totalServicosRealizados);
		params.put("totalCompradoAvulso", totalCompradoAvulso);
		params.put("totalProvenientePacote", totalProvenientePacote);
		// The charts are snapshotted when this method is called, so the images show whatever the
		// charts display at that moment; the line and weekday charts are rotated 90 degrees before
		// being passed on.
		params.put("chart_origem", SwingFXUtils.fromFXImage(chartOrigem.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_preco", SwingFXUtils.fromFXImage(chartPreco.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_evolucao_mensal_categoria", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartEvolucaoMensalCategoria.snapshot(new SnapshotParameters(), null), null)));
		params.put("chart_top_dia_semana", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null)));
		params.put("chart_top_servicos", SwingFXUtils.fromFXImage(chartTopServicos.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_top_grupos", SwingFXUtils.fromFXImage(chartTopGrupos.snapshot(new SnapshotParameters(), null), null));
		return params;
	}

	@Override
	protected JRBeanCollectionDataSource getPrintData() {
		// Wraps the stored rows so that each RelatorioServicoRankingTOR bean's properties serve as
		// the report's detail fields.
		return new JRBeanCollectionDataSource(data);
	}

	@Override
	protected String getReport() {
		return "servico/servico_ranking.jasper";
	}

	@Override
	protected String getTitulo() {
		return Res.getString("rel_servico_ranking");
	}

	@Override
	protected String getSubtitulo() {
		// Returns the inherited filtrosHtml field as the subtitle.
		return filtrosHtml;
	}

	/**
	 * Fixed column positions for the detail sheet, from 0 to 5. The autofilter below spans
	 * COL_SERVICO to COL_PACOTE, so a new last column also has to change that range.
	 */
	private final int COL_SERVICO = 0;
	private final int COL_DATA = 1;
	private final int COL_FUNCIONARIO = 2;
	private final int COL_CLIENTE = 3;
	private final int COL_VALOR = 4;
	private final int COL_PACOTE = 5;

	@Override
	protected XSSFWorkbook getMsExcelData() {
		XSSFWorkbook workbook = new XSSFWorkbook();

		// The first sheet holds one row per result row under a header row, and later sheets hold
		// the summary and the chart images.
		XSSFSheet firstSheet = workbook.createSheet(getTitulo());
		int rowIndex = 0;
		XSSFRow cab = firstSheet.createRow(rowIndex);
		cab.setHeightInPoints(30);
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_SERVICO), Res.getString("rel.servico"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DATA), Res.getString("rel.data"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_FUNCIONARIO), Res.getString("rel.funcionario"));
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CLIENTE), Res.getString("rel.cliente"));
		// Only the valor header is right-aligned, to match the numeric cells under it.
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR), Res.getString("rel.valor")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
		// The package column has an empty header; its cells show the rel.pacote text for package
		// rows and stay empty otherwise.
		MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PACOTE), "");

		// rowIndex ends on the last data row; with three rows it goes 1, 2, 3, and the header
		// stays at 0.
		for (RelatorioServicoRankingTOR value : data) {
			rowIndex++;
			XSSFRow row = firstSheet.createRow(rowIndex);
			row.createCell(COL_SERVICO).setCellValue(value.getServico().getNome());
			MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), value.getData());
			row.createCell(COL_FUNCIONARIO).setCellValue(value.getFuncionarios());
			row.createCell(COL_CLIENTE).setCellValue(value.getNomeCliente());
			MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), value.getTotal());
			row.createCell(COL_PACOTE).setCellValue(value.isPacote() ? Res.getString("rel.pacote") : "");
		}
		// Filters the header row plus every data row, across all six columns; with three rows, the
		// range is rows 0 to 3 and columns 0 to 5.
		firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, COL_SERVICO, COL_PACOTE));
		MsExcelUtils.autoWidthRow(firstSheet, cab);
		MsExcelUtils.freezeFirstRow(firstSheet);

		// Summary sheet: each of the three rows puts a total in column 0 and its caption in column
		// 1.
		XSSFSheet procedimentosSheet = workbook.createSheet(Res.getString("procedimentos"));
		XSSFRow totalServicosRealizadosRow = procedimentosSheet.createRow(0);
		totalServicosRealizadosRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalServicosRealizadosRow.createCell(0), true).setCellValue(totalServicosRealizados);
		MsExcelUtils.newResumoCell(workbook, totalServicosRealizadosRow.createCell(1), false).setCellValue(Res.getString("servicos_realizados"));

		XSSFRow totalCompradoAvulsoRow = procedimentosSheet.createRow(1);
		totalCompradoAvulsoRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalCompradoAvulsoRow.createCell(0), true).setCellValue(totalCompradoAvulso);
		MsExcelUtils.newResumoCell(workbook, totalCompradoAvulsoRow.createCell(1), false).setCellValue(Res.getString("comprados_avulso"));

		XSSFRow totalProvenientePacoteRow = procedimentosSheet.createRow(2);
		totalProvenientePacoteRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalProvenientePacoteRow.createCell(0), true).setCellValue(totalProvenientePacote);
		MsExcelUtils.newResumoCell(workbook, totalProvenientePacoteRow.createCell(1), false).setCellValue(Res.getString("provenientes_pacote"));
		// Column widths are fitted from the first summary row.
		MsExcelUtils.autoWidthRow(procedimentosSheet, totalServicosRealizadosRow);
		// Embeds the images stored by prepareToMsExcel; if that method has not run, these fields
		// are still null.
		MsExcelUtils.newSheetImage(workbook, procedimentosSheet, 4, chartOrigemMsExcel);
		MsExcelUtils.newSheetImage(workbook, procedimentosSheet, 15, chartPrecoMsExcel);

		// Each remaining chart gets its own sheet, in the same order as on screen.
		XSSFSheet evolucaoMensalServicoSheet = workbook.createSheet(Res.getString("evolucao_servicos_mensal_categoria"));
		MsExcelUtils.newSheetImage(workbook, evolucaoMensalServicoSheet, chartEvolucaoMensalCategoriaMsExcel);

		XSSFSheet topDiaSemanaSheet = workbook.createSheet(Res.getString("top_categoria_por_dia_semana"));
		MsExcelUtils.newSheetImage(workbook, topDiaSemanaSheet, chartTopDiaSemanaMsExcel);

		XSSFSheet topServicosSheet = workbook.createSheet(Res.getString("top_servicos_servico_short"));
		MsExcelUtils.newSheetImage(workbook, topServicosSheet, chartTopServicosMsExcel);

		XSSFSheet topGruposSheet = workbook.createSheet(Res.getString("top_servicos_grupo_short"));
		MsExcelUtils.newSheetImage(workbook, topGruposSheet, chartTopGruposMsExcel);

		return workbook;
	}

	/**
	 * Chart snapshots held between prepareToMsExcel and getMsExcelData; unlike the print images,
	 * none of them is rotated.
	 */
	BufferedImage chartOrigemMsExcel = null;
	BufferedImage chartPrecoMsExcel = null;
	BufferedImage chartEvolucaoMensalCategoriaMsExcel = null;
	BufferedImage chartTopDiaSemanaMsExcel = null;
	BufferedImage chartTopServicosMsExcel = null;
	BufferedImage chartTopGruposMsExcel = null;

	/**
	 * JavaFX requires Node.snapshot to run on the application thread. getMsExcelData takes no
	 * snapshots and only reads these fields, so this method has to run first.
	 */
	@Override
	protected void prepareToMsExcel() {
		chartOrigemMsExcel = SwingFXUtils.fromFXImage(chartOrigem.snapshot(new SnapshotParameters(), null), null);
		chartPrecoMsExcel = SwingFXUtils.fromFXImage(chartPreco.snapshot(new SnapshotParameters(), null), null);
		chartEvolucaoMensalCategoriaMsExcel = SwingFXUtils.fromFXImage(chartEvolucaoMensalCategoria.snapshot(new SnapshotParameters(), null), null);
		chartTopDiaSemanaMsExcel = SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null);
		chartTopServicosMsExcel = SwingFXUtils.fromFXImage(chartTopServicos.snapshot(new SnapshotParameters(), null), null);
		chartTopGruposMsExcel = SwingFXUtils.fromFXImage(chartTopGrupos.snapshot(new SnapshotParameters(), null), null);
	}

}
