/*
 * Declares the statistics queries for one employee: result and profitability trends over a date
 * range, ranked clients, services, packages and products, and a summary. The two trend queries
 * take a start and end Date and each return one aggregate object. The four Top queries take an int
 * limite and return lists.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioEvolucaoLucratividadeTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioEvolucaoResultadoTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopClientesTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopPacotesTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopProdutosTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopServicosTOS;

import java.util.ArrayList;
import java.util.Date;

public interface EstatisticoFuncionarioDAO {
	
	/**
	 * Both trend queries take the same parameters, a FuncionarioTO and a Date range, and differ
	 * only in the aggregate type they return.
	 */
	public FuncionarioEvolucaoResultadoTOS getEvolucaoResultado(FuncionarioTO funcionario, Date dataInicial, Date dataFinal);
	
	public FuncionarioEvolucaoLucratividadeTOS getEvolucaoLucratividade(FuncionarioTO funcionario, Date dataInicial, Date dataFinal);

	/**
	 * The ranked queries all take the employee plus an int limite and return a list of a ranking
	 * type specific to each.
	 */
	public ArrayList<FuncionarioTopClientesTOS> getTopClientes(FuncionarioTO funcionario, int limite);
	
	public ArrayList<FuncionarioTopServicosTOS> getTopServicos(FuncionarioTO funcionario, int limite);
	
	public ArrayList<FuncionarioTopPacotesTOS> getTopPacotes(FuncionarioTO funcionario, int limite);
	
	public ArrayList<FuncionarioTopProdutosTOS> getTopProdutos(FuncionarioTO funcionario, int limite);
	
	/**
	 * Takes only the employee, with no date range or limite.
	 */
	public FuncionarioTOS getResumo(FuncionarioTO funcionario);
	
}
