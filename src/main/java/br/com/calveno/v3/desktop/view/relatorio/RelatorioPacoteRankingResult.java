/*
 * Builds a package sales ranking screen from a list of sold-package rows and exports it to print,
 * PDF or a spreadsheet. updateData makes one pass over the rows to fill count maps: per category
 * by month-year, per category by weekday, per package and per group. It then turns those maps into
 * series for four JavaFX charts and a total label. The print and spreadsheet paths read the
 * retained rows, the running total and chart snapshots. Spreadsheet export expects
 * prepareToMsExcel to run before getMsExcelData, because the chart images it embeds are captured
 * there.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteRankingTOR;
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

import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Report result typed by the filter (TOP) and the row list (TOR) it receives in updateData.
 */
public class RelatorioPacoteRankingResult extends RelatorioResult<RelatorioPacoteRankingTOP, ArrayList<RelatorioPacoteRankingTOR>> {
	
	/**
	 * Injected from the FXML named in the constructor; the total label and all four charts are
	 * dereferenced by init, updateData and the export methods.
	 */
	@FXML
	protected Label txtTotalPacotesVendidos;
	
	@FXML
	protected LineChart<String, Number> chartEvolucaoMensalCategoria;
	
	@FXML
	protected BarChart<String, Number> chartTopDiaSemana;
	
	@FXML
	protected BarChart<String, Number> chartTopPacotes;
	
	@FXML
	protected BarChart<String, Number> chartTopGrupos;
	
	/**
	 * init runs right after super(...) and casts each chart's Y axis to NumberAxis, so the FXML
	 * charts must already be injected with numeric Y axes by then.
	 */
	public RelatorioPacoteRankingResult(){
		super("relatorio_pacote_ranking_result.fxml");
		init();
	}
	
	/**
	 * Sets integer tick labels on every chart, because all plotted values are package counts.
	 */
	private void init(){
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartEvolucaoMensalCategoria.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopDiaSemana.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopPacotes.getYAxis());
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopGrupos.getYAxis());
	}
	
	/**
	 * Running package count that updateData adds into and never resets; getPrintParams and
	 * getMsExcelData both read it.
	 */
	int totalPacotesVendidos = 0;
	private ArrayList<RelatorioPacoteRankingTOR> data;
	
	@Override
	public void updateData(RelatorioPacoteRankingTOP filtro, ArrayList<RelatorioPacoteRankingTOR> data) {
		// The "rel" key given here is the same one passed, with weak, to every ChartUtils call
		// below.
		weak.dispose("rel");
		
		// With null or empty input, the charts, the total and the retained data keep whatever they
		// held before.
		// Except this.data: an empty run is kept, so the spreadsheet export writes no rows instead of failing on null.
		this.data = data;
		if(data == null || data.isEmpty()){
			return;
		}
		
		this.data = data;
		
		// Id-to-label maps for packages and groups, kept apart from the count maps so the charts
		// can key by id but show names.
		HashMap<String, String> mapPacote = new HashMap<>();
		HashMap<String, String> mapGrupo = new HashMap<>();
		
		// Category to month-year counts, and category to weekday-index counts.
		HashMap<String, HashMap<String, Integer>> mapEvolucaoMensalCategoria = new HashMap<>();
		HashMap<String, HashMap<Integer, Integer>> mapDiaSemanaCategoria = new HashMap<>();
		
		// Package id and group id to summed quantity, used for the two top-ten bar charts.
		HashMap<String, Integer> mapPacotePacotes = new HashMap<>();
		HashMap<String, Integer> mapPacoteGrupos = new HashMap<>();
		
		// Shared across every category's month map; getMapMesAno receives it each time, and
		// getIndice later reads it to place points.
		HashMap<String, Integer> mapEvolucaoPosicao = new HashMap<>();
		
		for(RelatorioPacoteRankingTOR item : data){
			
			String idPacote = item.getPacote().getId();
			String categoria = item.getCategoria();
			
			// Adds into the field rather than a local, so the total carries whatever it held
			// before this call.
			totalPacotesVendidos += item.getQuantidade();
			
			if(!mapEvolucaoMensalCategoria.containsKey(categoria)){
				// Each category's month map is created only the first time that category appears,
				// from the filter's date range.
				mapEvolucaoMensalCategoria.put(categoria, RelatorioResultUtils.getMapMesAno(filtro.getDataDe(), filtro.getDataAte(), 12, mapEvolucaoPosicao));
			}
			
			// Formatted as MM/yyyy so it can be compared with the keys getMapMesAno produced.
			String mesAno = DataHoraUtils.dateToString(item.getData(), "MM/yyyy");
			
			HashMap<String, Integer> mesAnoCategoria = mapEvolucaoMensalCategoria.get(categoria);
			
			// Only months already present as keys are counted; a row whose MM/yyyy is not among
			// them adds nothing to the line chart but still counts toward the total and the other
			// charts.
			if(mesAnoCategoria.containsKey(mesAno)){
				int qtdEvolucaoMensal = mesAnoCategoria.getOrDefault(mesAno, 0);
				qtdEvolucaoMensal += item.getQuantidade();
				mesAnoCategoria.put(mesAno, qtdEvolucaoMensal);
			}
			
			if(!mapDiaSemanaCategoria.containsKey(categoria)){
				mapDiaSemanaCategoria.put(categoria, RelatorioResultUtils.getMapDiaSemana());
			}
			
			// The weekday index is the key here and also the sort key for the bar order below.
			int diaSemana = DataHoraUtils.getDayOfWeekIndice(item.getData());
			HashMap<Integer, Integer> diaSemanaCategoria = mapDiaSemanaCategoria.get(categoria);
			int qtdDiaSemana = diaSemanaCategoria.getOrDefault(diaSemana, 0);
			qtdDiaSemana += item.getQuantidade();
			diaSemanaCategoria.put(diaSemana, qtdDiaSemana);
			
			int qtdPacote = mapPacotePacotes.getOrDefault(idPacote, 0);
			qtdPacote += item.getQuantidade();
			mapPacotePacotes.put(idPacote, qtdPacote);
			// The name is overwritten on every row, so the last row seen for an id sets the label.
			mapPacote.put(idPacote, item.getPacote().getNome());
			
			// Rows whose package has no group count toward packages but not toward the group
			// chart; the label comes from the row's getGrupo(), not from the group object.
			if(!BHObjectUtils.isNull(item.getPacote().getGrupo())){
				String idGrupo = item.getPacote().getGrupo().getId();
				int qtdGrupo = mapPacoteGrupos.getOrDefault(idGrupo, 0);
				qtdGrupo += item.getQuantidade();
				mapPacoteGrupos.put(idGrupo, qtdGrupo);
				mapGrupo.put(idGrupo, item.getGrupo());
			}
			
		}
		
		txtTotalPacotesVendidos.setText(NumberUtils.integerToString(totalPacotesVendidos));
		
		int indiceSeriesEvolucaoMensalCategoria = 0;
		// One line series per category; the series index is incremented after each, so every
		// category passes its own index to the mouse-over node helper.
		for (Map.Entry<String, HashMap<String, Integer>> valueEvolucaoMensalCategoria : mapEvolucaoMensalCategoria.entrySet()) {
			XYChart.Series<String, Number> dataEvolucaoMensalCategoria = new XYChart.Series<>();
			dataEvolucaoMensalCategoria.setName(ResCategoriaServico.getDescricao(valueEvolucaoMensalCategoria.getKey()));
			for (Map.Entry<String, Integer> value : valueEvolucaoMensalCategoria.getValue().entrySet()) {
				XYChart.Data<String, Number> dataChart = new XYChart.Data<>(value.getKey(), value.getValue());
				dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensalCategoria));
				// HashMap iteration visits months in no fixed order, so each point is inserted at
				// the index getIndice returns from the shared position map instead of being
				// appended.
				dataEvolucaoMensalCategoria.getData().add(RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataEvolucaoMensalCategoria.getData(), value.getKey()), dataChart);
			}
			
			chartEvolucaoMensalCategoria.getData().add(dataEvolucaoMensalCategoria);
			++indiceSeriesEvolucaoMensalCategoria;
		}
		
		for(Map.Entry<String, HashMap<Integer, Integer>> valueDiaSemanaCategoria : mapDiaSemanaCategoria.entrySet()){
			
			XYChart.Series<String, Number> dataDiaSemanaCategoria = new XYChart.Series<>();
			String descricao = ResCategoriaServico.getDescricao(valueDiaSemanaCategoria.getKey());
			dataDiaSemanaCategoria.setName(descricao);
			
			List<Integer> diaSemanaCategoriaOrder = new ArrayList<>(valueDiaSemanaCategoria.getValue().keySet());
			// Ascending weekday index, so bars follow the weekday numbering rather than HashMap
			// order.
			Collections.sort(diaSemanaCategoriaOrder, new Comparator<Integer>() {
                public int compare( Integer s1, Integer s2 ){
                    return s1.compareTo(s2);
                }
            });
			
			for(int x = 0; x < diaSemanaCategoriaOrder.size(); x++){
				
				int key = diaSemanaCategoriaOrder.get(x);
				String keyDescricao = DataHoraUtils.getDayOfWeek(key);
				Integer value = valueDiaSemanaCategoria.getValue().get(key);
				
				// Weekdays with a zero count produce no bar in that category's series.
				if(value != 0){
					// The axis label is cut to 20 characters, while the tooltip keeps the full
					// category and weekday text.
					XYChart.Data<String, Number> dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
					ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
					ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, new StringBuilder(String.valueOf(descricao)).append(" - ").append(keyDescricao).toString());
					dataDiaSemanaCategoria.getData().add(dataChart);
				}
				
			}
			
			chartTopDiaSemana.getData().add(dataDiaSemanaCategoria);
			
		}
		
		XYChart.Series<String, Number> pacotesData = new XYChart.Series<>();
		List<String> pacotesOrder = new ArrayList<>(mapPacotePacotes.keySet());
		// Descending by count, since it compares s2's count with s1's. Example: A=5, B=9 gives
		// compare(A,B) = 9.compareTo(5) > 0, so B comes first. Collections.sort is stable, so ties
		// keep keySet order.
		Collections.sort(pacotesOrder, new Comparator<String>() {
            public int compare( String s1, String s2 ){
                Integer popularity1 = mapPacotePacotes.get(s2);
                Integer popularity2 = mapPacotePacotes.get(s1);
                return popularity1.compareTo(popularity2);
            }
        });
		
		// At most ten packages are plotted; the rest are still in the total.
		for(int x = 0; x < pacotesOrder.size() && x < 10; x++){	
			String key = pacotesOrder.get(x);
			String keyDescricao = mapPacote.get(key);
			Integer value = mapPacotePacotes.get(key);
			
			XYChart.Data<String, Number> dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
			ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
			ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
			pacotesData.getData().add(dataChart);
		}
		
		chartTopPacotes.getData().add(pacotesData);
		
		XYChart.Series<String, Number> gruposData = new XYChart.Series<>();
		List<String> gruposOrder = new ArrayList<>(mapPacoteGrupos.keySet());
		// Same descending order as the package chart, applied to group counts.
		Collections.sort(gruposOrder, new Comparator<String>() {
            public int compare( String s1, String s2 ){
                Integer popularity1 = mapPacoteGrupos.get(s2);
                Integer popularity2 = mapPacoteGrupos.get(s1);
                return popularity1.compareTo(popularity2);
            }
        });
		
		// Top ten groups, with labels shortened to 20 characters and the full name in the tooltip.
		for(int x = 0; x < gruposOrder.size() && x < 10; x++){	
			String key = gruposOrder.get(x);
			String keyDescricao = mapGrupo.get(key);
			Integer value = mapPacoteGrupos.get(key);
			
			XYChart.Data<String, Number> dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
			ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
			ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
			gruposData.getData().add(dataChart);
		}
		
		chartTopGrupos.getData().add(gruposData);
		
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

	/**
	 * Keys are looked up by name as parameters of the compiled report. The two wider charts are
	 * rotated 90 degrees before being handed over; the two top-ten charts are not.
	 */
	@Override
	protected HashMap<String, Object> getPrintParams() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("totalPacotesVendidos", totalPacotesVendidos);
		params.put("chart_evolucao_mensal_categoria", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartEvolucaoMensalCategoria.snapshot(new SnapshotParameters(), null), null)));
		params.put("chart_top_dia_semana", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null)));		
		params.put("chart_top_pacotes", SwingFXUtils.fromFXImage(chartTopPacotes.snapshot(new SnapshotParameters(), null), null));
		params.put("chart_top_grupos", SwingFXUtils.fromFXImage(chartTopGrupos.snapshot(new SnapshotParameters(), null), null));
		return params;
	}

	@Override
	protected JRBeanCollectionDataSource getPrintData() {
		return new JRBeanCollectionDataSource(data);
	}

	@Override
	protected String getReport() {
		return "pacote/pacote_ranking.jasper";
	}

	@Override
	protected String getTitulo() {
		return Res.getString("rel_pacote_ranking");
	}

	@Override
	protected String getSubtitulo() {
		return filtrosHtml;
	}
	
	/**
	 * Column indices shared by the header row and every data row, so the headers line up with
	 * their values.
	 */
	private final int COL_PACOTE = 0;
	private final int COL_DATA = 1;
	private final int COL_FUNCIONARIO = 2;
	private final int COL_CLIENTE = 3;
	private final int COL_VALOR = 4;
	
	/**
	 * Sheet one lists every retained row, sheet two holds the total, and four more sheets each
	 * hold one chart image taken from the fields prepareToMsExcel fills.
	 */
	@Override
	protected XSSFWorkbook getMsExcelData() {
		
		XSSFWorkbook workbook = new XSSFWorkbook();
		
		XSSFSheet firstSheet = workbook.createSheet(getTitulo());
		
		int rowIndex = 0;
		
		XSSFRow cab = firstSheet.createRow(rowIndex);
	    cab.setHeightInPoints(30);
	    
	    MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PACOTE), Res.getString("rel.pacote"));
	    MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DATA), Res.getString("rel.data"));
	    MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_FUNCIONARIO), Res.getString("rel.funcionarios"));
	    MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CLIENTE), Res.getString("rel.cliente"));
	    // Only the value header's style is set to right alignment, to suit the numeric column
	    // below it.
	    MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR), Res.getString("rel.valor")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
		
	    for (RelatorioPacoteRankingTOR value : data) {
			
			rowIndex++;
			XSSFRow row = firstSheet.createRow(rowIndex);
			
			row.createCell(COL_PACOTE).setCellValue(value.getPacote().getNome());
			MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), value.getData());
			row.createCell(COL_FUNCIONARIO).setCellValue(value.getFuncionarios());
			row.createCell(COL_CLIENTE).setCellValue(value.getNomeCliente());
			MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), value.getTotal());
			
		}
		
		// The filter spans the header through the last written row in the package column; with no
		// rows, rowIndex stays 0 and the range covers only the header.
		firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, COL_PACOTE, COL_PACOTE));
		
		MsExcelUtils.autoWidthRow(firstSheet, cab);
		
		MsExcelUtils.freezeFirstRow(firstSheet);
		
		// Summary sheet: the total goes in column 0 and its caption in column 1.
		XSSFSheet procedimentosSheet = workbook.createSheet(Res.getString("vendas"));
		XSSFRow totalPacotesVendidosRow = procedimentosSheet.createRow(0);
		totalPacotesVendidosRow.setHeightInPoints(25);
		MsExcelUtils.newResumoCell(workbook, totalPacotesVendidosRow.createCell(0), true).setCellValue(totalPacotesVendidos);
		MsExcelUtils.newResumoCell(workbook, totalPacotesVendidosRow.createCell(1), false).setCellValue(Res.getString("pacotes_vendidos"));
		
		MsExcelUtils.autoWidthRow(procedimentosSheet, totalPacotesVendidosRow);
		
		XSSFSheet evolucaoMensalPacoteSheet = workbook.createSheet(Res.getString("evolucao_pacotes_mensal_categoria"));
		// The image fields are null until prepareToMsExcel has run.
		MsExcelUtils.newSheetImage(workbook, evolucaoMensalPacoteSheet, chartEvolucaoMensalCategoriaMsExcel);
		
		XSSFSheet topDiaSemanaSheet = workbook.createSheet(Res.getString("top_categoria_por_dia_semana_pacote"));
		MsExcelUtils.newSheetImage(workbook, topDiaSemanaSheet, chartTopDiaSemanaMsExcel);
		
		XSSFSheet topPacotesSheet = workbook.createSheet(Res.getString("top_pacotes_pacote_short"));
		MsExcelUtils.newSheetImage(workbook, topPacotesSheet, chartTopPacotesMsExcel);
		
		XSSFSheet topGruposSheet = workbook.createSheet(Res.getString("top_pacotes_grupo_short"));
		MsExcelUtils.newSheetImage(workbook, topGruposSheet, chartTopGruposMsExcel);
		
		return workbook;
	}
	
	/**
	 * Chart snapshots held between prepareToMsExcel and getMsExcelData.
	 */
	BufferedImage chartEvolucaoMensalCategoriaMsExcel = null;
	BufferedImage chartTopDiaSemanaMsExcel = null;
	BufferedImage chartTopPacotesMsExcel = null;
	BufferedImage chartTopGruposMsExcel = null;
	
	@Override
	protected void prepareToMsExcel() {
		chartEvolucaoMensalCategoriaMsExcel = SwingFXUtils.fromFXImage(chartEvolucaoMensalCategoria.snapshot(new SnapshotParameters(), null), null);
		chartTopDiaSemanaMsExcel = SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null);
		chartTopPacotesMsExcel = SwingFXUtils.fromFXImage(chartTopPacotes.snapshot(new SnapshotParameters(), null), null);
		chartTopGruposMsExcel = SwingFXUtils.fromFXImage(chartTopGrupos.snapshot(new SnapshotParameters(), null), null);
	}

}
