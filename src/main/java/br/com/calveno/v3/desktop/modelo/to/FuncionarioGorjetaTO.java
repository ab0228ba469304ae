/*
 * Holds one tip movement of an employee: its date, value, description and optional links to a
 * sale, a commission payment and financial entries. It derives a signed amount from tipo.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.ArrayList;
import java.util.Date;

/**
 * A gorjeta whose tipo is RECEBIDO or PAGO. The getters give valor a sign by tipo, so gorjetas can
 * be summed directly.
 */
public class FuncionarioGorjetaTO {
	private String id;
	private String tipo;
	private Date data;
	private double valor;
	private String descricao;
	private VendaTO venda;
	private PagamentoComissaoTO pagamentoComissao;
	private ArrayList<FinanceiroTO> financeiros = new ArrayList<>();

	/**
	 * tipo is compared to these constants with equals, so the match is exact and case-sensitive.
	 * Calling equals on the constant keeps a null tipo from throwing.
	 */
	public static final String RECEBIDO = "recebido";
	public static final String PAGO = "pago";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public VendaTO getVenda() {
		return venda;
	}

	public void setVenda(VendaTO venda) {
		this.venda = venda;
	}

	public PagamentoComissaoTO getPagamentoComissao() {
		return pagamentoComissao;
	}

	public void setPagamentoComissao(PagamentoComissaoTO pagamentoComissao) {
		this.pagamentoComissao = pagamentoComissao;
	}

	public ArrayList<FinanceiroTO> getFinanceiros() {
		return financeiros;
	}

	public void setFinanceiros(ArrayList<FinanceiroTO> financeiros) {
		this.financeiros = financeiros;
	}

	/**
	 * Gives valor only for a recebido tipo, and 0.0 otherwise, including for a pago one.
	 */
	public double getRecebido() {
		if (RECEBIDO.equals(tipo))
			return valor;
		return 0.0;
	}

	/**
	 * Paid gorjetas are negated: valor 50 gives -50. A recebido of 100 plus a pago of 50 then sums
	 * to 50.
	 */
	public double getPago() {
		if (PAGO.equals(tipo))
			return valor * -1;
		return 0.0;
	}

	public boolean isRecebido() {
		return RECEBIDO.equals(tipo);
	}

	public boolean isPago() {
		return PAGO.equals(tipo);
	}

	/**
	 * A recebido gives +valor and a pago gives -valor. Any other tipo, or null, falls through to
	 * getPago and gives 0.0. For example, valor 30 as pago gives -30.
	 */
	public double getValorRecebidoPago() {
		if (isRecebido())
			return getRecebido();
		return getPago();
	}
}
