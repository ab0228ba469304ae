/*
 * Describes the service period a commission payment covers. Each date is formatted with
 * DataHoraUtils.dateToString and placed in one of three localized templates, chosen by which
 * bounds are set.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

public class ResPagamentoComissao
{
	/**
	 * Retorna descrição
	 * 
	 * @param aPagamentoComissao
	 **/
	public static String getResumo(PagamentoComissaoTO aPagamentoComissao)
	{
		if (aPagamentoComissao == null)
		{
			return "";
		}
		
		// A payment with neither bound, like a null payment, yields an empty string rather than a
		// template.
		if (aPagamentoComissao.getServicosDe() == null && aPagamentoComissao.getServicosAte() == null)
		{
			return "";
		}
		
		// When both bounds are set the between template is used; otherwise only the bound that is
		// present is shown, as a from-date or an until-date.
		if (aPagamentoComissao.getServicosDe() != null && aPagamentoComissao.getServicosAte() != null)
		{
			return Res.getString("servicos_realizados_entre_x_ate_x", DataHoraUtils.dateToString(aPagamentoComissao.getServicosDe()), DataHoraUtils.dateToString(aPagamentoComissao.getServicosAte()));
		}
		else if (aPagamentoComissao.getServicosDe() != null)
		{
			return Res.getString("servicos_realizados_a_partir_de_x", DataHoraUtils.dateToString(aPagamentoComissao.getServicosDe()));
		}
		else
		{
			return Res.getString("servicos_realizados_ate_x", DataHoraUtils.dateToString(aPagamentoComissao.getServicosAte()));
		}
	}
	
}
