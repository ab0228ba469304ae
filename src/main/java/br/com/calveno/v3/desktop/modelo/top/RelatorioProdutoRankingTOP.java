/*
 * Filter values for the product ranking report: a date range and a list of product groups. Every
 * field starts null, so an unset list is null rather than empty.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;

import java.util.ArrayList;
import java.util.Date;

public class RelatorioProdutoRankingTOP {

	private ArrayList<GrupoProdutoTO> grupos;
	private Date dataDe;
	private Date dataAte;

	public ArrayList<GrupoProdutoTO> getGrupos() {
		return grupos;
	}

	public void setGrupos(ArrayList<GrupoProdutoTO> grupos) {
		this.grupos = grupos;
	}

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
