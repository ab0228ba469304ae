/*
 * Declares five query methods for notifications. Each takes no argument and returns a list of its
 * own Notificacao...TOR type, one per notification kind. None of them accepts a filter, so any
 * selection happens inside the implementation.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroChequeTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroDespesaTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoEstoqueMinimoTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoSemEstoqueTOR;

import java.util.ArrayList;

public interface NotificacaoDAO {
	/**
	 * Every method here returns an ArrayList of a distinct TOR class, so callers handle each kind
	 * separately.
	 */
	ArrayList<NotificacaoClienteAniversarioTOR> clienteAniversario();
	ArrayList<NotificacaoFinanceiroDespesaTOR> financeiroDespesa();
	ArrayList<NotificacaoFinanceiroChequeTOR> financeiroCheque();
	ArrayList<NotificacaoProdutoSemEstoqueTOR> produtoSemEstoque();
	ArrayList<NotificacaoProdutoEstoqueMinimoTOR> produtoEstoqueMinimo();
}
