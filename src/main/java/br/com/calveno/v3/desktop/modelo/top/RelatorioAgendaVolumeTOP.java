/*
 * Filter values for the agenda volume report: a date range, plus the employees and the status
 * strings to include. The values are stored with no logic.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;

import java.util.ArrayList;
import java.util.Date;

public class RelatorioAgendaVolumeTOP {

	private Date dataDe;
	private Date dataAte;
	/**
	 * Both lists start null, unlike the empty supplier list in CompraTOP, so a caller has to set a
	 * list before adding to it.
	 */
	private ArrayList<FuncionarioTO> funcionarios;
	private ArrayList<String> status;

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

	public ArrayList<FuncionarioTO> getFuncionarios() {
		return funcionarios;
	}

	public void setFuncionarios(ArrayList<FuncionarioTO> funcionarios) {
		this.funcionarios = funcionarios;
	}

	public ArrayList<String> getStatus() {
		return status;
	}

	public void setStatus(ArrayList<String> status) {
		this.status = status;
	}

}
