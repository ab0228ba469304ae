/*
 * Declares the persistence contract for commission payments. There is no alterar, so records are
 * only created, removed or searched. pesquisar filters through a PagamentoComissaoTOP.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoTOP;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoValuesTOP;

import java.util.ArrayList;

public interface PagamentoComissaoDAO {
	//===============Pagamento de Comissao===============//
	//Cadastro/Edicao
	String cadastrar(PagamentoComissaoTO pagamentoComissao);
	
	//Remover
	boolean remover(PagamentoComissaoTO pagamentoComissao);
	
	//Pesquisa
	ArrayList<PagamentoComissaoTO> pesquisar(PagamentoComissaoTOP pagamentoComissaoTOP);
	/**
	 * getValues takes a PagamentoComissaoTO plus a separate PagamentoComissaoValuesTOP and returns
	 * a single PagamentoComissaoTO, not a list.
	 */
	PagamentoComissaoTO getValues(PagamentoComissaoTO pagamentoComissao, PagamentoComissaoValuesTOP pagamentoComissaoValuesTOP);
}
