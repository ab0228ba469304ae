package br.com.calveno.v3.desktop.modelo.tor;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;

/**
 * A client with a birthday, with the phones and e-mails joined as text.
 */
public class NotificacaoClienteAniversarioTOR {

	private ClienteTO cliente;
	private String telefones;
	private String emails;

	public ClienteTO getCliente() {
		return cliente;
	}

	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}

	public String getTelefones() {
		return telefones;
	}

	public void setTelefones(String telefones) {
		this.telefones = telefones;
	}

	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

}
