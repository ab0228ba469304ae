package br.com.calveno.v3.desktop.modelo.tos;

/**
 * Amount a service earned in one period; key labels the period. Double-valued, like
 * FuncionarioEvolucaoLucratividadeTOS.Value.
 */
public class ServicoEvolucaoLucratividadeTOS {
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
