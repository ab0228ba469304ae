/*
 * Describes one payment method: id, type, display name, the linked cash or bank account, and
 * interest, discount and commission-discount values. Two static helpers run the same text match
 * over id, type and name: equalsString reports whether any of them matches, and equalsStringField
 * returns the value of the first one that does.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

public class FinanceiroFormaPagamentoTO {
	/**
	 * Values meant for tipo; setTipo does not check against them.
	 */
	public static final String DINHEIRO = "dinheiro";	
	public static final String CARTAO = "cartao";
	public static final String CHEQUE = "cheque";
	public static final String DEBITO_EM_CONTA = "debito_em_conta";
	private String id;
	private String tipo;
	private String nome;
	private FinanceiroCaixaBancoTO caixaBanco;
	private double juros;
	private double desconto;
	private double descontoComissao;

	public FinanceiroFormaPagamentoTO() {
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public static boolean equalsString(FinanceiroFormaPagamentoTO formaPagamento, String string) {
		if (formaPagamento == null) {
			return false;
		}
		// The "" prefix turns a null id into "null" before matching.
		if (TextUtils.contains("" + formaPagamento.getId(), string)) {
			return true;			
		}		
		if (TextUtils.contains(formaPagamento.getTipo(), string)) {
			return true;			
		}				
		if (TextUtils.contains(formaPagamento.getNome(), string)) {
			return true;			
		}
		return false;		
	}
	
	/**
	 * Tries id, then tipo, then nome and returns the first matching value; it returns "" for a
	 * null argument or when nothing matches, which looks the same as a match on an empty field.
	 */
	public static String equalsStringField(FinanceiroFormaPagamentoTO formaPagamento, String string) {
		if (formaPagamento == null) {
			return "";
		}
		if (TextUtils.contains("" + formaPagamento.getId(), string)) {
			return "" + formaPagamento.getId();			
		}		
		if (TextUtils.contains(formaPagamento.getTipo(), string)) {
			return formaPagamento.getTipo();			
		}				
		if (TextUtils.contains(formaPagamento.getNome(), string)) {
			return formaPagamento.getNome();			
		}
		return "";
	}
	
	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public FinanceiroCaixaBancoTO getCaixaBanco() {
		return caixaBanco;
	}

	public void setCaixaBanco(FinanceiroCaixaBancoTO caixaBanco) {
		this.caixaBanco = caixaBanco;
	}

	public double getJuros() {
		return juros;
	}

	public void setJuros(double juros) {
		this.juros = juros;
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	public double getDescontoComissao() {
		return descontoComissao;
	}

	public void setDescontoComissao(double descontoComissao) {
		this.descontoComissao = descontoComissao;
	}	
}
