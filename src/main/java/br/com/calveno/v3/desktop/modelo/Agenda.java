package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.AgendaDAO;
import br.com.calveno.v3.desktop.modelo.dao.AgendaDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;

import java.util.ArrayList;
import java.util.Date;

/**
 * Model facade for schedule entries. Every operation is delegated to the DAO that AgendaDAOFactory
 * returns when the object is built.
 */
public class Agenda {
    private AgendaDAO dao;

    public Agenda(){
        dao=AgendaDAOFactory.getAgendaDAO();
    }

    public String cadastrar(AgendaTO dados){
        return dao.cadastrar(dados);
    }

    public boolean cadastrarServico(AgendaTO agenda, ServicoTO servico){
        return dao.cadastrarServico(agenda, servico);
    }

    public boolean alterar(AgendaTO dados){
        return dao.alterar(dados);
    }
    
    /**
     * Altera um único item de uma série: registra a ausência na série e cadastra o item como registro avulso
     * @param dados
     * @param data a data do item dentro da série (repetição) que está sendo alterado
     * @return id do novo registro
     */
    public String alterarSerieUnica(AgendaTO dados, Date data){
        //Se não repetir não faz nada (não seria uma operação para este item)
        if(!dados.getRepete()){
            // A non-repeating entry returns null and dados is left unchanged.
            return null;
        }
        
        // remove
        dao.cadastrarAusenciaExcecao(dados, data);
        
        // cadastra um novo registro para o item alterado
        dados.setData(data);
        // dados is changed in place: its date becomes the single occurrence, repete is cleared and
        // its id becomes the new record's id. The absence above is recorded first, so it still
        // sees the series' own id and date.
        dados.setRepete(false);
        String id = dao.cadastrar(dados);
        dados.setId(id);
        
        return id;
    }

    public boolean alterarHorario(AgendaTO dados){
        return dao.alterarHorario(dados);
    }

    public boolean alterarStatus(AgendaTO dados){
        return dao.alterarStatus(dados);
    }

    public boolean alterarObservacao(AgendaTO dados){
        return dao.alterarObservacao(dados);
    }

    public boolean alterarGerarVenda(AgendaTO dados){
        return dao.alterarGerarVenda(dados);
    }

    public boolean remover(AgendaTO dados){
        return dao.remover(dados);
    }

    /**
     * Esse método não edita dados passados para a classe.
     * @param dados
     * @param data a data do item dentro da série (repetição) que está sendo removido como excesão
     * @return o resultado da operação
     */
    public boolean removerSerieUnica(AgendaTO dados, Date data){
        // se não repetir, não faz nada
        if(!dados.getRepete()){
            // This false looks the same to callers as a failed DAO call.
            return false;
        }

        // Cadastra ausencia
        return dao.cadastrarAusenciaExcecao(dados, data);
    }


    public boolean removerServico(AgendaTO dados, ServicoTO servico){
        return dao.removerServico(dados,servico);
    }

    public ArrayList<AgendaTO> pesquisar(AgendaTOP dados){
        return dao.pesquisar(dados);
    }
}
