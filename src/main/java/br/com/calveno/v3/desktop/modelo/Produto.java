/*
 * Exposes product operations (registration, removal, partial edits, stock adjustment, listing and
 * stock lookup) by passing each call straight to a ProdutoDAO obtained from ProdutoDAOFactory when
 * the instance is built. No method adds checks or changes data, so results and any unchecked
 * exceptions come from the DAO unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.ProdutoDAO;
import br.com.calveno.v3.desktop.modelo.dao.ProdutoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.ProdutoAjusteEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;

import java.util.ArrayList;
import java.util.Date;

public class Produto {
    
    /**
     * Set only in the constructor and used by every method, so all calls on one instance go to the
     * same DAO.
     */
    private ProdutoDAO dao;
    
    public Produto(){
        dao = ProdutoDAOFactory.getProdutoDAO();
    }
    
    public boolean remover(ProdutoTO dados){
        return this.dao.remover(dados);
    }
    
    public String cadastrar(ProdutoTO dados){
        return this.dao.cadastrar(dados);
    }
    
    /**
     * Forwards both the product and the adjustment record; which fields are read from each is
     * decided by the DAO.
     */
    public boolean cadastrarAjusteEstoque(ProdutoTO dados, ProdutoAjusteEstoqueTO ajuste){
        return this.dao.cadastrarAjusteEstoque(dados, ajuste);
    }
    
    public boolean alterar(ProdutoTO dados){
        return this.dao.alterar(dados);
    }
    
    public boolean alterarDadosSobre(ProdutoTO dados){
        return this.dao.alterarDadosSobre(dados);
    }
    
    public boolean alterarDadosIdentificacao(ProdutoTO dados){
        return this.dao.alterarDadosIdentificacao(dados);
    }
    
    public boolean alterarDadosValor(ProdutoTO dados){
        return this.dao.alterarDadosValor(dados);
    }
    
    public boolean alterarDadosEstoque(ProdutoTO dados){
        return this.dao.alterarDadosEstoque(dados);
    }
    
    public boolean alterarRentabilidade(ProdutoTO dados){
        return this.dao.alterarRentabilidade(dados);
    }
    
    public ArrayList<ProdutoTO> pesquisar(){
        return this.dao.pesquisar();
    }
    
    /**
     * The date is passed through as given, with no default applied here when it is null.
     */
    public ProdutoEstoqueTO getEstoque(ProdutoTO dados, Date data){
        return this.dao.getEstoque(dados, data);
    }

}
