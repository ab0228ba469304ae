/*
 * Declares the subscription-plan contract for a salon: employee count, current plan, whether
 * another employee may be registered, and plan changes.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;

import java.util.ArrayList;

/**
 * Every method declares ErrorDAOException, so callers must catch or rethrow it.
 */
public interface SalaoAssinaturaDAO {

    public int getQuantidadeFuncionario() throws ErrorDAOException;

    public SalaoTO getPlano() throws ErrorDAOException;

    public boolean allowCadastrarFuncionario() throws ErrorDAOException;

    /**
     * Takes the new plan as a String plus the selected employees, and reports the outcome as a
     * boolean.
     */
    public boolean alterarPlano(String plano, ArrayList<FuncionarioTO> funcionarioSelecionados) throws ErrorDAOException;

}
