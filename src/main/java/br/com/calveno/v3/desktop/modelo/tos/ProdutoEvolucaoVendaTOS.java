package br.com.calveno.v3.desktop.modelo.tos;

/**
 * Quantity of a product sold in one period; key labels the period.
 */
public class ProdutoEvolucaoVendaTOS {
	private String key;
	private int value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
