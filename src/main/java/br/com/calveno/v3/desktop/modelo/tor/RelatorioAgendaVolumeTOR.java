/*
 * Carries one AgendaTO for a report row, together with ready-made text for its services, client
 * phones and client emails that the caller fills in. The only derived value is the status text,
 * which ResAgenda translates from the agenda's status code each time it is read.
 */
package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.res.ResAgenda;

public class RelatorioAgendaVolumeTOR {

	private AgendaTO agenda;
	/**
	 * These three strings are stored exactly as given; nothing in this class joins or formats
	 * them.
	 */
	private String servicos;
	private String clienteTelefones;
	private String clienteEmails;

	public AgendaTO getAgenda() {
		return agenda;
	}

	public void setAgenda(AgendaTO agenda) {
		this.agenda = agenda;
	}

	public String getServicos() {
		return servicos;
	}

	public void setServicos(String servicos) {
		this.servicos = servicos;
	}

	/**
	 * Dereferences agenda on every call, so setAgenda must come before any status read; a null
	 * agenda throws NullPointerException.
	 */
	public String getStatus() {
		return ResAgenda.getStatusDescricao(this.agenda.getStatus());
	}

	public String getClienteTelefones() {
		return clienteTelefones;
	}

	public void setClienteTelefones(String clienteTelefones) {
		this.clienteTelefones = clienteTelefones;
	}

	public String getClienteEmails() {
		return clienteEmails;
	}

	public void setClienteEmails(String clienteEmails) {
		this.clienteEmails = clienteEmails;
	}
}
