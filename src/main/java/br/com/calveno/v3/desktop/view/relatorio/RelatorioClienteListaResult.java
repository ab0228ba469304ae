/*
 * Builds a JavaFX result screen for a client list report. updateData walks the
 * RelatorioClienteListaTOR rows once, accumulating counters and grouping maps, then fills summary
 * labels, two pie charts, a top-professions bar chart and a six-month line chart of new
 * registrations per channel. Totals are kept in instance fields and the rows in data, so the later
 * print and spreadsheet hooks read whatever the last updateData call left. Printing passes those
 * totals and live chart snapshots to a Jasper report. The spreadsheet export writes a row sheet, a
 * summary sheet and four image sheets, and those images must first be captured by
 * prepareToMsExcel.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteListaTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.MsExcelUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
 * Report result view specialised to the client list filter type and a list of result rows; the
 * superclass receives the FXML name and supplies inherited members used here such as weak and
 * filtrosHtml.
 */
public class RelatorioClienteListaResult
        extends RelatorioResult<RelatorioClienteListaTOP, ArrayList<RelatorioClienteListaTOR>> {

    @FXML
    protected Label txtTotal;
    @FXML
    protected Label txtTotalQuantidadeMedia;
    @FXML
    protected Label txtTotalValorMedia;
    @FXML
    protected Label txtTotalSemPresenca;
    @FXML
    protected Label txtTotalCompramProdutos;
    @FXML
    protected Label txtTotalDebitoCredito;
    @FXML
    protected PieChart chartSexo;
    @FXML
    protected PieChart chartPossuiFilhos;
    @FXML
    protected BarChart<String, Number> chartProfissao;
    @FXML
    protected LineChart<String, Number> chartComoChegou;

    /**
     * Rows from the last updateData call; the print data source and each spreadsheet data row are
     * built from this same list, so both exports match what was charted.
     */
    private ArrayList<RelatorioClienteListaTOR> data;

    public RelatorioClienteListaResult() {
        // init runs only after the superclass call because it dereferences chartComoChegou, an
        // @FXML field.
        super("relatorio_cliente_lista_result.fxml");

        init();
    }

    private void init() {
        // Forces whole-number tick labels on the line chart's Y axis, since its values are monthly
        // client counts.
        ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartComoChegou.getYAxis());
    }

    /**
     * Totals from the last updateData run; they are fields rather than locals because
     * getPrintParams and getMsExcelData read them again later, and updateData zeroes them first so
     * repeated calls do not accumulate.
     */
    int total = 0;
    int totalQuantidadeMedia = 0;
    double totalValorTotal = 0;
    int totalSemPresenca = 0;
    int totalComprouProduto = 0;
    int totalPossuiDebitoCredito = 0;

    @Override
    public void updateData(RelatorioClienteListaTOP filtro, ArrayList<RelatorioClienteListaTOR> data) {
        this.data = data;

        // Disposes the "rel" key, the same key that every ChartUtils call in this method passes
        // along with weak, before any new chart nodes are created.
        weak.dispose("rel");

        total = 0;
        totalQuantidadeMedia = 0;
        totalValorTotal = 0;
        totalSemPresenca = 0;
        totalComprouProduto = 0;
        totalPossuiDebitoCredito = 0;
        // Gender and children tallies only feed the pie charts, so they stay local; clients
        // matching neither branch are later shown as a "not registered" slice.
        int sexoMasculino = 0;
        int sexoFeminino = 0;
        int possuiFilhosSim = 0;
        int possuiFilhosNao = 0;
        // The localized "total" text doubles as the key of an extra line-chart series that counts
        // every client registered in the window, whatever channel they came from.
        String totalString = Res.getString("total");
        // The window starts on day 1 of the month five months back, so together with the current
        // month it spans six calendar months; on any day of August it starts on 1 March. The time
        // of day is left as the current time.
        Calendar seisMesesAtras = Calendar.getInstance();
        seisMesesAtras.add(Calendar.MONTH, -5);
        seisMesesAtras.set(Calendar.DAY_OF_MONTH, 1);
        // guarda a quantidade de clientes por profissao
        HashMap<String, Integer> profissoes = new HashMap<>();
        // guarda a quantidade de clientes por mes no semestre no item como chegou
        HashMap<String, HashMap<String, Integer>> comoChegou = new HashMap<>();
        // Single pass over all rows that feeds both the summary counters and the grouping maps;
        // nothing in the loop touches the UI.
        for (RelatorioClienteListaTOR item : data) {
            total++;
            // Sums the visit counts; the average shown later is this sum divided by total using
            // integer division.
            totalQuantidadeMedia += item.getQuantidadePresencao();
            totalValorTotal += item.getValorTotalGasto();
            // Zero and negative visit counts both count as never having visited.
            if (item.getQuantidadePresencao() <= 0) {
                totalSemPresenca++;
            }
            if (item.isComprouProduto()) {
                totalComprouProduto++;
            }
            // Any non-zero balance counts, whatever its sign.
            if (item.getDebitoCredito() != 0) {
                totalPossuiDebitoCredito++;
            }
            ClienteTO cliente = item.getCliente();
            // Comparing from the literal side means a null sexo simply falls through to neither
            // count.
            if ("M".equals(cliente.getSexo())) {
                sexoMasculino++;
            } else if ("F".equals(cliente.getSexo())) {
                sexoFeminino++;
            }
            if (ResSimNao.sim(cliente.getPossuiFilho())) {
                possuiFilhosSim++;
            } else if (ResSimNao.nao(cliente.getPossuiFilho())) {
                possuiFilhosNao++;
            }
            // Empty professions are left out of the bar chart rather than grouped under a blank
            // label; counts are keyed by the exact string, so spelling variants form separate
            // bars.
            if (!TextUtils.isEmpty(cliente.getProfissao())) {
                int qtdProfissao = profissoes.getOrDefault(cliente.getProfissao(), 0);
                qtdProfissao++;
                profissoes.put(cliente.getProfissao(), qtdProfissao);
            }
            // Only clients whose registration date is not earlier than the window start, as judged
            // by DataHoraUtils.isLess, feed the line chart; mesAnoKey uses the same "MM/yyyy"
            // format as the month keys built below, so the lookups match.
            if (cliente.getDataCadastro() != null && !DataHoraUtils.isLess(cliente.getDataCadastro(), seisMesesAtras.getTime())) {
                String mesAnoKey = DataHoraUtils.dateToString(cliente.getDataCadastro(), "MM/yyyy");
                if (!TextUtils.isEmpty(cliente.getComoChegou())) {
                    // cria a key no hashmap caso seja nova
                    if (!comoChegou.containsKey(cliente.getComoChegou())) {
                        // A LinkedHashMap keeps the six month keys in insertion order, oldest
                        // first, which becomes the X-axis order of the series; each channel gets
                        // all six months preset to zero so months without registrations still plot
                        // as 0.
                        HashMap<String, Integer> mesAnoComoChegouSemestre = new LinkedHashMap<>();
                        for (int x = 1; x <= 6; x++) {
                            Calendar semestre = Calendar.getInstance();
                            // x from 1 to 6 gives month offsets -5 through 0; in January the first
                            // key falls in August of the previous year, because Calendar rolls the
                            // year.
                            semestre.add(Calendar.MONTH, -(6 - x));
                            mesAnoComoChegouSemestre.put(DataHoraUtils.dateToString(semestre.getTime(), "MM/yyyy"), 0);
                        }
                        comoChegou.put(cliente.getComoChegou(), mesAnoComoChegouSemestre);
                    }
                    HashMap<String, Integer> mesAnoComoChegou = comoChegou.get(cliente.getComoChegou());
                    int qtd = mesAnoComoChegou.get(mesAnoKey);
                    qtd++;
                    mesAnoComoChegou.put(mesAnoKey, qtd);
                }
                // cria a key no hashmap caso seja nova
                if (!comoChegou.containsKey(totalString)) {
                    HashMap<String, Integer> mesAnoTotalSemestre = new LinkedHashMap<>();
                    for (int x = 1; x <= 6; x++) {
                        Calendar semestre = Calendar.getInstance();
                        semestre.add(Calendar.MONTH, -(6 - x));
                        mesAnoTotalSemestre.put(DataHoraUtils.dateToString(semestre.getTime(), "MM/yyyy"), 0);
                    }
                    comoChegou.put(totalString, mesAnoTotalSemestre);
                }
                HashMap<String, Integer> mesAnoTotal = comoChegou.get(totalString);
                int qtd = mesAnoTotal.get(mesAnoKey);
                qtd++;
                mesAnoTotal.put(mesAnoKey, qtd);
            }
        }
        // With no rows nothing below runs: labels and charts keep their previous contents, and
        // none of the divisions by total can see zero.
        if (total <= 0) {
            return;
        }
        txtTotal.setText(NumberUtils.integerToString(total));
        // Integer division truncates, so 7 visits over 3 clients shows 2.
        txtTotalQuantidadeMedia.setText(NumberUtils.integerToString(totalQuantidadeMedia / total));
        // The sum is a double here, so the average keeps its fraction: 100.0 over 3 gives 33.33.
        txtTotalValorMedia.setText(NumberUtils.realToString(totalValorTotal / total));
        // Percentages are integer arithmetic with the multiplication first: 1 client without
        // visits out of 3 gives 100 / 3 = 33, truncated rather than rounded.
        txtTotalSemPresenca.setText(NumberUtils.percentPrintToString(totalSemPresenca * 100 / total));
        txtTotalCompramProdutos.setText(NumberUtils.percentPrintToString(totalComprouProduto * 100 / total));
        txtTotalDebitoCredito.setText(NumberUtils.percentPrintToString(totalPossuiDebitoCredito * 100 / total));

        // Whatever is neither "M" nor "F" is the remainder; its slice is added only when positive,
        // while the two known slices are always present, even at zero.
        int sexoSemCadastro = total - sexoMasculino - sexoFeminino;
        ObservableList<PieChart.Data> sexoPieChartData = FXCollections.observableArrayList();
        // Each slice label embeds its truncated integer percentage, so with 1 male out of 3 the
        // label shows 33 and the three labels can add up to less than 100.
        PieChart.Data sexoMasculinoData = new PieChart.Data(
                Res.getString("masculino") + " " + NumberUtils.percentPrintToString(100 * sexoMasculino / total), sexoMasculino);
        sexoPieChartData.add(sexoMasculinoData);
        PieChart.Data sexoFemininoData = new PieChart.Data(
                Res.getString("feminino") + " " + NumberUtils.percentPrintToString(100 * sexoFeminino / total), sexoFeminino);
        sexoPieChartData.add(sexoFemininoData);
        if (sexoSemCadastro > 0) {
            PieChart.Data sexoSemCadastroData = new PieChart.Data(
                    Res.getString("nao_cadastrado") + " " + NumberUtils.percentPrintToString(100 * sexoSemCadastro / total), sexoSemCadastro);
            sexoPieChartData.add(sexoSemCadastroData);
        }
        chartSexo.setData(sexoPieChartData);

        // Same remainder logic as the gender chart, here based on ResSimNao classifying
        // possuiFilho as yes or no.
        int possuiFilhosSemCadastro = total - possuiFilhosSim - possuiFilhosNao;
        ObservableList<PieChart.Data> possuiFilhosPieChartData = FXCollections.observableArrayList();
        PieChart.Data possuiFilhosSimData = new PieChart.Data(
                Res.getString("sim") + " " + NumberUtils.percentPrintToString(100 * possuiFilhosSim / total), possuiFilhosSim);
        possuiFilhosPieChartData.add(possuiFilhosSimData);
        PieChart.Data possuiFilhosNaoData = new PieChart.Data(
                Res.getString("nao") + " " + NumberUtils.percentPrintToString(100 * possuiFilhosNao / total), possuiFilhosNao);
        possuiFilhosPieChartData.add(possuiFilhosNaoData);
        if (possuiFilhosSemCadastro > 0) {
            PieChart.Data possuiFilhosSemCadastroData = new PieChart.Data(
                    Res.getString("nao_cadastrado") + " " + NumberUtils.percentPrintToString(100 * possuiFilhosSemCadastro / total), possuiFilhosSemCadastro);
            possuiFilhosPieChartData.add(possuiFilhosSemCadastroData);
        }
        chartPossuiFilhos.setData(possuiFilhosPieChartData);

        XYChart.Series<String, Number> profissoesData = new XYChart.Series<>();
        List<String> profissoesOrder = new ArrayList<>(profissoes.keySet());
        // The arguments are swapped when reading counts so the list sorts by client count in
        // descending order; Collections.sort is stable, so equal counts keep the HashMap's
        // unspecified key order.
        Collections.sort(profissoesOrder, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // você quer o maior número primeiro, não o menor
                Integer popularity1 = profissoes.get(s2);
                Integer popularity2 = profissoes.get(s1);
                return popularity1.compareTo(popularity2);
            }
        });
        // Only the ten most frequent professions are plotted; with fewer keys the size check stops
        // the loop earlier.
        for (int x = 0; x < profissoesOrder.size() && x < 10; x++) {
            String key = profissoesOrder.get(x);
            Integer value = profissoes.get(key);
            // The bar category is the name cut to 20 characters by TextUtils.getStringLimit, while
            // the tooltip below receives the full key.
            XYChart.Data<String, Number> dataChart = new XYChart.Data(TextUtils.getStringLimit(key, 20), value);
            ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
            ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, key);
            profissoesData.getData().add(dataChart);
        }
        // The finished series is appended to the chart's existing data list.
        chartProfissao.getData().add(profissoesData);

        // Series come out in HashMap iteration order, so the position of the total series among
        // the channels is not fixed; indiceSeriesComoChegou counts that position and is passed
        // along with each point's node.
        int indiceSeriesComoChegou = 0;
        for (Map.Entry<String, HashMap<String, Integer>> valueComoChegou : comoChegou.entrySet()) {
            XYChart.Series<String, Number> dataComoChegou = new XYChart.Series<>();
            dataComoChegou.setName(valueComoChegou.getKey());
            for (Map.Entry<String, Integer> value : valueComoChegou.getValue().entrySet()) {
                XYChart.Data<String, Number> dataChart = new XYChart.Data<>(value.getKey(), value.getValue());
                // Each point gets a custom node from ChartUtils, built with weak and the "rel"
                // key, that carries the formatted count and the series index.
                dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel", NumberUtils.integerToString(value.getValue()), indiceSeriesComoChegou));
                dataComoChegou.getData().add(dataChart);
            }
            chartComoChegou.getData().add(dataComoChegou);
            indiceSeriesComoChegou++;
        }
    }

    @Override
    protected boolean hasPrint() {
        return true;
    }

    @Override
    protected HashMap<String, Object> getPrintParams() {
        // Values mirror the screen labels, but each division uses Math.max(total, 1), so with no
        // data the averages and percentages come out 0 instead of throwing ArithmeticException.
        HashMap<String, Object> params = new HashMap<>();

        params.put("total", total);
        // Still integer division (7 over 3 gives 2), passed as a number, while the three
        // percentage entries below are passed as formatted strings.
        params.put("quantidade_media_frequencia", totalQuantidadeMedia / Math.max(total, 1));
        params.put("valor_media_frequencia", totalValorTotal / Math.max(total, 1));
        params.put("nunca_vieram_estabelecimento", NumberUtils.percentPrintToString(totalSemPresenca * 100 / Math.max(total, 1)));
        params.put("compram_produtos", NumberUtils.percentPrintToString(totalComprouProduto * 100 / Math.max(total, 1)));
        params.put("possui_debito_credito", NumberUtils.percentPrintToString(totalPossuiDebitoCredito * 100 / Math.max(total, 1)));
        // Charts are captured at print time, so the report shows them as currently rendered;
        // Node.snapshot has to run on the JavaFX application thread.
        params.put("chart_sexo", SwingFXUtils.fromFXImage(chartSexo.snapshot(new SnapshotParameters(), null), null));
        params.put("chart_possui_filho", SwingFXUtils.fromFXImage(chartPossuiFilhos.snapshot(new SnapshotParameters(), null), null));
        params.put("chart_top_profissoes", SwingFXUtils.fromFXImage(chartProfissao.snapshot(new SnapshotParameters(), null), null));
        params.put("chart_como_chegou", SwingFXUtils.fromFXImage(chartComoChegou.snapshot(new SnapshotParameters(), null), null));

        return params;
    }

    @Override
    protected JRBeanCollectionDataSource getPrintData() {
        // Rows are wrapped as beans, so report fields resolve against the property getters of
        // RelatorioClienteListaTOR.
        return new JRBeanCollectionDataSource(data);
    }

    @Override
    protected String getReport() {
        return "cliente/cliente_lista.jasper";
    }

    @Override
    protected String getTitulo() {
        return br.com.calveno.v3.desktop.res.Res.getString("rel_cliente_lista");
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
     * Column indexes of the first spreadsheet sheet, shared by the header row and every data row
     * so each value lands under its header; the autofilter range below also depends on them.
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
    private final int COL_QUANTIDADE_PRESENCA = 16;
    private final int COL_MEDIA_GASTO = 17;
    private final int COL_DEBITO_CREDITO = 18;
    private final int COL_OBSERVACAO = 19;

    @Override
    public XSSFWorkbook getMsExcelData() {
        // Create a blank sheet
        XSSFWorkbook workbook = new XSSFWorkbook();
        // The sheet is named after the localized report title.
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
        // These three numeric headers are right-aligned to sit over their number cells, by
        // changing the style of the cell that newHeaderCell returns.
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_QUANTIDADE_PRESENCA), Res.getString("rel.quantidade_presenca")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_MEDIA_GASTO), Res.getString("rel.media_gasto")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DEBITO_CREDITO), Res.getString("rel.debito_credito")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_OBSERVACAO), Res.getString("rel.observacao"));

        // The header is row 0, so the first client lands on row 1 and rowIndex ends at the last
        // data row, which the autofilter range uses.
        for (RelatorioClienteListaTOR value : data) {
            rowIndex++;
            XSSFRow row = firstSheet.createRow(rowIndex);

            // This local shadows the data field inside the loop: from here on data means the
            // ClienteTO, while value is the report row that also carries phones, emails, visits
            // and balance.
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
            row.createCell(COL_QUANTIDADE_PRESENCA).setCellValue(value.getQuantidadePresencao());
            // Per-client average spend, 0 when there are no visits so nothing is divided by zero;
            // 150.0 spent over 3 visits gives 50.0.
            MsExcelUtils.newRealCell(workbook, row.createCell(COL_MEDIA_GASTO), value.getQuantidadePresencao() > 0 ? (value.getValorTotalGasto() / value.getQuantidadePresencao()) : 0);
            MsExcelUtils.newRealCell(workbook, row.createCell(COL_DEBITO_CREDITO), value.getDebitoCredito());
            MsExcelUtils.newWraptextCell(workbook, row.createCell(COL_OBSERVACAO), data.getObservacao());
        }
        // filtro
        firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, 0, 18));

        // Column widths are sized from the header row cab, and freezing row 0 keeps the headers
        // visible while scrolling.
        MsExcelUtils.autoWidthRow(firstSheet, cab);
        MsExcelUtils.freezeFirstRow(firstSheet);

        // segunda aba - totais
        XSSFSheet resumoSheet = workbook.createSheet(Res.getString("resumo"));

        XSSFRow totalRow = resumoSheet.createRow(0);
        totalRow.setHeightInPoints(25);
        MsExcelUtils.newResumoCell(workbook, totalRow.createCell(0), true).setCellValue(total);
        MsExcelUtils.newResumoCell(workbook, totalRow.createCell(1), false).setCellValue(Res.getString("total"));

        XSSFRow quantidadeMediaFrequenciaRow = resumoSheet.createRow(1);
        quantidadeMediaFrequenciaRow.setHeightInPoints(25);
        // This stays integer division, so the cell holds a whole number, such as 2 for 7 visits
        // over 3 clients.
        MsExcelUtils.newResumoCell(workbook, quantidadeMediaFrequenciaRow.createCell(0), true).setCellValue(totalQuantidadeMedia / Math.max(total, 1));
        MsExcelUtils.newResumoCell(workbook, quantidadeMediaFrequenciaRow.createCell(1), false).setCellValue(Res.getString("quantidade_media_frequencia"));

        XSSFRow valorMediaFrequenciaRow = resumoSheet.createRow(2);
        valorMediaFrequenciaRow.setHeightInPoints(25);
        MsExcelUtils.setRealCell(workbook, MsExcelUtils.newResumoCell(workbook, valorMediaFrequenciaRow.createCell(0), true)).setCellValue(totalValorTotal / Math.max(total, 1));
        MsExcelUtils.newResumoCell(workbook, valorMediaFrequenciaRow.createCell(1), false).setCellValue(Res.getString("valor_media_frequencia"));

        XSSFRow nuncaVieramEstabelecimentoRow = resumoSheet.createRow(3);
        nuncaVieramEstabelecimentoRow.setHeightInPoints(25);
        // Unlike the print parameters, percentages here are stored as fractions in a
        // percent-formatted cell, computed in double so nothing is truncated: 1 of 3 becomes
        // 0.333.
        MsExcelUtils.setPercentCell(workbook, MsExcelUtils.newResumoCell(workbook, nuncaVieramEstabelecimentoRow.createCell(0), true)).setCellValue((double) totalSemPresenca / Math.max(total, 1));
        MsExcelUtils.newResumoCell(workbook, nuncaVieramEstabelecimentoRow.createCell(1), false).setCellValue(Res.getString("nunca_vieram_estabelecimento"));

        XSSFRow compramProdutosRow = resumoSheet.createRow(4);
        compramProdutosRow.setHeightInPoints(25);
        MsExcelUtils.setPercentCell(workbook, MsExcelUtils.newResumoCell(workbook, compramProdutosRow.createCell(0), true)).setCellValue((double) totalComprouProduto / Math.max(total, 1));
        MsExcelUtils.newResumoCell(workbook, compramProdutosRow.createCell(1), false).setCellValue(Res.getString("compram_produtos"));

        XSSFRow possuiDebitoCreditoRow = resumoSheet.createRow(5);
        possuiDebitoCreditoRow.setHeightInPoints(25);
        MsExcelUtils.setPercentCell(workbook, MsExcelUtils.newResumoCell(workbook, possuiDebitoCreditoRow.createCell(0), true)).setCellValue((double) totalPossuiDebitoCredito / Math.max(total, 1));
        MsExcelUtils.newResumoCell(workbook, possuiDebitoCreditoRow.createCell(1), false).setCellValue(Res.getString("possui_debito_credito"));

        // Widths are sized from the first summary row only.
        MsExcelUtils.autoWidthRow(resumoSheet, totalRow);

        // terceira aba - grafico sexo
        XSSFSheet sexoSheet = workbook.createSheet(Res.getString("sexo"));
        // Image sheets use the snapshots stored by prepareToMsExcel; until that method has run,
        // these fields are still null.
        MsExcelUtils.newSheetImage(workbook, sexoSheet, chartSexoMsExcel);

        // quarta aba - grafico possui filho
        XSSFSheet possuiFilhoSheet = workbook.createSheet(Res.getString("possui_filho"));
        MsExcelUtils.newSheetImage(workbook, possuiFilhoSheet, chartPossuiFilhoMsExcel);

        // quinta aba - grafico profissoes
        XSSFSheet profissoesSheet = workbook.createSheet(Res.getString("top_profissoes"));
        MsExcelUtils.newSheetImage(workbook, profissoesSheet, chartProfissoesMsExcel);

        // sexta aba - grafico evolucao de cadastros por mes
        XSSFSheet comoChegouSheet = workbook.createSheet(Res.getString("novos_clientes_por_mes"));
        MsExcelUtils.newSheetImage(workbook, comoChegouSheet, chartComoChegouMsExcel);

        return workbook;
    }

    /**
     * Chart images written by prepareToMsExcel and read by getMsExcelData; they hold the last
     * captured images until the next capture.
     */
    BufferedImage chartSexoMsExcel = null;
    BufferedImage chartPossuiFilhoMsExcel = null;
    BufferedImage chartProfissoesMsExcel = null;
    BufferedImage chartComoChegouMsExcel = null;

    @Override
    protected void prepareToMsExcel() {
        // The snapshots are taken here because Node.snapshot must be called on the JavaFX
        // application thread; getMsExcelData only reads the stored images and takes no snapshot
        // itself.
        chartSexoMsExcel = SwingFXUtils.fromFXImage(chartSexo.snapshot(new SnapshotParameters(), null), null);
        chartPossuiFilhoMsExcel = SwingFXUtils.fromFXImage(chartPossuiFilhos.snapshot(new SnapshotParameters(), null), null);
        chartProfissoesMsExcel = SwingFXUtils.fromFXImage(chartProfissao.snapshot(new SnapshotParameters(), null), null);
        chartComoChegouMsExcel = SwingFXUtils.fromFXImage(chartComoChegou.snapshot(new SnapshotParameters(), null), null);
    }

}
