/*
 * Declares the persistence contract for grupo financeiro records: cadastrar returns a String,
 * alterar and remover return boolean, and pesquisar lists with no filter.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;

import java.util.ArrayList;

public interface GrupoFinanceiroDAO {
	//Cadastro/Edicao
	String cadastrar(GrupoFinanceiroTO grupoFinanceiro);
	boolean alterar(GrupoFinanceiroTO grupoFinanceiro);
	
	//Remover
	boolean remover(GrupoFinanceiroTO grupoFinanceiro);
	
	//Pesquisa
	ArrayList<GrupoFinanceiroTO> pesquisar();
}
