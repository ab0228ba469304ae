/*
 * Serves per-employee statistics: evolution of results and profitability over a de to ate range,
 * ranked clients, services, packages and products, and a summary FuncionarioTOS. Each method
 * forwards its arguments unchanged to the EstatisticoFuncionarioDAO fetched from its factory in
 * the constructor and returns the DAO's answer as is, so date handling and ranking live in the
 * DAO.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.EstatisticoFuncionarioDAO;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoFuncionarioDAOFactory;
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

public class EstatisticoFuncionario {
    /**
     * Set once in the constructor and shared by all queries.
     */
    private EstatisticoFuncionarioDAO dao;

    public EstatisticoFuncionario(){
        dao = EstatisticoFuncionarioDAOFactory.getEstatisticoFuncionarioDAO();
    }

    /**
     * de and ate pass through as given, with no check here that de comes before ate.
     */
    public FuncionarioEvolucaoResultadoTOS getEvolucaoResultado(FuncionarioTO dados, Date de, Date ate){
        return dao.getEvolucaoResultado(dados, de, ate);
    }

    public FuncionarioEvolucaoLucratividadeTOS getEvolucaoLucratividade(FuncionarioTO dados, Date de, Date ate){
        return dao.getEvolucaoLucratividade(dados, de, ate);
    }

    /**
     * top goes to the DAO untouched, here and in the other getTop methods; no bound is checked in
     * this class.
     */
    public ArrayList<FuncionarioTopClientesTOS> getTopClientes(FuncionarioTO dados, int top){
        return dao.getTopClientes(dados, top);
    }

    public ArrayList<FuncionarioTopServicosTOS> getTopServicos(FuncionarioTO dados, int top){
        return dao.getTopServicos(dados, top);
    }

    public ArrayList<FuncionarioTopPacotesTOS> getTopPacotes(FuncionarioTO dados, int top){
        return dao.getTopPacotes(dados, top);
    }

    public ArrayList<FuncionarioTopProdutosTOS> getTopProdutos(FuncionarioTO dados, int top){
        return dao.getTopProdutos(dados, top);
    }

    public FuncionarioTOS getResumo(FuncionarioTO dados){
        return dao.getResumo(dados);
    }
}
