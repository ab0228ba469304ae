/*
 * Records an employee advance movement whose tipo is RETIRADO or PAGO, with its date, amount,
 * description, sale and commission-payment links and a list of financial entries. The signed
 * accessors count RETIRADO amounts as positive and PAGO amounts as negative. Adding
 * getValorRetiradoPago across several records therefore nets the two kinds against each other.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.ArrayList;
import java.util.Date;

public class FuncionarioValeTO {
	private String id;
	private String tipo;
	private Date data;
	private double valor;
	private String descricao;
	private VendaTO venda;
	private PagamentoComissaoTO pagamentoComissao;
	/**
	 * Starts as an empty list, so getFinanceiros returns non-null unless setFinanceiros is given
	 * null.
	 */
	private ArrayList<FinanceiroTO> financeiros = new ArrayList<>();

	public static final String RETIRADO = "retirado";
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

	public double getRetirado() {
		if (RETIRADO.equals(tipo))
			return valor;
		return 0.0;
	}

	/**
	 * Negates the amount so paid records offset withdrawn ones when summed.
	 */
	public double getPago() {
		if (PAGO.equals(tipo))
			return valor * -1;
		return 0.0;
	}

	public boolean isRetirado() {
		return RETIRADO.equals(tipo);
	}

	public boolean isPago() {
		return PAGO.equals(tipo);
	}

	/**
	 * With valor 50, tipo RETIRADO gives 50 and PAGO gives -50; any other tipo, including null,
	 * gives 0.0 through getPago.
	 */
	public double getValorRetiradoPago() {
		if (isRetirado())
			return getRetirado();
		return getPago();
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

	public PagamentoComissaoTO getPagamentoComissao() {
		return pagamentoComissao;
	}

	public void setPagamentoComissao(PagamentoComissaoTO pagamentoComissao) {
		this.pagamentoComissao = pagamentoComissao;
	}
}
