/*
 * Declares the persistence contract for produto records and stock. Updates are split into separate
 * methods, each taking the full ProdutoTO. Stock is read as a ProdutoEstoqueTO for one product at
 * a given Date.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.ProdutoAjusteEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;

import java.util.ArrayList;
import java.util.Date;

public interface ProdutoDAO {
	//Cadastro/Edicao
	String cadastrar(ProdutoTO produto);
	/**
	 * Adds a stock adjustment for the given product; unlike cadastrar, it returns a boolean rather
	 * than a String.
	 */
	boolean cadastrarAjusteEstoque(ProdutoTO produto,ProdutoAjusteEstoqueTO ajusteEstoque);
	boolean alterar(ProdutoTO produto);
	/**
	 * alterarDadosSobre through alterarRentabilidade each take the whole ProdutoTO, as alterar
	 * does.
	 */
	boolean alterarDadosSobre(ProdutoTO produto);
	boolean alterarDadosIdentificacao(ProdutoTO produto);
	boolean alterarDadosValor(ProdutoTO produto);
	boolean alterarDadosEstoque(ProdutoTO produto);
	boolean alterarRentabilidade(ProdutoTO produto);
	
	//Remover
	boolean remover(ProdutoTO produto);
	
	//Pesquisa
	ArrayList<ProdutoTO> pesquisar();
	/**
	 * datetime is a java.util.Date, so it carries a time of day as well as a day.
	 */
	ProdutoEstoqueTO getEstoque(ProdutoTO produto, Date datetime);
}
