/*
 * Declares one query, getResumo, which returns a FornecedorTOS summary for the given supplier.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.tos.FornecedorTOS;

public interface EstatisticoFornecedorDAO {

	public FornecedorTOS getResumo(FornecedorTO fornecedor);
	
}
