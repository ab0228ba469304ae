/*
 * Filter values for the service ranking report: the service groups to include and a date range
 * from dataDe to dataAte, each set and read through plain accessors.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;

import java.util.ArrayList;
import java.util.Date;

public class RelatorioServicoRankingTOP {

	/**
	 * Starts null, unlike the client list in VendaTOP, so a caller must set a list before adding
	 * groups to it.
	 */
	private ArrayList<GrupoServicoTO> grupos;
	private Date dataDe;
	private Date dataAte;

	public ArrayList<GrupoServicoTO> getGrupos() {
		return grupos;
	}

	public void setGrupos(ArrayList<GrupoServicoTO> grupos) {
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
