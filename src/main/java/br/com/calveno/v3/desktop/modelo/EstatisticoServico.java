/*
 * Serves per-service statistics: realization and profitability evolution over a de to ate range,
 * ranked clients and employees, and a summary ServicoTOS. Every method hands its arguments
 * unchanged to the EstatisticoServicoDAO obtained from its factory in the constructor and returns
 * the result as received.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.EstatisticoServicoDAO;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoServicoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.tos.ServicoEvolucaoLucratividadeTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoEvolucaoRealizacaoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTopClientesTOS;
import br.com.calveno.v3.desktop.modelo.tos.ServicoTopFuncionariosTOS;

import java.util.ArrayList;
import java.util.Date;

public class EstatisticoServico {
    private EstatisticoServicoDAO dao;

    public EstatisticoServico(){
        dao = EstatisticoServicoDAOFactory.getEstatisticoServicoDAO();
    }

    /**
     * de and ate are passed as given, without null or order checks in this class.
     */
    public ArrayList<ServicoEvolucaoRealizacaoTOS> getEvolucaoRealizacao(ServicoTO dados, Date de, Date ate){
        return dao.getEvolucaoRealizacao(dados, de, ate);
    }

    public ArrayList<ServicoEvolucaoLucratividadeTOS> getEvolucaoLucratividade(ServicoTO dados, Date de, Date ate){
        return dao.getEvolucaoLucratividade(dados, de, ate);
    }

    /**
     * top reaches the DAO unchanged, as in getTopFuncionarios.
     */
    public ArrayList<ServicoTopClientesTOS> getTopClientes(ServicoTO dados, int top){
        return dao.getTopClientes(dados, top);
    }

    public ArrayList<ServicoTopFuncionariosTOS> getTopFuncionarios(ServicoTO dados, int top){
        return dao.getTopFuncionarios(dados, top);
    }

    public ServicoTOS getResumo(ServicoTO dados){
        return dao.getResumo(dados);
    }
}
