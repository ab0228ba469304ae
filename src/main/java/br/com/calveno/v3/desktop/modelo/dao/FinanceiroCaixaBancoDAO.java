/*
 * Declares the persistence contract for caixa/banco records: cadastrar returns a String while
 * alterar and remover return boolean, and pesquisar takes no filter.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;

import java.util.ArrayList;

public interface FinanceiroCaixaBancoDAO {
	//===============Financeiro - Caixa/Banco===============//
	//Cadastro/Edicao
	String cadastrar(FinanceiroCaixaBancoTO caixaBanco);
	/**
	 * alterar and remover take the same whole FinanceiroCaixaBancoTO that cadastrar takes.
	 */
	boolean alterar(FinanceiroCaixaBancoTO caixaBanco);
	
	//Remover
	boolean remover(FinanceiroCaixaBancoTO caixaBanco);
	
	//Pesquisa
	ArrayList<FinanceiroCaixaBancoTO> pesquisar();
}
