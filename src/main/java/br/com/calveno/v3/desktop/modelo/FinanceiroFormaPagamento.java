/*
 * Delegates payment method creation, update, removal and search to a DAO taken from its factory in
 * the constructor, returning each DAO result unchanged. The no-argument search is built on top of
 * the filtered one.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.FinanceiroFormaPagamentoDAO;
import br.com.calveno.v3.desktop.modelo.dao.FinanceiroFormaPagamentoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroFormaPagamentoTOP;

import java.util.ArrayList;

public class FinanceiroFormaPagamento {
	
	private FinanceiroFormaPagamentoDAO dao;
	
	public FinanceiroFormaPagamento() {
		this.dao = FinanceiroFormaPagamentoDAOFactory.getFinanceiroFormaPagamentoDAO();
	}
	
	public String cadastrar(FinanceiroFormaPagamentoTO dados){
		return this.dao.cadastrar(dados);
	}
	
	public boolean alterar(FinanceiroFormaPagamentoTO dados){
		return this.dao.alterar(dados);
	}
	
	public boolean remover(FinanceiroFormaPagamentoTO dados){
		return this.dao.remover(dados);
	}
	

	/**
	 * Passes a null filter to the overload below, so the DAO receives null rather than an empty
	 * filter object.
	 */
	public ArrayList<FinanceiroFormaPagamentoTO> pesquisar() {
		return this.pesquisar(null);
	}
	
	public ArrayList<FinanceiroFormaPagamentoTO> pesquisar(FinanceiroFormaPagamentoTOP filtros) {
		return this.dao.pesquisar(filtros);
	}

}
