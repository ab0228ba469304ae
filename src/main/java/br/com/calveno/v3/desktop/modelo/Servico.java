/*
 * Facade for services (Servico) that passes create, update, delete and query calls to one
 * ServicoDAO and mostly returns the DAO's result unchanged. The one composite step is the
 * two-argument cadastrar. It inserts the service, writes the returned id back onto the same
 * ServicoTO, and then links the commissions and consumed products to that object. Only after that
 * does it save them, the commissions through Funcionario and the products through this DAO. The id
 * must be set before those links so that the dependent records refer to the new service.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.ServicoDAO;
import br.com.calveno.v3.desktop.modelo.dao.ServicoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.ServicoPromocaoTOP;
import br.com.calveno.v3.desktop.modelo.top.ServicoTOP;

import java.util.ArrayList;

public class Servico {

    /**
     * Fetched from the factory once per Servico instance; every method below shares this DAO.
     */
    private ServicoDAO dao = ServicoDAOFactory.getServicoDAO();

    public String cadastrar(ServicoTO dados) {
        return dao.cadastrar(dados);
    }

    /**
     * Insert order matters: the service first, then commissions, then consumed products, each
     * dependent record pointing at the same ServicoTO that now carries the new id.
     */
    public String cadastrar(ServicoTO dados, ArrayList<FuncionarioServicoComissaoTO> comissoes) {
        String id = cadastrar(dados);
        // Sets the id on the caller's own object, so the caller also sees it after the call, and
        // the commission and product records linked below carry it.
        dados.setId(id);
        // A null list skips the commission step entirely; an empty list loops zero times.
        if (comissoes != null) {
            // Commissions go through the Funcionario model, not this DAO; one instance serves the
            // whole loop.
            Funcionario daoComissao = new Funcionario();
            for (FuncionarioServicoComissaoTO comissao : comissoes) {
                comissao.setServico(dados);
                // Only positive commissions are saved: 5 is written, while 0 or -2 is skipped.
                // Every entry still gets its service set on the previous line.
                if (comissao.getComissao() > 0) {
                    daoComissao.alterarComissao(comissao.getFuncionario(), comissao.getServico(), comissao.getComissao());
                }
            }
        }
        // Null or empty product lists skip the loop; the null check must come first or isEmpty
        // would throw.
        if ((dados.getProdutosConsumo() != null) && (!dados.getProdutosConsumo().isEmpty())) {
            for (ServicoProdutoConsumoTO produtoConsumo : dados.getProdutosConsumo()) {
                produtoConsumo.setServico(dados);
                // The boolean from cadastrarProduto is ignored, so a failed product insert does
                // not change the returned id.
                dao.cadastrarProduto(produtoConsumo);
            }
        }
        // Returns the id from the first insert, whatever happened to the commission and product
        // writes.
        return id;
    }

    public boolean cadastrarProduto(ServicoProdutoConsumoTO dados) {
        return dao.cadastrarProduto(dados);
    }

    public String cadastrarPromocao(ServicoPromocaoTO dados) {
        return dao.cadastrarPromocao(dados);
    }

    public boolean alterar(ServicoTO dados) {
        return dao.alterar(dados);
    }

    public boolean alterarDadosSobre(ServicoTO dados) {
        return dao.alterarDadosSobre(dados);
    }

    public boolean alterarDadosValor(ServicoTO dados) {
        return dao.alterarDadosValor(dados);
    }

    public boolean alterarDadosComissao(ServicoTO dados) {
        return dao.alterarDadosComissao(dados);
    }

    public boolean alterarDadosExternos(ServicoTO dados) {
        return dao.alterarDadosExternos(dados);
    }

    public boolean alterarPromocao(ServicoPromocaoTO dados) {
        return dao.alterarPromocao(dados);
    }

    public boolean remover(ServicoTO dados) {
        return dao.remover(dados);
    }

    public boolean removerPromocao(ServicoPromocaoTO dados) {
        return dao.removerPromocao(dados);
    }

    public boolean removerProduto(ServicoProdutoConsumoTO dados) {
        return dao.removerProduto(dados);
    }

    public ArrayList<ServicoTO> pesquisar() {
        // Delegates with a null filter; how null is handled is up to the DAO.
        return pesquisar(null);
    }

    public ArrayList<ServicoTO> pesquisar(ServicoTOP pesquisa) {
        return dao.pesquisar(pesquisa);
    }

    public ArrayList<ServicoPromocaoTO> getPromocao() {
        // Same null-filter delegation as pesquisar().
        return dao.getPromocao(null);
    }

    public ArrayList<ServicoPromocaoTO> getPromocao(ServicoTO servico) {
        // Builds a filter whose only field set here is the service, so results depend on how the
        // DAO treats the other, unset fields.
        ServicoPromocaoTOP pesquisa = new ServicoPromocaoTOP();
        pesquisa.setServico(servico);
        return dao.getPromocao(pesquisa);
    }

    public ArrayList<ServicoPromocaoTO> getPromocao(ServicoPromocaoTOP pesquisa) {
        return dao.getPromocao(pesquisa);
    }

    public ArrayList<FuncionarioServicoComissaoTO> getComissaoFuncionario(ServicoTO servico) {
        return dao.getComissaoFuncionario(servico);
    }

    public ArrayList<ServicoProdutoConsumoTO> getProdutoConsumo(ServicoTO servico) {
        return dao.getProdutoConsumo(servico);
    }

}
