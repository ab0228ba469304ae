package br.com.calveno.v3.desktop.modelo.to;

import java.util.ArrayList;
import java.util.Date;

/**
 * Amount owed to a supplier (PENDENTE) or paid against it (PAGO). The getters give valor a sign
 * by tipo, so entries can be summed directly.
 */
public class FornecedorPendenciaTO {
	private String id;
	private String tipo;
	private Date data;
	private double valor;
	private CompraTO compra;
	private ArrayList<FinanceiroTO> financeiros = new ArrayList<>();

	public static final String PENDENTE = "pendente";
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

	public CompraTO getCompra() {
		return compra;
	}

	public void setCompra(CompraTO compra) {
		this.compra = compra;
	}

	public ArrayList<FinanceiroTO> getFinanceiros() {
		return financeiros;
	}

	public void setFinanceiros(ArrayList<FinanceiroTO> financeiros) {
		this.financeiros = financeiros;
	}

	public double getPendente() {
		if (PENDENTE.equals(tipo))
			return valor;
		return 0.0;
	}

	/**
	 * Payments are negated: valor 50 gives -50. A pendente of 100 plus a pago of 50 then sums to 50.
	 */
	public double getPago() {
		if (PAGO.equals(tipo))
			return valor * -1;
		return 0.0;
	}

	public boolean isPendente() {
		return PENDENTE.equals(tipo);
	}

	public boolean isPago() {
		return PAGO.equals(tipo);
	}

	public double getValorPendentePago() {
		if (isPendente())
			return getPendente();
		return getPago();
	}

	/**
	 * Text for an entry with no purchase behind it, by tipo; "" for any other tipo.
	 */
	public String getDescricao() {
		if (isPago())
			return "Pagamento de pendência";
		if (isPendente())
			return "Pendência";
		return "";
	}
}
