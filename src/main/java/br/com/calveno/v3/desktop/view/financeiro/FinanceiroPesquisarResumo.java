/*
 * Builds a financial summary view from a list of financial records. The constructor loads the FXML
 * layout, which injects the tables and charts, and then adds the columns to each of the three
 * tables: balance per cash/bank account, income per payment method, and expenses. setData stores
 * the list and calls updateData. updateData makes one pass over the records to build signed
 * balances per account, income sums per payment method and expense sums per group. It then
 * replaces the items of each table and the data of both pie charts, so setData must run before the
 * tables show anything.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.res.ResGrupoFinanceiro;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.PieChart.Data;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class FinanceiroPesquisarResumo {
    private ObservableList<FinanceiroResumoSaldoView> observableListSaldo;
    @FXML
    private TableView<FinanceiroResumoSaldoView> tblSaldo;
    private TableColumn<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO> colSaldoCaixaBanco;
    private TableColumn<FinanceiroResumoSaldoView, Double> colSaldoValor;
    private ObservableList<FinanceiroResumoEntradaView> observableListEntrada;
    @FXML
    private TableView<FinanceiroResumoEntradaView> tblEntradas;
    @FXML
    private PieChart graficoEntradas;
    private TableColumn<FinanceiroResumoEntradaView, FinanceiroFormaPagamentoTO> colEntradaFormaPagamento;
    private TableColumn<FinanceiroResumoEntradaView, Object> colEntradaJurosDesconto;
    private TableColumn<FinanceiroResumoEntradaView, Double> colEntradaValor;
    private ObservableList<FinanceiroTO> observableListSaida;
    @FXML
    private TableView<FinanceiroTO> tblSaidas;
    @FXML
    private PieChart graficoSaidas;
    private TableColumn<FinanceiroTO, Object> colSaidaDescricao;
    private TableColumn<FinanceiroTO, Double> colSaidaValor;
    /**
     * Records passed to the last setData call; updateData iterates this list directly, so it must
     * be non-null before updateData runs.
     */
    private ArrayList<FinanceiroTO> lista;

    private Parent root;

    public FinanceiroPesquisarResumo() {
        super();
        final FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_pesquisar_resumo.fxml");
        fxmlLoader.setController(this);
        try {
            this.root = (Parent) fxmlLoader.load();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }

        this.initResumoTable();
        this.initEntradasTable();
        this.initSaidaTable();
    }

    /**
     * Sets up the two balance columns: the account name on the left and its signed sum on the
     * right. Rows are FinanceiroResumoSaldoView objects created by updateData.
     */
    private void initResumoTable() {
        colSaldoCaixaBanco = new TableColumn<>(Res.getString("caixa_banco"));
        colSaldoCaixaBanco.getStyleClass().add("header-left");//$NON-NLS-1$
        // PropertyValueFactory finds getCaixaBanco on the row object by reflection, so renaming
        // that getter leaves the column blank with no compile error.
        colSaldoCaixaBanco.setCellValueFactory(new PropertyValueFactory<>("caixaBanco"));//$NON-NLS-1$
        colSaldoCaixaBanco.setCellFactory(new Callback<TableColumn<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO>, TableCell<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO>>() {
            @Override
            public TableCell<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO> call(final TableColumn<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO> param) {
                final TableCell<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO> cell = new TableCell<FinanceiroResumoSaldoView, FinanceiroCaixaBancoTO>() {
                    @Override
                    public void updateItem(final FinanceiroCaixaBancoTO item, final boolean empty) {
                        super.updateItem(item, empty);
                        // Cells are reused as the table scrolls, so an empty cell must clear text
                        // and graphic or it keeps showing a previous row's account.
                        if (empty || item == null) {
                            this.setText(null);
                            this.setGraphic(null);
                        } else {
                            setText(item.getNome());
                            getStyleClass().add("table-cell-left");//$NON-NLS-1$
                        }
                    }
                };
                return cell;
            }
        });
        // The value column has no header text and a fixed width of 120, because its min and max
        // widths are equal.
        colSaldoValor = new TableColumn<>();
        colSaldoValor.getStyleClass().add("header-right");//$NON-NLS-1$
        colSaldoValor.setMinWidth(120);
        colSaldoValor.setMaxWidth(120);
        colSaldoValor.setCellValueFactory(new PropertyValueFactory<>("valor"));//$NON-NLS-1$
        colSaldoValor.setCellFactory(new Callback<TableColumn<FinanceiroResumoSaldoView, Double>, TableCell<FinanceiroResumoSaldoView, Double>>() {
            @Override
            public TableCell<FinanceiroResumoSaldoView, Double> call(final TableColumn<FinanceiroResumoSaldoView, Double> param) {
                final TableCell<FinanceiroResumoSaldoView, Double> cell = new TableCell<FinanceiroResumoSaldoView, Double>() {
                    @Override
                    public void updateItem(final Double item, final boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            this.setText(null);
                            this.setGraphic(null);
                        } else {
                            setText(NumberUtils.realToString(item));
                            // The negative style is toggled both ways because a reused cell that
                            // showed a negative balance may now hold a positive one. The contains
                            // checks keep the class from being added twice.
                            if (item.doubleValue() < 0) {
                                if (!getStyleClass().contains("text-valor-negativo")) {//$NON-NLS-1$
                                    getStyleClass().add("text-valor-negativo");//$NON-NLS-1$
                                }
                            } else {
                                if (getStyleClass().contains("text-valor-negativo")) {//$NON-NLS-1$
                                    getStyleClass().remove("text-valor-negativo");//$NON-NLS-1$
                                }
                            }
                            getStyleClass().add("table-cell-right");//$NON-NLS-1$
                        }
                    }
                };
                return cell;
            }
        });

        tblSaldo.getColumns().addAll(colSaldoCaixaBanco, colSaldoValor);
    }

    /**
     * One row of the balance table: an account and the signed sum of its records, where payables
     * count as negative.
     */
    public static class FinanceiroResumoSaldoView {
        private FinanceiroCaixaBancoTO caixaBanco;
        private double valor;

        public FinanceiroCaixaBancoTO getCaixaBanco() {
            return caixaBanco;
        }

        public void setCaixaBanco(final FinanceiroCaixaBancoTO caixaBanco) {
            this.caixaBanco = caixaBanco;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(final double valor) {
            this.valor = valor;
        }
    }

    /**
     * Sets up the income columns: payment method, a combined interest/discount column, and the
     * gross value summed for that method.
     */
    private void initEntradasTable() {
        colEntradaFormaPagamento = new TableColumn<>(Res.getString("forma_pagamento"));
        colEntradaFormaPagamento.getStyleClass().add("header-left");//$NON-NLS-1$
        colEntradaFormaPagamento.setCellValueFactory(new PropertyValueFactory<>("formaPagamento"));//$NON-NLS-1$
        colEntradaFormaPagamento.setCellFactory(new Callback<TableColumn<FinanceiroResumoEntradaView, FinanceiroFormaPagamentoTO>, TableCell<FinanceiroResumoEntradaView, FinanceiroFormaPagamentoTO>>() {
            @Override
            public TableCell<FinanceiroResumoEntradaView, FinanceiroFormaPagamentoTO> call(final TableColumn<FinanceiroResumoEntradaView, FinanceiroFormaPagamentoTO> param) {
                final TableCell<FinanceiroResumoEntradaView, FinanceiroFormaPagamentoTO> cell = new TableCell<FinanceiroResumoEntradaView, FinanceiroFormaPagamentoTO>() {
                    @Override
                    public void updateItem(final FinanceiroFormaPagamentoTO item, final boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            this.setText(null);
                            this.setGraphic(null);
                        } else {
                            setText(item.getNome());
                            getStyleClass().add("table-cell-left");//$NON-NLS-1$
                        }
                    }
                };
                return cell;
            }
        });
        // This column is bound to "valor" only so the cell gets updated. Its updateItem ignores
        // that item and reads discount and interest from the row object instead.
        colEntradaJurosDesconto = new TableColumn<>();
        colEntradaJurosDesconto.getStyleClass().add("header-right");//$NON-NLS-1$
        colEntradaJurosDesconto.setMinWidth(90);
        colEntradaJurosDesconto.setMaxWidth(90);
        colEntradaJurosDesconto.setCellValueFactory(new PropertyValueFactory<>("valor"));//$NON-NLS-1$
        colEntradaJurosDesconto.setCellFactory(new Callback<TableColumn<FinanceiroResumoEntradaView, Object>, TableCell<FinanceiroResumoEntradaView, Object>>() {
            @Override
            public TableCell<FinanceiroResumoEntradaView, Object> call(final TableColumn<FinanceiroResumoEntradaView, Object> param) {
                final TableCell<FinanceiroResumoEntradaView, Object> cell = new TableCell<FinanceiroResumoEntradaView, Object>() {
                    @Override
                    public void updateItem(final Object item, final boolean empty) {
                        super.updateItem(item, empty);
                        // The row and its item are checked, not the cell item, because the text
                        // comes from getTableRow().getItem().
                        if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                            this.setText(null);
                            this.setGraphic(null);
                        } else {
                            final FinanceiroResumoEntradaView entrada = getTableRow().getItem();
                            // Discount takes precedence. If a method has both discount 5 and
                            // interest 2, only the discount is shown, as a minus sign plus the
                            // formatted 5, with the negative style. The interest appears only when
                            // the discount is zero or less.
                            if (entrada.getDesconto() > 0) {
                                setText("-" + NumberUtils.realToString(entrada.getDesconto()));//$NON-NLS-1$
                                if (!getStyleClass().contains("text-valor-negativo")) {//$NON-NLS-1$
                                    getStyleClass().add("text-valor-negativo");//$NON-NLS-1$
                                }
                                if (getStyleClass().contains("text-valor-positivo")) {//$NON-NLS-1$
                                    getStyleClass().remove("text-valor-positivo");//$NON-NLS-1$
                                }
                            } else if (entrada.getJuros() > 0) {
                                setText("+" + NumberUtils.realToString(entrada.getJuros()));//$NON-NLS-1$
                                if (getStyleClass().contains("text-valor-negativo")) {//$NON-NLS-1$
                                    getStyleClass().remove("text-valor-negativo");//$NON-NLS-1$
                                }
                                if (!getStyleClass().contains("text-valor-positivo")) {//$NON-NLS-1$
                                    getStyleClass().add("text-valor-positivo");//$NON-NLS-1$
                                }
                            } else {
                                // With neither discount nor interest, the cell shows an empty
                                // string rather than a zero.
                                setText("");//$NON-NLS-1$
                            }
                            getStyleClass().add("table-cell-right");//$NON-NLS-1$
                        }
                    }
                };
                return cell;
            }
        });
        colEntradaValor = new TableColumn<>(Res.getString("valor"));
        colEntradaValor.getStyleClass().add("header-right");//$NON-NLS-1$
        colEntradaValor.setMinWidth(120);
        colEntradaValor.setMaxWidth(120);
        colEntradaValor.setCellValueFactory(new PropertyValueFactory<>("valor"));//$NON-NLS-1$
        colEntradaValor.setCellFactory(new Callback<TableColumn<FinanceiroResumoEntradaView, Double>, TableCell<FinanceiroResumoEntradaView, Double>>() {
            @Override
            public TableCell<FinanceiroResumoEntradaView, Double> call(final TableColumn<FinanceiroResumoEntradaView, Double> param) {
                final TableCell<FinanceiroResumoEntradaView, Double> cell = new TableCell<FinanceiroResumoEntradaView, Double>() {
                    @Override
                    public void updateItem(final Double item, final boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            this.setText(null);
                            this.setGraphic(null);
                        } else {
                            setText(NumberUtils.realToString(item));
                            getStyleClass().add("table-cell-right");//$NON-NLS-1$
                        }
                    }
                };
                return cell;
            }
        });

        tblEntradas.getColumns().addAll(colEntradaFormaPagamento, colEntradaJurosDesconto, colEntradaValor);
    }

    /**
     * One income row per payment method, holding accumulated gross value, interest and discount.
     * getValorLiquido combines them as value minus discount plus interest. For example, value 150,
     * discount 5 and interest 3 give 148.
     */
    public static class FinanceiroResumoEntradaView {
        private FinanceiroFormaPagamentoTO formaPagamento;
        private double valor;
        private double juros;
        private double desconto;

        public FinanceiroFormaPagamentoTO getFormaPagamento() {
            return formaPagamento;
        }

        public void setFormaPagamento(final FinanceiroFormaPagamentoTO formaPagamento) {
            this.formaPagamento = formaPagamento;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(final double valor) {
            this.valor = valor;
        }

        public double getJuros() {
            return juros;
        }

        public void setJuros(final double juros) {
            this.juros = juros;
        }

        public double getDesconto() {
            return desconto;
        }

        public void setDesconto(final double desconto) {
            this.desconto = desconto;
        }

        public double getValorLiquido() {
            return this.getValor() - this.getDesconto() + this.getJuros();
        }
    }

    /**
     * Sets up the expense table. Unlike the other two tables, its rows are the raw FinanceiroTO
     * records, one per payable, with no aggregation.
     */
    private void initSaidaTable() {
        colSaidaDescricao = new TableColumn<>(Res.getString("despesa"));
        colSaidaDescricao.getStyleClass().add("header-left");//$NON-NLS-1$
        // This column has no cell value factory, so the cell item stays null. The text is built by
        // ResFinanceiro.getResumo from the whole row record.
        colSaidaDescricao.setCellFactory(new Callback<TableColumn<FinanceiroTO, Object>, TableCell<FinanceiroTO, Object>>() {
            @Override
            public TableCell<FinanceiroTO, Object> call(final TableColumn<FinanceiroTO, Object> param) {
                final TableCell<FinanceiroTO, Object> cell = new TableCell<FinanceiroTO, Object>() {
                    @Override
                    public void updateItem(final Object item, final boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                            this.setText(null);
                            this.setGraphic(null);
                        } else {
                            final FinanceiroTO financeiro = getTableRow().getItem();
                            setText(ResFinanceiro.getResumo(financeiro));
                            getStyleClass().add("table-cell-left");//$NON-NLS-1$
                        }
                    }
                };
                return cell;
            }
        });
        colSaidaValor = new TableColumn<>();
        colSaidaValor.getStyleClass().add("header-right");//$NON-NLS-1$
        colSaidaValor.setMinWidth(120);
        colSaidaValor.setMaxWidth(120);
        // "total" is resolved by reflection to the record's total, the same figure updateData adds
        // into the expense group sums.
        colSaidaValor.setCellValueFactory(new PropertyValueFactory<>("total"));//$NON-NLS-1$
        colSaidaValor.setCellFactory(new Callback<TableColumn<FinanceiroTO, Double>, TableCell<FinanceiroTO, Double>>() {
            @Override
            public TableCell<FinanceiroTO, Double> call(final TableColumn<FinanceiroTO, Double> param) {
                final TableCell<FinanceiroTO, Double> cell = new TableCell<FinanceiroTO, Double>() {
                    @Override
                    public void updateItem(final Double item, final boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            this.setText(null);
                            this.setGraphic(null);
                        } else {
                            setText(NumberUtils.realToString(item));
                            getStyleClass().add("table-cell-right");//$NON-NLS-1$
                        }
                    }
                };
                return cell;
            }
        });

        tblSaidas.getColumns().addAll(colSaidaDescricao, colSaidaValor);
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * Replaces the data and rebuilds every table and chart at once. Every record needs a non-null
     * cash/bank account, and every receivable needs a non-null payment method, because their ids
     * are read without null checks.
     */
    public void setData(final ArrayList<FinanceiroTO> lista) {
        this.lista = lista;
        this.updateData();
    }

    /**
     * Each pair of maps is keyed by id. The VALUE map holds the running sum, and the other map
     * keeps the first object seen for that id, so each account, method or group produces exactly
     * one row or slice.
     */
    private void updateData() {
        // saldo por conta
        final HashMap<String, Double> mapCaixaBancoVALUE = new HashMap<>();
        final HashMap<String, FinanceiroCaixaBancoTO> mapCaixaBanco = new HashMap<>();
        // entradas por forma_pagamento
        double totalEntrada = 0;
        final HashMap<String, FinanceiroResumoEntradaView> mapEntrada = new HashMap<>();
        // despedas por categoria
        double totalSaida = 0;
        final HashMap<String, Double> mapSaidaVALUE = new HashMap<>();
        final HashMap<String, GrupoFinanceiroTO> mapSaida = new HashMap<>();
        // despesas para a tabela
        final ArrayList<FinanceiroTO> listaSaida = new ArrayList<>();
        // categoria padrao
        final GrupoFinanceiroTO semGrupoSaida = new GrupoFinanceiroTO();
        semGrupoSaida.setId(null);
        semGrupoSaida.setCodigo(Res.getString("sem_grupo"));

        for (final FinanceiroTO financeiro : this.lista) {
            // Payables are negated so an account balance is receipts minus payments. A receivable
            // totalling 100 and a payable totalling 30 on the same account give a balance of 70.
            double valor = financeiro.getTotal();
            if (FinanceiroUtils.isPagar(financeiro)) {
                valor = valor * -1;
            }
            // CAIXA/BANCO
            FinanceiroCaixaBancoTO caixaBanco = financeiro.getCaixaBanco();
            double caixaBancoValor = 0;
            // On a repeated id the stored instance and its sum are reused. A first occurrence
            // starts at 0 and is stored under its own id.
            if (mapCaixaBanco.containsKey(caixaBanco.getId())) {
                caixaBanco = mapCaixaBanco.get(caixaBanco.getId());
                caixaBancoValor = mapCaixaBancoVALUE.get(caixaBanco.getId()).doubleValue();
            }
            caixaBancoValor += valor;
            mapCaixaBanco.put(caixaBanco.getId(), caixaBanco);
            mapCaixaBancoVALUE.put(caixaBanco.getId(), caixaBancoValor);
            // ENTRADAS
            if (FinanceiroUtils.isReceber(financeiro)) {
                FinanceiroResumoEntradaView entrada = null;
                final FinanceiroFormaPagamentoTO formaPagamento = financeiro.getFormaPagamento();
                if (mapEntrada.containsKey(formaPagamento.getId())) {
                    entrada = mapEntrada.get(formaPagamento.getId());
                } else {
                    entrada = new FinanceiroResumoEntradaView();
                    entrada.setFormaPagamento(formaPagamento);
                }
                // Example: two receivables by the same method, one with value 100 and discount 5
                // and one with value 50 and interest 3, give one row with value 150, discount 5
                // and interest 3. totalEntrada grows by 150.
                totalEntrada += financeiro.getValor();
                entrada.setDesconto(entrada.getDesconto() + financeiro.getValorDesconto());
                entrada.setJuros(entrada.getJuros() + financeiro.getValorJuros());
                entrada.setValor(entrada.getValor() + financeiro.getValor());
                mapEntrada.put(formaPagamento.getId(), entrada);
            }
            // SAIDA
            if (FinanceiroUtils.isPagar(financeiro)) {
                listaSaida.add(financeiro);
                // GRUPOS
                GrupoFinanceiroTO grupo = financeiro.getGrupo();
                if (grupo == null) {
                    grupo = semGrupoSaida;
                }
                double saidaValor = 0;
                if (mapSaida.containsKey(grupo.getId())) {
                    grupo = mapSaida.get(grupo.getId());
                    saidaValor = mapSaidaVALUE.get(grupo.getId()).doubleValue();
                }
                // Example: payables of 40 and 60 in one group and 100 with no group give
                // totalSaida 200. That yields two slices, each of 100 and each 50 percent.
                totalSaida += financeiro.getTotal();
                saidaValor += financeiro.getTotal();
                mapSaida.put(grupo.getId(), grupo);
                mapSaidaVALUE.put(grupo.getId(), saidaValor);
            }

        }
        // CAIXA/BANCO
        final ArrayList<FinanceiroResumoSaldoView> listaCaixaBanco = new ArrayList<>();
        // Rows come from HashMap.values(), so their order follows the hash iteration order and not
        // the order of the input list.
        for (final FinanceiroCaixaBancoTO caixaBanco : mapCaixaBanco.values()) {
            final FinanceiroResumoSaldoView view = new FinanceiroResumoSaldoView();
            view.setCaixaBanco(caixaBanco);
            view.setValor(mapCaixaBancoVALUE.get(caixaBanco.getId()).doubleValue());
            listaCaixaBanco.add(view);
        }
        // Each call builds new observable lists and sets them on the tables, replacing the
        // previous contents instead of merging with them.
        this.observableListSaldo = FXCollections.observableArrayList(listaCaixaBanco);
        this.tblSaldo.setItems(this.observableListSaldo);
        // ENTRADAS
        this.observableListEntrada = FXCollections.observableArrayList(mapEntrada.values());
        this.tblEntradas.setItems(this.observableListEntrada);
        final ObservableList<Data> seriesEntradas = FXCollections.observableArrayList();
        for (final FinanceiroResumoEntradaView tos : mapEntrada.values()) {
            // Each slice's value is its percentage of total gross income, and its label is the
            // method name plus the formatted percentage. For example, 150 out of a total of 200
            // gives a slice of 75.
            final double valuePercent = (tos.getValor() * 100) / totalEntrada;
            final Data data = new Data(tos.getFormaPagamento().getNome() + " " + NumberUtils.percentToString(valuePercent), valuePercent);
            seriesEntradas.add(data);
        }
        this.graficoEntradas.setData(seriesEntradas);
        // SAIDAS
        this.observableListSaida = FXCollections.observableArrayList(listaSaida);
        this.tblSaidas.setItems(this.observableListSaida);
        final ObservableList<Data> seriesSaidas = FXCollections.observableArrayList();
        for (final GrupoFinanceiroTO grupo : mapSaida.values()) {
            final double value = mapSaidaVALUE.get(grupo.getId()).doubleValue();
            // Group percentages use the same formula against totalSaida, and
            // ResGrupoFinanceiro.getCodigo supplies the label text for each group.
            final double valuePercent = (value * 100) / totalSaida;
            final Data data = new Data(ResGrupoFinanceiro.getCodigo(grupo) + " " + NumberUtils.percentToString(valuePercent), valuePercent);
            seriesSaidas.add(data);
        }
        this.graficoSaidas.setData(seriesSaidas);
    }
}
