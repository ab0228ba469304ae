/*
 * Links one service inside a client's package to that package, to the sale that carried it out,
 * and to a cancel flag.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class ClientePacoteServicoTO {
	private String id;
	private ServicoTO servico;
	private PacoteTO pacote;
	private VendaTO realizado;
	private boolean cancelado;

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

	public VendaTO getRealizado() {
		return realizado;
	}

	public void setRealizado(VendaTO realizado) {
		this.realizado = realizado;
	}

	public PacoteTO getPacote() {
		return pacote;
	}

	public void setPacote(PacoteTO pacote) {
		this.pacote = pacote;
	}

	public boolean getCancelado() {
		return cancelado;
	}

	public void setCancelado(boolean cancelado) {
		this.cancelado = cancelado;
	}
	
	/**
	 * Counts as done only when a sale is set and that sale has a non-null id; a VendaTO without an
	 * id gives false. The cancel flag is not consulted.
	 */
	public boolean isRealizado() {
		if (getRealizado() != null && getRealizado().getId() != null) {
			return true;
		} else {
			return false;
		}
	}
}
