/*
 * Shows the marketing ranking by how clients arrived: a line chart of monthly sign-ups per way, a
 * bar chart of the ten most frequent ways, and PDF, print and Excel exports. updateData counts the
 * client list once, into totals per way and month buckets per way. It keeps the rows and totals in
 * fields that the print and Excel methods read later. The Excel chart images are taken in
 * prepareToMsExcel and stored in fields, so that call has to come before getMsExcelData, while the
 * print parameters take their snapshots on the spot.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioMarketingRankingFormasDivulgacaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioMarketingRankingFormasDivulgacaoTOR;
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
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RelatorioMarketingRankingFormasDivulgacaoResult extends RelatorioResult<RelatorioMarketingRankingFormasDivulgacaoTOP, ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR>> {

    @FXML
    protected LineChart<String, Number> chartEvolucaoMensal;

    @FXML
    protected BarChart<String, Number> chartTopFormasDivulgacao;

    /**
     * Rows of the last updateData call; only the first element's client list is read, by
     * updateData and by the first Excel sheet.
     */
    private ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR> data;

    /**
     * Client count per way of arrival, built in updateData and reused to order the totals sheet in
     * getMsExcelData.
     */
    private HashMap<String, Integer> mapFormasDivulgacao;

    public RelatorioMarketingRankingFormasDivulgacaoResult() {
	super("relatorio_marketing_ranking_formas_divulgacao_result.fxml");
	init();
    }

    private void init() {
	// The Y axes count clients, so their ticks are formatted as integers.
	ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartEvolucaoMensal.getYAxis());
	ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopFormasDivulgacao.getYAxis());
    }

    @Override
    public void updateData(RelatorioMarketingRankingFormasDivulgacaoTOP filtro, ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR> data) {
	// Called before the empty check, so it happens on every update; "rel" is the same key passed
	// to the ChartUtils calls below.
	weak.dispose("rel");
	// On null or empty data the method returns without touching data, the counts or the charts.
	if (data == null || data.isEmpty()) {
	    return;
	}
	this.data = data;
	ArrayList<ClienteTO> result = data.get(0).getResult();

	mapFormasDivulgacao = new HashMap<String, Integer>();
	HashMap<String, HashMap<String, Integer>> mapEvolucaoMensal = new HashMap<String, HashMap<String, Integer>>();
	// Filled by getMapMesAno and later used by getIndice to place each month at its position in
	// its series.
	HashMap<String, Integer> mapEvolucaoPosicao = new HashMap<String, Integer>();

	for (ClienteTO cliente : result) {
	    String forma = cliente.getComoChegou();
	    if (!mapEvolucaoMensal.containsKey(forma)) {
		// Each way gets its own month map the first time it appears, and every way uses the same
		// range from the filter.
		mapEvolucaoMensal.put(forma, RelatorioResultUtils.getMapMesAno(filtro.getDataDe(), filtro.getDataAte(), 12, mapEvolucaoPosicao));
	    }
	    String mesAno = DataHoraUtils.dateToString(cliente.getDataCadastro(), "MM/yyyy");
	    HashMap<String, Integer> mesAnoCategoria = mapEvolucaoMensal.get(forma);
	    // Only months already in the way's map are counted, so a sign-up whose month is not among
	    // its keys adds to the way's total but not to the line chart.
	    if (mesAnoCategoria.containsKey(mesAno)) {
		int qtdEvolucaoMensal = mesAnoCategoria.getOrDefault(mesAno, 0);
		qtdEvolucaoMensal++;
		mesAnoCategoria.put(mesAno, qtdEvolucaoMensal);
	    }
	    int qtdForma = mapFormasDivulgacao.getOrDefault(forma, 0);
	    qtdForma++;
	    mapFormasDivulgacao.put(forma, qtdForma);
	}

	int indiceSeriesEvolucaoMensal = 0;
	// One line series per way; the counter gives each series its index, which is passed on to the
	// node built for each point.
	for (Map.Entry<String, HashMap<String, Integer>> valueEvolucaoMensal : mapEvolucaoMensal.entrySet()) {
	    XYChart.Series<String, Number> dataEvolucaoMensal = new XYChart.Series<String, Number>();
	    dataEvolucaoMensal.setName(valueEvolucaoMensal.getKey());
	    for (Map.Entry<String, Integer> value : valueEvolucaoMensal.getValue().entrySet()) {
		XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(), value.getValue());
		dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensal));
		// HashMap order is arbitrary, so each point is inserted at the index getIndice returns
		// instead of being appended.
		dataEvolucaoMensal.getData().add(RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataEvolucaoMensal.getData(), value.getKey()), dataChart);
	    }
	    chartEvolucaoMensal.getData().add(dataEvolucaoMensal);
	    indiceSeriesEvolucaoMensal++;
	}

	XYChart.Series<String, Number> formasData = new XYChart.Series<String, Number>();
	ArrayList<String> formasOrder = new ArrayList<String>(mapFormasDivulgacao.keySet());
	// Sorts by count, highest first: with A=5 and B=2, compare(A, B) returns 2.compareTo(5), which
	// is negative, so A comes before B. Ties keep the arbitrary order of the HashMap key set.
	Collections.sort(formasOrder, new Comparator<String>() {
	    @Override
	    public int compare(String s1, String s2) {

		Integer popularity1 = mapFormasDivulgacao.get(s2);
		Integer popularity2 = mapFormasDivulgacao.get(s1);
		return popularity1.compareTo(popularity2);
	    }
	});
	// only the ten most used forms go to the bar chart
	for (int x = 0; x < formasOrder.size() && x < 10; x++) {
	    String key = formasOrder.get(x);
	    Integer value = mapFormasDivulgacao.get(key);
	    // The axis label is cut by getStringLimit with a limit of 20, while the tooltip receives
	    // the full key.
	    XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(key, 20), value);
	    ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
	    ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, key);
	    formasData.getData().add(dataChart);
	}
	chartTopFormasDivulgacao.getData().add(formasData);
    }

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
	HashMap<String, Object> params = new HashMap<String, Object>();
	// The monthly chart image is rotated by rotateImage90graus before it goes to the report; both
	// charts are snapshotted when the parameters are requested.
	params.put("chart_evolucao_mensal", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartEvolucaoMensal.snapshot(new SnapshotParameters(), null), null)));
	params.put("chart_top_formas", SwingFXUtils.fromFXImage(chartTopFormasDivulgacao.snapshot(new SnapshotParameters(), null), null));
	return params;
    }

    @Override
    protected JRBeanCollectionDataSource getPrintData() {
	return new JRBeanCollectionDataSource(data);
    }

    @Override
    protected String getReport() {
	return "marketing/marketing_ranking_formas_divulgacao.jasper";
    }

    @Override
    protected String getTitulo() {
	return Res.getString("rel_marketing_ranking_formas_divulgacao");
    }

    @Override
    protected String getSubtitulo() {
	// The subtitle is the inherited filtrosHtml text, not rebuilt here.
	return filtrosHtml;
    }

    /**
     * Column indexes of the first sheet, which has one row per client.
     */
    private final int COL_FORMA = 0;
    private final int COL_CLIENTE_NOME = 1;
    private final int COL_DATA = 2;

    /**
     * Column indexes of the totals sheet, which has one row per way.
     */
    private final int COL2_FORMA = 0;
    private final int COL2_QUANTIDADE_TOTAL = 1;

    @Override
    protected XSSFWorkbook getMsExcelData() {
	// Builds four sheets: clients with their way and sign-up date, totals per way, and the two
	// chart images. It reads data and mapFormasDivulgacao from updateData and the images from
	// prepareToMsExcel.
	XSSFWorkbook workbook = new XSSFWorkbook();
	// CLIENTES x FORMA DE DIVULGACAO
	XSSFSheet firstSheet = workbook.createSheet(getTitulo());
	int rowIndex = 0;
	XSSFRow cab = firstSheet.createRow(rowIndex);
	cab.setHeightInPoints(30.0F);
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_FORMA), Res.getString("rel.forma_divulgacao"));
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CLIENTE_NOME), Res.getString("rel.cliente"));
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DATA), Res.getString("rel.data"));
	ArrayList<ClienteTO> result = data.get(0).getResult();
	for (ClienteTO value : result) {
	    rowIndex++;
	    XSSFRow row = firstSheet.createRow(rowIndex);
	    row.createCell(COL_FORMA).setCellValue(value.getComoChegou());
	    row.createCell(COL_CLIENTE_NOME).setCellValue(value.getNome());
	    MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), value.getDataCadastro());
	}
	// The auto filter spans from the header row to the last written row, so with no clients it
	// covers the header alone.
	firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, COL_FORMA, COL_DATA));
	MsExcelUtils.autoWidthRow(firstSheet, cab);
	MsExcelUtils.freezeFirstRow(firstSheet);

	// TOTAL POR FORMA DE DIVULGACAO
	XSSFSheet formasSheet = workbook.createSheet(Res.getString("rel.total"));
	int rowFormasIndex = 0;
	XSSFRow cabFormas = formasSheet.createRow(rowFormasIndex);
	cabFormas.setHeightInPoints(30.0F);
	MsExcelUtils.newHeaderCell(workbook, cabFormas.createCell(COL2_FORMA), Res.getString("rel.forma_divulgacao"));
	MsExcelUtils.newHeaderCell(workbook, cabFormas.createCell(COL2_QUANTIDADE_TOTAL), Res.getString("rel.quantidade_total"));
	ArrayList<String> formasOrder = new ArrayList<String>(mapFormasDivulgacao.keySet());
	// Same highest-first order as the bar chart, but every way is written here, not only ten.
	Collections.sort(formasOrder, new Comparator<String>() {
	    @Override
	    public int compare(String s1, String s2) {

		Integer popularity1 = mapFormasDivulgacao.get(s2);
		Integer popularity2 = mapFormasDivulgacao.get(s1);
		return popularity1.compareTo(popularity2);
	    }
	});
	for (int x = 0; x < formasOrder.size(); x++) {
	    String key = formasOrder.get(x);
	    Integer value = mapFormasDivulgacao.get(key);
	    rowFormasIndex++;
	    XSSFRow row = formasSheet.createRow(rowFormasIndex);
	    row.createCell(COL2_FORMA).setCellValue(key);
	    row.createCell(COL2_QUANTIDADE_TOTAL).setCellValue(value.intValue());
	}

	formasSheet.setAutoFilter(new CellRangeAddress(0, rowFormasIndex, COL2_FORMA, COL2_QUANTIDADE_TOTAL));
	MsExcelUtils.autoWidthRow(formasSheet, cab);
	MsExcelUtils.freezeFirstRow(formasSheet);

	// TOP FORMAS DE DIVULGACAO
	XSSFSheet topFormasSheet = workbook.createSheet(Res.getString("top_formas_divulgacao"));
	// Uses the image taken in prepareToMsExcel; until that call the field is still null.
	MsExcelUtils.newSheetImage(workbook, topFormasSheet, chartTopFormasDivulgacaoMsExcel);

	// EVOLUCAO MENSAL DAS FORMAS DE DIVULGACAO
	XSSFSheet evolucaoMensalMarketingSheet = workbook.createSheet(Res.getString("evolucao_formas_divulgacao_mensal"));
	MsExcelUtils.newSheetImage(workbook, evolucaoMensalMarketingSheet, chartEvolucaoMensalMsExcel);
	return workbook;
    }

    BufferedImage chartEvolucaoMensalMsExcel = null;
    BufferedImage chartTopFormasDivulgacaoMsExcel = null;

    @Override
    protected void prepareToMsExcel() {
	// Snapshots are taken here and kept, so the Excel sheets hold the charts as they looked at
	// this call.
	chartEvolucaoMensalMsExcel = SwingFXUtils.fromFXImage(chartEvolucaoMensal.snapshot(new SnapshotParameters(), null), null);
	chartTopFormasDivulgacaoMsExcel = SwingFXUtils.fromFXImage(chartTopFormasDivulgacao.snapshot(new SnapshotParameters(), null), null);
    }
}
