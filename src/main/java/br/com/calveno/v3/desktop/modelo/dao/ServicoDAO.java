/*
 * Declares how services are stored and read: the service record, its promotions and the products
 * it consumes, plus lookups by filter object or by service. cadastrar and cadastrarPromocao return
 * a String, while every other write, cadastrarProduto included, returns only a boolean. No method
 * declares a checked exception, so an implementation can report failure only through those results
 * or an unchecked exception.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.ServicoPromocaoTOP;
import br.com.calveno.v3.desktop.modelo.top.ServicoTOP;

import java.util.ArrayList;

public interface ServicoDAO {
	
	/*"DML - Data Manipulation Language"*/
	public String cadastrar(ServicoTO servicoTO);
	public String cadastrarPromocao(ServicoPromocaoTO servicoPromocaoTO);
	public boolean cadastrarProduto(ServicoProdutoConsumoTO servicoProdutoConsumoTO);
	public boolean alterar(ServicoTO servicoTO);
	/**
	 * These four alterarDados methods take the same ServicoTO as alterar. Which fields each one
	 * writes is up to the implementation, not this contract.
	 */
	public boolean alterarDadosSobre(ServicoTO servicoTO);
	public boolean alterarDadosValor(ServicoTO servicoTO);
	public boolean alterarDadosComissao(ServicoTO servicoTO);
	public boolean alterarDadosExternos(ServicoTO servicoTO);
	public boolean alterarPromocao(ServicoPromocaoTO servicoPromocaoTO);
	public boolean remover(ServicoTO servicoTO);
	public boolean removerPromocao(ServicoPromocaoTO servicoPromocaoTO);
	public boolean removerProduto(ServicoProdutoConsumoTO servicoProdutoConsumoTO);

	/*"Consultas"*/
	public ArrayList<ServicoTO> pesquisar(ServicoTOP servicoTOP);
	public ArrayList<ServicoPromocaoTO> getPromocao(ServicoPromocaoTOP servicoPromocaoTOP);
	/**
	 * Commission and product-consumption lists are looked up from a ServicoTO, not from a filter
	 * object as pesquisar and getPromocao are.
	 */
	public ArrayList<FuncionarioServicoComissaoTO> getComissaoFuncionario(ServicoTO servicoTO);
	public ArrayList<ServicoProdutoConsumoTO> getProdutoConsumo(ServicoTO servicoTO);
	
}
