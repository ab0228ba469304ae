/*
 * Holds one invoice's issue date, payment form, institution, description, installment count and an
 * optional SalaoCartaoCreditoTO, all through plain accessors.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

/**
 * Payment of a renewal. forma is credito, debito or boleto; parcela and cartaoCredito are used
 * only by credito.
 */
public class SalaoFaturaTO {
	private Date emissao;
	/**
	 * A free String; this class does not check it against any list of forms.
	 */
	private String forma;
	private String instituicao;
	private String descricao;
	/**
	 * An int that is 0 until set; cartaoCredito likewise stays null until set.
	 */
	private int parcela;
	/**
	 * Held by reference, so later changes to the card object are seen through this invoice.
	 */
	private SalaoCartaoCreditoTO cartaoCredito;

	public Date getEmissao() {
		return emissao;
	}

	public void setEmissao(Date emissao) {
		this.emissao = emissao;
	}

	public String getForma() {
		return forma;
	}

	public void setForma(String forma) {
		this.forma = forma;
	}

	public String getInstituicao() {
		return instituicao;
	}

	public void setInstituicao(String instituicao) {
		this.instituicao = instituicao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getParcela() {
		return parcela;
	}

	public void setParcela(int parcela) {
		this.parcela = parcela;
	}

	public SalaoCartaoCreditoTO getCartaoCredito() {
		return cartaoCredito;
	}

	public void setCartaoCredito(SalaoCartaoCreditoTO cartaoCredito) {
		this.cartaoCredito = cartaoCredito;
	}
}
