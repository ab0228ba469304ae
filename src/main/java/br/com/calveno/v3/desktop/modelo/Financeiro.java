/*
 * Forwards financial record operations (create, update, settle or reopen, remove, search) and
 * cheque history handling to one DAO that the constructor obtains from its factory. Each method
 * passes its arguments straight through and returns the DAO's result unchanged, so an instance
 * holds no state beyond that DAO reference.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.FinanceiroDAO;
import br.com.calveno.v3.desktop.modelo.dao.FinanceiroDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroChequeHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;

import java.util.ArrayList;

public class Financeiro {

	private FinanceiroDAO dao;

	public Financeiro() {
		this.dao = FinanceiroDAOFactory.getFinanceiroDAO();
	}

	public String cadastrar(FinanceiroTO dados) {
		return this.dao.cadastrar(dados);
	}

	/**
	 * The cheque history entry is passed together with the financial record it belongs to, and
	 * both reach the DAO exactly as given.
	 */
	public String cadastrarChequeHistorico(FinanceiroTO financeiro, FinanceiroChequeHistoricoTO dados) {
		return this.dao.cadastrarChequeHistorico(financeiro,dados);
	}

	public boolean alterar(FinanceiroTO dados) {
		return this.dao.alterar(dados);
	}

	public boolean baixarAbrir(FinanceiroTO dados) {
		return this.dao.baixarAbrir(dados);
	}

	public boolean remover(FinanceiroTO dados) {
		return this.dao.remover(dados);
	}

	public boolean removerChequeHistorico(FinanceiroChequeHistoricoTO dados) {
		return this.dao.removerChequeHistorico(dados);
	}

	public ArrayList<FinanceiroTO> pesquisar(FinanceiroTOP filtros) {
		return this.dao.pesquisar(filtros);
	}

	public ArrayList<FinanceiroChequeHistoricoTO>  getChequeHistorico(FinanceiroTO financeiro) {
		return this.dao.getChequeHistorico(financeiro);
	}

}
