/*
 * Serves per-product statistics: sales evolution over a date range, ranked clients and employees,
 * and the product's history. Each is taken from an EstatisticoProdutoDAO built by its factory in
 * the constructor and returned unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.EstatisticoProdutoDAO;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoProdutoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.ProdutoHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoEvolucaoVendaTOS;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoTopClientesTOS;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoTopFuncionariosTOS;

import java.util.ArrayList;
import java.util.Date;

public class EstatisticoProduto {
    private EstatisticoProdutoDAO dao;

    public EstatisticoProduto(){
        dao = EstatisticoProdutoDAOFactory.getEstatisticoProdutoDAO();
    }

    public ArrayList<ProdutoEvolucaoVendaTOS> getEvolucaoVenda(ProdutoTO dados, Date de, Date ate){
        return dao.getEvolucaoVenda(dados, de, ate);
    }

    public ArrayList<ProdutoTopClientesTOS> getTopClientes(ProdutoTO dados, int top){
        return dao.getTopClientes(dados, top);
    }

    public ArrayList<ProdutoTopFuncionariosTOS> getTopFuncionarios(ProdutoTO dados, int top){
        return dao.getTopFuncionarios(dados, top);
    }

    /**
     * This three-argument form calls the DAO with top fixed at 0; what 0 means for the size of the
     * history is decided by the DAO.
     */
    public ArrayList<ProdutoHistoricoTO> getHistorico(ProdutoTO produto, Date dataDe,
                                                      Date dataAte){
        return dao.getHistorico(produto, dataDe, dataAte, 0);
    }

    /**
     * Makes the same DAO call with a top chosen by the caller.
     */
    public ArrayList<ProdutoHistoricoTO> getHistorico(ProdutoTO produto, Date dataDe,
                                                      Date dataAte, int top){
        return dao.getHistorico(produto, dataDe, dataAte, top);
    }
}
