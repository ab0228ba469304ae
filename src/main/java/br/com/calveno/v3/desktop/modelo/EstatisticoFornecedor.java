/*
 * Reads a supplier's summary statistics as a FornecedorTOS by passing the FornecedorTO straight to
 * an EstatisticoFornecedorDAO taken from its factory when the object is built.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.EstatisticoFornecedorDAO;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoFornecedorDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.tos.FornecedorTOS;

public class EstatisticoFornecedor {
    private EstatisticoFornecedorDAO dao;

    public EstatisticoFornecedor(){
        dao = EstatisticoFornecedorDAOFactory.getEstatisticoFornecedorDAO();
    }

    public FornecedorTOS getResumo(FornecedorTO dados){
        return dao.getResumo(dados);
    }
}
