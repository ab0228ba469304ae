/*
 * Forwards removal, creation, update and listing of service groups to a DAO obtained from its
 * factory in the constructor, and returns each DAO result unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.GrupoServicoDAO;
import br.com.calveno.v3.desktop.modelo.dao.GrupoServicoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;

import java.util.ArrayList;

public class GrupoServico {

	private GrupoServicoDAO dao;

	public GrupoServico() {
		this.dao = GrupoServicoDAOFactory.getGrupoServicoDAO();
	}

	public boolean remover(GrupoServicoTO dados) {
		return this.dao.remover(dados);
	}

	public String cadastrar(GrupoServicoTO dados) {
		return this.dao.cadastrar(dados);
	}

	public boolean alterar(GrupoServicoTO dados) {
		return this.dao.alterar(dados);
	}

	/**
	 * Takes no filter, so the list is the DAO's unfiltered result.
	 */
	public ArrayList<GrupoServicoTO> pesquisar() {
		return this.dao.pesquisar();
	}

}
