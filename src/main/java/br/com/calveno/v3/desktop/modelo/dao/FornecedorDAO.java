/*
 * Declares the persistence contract for fornecedor records and their phone, email and pendencia
 * child records. Child records are created by passing the owning FornecedorTO with the child, but
 * are changed and removed through the child TO alone. Updates are split into separate methods,
 * each taking the full FornecedorTO.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;

import java.util.ArrayList;

public interface FornecedorDAO {
	//Cadastro/Edicao
	String cadastrar(FornecedorTO fornecedor);
	/**
	 * Each cadastrar for a child takes the parent fornecedor first and returns a String, like
	 * cadastrar.
	 */
	String cadastrarTelefone(FornecedorTO fornecedor,ContatoTelefoneTO telefone);
	String cadastrarEmail(FornecedorTO fornecedor,ContatoEmailTO email);
	String cadastrarPendencia(FornecedorTO fornecedor,FornecedorPendenciaTO pendencia);
	boolean alterar(FornecedorTO fornecedor);
	/**
	 * alterarDadosSobre, alterarEndereco and alterarDadosRamoAtividade each take the whole
	 * FornecedorTO, as alterar does.
	 */
	boolean alterarDadosSobre(FornecedorTO fornecedor);
	boolean alterarEndereco(FornecedorTO fornecedor);
	boolean alterarDadosRamoAtividade(FornecedorTO fornecedor);
	/**
	 * Only the child TO is passed here, with no owning fornecedor.
	 */
	boolean alterarTelefone(ContatoTelefoneTO telefone);
	boolean alterarEmail(ContatoEmailTO email);
	
	//Remover
	boolean remover(FornecedorTO fornecedor);
	boolean removerTelefone(ContatoTelefoneTO telefone);
	boolean removerEmail(ContatoEmailTO email);
	boolean removerPendencia(FornecedorPendenciaTO pendencia);
	
	//Pesquisa
	ArrayList<FornecedorTO> pesquisar();
	/**
	 * pesquisar has no filter, while pendencias are read for one given fornecedor.
	 */
	ArrayList<FornecedorPendenciaTO> getPendencias(FornecedorTO fornecedor);
}
