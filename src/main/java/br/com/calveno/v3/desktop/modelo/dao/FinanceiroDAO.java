/*
 * Declares the persistence contract for financeiro records and their cheque history entries.
 * cadastrar returns a String and the other writes return boolean. pesquisar takes a FinanceiroTOP
 * filter object instead of listing everything.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroChequeHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;

import java.util.ArrayList;

public interface FinanceiroDAO {
	//===============Financeiro===============//
	//Cadastro/Edicao
	String cadastrar(FinanceiroTO financeiro);
	/**
	 * Takes both the parent FinanceiroTO and the history entry; getChequeHistorico reads entries
	 * by that same parent.
	 */
	String cadastrarChequeHistorico(FinanceiroTO financeiro,FinanceiroChequeHistoricoTO chequeHistorico);
	boolean alterar(FinanceiroTO financeiro);
	/**
	 * baixarAbrir takes the whole FinanceiroTO and reports its outcome as a boolean, like alterar.
	 */
	boolean baixarAbrir(FinanceiroTO financeiro);
	
	//Remover
	boolean remover(FinanceiroTO financeiro);
	/**
	 * Only the history entry is passed here, with no parent FinanceiroTO.
	 */
	boolean removerChequeHistorico(FinanceiroChequeHistoricoTO chequeHistorico);
	
	//Pesquisa
	ArrayList<FinanceiroTO> pesquisar(FinanceiroTOP financeiroTOP);
	ArrayList<FinanceiroChequeHistoricoTO> getChequeHistorico(FinanceiroTO financeiro);
}
