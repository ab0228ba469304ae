/*
 * Describes an expense by tipo, status, a due date and a due day of the month, with its value and
 * three day counts for notices. vencimento and diaVencimento are independent fields, so nothing
 * here keeps them consistent.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

public class FinanceiroDespesaTO {
	private String id;
	private String tipo;
	private String descricao;
	/**
	 * status and tipo are free strings with no constants in this class, so stored values must
	 * match exactly what the reading code compares against.
	 */
	private String status;
	private Date vencimento;
	private int diaVencimento;
	private double valor;
	/**
	 * These counts are plain ints that stay 0 when never set; the class gives no meaning to 0 or
	 * to negative values, so callers decide what they mean.
	 */
	private int notBubbleHairDias;
	private int notEmailDias;
	private int notSmsDias;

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

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getVencimento() {
		return vencimento;
	}

	public void setVencimento(Date vencimento) {
		this.vencimento = vencimento;
	}

	public int getDiaVencimento() {
		return diaVencimento;
	}

	public void setDiaVencimento(int diaVencimento) {
		this.diaVencimento = diaVencimento;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public int getNotBubbleHairDias() {
		return notBubbleHairDias;
	}

	public void setNotBubbleHairDias(int notBubbleHairDias) {
		this.notBubbleHairDias = notBubbleHairDias;
	}

	public int getNotEmailDias() {
		return notEmailDias;
	}

	public void setNotEmailDias(int notEmailDias) {
		this.notEmailDias = notEmailDias;
	}

	public int getNotSmsDias() {
		return notSmsDias;
	}

	public void setNotSmsDias(int notSmsDias) {
		this.notSmsDias = notSmsDias;
	}
}
