/*
 * Declares the persistence contract for grupo de produto records: cadastrar returns a String,
 * alterar and remover return boolean, and pesquisar takes no filter.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;

import java.util.ArrayList;

public interface GrupoProdutoDAO {
	//Cadastro/Edicao
	String cadastrar(GrupoProdutoTO grupoProduto);
	boolean alterar(GrupoProdutoTO grupoProduto);
	
	//Remover
	boolean remover(GrupoProdutoTO grupoProduto);
	
	//Pesquisa
	ArrayList<GrupoProdutoTO> pesquisar();
}
