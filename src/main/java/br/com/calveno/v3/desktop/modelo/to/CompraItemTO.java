package br.com.calveno.v3.desktop.modelo.to;

/**
 * Holds one purchased line described by free text, with a quantity and a unit value.
 */
public class CompraItemTO {
	private String id;
	private String descricao;
	private int quantidade;
	private double valor;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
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
	 * Quantity times unit value, for example 3 x 2.50 = 7.50.
	 */
	public double getTotal() {
		// quantidade is widened to double before multiplying, so cents are kept; quantidade 0
		// gives 0 whatever valor holds.
		return quantidade * valor;
	}
}
