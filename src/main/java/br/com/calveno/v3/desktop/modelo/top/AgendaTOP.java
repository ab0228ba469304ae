package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;

import java.util.Date;

/**
 * Filter values for agenda searches. Every field starts null.
 */
public class AgendaTOP {

	/**
	 * When set, only the agenda entry with this id is searched.
	 */
	private String id;
	/**
	 * "DIA", "FUNCIONARIO" or "CLIENTE"; any other value adds no filter and no ordering.
	 */
	private String tipo;
	/**
	 * The searched day; repeating entries are expanded for it. Null searches no day.
	 */
	private Date dia;
	/**
	 * Read when tipo is "FUNCIONARIO".
	 */
	private FuncionarioTO funcionario;
	/**
	 * Read when tipo is "CLIENTE".
	 */
	private ClienteTO cliente;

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

	public Date getDia() {
		return dia;
	}

	public void setDia(Date dia) {
		this.dia = dia;
	}

	public FuncionarioTO getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
	}

	public ClienteTO getCliente() {
		return cliente;
	}

	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}

}
