/*
 * Builds the cash-flow report screen from a list of financial entries. updateData splits the
 * entries into settled and pending, sums settled receipts and payments, and fills the header
 * labels, a per-account balance table and four charts from HashMap tallies. The running totals,
 * the raw entry list and the balance table's list are kept in fields, and the print and
 * spreadsheet paths read them as the last updateData left them. Printing passes the totals and
 * chart snapshots as report parameters and the entry list as a single bean. The spreadsheet path
 * writes sheets for entries, pending entries, totals and balances, plus one sheet per chart image,
 * and prepareToMsExcel must run before getMsExcelData because the images come from fields it sets.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFinanceiroFluxoCaixaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFinanceiroFluxoCaixaTOR;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.res.ResGrupoFinanceiro;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.MsExcelUtils;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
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
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * RelatorioResult is given the filter type and the row-list type, which fix the parameter types of
 * updateData below.
 */
public class RelatorioFinanceiroFluxoCaixaResult extends
        RelatorioResult<RelatorioFinanceiroFluxoCaixaTOP, ArrayList<RelatorioFinanceiroFluxoCaixaTOR>>
{
    /**
     * Header labels written by updateData: balance, settled receipts, settled payments shown
     * negated, then pending receipts and pending payments, the latter also negated.
     */
    @FXML protected Label txtSaldo;
    @FXML protected Label txtReceitas;
    @FXML protected Label txtDespesas;
    @FXML protected Label txtReceitasFuturas;
    @FXML protected Label txtDespesasFuturas;

    /**
     * Pie charts of settled receipts per payment method and settled payments per group; each slice
     * label carries its percentage share.
     */
    @FXML protected PieChart chartReceitas;
    @FXML protected PieChart chartDespesas;
    /**
     * Line chart of settled amounts per month for each type; init gives its Y axis currency tick
     * labels.
     */
    @FXML protected LineChart<String, Number> chartEvolucaoMensalTipo;
    /**
     * Bar chart of settled amounts per weekday for each type; init gives its Y axis currency tick
     * labels too.
     */
    @FXML protected BarChart<String, Number> chartTopDiaSemana;

    // saldo

    private ObservableList<FinanceiroResumoSaldoView> observableListSaldo = FXCollections.observableArrayList();
    /**
     * One row per cash or bank account with its summed balance; updateData replaces its items and
     * getMsExcelData reads the same list.
     */
    @FXML private TableView<FinanceiroResumoSaldoView> tblSaldo;
    /**
     * These columns are created in code by initResumoTable, not declared in the FXML.
     */
    private TableColumn<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO> colSaldoCaixaBanco;
    private TableColumn<FinanceiroResumoSaldoView, Double> colSaldoValor;

    /**
     * Loads the layout through the base constructor, then configures the charts and builds the
     * balance table columns.
     */
    public RelatorioFinanceiroFluxoCaixaResult() {
        super("relatorio_financeiro_fluxo_caixa_result.fxml");

        // Both calls dereference @FXML fields, so they depend on the FXML named above being loaded
        // and injected by the time super returns.
        init();
        initResumoTable();
    }

    private void init() {
	    // The casts assume the FXML gives both charts a NumberAxis on Y; any other axis type
	    // throws ClassCastException during construction.
	    ChartUtils.setTickLabelFormatterReal((NumberAxis) chartEvolucaoMensalTipo.getYAxis());
        ChartUtils.setTickLabelFormatterReal((NumberAxis) chartTopDiaSemana.getYAxis());
    }

    private void initResumoTable() {
        // caixa_banco
        colSaldoCaixaBanco = new TableColumn<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO>(Res.getString("saldo")
                + " " + Res.getString("caixa_banco"));
        // The header text is the localised "saldo" and "caixa_banco" strings joined by a single
        // space.
        colSaldoCaixaBanco.getStyleClass().add("header-left");
        // PropertyValueFactory finds getCaixaBanco on the row bean by reflection, so renaming that
        // getter empties the column without a compile error.
        colSaldoCaixaBanco.setCellValueFactory(new PropertyValueFactory<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO>("caixaBanco"));
        colSaldoCaixaBanco.setCellFactory(new Callback<TableColumn<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO>, TableCell<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO>>() {
            public TableCell<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO> call(final TableColumn<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO> param) {
                final TableCell<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO> cell = new TableCell<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO>() {
                    @Override
                    public void updateItem(FinanceiroCaixaBancoTO item, boolean empty) {
                        super.updateItem(item, empty);
                        // TableView reuses cells, so an empty or null cell must clear both text
                        // and graphic or it would keep showing a previous row's account name.
                        if (empty || item == null) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            // The cell value is the whole account object, but only its name is
                            // displayed.
                            setText(item.getNome());
                            getStyleClass().add("table-cell-left");
                        }
                    }
                };
                return cell;
            }
        });

        // valor
        colSaldoValor = new TableColumn<FinanceiroResumoSaldoView, Double>();
        // The value column has no header text and is pinned to 120 pixels by equal minimum and
        // maximum widths.
        colSaldoValor.getStyleClass().add("header-right");
        colSaldoValor.setMinWidth(120.0);
        colSaldoValor.setMaxWidth(120.0);
        // Reads getValor by reflection; the bean's primitive double is boxed into the Double type
        // of the column.
        colSaldoValor.setCellValueFactory(new PropertyValueFactory<FinanceiroResumoSaldoView, Double>("valor"));
        colSaldoValor.setCellFactory(new Callback<TableColumn<FinanceiroResumoSaldoView, Double>, TableCell<FinanceiroResumoSaldoView, Double>>() {
            public TableCell<FinanceiroResumoSaldoView, Double> call(final TableColumn<FinanceiroResumoSaldoView, Double> param) {
                final TableCell<FinanceiroResumoSaldoView, Double> cell = new TableCell<FinanceiroResumoSaldoView, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        // Same reuse rule as the account column: an empty or null cell clears its
                        // text and graphic.
                        if (empty || item == null) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            setText(NumberUtils.realToString(item));
                            // Both branches exist because of cell reuse: a cell that showed -350.0
                            // gets the negative class, and when it is reused for 80.0 the class is
                            // taken off again.
                            if (item < 0) {
                                if (!getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().add("text-valor-negativo");
                                }
                            } else {
                                if (getStyleClass().contains("text-valor-negativo")) {
                                    getStyleClass().remove("text-valor-negativo");
                                }
                            }
                            getStyleClass().add("table-cell-right");
                        }
                    }
                };
                return cell;
            }
        });

        // Column order on screen is account first, value second.
        tblSaldo.getColumns().addAll(colSaldoCaixaBanco, colSaldoValor);
    }

    // saldo

    public static class FinanceiroResumoSaldoView
    {
        /**
         * Row bean for the balance table; the getter names must match the "caixaBanco" and "valor"
         * keys given to the cell value factories.
         */
        private FinanceiroCaixaBancoTO caixaBanco;
        /**
         * Sum of the rows' getSaldo values for one account's settled entries, not the sum of their
         * totals.
         */
        private double valor;

        public FinanceiroCaixaBancoTO getCaixaBanco() {
            return caixaBanco;
        }

        public void setCaixaBanco(FinanceiroCaixaBancoTO caixaBanco) {
            this.caixaBanco = caixaBanco;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

    }

    /**
     * Wrapper bean for JasperReports: getPrintData puts exactly one of these in the data source,
     * so the compiled report sees a single record whose result field is the whole entry list.
     */
    public static class RelatorioFinanceiroFluxoCaixaDataTOR
    {
        private ArrayList<RelatorioFinanceiroFluxoCaixaTOR> result;

        public ArrayList<RelatorioFinanceiroFluxoCaixaTOR> getResult() {
            return result;
        }

        public void setResult(ArrayList<RelatorioFinanceiroFluxoCaixaTOR> result) {
            this.result = result;
        }
    }

    /**
     * Settled and pending totals that updateData adds to and that the header labels,
     * getPrintParams and the total sheet read. Payments are kept as positive sums and negated only
     * where they are shown.
     */
    double receitas = 0.0;
    double despesas = 0.0;
    double receitasFuturas = 0.0;
    double despesasFuturas = 0.0;

    /**
     * Entry list from the last updateData call, read by getPrintData and by the entry and pending
     * sheets of getMsExcelData.
     */
    private ArrayList<RelatorioFinanceiroFluxoCaixaTOR> data;

    /**
     * Makes one pass over the entries, collecting totals and per-key sums into local maps, then
     * builds the labels, table and charts from those maps.
     */
    @Override
    public void updateData(RelatorioFinanceiroFluxoCaixaTOP filtro, ArrayList<RelatorioFinanceiroFluxoCaixaTOR> data) {
        // Uses the same "rel" key that the chart helper calls below receive together with weak.
        weak.dispose("rel");
        // On null or empty input nothing below runs. Labels, table, charts and this.data keep what
        // the previous call left, and print and export work from that.
        // Except this.data: an empty run is kept, so the spreadsheet export writes no rows instead of failing on null.
        this.data = data;
        if (data == null || data.isEmpty()) {
            return;
        }

        // Same assignment as before the guard; from here on data is known to be non-null and
        // non-empty.
        this.data = data;

        // The id-to-object and id-to-label maps keep the last name or object seen for each id,
        // while the sum maps below add amounts under the same id keys.
        HashMap<String, FinanceiroCaixaBancoTO> mapCaixaBanco = new HashMap<String, FinanceiroCaixaBancoTO>();
        HashMap<String, String> mapFormaPagamento = new HashMap<String, String>();
        HashMap<String, String> mapGrupo = new HashMap<String, String>();
        // Outer key is the entry type; inner maps are keyed by "MM/yyyy" month text for the line
        // chart and by weekday index for the bar chart.
        HashMap<String, HashMap<String, Double>> mapEvolucaoMensalTipo = new HashMap<String, HashMap<String, Double>>();
        HashMap<String, HashMap<Integer, Double>> mapDiaSemanaTipo = new HashMap<String, HashMap<Integer, Double>>();

        HashMap<String, Double> mapSaldo = new HashMap<String, Double>();
        HashMap<String, Double> mapReceitaFormaPagamento = new HashMap<String, Double>();
        HashMap<String, Double> mapDespesaGrupos = new HashMap<String, Double>();
        // Filled through getMapMesAnoDouble when a type's month map is built, and read later by
        // getIndice to place the line chart points.
        HashMap<String, Integer>mapEvolucaoPosicao = new HashMap<String, Integer>();

        for (RelatorioFinanceiroFluxoCaixaTOR item : data) {
            FinanceiroTO financeiro = item.getFinanceiro();
            String tipo = financeiro.getTipo();

            // Only settled entries feed the totals, table and charts; the else branch at the end
            // adds only to the pending totals.
            if (FinanceiroUtils.isBaixado(financeiro)) {
                // Any settled entry for which isReceber is false is counted as a payment.
                if (FinanceiroUtils.isReceber(financeiro)) {
                    receitas += financeiro.getTotal();

                    // Receipts without a payment method still count in receitas but get no pie
                    // slice, so slices can sum to less than receitas; 600 with a method plus 400
                    // without gives one slice labelled 60%.
                    if (!BHObjectUtils.isNull(item.getFinanceiro().getFormaPagamento())) {
                        String idFormaPagamento = item.getFinanceiro().getFormaPagamento().getId();

                        double qtdFormaPagamento = mapReceitaFormaPagamento.getOrDefault(idFormaPagamento, 0.0);
                        qtdFormaPagamento = qtdFormaPagamento + financeiro.getTotal();
                        mapReceitaFormaPagamento.put(idFormaPagamento, qtdFormaPagamento);
                        mapFormaPagamento.put(idFormaPagamento, financeiro.getFormaPagamento().getNome());
                    }
                } else {
                    despesas += financeiro.getTotal();

                    // Payments without a group still count in despesas but get no slice in the
                    // payments pie.
                    if (!BHObjectUtils.isNull(item.getFinanceiro().getGrupo())) {
                        String idGrupo = item.getFinanceiro().getGrupo().getId();

                        double qtdGrupo = mapDespesaGrupos.getOrDefault(idGrupo, 0.0);
                        qtdGrupo = qtdGrupo + financeiro.getTotal();
                        mapDespesaGrupos.put(idGrupo, qtdGrupo);
                        // The pie label for a group is its codigo, stored under the group's id.
                        mapGrupo.put(idGrupo, financeiro.getGrupo().getCodigo());
                    }
                }

                // The balance per account adds item.getSaldo() from the report row, not
                // financeiro.getTotal(), and only settled entries that have an account take part.
                if (!BHObjectUtils.isNull(item.getFinanceiro().getCaixaBanco())) {
                    String idCaixaBanco = item.getFinanceiro().getCaixaBanco().getId();
                    double qtdCaixaBanco = mapSaldo.getOrDefault(idCaixaBanco, 0.0);
                    qtdCaixaBanco = qtdCaixaBanco + item.getSaldo();
                    mapSaldo.put(idCaixaBanco, qtdCaixaBanco);
                    mapCaixaBanco.put(idCaixaBanco, financeiro.getCaixaBanco());
                }

                // evolução mensal categoria e tipo

                if (!mapEvolucaoMensalTipo.containsKey(tipo)) {
                    // Each type gets its own month map, built by getMapMesAnoDouble from the
                    // filter's from and to dates; the same call also receives mapEvolucaoPosicao.
                    mapEvolucaoMensalTipo.put(tipo,
                            RelatorioResultUtils.getMapMesAnoDouble(filtro.getDataDe(), filtro.getDataAte(), 12, mapEvolucaoPosicao));
                }

                // evolucao_financeiro_mensal
                String mesAno = DataHoraUtils.dateToString(financeiro.getBaixa(), "MM/yyyy");

                HashMap<String, Double> mesAnoTipo = mapEvolucaoMensalTipo.get(tipo);
                // Only months already present in the pre-built map are summed, so a settlement
                // whose MM/yyyy is not among its keys is missing from the line chart but still
                // counted in the totals.
                if (mesAnoTipo.containsKey(mesAno)) {
                    double qtdEvolucaoMensal = mesAnoTipo.getOrDefault(mesAno, 0.0);
                    qtdEvolucaoMensal = qtdEvolucaoMensal + financeiro.getTotal();
                    mesAnoTipo.put(mesAno, qtdEvolucaoMensal);
                }

                // top_financeiro_dia_semana

                if (!mapDiaSemanaTipo.containsKey(tipo)) {
                    // Each type gets a fresh weekday map from getMapDiaSemanaDouble the first time
                    // the type appears.
                    mapDiaSemanaTipo.put(tipo, RelatorioResultUtils.getMapDiaSemanaDouble());
                }

                int diaSemana = DataHoraUtils.getDayOfWeekIndice(financeiro.getBaixa());
                HashMap<Integer, Double> diaSemanaCategoria = mapDiaSemanaTipo.get(tipo);
                // getOrDefault covers an index the pre-built map lacks, so every settled amount
                // lands on some weekday entry.
                double qtdDiaSemana = diaSemanaCategoria.getOrDefault(diaSemana, 0.0);
                qtdDiaSemana = qtdDiaSemana + financeiro.getTotal();
                diaSemanaCategoria.put(diaSemana, qtdDiaSemana);
            } else {
                // entradas e saídas futuras
                if (FinanceiroUtils.isReceber(financeiro)) {
                    // Pending entries only add to these two totals; they appear nowhere else on
                    // screen.
                    receitasFuturas += financeiro.getTotal();
                } else {
                    despesasFuturas += financeiro.getTotal();
                }
            }
        }

        // header_saldo

        double saldo = receitas - despesas;
        // Only a strictly positive balance gets the positive style; 1000 received and 1000 paid
        // gives 0, which is styled as negative.
        if (saldo > 0) {
            ParentUtils.addStyle(txtSaldo, "text-valor-positivo");
            ParentUtils.removeStyle(txtSaldo, "text-valor-negativo");
        } else {
            ParentUtils.removeStyle(txtSaldo, "text-valor-positivo");
            ParentUtils.addStyle(txtSaldo, "text-valor-negativo");
        }
        txtSaldo.setText(NumberUtils.realToString(saldo));
        txtReceitas.setText(NumberUtils.realToString(receitas));
        // Payments are summed as positive numbers and shown negated, so 400 paid reads as -400.
        txtDespesas.setText(NumberUtils.realToString(-despesas));
        txtReceitasFuturas.setText(NumberUtils.realToString(receitasFuturas));
        txtDespesasFuturas.setText(NumberUtils.realToString(-despesasFuturas));

        // saldo

        ArrayList<FinanceiroResumoSaldoView> listaCaixaBanco = new ArrayList<FinanceiroResumoSaldoView>();
        // Rows come out in HashMap iteration order, so the table has no defined order by account
        // or value.
        for (Map.Entry<String, Double> value : mapSaldo.entrySet()) {
            FinanceiroResumoSaldoView view = new FinanceiroResumoSaldoView();
            // The account object is the last one the loop stored for that id.
            view.setCaixaBanco(mapCaixaBanco.get(value.getKey()));
            view.setValor(value.getValue());
            listaCaixaBanco.add(view);
        }
        // The field is replaced with a new list, and getMsExcelData reads whichever list this line
        // assigned last.
        observableListSaldo = FXCollections.observableArrayList(listaCaixaBanco);
        tblSaldo.setItems(observableListSaldo);

        // receitas

        ObservableList<PieChart.Data> receitasPieChartData = FXCollections.observableArrayList();
        for (Map.Entry<String, Double> value : mapReceitaFormaPagamento.entrySet()) {
            String descricao = mapFormaPagamento.get(value.getKey());
            double valor = value.getValue();

            // The label is the method name plus its share of receitas; 250 out of 1000 gives 25%.
            PieChart.Data receitaData = new PieChart.Data(
                    descricao + " " + NumberUtils.percentPrintToString(100 * valor / receitas), valor);
            receitasPieChartData.add(receitaData);
        }
        chartReceitas.setData(receitasPieChartData);

        // despesas

        ObservableList<PieChart.Data> despesasPieChartData = FXCollections.observableArrayList();
        for (Map.Entry<String, Double> value : mapDespesaGrupos.entrySet()) {
            String descricao = mapGrupo.get(value.getKey());
            double valor = value.getValue();

            // The group code is cut to 20 characters by getStringLimit before its share of
            // despesas is appended; 150 out of 600 gives 25%.
            PieChart.Data despesaData = new PieChart.Data(
                    TextUtils.getStringLimit(descricao, 20) + " "
                            + NumberUtils.percentPrintToString(100 * valor / despesas),
                    valor);
            despesasPieChartData.add(despesaData);
        }
        chartDespesas.setData(despesasPieChartData);

        // evolucao_mensal_categoria_tipo

        int indiceSeriesEvolucaoMensalTipo = 0;
        // One series per type that had at least one settled entry, named through
        // ResFinanceiro.getTipoReceitaDespesa.
        for (Map.Entry<String, HashMap<String, Double>> valueEvolucaoMensalTipo : mapEvolucaoMensalTipo.entrySet()) {
            XYChart.Series<String, Number> dataEvolucaoMensalCategoria = new XYChart.Series<String, Number>();
            dataEvolucaoMensalCategoria.setName(ResFinanceiro.getTipoReceitaDespesa(valueEvolucaoMensalTipo.getKey()));

            for (Map.Entry<String, Double> value : valueEvolucaoMensalTipo.getValue().entrySet()) {
                XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(value.getKey(),
                        value.getValue());
                // The hover node receives the series index, which counts series added in this pass
                // starting at 0.
                dataChart.setNode(ChartUtils.showValueOnMouseEnterLineChart(weak, "rel",
                        NumberUtils.realToString(value.getValue()),
                        indiceSeriesEvolucaoMensalTipo));

                // Points are inserted at the index getIndice computes from mapEvolucaoPosicao and
                // the points already in the series, so their order comes from the position map
                // instead of the HashMap's iteration.
                int pos = RelatorioResultUtils.getIndice(mapEvolucaoPosicao, dataEvolucaoMensalCategoria.getData(), value.getKey());
                dataEvolucaoMensalCategoria.getData().add(pos, dataChart);
            }

            chartEvolucaoMensalTipo.getData().add(dataEvolucaoMensalCategoria);
            // Advanced once per series so the next series' hover nodes get the next index.
            indiceSeriesEvolucaoMensalTipo++;
        }

        // top dia semana

        for (Map.Entry<String, HashMap<Integer, Double>> valueDiaSemanaTipo : mapDiaSemanaTipo.entrySet()) {
            XYChart.Series<String, Number> dataDiaSemanaTipo = new XYChart.Series<String, Number>();
            // The series name is also reused in each bar's tooltip text.
            String descricao = ResFinanceiro.getTipoReceitaDespesa(valueDiaSemanaTipo.getKey());
            dataDiaSemanaTipo.setName(descricao);

            // Weekday keys are copied and sorted ascending, so bars follow weekday index order
            // instead of HashMap order.
            List<Integer> diaSemanaCategoriaOrder = new ArrayList<Integer>(valueDiaSemanaTipo.getValue().keySet());
            // Natural Integer order; the same result as Collections.sort without a comparator.
            Collections.sort(diaSemanaCategoriaOrder, new Comparator<Integer>()
            {
                @Override
                public int compare(Integer s1, Integer s2) {
                    return s1.compareTo(s2);
                }
            });

            for (int x = 0; x < diaSemanaCategoriaOrder.size(); x++) {
                int key = diaSemanaCategoriaOrder.get(x);
                String keyDescricao = DataHoraUtils.getDayOfWeek(key);
                Double value = valueDiaSemanaTipo.getValue().get(key);

                // Weekdays with a zero sum get no bar; value is unboxed here, so a null stored
                // under a listed key would throw.
                if (value != 0) {
                    // The category label is the weekday name cut to 20 characters, while the
                    // tooltip uses the full name joined to the series name by " - ".
                    XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(
                            TextUtils.getStringLimit(keyDescricao, 20), value);
                    ChartUtils.showLabelInRealForDataBarChart(weak, "rel", dataChart);
                    ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, descricao + " - " + keyDescricao);

                    dataDiaSemanaTipo.getData().add(dataChart);
                }
            }

            // A series is added even when every weekday was zero and it has no bars.
            chartTopDiaSemana.getData().add(dataDiaSemanaTipo);
        }
    }

    /**
     * PDF export, spreadsheet export and printing are all enabled for this report.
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

    /**
     * Report parameters are the five totals plus four chart images; saldo is recomputed from the
     * fields, and despesas are passed positive, unlike the header labels.
     */
    @Override
    protected HashMap<String, Object> getPrintParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("saldo", receitas - despesas);
        params.put("receitas", receitas);
        params.put("despesas", despesas);
        params.put("receitasFuturas", receitasFuturas);
        params.put("despesasFuturas", despesasFuturas);

        // Each snapshot captures the chart as currently drawn, and SwingFXUtils turns it into a
        // BufferedImage for the report.
        params.put("chart_receitas", SwingFXUtils.fromFXImage(chartReceitas.snapshot(new SnapshotParameters(), null), null));
        params.put("chart_despesas", SwingFXUtils.fromFXImage(chartDespesas.snapshot(new SnapshotParameters(), null), null));
        // The line and bar chart images are rotated by rotateImage90graus before being passed on;
        // the pie images are not rotated.
        params.put("chart_evolucao_mensal_tipo",
                BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(
                        chartEvolucaoMensalTipo.snapshot(new SnapshotParameters(), null), null)));
        params.put("chart_top_dia_semana",
                BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(
                        chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null)));

        return params;
    }

    /**
     * The whole entry list goes into one wrapper bean, so the data source yields exactly one
     * record for the report to iterate.
     */
    @Override
    protected JRBeanCollectionDataSource getPrintData() {
        ArrayList<RelatorioFinanceiroFluxoCaixaDataTOR> beanData = new ArrayList<RelatorioFinanceiroFluxoCaixaDataTOR>();

        RelatorioFinanceiroFluxoCaixaDataTOR data1 = new RelatorioFinanceiroFluxoCaixaDataTOR();
        data1.setResult(data);

        beanData.add(data1);

        return new JRBeanCollectionDataSource(beanData);
    }

    @Override
    protected String getReport() {
        // Compiled report resource used for print and PDF output.
        return "financeiro/financeiro_fluxo_caixa.jasper";
    }

    @Override
    protected String getTitulo() {
        return Res.getString("rel_financeiro_fluxo_caixa");
    }

    @Override
    protected String getSubtitulo() {
        // filtrosHtml is inherited and returned as it stands.
        return filtrosHtml;
    }

    /**
     * Column indexes for the settled-entries sheet; COL_TIPO and COL_RG also bound its auto
     * filter.
     */
    private final int COL_TIPO = 0;
    private final int COL_DATA = 1;
    private final int COL_FORMA_PAGAMENTO = 2;
    private final int COL_CAIXA_BANCO = 3;
    private final int COL_GRUPO = 4;
    private final int COL_DESCRICAO = 5;
    private final int COL_VALOR = 6;
    private final int COL_BANCO = 7;
    private final int COL_AGENCIA = 8;
    private final int COL_CC = 9;
    private final int COL_CHEQUE = 10;
    private final int COL_CPF_CPNJ = 11;
    private final int COL_RG = 12;

    /**
     * Same layout for the pending sheet with the due date inserted at index 2, so every later
     * column shifts right by one.
     */
    private final int COL2_TIPO = 0;
    private final int COL2_DATA = 1;
    private final int COL2_VENCIMENTO = 2;
    private final int COL2_FORMA_PAGAMENTO = 3;
    private final int COL2_CAIXA_BANCO = 4;
    private final int COL2_GRUPO = 5;
    private final int COL2_DESCRICAO = 6;
    private final int COL2_VALOR = 7;
    private final int COL2_BANCO = 8;
    private final int COL2_AGENCIA = 9;
    private final int COL2_CC = 10;
    private final int COL2_CHEQUE = 11;
    private final int COL2_CPF_CPNJ = 12;
    private final int COL2_RG = 13;

    /**
     * Two-column layout for the per-account balance sheet.
     */
    private final int COL3_CAIXA_BANCO = 0;
    private final int COL3_VALOR = 1;

    /**
     * Writes eight sheets: settled entries, pending entries, totals, account balances, then one
     * image sheet per chart.
     */
    @Override
    protected XSSFWorkbook getMsExcelData() {
        XSSFWorkbook workbook = new XSSFWorkbook();
        // Sheets appear in the workbook in the order they are created below.
        XSSFSheet fluxoCaixaSheet = workbook.createSheet(getTitulo());
        XSSFSheet entradasFuturasSheet = workbook.createSheet(Res.getString("entradas_futuras"));

        // Both counters start on the header row 0 and are incremented before each new row, so data
        // starts at row 1 and each counter ends on that sheet's last written row.
        int rowIndex = 0;
        int rowIndexEntradasFuturas = 0;
        XSSFRow cab = fluxoCaixaSheet.createRow(rowIndex);
        cab.setHeightInPoints(30);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_TIPO), "");
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DATA), Res.getString("rel.data"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_FORMA_PAGAMENTO), Res.getString("rel.forma_pagamento"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CAIXA_BANCO), Res.getString("rel.caixa_banco"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_GRUPO), Res.getString("rel.grupo"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DESCRICAO), Res.getString("rel.descricao"));
        // Only the value header's style is changed to right alignment after newHeaderCell returns.
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR), Res.getString("rel.valor")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_BANCO), Res.getString("rel.banco"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_AGENCIA), Res.getString("rel.agencia"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CC), Res.getString("rel.conta_corrente"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CHEQUE), Res.getString("rel.cheque"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CPF_CPNJ), Res.getString("rel.cpf_cnpj"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_RG), Res.getString("rel.rg"));

        // rowIndex is still 0 here, so the pending sheet's header is also row 0.
        XSSFRow cabEntradasFuturas = entradasFuturasSheet.createRow(rowIndex);
        cabEntradasFuturas.setHeightInPoints(30);
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_TIPO), "");
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_DATA), Res.getString("rel.data"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_VENCIMENTO), Res.getString("rel.vencimento"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_FORMA_PAGAMENTO), Res.getString("rel.forma_pagamento"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_CAIXA_BANCO), Res.getString("rel.caixa_banco"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_GRUPO), Res.getString("rel.grupo"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_DESCRICAO), Res.getString("rel.descricao"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_VALOR), Res.getString("rel.valor")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_BANCO), Res.getString("rel.banco"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_AGENCIA), Res.getString("rel.agencia"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_CC), Res.getString("rel.conta_corrente"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_CHEQUE), Res.getString("rel.cheque"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_CPF_CPNJ), Res.getString("rel.cpf_cnpj"));
        MsExcelUtils.newHeaderCell(workbook, cabEntradasFuturas.createCell(COL2_RG), Res.getString("rel.rg"));

        // fluxo_caixa
        for (RelatorioFinanceiroFluxoCaixaTOR value : this.data) {
            // This local named data hides the field this.data inside the loop; it is the row's
            // FinanceiroTO.
            FinanceiroTO data = value.getFinanceiro();

            // Same split as updateData: settled entries go to the first sheet with the settlement
            // date, the rest to the pending sheet with issue and due dates.
            if (FinanceiroUtils.isBaixado(data)) {
                rowIndex++;

                XSSFRow row = fluxoCaixaSheet.createRow(rowIndex);
                row.createCell(COL_TIPO)
                        .setCellValue(ResFinanceiro.getTipoReceitaDespesa(data.getTipo()));
                MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), data.getBaixa());
                row.createCell(COL_FORMA_PAGAMENTO).setCellValue(data.getFormaPagamento().getNome());
                row.createCell(COL_CAIXA_BANCO).setCellValue(data.getCaixaBanco().getNome());
                row.createCell(COL_GRUPO)
                        .setCellValue(ResGrupoFinanceiro.getCodigo(data.getGrupo()));
                MsExcelUtils.newWraptextCell(workbook, row.createCell(COL_DESCRICAO),
                        value.getResumo());
                // Payables are written negated; a payable with total 120 becomes -120, while a
                // receivable of 120 stays positive.
                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR),
                        FinanceiroUtils.isPagar(data) ? -data.getTotal() : data.getTotal());
                row.createCell(COL_BANCO).setCellValue(data.getBanco());
                row.createCell(COL_AGENCIA).setCellValue(data.getAgencia());
                row.createCell(COL_CC).setCellValue(data.getCc());
                row.createCell(COL_CHEQUE).setCellValue(data.getCheque());
                row.createCell(COL_CPF_CPNJ).setCellValue(Mask.cpfCnpj(data.getCpfCnpj()));
                row.createCell(COL_RG).setCellValue(data.getRg());
            } else {
                // Pending rows use their own counter, so the two sheets number rows independently.
                rowIndexEntradasFuturas++;

                XSSFRow row = entradasFuturasSheet.createRow(rowIndexEntradasFuturas);
                row.createCell(COL2_TIPO)
                        .setCellValue(ResFinanceiro.getTipoReceitaDespesa(data.getTipo()));
                MsExcelUtils.newDateCell(workbook, row.createCell(COL2_DATA), data.getEmissao());
                MsExcelUtils.newDateCell(workbook, row.createCell(COL2_VENCIMENTO), data.getVencimento());
                row.createCell(COL2_FORMA_PAGAMENTO).setCellValue(data.getFormaPagamento().getNome());
                row.createCell(COL2_CAIXA_BANCO).setCellValue(data.getCaixaBanco().getNome());
                row.createCell(COL2_GRUPO).setCellValue(ResGrupoFinanceiro.getCodigo(data.getGrupo()));
                MsExcelUtils.newWraptextCell(workbook, row.createCell(COL2_DESCRICAO),
                        value.getResumo());
                MsExcelUtils.newRealCell(workbook, row.createCell(COL2_VALOR),
                        FinanceiroUtils.isPagar(data) ? -data.getTotal() : data.getTotal());
                row.createCell(COL2_BANCO).setCellValue(data.getBanco());
                row.createCell(COL2_AGENCIA).setCellValue(data.getAgencia());
                row.createCell(COL2_CC).setCellValue(data.getCc());
                row.createCell(COL2_CHEQUE).setCellValue(data.getCheque());
                row.createCell(COL2_CPF_CPNJ).setCellValue(Mask.cpfCnpj(data.getCpfCnpj()));
                row.createCell(COL2_RG).setCellValue(data.getRg());
            }
        }

        // The filter spans from the header to the last written row; with no settled entries the
        // range is only row 0.
        fluxoCaixaSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, COL_TIPO, COL_RG));
        entradasFuturasSheet
                .setAutoFilter(new CellRangeAddress(0, rowIndexEntradasFuturas, COL2_TIPO, COL2_RG));
        // Column widths are derived from the header rows.
        MsExcelUtils.autoWidthRow(fluxoCaixaSheet, cab);
        MsExcelUtils.autoWidthRow(entradasFuturasSheet, cabEntradasFuturas);
        MsExcelUtils.freezeFirstRow(fluxoCaixaSheet);
        MsExcelUtils.freezeFirstRow(entradasFuturasSheet);

        // total
        XSSFSheet totalSheet = workbook.createSheet(Res.getString("total"));
        // Total sheet: five rows with the amount in column 0 and its label in column 1, ordered
        // balance, receipts, payments, pending receipts, pending payments.
        XSSFRow saldoRow = totalSheet.createRow(0);
        saldoRow.setHeightInPoints(25);
        // The balance is recomputed from the fields as receitas minus despesas.
        MsExcelUtils.setRealCell(workbook, MsExcelUtils.newResumoCell(workbook, saldoRow.createCell(0), true))
                .setCellValue(receitas - despesas);
        MsExcelUtils.newResumoCell(workbook, saldoRow.createCell(1), false).setCellValue(Res.getString("saldo"));
        XSSFRow receitasRow = totalSheet.createRow(1);
        receitasRow.setHeightInPoints(25);
        MsExcelUtils.setRealCell(workbook, MsExcelUtils.newResumoCell(workbook, receitasRow.createCell(0), true))
                .setCellValue(receitas);
        MsExcelUtils.newResumoCell(workbook, receitasRow.createCell(1), false).setCellValue(Res.getString("receitas"));
        XSSFRow despesasRow = totalSheet.createRow(2);
        despesasRow.setHeightInPoints(25);
        // Payments and pending payments are written negated, matching the header labels.
        MsExcelUtils.setRealCell(workbook, MsExcelUtils.newResumoCell(workbook, despesasRow.createCell(0), true))
                .setCellValue(-despesas);
        MsExcelUtils.newResumoCell(workbook, despesasRow.createCell(1), false).setCellValue(Res.getString("despesas"));
        XSSFRow receitasFuturasRow = totalSheet.createRow(3);
        receitasFuturasRow.setHeightInPoints(25);
        MsExcelUtils.setRealCell(workbook, MsExcelUtils.newResumoCell(workbook, receitasFuturasRow.createCell(0), true))
                .setCellValue(receitasFuturas);
        MsExcelUtils.newResumoCell(workbook, receitasFuturasRow.createCell(1), false)
                .setCellValue(Res.getString("entradas_futuras"));
        XSSFRow despesasFuturasRow = totalSheet.createRow(4);
        despesasFuturasRow.setHeightInPoints(25);
        MsExcelUtils.setRealCell(workbook, MsExcelUtils.newResumoCell(workbook, despesasFuturasRow.createCell(0), true))
                .setCellValue(-despesasFuturas);
        MsExcelUtils.newResumoCell(workbook, despesasFuturasRow.createCell(1), false)
                .setCellValue(Res.getString("saidas_futuras"));
        // Widths on this sheet are derived from the balance row alone.
        MsExcelUtils.autoWidthRow(totalSheet, saldoRow);

        // saldo
        XSSFSheet saldoSheet = workbook.createSheet(Res.getString("saldo"));
        int rowIndexSaldo = 0;
        // The balance sheet has its own header row at 0, and rowIndexSaldo counts up from there.
        XSSFRow cabSaldo = saldoSheet.createRow(rowIndexSaldo);
        cabSaldo.setHeightInPoints(30);
        MsExcelUtils.newHeaderCell(workbook, cabSaldo.createCell(COL3_CAIXA_BANCO),
                Res.getString("saldo") + " - " + Res.getString("caixa_banco"));
        MsExcelUtils.newHeaderCell(workbook, cabSaldo.createCell(COL3_VALOR), Res.getString("rel.valor"))
                .getCellStyle().setAlignment(HorizontalAlignment.RIGHT);

        // Reads the list built by the last updateData, in the same order as the on-screen table.
        // It is empty until updateData has run with data.
        for (FinanceiroResumoSaldoView saldo : observableListSaldo) {
            // Each row is one account and its summed balance.
            rowIndexSaldo++;
            XSSFRow row = saldoSheet.createRow(rowIndexSaldo);
            row.createCell(COL3_CAIXA_BANCO).setCellValue(saldo.getCaixaBanco().getNome());
            MsExcelUtils.newRealCell(workbook, row.createCell(COL3_VALOR), saldo.getValor());
        }

        // Same filter rule as the other sheets: header to last written row.
        saldoSheet.setAutoFilter(new CellRangeAddress(0, rowIndexSaldo, COL3_CAIXA_BANCO, COL3_VALOR));
        MsExcelUtils.autoWidthRow(saldoSheet, cabSaldo);
        MsExcelUtils.freezeFirstRow(saldoSheet);

        // receitas
        XSSFSheet receitasSheet = workbook.createSheet(Res.getString("receitas"));
        // Chart images come from the fields that prepareToMsExcel sets; they stay null until that
        // method has run.
        MsExcelUtils.newSheetImage(workbook, receitasSheet, chartReceitasMsExcel);
        // despesas
        XSSFSheet despesasSheet = workbook.createSheet(Res.getString("despesas"));
        MsExcelUtils.newSheetImage(workbook, despesasSheet, chartDespesasMsExcel);
        // evolucao mensal
        XSSFSheet evolucaoMensalTipoSheet = workbook.createSheet(Res.getString("evolucao_fluxo_caixa_mensal"));
        MsExcelUtils.newSheetImage(workbook, evolucaoMensalTipoSheet, chartEvolucaoMensalTipoMsExcel);
        // top dia semana
        XSSFSheet topDiaSemanaSheet = workbook.createSheet(Res.getString("top_fluxo_caixa_por_dia_semana"));
        MsExcelUtils.newSheetImage(workbook, topDiaSemanaSheet, chartTopDiaSemanaMsExcel);

        return workbook;
    }

    /**
     * Chart images captured by prepareToMsExcel and read only by getMsExcelData.
     */
    BufferedImage chartReceitasMsExcel = null;
    BufferedImage chartDespesasMsExcel = null;
    BufferedImage chartEvolucaoMensalTipoMsExcel = null;
    BufferedImage chartTopDiaSemanaMsExcel = null;

    /**
     * Node.snapshot must run on the JavaFX Application Thread, so the charts are captured here and
     * kept in fields, leaving getMsExcelData with only buffered images to read. Unlike
     * getPrintParams, nothing is rotated here.
     */
    @Override
    protected void prepareToMsExcel() {
        chartReceitasMsExcel = SwingFXUtils.fromFXImage(chartReceitas.snapshot(new SnapshotParameters(), null), null);
        chartDespesasMsExcel = SwingFXUtils.fromFXImage(chartDespesas.snapshot(new SnapshotParameters(), null), null);
        chartEvolucaoMensalTipoMsExcel = SwingFXUtils.fromFXImage(
                chartEvolucaoMensalTipo.snapshot(new SnapshotParameters(), null), null);
        chartTopDiaSemanaMsExcel = SwingFXUtils
                .fromFXImage(chartTopDiaSemana.snapshot(new SnapshotParameters(), null), null);
    }
}
