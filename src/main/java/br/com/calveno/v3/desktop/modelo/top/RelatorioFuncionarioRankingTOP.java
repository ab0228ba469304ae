/*
 * Filter values for the employee ranking report: a date range, the employees, and, for each of
 * services, packages and products, a flag plus item and group lists. All of it is plain stored
 * state with no logic. The flags start false and all lists start null.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;

import java.util.ArrayList;
import java.util.Date;

public class RelatorioFuncionarioRankingTOP {

	private Date dataDe;
	private Date dataAte;
	private ArrayList<FuncionarioTO> funcionarios;
	/**
	 * A primitive boolean, so services count as not considered until set true. Its getter uses the
	 * is prefix, unlike getRoot in SalaoUsuarioTO.
	 */
	private boolean servicosConsiderar;
	/**
	 * Services can be picked one by one here and by group in servicosGrupo.
	 */
	private ArrayList<ServicoTO> servicos;
	private ArrayList<GrupoServicoTO> servicosGrupo;
	/**
	 * Packages follow the same pattern: a flag that starts false, then single packages and their
	 * groups.
	 */
	private boolean pacotesConsiderar;
	private ArrayList<PacoteTO> pacotes;
	/**
	 * Packages are grouped with the service groups.
	 */
	private ArrayList<GrupoServicoTO> pacotesGrupo;
	/**
	 * Products use GrupoProdutoTO for their groups, not GrupoServicoTO as services and packages
	 * do.
	 */
	private boolean produtosConsiderar;
	private ArrayList<ProdutoTO> produtos;
	private ArrayList<GrupoProdutoTO> produtosGrupo;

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

	public boolean isServicosConsiderar() {
		return servicosConsiderar;
	}

	public void setServicosConsiderar(boolean servicosConsiderar) {
		this.servicosConsiderar = servicosConsiderar;
	}

	public ArrayList<ServicoTO> getServicos() {
		return servicos;
	}

	public void setServicos(ArrayList<ServicoTO> servicos) {
		this.servicos = servicos;
	}

	public ArrayList<GrupoServicoTO> getServicosGrupo() {
		return servicosGrupo;
	}

	public void setServicosGrupo(ArrayList<GrupoServicoTO> servicosGrupo) {
		this.servicosGrupo = servicosGrupo;
	}

	public boolean isPacotesConsiderar() {
		return pacotesConsiderar;
	}

	public void setPacotesConsiderar(boolean pacotesConsiderar) {
		this.pacotesConsiderar = pacotesConsiderar;
	}

	public ArrayList<PacoteTO> getPacotes() {
		return pacotes;
	}

	public void setPacotes(ArrayList<PacoteTO> pacotes) {
		this.pacotes = pacotes;
	}

	public ArrayList<GrupoServicoTO> getPacotesGrupo() {
		return pacotesGrupo;
	}

	public void setPacotesGrupo(ArrayList<GrupoServicoTO> pacotesGrupo) {
		this.pacotesGrupo = pacotesGrupo;
	}

	public boolean isProdutosConsiderar() {
		return produtosConsiderar;
	}

	public void setProdutosConsiderar(boolean produtosConsiderar) {
		this.produtosConsiderar = produtosConsiderar;
	}

	public ArrayList<ProdutoTO> getProdutos() {
		return produtos;
	}

	public void setProdutos(ArrayList<ProdutoTO> produtos) {
		this.produtos = produtos;
	}

	public ArrayList<GrupoProdutoTO> getProdutosGrupo() {
		return produtosGrupo;
	}

	public void setProdutosGrupo(ArrayList<GrupoProdutoTO> produtosGrupo) {
		this.produtosGrupo = produtosGrupo;
	}

}
