/*
 * Breaks a service's price into tax, the commission, up to four helper commissions, consumed
 * product cost and a net total, and shows them in labels and a pie chart. setData stores the
 * service and calls setValores. setValores takes the commission figures from
 * ServicoUtils.getComissaoCalculada and the tax and product figures from the service, and
 * subtracts all of them from valor into total. It then shows as many helper rows as the helper
 * count and adds a chart slice only for each positive amount. getTotal returns the total from the
 * last setValores.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.PieChart.Data;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ServicoDetalheResumoValores {
	/**
	 * Passed to ChartUtils with key "chart"; that key is disposed at the start of every setValores
	 * before the chart is rebuilt.
	 */
	private WeakAdapter weak = new WeakAdapter();

	@FXML
	private Label txtValor;
	@FXML
	private Label txtImposto;
	@FXML
	private Label txtValorImposto;
	@FXML
	private Label txtValorProduto;
	@FXML
	private Label txtComissao;
	@FXML
	private Label txtValorComissao;
	/*
	 * Ajudante
	 */
	@FXML
	private VBox panelAjudantes;
	/**
	 * The four helper rows come from FXML; panelAjudantes is cleared and refilled with the first N
	 * rows, so the rows that are left out are detached rather than hidden.
	 */
	@FXML
	private HBox panelAjudante;
	@FXML
	private Label txtAjudante;
	@FXML
	private Label txtComissaoAjudante;
	@FXML
	private Label txtValorComissaoAjudante;
	@FXML
	private HBox panelAjudante2;
	@FXML
	private Label txtAjudante2;
	@FXML
	private Label txtComissaoAjudante2;
	@FXML
	private Label txtValorComissaoAjudante2;
	@FXML
	private HBox panelAjudante3;
	@FXML
	private Label txtAjudante3;
	@FXML
	private Label txtComissaoAjudante3;
	@FXML
	private Label txtValorComissaoAjudante3;
	@FXML
	private HBox panelAjudante4;
	@FXML
	private Label txtAjudante4;
	@FXML
	private Label txtComissaoAjudante4;
	@FXML
	private Label txtValorComissaoAjudante4;
	/*
	 * Total
	 */
	@FXML
	private Label txtTotal;
	/**
	 * Net value from the last setValores; it is 0.0 until the first call and is kept when setData
	 * receives null.
	 */
	private double total;
	/*
	 * Grafico
	 */
	@FXML
	private Label lblCaptionChart;
	@FXML
	private PieChart grafico;

	private ServicoTO servico;

	private Parent root;

	/**
	 * Loads the layout with this object as controller; an IOException becomes unchecked and the
	 * construction fails.
	 */
	public ServicoDetalheResumoValores() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_resumo_valores.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public Parent getRoot() {
		return root;
	}

	public void setData(ServicoTO servico) {
		this.servico = servico;

		// A null service leaves the labels, chart and total from the previous service.
		if (this.servico == null) {
			return;
		}

		setValores();
	}

	private void setValores() {
		weak.dispose("chart");

		// Commission amounts and percentages come from the object returned here, while valor, tax
		// and product cost come from servico directly.
		ServicoTO comissaoCalc = ServicoUtils.getComissaoCalculada(servico);

		double valor = servico.getValor();
		double imposto = ServicoUtils.getValorImposto(servico);
		double comissao = ServicoUtils.getValorComissao(comissaoCalc);

		double comissaoAjudante = ServicoUtils.getValorComissaoAjudante(comissaoCalc);
		double comissaoAjudante2 = ServicoUtils.getValorComissaoAjudante2(comissaoCalc);
		double comissaoAjudante3 = ServicoUtils.getValorComissaoAjudante3(comissaoCalc);
		double comissaoAjudante4 = ServicoUtils.getValorComissaoAjudante4(comissaoCalc);
		double produto = ServicoUtils.getCustoTotalProdutoConsumido(servico);

		// For example, valor 100, tax 10, commission 20, product 30 and no helpers give a total of
		// 40.
		total = valor - imposto - comissao - comissaoAjudante - comissaoAjudante2 - comissaoAjudante3
				- comissaoAjudante4 - produto;

		txtValor.setText(NumberUtils.realToString(valor));

		txtImposto.setText(NumberUtils.percentPrintToString(servico.getImposto()));
		txtValorImposto.setText(NumberUtils.realToString(imposto));
		txtValorProduto.setText(NumberUtils.realToString(produto));

		// A helper count of 2 shows rows 1 and 2, a count of 0 or less shows none, and counts
		// above 4 show all four.
		panelAjudantes.getChildren().clear();
		// Default names are set first so that helper names from a previous service do not carry
		// over.
		txtAjudante.setText(Res.getString("ajudante1"));
		txtAjudante2.setText(Res.getString("ajudante2"));
		txtAjudante3.setText(Res.getString("ajudante3"));
		txtAjudante4.setText(Res.getString("ajudante4"));
		if (servico.getQuantidadeAjudante() >= 1) {
			panelAjudantes.getChildren().add(panelAjudante);
		}
		if (servico.getQuantidadeAjudante() >= 2) {
			panelAjudantes.getChildren().add(panelAjudante2);
		}
		if (servico.getQuantidadeAjudante() >= 3) {
			panelAjudantes.getChildren().add(panelAjudante3);
		}
		if (servico.getQuantidadeAjudante() >= 4) {
			panelAjudantes.getChildren().add(panelAjudante4);
		}
		if (!TextUtils.isEmpty(servico.getServicoAjudante())) {
			txtAjudante.setText(servico.getServicoAjudante());
		}
		if (!TextUtils.isEmpty(servico.getServicoAjudante2())) {
			txtAjudante2.setText(servico.getServicoAjudante2());
		}
		if (!TextUtils.isEmpty(servico.getServicoAjudante3())) {
			txtAjudante3.setText(servico.getServicoAjudante3());
		}
		if (!TextUtils.isEmpty(servico.getServicoAjudante4())) {
			txtAjudante4.setText(servico.getServicoAjudante4());
		}

		txtComissao.setText(NumberUtils.percentPrintToString(comissaoCalc.getComissao()));
		txtValorComissao.setText(NumberUtils.realToString(comissao));

		// Percentages and amounts are written for all four helpers, even when their rows are
		// detached.
		txtComissaoAjudante.setText(NumberUtils.percentPrintToString(comissaoCalc.getComissaoAjudante()));
		txtValorComissaoAjudante.setText(NumberUtils.realToString(comissaoAjudante));
		txtComissaoAjudante2.setText(NumberUtils.percentPrintToString(comissaoCalc.getComissaoAjudante2()));
		txtValorComissaoAjudante2.setText(NumberUtils.realToString(comissaoAjudante2));
		txtComissaoAjudante3.setText(NumberUtils.percentPrintToString(comissaoCalc.getComissaoAjudante3()));
		txtValorComissaoAjudante3.setText(NumberUtils.realToString(comissaoAjudante3));
		txtComissaoAjudante4.setText(NumberUtils.percentPrintToString(comissaoCalc.getComissaoAjudante4()));
		txtValorComissaoAjudante4.setText(NumberUtils.realToString(comissaoAjudante4));

		txtTotal.setText(NumberUtils.realToString(total));
		// A total of exactly 0 gets the negative style.
		if (total > 0) {
			ParentUtils.setStyleTextPositivo(txtTotal);
		} else if (total <= 0) {
			ParentUtils.setStyleTextNegativo(txtTotal);
		}

		/*
		 * Grafico
		 */
		grafico.getData().clear();

		// The pie sizes each slice by its share of the sum of values. With valor 100, 10% tax, 20%
		// commission and product 30, the slices are tax 10, commission 20, product 30 and profit
		// 40, which add up to 100.
		ObservableList<Data> pieChartData = FXCollections.observableArrayList();

		// Profit is a percentage of valor: a total of 40 on 100 gives 40. A valor of 0 makes this
		// an infinite value or NaN. Like the other slices, this one is added only when positive.
		double lucro = (total * 100.0) / valor;
		if (valor > 0 && total > 0) {
			pieChartData
					.add(new Data(Res.getString("lucro") + " " + NumberUtils.percentPrintToString(lucro), lucro));
		}

		// The slice is added only when the computed amount is positive, but its size is the stored
		// tax percentage.
		if (imposto > 0) {
			pieChartData.add(new Data(
					Res.getString("imposto") + " " + NumberUtils.percentPrintToString(servico.getImposto()),
					servico.getImposto()));
		}
		if (comissao > 0) {
			pieChartData.add(
					new Data(Res.getString("comissao") + " "
							+ NumberUtils.percentPrintToString(comissaoCalc.getComissao()), comissaoCalc.getComissao()));
		}
		if (comissaoAjudante > 0) {
			// The slice label uses the service's own helper name when there is one, otherwise the
			// default name.
			pieChartData.add(new Data((TextUtils.isEmpty(servico.getServicoAjudante()) ? Res.getString("ajudante1")
					: servico.getServicoAjudante()) + " "
							+ NumberUtils.percentPrintToString(comissaoCalc.getComissaoAjudante()),
					comissaoCalc.getComissaoAjudante()));
		}
		if (comissaoAjudante2 > 0) {
			pieChartData.add(new Data((TextUtils.isEmpty(servico.getServicoAjudante2()) ? Res.getString("ajudante2")
					: servico.getServicoAjudante2()) + " "
							+ NumberUtils.percentPrintToString(comissaoCalc.getComissaoAjudante2()),
					comissaoCalc.getComissaoAjudante2()));
		}
		if (comissaoAjudante3 > 0) {
			pieChartData.add(new Data((TextUtils.isEmpty(servico.getServicoAjudante3()) ? Res.getString("ajudante3")
					: servico.getServicoAjudante3()) + " "
							+ NumberUtils.percentPrintToString(comissaoCalc.getComissaoAjudante3()),
					comissaoCalc.getComissaoAjudante3()));
		}
		if (comissaoAjudante4 > 0) {
			pieChartData.add(new Data((TextUtils.isEmpty(servico.getServicoAjudante4()) ? Res.getString("ajudante4")
					: servico.getServicoAjudante4()) + " "
							+ NumberUtils.percentPrintToString(comissaoCalc.getComissaoAjudante4()),
					comissaoCalc.getComissaoAjudante4()));
		}

		// Product cost as a percent of valor, the same way as lucro: for example, 30 on 100 gives
		// 30.
		double produtoPercent = (produto * 100.0) / valor;
		if (produto > 0 && valor > 0) {
			pieChartData.add(new Data(
					Res.getString("produto") + " " + NumberUtils.percentPrintToString(produtoPercent),
					produtoPercent));
		}

		// The whole data list is replaced, so slices from the previous service never remain.
		grafico.setData(pieChartData);

		// Hooks the hover captions to lblCaptionChart under the same key that is disposed at the
		// top of this method.
		ChartUtils.showLabelInMouseInPieChart(weak, "chart", grafico, lblCaptionChart);
	}

	/**
	 * ServicoDetalheResumo reads this right after setData to fill its net value label.
	 */
	public double getTotal() {
		return total;
	}
}
