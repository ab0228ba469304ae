/*
 * Declares the persistence contract for pacote records: cadastrar returns a String, alterar and
 * remover return boolean, and pesquisar is unfiltered.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.PacoteTO;

import java.util.ArrayList;

public interface PacoteDAO {
	//Cadastro/Edicao
	String cadastrar(PacoteTO pacote);
	boolean alterar(PacoteTO pacote);
	
	//Remover
	boolean remover(PacoteTO pacote);
	
	//Pesquisa
	ArrayList<PacoteTO> pesquisar();
}
