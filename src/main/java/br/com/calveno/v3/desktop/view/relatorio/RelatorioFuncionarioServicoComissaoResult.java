/*
 * Shows a commission report per employee, built from the first entry of the report data. It has a
 * five-column table with one row per employee, a bar chart of the ten highest commission totals, a
 * Jasper print and an Excel workbook. The constructor passes the FXML layout to the superclass,
 * then formats the chart axis and builds the table columns in code. updateData fills the table and
 * chart and stores the data list in a field. getPrintData and getMsExcelData read that field, so
 * printing or exporting depends on an earlier update with non-empty data.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFuncionarioServicoComissaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFuncionarioServicoComissaoTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.MsExcelUtils;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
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
 * Binds the report's filter type and its list of result entries for the generic result screen. The
 * table, chart and Excel export use only the first entry of that list, while the Jasper print
 * receives the whole list.
 */
public class RelatorioFuncionarioServicoComissaoResult extends RelatorioResult<RelatorioFuncionarioServicoComissaoTOP, ArrayList<RelatorioFuncionarioServicoComissaoTOR>> {

        //////////////////////////////////////////////////////////////////////
        // ATRIBUTOS
        //////////////////////////////////////////////////////////////////////
        private ObservableList<PagamentoComissaoTO> observableListItem;

        //////////////////////////////////////////////////////////////////////
        // COMPONENTES
        //////////////////////////////////////////////////////////////////////
        @FXML
        private TableView<PagamentoComissaoTO> tblItens;
        /**
         * These columns are not injected from FXML. initTable creates them and adds them to
         * tblItens.
         */
        private TableColumn<PagamentoComissaoTO, FuncionarioTO> colFuncionario;
        private TableColumn<PagamentoComissaoTO, Double> colComissao;
        private TableColumn<PagamentoComissaoTO, Double> colDesconto;
        private TableColumn<PagamentoComissaoTO, Double> colValorPagar;
        private TableColumn<PagamentoComissaoTO, Double> colValorPago;
        @FXML
        protected BarChart<String, Number> chartTopFuncionarios;

        ////////////////////////////////////////////////////
        // CONSTRUTORES
        ////////////////////////////////////////////////////
        public RelatorioFuncionarioServicoComissaoResult() {
                // init and initTable read the @FXML fields tblItens and chartTopFuncionarios, so
                // they run only after the superclass constructor has received the layout file
                // name.
                super("relatorio_funcionario_servicos_comissao_result.fxml");
                init();
                initTable();
        }

        private void init() {
                // Sets whole-number tick labels on the value axis of the top-employees chart,
                // whose bars hold commission totals.
                ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartTopFuncionarios.getYAxis());
        }

        private void initTable() {
                // tblItens
                colFuncionario = new TableColumn<>(Res.getString("funcionario"));
                colFuncionario.getStyleClass().add("header-left");
                // PropertyValueFactory reads the funcionario property of each PagamentoComissaoTO
                // by reflection, so its getter name must match this string or the cell stays
                // empty.
                colFuncionario.setCellValueFactory(new PropertyValueFactory<>("funcionario"));
                colFuncionario.setCellFactory(new Callback<TableColumn<PagamentoComissaoTO, FuncionarioTO>, TableCell<PagamentoComissaoTO, FuncionarioTO>>() {
                        @Override
                        public TableCell<PagamentoComissaoTO, FuncionarioTO> call(TableColumn<PagamentoComissaoTO, FuncionarioTO> param) {
                                TableCell<PagamentoComissaoTO, FuncionarioTO> cell = new TableCell<PagamentoComissaoTO, FuncionarioTO>() {
                                        @Override
                                        public void updateItem(FuncionarioTO item, boolean empty) {
                                                super.updateItem(item, empty);
                                                // Cells are reused while scrolling, so an empty or
                                                // null cell must clear both text and graphic, or it
                                                // would keep the previous employee's name. A filled
                                                // cell shows the employee's name rather than the
                                                // object's toString.
                                                if (empty == false && item != null) {
                                                        setText(item.getNome());
                                                        ParentUtils.addStyle(this, "table-cell-left");
                                                } else {
                                                        setText(null);
                                                        setGraphic(null);
                                                }
                                        }
                                };
                                return cell;
                        }
                });
                colComissao = new TableColumn<>(Res.getString("comissao"));
                colComissao.getStyleClass().add("header-right");
                colComissao.setMinWidth(100);
                colComissao.setMaxWidth(100);
                colComissao.setCellValueFactory(new PropertyValueFactory<>("totalComissao"));
                // Follows the same reuse rule as the employee column. Values are formatted by
                // NumberUtils.doubleToString and right-aligned under the right-aligned header.
                colComissao.setCellFactory(new Callback<TableColumn<PagamentoComissaoTO, Double>, TableCell<PagamentoComissaoTO, Double>>() {
                        @Override
                        public TableCell<PagamentoComissaoTO, Double> call(TableColumn<PagamentoComissaoTO, Double> param) {
                                TableCell<PagamentoComissaoTO, Double> cell = new TableCell<PagamentoComissaoTO, Double>() {
                                        @Override
                                        public void updateItem(Double item, boolean empty) {
                                                super.updateItem(item, empty);
                                                if (empty == false && item != null) {
                                                        setText(NumberUtils.doubleToString(item));
                                                        ParentUtils.addStyle(this, "table-cell-right");
                                                } else {
                                                        setText(null);
                                                        setGraphic(null);
                                                }
                                        }
                                };
                                return cell;
                        }
                });
                colDesconto = new TableColumn<>(Res.getString("desconto"));
                colDesconto.getStyleClass().add("header-right");
                colDesconto.setMinWidth(80);
                colDesconto.setMaxWidth(80);
                colDesconto.setCellValueFactory(new PropertyValueFactory<>("totalDesconto"));
                colDesconto.setCellFactory(new Callback<TableColumn<PagamentoComissaoTO, Double>, TableCell<PagamentoComissaoTO, Double>>() {
                        @Override
                        public TableCell<PagamentoComissaoTO, Double> call(TableColumn<PagamentoComissaoTO, Double> param) {
                                TableCell<PagamentoComissaoTO, Double> cell = new TableCell<PagamentoComissaoTO, Double>() {
                                        @Override
                                        public void updateItem(Double item, boolean empty) {
                                                super.updateItem(item, empty);
                                                if (empty == false && item != null) {
                                                        setText(NumberUtils.doubleToString(item));
                                                        ParentUtils.addStyle(this, "table-cell-right");
                                                } else {
                                                        setText(null);
                                                        setGraphic(null);
                                                }
                                        }
                                };
                                return cell;
                        }
                });
                colValorPagar = new TableColumn<>(Res.getString("valor_pagar"));
                colValorPagar.getStyleClass().add("header-right");
                colValorPagar.setMinWidth(100);
                colValorPagar.setMaxWidth(100);
                // Bound to totalPagar, which the cell below shows only when it is greater than
                // zero.
                colValorPagar.setCellValueFactory(new PropertyValueFactory<>("totalPagar"));
                colValorPagar.setCellFactory(new Callback<TableColumn<PagamentoComissaoTO, Double>, TableCell<PagamentoComissaoTO, Double>>() {
                        @Override
                        public TableCell<PagamentoComissaoTO, Double> call(TableColumn<PagamentoComissaoTO, Double> param) {
                                TableCell<PagamentoComissaoTO, Double> cell = new TableCell<PagamentoComissaoTO, Double>() {
                                        @Override
                                        public void updateItem(Double item, boolean empty) {
                                                super.updateItem(item, empty);
                                                // Zero and negative amounts fall into the blank
                                                // branch, so 0.0 shows no text, while 150.0 is shown
                                                // with the text-valor-negativo style.
                                                if (empty == false && item != null && item > 0) {
                                                        setText(NumberUtils.doubleToString(item));
                                                        ParentUtils.addStyle(this, "text-valor-negativo");
                                                        ParentUtils.addStyle(this, "table-cell-right");
                                                } else {
                                                        setText(null);
                                                        setGraphic(null);
                                                }
                                        }
                                };
                                return cell;
                        }
                });
                colValorPago = new TableColumn<>(Res.getString("valor_pago"));
                colValorPago.getStyleClass().add("header-right");
                colValorPago.setMinWidth(100);
                colValorPago.setMaxWidth(100);
                colValorPago.setCellValueFactory(new PropertyValueFactory<>("totalPago"));
                colValorPago.setCellFactory(new Callback<TableColumn<PagamentoComissaoTO, Double>, TableCell<PagamentoComissaoTO, Double>>() {
                        @Override
                        public TableCell<PagamentoComissaoTO, Double> call(TableColumn<PagamentoComissaoTO, Double> param) {
                                TableCell<PagamentoComissaoTO, Double> cell = new TableCell<PagamentoComissaoTO, Double>() {
                                        @Override
                                        public void updateItem(Double item, boolean empty) {
                                                super.updateItem(item, empty);
                                                // Uses the same positive-only rule as the
                                                // amount-to-pay column, but with the
                                                // text-valor-positivo style, so a total of 0.0 paid
                                                // leaves the cell empty.
                                                if (empty == false && item != null && item > 0) {
                                                        setText(NumberUtils.doubleToString(item));
                                                        ParentUtils.addStyle(this, "text-valor-positivo");
                                                        ParentUtils.addStyle(this, "table-cell-right");
                                                } else {
                                                        setText(null);
                                                        setGraphic(null);
                                                }
                                        }
                                };
                                return cell;
                        }
                });

                // The order of this call sets the on-screen column order, from left to right.
                tblItens.getColumns().addAll(colFuncionario, colComissao, colDesconto, colValorPagar, colValorPago);
        }

        /**
         * Only updateData sets this field, and only when its input is non-empty. getPrintData and
         * getMsExcelData read it, so it stays null until such an update has run.
         */
        private ArrayList<RelatorioFuncionarioServicoComissaoTOR> data;
        @Override
        public void updateData(RelatorioFuncionarioServicoComissaoTOP filtro, ArrayList<RelatorioFuncionarioServicoComissaoTOR> data) {
                // Disposes what was registered with weak under the "rel" key, the same key the
                // chart loop below passes to ChartUtils. It runs before the empty check, so it
                // runs even when the new data is empty.
                weak.dispose("rel");
                // Null or empty input returns here, leaving the table, the chart and the stored
                // data field as they were.
                if (data == null || data.isEmpty()) {
                        return;
                }
                this.data = data;
                // Only the first entry is shown. Any further entries are ignored here but still
                // reach the Jasper data source through the data field.
                ArrayList<PagamentoComissaoTO> result = data.get(0).getResult();

                // tblItens
                ObservableList<PagamentoComissaoTO> observableListItem = FXCollections.observableArrayList();
                // addAll copies the element references into a new list, so the sort below does not
                // reorder the table. The table keeps the order in which result was received.
                observableListItem.addAll(result);
                tblItens.setItems(observableListItem);

                // chartTopFuncionarios
                XYChart.Series<String, Number> funcionariosData = new XYChart.Series<>();
                // Sorts result in place by totalComissao, descending, because s2 is compared to
                // s1. Totals of 50, 120 and 80 come out as 120, 80 and 50.
                Collections.sort(result, new Comparator<PagamentoComissaoTO>() {
                        @Override
                        public int compare(PagamentoComissaoTO s1, PagamentoComissaoTO s2) {
                                Double popularity1 = s2.getTotalComissao();
                                Double popularity2 = s1.getTotalComissao();
                                return popularity1.compareTo(popularity2);
                        }
                });
                // Stops after ten entries of the sorted list, so the chart shows at most the ten
                // highest totals. With four employees it shows four bars.
                for (int x = 0; x < result.size() && x < 10; x++) {
                        PagamentoComissaoTO key = result.get(x);
                        String keyDescricao = key.getFuncionario().getNome();
                        Double value = key.getTotalComissao();
                        // The category label is cut to 20 characters by TextUtils.getStringLimit.
                        // The full name is passed to the tooltip on the next lines.
                        XYChart.Data<String, Number> dataChart = new XYChart.Data<>(TextUtils.getStringLimit(keyDescricao, 20), value);
                        // Both helpers receive weak and the "rel" key, the same pair that the
                        // dispose call at the top of this method clears on the next update.
                        ChartUtils.showLabelInRealForDataBarChart(weak, "rel", dataChart);
                        ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
                        funcionariosData.getData().add(dataChart);
                }
                chartTopFuncionarios.getData().add(funcionariosData);
        }

        //////////////////////////////////////////////////////////////////
        // FUNÇÕES HERDADAS
        //////////////////////////////////////////////////////////////////
        @Override
        protected boolean hasExportToPdf() {
                // All three inherited flags return true, which turns on PDF export, Excel export
                // and printing for this report.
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
                // Takes a snapshot of the chart as it is rendered on screen and converts the
                // JavaFX image to an AWT image. The image is rotated 90 degrees and passed as the
                // chart_top_funcionarios parameter, so the report template must declare a
                // parameter with that name.
                params.put("chart_top_funcionarios", BHFileUtils.rotateImage90graus(SwingFXUtils.fromFXImage(chartTopFuncionarios.snapshot(new SnapshotParameters(), null), null)));
                return params;
        }

        @Override
        protected JRBeanCollectionDataSource getPrintData() {
                // Wraps every entry of data, not only the first, as the Jasper bean source, so the
                // report's fields must match the getters of
                // RelatorioFuncionarioServicoComissaoTOR.
                return new JRBeanCollectionDataSource(data);
        }

        @Override
        protected String getReport() {
                return "funcionario/funcionario_servico_comissao.jasper";
        }

        @Override
        protected String getTitulo() {
                return Res.getString("rel_funcionario_servicos_comissao");
        }

        @Override
        protected String getSubtitulo() {
                return filtrosHtml;
        }

        /**
         * Zero-based Excel column indexes shared by the header and every detail row. Column 0
         * holds the paid marker, so the descriptive columns start at 1. Changing one value moves
         * the header cell and its data cells together.
         */
        private final int COL_PAGO = 0;
        private final int COL_DATA = 1;
        private final int COL_CLIENTE = 2;
        private final int COL_PROCEDIMENTO = 3;
        private final int COL_VALOR = 4;
        private final int COL_DESCONTO_IMPOSTO = 5;
        private final int COL_DESCONTO_PRODUTO = 6;
        private final int COL_DESCONTO_FINANCEIRO = 7;
        private final int COL_BASE_CALCULO = 8;
        private final int COL_COMISSAO = 9;
        private final int COL_VALOR_COMISSAO = 10;
        private final int COL_DESCONTO_POS_COMISSAO = 11;
        private final int COL_VALOR_RECEBER = 12;

        /**
         * Builds a new workbook with one sheet per employee of the first entry. Each sheet has a
         * header row, then that employee's services, packages and products in that order. It reads
         * the data field, so it needs an earlier updateData call with non-empty data.
         */
        @Override
        public XSSFWorkbook getMsExcelData() {
                XSSFWorkbook workbook = new XSSFWorkbook();
                // Follows the same rule as updateData: only the first entry's employees become
                // sheets.
                ArrayList<PagamentoComissaoTO> result = data.get(0).getResult();

                // one sheet per employee
                for (PagamentoComissaoTO pagComissao : result) {
                        FuncionarioTO funcionario = pagComissao.getFuncionario();

                        // Each employee gets a sheet named after them. POI rejects a second sheet
                        // with a name already in the workbook, so a repeated name gets a numbered
                        // suffix.
                        XSSFSheet sheet = workbook.createSheet(getNomeSheetUnico(workbook, funcionario.getNome()));
                        // The three item loops below share rowIndex, so package rows follow
                        // directly after service rows, and product rows after those. After the
                        // loops it holds the index of the last row written.
                        int rowIndex = 0;
                        XSSFRow cab = sheet.createRow(rowIndex);

                        // Makes the header row 30 points tall. The detail rows keep the default
                        // height.
                        cab.setHeightInPoints((short) 30);
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DATA), Res.getString("rel.data"));
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CLIENTE), Res.getString("rel.cliente"));
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PROCEDIMENTO), Res.getString("rel.procedimento"));
                        // Numeric headers are right-aligned to sit over their amounts. The
                        // alignment is set on the style of the cell that newHeaderCell returns.
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR), Res.getString("rel.valor")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DESCONTO_IMPOSTO), Res.getString("rel.desconto_imposto")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DESCONTO_PRODUTO), Res.getString("rel.desconto_produto")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DESCONTO_FINANCEIRO), Res.getString("rel.desconto_financeiro")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_BASE_CALCULO), Res.getString("rel.base_calculo")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_COMISSAO), Res.getString("rel.comissao")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR_COMISSAO), Res.getString("rel.comissao_bruto")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DESCONTO_POS_COMISSAO), Res.getString("rel.desconto_ajudante")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VALOR_RECEBER), Res.getString("rel.valor_receber")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
                        // The paid-marker column gets an empty header, so only the text in its
                        // rows identifies it.
                        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PAGO), "");

                        for (PagamentoComissaoServicoTO pagComissaoServico : pagComissao.getServicos()) {
                                rowIndex++;
                                XSSFRow row = sheet.createRow(rowIndex);
                                // Writes the localized "pago" text for paid items and an empty
                                // string for the rest, so the autofilter on column 0 can split
                                // paid rows from unpaid ones.
                                row.createCell(COL_PAGO).setCellValue(pagComissaoServico.isPago() ? Res.getString("pago") : "");
                                MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), pagComissaoServico.getVenda().getEmissao());
                                row.createCell(COL_CLIENTE).setCellValue(pagComissaoServico.getCliente().getNome());
                                row.createCell(COL_PROCEDIMENTO).setCellValue(pagComissaoServico.getServico().getNome());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), pagComissaoServico.getValorTotal());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_DESCONTO_IMPOSTO), pagComissaoServico.getDescontoImposto());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_DESCONTO_PRODUTO), pagComissaoServico.getDescontoProduto());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_DESCONTO_FINANCEIRO), pagComissaoServico.getDescontoFormaPagamento());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_BASE_CALCULO), pagComissaoServico.getBaseCalculo());
                                // The stored commission is a percentage number and the target is a
                                // percent cell, so it is divided by 100. A commission of 40 is
                                // written as 0.4.
                                MsExcelUtils.newPercentCell(workbook, row.createCell(COL_COMISSAO), pagComissaoServico.getComissao() / 100);
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR_COMISSAO), pagComissaoServico.getValorTotalReceber());
                                // The post-commission discount is also divided by 100 for its
                                // percent cell. The net amount after that discount goes into the
                                // last column.
                                MsExcelUtils.newPercentCell(workbook, row.createCell(COL_DESCONTO_POS_COMISSAO), pagComissaoServico.getTotalDescontoPosComissao() / 100);
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR_RECEBER), pagComissaoServico.getValorTotalReceberLiquido());

                        }
                        // Package rows fill the same columns as service rows but have no
                        // post-commission discount. The discount percent is fixed at 0, and the
                        // gross and net columns both get getValorReceber.
                        for (PagamentoComissaoPacoteTO pagComissaoPacote : pagComissao.getPacotes()) {
                                rowIndex++;
                                XSSFRow row = sheet.createRow(rowIndex);
                                row.createCell(COL_PAGO).setCellValue(pagComissaoPacote.isPago() ? Res.getString("pago") : "");
                                MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), pagComissaoPacote.getVenda().getEmissao());
                                row.createCell(COL_CLIENTE).setCellValue(pagComissaoPacote.getCliente().getNome());
                                row.createCell(COL_PROCEDIMENTO).setCellValue(pagComissaoPacote.getPacote().getNome());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), pagComissaoPacote.getValorTotal());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_DESCONTO_IMPOSTO), pagComissaoPacote.getDescontoImposto());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_DESCONTO_PRODUTO), pagComissaoPacote.getDescontoProduto());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_DESCONTO_FINANCEIRO), pagComissaoPacote.getDescontoFormaPagamento());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_BASE_CALCULO), pagComissaoPacote.getBaseCalculo());
                                MsExcelUtils.newPercentCell(workbook, row.createCell(COL_COMISSAO), pagComissaoPacote.getComissao() / 100);
                                // Gross and net commission are the same value here, since no
                                // discount follows the commission for packages.
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR_COMISSAO), pagComissaoPacote.getValorReceber());
                                MsExcelUtils.newPercentCell(workbook, row.createCell(COL_DESCONTO_POS_COMISSAO), 0);
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR_RECEBER), pagComissaoPacote.getValorReceber());
                        }
                        // Product rows use the package layout: a zero discount percent, the same
                        // value in both commission columns, and the product description in the
                        // procedure column.
                        for (PagamentoComissaoProdutoTO pagComissaoProduto : pagComissao.getProdutos()) {
                                rowIndex++;
                                XSSFRow row = sheet.createRow(rowIndex);
                                row.createCell(COL_PAGO).setCellValue(pagComissaoProduto.isPago() ? Res.getString("pago") : "");
                                MsExcelUtils.newDateCell(workbook, row.createCell(COL_DATA), pagComissaoProduto.getVenda().getEmissao());
                                row.createCell(COL_CLIENTE).setCellValue(pagComissaoProduto.getCliente().getNome());
                                row.createCell(COL_PROCEDIMENTO).setCellValue(pagComissaoProduto.getProduto().getDescricao());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR), pagComissaoProduto.getValorTotal());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_DESCONTO_IMPOSTO), pagComissaoProduto.getDescontoImposto());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_DESCONTO_PRODUTO), pagComissaoProduto.getDescontoProduto());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_DESCONTO_FINANCEIRO), pagComissaoProduto.getDescontoFormaPagamento());
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_BASE_CALCULO), pagComissaoProduto.getBaseCalculo());
                                MsExcelUtils.newPercentCell(workbook, row.createCell(COL_COMISSAO), pagComissaoProduto.getComissao() / 100);
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR_COMISSAO), pagComissaoProduto.getValorReceber());
                                MsExcelUtils.newPercentCell(workbook, row.createCell(COL_DESCONTO_POS_COMISSAO), 0);
                                MsExcelUtils.newRealCell(workbook, row.createCell(COL_VALOR_RECEBER), pagComissaoProduto.getValorReceber());
                        }

                        // The autofilter covers the header and every written row, but only columns
                        // 0 to 4: paid marker, date, client, procedure and value. With three
                        // services and two products, rowIndex is 5 and the filter spans rows 0 to
                        // 5. With no items it covers the header row alone.
                        sheet.setAutoFilter(new CellRangeAddress(0, rowIndex, 0, 4));
                        MsExcelUtils.autoWidthRow(sheet, cab);
                        MsExcelUtils.freezeFirstRow(sheet);

                }

                return workbook;
        }

        /**
         * Returns a sheet name that is not yet in the workbook and is at most 31 characters long,
         * the sheet-name limit in Excel.
         */
        private String getNomeSheetUnico(XSSFWorkbook workbook, String nome) {
                // Truncates first, so both the lookup and any suffixed name start from at most 31
                // characters.
                nome = nome.length() > 31 ? nome.substring(0, 31) : nome;
                String nomeSheet = nome;
                // Tries the plain name, then suffixes from (2) upward until getSheet finds no
                // sheet with that name. If "Ana" and "Ana (2)" already exist, the result is "Ana
                // (3)".
                for (int i = 2; workbook.getSheet(nomeSheet) != null; i++) {
                        String sufixo = " (" + i + ")";
                        // Shortens the base just enough for the suffix to fit within 31
                        // characters. A 31-character name with the four-character suffix " (2)"
                        // keeps its first 27 characters, for 31 in total.
                        nomeSheet = (nome.length() + sufixo.length() > 31 ? nome.substring(0, 31 - sufixo.length()) : nome) + sufixo;
                }
                return nomeSheet;
        }

}
