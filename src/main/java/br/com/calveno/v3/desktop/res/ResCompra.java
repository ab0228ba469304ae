/*
 * Builds a short purchase summary from the quick item and product descriptions. They are joined by
 * ", " only when both are non-empty, so "Shampoo" and "Gel" give "Shampoo, Gel". A null purchase
 * gives "".
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

public class ResCompra {

	public static String getDescricaoQuick(CompraTO compra) {
		if(compra == null)
			return "";
		
		String descricao = "";
		
		if(!TextUtils.isEmpty(compra.getQuickItensDescricao()))
			descricao += compra.getQuickItensDescricao();
		
		if(!TextUtils.isEmpty(compra.getQuickProdutosDescricao())) {
			if(!"".equals(descricao))
				descricao += ", ";
			
			descricao += compra.getQuickProdutosDescricao();
		}
		
		return descricao;
	}
}
