package br.com.calveno.v3.desktop.modelo.to;

import java.util.ArrayList;
import java.util.Date;

/**
 * Debit or credit entry of a client. valor is always stored positive; the getters give it a sign
 * by tipo, so entries can be summed directly into the client balance.
 */
public class ClienteDebitoCreditoTO {
	private String id;
	private String tipo;
	private Date dataHora;
	private double valor;
	private String descricao;
	private VendaTO venda;
	private ArrayList<FinanceiroTO> financeiros = new ArrayList<FinanceiroTO>();

	public static final String DEBITO = "DEBITO";
	public static final String CREDITO = "CREDITO";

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

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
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

	public ArrayList<FinanceiroTO> getFinanceiros() {
		return financeiros;
	}

	public void setFinanceiros(ArrayList<FinanceiroTO> financeiros) {
		this.financeiros = financeiros;
	}

	public boolean isDebito() {
		return DEBITO.equals(tipo);
	}

	public boolean isCredito() {
		return CREDITO.equals(tipo);
	}

	public double getCredito() {
		if (isCredito())
			return valor;
		return 0.0;
	}

	/**
	 * Debits are negated: valor 50 gives -50.
	 */
	public double getDebito() {
		if (isDebito())
			return valor * -1;
		return 0.0;
	}

	/**
	 * Signed value: a credit of 100 gives 100, a debit of 30 gives -30, any other tipo gives 0.
	 */
	public double getValorDebitoCredito() {
		if (isCredito())
			return getCredito();
		return getDebito();
	}
}
