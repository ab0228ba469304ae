/*
 * Holds a single FuncionarioTO that is read and replaced through a plain getter and setter, with
 * no checks.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;

public class UsuarioTOP {

	private FuncionarioTO funcionario;

	public FuncionarioTO getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
	}
}
