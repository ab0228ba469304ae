/*
 * Delegates expense record creation, update, status change, removal and filtered search to a DAO
 * obtained once in the constructor. Every method returns the DAO's result as is.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.FinanceiroDespesaDAO;
import br.com.calveno.v3.desktop.modelo.dao.FinanceiroDespesaDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroDespesaTOP;

import java.util.ArrayList;

public class FinanceiroDespesa {
	
	private FinanceiroDespesaDAO dao;
	
	public FinanceiroDespesa() {
		this.dao = FinanceiroDespesaDAOFactory.getFinanceiroDespesaDAO();
	}
	
	public String cadastrar(FinanceiroDespesaTO dados){
		return this.dao.cadastrar(dados);
	}
	
	public boolean alterar(FinanceiroDespesaTO dados){
		return this.dao.alterar(dados);
	}
	
	/**
	 * Goes through the DAO's own status call, which is separate from the general update that
	 * alterar uses.
	 */
	public boolean alterarStatus(FinanceiroDespesaTO dados){
		return this.dao.alterarStatus(dados);
	}
	
	public boolean remover(FinanceiroDespesaTO dados){
		return this.dao.remover(dados);
	}
	
	public ArrayList<FinanceiroDespesaTO> pesquisar(FinanceiroDespesaTOP filtros){
		return this.dao.pesquisar(filtros);
	}

}
