package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

/**
 * Renewal request. valor is the unit value for one period (mensal, semestral or anual).
 */
public class SalaoRenovacaoTO {
	private Date emissao;
	private String periodo;
	private String plano;
	private double valor;

	public Date getEmissao() {
		return emissao;
	}

	public void setEmissao(Date emissao) {
		this.emissao = emissao;
	}

	public String getPeriodo() {
		return periodo;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	public String getPlano() {
		return plano;
	}

	public void setPlano(String plano) {
		this.plano = plano;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}
}
