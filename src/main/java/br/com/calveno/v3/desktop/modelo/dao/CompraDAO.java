/*
 * Declares the purchase persistence contract. Creation returns a String, the three updates and
 * removal return boolean, and search takes a CompraTOP filter.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.top.CompraTOP;

import java.util.ArrayList;

public interface CompraDAO {

	public String cadastrar(CompraTO compra);
	
	public boolean alterar(CompraTO dados);
	
	public boolean alterarData(CompraTO dados);
	
	public boolean alterarObservacao(CompraTO dados);
	
	public boolean remover(CompraTO compra);
	
	public ArrayList<CompraTO> pesquisar(CompraTOP pesquisa);
	
}
