/*
 * Turns a list of package rows into a report view. updateData counts the rows and sorts each row's
 * discount into one of seven bands, shown as a pie chart. It also tallies rows per service group
 * to draw a bar chart of the ten largest groups. The row list and the count kept by updateData are
 * reused by the print path and by the Excel export. Printing passes the count and chart snapshots
 * as parameters and the rows as the bean data source. The Excel export writes one sheet row per
 * item plus a summary sheet and a group chart sheet, and it relies on prepareToMsExcel having
 * captured the chart images first.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioPacoteListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioPacoteListaTOR;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoServico;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.MsExcelUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.BarChart;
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

public class RelatorioPacoteListaResult extends RelatorioResult<RelatorioPacoteListaTOP, ArrayList<RelatorioPacoteListaTOR>> {

    @FXML
    protected Label txtTotal;
    @FXML
    protected PieChart chartDesconto;
    @FXML
    protected BarChart<String, Number> chartGrupo;

    /**
     * Rows of the last updateData call, read again by getPrintData and getMsExcelData, so both
     * need updateData to have run first.
     */
    private ArrayList<RelatorioPacoteListaTOR> data;

    public RelatorioPacoteListaResult() {
        super("relatorio_pacote_lista_result.fxml");
        init();
    }

    private void init() {
        // Hands the value axis to ChartUtils for an integer tick format, since the bars show row
        // counts.
        ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartGrupo.getYAxis());
    }

    /**
     * Row count of the last updateData, reset there before counting and read by the print
     * parameters and the Excel summary sheet.
     */
    int total = 0;

    @Override
    public void updateData(RelatorioPacoteListaTOP filtro, ArrayList<RelatorioPacoteListaTOR> data) {

        this.data = data;

        // Clears what was registered under the "rel" key, the same key the bar labels and tooltips
        // below register under.
        weak.dispose("rel");

        total = 0;
        int descontoZero = 0;
        int desconto5 = 0;
        int desconto10 = 0;
        int desconto15 = 0;
        int desconto20 = 0;
        int desconto50 = 0;
        int descontoMais50 = 0;

        HashMap<String, Integer> grupos = new HashMap<>();
        HashMap<String, GrupoServicoTO> mapGrupos = new HashMap<>();

        for (RelatorioPacoteListaTOR item : data) {

            // Every row counts toward the total, including rows that have no group.
            total++;

            PacoteTO pacote = item.getPacote();

            double taxaDesconto = item.getDesconto();
            // Bands use inclusive upper limits: a value of 0 or below goes to the zero band, 5.0
            // to the up-to-5 band, 5.01 to the up-to-10 band, and anything above 50 to the last
            // band.
            if (taxaDesconto <= 0d) {
                descontoZero++;
            } else if (taxaDesconto <= 5d) {
                desconto5++;
            } else if (taxaDesconto <= 10d) {
                desconto10++;
            } else if (taxaDesconto <= 15d) {
                desconto15++;
            } else if (taxaDesconto <= 20d) {
                desconto20++;
            } else if (taxaDesconto <= 50d) {
                desconto50++;
            } else {
                descontoMais50++;
            }

            // Rows without a group still count in the total and the pie but not in the bar chart.
            // Both maps are keyed by group id: one holds the count and the other holds the group,
            // so its code can be shown.
            if (!BHObjectUtils.isNull(pacote.getGrupo())) {
                int qtdGrupo = grupos.getOrDefault(pacote.getGrupo().getId(), 0);
                qtdGrupo++;
                grupos.put(pacote.getGrupo().getId(), qtdGrupo);
                mapGrupos.put(pacote.getGrupo().getId(), pacote.getGrupo());
            }

        }

        txtTotal.setText(NumberUtils.integerToString(total));

        PieChart.Data descontoData;
        ObservableList<PieChart.Data> descontoPieChartData = FXCollections.observableArrayList();
        // A band is added only when it has rows, so total is at least one whenever the division
        // runs, and an empty list leaves the pie empty. The percentage uses integer division, so 1
        // row of 3 gives 100 / 3 = 33.
        if (descontoZero > 0) {
            descontoData = new PieChart.Data(Res.getString("desconto_zero") + " (" + NumberUtils.percentPrintToString((100 * descontoZero) / total) + ")", descontoZero);
            descontoPieChartData.add(descontoData);
        }
        if (desconto5 > 0) {
            descontoData = new PieChart.Data(Res.getString("desconto_5") + " (" + NumberUtils.percentPrintToString((100 * desconto5) / total) + ")", desconto5);
            descontoPieChartData.add(descontoData);
        }
        if (desconto10 > 0) {
            descontoData = new PieChart.Data(Res.getString("desconto_10") + " (" + NumberUtils.percentPrintToString((100 * desconto10) / total) + ")", desconto10);
            descontoPieChartData.add(descontoData);
        }
        if (desconto15 > 0) {
            descontoData = new PieChart.Data(Res.getString("desconto_15") + " (" + NumberUtils.percentPrintToString((100 * desconto15) / total) + ")", desconto15);
            descontoPieChartData.add(descontoData);
        }
        if (desconto20 > 0) {
            descontoData = new PieChart.Data(Res.getString("desconto_20") + " (" + NumberUtils.percentPrintToString((100 * desconto20) / total) + ")", desconto20);
            descontoPieChartData.add(descontoData);
        }
        if (desconto50 > 0) {
            descontoData = new PieChart.Data(Res.getString("desconto_50") + " (" + NumberUtils.percentPrintToString((100 * desconto50) / total) + ")", desconto50);
            descontoPieChartData.add(descontoData);
        }
        if (descontoMais50 > 0) {
            descontoData = new PieChart.Data(Res.getString("desconto_mais_50") + " (" + NumberUtils.percentPrintToString((100 * descontoMais50) / total) + ")", descontoMais50);
            descontoPieChartData.add(descontoData);
        }
        chartDesconto.setData(descontoPieChartData);

        XYChart.Series<String, Number> gruposData = new XYChart.Series<>();
        List<String> gruposOrder = new ArrayList<>(grupos.keySet());
        // The comparator compares the second id's count with the first's, which sorts group ids by
        // descending count so the most used group comes first.
        Collections.sort(gruposOrder,
                new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                Integer popularity1 = grupos.get(s2);
                Integer popularity2 = grupos.get(s1);
                return popularity1.compareTo(popularity2);
            }
        });
        // At most the first ten groups are drawn; with fewer groups the size check ends the loop
        // early.
        for (int x = 0; x < gruposOrder.size() && x < 10; x++) {
            String key = gruposOrder.get(x);
            String keyDescricao = mapGrupos.getOrDefault(key, new GrupoServicoTO()).getCodigo();
            Integer value = grupos.get(key);

            // The bar label is cut to 20 characters, while the tooltip carries the full group
            // code.
            XYChart.Data<String, Number> dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
            ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
            ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
            gruposData.getData().add(dataChart);
        }
        chartGrupo.getData().add(gruposData);

    }

    @Override
    protected boolean hasPrint() {
        return true;
    }

    @Override
    protected HashMap<String, Object> getPrintParams() {
        // Both charts are snapshotted when printing, so the images match what is on screen; JavaFX
        // requires snapshot to run on the FX application thread.
        HashMap<String, Object> params = new HashMap<>();
        params.put("total", total);
        params.put("chart_desconto", SwingFXUtils.fromFXImage(chartDesconto.snapshot(new SnapshotParameters(), null), null));
        params.put("chart_top_grupo", SwingFXUtils.fromFXImage(chartGrupo.snapshot(new SnapshotParameters(), null), null));
        return params;
    }

    @Override
    protected JRBeanCollectionDataSource getPrintData() {
        return new JRBeanCollectionDataSource(data);
    }

    @Override
    protected String getReport() {
        return "pacote/pacote_lista.jasper";
    }

    @Override
    protected String getTitulo() {
        return Res.getString("rel_pacote_lista");
    }

    @Override
    protected String getSubtitulo() {
        return filtrosHtml;
    }

    @Override
    protected boolean hasExportToPdf() {
        return true;
    }

    @Override
    protected boolean hasExportToExcel() {
        return true;
    }

    /**
     * Column positions shared by the header row and the data rows, so each header label sits above
     * its values.
     */
    private final int COL_NOME = 0;
    private final int COL_GRUPO = 1;
    private final int COL_VALOR = 2;
    private final int COL_COMISSAO = 3;
    private final int COL_DESCONTO = 4;
    private final int COL_QUANTIDADE_VENDIDO = 5;
    private final int COL_SERVICOS = 6;

    @Override
    public XSSFWorkbook getMsExcelData() {
        XSSFWorkbook workbook = new XSSFWorkbook();

        XSSFSheet firstSheet = workbook.createSheet(getTitulo());
        int rowIndex = 0;
        XSSFRow cab = firstSheet.createRow(rowIndex);
        cab.setHeightInPoints(30);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_NOME), Res.getString("rel.nome"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_GRUPO), Res.getString("rel.grupo"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR), Res.getString("rel.valor")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_COMISSAO), Res.getString("rel.comissao")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DESCONTO), Res.getString("rel.desconto")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_QUANTIDADE_VENDIDO), Res.getString("rel.quantidade_vendido")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_SERVICOS), Res.getString("rel.servicos_sessoes"));

        // The header sits on row 0 and each item takes the next row, so after the loop rowIndex is
        // the last data row, or 0 with no rows. Inside the loop the local name data hides the
        // field and refers to the row's package.
        for (RelatorioPacoteListaTOR value : data) {
            rowIndex++;
            XSSFRow row = firstSheet.createRow(rowIndex);
            PacoteTO data = value.getPacote();
            row.createCell(COL_NOME).setCellValue(data.getNome());
            row.createCell(COL_GRUPO).setCellValue(ResGrupoServico.getCodigo(data.getGrupo()));
            MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), data.getValor());
            // Commission and discount are held as percentage numbers and divided by 100, so 15
            // becomes 0.15, the fraction form a spreadsheet percentage uses.
            MsExcelUtils.newPercentCell(workbook, row.createCell(COL_COMISSAO), data.getComissao() / 100d);
            MsExcelUtils.newPercentCell(workbook, row.createCell(COL_DESCONTO), value.getDesconto() / 100d);
            row.createCell(COL_QUANTIDADE_VENDIDO).setCellValue(value.getQuantidadeVenda());
            MsExcelUtils.newWraptextCell(workbook, row.createCell(COL_SERVICOS), value.getServicos());

        }
        // The filter range spans the header and every data row across all seven columns.
        firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, COL_NOME, COL_SERVICOS));
        // Column widths are sized from the header row.
        MsExcelUtils.autoWidthRow(firstSheet, cab);
        MsExcelUtils.freezeFirstRow(firstSheet);

        XSSFSheet resumoSheet = workbook.createSheet(Res.getString("resumo"));
        XSSFRow totalRow = resumoSheet.createRow(0);
        totalRow.setHeightInPoints(25);
        // The summary sheet holds the count in the first cell with its label beside it, then the
        // discount chart image.
        MsExcelUtils.newResumoCell(workbook, totalRow.createCell(0), true).setCellValue(total);
        MsExcelUtils.newResumoCell(workbook, totalRow.createCell(1), false).setCellValue(Res.getString("total"));
        MsExcelUtils.autoWidthRow(resumoSheet, totalRow);

        // The images come from prepareToMsExcel; if that has not run, these fields are still null.
        MsExcelUtils.newSheetImage(workbook, resumoSheet, 2, chartDescontoMsExcel);

        XSSFSheet profissoesSheet = workbook.createSheet(Res.getString("top_grupos"));
        MsExcelUtils.newSheetImage(workbook, profissoesSheet, chartGruposMsExcel);

        return workbook;
    }

    BufferedImage chartDescontoMsExcel = null;
    BufferedImage chartGruposMsExcel = null;

    /**
     * Captures both charts as BufferedImage ahead of the export, because getMsExcelData only reads
     * the stored images and takes no snapshot itself.
     */
    @Override
    protected void prepareToMsExcel() {
        chartDescontoMsExcel = SwingFXUtils.fromFXImage(chartDesconto.snapshot(new SnapshotParameters(), null), null);
        chartGruposMsExcel = SwingFXUtils.fromFXImage(chartGrupo.snapshot(new SnapshotParameters(), null), null);

    }

}
