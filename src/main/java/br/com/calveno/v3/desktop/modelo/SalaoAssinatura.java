/*
 * Handles the salon subscription (employee count, current plan, whether another employee may be
 * registered, and plan changes), with every answer coming from a SalaoAssinaturaDAO obtained from
 * its factory. Only alterarPlano does work of its own before forwarding, and ErrorDAOException
 * reaches the caller from every method.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoAssinaturaDAO;
import br.com.calveno.v3.desktop.modelo.dao.SalaoAssinaturaDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;

import java.util.ArrayList;

public class SalaoAssinatura {
    
    private SalaoAssinaturaDAO dao;
    
    public SalaoAssinatura() {
        dao = SalaoAssinaturaDAOFactory.getDAO();
    }
    
    public int getQuantidadeFuncionario() throws ErrorDAOException {
        return dao.getQuantidadeFuncionario();
    }
    
    public SalaoTO getPlano() throws ErrorDAOException {
        return dao.getPlano();
    }
    
    public boolean allowCadastrarFuncionario() throws ErrorDAOException {
        return dao.allowCadastrarFuncionario();
    }
    
    public boolean alterarPlano(String plano, ArrayList<FuncionarioTO> remover) throws ErrorDAOException {
        // A null removal list is replaced with an empty one, so the DAO always receives a list,
        // even when no employees are to be removed.
        if(remover==null){
            remover = new ArrayList<>();
        }
        return dao.alterarPlano(plano, remover);
    }

}
