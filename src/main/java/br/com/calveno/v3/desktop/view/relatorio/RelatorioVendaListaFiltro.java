/*
 * Collects a sales-list report's date range from two date pickers, both preset to today. When
 * filterProcess runs, it copies the pickers into a new RelatorioVendaListaTOP, stores it in
 * pesquisa and passes it to RelatorioVenda.lista to get the rows. getFilter and getFiltrosInHtml
 * read that same stored filter, so filterProcess must run first, because pesquisa is null until
 * then.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioVenda;
import br.com.calveno.v3.desktop.modelo.top.RelatorioVendaListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioVendaListaTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;

import java.util.ArrayList;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;

public class RelatorioVendaListaFiltro extends RelatorioFiltro<RelatorioVendaListaTOP, ArrayList<RelatorioVendaListaTOR>> {
	
	@FXML
	protected DatePicker txtDataDe;

	@FXML
	protected DatePicker txtDataAte;
	
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();	
	
	private RelatorioVendaListaTOP pesquisa;

	public RelatorioVendaListaFiltro() {
		super("relatorio_venda_lista_filtro.fxml");		
		// init uses the injected date pickers, so it runs only after the superclass constructor
		// returns.
		init();
	}
	
	private void init(){
		MaskFieldUtil.dateField(weak, txtDataDe);
		MaskFieldUtil.dateField(weak, txtDataAte);
		//definindo as data hoje
		txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
		txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));
	}


	@Override
	public RelatorioVendaListaTOP getFilter() {
		return this.pesquisa;
	}
	
	/**
	 * Rebuilds the filter from the pickers on every call, so any edit the user makes reaches the
	 * next report run.
	 */
	private void makeFilter(){
		pesquisa = new RelatorioVendaListaTOP();
		pesquisa.setDataDe(DataHoraUtils.localdateToDate(txtDataDe.getValue()));
		pesquisa.setDataAte(DataHoraUtils.localdateToDate(txtDataAte.getValue()));
	}	

	
	@Override
	public String getFiltrosInHtml() {
		String html = "";
		
		// Either bound alone still prints: only the start gives "D1", only the end gives "D2", and
		// both give "D1 - D2". With neither set the result is an empty string.
		if (pesquisa.getDataDe() != null  ||  pesquisa.getDataAte() != null) {
			
			String dataPeriodo = "";
			if (pesquisa.getDataDe() != null) {
				dataPeriodo = DataHoraUtils.dateToString(pesquisa.getDataDe());
			}
			
			if (pesquisa.getDataAte() != null) {
				if ( ! TextUtils.isEmpty(dataPeriodo)) {
					dataPeriodo += " - ";
				}
				dataPeriodo += DataHoraUtils.dateToString(pesquisa.getDataAte());
			}
			
			html += "<b>" + TextUtils.toFirstUpperCase( Res.getString("rel.no_periodo") ) + "</b> " + dataPeriodo;
			html += "<BR/>";			
		}
		
		return html;
	}
	
	@Override
	protected boolean validate(){
		// Any error from this panel's validation support blocks the report before the superclass
		// checks run.
		if (validationSupport.hasError()){
			return false;
		}
		
		return super.validate();
	}


	@Override
	public ArrayList<RelatorioVendaListaTOR> filterProcess() {
		makeFilter();
		
		RelatorioVenda dao = new RelatorioVenda();
		return dao.lista( this.pesquisa );
	}


	@Override
	public RelatorioResult<RelatorioVendaListaTOP, ArrayList<RelatorioVendaListaTOR>> getResult() {		
		return new RelatorioVendaListaResult();
	}

}
