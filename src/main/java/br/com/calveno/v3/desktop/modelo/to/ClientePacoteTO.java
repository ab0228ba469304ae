/*
 * Summarises one package held by a client: the package, the sale that issued it, counts of open,
 * done and cancelled services, and the list of its service entries. The counts are plain ints kept
 * apart from listaServicos; nothing here recomputes them from the list. A caller building the
 * summary must increment the right counter for each entry it adds, or the counts and the list
 * drift apart.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.ArrayList;

public class ClientePacoteTO {
	private PacoteTO pacote;
	private VendaTO emitido;
	/**
	 * Start at zero and change only through the setters or the increment methods; no bound or
	 * overflow check is made.
	 */
	private int quantidadeAberto;
	private int quantidadeRealizado;
	private int quantidadeCancelado;
	/**
	 * Starts empty and non-null; getListaServicos hands out this same list, so entries added
	 * through it belong to this summary.
	 */
	private ArrayList<ClientePacoteServicoTO> listaServicos = new ArrayList<ClientePacoteServicoTO>();

	public PacoteTO getPacote() {
		return pacote;
	}

	public void setPacote(PacoteTO pacote) {
		this.pacote = pacote;
	}

	public int getQuantidadeAberto() {
		return quantidadeAberto;
	}

	public void setQuantidadeAberto(int quantidadeAberto) {
		this.quantidadeAberto = quantidadeAberto;
	}

	public int getQuantidadeRealizado() {
		return quantidadeRealizado;
	}

	public void setQuantidadeRealizado(int quantidadeRealizado) {
		this.quantidadeRealizado = quantidadeRealizado;
	}

	public int getQuantidadeCancelado() {
		return quantidadeCancelado;
	}

	public void setQuantidadeCancelado(int quantidadeCancelado) {
		this.quantidadeCancelado = quantidadeCancelado;
	}

	public void incrementaQuantidadeAberto() {
		this.quantidadeAberto = this.quantidadeAberto + 1;
	}

	public void incrementaQuantidadeRealizado() {
		this.quantidadeRealizado = this.quantidadeRealizado + 1;
	}

	public void incrementaQuantidadeCancelado() {
		this.quantidadeCancelado = this.quantidadeCancelado + 1;
	}

	public ArrayList<ClientePacoteServicoTO> getListaServicos() {
		return listaServicos;
	}

	public void setListaServicos(ArrayList<ClientePacoteServicoTO> listaServicos) {
		this.listaServicos = listaServicos;
	}

	public VendaTO getEmitido() {
		return emitido;
	}

	public void setEmitido(VendaTO emitido) {
		this.emitido = emitido;
	}
}
