/*
 * Turns the ranking rows of one run into a total quantity and four charts, and offers both for
 * printing and Excel export. updateData walks the rows once, summing each item's quantity into
 * maps keyed by group text, month, weekday, product id and group id. It then builds the chart
 * series from those maps. getPrintParams takes chart snapshots at print time. prepareToMsExcel
 * stores snapshots in fields that getMsExcelData puts on their own sheets, so it has to run before
 * the workbook is built.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoRankingTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoRankingTOR;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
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
 * Result view for the product ranking. It shows the total quantity sold plus four charts, and it
 * supplies the Jasper print and the Excel export from the data of its run (each run builds a new
 * result).
 */
public class RelatorioProdutoRankingResult
        extends RelatorioResult<RelatorioProdutoRankingTOP, ArrayList<RelatorioProdutoRankingTOR>> {

    @FXML
    protected Label txtTotalProdutosVendidos;
    @FXML
    protected LineChart<String, Number> chartEvolucaoMensalGrupo;
    @FXML
    protected BarChart<String, Number> chartTopDiaSemana;
    @FXML
    protected BarChart<String, Number> chartTopProdutos;
    @FXML
    protected BarChart<String, Number> chartTopGrupos;

    public RelatorioProdutoRankingResult() {
        super("relatorio_produto_ranking_result.fxml");
        init();
    }

    private void init() {
        // Each Y axis gets ChartUtils.setTickLabelFormatterInteger; every value plotted here is a
        // sum of integer quantities.
        ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartEvolucaoMensalGrupo.getYAxis());
        ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopDiaSemana.getYAxis());
        ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopProdutos.getYAxis());
        ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopGrupos.getYAxis());
    }

    /**
     * Sum of getQuantidade over all rows of the run. It is shown in the label, passed as a Jasper
     * parameter and written to the summary sheet; it stays 0 for an empty run.
     */
    int totalProdutosVendidos = 0;
    private ArrayList<RelatorioProdutoRankingTOR> data;

    @Override
    public void updateData(RelatorioProdutoRankingTOP filtro, ArrayList<RelatorioProdutoRankingTOR> data) {
        // The "rel" handlers are disposed before the empty check. Each run builds a new result, so
        // a null or empty result leaves the total at 0 and the charts empty, and print and export
        // show those. An empty run is kept in data, so the spreadsheet export writes no rows.
        weak.dispose("rel");
        this.data = data;
        if (data == null || data.isEmpty()) {
            return;
        }
        // atualiza a lista de dados para impressão e exportação
        this.data = data;
        totalProdutosVendidos = 0;

        // mapProduto and mapGrupo map ids to the display text used for bar labels; the other maps
        // accumulate quantities.
        HashMap<String, String> mapProduto = new HashMap<>();
        HashMap<String, String> mapGrupo = new HashMap<>();
        HashMap<String, HashMap<String, Integer>> mapEvolucaoMensalGrupo = new HashMap<>();
        HashMap<String, HashMap<Integer, Integer>> mapDiaSemanaGrupo = new HashMap<>();
        HashMap<String, Integer> mapProdutoProdutos = new HashMap<>();
        HashMap<String, Integer> mapProdutoGrupos = new HashMap<>();

        // Filled through getMapMesAno and later passed to getIndice when month points are inserted
        // into each line series.
        HashMap<String, Integer> mapEvolucaoPosicao = new HashMap<>();

        String idProduto, mesAno, idGrupo;
        String grupo;
        int diaSemana, qtdProduto, qtdGrupo, qtdEvolucaoMensal, qtdDiaSemana;
        HashMap<String, Integer> mesAnoGrupo;
        HashMap<Integer, Integer> diaSemanaGrupo;

        for (RelatorioProdutoRankingTOR item : data) {

            idProduto = item.getProduto().getId();
            // The row's group text keys the monthly and weekday series, while the top-groups chart
            // is keyed by the product's group id.
            grupo = item.getGrupo();
            totalProdutosVendidos += item.getQuantidade();

            // evolucao mensal
            if (!mapEvolucaoMensalGrupo.containsKey(grupo)) {
                // Each group gets its month map the first time it appears, built by getMapMesAno
                // from the filter's date range.
                mapEvolucaoMensalGrupo.put(grupo,
                        RelatorioResultUtils.getMapMesAno(filtro.getDataDe(), filtro.getDataAte(), 12, mapEvolucaoPosicao));
            }
            mesAno = DataHoraUtils.dateToString(item.getData(), "MM/yyyy");
            mesAnoGrupo = mapEvolucaoMensalGrupo.get(grupo);
            // Quantity is added only when the row's MM/yyyy key already exists in the group's map.
            // A row whose month is missing from it is left out of this chart but still counts in
            // the total and the other charts.
            if (mesAnoGrupo.containsKey(mesAno)) {
                qtdEvolucaoMensal = mesAnoGrupo.getOrDefault(mesAno, 0);
                qtdEvolucaoMensal += item.getQuantidade();
                mesAnoGrupo.put(mesAno, qtdEvolucaoMensal);
            }

            // top dia semana
            if (!mapDiaSemanaGrupo.containsKey(grupo)) {
                mapDiaSemanaGrupo.put(grupo, RelatorioResultUtils.getMapDiaSemana());
            }
            // Weekday maps start from getMapDiaSemana; getOrDefault also covers an index that the
            // starting map does not hold.
            diaSemana = DataHoraUtils.getDayOfWeekIndice(item.getData());
            diaSemanaGrupo = mapDiaSemanaGrupo.get(grupo);
            qtdDiaSemana = diaSemanaGrupo.getOrDefault(diaSemana, 0);
            qtdDiaSemana += item.getQuantidade();
            diaSemanaGrupo.put(diaSemana, qtdDiaSemana);

            qtdProduto = mapProdutoProdutos.getOrDefault(idProduto, 0);
            qtdProduto += item.getQuantidade();
            mapProdutoProdutos.put(idProduto, qtdProduto);
            // When several rows share a product id, the description of the last row seen is the
            // one kept.
            mapProduto.put(idProduto, item.getProduto().getDescricao());

            // alguns produtos não possuem grupo
            if (!BHObjectUtils.isNull(item.getProduto().getGrupo())) {

                // Products without a group add nothing to mapProdutoGrupos, so they are absent
                // from the top-groups chart. They still count under the row's getGrupo value in
                // the monthly and weekday charts.
                idGrupo = item.getProduto().getGrupo().getId();
                qtdGrupo = mapProdutoGrupos.getOrDefault(idGrupo, 0);
                qtdGrupo += item.getQuantidade();
                mapProdutoGrupos.put(idGrupo, qtdGrupo);
                mapGrupo.put(idGrupo, item.getGrupo());
            }
        }

        txtTotalProdutosVendidos.setText(NumberUtils.integerToString(totalProdutosVendidos));

        // CHART EVOLUCAO MENSAL PRODUTOS
        XYChart.Series<String, Number> dataEvolucaoMensalGrupo;
        XYChart.Data<String, Number> dataChart;
        {
            // Series index handed to each point node of the line chart, one step per group. Group
            // order follows the HashMap iteration of the group texts.
            int indiceSeriesEvolucaoMensalGrupo = 0;
            for (Map.Entry<String, HashMap<String, Integer>> valueEvolucaoMensalGrupo : mapEvolucaoMensalGrupo.entrySet()) {
                dataEvolucaoMensalGrupo = new XYChart.Series<>();
                dataEvolucaoMensalGrupo.setName(valueEvolucaoMensalGrupo.getKey());
                for (Map.Entry<String, Integer> value : valueEvolucaoMensalGrupo.getValue().entrySet()) {
                    dataChart = new XYChart.Data<>(value.getKey(), value.getValue());
                    // Handlers are registered with weak under the "rel" key, which updateData
                    // disposes at its start.
                    dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel",
                            NumberUtils.integerToString(value.getValue()), indiceSeriesEvolucaoMensalGrupo));

                    // Month entries come out of the HashMap in no set order. Each point is
                    // inserted at the position getIndice returns from mapEvolucaoPosicao and the
                    // points already in the series, rather than appended.
                    dataEvolucaoMensalGrupo.getData().add(
                            RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataEvolucaoMensalGrupo.getData(), value.getKey()),
                            dataChart);
                }
                chartEvolucaoMensalGrupo.getData().add(dataEvolucaoMensalGrupo);
                indiceSeriesEvolucaoMensalGrupo++;
            }
        }

        // CHART TOP DIA SEMANA
        XYChart.Series<String, Number> dataDiaSemanaGrupo;
        {

            String descricao;
            for (Map.Entry<String, HashMap<Integer, Integer>> valueDiaSemanaGrupo : mapDiaSemanaGrupo.entrySet()) {
                dataDiaSemanaGrupo = new XYChart.Series<>();
                descricao = valueDiaSemanaGrupo.getKey();
                dataDiaSemanaGrupo.setName(descricao);

                // Weekday indexes are sorted ascending so the bars follow index order whatever the
                // map order is; keys 3, 1, 2 come out as 1, 2, 3.
                List<Integer> diaSemanaGrupoOrder = new ArrayList<>(valueDiaSemanaGrupo.getValue().keySet());
                Collections.sort(diaSemanaGrupoOrder, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer s1, Integer s2) {
                        // ordem natural
                        return s1.compareTo(s2);
                    }
                });
                int key;
                String keyDescricao;
                Integer value;
                for (int x = 0; x < diaSemanaGrupoOrder.size(); x++) {
                    key = diaSemanaGrupoOrder.get(x);
                    keyDescricao = DataHoraUtils.getDayOfWeek(key);
                    value = valueDiaSemanaGrupo.getValue().get(key);
                    // A weekday with zero quantity gets no bar, so a group with no sales on a day
                    // leaves that slot empty.
                    if (value != 0) {
                        dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
                        ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
                        ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, descricao + " - " + keyDescricao);
                        dataDiaSemanaGrupo.getData().add(dataChart);
                    }
                }
                chartTopDiaSemana.getData().add(dataDiaSemanaGrupo);
            }
        }

        // CHART TOP PRODUTOS
        XYChart.Series<String, Number> produtosData = new XYChart.Series<>();
        {

            List<String> produtosOrder = new ArrayList<>(mapProdutoProdutos.keySet());
            // Sorts descending by total quantity, because the comparator compares s2's total to
            // s1's. With totals A=5 and B=9, compare(A, B) compares 9 to 5, which is positive, so
            // B sorts first.
            Collections.sort(produtosOrder, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    Integer popularity1 = mapProdutoProdutos.get(s2);
                    Integer popularity2 = mapProdutoProdutos.get(s1);
                    return popularity1.compareTo(popularity2);
                }
            });
            String key, keyDescricao;
            Integer value;
            // Only the ten largest totals are plotted. Bar labels are cut by getStringLimit to 20,
            // while the tooltip keeps the full description.
            for (int x = 0; x < produtosOrder.size() && x < 10; x++) {
                key = produtosOrder.get(x);
                keyDescricao = mapProduto.get(key);
                value = mapProdutoProdutos.get(key);
                dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
                ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
                ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
                produtosData.getData().add(dataChart);
            }
            chartTopProdutos.getData().add(produtosData);
        }

        // CHART TOP GRUPOS
        XYChart.Series<String, Number> gruposData = new XYChart.Series<>();
        {

            List<String> gruposOrder = new ArrayList<>(mapProdutoGrupos.keySet());
            // Same descending order as the product chart, here by the quantity summed per group
            // id.
            Collections.sort(gruposOrder, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    Integer popularity1 = mapProdutoGrupos.get(s2);
                    Integer popularity2 = mapProdutoGrupos.get(s1);
                    return popularity1.compareTo(popularity2);
                }
            });
            String key, keyDescricao;
            Integer value;
            for (int x = 0; x < gruposOrder.size() && x < 10; x++) {
                key = gruposOrder.get(x);
                // The label is the getGrupo text of the last row seen for that group id.
                keyDescricao = mapGrupo.get(key);
                value = mapProdutoGrupos.get(key);
                dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
                ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
                ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
                gruposData.getData().add(dataChart);
            }
            chartTopGrupos.getData().add(gruposData);
        }
    }

    // MANIPULA RELATORIO
    @Override
    protected boolean hasExportToPdf() {
        return true;
    }

    @Override
    protected boolean hasExportToExcel() {
        return true;
    }

    // JASPER PRINT
    @Override
    protected boolean hasPrint() {
        return true;
    }

    @Override
    protected HashMap<String, Object> getPrintParams() {
        HashMap<String, Object> params = new HashMap<>();
        // Charts are snapshotted at print time from what is on screen. The monthly and weekday
        // images go through rotateImage90graus; the two top-ten charts are passed unrotated.
        params.put("totalProdutosVendidos", totalProdutosVendidos);
        params.put("chart_evolucao_mensal_grupo",
                BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartEvolucaoMensalGrupo.snapshot(new SnapshotParameters(), null), null)));
        params.put("chart_top_dia_semana", 
                BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null)));
        params.put("chart_top_produtos",
                SwingFXUtils.fromFXImage(chartTopProdutos.snapshot(new SnapshotParameters(), null), null));
        params.put("chart_top_grupos",
                SwingFXUtils.fromFXImage(chartTopGrupos.snapshot(new SnapshotParameters(), null), null));
        return params;
    }

    @Override
    protected JRBeanCollectionDataSource getPrintData() {
        // This is the list passed to updateData (empty when the run found nothing), or null if
        // none has been received yet.
        return new JRBeanCollectionDataSource(data);
    }

    @Override
    protected String getReport() {
        return "produto/produto_ranking.jasper";
    }

    @Override
    protected String getTitulo() {
        return Res.getString("rel_produto_ranking");
    }

    @Override
    protected String getSubtitulo() {
        return filtrosHtml;
    }

    // EXCEL
    private final int COL_PRODUTO = 0;
    /**
     * Column positions of the detail sheet, shared by the header and the data rows, so changing
     * one moves the header and its values together.
     */
    private final int COL_DATA = 1;
    private final int COL_FUNCIONARIO = 2;
    private final int COL_CLIENTE = 3;
    private final int COL_VALOR = 4;

    @Override
    protected XSSFWorkbook getMsExcelData() {
        XSSFWorkbook workbook = new XSSFWorkbook();
        // The first sheet has the header in row 0 and one row for each ranking row.
        XSSFSheet firstSheet = workbook.createSheet(getTitulo());
        int rowIndex = 0;
        XSSFRow row;

        // HEADER
        XSSFRow cab = firstSheet.createRow(rowIndex);
        cab.setHeightInPoints(30);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PRODUTO), Res.getString("rel.produto"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DATA), Res.getString("rel.data"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_FUNCIONARIO), Res.getString("rel.funcionarios"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CLIENTE), Res.getString("rel.cliente"));
        // Only the value column header is right-aligned, through the style of the cell that
        // newHeaderCell returns.
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR), Res.getString("rel.valor")).getCellStyle()
                .setAlignment(HorizontalAlignment.RIGHT);

        // DATA
        for (RelatorioProdutoRankingTOR value : data) {
            // rowIndex ends on the last data row and bounds the autofilter below. With no rows it
            // stays 0, so the filter covers only the header.
            rowIndex++;
            row = firstSheet.createRow(rowIndex);
            row.createCell(COL_PRODUTO).setCellValue(value.getProduto().getDescricao());

            MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), value.getData());

            row.createCell(COL_FUNCIONARIO).setCellValue(value.getFuncionarios());

            row.createCell(COL_CLIENTE).setCellValue(value.getNomeCliente());

            MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), value.getTotal());
        }

        // The autofilter spans rows 0 to rowIndex, on the product column only.
        firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, COL_PRODUTO, COL_PRODUTO));
        MsExcelUtils.autoWidthRow(firstSheet, cab);
        MsExcelUtils.freezeFirstRow(firstSheet);

        // PROCEDIMENTOS
        XSSFSheet procedimentosSheet = workbook.createSheet(Res.getString("vendas"));

        // total produtos vendidos
        XSSFRow totalProdutosVendidosRow = procedimentosSheet.createRow(0);
        // Summary sheet: the total goes in column 0 and its caption in column 1.
        totalProdutosVendidosRow.setHeightInPoints(25);
        MsExcelUtils.newResumoCell(workbook, totalProdutosVendidosRow.createCell(0), true).setCellValue(totalProdutosVendidos);
        MsExcelUtils.newResumoCell(workbook, totalProdutosVendidosRow.createCell(1), false)
                .setCellValue(Res.getString("produtos_vendidos"));
        MsExcelUtils.autoWidthRow(procedimentosSheet, totalProdutosVendidosRow);

        // CHART EVOLUCAO MENSAL PRODUTO
        XSSFSheet evolucaoMensalProdutoSheet = workbook.createSheet(Res.getString("evolucao_produtos_mensal_grupo"));
        // The image comes from a field set by prepareToMsExcel, and each chart gets its own sheet.
        MsExcelUtils.newSheetImage(workbook, evolucaoMensalProdutoSheet, chartEvolucaoMensalGrupoMsExcel);

        // CHART TOP DIA SEMANA
        XSSFSheet topDiaSemanaSheet = workbook.createSheet(Res.getString("top_categoria_por_dia_semana_produto"));
        MsExcelUtils.newSheetImage(workbook, topDiaSemanaSheet, chartTopDiaSemanaMsExcel);

        // CHART TOP PRODUTOS
        XSSFSheet topProdutosSheet = workbook.createSheet(Res.getString("top_produtos_produto_short"));
        MsExcelUtils.newSheetImage(workbook, topProdutosSheet, chartTopProdutosMsExcel);

        // CHART TOP GRUPOS
        XSSFSheet topGruposSheet = workbook.createSheet(Res.getString("top_produtos_grupo_short"));
        MsExcelUtils.newSheetImage(workbook, topGruposSheet, chartTopGruposMsExcel);

        return workbook;
    }

    /**
     * Chart snapshots for the Excel export. They stay null until prepareToMsExcel runs, and
     * getMsExcelData reads them as they are.
     */
    BufferedImage chartEvolucaoMensalGrupoMsExcel = null;
    BufferedImage chartTopDiaSemanaMsExcel = null;
    BufferedImage chartTopProdutosMsExcel = null;
    BufferedImage chartTopGruposMsExcel = null;

    @Override
    protected void prepareToMsExcel() {
        // Node.snapshot has to be called on the JavaFX application thread. The images are stored
        // here unrotated for getMsExcelData to place, unlike the two rotated ones used for
        // printing.
        chartEvolucaoMensalGrupoMsExcel = SwingFXUtils.fromFXImage(chartEvolucaoMensalGrupo.snapshot(new SnapshotParameters(), null), null);
        chartTopDiaSemanaMsExcel = SwingFXUtils.fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null);
        chartTopProdutosMsExcel = SwingFXUtils.fromFXImage(chartTopProdutos.snapshot(new SnapshotParameters(), null), null);
        chartTopGruposMsExcel = SwingFXUtils.fromFXImage(chartTopGrupos.snapshot(new SnapshotParameters(), null), null);
    }
}
