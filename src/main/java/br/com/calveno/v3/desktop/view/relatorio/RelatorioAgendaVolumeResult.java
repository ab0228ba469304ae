/*
 * Builds the appointment volume report screen from a list of appointment rows. updateData counts
 * the rows by status, by period and month, by period and weekday, and by employee. It then writes
 * the totals into labels and fills a pie chart, a line chart and two bar charts. The status totals
 * stay in fields so the print and spreadsheet exports can reuse them, and the row list is kept for
 * the print data source and the spreadsheet detail sheet. Print parameters take chart snapshots at
 * call time. The spreadsheet instead uses images captured by prepareToMsExcel, so that method has
 * to run before getMsExcelData.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioAgendaVolumeTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioAgendaVolumeTOR;
import br.com.calveno.v3.desktop.obj.AgendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResAgenda;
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

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RelatorioAgendaVolumeResult extends RelatorioResult<RelatorioAgendaVolumeTOP, ArrayList<RelatorioAgendaVolumeTOR>> {

    public RelatorioAgendaVolumeResult() {
	super("relatorio_agenda_volume_result.fxml");
	// Runs after the super call because init reads the @FXML chart fields, which must already be
	// set by then.
	init();
    }

    /**
     * Gives the Y axis of the line chart and of both bar charts an integer tick formatter, since
     * every value they plot is a count. The casts assume the FXML declares those axes as
     * NumberAxis.
     */
    private void init() {
	ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartEvolucaoMensal.getYAxis());
	ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopDiaSemana.getYAxis());
	ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopFuncionarios.getYAxis());
    }

    // Soma
    int totalAgendamentos = 0;
    /**
     * After a run, aberto plus confirmada plus cancelada equals totalAgendamentos, because each
     * row increments exactly one of the three.
     */
    int totalAgendaAberto = 0;
    int totalAgendaConfirmada = 0;
    int totalAgendaCancelada = 0;

    @Override
    public void updateData(RelatorioAgendaVolumeTOP filtro, ArrayList<RelatorioAgendaVolumeTOR> data) {
	// Every ChartUtils helper below is given this same "rel" key along with weak, and dispose is
	// called with that key before any new ones are added.
	weak.dispose("rel");
	// On null or empty input the method returns before anything else. The labels, the charts and
	// the data used by the exports are left as they were.
	// Except this.data: an empty run is kept, so the spreadsheet export writes no rows instead of failing on null.
	this.data = data;
	if (data == null || data.isEmpty()) {
	    return;
	}
	this.data = data;

	// mapFuncionario maps employee id to display name. The two period maps hold one month-keyed
	// count map and one weekday-keyed count map per period text from ResAgenda.getPeriodo.
	HashMap<String, String> mapFuncionario = new HashMap<>();
	HashMap<String, HashMap<String, Integer>> mapEvolucaoMensalPeriodo = new HashMap<>();
	HashMap<String, HashMap<Integer, Integer>> mapDiaSemanaPeriodo = new HashMap<>();

	HashMap<String, Integer> mapAgendaFuncionarios = new HashMap<String, Integer>();
	// mapAgendaFuncionarios counts rows per employee id. mapEvolucaoPosicao is passed to every
	// getMapMesAno call and later to getIndice, so all line series share it.
	HashMap<String, Integer> mapEvolucaoPosicao = new HashMap<String, Integer>();
	for (RelatorioAgendaVolumeTOR item : data) {
	    AgendaTO agenda = item.getAgenda();
	    String periodo = ResAgenda.getPeriodo(agenda);
	    // Rows without an employee are counted under the empty id and share one bar.
	    String idFuncionario = "";
	    if (agenda.getFuncionario() != null) {
		idFuncionario = item.getAgenda().getFuncionario().getId();
	    }

	    totalAgendamentos += 1;
	    // Confirmed is tested before cancelled, so a row that matches both counts only as
	    // confirmed. Anything matching neither counts as open.
	    if (AgendaUtils.isAgendaConfirmada(agenda)) {
		totalAgendaConfirmada += 1;
	    } else if (AgendaUtils.isAgendaCancelada(agenda)) {
		totalAgendaCancelada += 1;
	    } else {
		// Puro aberto
		totalAgendaAberto += 1;
	    }

	    // A period's month map is created only on that period's first row, built from the filter's
	    // date range.
	    if (!mapEvolucaoMensalPeriodo.containsKey(periodo)) {
		mapEvolucaoMensalPeriodo.put(periodo, RelatorioResultUtils.getMapMesAno(filtro.getDataDe(), filtro.getDataAte(), 12, mapEvolucaoPosicao));
	    }
	    String mesAno = DataHoraUtils.dateToString(agenda.getData(), "MM/yyyy");
	    HashMap<String, Integer> mesAnoCategoria = mapEvolucaoMensalPeriodo.get(periodo);
	    // Only months already present as keys are counted. A row whose MM/yyyy is not a key adds
	    // nothing to the line chart but still counts in the totals above.
	    if (mesAnoCategoria.containsKey(mesAno)) {
		int qtdEvolucaoMensal = mesAnoCategoria.getOrDefault(mesAno, 0);
		qtdEvolucaoMensal++;
		mesAnoCategoria.put(mesAno, qtdEvolucaoMensal);
	    }

	    if (!mapDiaSemanaPeriodo.containsKey(periodo)) {
		mapDiaSemanaPeriodo.put(periodo, RelatorioResultUtils.getMapDiaSemana());
	    }
	    int diaSemana = DataHoraUtils.getDayOfWeekIndice(agenda.getData());
	    HashMap<Integer, Integer> diaSemanaCategoria = mapDiaSemanaPeriodo.get(periodo);
	    // getOrDefault starts the count at 0 for a weekday index the seeded map lacks.
	    int qtdDiaSemana = diaSemanaCategoria.getOrDefault(diaSemana, 0);
	    qtdDiaSemana++;
	    diaSemanaCategoria.put(diaSemana, qtdDiaSemana);

	    int qtdFuncionario = mapAgendaFuncionarios.getOrDefault(idFuncionario, 0);
	    qtdFuncionario++;
	    mapAgendaFuncionarios.put(idFuncionario, qtdFuncionario);

	    mapFuncionario.put(idFuncionario, agenda.getFuncionario().getNome());

	}
	txtTotalAgendamentos.setText(NumberUtils.integerToString(totalAgendamentos));
	txtTotalAgendaAberto.setText(NumberUtils.integerToString(totalAgendaAberto));
	txtTotalAgendaConfirmada.setText(NumberUtils.integerToString(totalAgendaConfirmada));
	txtTotalAgendaCancelada.setText(NumberUtils.integerToString(totalAgendaCancelada));

	// The guard avoids division by zero. Percentages use int division, so 1 open out of 3 gives
	// 100*1/3 = 33, and the three labels can add up to less than 100.
	if (totalAgendamentos > 0) {
	    ObservableList<PieChart.Data> agendamentosPieChartData = FXCollections.observableArrayList();
	    PieChart.Data agendaAbertoData = new PieChart.Data(Res.getString("agenda_aberto") + " " + NumberUtils.percentPrintToString(100 * totalAgendaAberto / totalAgendamentos), totalAgendaAberto);
	    agendamentosPieChartData.add(agendaAbertoData);
	    PieChart.Data agendaConfirmadoData = new PieChart.Data(Res.getString("agenda_confirmado") + " " + NumberUtils.percentPrintToString(100 * totalAgendaConfirmada / totalAgendamentos), totalAgendaConfirmada);
	    agendamentosPieChartData.add(agendaConfirmadoData);
	    PieChart.Data agendaCanceladoData = new PieChart.Data(Res.getString("agenda_cancelado") + " " + NumberUtils.percentPrintToString(100 * totalAgendaCancelada / totalAgendamentos),
		    totalAgendaCancelada);
	    agendamentosPieChartData.add(agendaCanceladoData);
	    chartAgendamentos.setData(agendamentosPieChartData);
	}

	// Series come out in the HashMap iteration order of the period keys. The running index, passed
	// to each hover node, is the series' position in that order.
	int indiceSeriesEvolucaoMensalPeriodo = 0;
	XYChart.Series<String, Number> dataEvolucaoMensalPeriodo;
	for (Map.Entry<String, HashMap<String, Integer>> valueEvolucaoMensalPeriodo : mapEvolucaoMensalPeriodo.entrySet()) {
	    dataEvolucaoMensalPeriodo = new XYChart.Series<>();
	    dataEvolucaoMensalPeriodo.setName(valueEvolucaoMensalPeriodo.getKey());
	    for (Map.Entry<String, Integer> value : valueEvolucaoMensalPeriodo.getValue().entrySet()) {
		XYChart.Data<String, Number> dataChart = new XYChart.Data<>(value.getKey(), value.getValue());

		dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensalPeriodo));
		// Points are inserted at the position getIndice derives from mapEvolucaoPosicao and the
		// points added so far, rather than appended, because the month map's own iteration order
		// is unspecified.
		dataEvolucaoMensalPeriodo.getData().add(RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataEvolucaoMensalPeriodo.getData(), value.getKey()), dataChart);
	    }
	    chartEvolucaoMensal.getData().add(dataEvolucaoMensalPeriodo);
	    indiceSeriesEvolucaoMensalPeriodo++;
	}

	XYChart.Series<String, Number> dataDiaSemanaPeriodo;
	for (Map.Entry<String, HashMap<Integer, Integer>> valueDiaSemanaPeriodo : mapDiaSemanaPeriodo.entrySet()) {
	    dataDiaSemanaPeriodo = new XYChart.Series<>();
	    String descricao = valueDiaSemanaPeriodo.getKey();
	    dataDiaSemanaPeriodo.setName(descricao);

	    // Weekday indexes are sorted ascending so the bars follow index order, and the comparator
	    // is plain natural order.
	    List<Integer> diaSemanaPeriodoOrder = new ArrayList<>(valueDiaSemanaPeriodo.getValue().keySet());
	    Collections.sort(diaSemanaPeriodoOrder, new Comparator<Integer>() {

		@Override
		public int compare(Integer s1, Integer s2) {
		    return s1.compareTo(s2);
		}
	    });

	    for (int x = 0; x < diaSemanaPeriodoOrder.size(); x++) {
		int key = diaSemanaPeriodoOrder.get(x);
		String keyDescricao = DataHoraUtils.getDayOfWeek(key);
		Integer value = valueDiaSemanaPeriodo.getValue().get(key);
		// Weekdays with a zero count get no bar. The value is unboxed here, so every sorted key
		// must have a mapped value.
		if (value != 0) {
		    // Bar labels are cut to 20 characters, while the tooltip gets the period text plus the
		    // full weekday name.
		    XYChart.Data<String, Number> dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
		    ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
		    ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, descricao + " - " + keyDescricao);
		    dataDiaSemanaPeriodo.getData().add(dataChart);
		}
	    }
	    chartTopDiaSemana.getData().add(dataDiaSemanaPeriodo);
	}

	XYChart.Series<String, Number> funcionariosData = new XYChart.Series<>();
	List<String> agendasOrder = new ArrayList<>(mapAgendaFuncionarios.keySet());
	// Sorts employee ids by count, highest first. The comparator compares s2's count with s1's, so
	// with A=5 and B=8, compare(A,B) is positive and B comes first. The sort is stable, so ties
	// keep the HashMap iteration order.
	Collections.sort(agendasOrder, new Comparator<String>() {

	    @Override
	    public int compare(String s1, String s2) {
		Integer popularity1 = mapAgendaFuncionarios.get(s2);
		Integer popularity2 = mapAgendaFuncionarios.get(s1);
		return popularity1.compareTo(popularity2);
	    }
	});
	for (int x = 0; x < agendasOrder.size(); x++) {
	    // Only the first ten ids of the sorted list become bars, and the rest are dropped from
	    // this chart.
	    if (x >= 10) {
		break;
	    }
	    String key = agendasOrder.get(x);
	    String keyDescricao = mapFuncionario.get(key);
	    Integer value = mapAgendaFuncionarios.get(key);
	    // The bar label is the name cut to 20 characters, and the tooltip shows the full name.
	    XYChart.Data<String, Number> dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
	    ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
	    ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
	    funcionariosData.getData().add(dataChart);
	}
	chartTopFuncionarios.getData().add(funcionariosData);
    }
    // RESULTADO //
    @FXML
    protected Label txtTotalAgendamentos;
    @FXML
    protected Label txtTotalAgendaAberto;
    @FXML
    protected Label txtTotalAgendaConfirmada;
    @FXML
    protected Label txtTotalAgendaCancelada;
    @FXML
    protected PieChart chartAgendamentos;
    @FXML
    protected LineChart<String, Number> chartEvolucaoMensal;
    @FXML
    protected BarChart<String, Number> chartTopDiaSemana;
    @FXML
    protected BarChart<String, Number> chartTopFuncionarios;

    // EXPORTAÇÃO, IMPRESSÃO, MSEXCEL
    private ArrayList<RelatorioAgendaVolumeTOR> data;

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
	// The totals are the field values left by updateData. The snapshots are taken now, so the
	// charts must already show the current run.
	HashMap<String, Object> params = new HashMap<String, Object>();

	params.put("totalAgendamentos", totalAgendamentos);
	params.put("totalAgendaAberto", totalAgendaAberto);
	params.put("totalAgendaConfirmada", totalAgendaConfirmada);
	params.put("totalAgendaCancelada", totalAgendaCancelada);

	params.put("chart_agendamentos", SwingFXUtils.fromFXImage(chartAgendamentos.snapshot(new SnapshotParameters(), null), null));
	// The line chart and the weekday chart are turned by rotateImage90graus before being passed.
	// The pie chart and the employee chart are passed as captured.
	params.put("chart_evolucao_mensal", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartEvolucaoMensal.snapshot(new SnapshotParameters(), null), null)));
	params.put("chart_top_dia_semana", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null)));
	params.put("chart_top_funcionarios", SwingFXUtils.fromFXImage(chartTopFuncionarios.snapshot(new SnapshotParameters(), null), null));

	return params;
    }

    @Override
    protected JRBeanCollectionDataSource getPrintData() {
	// Each row becomes a bean for the compiled report named by getReport.
	return new JRBeanCollectionDataSource(data);
    }

    @Override
    protected String getReport() {
	return "agenda/agenda_volume.jasper";
    }

    @Override
    protected String getTitulo() {
	return Res.getString("rel_agenda_volume");
    }

    @Override
    protected String getSubtitulo() {
	// filtrosHtml is inherited and is used unchanged as the subtitle.
	return filtrosHtml;
    }

    // MS EXCEL //
    private final int COL_DATA = 0;
    /**
     * Column indexes 0 to 8 of the detail sheet. COL_REPETICAO is also the last column of the auto
     * filter, so a column added after it needs the filter range changed.
     */
    private final int COL_HORARIO = 1;
    private final int COL_STATUS = 2;
    private final int COL_FUNCIONARIO = 3;
    private final int COL_CLIENTE = 4;
    private final int COL_TELEFONES = 5;
    private final int COL_EMAILS = 6;
    private final int COL_SERVICOS = 7;
    private final int COL_REPETICAO = 8;

    @Override
    protected XSSFWorkbook getMsExcelData() {
	// Builds five sheets in order: the detail rows, the status summary with the pie image, then
	// one image sheet each for the line chart and the two bar charts.
	XSSFWorkbook workbook = new XSSFWorkbook();
	XSSFSheet firstSheet = workbook.createSheet(getTitulo());
	int rowIndex = 0;
	XSSFRow cab;

	XSSFRow row;

	cab = firstSheet.createRow(rowIndex);
	// The header row is row 0 and is taller than the data rows.
	cab.setHeightInPoints((short) 30);
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DATA), Res.getString("rel.data"));
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_HORARIO), Res.getString("rel.horario"));
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_STATUS), Res.getString("rel.status"));
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_FUNCIONARIO), Res.getString("rel.funcionario"));
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CLIENTE), Res.getString("rel.cliente"));
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_TELEFONES), Res.getString("rel.telefones"));
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_EMAILS), Res.getString("rel.emails"));
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_SERVICOS), Res.getString("rel.servicos"));
	// The repetition column gets an empty header.
	MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_REPETICAO), "");

	// Row 0 holds the header, so the nth appointment goes in row n, and rowIndex ends equal to the
	// row count.
	for (RelatorioAgendaVolumeTOR value : data) {
	    AgendaTO agenda = value.getAgenda();
	    rowIndex += 1;
	    row = firstSheet.createRow(rowIndex);

	    XSSFCell dataC = row.createCell(COL_DATA);
	    // Date and entry time go through MsExcelUtils helpers, which take the workbook, while the
	    // text columns are set directly.
	    MsExcelUtils.newDateCell(workbook, dataC, agenda.getData());
	    XSSFCell entradaC = row.createCell(COL_HORARIO);
	    MsExcelUtils.newTimeCell(workbook, entradaC, agenda.getEntrada());
	    row.createCell(COL_STATUS).setCellValue(ResAgenda.getStatusDescricao(agenda.getStatus()));
	    row.createCell(COL_FUNCIONARIO).setCellValue(agenda.getFuncionario().getNome());
	    row.createCell(COL_CLIENTE).setCellValue(agenda.getCliente().getNome());
	    row.createCell(COL_TELEFONES).setCellValue(value.getClienteTelefones());
	    row.createCell(COL_EMAILS).setCellValue(value.getClienteEmails());
	    row.createCell(COL_SERVICOS).setCellValue(value.getServicos());
	    // Repetition text is written only for repeating appointments, and the others get an empty
	    // string.
	    row.createCell(COL_REPETICAO).setCellValue(agenda.getRepete() ? ResAgenda.getRepeticaoDescricao(agenda) : "");
	}
	// The filter spans the header through the last data row. For example, three appointments give
	// rows 0 to 3 across columns 0 to 8.
	firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, 0, COL_REPETICAO));
	// Column widths are fitted from the header row only.
	MsExcelUtils.autoWidthRow(firstSheet, cab);
	MsExcelUtils.freezeFirstRow(firstSheet);

	XSSFSheet procedimentosSheet = workbook.createSheet(Res.getString("agendamentos"));
	XSSFRow totalAgendamentosRow = procedimentosSheet.createRow(0);
	totalAgendamentosRow.setHeightInPoints((short) 25);
	// Each summary row puts its count in column 0 and its caption in column 1. The four rows use
	// indexes 0 to 3.
	MsExcelUtils.newResumoCell(workbook, totalAgendamentosRow.createCell(0), true).setCellValue(totalAgendamentos);
	MsExcelUtils.newResumoCell(workbook, totalAgendamentosRow.createCell(1), false).setCellValue(Res.getString("horarios_agendados"));
	XSSFRow totalAgendaAbertoRow = procedimentosSheet.createRow(1);
	totalAgendaAbertoRow.setHeightInPoints((short) 25);
	MsExcelUtils.newResumoCell(workbook, totalAgendaAbertoRow.createCell(0), true).setCellValue(totalAgendaAberto);
	MsExcelUtils.newResumoCell(workbook, totalAgendaAbertoRow.createCell(1), false).setCellValue(Res.getString("agendas_aberto"));
	XSSFRow totalAgendaConfirmadaRow = procedimentosSheet.createRow(2);
	totalAgendaConfirmadaRow.setHeightInPoints((short) 25);
	MsExcelUtils.newResumoCell(workbook, totalAgendaConfirmadaRow.createCell(0), true).setCellValue(totalAgendaConfirmada);
	MsExcelUtils.newResumoCell(workbook, totalAgendaConfirmadaRow.createCell(1), false).setCellValue(Res.getString("agendas_confirmadas"));
	XSSFRow totalAgendaCanceladaRow = procedimentosSheet.createRow(3);
	totalAgendaCanceladaRow.setHeightInPoints((short) 25);
	MsExcelUtils.newResumoCell(workbook, totalAgendaCanceladaRow.createCell(0), true).setCellValue(totalAgendaCancelada);
	MsExcelUtils.newResumoCell(workbook, totalAgendaCanceladaRow.createCell(1), false).setCellValue(Res.getString("agendas_canceladas"));

	// Widths on this sheet are fitted from the first summary row.
	MsExcelUtils.autoWidthRow(procedimentosSheet, totalAgendamentosRow);

	// Uses the pie image captured by prepareToMsExcel and passes 4, the index right after summary
	// rows 0 to 3.
	MsExcelUtils.newSheetImage(workbook, procedimentosSheet, 4, chartAgendamentosMsExcel);

	XSSFSheet evolucaoMensalAgendaSheet = workbook.createSheet(Res.getString("evolucao_agendamento_mensal"));
	// Each of these image sheets gets one chart image from prepareToMsExcel, and none of these
	// images is rotated, unlike the print versions.
	MsExcelUtils.newSheetImage(workbook, evolucaoMensalAgendaSheet, chartEvolucaoMensalMsExcel);

	XSSFSheet topDiaSemanaSheet = workbook.createSheet(Res.getString("top_dia_semana_agendamentos"));
	MsExcelUtils.newSheetImage(workbook, topDiaSemanaSheet, chartTopDiaSemanaMsExcel);

	XSSFSheet topFuncionariosSheet = workbook.createSheet(Res.getString("top_funcionario_agenda"));
	MsExcelUtils.newSheetImage(workbook, topFuncionariosSheet, chartTopFuncionariosMsExcel);

	return workbook;
    }

    /**
     * Chart images written by prepareToMsExcel and read by getMsExcelData. They stay null until
     * prepareToMsExcel runs.
     */
    BufferedImage chartAgendamentosMsExcel = null;
    BufferedImage chartEvolucaoMensalMsExcel = null;
    BufferedImage chartTopDiaSemanaMsExcel = null;
    BufferedImage chartTopFuncionariosMsExcel = null;

    @Override
    protected void prepareToMsExcel() {
	// Each chart is snapshotted at its current state and converted to a BufferedImage, which
	// getMsExcelData will embed later.
	chartAgendamentosMsExcel = SwingFXUtils.fromFXImage(chartAgendamentos.snapshot(new SnapshotParameters(), null), null);
	chartEvolucaoMensalMsExcel = SwingFXUtils.fromFXImage(chartEvolucaoMensal.snapshot(new SnapshotParameters(), null), null);
	chartTopDiaSemanaMsExcel = SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null);
	chartTopFuncionariosMsExcel = SwingFXUtils.fromFXImage(chartTopFuncionarios.snapshot(new SnapshotParameters(), null), null);
    }
}
