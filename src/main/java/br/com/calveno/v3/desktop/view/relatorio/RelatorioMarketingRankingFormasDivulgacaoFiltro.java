/*
 * Collects a date range for the marketing ranking of how clients arrived, and runs that report.
 * Both date pickers default to today. filterProcess builds the filter from them and queries
 * RelatorioMarketing, and getResult supplies a fresh
 * RelatorioMarketingRankingFormasDivulgacaoResult to show the rows. getFilter and getFiltrosInHtml
 * read the filter built by the last filterProcess call, so they need at least one run first.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioMarketing;
import br.com.calveno.v3.desktop.modelo.top.RelatorioMarketingRankingFormasDivulgacaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioMarketingRankingFormasDivulgacaoTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;

import java.util.ArrayList;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;

public class RelatorioMarketingRankingFormasDivulgacaoFiltro extends RelatorioFiltro<RelatorioMarketingRankingFormasDivulgacaoTOP, ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR>> {

    @FXML
    protected DatePicker txtDataDe;

    @FXML
    protected DatePicker txtDataAte;

    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

    /**
     * Filter of the last run; rebuilt by each filterProcess call and null until the first one.
     */
    private RelatorioMarketingRankingFormasDivulgacaoTOP pesquisa;

    public RelatorioMarketingRankingFormasDivulgacaoFiltro() {
	super("relatorio_marketing_ranking_formas_divulgacao_filtro.fxml");
	init();
    }

    private void init() {
	MaskFieldUtil.dateField(weak, txtDataDe);
	MaskFieldUtil.dateField(weak, txtDataAte);
	// Both ends default to today, so an untouched form asks for a single day.
	txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
	txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));
    }

    @Override
    public RelatorioMarketingRankingFormasDivulgacaoTOP getFilter() {
	return pesquisa;
    }

    private void makeFilter() {
	pesquisa = new RelatorioMarketingRankingFormasDivulgacaoTOP();
	pesquisa.setDataDe(DataHoraUtils.localdateToDate(txtDataDe.getValue()));
	pesquisa.setDataAte(DataHoraUtils.localdateToDate(txtDataAte.getValue()));
    }

    @Override
    public String getFiltrosInHtml() {
	String html = "";
	// The period line is written only if at least one end is set; with both ends it reads "from -
	// to", and with one end it shows that date alone with no separator.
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
	return html;
    }

    @Override
    protected boolean validate() {
	// Errors from validationSupport stop the run before the base class checks are consulted.
	if (validationSupport.hasError()) {
	    return false;
	}
	return super.validate();
    }

    @Override
    public ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR> filterProcess() {
	// The filter is rebuilt before the query, so the report, getFilter and the HTML summary all
	// use the dates on screen at this run.
	makeFilter();
	RelatorioMarketing dao = new RelatorioMarketing();
	return dao.rankingFormasDivulgacao(pesquisa);
    }

    @Override
    public RelatorioResult<RelatorioMarketingRankingFormasDivulgacaoTOP, ArrayList<RelatorioMarketingRankingFormasDivulgacaoTOR>> getResult() {
	return new RelatorioMarketingRankingFormasDivulgacaoResult();
    }

}
