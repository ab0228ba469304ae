/*
 * Forwards removal, creation, update and listing of financial groups to a DAO obtained from its
 * factory in the constructor, and returns each DAO result unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.GrupoFinanceiroDAO;
import br.com.calveno.v3.desktop.modelo.dao.GrupoFinanceiroDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;

import java.util.ArrayList;

public class GrupoFinanceiro {

	private GrupoFinanceiroDAO dao;

	public GrupoFinanceiro() {
		this.dao = GrupoFinanceiroDAOFactory.getGrupoFinanceiroDAO();
	}

	public boolean remover(GrupoFinanceiroTO dados) {
		return this.dao.remover(dados);
	}

	public String cadastrar(GrupoFinanceiroTO dados) {
		return this.dao.cadastrar(dados);
	}

	public boolean alterar(GrupoFinanceiroTO dados) {
		return this.dao.alterar(dados);
	}

	/**
	 * Takes no filter, so the list is the DAO's unfiltered result.
	 */
	public ArrayList<GrupoFinanceiroTO> pesquisar() {
		return this.dao.pesquisar();
	}

}
