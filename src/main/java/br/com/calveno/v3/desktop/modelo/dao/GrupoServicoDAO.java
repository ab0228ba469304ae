/*
 * Declares the persistence contract for grupo de serviço records: cadastrar returns a String,
 * alterar and remover return boolean, and pesquisar takes no filter.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;

import java.util.ArrayList;

public interface GrupoServicoDAO {
	//Cadastro/Edicao
	String cadastrar(GrupoServicoTO grupoServico);
	boolean alterar(GrupoServicoTO grupoServico);
	
	//Remover
	boolean remover(GrupoServicoTO grupoServico);
	
	//Pesquisa
	ArrayList<GrupoServicoTO> pesquisar();
}
