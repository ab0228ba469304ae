/*
 * Declares sale persistence: create, general and field-specific updates, commission recalculation,
 * removal and filtered search. cadastrar returns a String and every other write returns a boolean.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaTOP;

import java.util.ArrayList;

public interface VendaDAO {

	/*"DML - Data Manipulation Language"*/
	public String cadastrar(VendaTO vendaTO);
	public boolean alterar(VendaTO vendaTO);
	public boolean alterarData(VendaTO vendaTO);
	public boolean alterarObservacao(VendaTO vendaTO);
	public boolean recalcularComissao(VendaTO vendaTO);
	public boolean remover(VendaTO vendaTO);
	
	/*"Consultas"*/
	public ArrayList<VendaTO> pesquisar(VendaTOP vendaTOP);
	
}
