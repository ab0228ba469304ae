/*
 * Turns financial records and their coded fields into display text, and turns display text back
 * into codes. getResumo builds a one-line summary from the linked client, sale, supplier, purchase
 * or employee records that have an id; if none do, it falls back to getDadosCheque and then to the
 * record's own description. Paired methods convert between stored codes (P/R,
 * ABERTO/ATRASADO/BAIXADO, cheque states) and localized labels from Res, so a label picked from a
 * getLista list can be read back with the matching getter. Each bank entry starts with a
 * three-digit code, which getBancoCodigo extracts and getBancoNome maps back to a name.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;

public class ResFinanceiro
{
	/**
	 * Adds one piece for each linked record in a fixed order: client, sale, client debit/credit,
	 * supplier, purchase, supplier pendency, employee, commission payment, advance, tip. A link
	 * counts only when it and its id are both non-null. Most pieces end with a space, so client
	 * plus sale gives "<client text> <sale text> " with a trailing space. The last three pieces
	 * are appended with no separator.
	 */
	public static String getResumo(FinanceiroTO aFinanceiro)
	{
		// A null record yields null, not an empty string.
		if (aFinanceiro == null)
		{
			return null;
		}
		
		String descricao = "";
		
		if (aFinanceiro.getCliente() != null && aFinanceiro.getCliente().getId() != null)
		{
			descricao += Res.getString("cliente_x", aFinanceiro.getCliente().getNome()) + " ";
		}
		
		if (aFinanceiro.getVenda() != null && aFinanceiro.getVenda().getId() != null)
		{
			descricao += ResVenda.getDescricaoQuick(aFinanceiro.getVenda()) + " ";
		}
		
		if (aFinanceiro.getClienteDebitoCredito() != null && aFinanceiro.getClienteDebitoCredito().getId() != null)
		{
			descricao += ResCliente.getTipoDebitoCredito(aFinanceiro.getClienteDebitoCredito().getTipo()) + " " + aFinanceiro.getClienteDebitoCredito().getDescricao() + " ";
		}
		
		if (aFinanceiro.getFornecedor() != null && aFinanceiro.getFornecedor().getId() != null)
		{
			descricao += Res.getString("fornecedor_x", aFinanceiro.getFornecedor().getNomeFantasia()) + " ";
		}
		
		if (aFinanceiro.getCompra() != null && aFinanceiro.getCompra().getId() != null)
		{
			descricao += ResCompra.getDescricaoQuick(aFinanceiro.getCompra()) + " ";
		}
		
		if (aFinanceiro.getFornecedorPendencia() != null && aFinanceiro.getFornecedorPendencia().getId() != null)
		{
			descricao += ResFornecedor.getPendenciaDescricao(aFinanceiro.getFornecedorPendencia()) + " ";
		}
		
		if (aFinanceiro.getFuncionario() != null && aFinanceiro.getFuncionario().getId() != null)
		{
			descricao += Res.getString("funcionario_x", aFinanceiro.getFuncionario().getNome()) + " ";
		}
		
		if (aFinanceiro.getPagamentoComissao() != null && aFinanceiro.getPagamentoComissao().getId() != null)
		{
			descricao += ResPagamentoComissao.getResumo(aFinanceiro.getPagamentoComissao());
		}
		
		if (aFinanceiro.getFuncionarioVale() != null && aFinanceiro.getFuncionarioVale().getId() != null)
		{
			descricao += ResFuncionario.getValeDescricao(aFinanceiro.getFuncionarioVale());
		}
		
		if (aFinanceiro.getFuncionarioGorjeta() != null && aFinanceiro.getFuncionarioGorjeta().getId() != null)
		{
			descricao += ResFuncionario.getGorjetaDescricao(aFinanceiro.getFuncionarioGorjeta());
		}
		
		// Cheque details are used only when no link added text. getFormaPagamento() is
		// dereferenced here without a check, so a record that reaches this point needs a payment
		// method.
		if ("".equals(descricao) && "cheque".equals(aFinanceiro.getFormaPagamento().getTipo()))
		{
			descricao = getDadosCheque(aFinanceiro);
		}
		
		// If the text is still empty, for example a non-cheque record or a cheque with no bank,
		// branch, account or number set, the stored description is used, and it may itself be
		// null.
		if ("".equals(descricao))
		{
			descricao = aFinanceiro.getDescricao();
		}
		
		return descricao;
	}
	
	/**
	 * Retorna os dados do cheque (banco, agência, conta e número)
	 * 
	 * @param aFinanceiro
	 */
	public static String getDadosCheque(FinanceiroTO aFinanceiro)
	{
		if (aFinanceiro == null)
		{
			return null;
		}
		
		String cabecalho = "";
		
		// Non-cheque records leave the header empty. As in getResumo, the payment method must be
		// non-null here.
		if ("cheque".equals(aFinanceiro.getFormaPagamento().getTipo()))
		{
			// Each present field adds its abbreviated localized label plus a space, and absent
			// fields are skipped. With only the bank and the number set, the result is those two
			// labels, each followed by a space.
			if (aFinanceiro.getBanco() != null)
			{
				cabecalho += Res.getString("banco_abrev_x", aFinanceiro.getBanco()) + " ";
			}
			
			if (aFinanceiro.getAgencia() != null)
			{
				cabecalho += Res.getString("ag_abrev_x", aFinanceiro.getAgencia()) + " ";
			}
			
			if (aFinanceiro.getCc() != null)
			{
				cabecalho += Res.getString("cc_abrev_x", aFinanceiro.getCc()) + " ";
			}
			
			if (aFinanceiro.getCheque() != null)
			{
				cabecalho += Res.getString("ncheque_abrev_x", aFinanceiro.getCheque()) + " ";
			}
		}
		
		return cabecalho;
	}
	
	/**
	 * Labels come in the order pagar, receber, and getTipo turns a chosen label back into P or R.
	 */
	public static ArrayList<String> getListaTipo()
	{
		ArrayList<String> lista = new ArrayList<>();
		
		lista.add(Res.getString("pagar"));
		lista.add(Res.getString("receber"));
		
		return lista;
	}
	
	/**
	 * Inverse of getListaTipo by exact label match; any other text, including null, gives an empty
	 * string.
	 */
	public static String getTipo(String aDescricao)
	{
		if (Res.getString("pagar").equals(aDescricao))
		{
			return "P";
		}
		else if (Res.getString("receber").equals(aDescricao))
		{
			return "R";
		}
		return "";
	}
	
	/**
	 * Maps the same P/R codes to the despesa/receita labels instead. getTipo compares against
	 * pagar/receber, so it does not read these labels back.
	 */
	public static String getTipoReceitaDespesa(String aTipo)
	{
		if ("P".equals(aTipo))
		{
			return Res.getString("despesa");
		}
		else if ("R".equals(aTipo))
		{
			return Res.getString("receita");
		}
		return "";
	}
	
	/**
	 * Same order as the branches of getStatus, which turns a selected label back into its code.
	 */
	public static ArrayList<String> getListaStatus()
	{
		ArrayList<String> lista = new ArrayList<>();
		
		lista.add(Res.getString("aberto"));
		lista.add(Res.getString("atrasado"));
		lista.add(Res.getString("baixado"));
		
		return lista;
	}
	
	/**
	 * Codes are upper case and matched exactly, so "aberto" or null gives an empty string.
	 */
	public static String getStatusDescricao(String aStatus)
	{
		if ("ABERTO".equals(aStatus))
		{
			return Res.getString("aberto");
		}
		else if ("ATRASADO".equals(aStatus))
		{
			return Res.getString("atrasado");
		}
		else if ("BAIXADO".equals(aStatus))
		{
			return Res.getString("baixado");
		}
		return "";
	}
	
	public static String getStatus(String aDescricao)
	{
		if (Res.getString("aberto").equals(aDescricao))
		{
			return "ABERTO";
		}
		else if (Res.getString("atrasado").equals(aDescricao))
		{
			return "ATRASADO";
		}
		else if (Res.getString("baixado").equals(aDescricao))
		{
			return "BAIXADO";
		}
		return "";
	}
	
	/**
	 * Six cheque states; getStatusCheque below is the exact inverse over the same resource keys.
	 */
	public static String getStatusChequeDescricao(String aStatus)
	{
		if ("EM_MAOS".equals(aStatus))
		{
			return Res.getString("cheque_em_maos");
		}
		else if ("DEPOSITADO".equals(aStatus))
		{
			return Res.getString("cheque_depositado");
		}
		else if ("DEPOSITADO2".equals(aStatus))
		{
			return Res.getString("cheque_depositado2");
		}
		else if ("DEVOLVIDO".equals(aStatus))
		{
			return Res.getString("cheque_devolvido");
		}
		else if ("CONCILIADO".equals(aStatus))
		{
			return Res.getString("cheque_conciliado");
		}
		else if ("RECUPERADO".equals(aStatus))
		{
			return Res.getString("cheque_recuperado");
		}
		return "";
	}
	
	public static String getStatusCheque(String aDescricao)
	{
		if (Res.getString("cheque_em_maos").equals(aDescricao))
		{
			return "EM_MAOS";
		}
		else if (Res.getString("cheque_depositado").equals(aDescricao))
		{
			return "DEPOSITADO";
		}
		else if (Res.getString("cheque_depositado2").equals(aDescricao))
		{
			return "DEPOSITADO2";
		}
		else if (Res.getString("cheque_devolvido").equals(aDescricao))
		{
			return "DEVOLVIDO";
		}
		else if (Res.getString("cheque_conciliado").equals(aDescricao))
		{
			return "CONCILIADO";
		}
		else if (Res.getString("cheque_recuperado").equals(aDescricao))
		{
			return "RECUPERADO";
		}
		return "";
	}
	
	/**
	 * Lists the labels of the states a cheque can move to from aStatus. EM_MAOS offers depositado
	 * and recuperado; DEVOLVIDO offers depositado2 and recuperado; DEPOSITADO and DEPOSITADO2
	 * offer devolvido and conciliado. CONCILIADO, RECUPERADO, null or an unknown state give an
	 * empty list. A chosen label maps back to its code through getStatusCheque.
	 */
	public static ArrayList<String> getListaOperacoes(String aStatus)
	{
		ArrayList<String> lista = new ArrayList<>();
		
		if ("EM_MAOS".equals(aStatus))
		{
			lista.add(Res.getString("cheque_depositado"));
		}
		
		if ("DEVOLVIDO".equals(aStatus))
		{
			lista.add(Res.getString("cheque_depositado2"));
		}
		
		if ("DEPOSITADO".equals(aStatus) || "DEPOSITADO2".equals(aStatus))
		{
			lista.add(Res.getString("cheque_devolvido"));
		}
		
		if ("DEPOSITADO".equals(aStatus) || "DEPOSITADO2".equals(aStatus))
		{
			lista.add(Res.getString("cheque_conciliado"));
		}
		
		if ("EM_MAOS".equals(aStatus) || "DEVOLVIDO".equals(aStatus))
		{
			lista.add(Res.getString("cheque_recuperado"));
		}
		
		return lista;
	}
	
	/**
	 * Sixteen entries, each a three-digit code, " - " and a name. getBancoCodigo depends on the
	 * code being the first three characters, and getBancoNome recognises the same sixteen codes.
	 */
	public static ArrayList<String> getListaBancos()
	{
		ArrayList<String> lista = new ArrayList<>();
		
		lista.add("237 - Banco Bradesco S.A.");
		lista.add("001 - Banco do Brasil S.A.");
		lista.add("104 - Caixa Econômica Federal");
		lista.add("341 - Itaú Unibanco S.A.");
		lista.add("033 - Banco Santander (Brasil) S.A.");
		lista.add("399 - HSBC Bank Brasil S.A. - Banco Múltiplo");
		lista.add("047 - Banco do Estado de Sergipe S.A.");
		lista.add("037 - Banco do Estado do Pará S.A.");
		lista.add("041 - Banco do Estado do Rio Grande do Sul S.A.");
		lista.add("004 - Banco do Nordeste do Brasil S.A.");
		lista.add("389 - Banco Mercantil do Brasil S.A.");
		lista.add("422 - Banco Safra S.A.");
		lista.add("021 - BANESTES S.A. Banco do Estado do Espírito Santo");
		lista.add("070 - BRB - Banco de Brasília S.A.");
		lista.add("003 - Banco da Amazônia S.A.");
		lista.add("745 - Banco Citibank S.A.");
		
		return lista;
	}
	
	/**
	 * Retorna o código do banco
	 * 
	 * @param aBanco
	 */
	public static String getBancoCodigo(String aBanco)
	{
		// Null gives an empty string. Text shorter than three characters is returned whole, and
		// longer text is cut to its first three, so an entry starting "237 - " yields "237".
		if (aBanco == null)
		{
			return "";
		}
		
		else if (aBanco.length() < 3)
		{
			return aBanco;
		}
		else
		{
			return aBanco.substring(0, 3);
		}
	}
	
	/**
	 * Retorna o nome do banco a partir de seu código
	 * 
	 * @param aCodigo
	 */
	public static String getBancoNome(String aCodigo)
	{
		if (aCodigo == null)
		{
			return "";
		}
		// Input passes through TextUtils.justNumbers first, then is matched exactly against
		// three-digit codes. A code written without leading zeros, such as "1", finds no bank and
		// gives an empty string.
		aCodigo = TextUtils.justNumbers(aCodigo);
		
		if ("237".equals(aCodigo))
		{
			return "Banco Bradesco S.A.";
		}
		else if ("001".equals(aCodigo))
		{
			return "Banco do Brasil S.A.";
		}
		else if ("104".equals(aCodigo))
		{
			return "Caixa Econômica Federal";
		}
		else if ("341".equals(aCodigo))
		{
			return "Itaú Unibanco S.A.";
		}
		else if ("033".equals(aCodigo))
		{
			return "Banco Santander (Brasil) S.A.";
		}
		else if ("399".equals(aCodigo))
		{
			return "HSBC Bank Brasil S.A. - Banco Múltiplo";
		}
		else if ("047".equals(aCodigo))
		{
			return "Banco do Estado de Sergipe S.A.";
		}
		else if ("037".equals(aCodigo))
		{
			return "Banco do Estado do Pará S.A.";
		}
		else if ("041".equals(aCodigo))
		{
			return "Banco do Estado do Rio Grande do Sul S.A.";
		}
		else if ("004".equals(aCodigo))
		{
			return "Banco do Nordeste do Brasil S.A.";
		}
		else if ("389".equals(aCodigo))
		{
			return "Banco Mercantil do Brasil S.A.";
		}
		else if ("422".equals(aCodigo))
		{
			return "Banco Safra S.A.";
		}
		else if ("021".equals(aCodigo))
		{
			return "BANESTES S.A. Banco do Estado do Espírito Santo";
		}
		else if ("070".equals(aCodigo))
		{
			return "BRB - Banco de Brasília S.A.";
		}
		else if ("003".equals(aCodigo))
		{
			return "Banco da Amazônia S.A.";
		}
		else if ("745".equals(aCodigo))
		{
			return "Banco Citibank S.A.";
		}
		
		return "";
	}
}
