package br.com.calveno.v3.desktop.modelo.tos;

/**
 * One slice of a client's spending: key is "servicos", "pacotes" or "produtos" and value the
 * amount spent on it.
 */
public class ClienteFormaGanhoMaisLucrativaTOS {
	private String key;
	private double value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
