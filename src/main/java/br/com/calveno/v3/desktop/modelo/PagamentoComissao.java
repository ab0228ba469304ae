/*
 * Delegates creation, removal and filtered search of commission payments to a DAO obtained in the
 * constructor, and returns each DAO result unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.PagamentoComissaoDAO;
import br.com.calveno.v3.desktop.modelo.dao.PagamentoComissaoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoTOP;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoValuesTOP;

import java.util.ArrayList;

public class PagamentoComissao {
	
	private PagamentoComissaoDAO dao;
	
	public PagamentoComissao(){
		this.dao = PagamentoComissaoDAOFactory.getPagamentoComissaoDAO();
	}
	
	public String cadastrar(PagamentoComissaoTO dados) {
		return this.dao.cadastrar(dados);
	}
	
	public boolean remover(PagamentoComissaoTO dados) {
		return this.dao.remover(dados);
	}
	
	public ArrayList<PagamentoComissaoTO> pesquisar(PagamentoComissaoTOP dados) {
		return this.dao.pesquisar(dados);
	}
	
	/**
	 * Passes a payment record together with a separate PagamentoComissaoValuesTOP query object to
	 * the DAO and returns the single PagamentoComissaoTO it produces, rather than a list as
	 * pesquisar does.
	 */
	public PagamentoComissaoTO getValues(PagamentoComissaoTO dados, PagamentoComissaoValuesTOP pesquisa) {
		return this.dao.getValues(dados, pesquisa);
	}

}
