/*
 * Converts payment-method codes into localized labels and icons, and labels back into codes.
 * getTipoDescricao and getTipoCodigo are exact inverses over six codes, while getTipos offers only
 * four labels for selection.
 */
package br.com.calveno.v3.desktop.res;

import java.util.ArrayList;

import javafx.scene.image.Image;

public class ResFormaPagamento
{
	/**
	 * Codes are case-sensitive and mixed: "Boleto" is capitalised and the negotiation code is
	 * written with Unicode escapes, so a lower-case "boleto" gives an empty string.
	 */
	public static String getTipoDescricao(String aTipo)
	{
		if ("dinheiro".equals(aTipo))
		{
			return Res.getString("dinheiro");
		}
		else if ("cartao".equals(aTipo))
		{
			return Res.getString("cartao");
		}
		else if ("cheque".equals(aTipo))
		{
			return Res.getString("cheque");
		}
		else if ("Boleto".equals(aTipo))
		{
			return Res.getString("boleto");
		}
		else if ("debito_em_conta".equals(aTipo))
		{
			return Res.getString("debito_em_conta");
		}
		else if ("Negocia\u00e7\u00e3o".equals(aTipo))
		{
			return Res.getString("negociacao");
		}
		
		return "";
	}
	
	public static String getTipoCodigo(String aDescricao)
	{
		if (Res.getString("dinheiro").equals(aDescricao))
		{
			return "dinheiro";
		}
		else if (Res.getString("cartao").equals(aDescricao))
		{
			return "cartao";
		}
		else if (Res.getString("cheque").equals(aDescricao))
		{
			return "cheque";
		}
		else if (Res.getString("boleto").equals(aDescricao))
		{
			return "Boleto";
		}
		else if (Res.getString("debito_em_conta").equals(aDescricao))
		{
			return "debito_em_conta";
		}
		else if (Res.getString("negociacao").equals(aDescricao))
		{
			return "Negocia\u00e7\u00e3o";
		}
		
		return "";
	}
	
	/**
	 * Builds a classpath image name from a prefix and the size written twice, so cheque at 16
	 * gives "fp_cheque16x16x.png". debito_em_conta uses the prefix fp_debito_conta, and unknown
	 * codes give null.
	 */
	public static Image getTipoImage(String aTipo, int aSize)
	{
		if ("dinheiro".equals(aTipo))
		{
			return Res.getClasspathImage("fp_dinheiro" + aSize + "x" + aSize + "x.png");
		}
		else if ("cartao".equals(aTipo))
		{
			return Res.getClasspathImage("fp_cartao" + aSize + "x" + aSize + "x.png");
		}
		else if ("cheque".equals(aTipo))
		{
			return Res.getClasspathImage("fp_cheque" + aSize + "x" + aSize + "x.png");
		}
		else if ("Boleto".equals(aTipo))
		{
			return Res.getClasspathImage("fp_boleto" + aSize + "x" + aSize + "x.png");
		}
		else if ("debito_em_conta".equals(aTipo))
		{
			return Res.getClasspathImage("fp_debito_conta" + aSize + "x" + aSize + "x.png");
		}
		else if ("Negocia\u00e7\u00e3o".equals(aTipo))
		{
			return Res.getClasspathImage("fp_negociacao" + aSize + "x" + aSize + "x.png");
		}
		
		return null;
	}
	
	/**
	 * The boleto and negotiation labels are left out here, though getTipoCodigo can still convert
	 * them.
	 */
	public static ArrayList<String> getTipos()
	{
		ArrayList<String> tipos = new ArrayList<>();
		
		tipos.add(Res.getString("dinheiro"));
		tipos.add(Res.getString("cartao"));
		tipos.add(Res.getString("cheque"));
		tipos.add(Res.getString("debito_em_conta"));
		
		return tipos;
	}
}
