/*
 * Date range for the sale list report, from dataDe to dataAte; both start null and nothing here
 * checks their order.
 */
package br.com.calveno.v3.desktop.modelo.top;

import java.util.Date;

public class RelatorioVendaListaTOP {

	private Date dataDe;
	private Date dataAte;

	public Date getDataDe() {
		return dataDe;
	}

	public void setDataDe(Date dataDe) {
		this.dataDe = dataDe;
	}

	public Date getDataAte() {
		return dataAte;
	}

	public void setDataAte(Date dataAte) {
		this.dataAte = dataAte;
	}

}
