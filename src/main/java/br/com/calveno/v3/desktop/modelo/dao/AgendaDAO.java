/*
 * Declares the persistence contract for appointments. Creation returns a String, service and
 * exception inserts plus all updates and removals return a boolean, and search takes an AgendaTOP
 * filter and returns a list of AgendaTO.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;

import java.util.ArrayList;
import java.util.Date;

public interface AgendaDAO {

	public String cadastrar(AgendaTO agenda);
	
	public boolean cadastrarServico(AgendaTO dados, ServicoTO servico);
	
	/**
	 * Takes a plain Date as the exception value; this is the only parameter in the interface that
	 * is not a transfer object.
	 */
	public boolean cadastrarAusenciaExcecao(AgendaTO dados, Date excecao);
	
	public boolean alterar(AgendaTO agenda);
	
	public boolean alterarHorario(AgendaTO dados);
	
	public boolean alterarStatus(AgendaTO dados);
	
	public boolean alterarObservacao(AgendaTO dados);
	
	public boolean alterarGerarVenda(AgendaTO dados);
	
	public boolean remover(AgendaTO agenda);
	
	public boolean removerServico(AgendaTO dados, ServicoTO servico);
	
	public ArrayList<AgendaTO> pesquisar(AgendaTOP pesquisa);
	
}
