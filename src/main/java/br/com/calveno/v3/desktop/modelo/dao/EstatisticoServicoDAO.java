/*
 * Declares the statistics queries for one service: realization and profitability evolution over a
 * date range, ranked clients and employees, and a summary. The evolution queries return lists, the
 * ranked queries take an int limite, and only getResumo returns a single object.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.ServicoEvolucaoLucratividadeTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoEvolucaoRealizacaoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTopClientesTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTopFuncionariosTOS;

import java.util.ArrayList;
import java.util.Date;

public interface EstatisticoServicoDAO {

	/**
	 * Both evolution queries take a start and end Date and return a list each, unlike the employee
	 * trends, which return one object.
	 */
	public ArrayList<ServicoEvolucaoRealizacaoTOS> getEvolucaoRealizacao(ServicoTO servico, Date dataInicial, Date dataFinal);
	
	public ArrayList<ServicoEvolucaoLucratividadeTOS> getEvolucaoLucratividade(ServicoTO servico, Date dataInicial, Date dataFinal);
	
	public ArrayList<ServicoTopClientesTOS> getTopClientes(ServicoTO servico, int limite);
	
	public ArrayList<ServicoTopFuncionariosTOS> getTopFuncionarios(ServicoTO servico, int limite);
	
	/**
	 * Takes only the service, with no date range or limite.
	 */
	public ServicoTOS getResumo(ServicoTO servico);
	
}
