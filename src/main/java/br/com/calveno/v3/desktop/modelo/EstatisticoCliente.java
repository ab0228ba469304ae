/*
 * Exposes per-client statistics read from an EstatisticoClienteDAO: monthly sales and spending
 * evolution over a de to ate range, ranked employees, services, packages, products and payment
 * forms, the most profitable earning form, and a summary. Every method passes its arguments
 * straight to the DAO obtained in the constructor and returns the result unchanged, so period
 * handling, ordering and the meaning of top all live in the DAO.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.EstatisticoClienteDAO;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoClienteDAOFactory;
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

public class EstatisticoCliente {
    /**
     * Obtained once per instance from the factory.
     */
    private EstatisticoClienteDAO dao;

    public EstatisticoCliente(){
        dao= EstatisticoClienteDAOFactory.getEstatisticoClienteDAO();
    }

    /**
     * de and ate are handed over as given; whether either may be null is left to the DAO.
     */
    public ClienteEvolucaoVendasTOS getEvolucaoVendasPorMes(ClienteTO dados, Date de, Date ate){
        return dao.getEvolucaoVendasPorMes(dados, de, ate);
    }

    public ClienteEvolucaoGastoTOS getEvolucaoGastoPorMes(ClienteTO dados, Date de, Date ate){
        return dao.getEvolucaoGastoPorMes(dados, de, ate);
    }

    public ArrayList<ClienteFormaGanhoMaisLucrativaTOS> getFormaGanhoMaisLucrativa(ClienteTO dados){
        return dao.getFormaGanhoMaisLucrativa(dados);
    }

    /**
     * top is forwarded unchanged, as in the other getTop methods here, and no range check is made
     * in this class.
     */
    public ArrayList<ClienteTopFuncionariosTOS> getTopFuncionarios(ClienteTO dados, int top){
        return dao.getTopFuncionarios(dados, top);
    }

    public ArrayList<ClienteTopServicosTOS> getTopServicos(ClienteTO dados, int top){
        return dao.getTopServicos(dados, top);
    }

    public ArrayList<ClienteTopPacotesTOS> getTopPacotes(ClienteTO dados, int top){
        return dao.getTopPacotes(dados, top);
    }

    public ArrayList<ClienteTopProdutosTOS> getTopProdutos(ClienteTO dados, int top){
        return dao.getTopProdutos(dados, top);
    }

    public ArrayList<ClienteTopFormasPagamentoTOS> getTopFormasPagamento(ClienteTO dados, int top){
        return dao.getTopFormasPagamento(dados, top);
    }

    public ClienteTOS getResumo(ClienteTO dados){
        return dao.getResumo(dados);
    }

}
