/*
 * Declares the client persistence contract, covering the client record and its sub-records:
 * phones, emails, debit/credit entries, acompanhamento and receita entries, and package services.
 * Inserting a sub-record takes the owning ClienteTO first and returns a String. Updating or
 * removing one takes only the sub-record object, so that object by itself must identify its
 * target. Reads take the ClienteTO and return lists of one sub-record type each.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.ClienteAcompanhamentoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteReceitaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.top.ClienteTOP;

import java.util.ArrayList;

public interface ClienteDAO {

	public String cadastrar(ClienteTO cliente);
	
	public String cadastrarTelefone(ClienteTO dados, ContatoTelefoneTO contato);
	
	public String cadastrarEmail(ClienteTO dados, ContatoEmailTO contato);
	
	public String cadastrarDebitoCredito(ClienteTO dados, ClienteDebitoCreditoTO debitoCredito);
	
	public String cadastrarAcompanhamento(ClienteTO dados, ClienteAcompanhamentoTO acompanhamento);
	
	public String cadastrarReceita(ClienteTO dados, ClienteReceitaTO receita);
	
	public boolean alterar(ClienteTO cliente);
	
	/**
	 * These narrower updates take the same ClienteTO as the full alterar. Callers pick the method
	 * instead of passing a field selector.
	 */
	public boolean alterarNome(ClienteTO dados);

	public boolean alterarFoto(ClienteTO dados);

	public boolean alterarObservacao(ClienteTO dados);

	public boolean alterarDadosPessoais(ClienteTO dados);

	public boolean alterarEndereco(ClienteTO dados);

	/**
	 * Unlike inserts, these receive no ClienteTO, so the owning client is not passed in.
	 */
	public boolean alterarTelefone(ContatoTelefoneTO contato);
	
	public boolean alterarEmail(ContatoEmailTO contato);
	
	public boolean alterarAcompanhamento(ClienteAcompanhamentoTO acompanhamento);
	
	public boolean alterarReceita(ClienteReceitaTO receita);
	
	public boolean remover(ClienteTO cliente);
	
	public boolean removerTelefone(ContatoTelefoneTO contato);
	
	public boolean removerEmail(ContatoEmailTO contato);
	
	public boolean removerDebitoCredito(ClienteDebitoCreditoTO dados);
	
	public boolean removerAcompanhamento(ClienteAcompanhamentoTO acompanhamento);
	
	public boolean removerReceita(ClienteReceitaTO receita);
	
	/**
	 * Package-service removal and reopening take a list of id strings rather than transfer
	 * objects, so several entries can be handled in one call.
	 */
	public boolean removerPacoteServico(ArrayList<String> ids);
	
	public boolean reabrirPacoteServico(ArrayList<String> ids);
	
	public ArrayList<ClienteTO> pesquisar(ClienteTOP pesquisa);
	
	public ArrayList<ClientePacoteTO> getPacotes(ClienteTO dados);
	
	public ArrayList<ClienteDebitoCreditoTO> getDebitoCredito(ClienteTO dados);
	
	public ArrayList<ClienteAcompanhamentoTO> getAcompanhamento(ClienteTO dados);
	
	public ArrayList<ClienteReceitaTO> getReceita(ClienteTO dados);
	
	public ArrayList<ClientePacoteSessaoAbertoTO> getSessoesAberto(ClienteTO dados);
	
	/**
	 * This is the only query with no argument, and it returns plain strings rather than transfer
	 * objects.
	 */
	public ArrayList<String> getComoChegou();

}
