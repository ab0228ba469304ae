package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;

import java.util.ArrayList;
import java.util.Date;

/**
 * Filter values for commission payment searches.
 */
public class PagamentoComissaoTOP {

	/**
	 * A primitive int, so an unset id reads as 0 and adds no filter.
	 */
	private int id;
	private ArrayList<FuncionarioTO> funcionario;
	/**
	 * Payment date range.
	 */
	private Date dataDe;
	private Date dataAte;
	/**
	 * Range of the service period the payment covers.
	 */
	private Date servicosDe;
	private Date servicosAte;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<FuncionarioTO> getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(ArrayList<FuncionarioTO> funcionario) {
		this.funcionario = funcionario;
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

	public Date getServicosDe() {
		return servicosDe;
	}

	public void setServicosDe(Date servicosDe) {
		this.servicosDe = servicosDe;
	}

	public Date getServicosAte() {
		return servicosAte;
	}

	public void setServicosAte(Date servicosAte) {
		this.servicosAte = servicosAte;
	}

}
