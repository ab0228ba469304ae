/*
 * Builds the filter form for the customer-retention report. The base constructor loads the FXML
 * and injects the two date pickers, then init adds input masks and validators and sets both dates
 * to today. filterProcess snapshots the pickers into a filter object and runs the retention query.
 * getFilter and getFiltrosInHtml read the object from the latest filterProcess call, so that call
 * must come first.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioCliente;
import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteRetencaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteRetencaoTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.util.ArrayList;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;

public class RelatorioClienteRetencaoFiltro extends RelatorioFiltro<RelatorioClienteRetencaoTOP, ArrayList<RelatorioClienteRetencaoTOR>> {
	@FXML
	protected DatePicker txtDataDe;
	@FXML
	protected DatePicker txtDataAte;

	/**
	 * Checked by validate; holds the empty-date checks and the 12-month span rule registered in
	 * init.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	/**
	 * Null until the first filterProcess call, then replaced on every call.
	 */
	private RelatorioClienteRetencaoTOP pesquisa;

	public RelatorioClienteRetencaoFiltro() {
		super("relatorio_cliente_retencao_filtro.fxml");
		init();
	}

	/**
	 * The pickers are already injected because the base constructor loads the FXML before this
	 * runs; a field initializer on them would run after loading and overwrite the injected
	 * control.
	 */
	private void init() {
		MaskFieldUtil.dateField(weak, txtDataDe);
		MaskFieldUtil.dateField(weak, txtDataAte);

		// Both empty-date checks use the same message key as the span rule below.
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtDataDe, Res.getString("selecione_periodo_analise_retencao_erro1")));
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtDataAte, Res.getString("selecione_periodo_analise_retencao_erro1")));
		// The analysed period may span at most 12 months
		validationSupport.registerValidator(txtDataDe, Res.getString("selecione_periodo_analise_retencao_erro1"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				Date dataDe = DataHoraUtils.localdateToDate(txtDataDe.getValue());
				Date dataAte = DataHoraUtils.localdateToDate(txtDataAte.getValue());

				// Only a gap above 12 fails, so a gap of exactly 12 is accepted; the rule is
				// registered on the start picker, so the error shows there.
				if (DataHoraUtils.monthDiff(dataDe, dataAte) > 12) {
					return true;
				}

				return false;
			}
		});

		// Both dates default to today, so the form opens valid with a one-day period.
		txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
		txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));
	}

	@Override
	public RelatorioClienteRetencaoTOP getFilter() {
		return pesquisa;
	}

	private void makeFilter() {
		pesquisa = new RelatorioClienteRetencaoTOP();
		pesquisa.setDataDe(DataHoraUtils.localdateToDate(txtDataDe.getValue()));
		pesquisa.setDataAte(DataHoraUtils.localdateToDate(txtDataAte.getValue()));
	}

	@Override
	public String getFiltrosInHtml() {

		String html = "";

		// The period line appears when either date is set; with only the end date set, no leading
		// separator is added.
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

		// Registered validators are checked first; the base check then always passes.
		if (validationSupport.hasError()) {
			return false;
		}

		return super.validate();
	}

	@Override
	public ArrayList<RelatorioClienteRetencaoTOR> filterProcess() {

		// The filter is rebuilt before querying, so the query, getFilter and the HTML summary all
		// use the same picker values.
		makeFilter();

		RelatorioCliente dao = new RelatorioCliente();
		return dao.retencao(pesquisa);
	}

	@Override
	public RelatorioResult<RelatorioClienteRetencaoTOP, ArrayList<RelatorioClienteRetencaoTOR>> getResult() {
		return new RelatorioClienteRetencaoResult();
	}
}
