/*
 * Passes package record creation, update, removal and listing to a DAO obtained from its factory
 * at construction. Each method returns the DAO's result unchanged, and the listing takes no
 * filter.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.PacoteDAO;
import br.com.calveno.v3.desktop.modelo.dao.PacoteDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;

import java.util.ArrayList;

public class Pacote {

	private PacoteDAO dao;

	public Pacote() {
		this.dao = PacoteDAOFactory.getPacoteDAO();
	}

	public String cadastrar(PacoteTO dados) {
		return this.dao.cadastrar(dados);
	}

	public boolean alterar(PacoteTO dados) {
		return this.dao.alterar(dados);
	}

	public boolean remover(PacoteTO dados) {
		return this.dao.remover(dados);
	}

	public ArrayList<PacoteTO> pesquisar() {
		return this.dao.pesquisar();
	}
	
}
