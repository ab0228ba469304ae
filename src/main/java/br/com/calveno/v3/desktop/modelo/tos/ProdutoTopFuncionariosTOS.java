/*
 * Pairs a FuncionarioTO with an integer value; like the other top-entry holders here it defines no
 * ordering, so callers rank entries themselves.
 */
package br.com.calveno.v3.desktop.modelo.tos;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;

public class ProdutoTopFuncionariosTOS {
	private FuncionarioTO funcionario;
	private int value;
	
	public FuncionarioTO getFuncionario() {
		return funcionario;
	}
	public void setFuncionario(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
