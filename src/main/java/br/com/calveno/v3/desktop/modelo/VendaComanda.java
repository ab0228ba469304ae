/*
 * Manages order tabs through a VendaComandaDAO. Creating a tab is the only step with logic of its
 * own: it derives the next code from the DAO's last one, saves the new record and copies the
 * returned id back. Every other method delegates directly.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.VendaComandaDAO;
import br.com.calveno.v3.desktop.modelo.dao.VendaComandaDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaComandaTOP;

import java.util.ArrayList;

public class VendaComanda {

	private VendaComandaDAO dao;
	
	public VendaComanda() {
		dao = VendaComandaDAOFactory.getVendaComandaDAO();
	}
	
	/**
	 * Builds a new tab whose code is the last stored code plus one. Only values under 10 get a
	 * leading zero: a last code of 4 gives "05", 9 gives "10", and 99 gives "100".
	 */
	public VendaComandaTO cadastrar() {
		VendaComandaTO comanda = new VendaComandaTO();
		int codigoNumber = dao.getLastCodigo();
		codigoNumber++;
		String codigo = "";
		if (codigoNumber < 10) {
			codigo = "0";
		}
		codigo += codigoNumber;
		// The code is set before the DAO call, so the object handed to cadastrar already carries
		// it. The id returned by the DAO is then stored on that same object, which is what the
		// caller receives.
		comanda.setCodigo(codigo);
		String id = dao.cadastrar(comanda);
		comanda.setId(id);
		return comanda;
	}
	
	public String cadastrarServico(VendaComandaTO dados, VendaComandaServicoTO servico) {
		return dao.cadastrarServico(dados, servico);
	}
	
	public String cadastrarProduto(VendaComandaTO dados, VendaComandaProdutoTO produto) {
		return dao.cadastrarProduto(dados, produto);
	}
	
	public boolean alterarCliente(VendaComandaTO dados) {
		return dao.alterarCliente(dados);
	}
	
	public boolean limpar(VendaComandaTO dados) {
		return dao.limpar(dados);
	}
	
	public boolean remover(VendaComandaTO dados) {
		return dao.remover(dados);
	}
	
	public ArrayList<VendaComandaTO> pesquisar() {
		return pesquisar(null);
	}
	
	public ArrayList<VendaComandaTO> pesquisar(VendaComandaTOP pesquisa) {
		return dao.pesquisar(pesquisa);
	}
	
}
