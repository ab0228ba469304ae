/*
 * Describes a supplier pendency. If it links to a purchase with an id, the result is that
 * purchase's quick description from ResCompra; otherwise it is the pendency's own description. A
 * null pendency gives an empty string.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;

public class ResFornecedor
{
	/**
	 * Retorna uma descrição para pendência
	 * 
	 * @param aPendencia
	 **/
	public static String getPendenciaDescricao(FornecedorPendenciaTO aPendencia)
	{
		if (aPendencia == null)
		{
			return "";
		}
		if (aPendencia.getCompra() != null && aPendencia.getCompra().getId() != null)
		{
			return ResCompra.getDescricaoQuick(aPendencia.getCompra());
		}
		else
		{
			return aPendencia.getDescricao();
		}
	}
}
