/*
 * Wraps a VendaDAO for sale records: each method hands its VendaTO or VendaTOP straight to the DAO
 * created in the constructor and returns its answer, with no checks of its own.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.VendaDAO;
import br.com.calveno.v3.desktop.modelo.dao.VendaDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaTOP;

import java.util.ArrayList;

public class Venda {

	private VendaDAO dao;
	
	public Venda() {
		dao = VendaDAOFactory.getVendaDAO();
	}
	
	public String cadastrar(VendaTO venda) {
		return dao.cadastrar(venda);
	}
	
	public boolean alterar(VendaTO venda) {
		return dao.alterar(venda);
	}
	
	public boolean recalcularComissao(VendaTO dados) {
		return dao.recalcularComissao(dados);
	}
	
	public boolean alterarData(VendaTO dados) {
		return dao.alterarData(dados);
	}
	
	public boolean alterarObservacao(VendaTO dados) {
		return dao.alterarObservacao(dados);
	}
	
	public boolean remover(VendaTO dados) {
		return dao.remover(dados);
	}
	
	/**
	 * There is no no-argument overload here, so a caller must pass a VendaTOP, or null, itself.
	 */
	public ArrayList<VendaTO> pesquisar(VendaTOP pesquisa) {
		return dao.pesquisar(pesquisa);
	}
	
}
