/*
 * Declares comanda persistence: creating a comanda, adding service and product items to it,
 * changing its client, clearing it, removing it and querying it. Item inserts take the parent
 * VendaComandaTO together with the item and return a String, as cadastrar does. getLastCodigo
 * returns an int.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.VendaComandaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaComandaTOP;

import java.util.ArrayList;

public interface VendaComandaDAO {
	
	/*"DML - Data Manipulation Language"*/
	public String cadastrar(VendaComandaTO vendaComandaTO);
	public String cadastrarServico(VendaComandaTO vendaComandaTO, VendaComandaServicoTO vendaComandaServicoTO);
	public String cadastrarProduto(VendaComandaTO vendaComandaTO, VendaComandaProdutoTO vendaComandaProdutoTO);
	public boolean alterarCliente(VendaComandaTO vendaComandaTO);
	public boolean limpar(VendaComandaTO vendaComandaTO);
	public boolean remover(VendaComandaTO vendaComandaTO);
	
	/*"Consultas"*/
	public int getLastCodigo();
	
	public ArrayList<VendaComandaTO> pesquisar(VendaComandaTOP vendaComandaTOP);
	
}
