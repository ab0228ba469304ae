/*
 * Declares the persistence contract for despesa records, with cadastrar returning a String and a
 * pesquisar that is filtered through a FinanceiroDespesaTOP.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroDespesaTOP;

import java.util.ArrayList;

public interface FinanceiroDespesaDAO {
	//===============Financeiro - Despesa===============//
	//Cadastro/Edicao
	String cadastrar(FinanceiroDespesaTO despesa);
	boolean alterar(FinanceiroDespesaTO despesa);
	/**
	 * alterarStatus takes the same full FinanceiroDespesaTO as alterar but is declared as its own
	 * boolean update.
	 */
	boolean alterarStatus(FinanceiroDespesaTO despesa);
	
	//Remover
	boolean remover(FinanceiroDespesaTO despesa);
	
	//Pesquisa
	ArrayList<FinanceiroDespesaTO> pesquisar(FinanceiroDespesaTOP financeiroDespesaTOP);
}
