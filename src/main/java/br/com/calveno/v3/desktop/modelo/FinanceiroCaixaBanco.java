/*
 * Passes create, update, remove and list requests for cash and bank account records to a DAO taken
 * from its factory at construction, and returns each DAO result unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.FinanceiroCaixaBancoDAO;
import br.com.calveno.v3.desktop.modelo.dao.FinanceiroCaixaBancoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;

import java.util.ArrayList;

public class FinanceiroCaixaBanco {
	
	private FinanceiroCaixaBancoDAO dao;

	public FinanceiroCaixaBanco() {
		this.dao = FinanceiroCaixaBancoDAOFactory.getFinanceiroCaixaBancoDAO();
	}

	public String cadastrar(FinanceiroCaixaBancoTO dados) {
		return this.dao.cadastrar(dados);
	}

	public boolean alterar(FinanceiroCaixaBancoTO dados) {
		return this.dao.alterar(dados);
	}

	public boolean remover(FinanceiroCaixaBancoTO dados) {
		return this.dao.remover(dados);
	}

	/**
	 * Takes no filter, so the listing is whatever the DAO's unfiltered search returns.
	 */
	public ArrayList<FinanceiroCaixaBancoTO> pesquisar() {
		return this.dao.pesquisar();
	}
	
}
