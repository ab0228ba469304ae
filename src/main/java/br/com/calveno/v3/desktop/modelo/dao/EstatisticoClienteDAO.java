/*
 * Declares the statistics queries for one client: monthly sales and spending over a date range,
 * ranked lists of employees, services, packages, products and payment methods, the most profitable
 * forma de ganho, and a summary. Each query takes the ClienteTO first. Date-range queries return a
 * single aggregate object, and each Top query also takes an int limite.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.tos.ClienteEvolucaoGastoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteEvolucaoVendasTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteFormaGanhoMaisLucrativaTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopFormasPagamentoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopFuncionariosTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopPacotesTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopProdutosTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopServicosTOS;

import java.util.ArrayList;
import java.util.Date;

public interface EstatisticoClienteDAO {
	
	/**
	 * Both monthly series take a start and an end Date and return one object per call, not a list.
	 */
	public ClienteEvolucaoVendasTOS getEvolucaoVendasPorMes(ClienteTO cliente, Date dataInicial, Date dataFinal);
	
	public ClienteEvolucaoGastoTOS getEvolucaoGastoPorMes(ClienteTO cliente, Date dataInicial, Date dataFinal);
	
	/**
	 * This is the only list query here without a limite argument.
	 */
	public ArrayList<ClienteFormaGanhoMaisLucrativaTOS> getFormaGanhoMaisLucrativa(ClienteTO cliente);

	/**
	 * The Top queries share one shape: the client plus an int limite, returning a list of a
	 * ranking type specific to each.
	 */
	public ArrayList<ClienteTopFuncionariosTOS> getTopFuncionarios(ClienteTO cliente, int limite);
	
	public ArrayList<ClienteTopServicosTOS> getTopServicos(ClienteTO cliente, int limite);
	
	public ArrayList<ClienteTopPacotesTOS> getTopPacotes(ClienteTO cliente, int limite);
	
	public ArrayList<ClienteTopProdutosTOS> getTopProdutos(ClienteTO cliente, int limite);
	
	public ArrayList<ClienteTopFormasPagamentoTOS> getTopFormasPagamento(ClienteTO cliente, int limite);
	
	/**
	 * Takes only the client, with no date range or limite.
	 */
	public ClienteTOS getResumo(ClienteTO cliente);
	
}
