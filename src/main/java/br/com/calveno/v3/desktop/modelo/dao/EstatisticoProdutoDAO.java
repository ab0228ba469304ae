/*
 * Declares the statistics queries for one product: sales evolution over a date range, ranked
 * clients and employees, and a history list. Every query here returns a list, and none returns a
 * summary object.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.ProdutoHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoEvolucaoVendaTOS;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoTopClientesTOS;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoTopFuncionariosTOS;

import java.util.ArrayList;
import java.util.Date;

public interface EstatisticoProdutoDAO {

	/**
	 * Unlike the client and employee trends, this returns a list rather than one aggregate object.
	 */
	public ArrayList<ProdutoEvolucaoVendaTOS> getEvolucaoVenda(ProdutoTO produto, Date dataInicial, Date dataFinal);
	
	public ArrayList<ProdutoTopClientesTOS> getTopClientes(ProdutoTO produto, int limite);
	
	public ArrayList<ProdutoTopFuncionariosTOS> getTopFuncionarios(ProdutoTO produto, int limite);
	
	/**
	 * This is the only query in these interfaces that takes both a Date range and an int limite.
	 */
	public ArrayList<ProdutoHistoricoTO> getHistorico(ProdutoTO produto, Date dataInicial, Date dataFinal, int limite);
	
}
