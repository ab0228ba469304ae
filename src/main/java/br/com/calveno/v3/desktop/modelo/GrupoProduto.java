/*
 * Forwards removal, creation, update and listing of product groups to a DAO obtained from its
 * factory in the constructor, and returns each DAO result unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.GrupoProdutoDAO;
import br.com.calveno.v3.desktop.modelo.dao.GrupoProdutoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;

import java.util.ArrayList;

public class GrupoProduto {

	private GrupoProdutoDAO dao;

	public GrupoProduto() {
		this.dao = GrupoProdutoDAOFactory.getGrupoProdutoDAO();
	}

	public boolean remover(GrupoProdutoTO dados) {
		return this.dao.remover(dados);
	}

	public String cadastrar(GrupoProdutoTO dados) {
		return this.dao.cadastrar(dados);
	}

	public boolean alterar(GrupoProdutoTO dados) {
		return this.dao.alterar(dados);
	}

	/**
	 * Takes no filter, so the list is the DAO's unfiltered result.
	 */
	public ArrayList<GrupoProdutoTO> pesquisar() {
		return this.dao.pesquisar();
	}

}
