/*
 * Builds the filter form for the cash-flow report: revenue and expense checkboxes, a date range,
 * and two multi-select lists. The lists are created in code and placed into stack panes from the
 * FXML. filterProcess snapshots every control into a filter object and runs the cash-flow query.
 * getFilter and getFiltrosInHtml read that object, so filterProcess must have run first.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioFinanceiro;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFinanceiroFluxoCaixaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFinanceiroFluxoCaixaTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFormaPagamento;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlGrupoFinanceiro;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;

import java.util.ArrayList;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.StackPane;

public class RelatorioFinanceiroFluxoCaixaFiltro extends RelatorioFiltro<RelatorioFinanceiroFluxoCaixaTOP, ArrayList<RelatorioFinanceiroFluxoCaixaTOR>> {
	@FXML
	protected CheckBox chckReceitas;
	@FXML
	protected CheckBox chckDespesas;
	@FXML
	protected DatePicker txtDataDe;
	@FXML
	protected DatePicker txtDataAte;

	@FXML
	protected StackPane panelFormasPagamento;
	/**
	 * Created in init, not by the FXML, and placed inside panelFormasPagamento.
	 */
	private SelectMultiObjectControlFormaPagamento selectFormasPagamento;

	@FXML
	protected StackPane panelGrupos;
	/**
	 * Assigned in init and added to panelGrupos; its selection becomes the group filter.
	 */
	@FXML
	private SelectMultiObjectControlGrupoFinanceiro selectGrupos;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	private RelatorioFinanceiroFluxoCaixaTOP pesquisa;

	public RelatorioFinanceiroFluxoCaixaFiltro() {
		super("relatorio_financeiro_fluxo_caixa_filtro.fxml");
		init();
	}

	private void init() {
		MaskFieldUtil.dateField(weak, txtDataDe);
		MaskFieldUtil.dateField(weak, txtDataAte);

		// Both dates default to today, giving a one-day period at start.
		txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
		txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));

		// The controls need the injected panes, which is why this runs after the base constructor
		// has loaded the FXML.
		selectFormasPagamento = new SelectMultiObjectControlFormaPagamento();
		panelFormasPagamento.getChildren().add(selectFormasPagamento);

		selectGrupos = new SelectMultiObjectControlGrupoFinanceiro();
		panelGrupos.getChildren().add(selectGrupos);
	}

	@Override
	public RelatorioFinanceiroFluxoCaixaTOP getFilter() {
		return pesquisa;
	}

	/**
	 * A fresh object each call, so values from an earlier run never carry over.
	 */
	private void makeFilter() {
		pesquisa = new RelatorioFinanceiroFluxoCaixaTOP();
		pesquisa.setReceitas(chckReceitas.isSelected());
		pesquisa.setDespesas(chckDespesas.isSelected());
		pesquisa.setDataDe(DataHoraUtils.localdateToDate(txtDataDe.getValue()));
		pesquisa.setDataAte(DataHoraUtils.localdateToDate(txtDataAte.getValue()));
		pesquisa.setFormasPagamento(selectFormasPagamento.getValues());
		pesquisa.setGrupos(selectGrupos.getValues());
	}

	@Override
	public String getFiltrosInHtml() {

		String html = "";

		// Each ticked checkbox adds its own bold line; with both ticked, two lines appear.
		if (pesquisa.isReceitas()) {
			html += "<b>" + Res.getString("considerar_receita") + "</b> ";
			html += "<BR/>";
		}

		if (pesquisa.isDespesas()) {
			html += "<b>" + Res.getString("considerar_despesa") + "</b> ";
			html += "<BR/>";
		}

		// Same period format as the other filters: start, " - ", end, with the separator only when
		// both dates exist.
		if (pesquisa.getDataDe() != null || pesquisa.getDataAte() != null) {
			String dataPeriodo = "";

			if (pesquisa.getDataDe() != null) {
				dataPeriodo = DataHoraUtils.dateToString(pesquisa.getDataDe());
			}

			if (pesquisa.getDataAte() != null) {

				if (!TextUtils.isEmpty(dataPeriodo)) {
					dataPeriodo += " - ";
				}

				dataPeriodo += DataHoraUtils.dateToString(pesquisa.getDataAte());
			}

			html += "<b>" + TextUtils.toFirstUpperCase(Res.getString("rel.no_periodo")) + "</b> " + dataPeriodo;
			html += "<BR/>";
		}

		// A null or empty selection adds nothing. With two payment forms selected, the italic text
		// is the first name, a comma and space, then the second.
		if (pesquisa.getFormasPagamento() != null && !pesquisa.getFormasPagamento().isEmpty()) {

			html += "<b>" + Res.getString("rel.somente_formas_pagamento") + "</b> ";

			String formasPagamento = "";

			for (FinanceiroFormaPagamentoTO formaPagamento : pesquisa.getFormasPagamento()) {
				// The separator is added only once some text is present, so no comma comes before
				// the first entry.
				if (!"".equals(formasPagamento)) {
					formasPagamento += ", ";
				}
				formasPagamento += formaPagamento.getNome();
			}

			html += "<i>" + formasPagamento + "</i>";

			html += "<BR/>";
		}

		if (pesquisa.getGrupos() != null && !pesquisa.getGrupos().isEmpty()) {

			html += "<b>" + Res.getString("rel.somente_financeiro_grupo") + "</b> ";

			String grupos = "";

			for (GrupoFinanceiroTO grupo : pesquisa.getGrupos()) {
				if (!"".equals(grupos)) {
					grupos += ", ";
				}
				// Groups are listed by their code, whereas payment forms are listed by name.
				grupos += grupo.getCodigo();
			}

			html += "<i>" + grupos + "</i>";

			html += "<BR/>";
		}

		return html;
	}

	@Override
	protected boolean validate() {

		// Checked before the base rule, which always accepts.
		if (validationSupport.hasError()) {
			return false;
		}

		return super.validate();
	}

	@Override
	public ArrayList<RelatorioFinanceiroFluxoCaixaTOR> filterProcess() {

		// The filter is rebuilt first so the query and the HTML summary reflect the current
		// selections.
		makeFilter();

		RelatorioFinanceiro dao = new RelatorioFinanceiro();
		return dao.fluxoCaixa(pesquisa);
	}

	@Override
	public RelatorioResult<RelatorioFinanceiroFluxoCaixaTOP, ArrayList<RelatorioFinanceiroFluxoCaixaTOR>> getResult() {
		return new RelatorioFinanceiroFluxoCaixaResult();
	}
}
