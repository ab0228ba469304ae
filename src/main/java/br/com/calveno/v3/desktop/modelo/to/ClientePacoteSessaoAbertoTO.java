package br.com.calveno.v3.desktop.modelo.to;

/**
 * Sessions of one service still open for a client across the packages bought. quantidade is
 * the number of sessions left.
 */
public class ClientePacoteSessaoAbertoTO {
	private ServicoTO servico;
	private int quantidade;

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
}
