package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.obj.ClienteUtils;

public class ResFuncionario
{
	/**
	 * Retorna a descricao de um vale de funcionário
	 * 
	 * @param aVale
	 **/
	public static String getValeDescricao(FuncionarioValeTO aVale)
	{
		if (aVale == null)
		{
			return "";
		}
		if (aVale.getVenda() != null && aVale.getVenda().getId() != null)
		{
			return ResVenda.getDescricaoQuick(aVale.getVenda());
		}
		else
		{
			return aVale.getDescricao();
		}
	}
	
	/**
	 * Retorna a descricao de uma gorjeta de funcionario
	 * 
	 * @param aGorjeta
	 **/
	public static String getGorjetaDescricao(FuncionarioGorjetaTO aGorjeta)
	{
		if (aGorjeta == null)
		{
			return "";
		}
		if (aGorjeta.getVenda()  != null && aGorjeta.getVenda().getId() != null)
		{
			return ClienteUtils.getNome(aGorjeta.getVenda().getCliente());
		}
		else
		{
			return aGorjeta.getDescricao();
		}
	}
}
