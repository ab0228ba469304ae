/*
 * Pairs an employee with a service, along with a per-employee commission that replaces the
 * service's own rate when it is positive.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class FuncionarioServicoComissaoTO {
	private FuncionarioTO funcionario;
	private ServicoTO servico;
	private double comissao;

	public FuncionarioTO getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
	}

	public ServicoTO getServico() {
		return servico;
	}

	public void setServico(ServicoTO servico) {
		this.servico = servico;
	}

	public double getComissao() {
		return comissao;
	}

	public void setComissao(double comissao) {
		this.comissao = comissao;
	}

	/**
	 * True only when a positive override exists and differs from the service's rate; servico must
	 * be set whenever comissao is positive.
	 */
	public boolean hasComissaoDiff() {
		if (comissao > 0 && getServico().getComissao() != comissao)
			return true;
		return false;
	}

	/**
	 * An override of 15 returns 15; an override of 0 or below falls back to the service's rate,
	 * for example 10.
	 */
	public double getComissaoCalc() {
		if (getComissao() > 0)
			return getComissao();
		return servico.getComissao();
	}
}
