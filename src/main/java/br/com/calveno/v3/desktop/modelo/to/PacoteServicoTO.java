package br.com.calveno.v3.desktop.modelo.to;

public class PacoteServicoTO {
	private String id;
	private ServicoTO servico;
	private int quantidade;
	private double valor;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ServicoTO getServico() {
		return servico;
	}

	public void setServico(ServicoTO servico) {
		this.servico = servico;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	/**
	 * Discount of the package unit value over the service price, in percent (0 to 100). For example
	 * a service of 50 sold at 40 in the package gives 20. No service or a service price of 0 gives 0,
	 * and a package value above the price gives a negative result.
	 */
	public static double getDescontoPercent(PacoteServicoTO pacoteServico) {
		if (pacoteServico == null || pacoteServico.getServico() == null || pacoteServico.getServico().getValor() == 0)
			return 0;
		double preco = pacoteServico.getServico().getValor();
		return (preco - pacoteServico.getValor()) * 100 / preco;
	}
}
