/*
 * Shows a service list report: updateData counts the services, puts each into a profit-rate band
 * for the pie chart and counts services per group for a top-ten bar chart, keeping the rows and
 * the total in fields. Printing reads those fields plus fresh snapshots of both charts. The
 * spreadsheet export writes one row per service on a first sheet, the total and the profit chart
 * on a summary sheet, and the group chart on a third sheet. updateData must run before printing or
 * exporting, and prepareToMsExcel must run before getMsExcelData, because the chart images come
 * from its snapshots.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioServicoListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioServicoListaTOR;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoServico;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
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

public class RelatorioServicoListaResult extends RelatorioResult<RelatorioServicoListaTOP, ArrayList<RelatorioServicoListaTOR>> {

    /* PAINEL */
    @FXML
    protected Label txtTotal;

    @FXML
    protected PieChart chartLucro;

    @FXML
    protected BarChart<String, Number> chartGrupo;

    /**
     * Rows from the last updateData call; getPrintData and getMsExcelData both read this field, so
     * it is null until updateData has run.
     */
    private ArrayList<RelatorioServicoListaTOR> data;

    public RelatorioServicoListaResult() {
        super("relatorio_servico_lista_result.fxml");
        this.init();
    }

    private void init() {
        // The group chart's values are service counts, so its value axis gets integer tick labels.
        ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartGrupo.getYAxis());
    }

    /**
     * Number of rows in the last update; it is shown in txtTotal, sent as the print parameter
     * "total" and written to the summary sheet.
     */
    int total = 0;

    @Override
    public void updateData(RelatorioServicoListaTOP filtro, ArrayList<RelatorioServicoListaTOR> data) {
        this.data = data;
        // The bar labels and tooltips below are registered on weak under the key "rel", so
        // disposing that key first drops the ones from the previous call.
        weak.dispose("rel"); //limpar toltips
        // Reset because total is a field and would otherwise keep growing across calls.
        this.total = 0;
        int lucroZero = 0;
        int lucro5 = 0;
        int lucro10 = 0;
        int lucro15 = 0;
        int lucro20 = 0;
        int lucro50 = 0;
        int lucroMais50 = 0;
        HashMap<String, Integer> grupos = new HashMap<>();
        HashMap<String, GrupoServicoTO> mapGrupos = new HashMap<>();
        for (RelatorioServicoListaTOR item : data) {
            this.total++;
            ServicoTO servico = item.getServico();
            if (servico.getValor() > 0) {
                // Profit as a percentage of the price, e.g. lucro 12 on valor 80 gives 15, which
                // lands in lucro15; only services with a positive price get here, so the divisor
                // is never zero.
                double taxaLucro = (item.getLucro() * 100) / servico.getValor();
                // Bands include their upper limit: exactly 5 counts in lucro5 and 5.01 in lucro10,
                // while zero or negative profit goes to lucroZero.
                if (taxaLucro <= 0) {
                    lucroZero++;
                } else if (taxaLucro <= 5) {
                    lucro5++;
                } else if (taxaLucro <= 10) {
                    lucro10++;
                } else if (taxaLucro <= 15) {
                    lucro15++;
                } else if (taxaLucro <= 20) {
                    lucro20++;
                } else if (taxaLucro <= 50) {
                    lucro50++;
                } else {
                    lucroMais50++;
                }
            }
            // Services without a group still count toward total and the pie chart, but not toward
            // the bar chart.
            if (!BHObjectUtils.isNull(servico.getGrupo())) {
                // grupos counts services per group id, and mapGrupos keeps a group object per id
                // so the bar can show its code; a later service of the same group overwrites that
                // object.
                Integer qtdGrupo = grupos.getOrDefault(servico.getGrupo().getId(), 0);
                qtdGrupo++;
                grupos.put(servico.getGrupo().getId(), qtdGrupo);
                mapGrupos.put(servico.getGrupo().getId(), servico.getGrupo());
            }
        }
        txtTotal.setText(NumberUtils.integerToString(this.total));
        //servicos sem valor cadastrado nao entram em nenhuma faixa de lucro, essa contagem retorna quantos ficaram sem valor
        int lucroSemCadastro = total - lucroZero - lucro5 - lucro10 - lucro15 - lucro20 - lucro50 - lucroMais50;
        /* CHART LUCRO */
        ObservableList<PieChart.Data> lucroPieChartData = FXCollections.observableArrayList();
        if (lucroZero > 0) {
            // A slice is added only when its count is positive, so empty bands get no slice; the
            // label percentage uses integer arithmetic and is truncated, e.g. 1 of 3 services
            // gives 33, and total is nonzero whenever any count is.
            PieChart.Data lucroData = new PieChart.Data(Res.getString("lucro_zero") + " (" + NumberUtils.percentPrintToString(100 * lucroZero / total) + ")", lucroZero);
            lucroPieChartData.add(lucroData);
        }
        if (lucro5 > 0) {
            PieChart.Data lucroData = new PieChart.Data(Res.getString("lucro_5") + " (" + NumberUtils.percentPrintToString(100 * lucro5 / total) + ")", lucro5);
            lucroPieChartData.add(lucroData);
        }
        if (lucro10 > 0) {
            PieChart.Data lucroData = new PieChart.Data(Res.getString("lucro_10") + " (" + NumberUtils.percentPrintToString(100 * lucro10 / total) + ")", lucro10);
            lucroPieChartData.add(lucroData);
        }
        if (lucro15 > 0) {
            PieChart.Data lucroData = new PieChart.Data(Res.getString("lucro_15") + " (" + NumberUtils.percentPrintToString(100 * lucro15 / total) + ")", lucro15);
            lucroPieChartData.add(lucroData);
        }
        if (lucro20 > 0) {
            PieChart.Data lucroData = new PieChart.Data(Res.getString("lucro_20") + " (" + NumberUtils.percentPrintToString(100 * lucro20 / total) + ")", lucro20);
            lucroPieChartData.add(lucroData);
        }
        if (lucro50 > 0) {
            PieChart.Data lucroData = new PieChart.Data(Res.getString("lucro_50") + " (" + NumberUtils.percentPrintToString(100 * lucro50 / total) + ")", lucro50);
            lucroPieChartData.add(lucroData);
        }
        if (lucroMais50 > 0) {
            PieChart.Data lucroData = new PieChart.Data(Res.getString("lucro_mais_50") + " (" + NumberUtils.percentPrintToString(100 * lucroMais50 / total) + ")", lucroMais50);
            lucroPieChartData.add(lucroData);
        }
        if (lucroSemCadastro > 0) {
            // Slice for services without a positive price, derived above as total minus every
            // band, e.g. 10 services with 7 in bands gives 3.
            PieChart.Data lucroSemCadastroData = new PieChart.Data(Res.getString("sem_preco_calculo_lucro") + " (" + NumberUtils.percentPrintToString(100 * lucroSemCadastro / total) + ")", lucroSemCadastro);
            lucroPieChartData.add(lucroSemCadastroData);
        }
        // setData replaces the pie's whole data list, so slices from an earlier call do not
        // remain.
        chartLucro.setData(lucroPieChartData);
        /* CHART GRUPO */
        XYChart.Series<String, Number> gruposData = new XYChart.Series<>();
        // Group ids are ordered by descending count because the comparator compares s2's count to
        // s1's; with A=3 and B=7, B comes first, and Collections.sort is stable, so ties keep the
        // order of grupos.keySet().
        List<String> gruposOrder = new ArrayList<>(grupos.keySet());
        Collections.sort(gruposOrder, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                Integer popularity1 = grupos.get(s2);
                Integer popularity2 = grupos.get(s1);
                return popularity1.compareTo(popularity2);
            }
        });
        // Only the ten groups with the most services are plotted.
        for (int x = 0; x < gruposOrder.size() && x < 10; x++) {
            String key = gruposOrder.get(x);
            // Every id in grupos was also put into mapGrupos in the loop above, so the code shown
            // never reaches the empty GrupoServicoTO default.
            String keyDescricao = mapGrupos.getOrDefault(key, new GrupoServicoTO()).getCodigo();
            Integer value = grupos.get(key);
            // The bar category is keyDescricao passed through TextUtils.getStringLimit with 20,
            // while the tooltip below gets the unchanged code.
            XYChart.Data<String, Number> dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
            // Both helpers register on this.weak under "rel", which the next updateData disposes.
            ChartUtils.showLabelForDataBarChart(this.weak, "rel", dataChart);
            ChartUtils.showTooltipForColumnBarChart(this.weak, "rel", dataChart, keyDescricao);
            gruposData.getData().add(dataChart);
        }
        // Appends one new series to the chart's data; series already there are not removed.
        chartGrupo.getData().add(gruposData);
    }

    @Override
    protected boolean hasPrint() {
        return true;
    }

    @Override
    protected HashMap<String, Object> getPrintParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("total", this.total);
        // Snapshots are taken when printing runs, so the images show the charts as they are drawn
        // at that moment, converted to BufferedImage for the report.
        params.put("chart_lucro", SwingFXUtils.fromFXImage(chartLucro.snapshot(new SnapshotParameters(), null), null));
        params.put("chart_top_grupo", SwingFXUtils.fromFXImage(chartGrupo.snapshot(new SnapshotParameters(), null), null));
        return params;
    }

    @Override
    protected JRBeanCollectionDataSource getPrintData() {
        // Each row of the list becomes a report row; data is only set by updateData.
        return new JRBeanCollectionDataSource(data);
    }

    @Override
    protected String getReport() {
        return "servico/servico_lista.jasper";
    }

    @Override
    protected String getTitulo() {
        return Res.getString("rel_servico_lista");
    }

    @Override
    protected String getSubtitulo() {
        return this.filtrosHtml;
    }

    @Override
    protected boolean hasExportToPdf() {
        return true;
    }

    @Override
    protected boolean hasExportToExcel() {
        return true;
    }

    /* COLUNAS */
    private final int COL_NOME = 0;
    /**
     * Each index is the previous one plus one, so the fifteen columns run from 0 to 14 in this
     * order, and inserting a column only means changing one link of the chain.
     */
    private final int COL_GRUPO = COL_NOME + 1;
    private final int COL_DURACAO = COL_GRUPO + 1;
    private final int COL_VALOR = COL_DURACAO + 1;
    private final int COL_IMPOSTO = COL_VALOR + 1;
    private final int COL_COMISSAO = COL_IMPOSTO + 1;
    private final int COL_TIPO_COMISSAO_AJUDANTE = COL_COMISSAO + 1;
    private final int COL_CUSTO_PRODUTO = COL_TIPO_COMISSAO_AJUDANTE + 1;
    private final int COL_LUCRO = COL_CUSTO_PRODUTO + 1;
    private final int COL_QUANTIDADE_EXECUCAO_AVULSO = COL_LUCRO + 1;
    private final int COL_QUANTIDADE_EXECUCAO_PACOTE = COL_QUANTIDADE_EXECUCAO_AVULSO + 1;
    private final int COL_VISIBILIDADE = COL_QUANTIDADE_EXECUCAO_PACOTE + 1;
    private final int COL_NOME_EXTERNO = COL_VISIBILIDADE + 1;
    private final int COL_DESCRICAO = COL_NOME_EXTERNO + 1;
    private final int COL_PROCEDIMENTO = COL_DESCRICAO + 1;

    @Override
    public XSSFWorkbook getMsExcelData() {
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet firstSheet = workbook.createSheet(getTitulo());
        // rowIndex is 0 for the header and ends at the last data row, which the auto filter below
        // uses as its bottom edge.
        int rowIndex = 0;
        XSSFRow cab = firstSheet.createRow(rowIndex);
        cab.setHeightInPoints(30);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_NOME), Res.getString("rel.nome"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_GRUPO), Res.getString("rel.grupo"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DURACAO), Res.getString("rel.duracao"));
        // Numeric headers are right-aligned through the style of the cell that newHeaderCell
        // returns.
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR), Res.getString("rel.valor")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_IMPOSTO), Res.getString("rel.imposto")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_COMISSAO), Res.getString("rel.comissao")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        // The COL_TIPO_COMISSAO_AJUDANTE column gets an empty header text.
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_TIPO_COMISSAO_AJUDANTE), "");
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CUSTO_PRODUTO), Res.getString("rel.custo_produto")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_LUCRO), Res.getString("rel.lucro")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_QUANTIDADE_EXECUCAO_AVULSO), Res.getString("rel.quantidade_executado_avulso")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_QUANTIDADE_EXECUCAO_PACOTE), Res.getString("rel.quantidade_executado_pacote")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VISIBILIDADE), Res.getString("rel.visivel_online"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_NOME_EXTERNO), Res.getString("rel.nome_externo"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DESCRICAO), Res.getString("rel.descricao"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PROCEDIMENTO), Res.getString("rel.procedimento"));
        // This local ServicoTO named data hides the data field inside this method; the loop still
        // reads the field through this.data.
        ServicoTO data;
        for (RelatorioServicoListaTOR value : this.data) {
            rowIndex++;
            XSSFRow row = firstSheet.createRow(rowIndex);
            data = value.getServico();
            row.createCell(COL_NOME).setCellValue(data.getNome());
            row.createCell(COL_GRUPO).setCellValue(ResGrupoServico.getCodigo(data.getGrupo()));
            row.createCell(COL_DURACAO).setCellValue(data.getDuracao());
            MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), data.getValor());
            // Tax and commission are divided by 100.0 before newPercentCell, e.g. 12.5 becomes
            // 0.125.
            MsExcelUtils.newPercentCell(workbook, row.createCell(COL_IMPOSTO), data.getImposto() / 100.0);
            MsExcelUtils.newPercentCell(workbook, row.createCell(COL_COMISSAO), data.getComissao() / 100.0);
            row.createCell(COL_TIPO_COMISSAO_AJUDANTE).setCellValue(ResTipoComissaoAjudante.getDescricao(data));
            MsExcelUtils.newRealCell(workbook, row.createCell(COL_CUSTO_PRODUTO), value.getCustoProduto());
            MsExcelUtils.newRealCell(workbook, row.createCell(COL_LUCRO), value.getLucro());
            row.createCell(COL_QUANTIDADE_EXECUCAO_AVULSO).setCellValue(value.getQuantidadeExecucaoAvulso());
            row.createCell(COL_QUANTIDADE_EXECUCAO_PACOTE).setCellValue(value.getQuantidadeExecucaoPacote());
            // Visibility is written as the localized yes or no, depending on ResSalao.isPublico.
            row.createCell(COL_VISIBILIDADE).setCellValue(ResSalao.isPublico(data.getVisibilidade()) ? ResSimNao.getSim() : ResSimNao.getNao());
            row.createCell(COL_NOME_EXTERNO).setCellValue(data.getNomeExterno());
            MsExcelUtils.newWraptextCell(workbook, row.createCell(COL_DESCRICAO), data.getDescricao());
            MsExcelUtils.newWraptextCell(workbook, row.createCell(COL_PROCEDIMENTO), data.getProcedimento());
        }
        // The filter spans from the header row to rowIndex; with an empty list it covers only the
        // header row.
        firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, 0, 12));
        // Widths are sized from the header row once all data rows exist.
        MsExcelUtils.autoWidthRow(firstSheet, cab);
        MsExcelUtils.freezeFirstRow(firstSheet);
        /* RESUMO */
        XSSFSheet resumoSheet = workbook.createSheet(Res.getString("resumo"));
        XSSFRow totalRow = resumoSheet.createRow(0);
        totalRow.setHeightInPoints(25);
        // Summary row: the count goes in column 0 and its label in column 1.
        MsExcelUtils.newResumoCell(workbook, totalRow.createCell(0), true).setCellValue(this.total);
        MsExcelUtils.newResumoCell(workbook, totalRow.createCell(1), false).setCellValue(Res.getString("total"));
        MsExcelUtils.autoWidthRow(resumoSheet, totalRow);
        // chartLucroMsExcel is null unless prepareToMsExcel ran before this method.
        MsExcelUtils.newSheetImage(workbook, resumoSheet, 2, chartLucroMsExcel);
        /* TOP 10 */
        XSSFSheet profissoesSheet = workbook.createSheet(Res.getString("top_grupos"));
        MsExcelUtils.newSheetImage(workbook, profissoesSheet, chartGruposMsExcel);
        return workbook;
    }

    /**
     * Chart images set by prepareToMsExcel and read only by getMsExcelData; they hold the charts
     * as they were at that call, not any later changes.
     */
    BufferedImage chartLucroMsExcel = null;
    BufferedImage chartGruposMsExcel = null;

    @Override
    protected void prepareToMsExcel() {
        // Both charts are captured as they are drawn now and converted from JavaFX images to
        // BufferedImage for the workbook.
        chartLucroMsExcel = SwingFXUtils.fromFXImage(chartLucro.snapshot(new SnapshotParameters(), null), null);
        chartGruposMsExcel = SwingFXUtils.fromFXImage(chartGrupo.snapshot(new SnapshotParameters(), null), null);
    }

}
