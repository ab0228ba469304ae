/*
 * Declares the persistence contract for forma de pagamento records: cadastrar returns a String,
 * alterar and remover return boolean, and pesquisar is filtered by a FinanceiroFormaPagamentoTOP.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroFormaPagamentoTOP;

import java.util.ArrayList;

public interface FinanceiroFormaPagamentoDAO {
	//===============Financeiro - Forma de Pagamento===============//
	//Cadastro/Edicao
	String cadastrar(FinanceiroFormaPagamentoTO formaPagamento);
	/**
	 * Both alterar and remover take the whole FinanceiroFormaPagamentoTO, not just an identifier.
	 */
	boolean alterar(FinanceiroFormaPagamentoTO formaPagamento);
	
	//Remover
	boolean remover(FinanceiroFormaPagamentoTO formaPagamento);
	
	//Pesquisa
	ArrayList<FinanceiroFormaPagamentoTO> pesquisar(FinanceiroFormaPagamentoTOP financeiroFormaPagamentoTOP);
}
