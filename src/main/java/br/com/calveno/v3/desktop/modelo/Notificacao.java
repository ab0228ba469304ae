/*
 * Gathers the data behind five kinds of notice (client birthdays, expenses, cheques, products out
 * of stock and products at minimum stock), each through one parameterless call to a DAO obtained
 * from its factory. Because no method takes arguments, any date or threshold used to select rows
 * is decided inside the DAO. Each method returns its DAO list unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.NotificacaoDAO;
import br.com.calveno.v3.desktop.modelo.dao.NotificacaoDAOFactory;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroChequeTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroDespesaTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoEstoqueMinimoTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoSemEstoqueTOR;

import java.util.ArrayList;

public class Notificacao {

	private NotificacaoDAO dao;
	
	public Notificacao(){
		this.dao = NotificacaoDAOFactory.getNotificacaoDAO();
	}
	
	public ArrayList<NotificacaoClienteAniversarioTOR> clienteAniversario(){
		return this.dao.clienteAniversario();
	}
	
	public ArrayList<NotificacaoFinanceiroDespesaTOR> financeiroDespesa(){
		return this.dao.financeiroDespesa();
	}
	
	public ArrayList<NotificacaoFinanceiroChequeTOR> financeiroCheque(){
		return this.dao.financeiroCheque();
	}
	
	public ArrayList<NotificacaoProdutoSemEstoqueTOR> produtoSemEstoque(){
		return this.dao.produtoSemEstoque();
	}
	
	public ArrayList<NotificacaoProdutoEstoqueMinimoTOR> produtoEstoqueMinimo(){
		return this.dao.produtoEstoqueMinimo();
	}
	
}
